/*
 * Checks three helpers against the Robolectric application: ConfirmDialog building its view,
 * ReportHelper.buildSignString over a parameter map, and CarrierDetector.getCarrierType with no
 * SIM operator and no phone-state permission.
 */
package app.carrier.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PayHelpersTest {

    @Test
    public void confirmDialogWithoutItsLayoutBuildsNoView() {
        // the layout's name is a hidden string: getIdentifier answers 0, and the dialog is left empty
        ConfirmDialog dialog = new ConfirmDialog(RuntimeEnvironment.getApplication());
        // With no layout found, the buttons are never looked up and stay null.
        assertNull(dialog.primaryButton);
        assertNull(dialog.closeIcon);
    }

    /**
     * Builds a map from key/value pairs, so params("b", "2", "a", "1") gives {b=2, a=1}. An odd
     * number of arguments throws on keyValues[i + 1].
     */
    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void signCoversTheSetParamsOnlyButTheSignItself() {
        // The signs match despite different key order, an extra empty value and an extra "~125"
        // entry. So order does not count, empty values are skipped and the "~125" entry itself is
        // left out.
        String sign = ReportHelper.buildSignString(params("b", "2", "a", "1"));
        assertEquals(sign, ReportHelper.buildSignString(params("a", "1", "b", "2", "c", "", "~125", "old sign")));
        // Changing one value, b from 2 to 3, changes the sign.
        assertNotEquals(sign, ReportHelper.buildSignString(params("a", "1", "b", "3")));
        // The sign is already uppercase.
        assertEquals(sign.toUpperCase(), sign);
    }

    @Test
    public void carrierIsUnknownWhenNoSimOperatorAndTheSerialIsNotReadable() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager manager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // the service name it asks for is a hidden string: the test registers the manager under its token
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // The manager is registered under the token so the detector's lookup finds it.
        context.setSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 194), manager);
        shadowOf(manager).setSimOperator("");
        shadowOf(manager).setReadPhoneStatePermission(false);
        // With an empty SIM operator and the permission denied, the carrier type is 0.
        assertEquals(0, CarrierDetector.getCarrierType(app));
    }
}
