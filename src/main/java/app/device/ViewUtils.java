/*
 * Groups view helpers for inflating layouts, looking up views, tagging views with a ClickAreaType,
 * checking on-screen visibility and shortening a TextView's text. Click-area tagging stores the
 * type's tag string on a view under a resource id from ResourceIdUtils, and getClickArea reads it
 * back through ClickAreaType.typeOf. The inflate and find helpers funnel into
 * inflateViewWithClickArea, inflateChildWithClickArea or the find methods, and tag the result only
 * when a type is given. The text helpers all end in truncateText, which needs the view's measured
 * width; fitTextWidthWhenLaidOut defers it until that width is known.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;

import app.channel.DeviceInfo;

public class ViewUtils {

    /**
     * With a null parent the layout is inflated unattached, and its root view is returned.
     */
    public static View inflateWithClickArea(Context context, int resId, ClickAreaType clickAreaType) {
        return inflateViewWithClickArea(context, resId, null, clickAreaType);
    }

    public static View inflateView(Context context, int resId) {
        return inflateViewWithClickArea(context, resId, null, null);
    }

    /**
     * Tags the view only when both the view and the type are non-null; the result is cast
     * unchecked to the caller's type.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findActivityViewWithClickArea(Activity activity, int id, ClickAreaType clickAreaType) {
        View view = findActivityViewById(activity, id);
        if (view != null && clickAreaType != null) {
            setClickArea(view, clickAreaType);
        }
        return (T) view;
    }

    /**
     * If the view has no width yet, a one-shot layout listener waits for the first pass with a
     * positive width, removes itself, and then truncates.
     */
    public static void fitTextWidthWhenLaidOut(final TextView textView) {
        if (textView.getWidth() > 0) {
            truncateText(textView);
        } else {
            textView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (textView.getWidth() > 0) {
                                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                fitTextWidth(textView);
                            }
                        }
                    }
            );
        }
    }

    /**
     * percentage is a fraction of the measured height. For example, a view 200 px tall with
     * percentage 0.5 counts as visible when at least 100 px of its height is on screen. Width only
     * has to be positive.
     */
    public static boolean isViewVisible(View view, double percentage) {
        if (view == null) return false;
        // 检查基本可见性条件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (view.getWindowVisibility() != View.VISIBLE || !view.isAttachedToWindow()) {
                return false;
            }
        } else {
            if (view.getWindowVisibility() != View.VISIBLE || !isAttachedCompat(view)) {
                return false;
            }
        }
        // 获取可见区域
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, for example when
        // it is fully clipped.
        if (!view.getGlobalVisibleRect(rect)) return false;
        // 计算可见高度
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        if (viewHeight <= 0 || viewWidth <= 0) return false;
        int visibleHeight = rect.bottom - rect.top;
        return visibleHeight >= viewHeight * percentage;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewWithClickArea(View parent, int id, ClickAreaType clickAreaType) {
        View view = findChildViewById(parent, id);
        if (view != null && clickAreaType != null) {
            setClickArea(view, clickAreaType);
        }
        return (T) view;
    }

    /**
     * When attachToRoot is true, LayoutInflater returns the parent rather than the new child, so
     * the click-area tag lands on the parent.
     */
    public static View inflateChildWithClickArea(ViewGroup parent, int rid, boolean attachToRoot, ClickAreaType clickAreaType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(rid, parent, attachToRoot);
        if (view != null && clickAreaType != null) {
            setClickArea(view, clickAreaType);
        }
        return view;
    }

    public static View inflateChildView(ViewGroup parent, int rid, boolean attachToRoot) {
        return inflateChildWithClickArea(parent, rid, attachToRoot, null);
    }

    /**
     * View.setTag(int, Object) throws IllegalArgumentException unless the key is an application
     * resource id. A tag set here reads back through getClickArea only if both key lookups resolve
     * to the same id.
     */
    public static <T extends View> void setClickArea(T view, ClickAreaType clickAreaType) {
        String tag = clickAreaType.getTag();
        int resId = ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{}, 173));
        view.setTag(resId, tag);
    }

    public static View inflateViewInGroup(Context context, int resId, ViewGroup parent) {
        return inflateViewWithClickArea(context, resId, parent, null);
    }

    public static void fitTextWidth(TextView textView) {
        truncateText(textView);
    }

    /**
     * The generic return lets callers assign the result without a cast; a wrong type fails at the
     * assignment with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View parent, int id) {
        return parent.findViewById(id);
    }

    public static View inflateChild(ViewGroup parent, int rid) {
        return inflateChildWithClickArea(parent, rid, false, null);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findActivityViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns without change for null or empty text, a missing paint, or text that already fits
     * inside the width minus horizontal padding. Otherwise, text longer than 6 characters is cut
     * to 6 plus a suffix. The view is then resized to the new text width plus padding plus
     * DeviceInfo.dpToPx(context, 6). For example, text measuring 300 px in 250 px of space is cut,
     * and if the new text measures 80 px with 10 px padding on each side, the width becomes 100
     * plus that dp value.
     */
    public static void truncateText(TextView textView) {
        // 获取原始文本内容
        CharSequence charSequence = textView.getText();
        if (charSequence == null) return;
        // 转换成字符串处理
        String text = charSequence.toString();
        if (TextUtils.isEmpty(text)) return;
        // 获取文本画笔
        TextPaint textPaint = textView.getPaint();
        if (textPaint == null) return;
        // 计算原始文本宽度
        int originalTextWidth = (int) textPaint.measureText(text);
        // 获取可用宽度（减去内边距）
        int availableWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // 如果原始文本宽度小于可用宽度，则不需要截断
        if (availableWidth > originalTextWidth) return;
        // 检查文本长度
        int maxLength = 6;
        // Text of 6 characters or fewer is kept as is, but the width is still reset below.
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength) + Base64DecryptUtils.decrypt(new byte[]{}, 207);
        }
        int newWidth = (int) textPaint.measureText(text);
        // 设置TextView的宽度
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // Without layout params the width is left alone and only the text is replaced.
        if (layoutParams != null) {
            layoutParams.width = newWidth + textView.getPaddingLeft() + textView.getPaddingRight() + DeviceInfo.dpToPx(textView.getContext(), 6.0F);
            textView.setLayoutParams(layoutParams);
        }
        // 设置新的文本
        textView.setText(text);
    }

    /**
     * Returns null for a null view or a tag that is missing or not a String; otherwise
     * ClickAreaType.typeOf maps the string.
     */
    public static <T extends View> ClickAreaType getClickArea(T view) {
        if (view == null) return null;
        int resId = ResourceIdUtils.lookupResId2(HexDecryptUtils.decrypt(new byte[]{}, 220));
        Object tag = view.getTag(resId);
        if (!(tag instanceof String)) return null;
        String typeStr = (String) tag;
        return ClickAreaType.typeOf(typeStr);
    }

    /**
     * Before KITKAT, a non-null window token means the view is attached to a window.
     */
    public static boolean isAttachedCompat(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        } else {
            return view.getWindowToken() != null;
        }
    }

    /**
     * A non-null parent makes inflate attach the layout and return the parent, so any click-area
     * tag goes on the parent.
     */
    public static View inflateViewWithClickArea(Context context, int resId, ViewGroup parent, ClickAreaType clickAreaType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(resId, parent);
        if (view != null && clickAreaType != null) {
            setClickArea(view, clickAreaType);
        }
        return view;
    }

    /** Takes the view out of its parent, if it has one. */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

}
