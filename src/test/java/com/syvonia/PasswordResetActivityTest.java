/*
 * Drives the password-reset screen through three submits, asserting the latest toast after each:
 * an empty form, a form whose passwords differ, and a form that passes its checks. The last submit
 * reaches the request sender. Its failure toast comes later, so the test polls the main looper
 * until that toast appears.
 */
package com.syvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetActivityTest {
    // Without an account server configured, a checked form still goes to the sender and its failure
    // reaches the screen; the form stays open.
    @Test
    public void formIsCheckedAndAFailedRequestIsShown() throws Exception {
        PasswordResetActivity activity = Robolectric.buildActivity(PasswordResetActivity.class).setup().get();

        // An empty form is refused before anything is sent.
        activity.submitButton.performClick();
        assertEquals(Base64DecryptUtils.decrypt(new byte[]{}, 39), ShadowToast.getTextOfLatestToast());

        activity.accountInput.setText("player" + HexDecryptUtils.decrypt(new byte[]{}, 18));
        activity.passwordInput.setText("secret");
        activity.confirmPasswordInput.setText("other");
        // Every field is filled, but the confirmation ('other') differs from the password
        // ('secret').
        activity.codeInput.setText("11010519491231002X");
        activity.submitButton.performClick();
        assertEquals(HexDecryptUtils.decrypt(new byte[]{}, 80), ShadowToast.getTextOfLatestToast());

        activity.confirmPasswordInput.setText("secret");
        activity.validationResult = Base64DecryptUtils.decrypt(new byte[]{}, 120);
        activity.submitButton.performClick();
        String failure = Base64DecryptUtils.decrypt(new byte[]{}, 132);
        long end = System.currentTimeMillis() + 30000;
        // Each pass sleeps 20 ms and drains the main looper. The loop stops on a toast that starts
        // with the failure prefix, or after 30 000 ms.
        while (!String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(failure) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(failure + "no account server", ShadowToast.getTextOfLatestToast());
        // A failed request leaves the form open.
        assertFalse(activity.isFinishing());
    }
}
