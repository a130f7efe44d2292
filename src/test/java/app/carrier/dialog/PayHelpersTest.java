package app.carrier.dialog;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayHelpersTest {

    @Test
    public void confirmDialogWithoutItsLayoutBuildsNoView() {
        // the layout's name is a hidden string: getIdentifier answers 0, and the dialog is left empty
        ConfirmDialog dialog = new ConfirmDialog(RuntimeEnvironment.getApplication());
        assertNull(dialog.primaryButton);
        assertNull(dialog.closeIcon);
    }
}
