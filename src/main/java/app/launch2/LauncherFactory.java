/*
 * Returns a new DefaultUriLauncher on each call; nothing is cached.
 */
package app.launch2;

public class LauncherFactory {


    public static UriLauncher createLauncher() {
        return new DefaultUriLauncher();
    }
}
