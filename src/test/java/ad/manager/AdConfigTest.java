package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    // The config's keys are hidden: the test keys its JSON by their tokens
    static final String REQUIRED = Base64DecryptUtils.decrypt(new byte[]{}, 250);
    static final String PRIMARY = Base64DecryptUtils.decrypt(new byte[]{}, 96);
    static final String SECONDARY = HexDecryptUtils.decrypt(new byte[]{}, 28);

    // An ad config is kept only when it holds the required key; values read "" when absent
    @Test
    public void configIsKeptOnlyWithTheRequiredKey() {
        AdConfig config = new AdConfig();
        assertFalse(config.parseConfig("{\"" + SECONDARY + "\":\"unit-1\"}"));
        assertEquals("", config.getSecondaryValue());

        assertTrue(config.parseConfig("{\"" + REQUIRED + "\":\"1\",\"" + SECONDARY + "\":\"unit-2\"}"));
        assertEquals("unit-2", config.getSecondaryValue());
        assertEquals("", config.getPrimaryValue());

        // a later config without the key leaves the kept one
        assertFalse(config.parseConfig("{\"" + PRIMARY + "\":\"x\"}"));
        assertEquals("unit-2", config.getSecondaryValue());
    }
}
