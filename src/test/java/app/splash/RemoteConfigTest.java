package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    static String h(int key) {
        return HexDecryptUtils.decrypt(new byte[]{}, key);
    }

    static String b(int key) {
        return Base64DecryptUtils.decrypt(new byte[]{}, key);
    }

    // A config as the code reads it: its keys are hidden, so they are the tokens of the keys
    // that the parser asks for (it checks one name and reads another: both are present)
    static JSONObject config(boolean withRules) throws Exception {
        JSONObject entry = new JSONObject().put(b(171), "unit").put(h(69), "label").put(h(82), "value");
        JSONObject section = new JSONObject().put(h(40), "Ads")
                .put(b(59), true).put(h(149), new JSONArray().put(entry));
        JSONObject module = new JSONObject().put(h(230), "http://127.0.0.1/m").put(b(10), "m");
        JSONObject rule = new JSONObject().put(b(250), new JSONArray().put("pkg"));
        JSONObject root = new JSONObject()
                .put(h(8), true).put(h(198), new JSONArray().put(section))
                .put(b(122), true).put(h(175), new JSONArray().put(module));
        if (withRules) {
            root.put(h(89), true).put(h(206), new JSONArray().put(rule));
        }
        return root.put(h(80), true).put(b(108), 1);
    }

    // A config is valid only with sections, modules and rules; its source text is kept
    @Test
    public void configNeedsSectionsModulesAndRules() throws Exception {
        String text = config(true).toString();
        RemoteConfig cfg = RemoteConfig.parse(text);
        assertNotNull(cfg);
        assertTrue(cfg.enabled);
        assertEquals(text, cfg.getSource());
        assertEquals(1, cfg.sections.size());
        assertEquals(1, cfg.modules.size());
        assertEquals(1, cfg.rules.size());
        assertEquals("value", cfg.findEntry("ads", "UNIT").getValue());

        assertNull(RemoteConfig.parse(config(false).toString()));
        assertNull(RemoteConfig.parse(""));
    }

    // The config file's name and tag are hidden: with no bundled asset and no stored file, no config
    @Test
    public void loadWithoutConfigFilesGivesNone() {
        assertNull(RemoteConfig.load(RuntimeEnvironment.getApplication()));
    }
}
