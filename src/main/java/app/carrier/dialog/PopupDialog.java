package app.carrier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ex.sqdzz.mig.R;

/**
 * The pay dialog: the price and title of the order, and one button for each of the two
 * sub-channels (positive: 11, negative: 10); a button stays hidden until it gets a listener.
 */
public class PopupDialog extends Dialog {

    public final View positiveButton;
    public final View negativeButton;
    public final TextView progressText;

    public PopupDialog(Context context, int price, String title) {
        super(context);
        setContentView(R.layout.pay_dialog);
        ((TextView) findViewById(R.id.pay_title)).setText(title);
        ((TextView) findViewById(R.id.pay_price)).setText(context.getString(R.string.pay_price, price / 100f));
        positiveButton = findViewById(R.id.pay_first);
        negativeButton = findViewById(R.id.pay_second);
        progressText = findViewById(R.id.pay_text);
        findViewById(R.id.pay_close).setVisibility(View.GONE);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void setProgress(String text) {
        progressText.setText(text);
    }
}
