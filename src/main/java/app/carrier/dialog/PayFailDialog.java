package app.carrier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ex.sqdzz.mig.R;

/**
 * Offered when a payment failed: pay again through the first (11) or second (10) channel,
 * or cancel; a pay button stays hidden until it gets a listener.
 */
public class PayFailDialog extends Dialog {

    public final View firstPayButton;
    public final View secondPayButton;
    public final View cancelButton;

    public PayFailDialog(Context context) {
        super(context);
        setContentView(R.layout.pay_dialog);
        ((TextView) findViewById(R.id.pay_title)).setText(R.string.pay_failed);
        firstPayButton = findViewById(R.id.pay_first);
        secondPayButton = findViewById(R.id.pay_second);
        cancelButton = findViewById(R.id.pay_close);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setFirstPayListener(View.OnClickListener listener) {
        firstPayButton.setOnClickListener(listener);
        firstPayButton.setVisibility(View.VISIBLE);
    }

    public void setSecondPayListener(View.OnClickListener listener) {
        secondPayButton.setOnClickListener(listener);
        secondPayButton.setVisibility(View.VISIBLE);
    }
}
