package app.sdk.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ex.sqdzz.mig.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {
    // setupViews asks for the layout inflater under a hidden service name, so the dialog's own
    // views are given here and the confirm button's click runs as the code has it.
    @Test
    public void emptyInputIsRefusedAndTextReachesTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputDialog dialog = new InputDialog(activity, 0);
        final String[] received = new String[1];
        dialog.setCallback(new InputDialog.InputCallback() {
            @Override
            public void onInput(String content) {
                received[0] = content;
            }
        });
        dialog.inputField = new EditText(activity);
        View confirm = new View(activity);
        confirm.setId(R.id.kds);

        dialog.onClick(confirm);
        assertNull(received[0]);
        assertEquals(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 37), ShadowToast.getTextOfLatestToast());

        dialog.inputField.setText("hello");
        dialog.onClick(confirm);
        assertEquals("hello", received[0]);
    }
}
