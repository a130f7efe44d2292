package app.splash;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashConfigTest {

    // The game's main activity is the launcher (deep links are taken only there)
    @Test
    public void mainActivityIsTheLauncher() {
        assertEquals("host.GameActivity", SplashConfig.getInstance().getDebugInfo());
    }

    // Display mode follows the screen: 0 = landscape, 1 = portrait
    @Test
    @Config(qualifiers = "land")
    public void landscapeScreen() {
        assertEquals(0, SplashConfig.getInstance().getDisplayMode());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, SplashConfig.getInstance().getScreenOrientation());
    }

    @Test
    @Config(qualifiers = "port")
    public void portraitScreen() {
        assertEquals(1, SplashConfig.getInstance().getOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, SplashConfig.getInstance().getScreenOrientation());
    }
}
