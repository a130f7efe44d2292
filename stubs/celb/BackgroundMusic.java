// Stand-in for the celb game shell's background music (the engine plays it): keeps whether it plays.
package celb;

import android.app.Activity;

public class BackgroundMusic {

    static BackgroundMusic instance;
    public boolean playing = true;

    public static BackgroundMusic getInstance(Activity activity) {
        if (instance == null) {
            instance = new BackgroundMusic();
        }
        return instance;
    }

    public void resumeBackgroundMusic() {
        playing = true;
    }

    public void pauseBackgroundMusic() {
        playing = false;
    }
}
