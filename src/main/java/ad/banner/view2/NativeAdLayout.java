/*
 * Builds a native ad view from a root frame that stacks a media container, a background view and a
 * text view, then places them using JSON geometry read from adInfo. initView creates the views,
 * gives them ids and stores an AdLayout builder as viewHolder. isCloseable parses one root box and
 * up to two child boxes, sizes this view to their shared bounding box, and offsets each child
 * inside it. Image or media content is later put into the media container, filling it. isCloseable
 * uses the views that initView creates, so initView must run first.
 */
package ad.banner.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;

import app.device.util.LogUtils;
import app.ad.view.base.BaseAdView2;
import ad.layout.banner.AdLayout;
import ad.layout.banner.MutableAdContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdLayout extends BaseAdView2 {

    /**
     * Not added to rootLayout in initView; isCloseable attaches it to the bottom-right corner of
     * mediaContainer.
     */
    public LinearLayout ggLogoLayout;
    public FrameLayout rootLayout;
    public View backgroundView;
    public TextView textView;
    public FrameLayout mediaContainer;

    public NativeAdLayout(Context context, MutableAdContent mutableAdContent) {
        super(context, mutableAdContent);
        // Logs the ad content passed in, after the base constructor has run.
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 89),
                Base64DecryptUtils.decrypt(new byte[]{}, 124) + mutableAdContent);
    }

    @Override
    public String getAdType() {
        return HexDecryptUtils.decrypt(new byte[]{}, 182);
    }

    @Override
    public void initView() {
        mediaContainer = new FrameLayout(getContext());
        backgroundView = new View(getContext());
        textView = new TextView(getContext());
        rootLayout = new FrameLayout(getContext());
        ggLogoLayout = new LinearLayout(getContext());
        ggLogoLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Children are added in the order media, background, text, so in the FrameLayout the text
        // view draws on top and the media container draws underneath.
        rootLayout.addView(mediaContainer);
        rootLayout.addView(backgroundView);
        rootLayout.addView(textView);
        addView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // The ids let the AdLayout builder below refer to these views by id.
        mediaContainer.setId(R.id.ndt);
        backgroundView.setId(R.id.un4);
        textView.setId(R.id.wqp);

        // Both start transparent, so they only show colour when the JSON supplies one.
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        textView.setBackgroundColor(Color.TRANSPARENT);
        ggLogoLayout.setId(R.id.i6z);

        AdLayout.Builder builder = new AdLayout.Builder(rootLayout);
        builder.setHeight(R.id.wqp);
        builder.setTopMargin(R.id.ndt);
        builder.setLeftMargin(R.id.i6z);
        // The configured builder is kept in viewHolder rather than being built here.
        viewHolder=builder;
    }

    @Override
    public boolean isCloseable() {
        try {
            // getString throws JSONException when the key is absent, which skips all sizing below;
            // the logo and views steps after the catch still run.
            String jsonStr = adInfo.getString(Base64DecryptUtils.decrypt(new byte[]{}, 171));
            JSONObject json = new JSONObject(jsonStr);
            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 147),
                    Base64DecryptUtils.decrypt(new byte[]{}, 118) + jsonStr);
            JSONObject rootViewJson = json.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 227));
            JSONArray childViewArray = json.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 136));
            // Sizing happens only when there is both a root object and a non-empty child array;
            // otherwise the views keep their default layout params.
            if (childViewArray != null && childViewArray.length() > 0 && rootViewJson != null) {
                JSONObject backgroundJson = childViewArray.optJSONObject(0);
                JSONObject textJson = null;
                if (childViewArray.length() > 1) {
                    textJson = childViewArray.optJSONObject(1);
                    if (textJson != null) {
                        String tColor = textJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 72));
                        // A text background colour is applied only when the value is non-empty and
                        // contains the given marker string.
                        if (!TextUtils.isEmpty(tColor) && tColor.contains(Base64DecryptUtils.decrypt(new byte[]{}, 131))) {
                            textView.setBackgroundColor(Color.parseColor(tColor));
                        }
                    }
                }

                String bgColor = backgroundJson.optString(Base64DecryptUtils.decrypt(new byte[]{}, 78));
                // The background colour follows the same rule as the text colour: it must be
                // non-empty and contain a marker string.
                if (!TextUtils.isEmpty(bgColor) && bgColor.contains(HexDecryptUtils.decrypt(new byte[]{}, 23))) {
                    backgroundView.setBackgroundColor(Color.parseColor(bgColor));
                }

                // optInt returns 0 for a missing key, so a missing coordinate or size counts as
                // zero.
                int bgX = backgroundJson.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 199));
                int bgY = backgroundJson.optInt(HexDecryptUtils.decrypt(new byte[]{}, 213));
                int bgW = backgroundJson.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 110));
                int bgH = backgroundJson.optInt(HexDecryptUtils.decrypt(new byte[]{}, 144));
                int bgMaxX = bgX + bgW;
                int bgMaxY = bgY + bgH;

                // With no second child, the text box copies the background box, so it adds nothing
                // new to the bounds.
                int tX = bgX, tY = bgY, tW = bgW, tH = bgH, tMaxX = bgMaxX, tMaxY = bgMaxY;
                if (textJson != null) {
                    tX = textJson.optInt(HexDecryptUtils.decrypt(new byte[]{}, 27));
                    tY = textJson.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 214));
                    tW = textJson.optInt(HexDecryptUtils.decrypt(new byte[]{}, 248));
                    tH = textJson.optInt(HexDecryptUtils.decrypt(new byte[]{}, 251));
                    tMaxX = tX + tW;
                    tMaxY = tY + tH;
                }

                int mX = rootViewJson.optInt(HexDecryptUtils.decrypt(new byte[]{}, 125));
                int mY = rootViewJson.optInt(HexDecryptUtils.decrypt(new byte[]{}, 8));
                int mW = rootViewJson.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 157));
                int mH = rootViewJson.optInt(HexDecryptUtils.decrypt(new byte[]{}, 99));
                int mMaxX = mX + mW;
                int mMaxY = mY + mH;

                // Example: background at (10,20) sized 100x50, text at (30,40) sized 60x20, root
                // at (0,0) sized 200x30 gives minX 0, minY 0, maxX max(110,90,200)=200 and maxY
                // max(70,60,30)=70.
                int minX = Math.min(Math.min(bgX, tX), mX);
                int minY = Math.min(Math.min(bgY, tY), mY);
                int maxX = Math.max(Math.max(bgMaxX, tMaxX), mMaxX);
                int maxY = Math.max(Math.max(bgMaxY, tMaxY), mMaxY);

                //总的区域的宽和高
                int allW = maxX - minX;
                // With the example above, the whole area is 200 wide and 70 high.
                int allH = maxY - minY;

                //调整根布局
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(allW, allH);
                // This view sits at the bounding box's top-left corner, so each child's margins
                // below are relative to it; in the example the background gets top 20 and left 10.
                flp.topMargin = minY;
                flp.leftMargin = minX;
                this.setLayoutParams(flp);

                //调整背景
                FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(bgW, bgH);
                flp1.topMargin = bgY - minY;
                flp1.leftMargin = bgX - minX;
                backgroundView.setLayoutParams(flp1);

                //调整文字view
                FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(tW, tH);
                flp2.topMargin = tY - minY;
                flp2.leftMargin = tX - minX;
                textView.setLayoutParams(flp2);

                //调整媒体view
                FrameLayout.LayoutParams flp3 = new FrameLayout.LayoutParams(mW, mH);
                flp3.topMargin = mY - minY;
                flp3.leftMargin = mX - minX;
                mediaContainer.setLayoutParams(flp3);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Runs whether or not parsing succeeded, so the logo is always attached to the media
        // container.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mediaContainer.addView(ggLogoLayout, lp);
        setGGLogo(ggLogoLayout);

        // Registers the three content views with the base class list in this order: background,
        // media, text.
        views.add(backgroundView);
        views.add(mediaContainer);
        views.add(textView);
        // Returns true in every case, including when parsing failed.
        return true;
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        // FIT_CENTER keeps the bitmap's aspect ratio while scaling it to fit inside the media
        // container.
        ImageView imageView=new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setId(R.id.in0);
        imageView.setImageBitmap(bitmap);

        // MATCH_PARENT makes the image fill the media container, whose size was set from the root
        // box in isCloseable.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        mediaContainer.addView(imageView, lp);
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // The supplied media view fills the container the same way as the image, so its size comes
        // from the root box geometry.
        mediaContainer.addView(mediaView, lp);
    }
}
