/*
 * Tests the debug panel, which is locked behind an access-code dialog unless DBUtil.isInputPass is
 * already set. openWithCode builds the activity, types a code into the latest alert dialog and
 * presses its positive button. A wrong code shows a toast and leaves the panel invisible; the
 * right code sets the flag and shows the panel. With the flag set, the panel shows values from az
 * and KvStore and writes edits back to az on save. A separate flag dialog sets az's flag from its
 * checkbox.
 */
package com.vi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;
import com.reyun.tracking.utils.az;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.device.util.KvStore;
import app.lifecycle.bootstrap.AppContext;

@RunWith(RobolectricTestRunner.class)
public class DBDebugActivityTest {
    @Before
    public void reset() {
        // isInputPass and az's flag are static, so each test starts with a locked panel and a zero
        // flag.
        DBUtil.isInputPass = false;
        az.DzNYMeuTnGHCP(0);
    }

    private DBDebugActivity openWithCode(String code) {
        DBDebugActivity activity = Robolectric.buildActivity(DBDebugActivity.class).setup().get();
        // The code dialog is the newest dialog Robolectric recorded while the activity was set up.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.kw5)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's outcome may be posted to the main looper, so the looper is drained before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // The access code is the hidden prefix followed by the date in the hidden format (both tokens here).
    @Test
    public void wrongCodeIsRefusedAndTheRightCodeOpensThePanel() {
        // A date without the prefix is refused.
        DBDebugActivity refused = openWithCode("20260101");
        assertEquals(Base64DecryptUtils.decrypt(new byte[]{}, 62), ShadowToast.getTextOfLatestToast());
        assertFalse(DBUtil.isInputPass);
        assertEquals(View.INVISIBLE, refused.panelView.getVisibility());

        DBDebugActivity opened = openWithCode(Base64DecryptUtils.decrypt(new byte[]{}, 200) + Base64DecryptUtils.decrypt(new byte[]{}, 57));
        assertTrue(DBUtil.isInputPass);
        assertEquals(View.VISIBLE, opened.panelView.getVisibility());
    }

    // Values come from az and the config store; saving writes the edited fields back.
    @Test
    public void valuesAreShownEditedAndSaved() {
        DBUtil.isInputPass = true;
        az.LEpLwsIbCKAEk("channel-a");
        KvStore.putString(HexDecryptUtils.decrypt(new byte[]{}, 3), "v3");
        DBDebugActivity activity = Robolectric.buildActivity(DBDebugActivity.class).setup().get();
        assertEquals("channel-a", activity.nameInput.getText().toString());
        assertEquals("v3", ((TextView) activity.findViewById(R.id.gqs)).getText().toString());

        activity.nameInput.setText("channel-b");
        // After saving, spinner position 1 becomes flag value 1 in az.
        activity.enableSpinner.setSelection(1);
        activity.findViewById(R.id.wly).performClick();
        assertEquals("channel-b", az.cnejnQIxwkjS());
        assertEquals(1, az.jSOnuztAhFsTYkvmDC());
        assertEquals(Base64DecryptUtils.decrypt(new byte[]{}, 194), ShadowToast.getTextOfLatestToast());

        // with the flag on, opening the panel turns logging on
        Robolectric.buildActivity(DBDebugActivity.class).setup();
        assertTrue(AppContext.getInstance().loggingEnabled);
    }

    @Test
    public void flagDialogTogglesLogging() {
        DBDebugActivity activity = Robolectric.buildActivity(DBDebugActivity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity);
        dialog.show();
        CheckBox box = dialog.findViewById(R.id.zr4);
        // The box starts unchecked, matching the 0 that reset wrote to az.
        assertFalse(box.isChecked());
        box.setChecked(true);
        dialog.findViewById(R.id.o_y).performClick();
        assertEquals(1, az.jSOnuztAhFsTYkvmDC());
        // Confirming writes the checked box to az as 1 and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
