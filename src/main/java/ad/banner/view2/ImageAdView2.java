package ad.banner.view2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ad.layout.banner.MutableAdContent;
import ad.manager.AdViewBinder;

/**
 * The image ad as AdCountdownActivity shows it: the ImageAdView banner, rendered through the page's
 * binder, with the ad's text as the strip below it.
 */
public class ImageAdView2 extends ImageAdView {

    public TextView bottomView;

    public ImageAdView2(Context context, MutableAdContent adContent) {
        super(context, adContent);
    }

    public void render(AdViewBinder binder) {
        loadAd(binder);
    }

    public View getBottomView() {
        if (bottomView == null) {
            bottomView = new TextView(getContext());
            bottomView.setGravity(Gravity.CENTER);
            if (adContent != null) {
                String text = adContent.getDescription();
                bottomView.setText(TextUtils.isEmpty(text) ? adContent.getTitle() : text);
            }
        }
        return bottomView;
    }
}
