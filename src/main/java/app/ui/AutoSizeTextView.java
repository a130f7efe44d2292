/*
 * Text view that picks its text size at draw time to fit the width saved by onMeasure. onMeasure
 * stores the parent width minus margin in availableWidth. onDraw then measures the text, scales
 * the size down in proportion if the text is too wide, clamps it between minTextSize and
 * maxTextSize, logs the values and applies the size before drawing. The constructors chain into
 * one another, so initAttributes runs once for each constructor in the chain and gives the same
 * result each time.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;

import app.device.util.LogUtils;
import app.channel.DeviceInfo;

/**
 * 自适应大小的文本框
 */
@SuppressLint("AppCompatCustomView")
public class AutoSizeTextView extends TextView {

    public float margin = 6f; //margin属性
    public float minTextSize = 4f;
    public float maxTextSize = 10f;

    public int availableWidth;

    public AutoSizeTextView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public float getmMargin() {
        return margin;
    }

    public void setmMargin(float margin) {
        this.margin = margin;
    }

    public float getmMaxTextSize() {
        return maxTextSize;
    }

    public void setmMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public float getmMinTextSize() {
        return minTextSize;
    }

    public void setmMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // Defaults of 8dp, 14dp and 6dp are converted to pixels first, and styled attributes
        // override them when attrs is given.
        minTextSize = DeviceInfo.dpToPx(context, 8f);
        maxTextSize = DeviceInfo.dpToPx(context, 14f);
        margin = DeviceInfo.dpToPx(context, 6f);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.xfe, R.attr.j54, R.attr.ns9});
            // Indices follow the order of the attribute array: 0 sets margin, 1 sets maxTextSize
            // and 2 sets minTextSize.
            minTextSize = typedArray.getDimension(2, minTextSize);
            maxTextSize = typedArray.getDimension(1, maxTextSize);
            margin = typedArray.getDimension(0, margin);
            typedArray.recycle();
        }
    }

    /**
     * Adds up the width of each character, rounded up, so the total is never below the exact
     * width; widths of 3.2 and 4.0 give 8. Null or empty content gives 0.
     */
    public int measureTextWidth(Paint paint, String content) {
        int textWidth = 0;
        if (content != null && content.length() > 0) {
            int len = content.length();
            float[] widths = new float[len];
            paint.getTextWidths(content, widths);
            for (int j = 0; j < len; j++) {
                textWidth += (int) Math.ceil(widths[j]);
            }
        }
        return textWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float currentTextSize = getTextSize();
        Paint paint = getPaint();
        // availableWidth is 0 until onMeasure has run, which makes the scaled size 0, and the
        // clamp below then raises it to minTextSize.
        int maxTextWidth = availableWidth;
        float textWidth = measureTextWidth(paint, getText().toString());

        // 计算我们应该使用哪个文本大小
        if (textWidth > maxTextWidth) {
            // Width scales linearly with size, so the new size is size × available / width; 40px
            // text 500px wide in 300px becomes 24px. Text that already fits keeps its current
            // size.
            currentTextSize = (maxTextWidth / (textWidth / currentTextSize));
        }

        // 如果超出我们的界线，请处理
        if (currentTextSize < minTextSize) {
            // Text can still overflow at minTextSize, because the clamp takes priority over
            // fitting.
            currentTextSize = minTextSize;
        }
        if (currentTextSize > maxTextSize) {
            currentTextSize = maxTextSize;
        }

        byte[] en_tag71 = new byte[]{};
        String tag71ml = HexDecryptUtils.decrypt(en_tag71, 223);
        String txts = tag71ml + currentTextSize;
        byte[] en_tag72 = new byte[]{};
        String tag72ml = HexDecryptUtils.decrypt(en_tag72, 92);
        LogUtils.logDebugPair(tag72ml, txts);

        byte[] en_widthtag = new byte[]{};
        String widthtagml = Base64DecryptUtils.decrypt(en_widthtag, 252);
        String width = widthtagml + maxTextSize;
        byte[] en_width_tag1 = new byte[]{};
        String tag1 = Base64DecryptUtils.decrypt(en_width_tag1, 241);
        LogUtils.logDebugPair(tag1, width);
        // 设置文本大小
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // The margin is subtracted once from the parent width and the result is truncated to int.
        availableWidth = (int) (parentWidth - margin);
    }
}
