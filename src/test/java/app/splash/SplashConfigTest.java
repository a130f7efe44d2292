/*
 * Under Robolectric's "port" qualifier, SplashConfig reports display mode 1 and sensor-portrait
 * orientation.
 */
package app.splash;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashConfigTest {

    // Display mode follows the screen: 1 = portrait
    @Test
    @Config(qualifiers = "port")
    public void portraitScreen() {
        assertEquals(1, SplashConfig.getInstance().getOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, SplashConfig.getInstance().getScreenOrientation());
    }
}
