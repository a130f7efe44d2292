/*
 * Dialog that asks the user for one piece of text. onCreate inflates the layout, wires the close
 * and confirm images to this click handler, and sizes the window to 90% of the screen width.
 * Confirming with empty text shows a toast and keeps the dialog open; otherwise the text goes to
 * the registered InputCallback and the dialog stays open. Only the close image or a touch outside
 * dismisses it. The callback is read at click time, so setCallback works before or after show.
 */
package app.sdk.facade;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;

public class InputDialog extends Dialog implements View.OnClickListener {

    public EditText inputField;
    public LayoutInflater mInflater;
    public ImageView confirmButton;
    public InputCallback callback;
    public ImageView closeButton;

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    /**
     * Width is a fraction of the display width in pixels; for example, 0.9 on a 1080 px screen
     * gives 972 px. Height wraps its content.
     */
    public void setWidthRatio(float ratio) {
        Window win = this.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        Resources res = getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        double screenWidth = dm.widthPixels;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = (int) (screenWidth * ratio);
        win.setAttributes(params);
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    /**
     * Inflating with a null parent means the layout root's own layout_ attributes are not applied.
     * The transparent window background lets the layout's own drawing show at the edges.
     */
    public void setupViews() {
        Context context = getContext();
        context.getPackageName();
        mInflater = (LayoutInflater) context.getSystemService(Base64DecryptUtils.decrypt(
                        new byte[]{}
                        , 13)
        );
        ViewGroup rootView = (ViewGroup) mInflater.inflate(R.layout.pcs, null);

        closeButton = rootView.findViewById(R.id.i0p);
        inputField = (EditText) rootView.findViewById(R.id.nm0);
        confirmButton = (ImageView) rootView.findViewById(R.id.kds);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setContentView(rootView);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    @Override
    public void onClick(View v) {
        // Every tap first fades the tapped view in from fully transparent over 300 ms as touch
        // feedback, then the action runs.
        ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f).setDuration(300).start();

        int viewId = v.getId();
        // Confirm path: empty input stops here with a toast. Non-empty input is passed on only if
        // a callback is set, and the dialog is not dismissed.
        if (viewId == R.id.kds) {
            String content = inputField.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getContext(), HexDecryptUtils.decrypt(new byte[]{},
                                37
                        ),
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }
            if (callback != null) {
                callback.onInput(content);
            }
        } else if (viewId == R.id.i0p) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        setWidthRatio(0.9f);
        setCanceledOnTouchOutside(true);
    }

    public interface InputCallback {
        void onInput(String content);
    }
}
