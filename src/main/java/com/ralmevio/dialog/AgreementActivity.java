/*
 * Shows a consent screen whose agreement text has tappable policy links, plus an optional
 * age-rating image and up to three labels picked from configured keywords, then reports the user's
 * choice to the shared GateHelper callback. onCreate builds the screen and tags the three buttons
 * 1, 2 and 3 so onClick can route them. The remote status from getAgreementFlag decides whether
 * the skip button appears and whether declining ends at once or first opens a confirmation dialog.
 * Accepting on either screen calls setFlag and onGranted, a final decline calls resetFlag and
 * onDenied, and both then finish the activity.
 */
package com.ralmevio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;

import lib.base.activity.AdSlot;

import app.gate.GateHelper;
import app.gate.dialog.SizedDialog;
import app.splash.SplashConfig;
import app.lifecycle.bootstrap.Analytics2;
import app.reporting.RemoteConfig;
import app.device.util.DeviceUtils;
import app.device.util.LogUtils;

public class AgreementActivity extends AdSlot implements View.OnClickListener  {
    private ImageView ageAppropriateTips;
    private Button closeBtn;
    /**
     * Set in onCreate; showCancelDialog hides it while the dialog is open and the dialog's
     * handlers make it visible again, so it must not be null before a decline path runs.
     */
    private View rootView = null;
    /**
     * Kept in a field so the dialog's own button listeners can cancel it.
     */
    private Dialog cancelDialog;
    private Button nagativeBtn, positiveBtn;
    /**
     * Holds the splash mode read in onCreate; it picks the age image and is passed to
     * resolveRedirectUrl when that image is tapped.
     */
    public int flag = 0;
    private final String TAG = HexDecryptUtils.decrypt(new byte[]{}, 95);
    /**
     * Read from the launching intent with a default of 0, and passed to every RemoteConfig page
     * opened from a link.
     */
    public int companyIndex = 0;


    /**
     * Final decline path: clears the gate flag, calls onDenied only when a callback is registered,
     * then finishes. It is reached from the close and skip buttons and from the dialog's negative
     * button when the status is 3 or 6.
     */
    private void closeDialog() {
        GateHelper.getInstance(this).resetFlag();
        if (GateHelper.getInstance(this).callback != null) {
            GateHelper.getInstance(this).callback.onDenied();
        }
        finish();
    }

    /**
     * Builds the decline confirmation dialog with a width of 330 and a height argument of -2,
     * always filling its body with the dialog variant of the agreement text
     * (createSpannableString(1)); a null listener leaves that button without a handler.
     */
    private Dialog createMyDialog(Context context, String title, String positiveText, String negativeText,
                                    View.OnClickListener positiveListener,
                                    View.OnClickListener negativeListener,
                                    View.OnClickListener closeListener) {
        Dialog dialog = new SizedDialog(context, 330.0F, -2.0F,
                R.layout.z4, R.style.jiy);
        dialog.setContentView(R.layout.z4);
        TextView content = dialog.findViewById(R.id.hcu);

        Button positive = dialog.findViewById(R.id.btn_positive);
        Button negative = dialog.findViewById(R.id.btn_negative);
        ImageView close = (AppCompatImageView) dialog.findViewById(R.id.i1h);

        // Without LinkMovementMethod the ClickableSpans would still be drawn but taps on them
        // would not reach onClick.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);

        positive.setText(positiveText);
        negative.setText(negativeText);

        if (positiveListener != null) {
            positive.setOnClickListener(positiveListener);
        }
        if (negativeListener != null) {
            negative.setOnClickListener(negativeListener);
        }
        if (closeListener != null) {
            close.setOnClickListener(closeListener);
        }
        return dialog;
    }

    /**
     * Builds the styled agreement text: 0 gives the main-screen wording, 1 the dialog wording, and
     * any other value falls back to the main-screen values. The offsets are fixed character
     * positions inside the string resources, so changing those strings means changing these
     * numbers. For 0 the ranges are [7,13), [14,20) and [21,29); for 1 they are [2,6), [7,11) and
     * [12,18).
     */
    private SpannableStringBuilder createSpannableString(int agreementFlag) {
        String redirectUrl = SplashConfig.getConfig().getRedirectUrl();
        // 适龄提醒页本身包含的文字
        String ageAppropriateTipsText = TextUtils.isEmpty(redirectUrl)
                ? getResources().getString(R.string.li4)
                : getResources().getString(R.string.xno);
        int yhxyStart = 14;
        int yszcStart = 7;
        int sfzScreenStart = 21;
        int tableLength = 6;
        int sfzScreenLength = 8;
        // 拒绝弹框包含的文字
        if (agreementFlag == 1) {
            ageAppropriateTipsText = TextUtils.isEmpty(redirectUrl)
                    ? getResources().getString(R.string.et8)
                    : getResources().getString(R.string.brd);
            yhxyStart = 7;
            yszcStart = 2;
            sfzScreenStart = 12;
            tableLength = 4;
            sfzScreenLength = 6;
        }
        // 设置颜色和可点击的字体
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(ageAppropriateTipsText);
        // With no redirect URL only two ranges are coloured; the third range, and its link added
        // further down, exist only when a redirect URL is set, matching the longer string chosen
        // above.
        if (TextUtils.isEmpty(redirectUrl)) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 239))),
                    yszcStart, yszcStart + tableLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 71))),
                    yhxyStart, yhxyStart + tableLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            style.setSpan(new ForegroundColorSpan(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 86))),
                    yszcStart, yszcStart + tableLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 223))),
                    yhxyStart, yhxyStart + tableLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 142))),
                    sfzScreenStart, sfzScreenStart + sfzScreenLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // 设置可点击的协议内容
        style.setSpan(new ClickableSpan() { public void onClick(View widget) {
                    Analytics2.trackSingle(HexDecryptUtils.decrypt(new byte[]{}, 130));
                    RemoteConfig.create().openPage(AgreementActivity.this, companyIndex);
                } public void updateDrawState(TextPaint ds) { super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 215))); ds.setUnderlineText(false); }
                }, yszcStart, yszcStart + tableLength, 0);
        // Same pattern for the second range, opening the offer page instead.
        style.setSpan(new ClickableSpan() { public void onClick(View widget) {
                    RemoteConfig.create().openOfferPage(AgreementActivity.this, companyIndex);
                    Analytics2.trackSingle(Base64DecryptUtils.decrypt(new byte[]{}, 2));
                } public void updateDrawState(TextPaint ds) { super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 24))); ds.setUnderlineText(false); }
                }, yhxyStart, yhxyStart + tableLength, 0);
        // Third link, added only when a redirect URL exists, because only then does the text
        // contain this range.
        if (!TextUtils.isEmpty(redirectUrl)) {
            style.setSpan(new ClickableSpan() { public void onClick(View widget) {
                        RemoteConfig.create().openDetailPage(AgreementActivity.this, companyIndex);
                        Analytics2.trackSingle(HexDecryptUtils.decrypt(new byte[]{}, 116));
                    } public void updateDrawState(TextPaint ds) { super.updateDrawState(ds);
                        ds.setColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 213))); ds.setUnderlineText(false); }
                    }, sfzScreenStart, sfzScreenStart + sfzScreenLength, 0);
        }
        return style;
    }

    /**
     * Maps a status of -1 to 6 and passes every other value through unchanged. An unset status
     * therefore acts like 6: the skip button is shown, and declining opens the dialog, whose
     * negative button then ends the flow.
     */
    private int getAgreementFlag() {
        int disableSkip = RemoteConfig.create().getStatus();
        return disableSkip == -1 ? 6 : disableSkip;
    }

    /**
     * Opens the confirmation dialog. Positive accepts exactly like button tag 2. Negative finishes
     * with a denial for statuses 3 and 6, and otherwise returns to the main screen. The close icon
     * always returns to the main screen.
     */
    private void showCancelDialog(int agreementFlag) {
        Analytics2.trackSingle(Base64DecryptUtils.decrypt(new byte[]{}, 55));
// 创建一个 Dialog 实例
        cancelDialog = createMyDialog(this, "", getString(R.string.i4l),
                getString(R.string.st7), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics2.trackSingle(HexDecryptUtils.decrypt(new byte[]{}, 27));
                cancelDialog.cancel();
                // Records consent before notifying the callback, the same order as the accept
                // button on the main screen.
                GateHelper.getInstance(AgreementActivity.this).setFlag();
                // callback
                if (GateHelper.getInstance(AgreementActivity.this).callback != null) {
                    GateHelper.getInstance(AgreementActivity.this).callback.onGranted();
                }
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics2.trackSingle(Base64DecryptUtils.decrypt(new byte[]{}, 71));
                // With status 2 or 5 the user gets a way back to the agreement; with 3 or 6 this
                // answer is final.
                if (agreementFlag == 3 || agreementFlag == 6) {
                    closeDialog();
                } else {
                    cancelDialog.cancel();
                    rootView.setVisibility(View.VISIBLE);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics2.trackSingle(HexDecryptUtils.decrypt(new byte[]{}, 244));
                cancelDialog.cancel();
                rootView.setVisibility(View.VISIBLE);
            }
        });
        // Back presses and outside taps cannot dismiss the dialog, so one of its three buttons
        // must be used and rootView is always restored or the activity finished.
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        // Done after show so the main panel is hidden only while the dialog is actually up.
        rootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The close, skip and accept buttons carry Integer tags set in onCreate; the untagged age
        // image falls through to the else branch.
        if (view.getTag() != null) {
            final int index = (int) view.getTag();
            switch (index) {
                // 拒绝弹框
                case 1:
                    // Close button: statuses 2, 3, 5 and 6 ask for confirmation first, and any
                    // other status declines immediately. For example, a raw status of -1 becomes 6
                    // and opens the dialog.
                    Analytics2.trackSingle(HexDecryptUtils.decrypt(new byte[]{}, 117));
                    int agreeFlag = getAgreementFlag();
                    if (agreeFlag == 2 || agreeFlag == 3 || agreeFlag == 5 || agreeFlag == 6) {
                        showCancelDialog(agreeFlag);
                    } else {
                        closeDialog();
                    }
                    break;
                case 2: // 同意
                    Analytics2.trackSingle(Base64DecryptUtils.decrypt(new byte[]{}, 253));
                    GateHelper.getInstance(AgreementActivity.this).setFlag();

                    if (GateHelper.getInstance(AgreementActivity.this).callback != null) {
                        GateHelper.getInstance(AgreementActivity.this).callback.onGranted();
                    }
                    finish();
                    break;
                // Skip button: it is visible only for statuses 4, 5 and 6; here 5 and 6 ask for
                // confirmation, while 4 declines at once.
                case 3:
                    Analytics2.trackSingle(HexDecryptUtils.decrypt(new byte[]{}, 240));
                    int agreeFlag2 = getAgreementFlag();
                    if (agreeFlag2 == 5 || agreeFlag2 == 6) {
                        showCancelDialog(agreeFlag2);
                    } else {
                        closeDialog();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Tapping the age image resolves a target page from the splash mode; an empty result
            // does nothing.
            if (view.getId() == R.id.gq9) {
                String targetPage = SplashConfig.getConfig().resolveRedirectUrl(AgreementActivity.this, flag);
                if (!TextUtils.isEmpty(targetPage)) {
                    SplashConfig.getConfig().showDialog(AgreementActivity.this, targetPage);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      // On 8.x devices, when the app targets P or later, no orientation is requested and only a
      // debug line is logged; everywhere else the configured orientation is applied.
      if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 100),
                    HexDecryptUtils.decrypt(new byte[]{}, 30));
        } else {
            setRequestedOrientation(SplashConfig.getConfig().getOrientation());
        }
        // Runs before super.onCreate and setContentView.
        SplashConfig.getConfig().applyFullscreen(AgreementActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w12);
        rootView = findViewById(R.id.akb);
        // Sizes the window to full width and content height, then centres it, so the screen
        // appears as a centred panel.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        TextView gateLabel = findViewById(R.id.qg9);
        TextView gateLabelL = findViewById(R.id.th4);
        TextView gateLabelR = findViewById(R.id.l66);
        // All three labels start hidden, and keyword matches reveal them. One keyword can contain
        // several markers and reveal several labels. A null or empty keyword list shows only the
        // left label.
        gateLabel.setVisibility(View.GONE);
        gateLabelL.setVisibility(View.GONE);
        gateLabelR.setVisibility(View.GONE);

        String keywords[] = SplashConfig.getConfig().getKeywords();
        if (keywords != null && keywords.length > 0) {
            for (int i = 0; i < SplashConfig.getConfig().getKeywords().length; i++) {
                String tag = SplashConfig.getConfig().getKeywords()[i];
                if (tag.contains(HexDecryptUtils.decrypt(new byte[]{}, 88))) {
                    gateLabelL.setVisibility(View.VISIBLE);
                    gateLabelL.setText(getResources().getString(R.string.t9g)
                            + getResources().getString(R.string.zuh));
                }
                if (tag.contains(Base64DecryptUtils.decrypt(new byte[]{}, 55))) {
                    gateLabel.setVisibility(View.VISIBLE);
                    gateLabel.setText(getResources().getString(R.string.qsl)
                            + getResources().getString(R.string.jcn));
                }
                if (tag.contains(Base64DecryptUtils.decrypt(new byte[]{}, 153))) {
                    gateLabelR.setVisibility(View.VISIBLE);
                    gateLabelR.setText(getResources().getString(R.string.dhv)
                            + getResources().getString(R.string.skk));
                }
            }
        } else {
            gateLabelL.setVisibility(View.VISIBLE);
            gateLabelL.setText(getResources().getString(R.string.t9g)
                    + getResources().getString(R.string.zuh));
        }

        companyIndex = getIntent().getIntExtra(Base64DecryptUtils.decrypt(new byte[]{}, 20), 0);

        TextView agreementContent = findViewById(R.id.bzw);
        agreementContent.setMovementMethod(LinkMovementMethod.getInstance());
        agreementContent.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);

        // These tags are the cases handled in onClick: 1 for close, 3 for skip, 2 for accept.
        closeBtn = findViewById(R.id.ver);
        closeBtn.setTag(Integer.valueOf(1));
        nagativeBtn = findViewById(R.id.aks);
        nagativeBtn.setTag(Integer.valueOf(3));
        positiveBtn = findViewById(R.id.bhn);
        positiveBtn.setTag(Integer.valueOf(2));

        ageAppropriateTips = findViewById(R.id.gq9);
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 106),
                        HexDecryptUtils.decrypt(new byte[]{}, 165) + SplashConfig.getConfig().getSplashMode());
        flag = SplashConfig.getConfig().getSplashMode();
        // Splash modes 1 to 3 pick the age image, and any other mode hides it. The click listener
        // is attached either way.
        switch (flag) {
            case 1:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.f0j));
                break;
            case 2:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.jij));
                break;
            case 3:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.o8x));
                break;
            default:
                ageAppropriateTips.setVisibility(View.GONE);
                break;
        }
        closeBtn.setOnClickListener(this);
        nagativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        ageAppropriateTips.setOnClickListener(this);

        // The skip button is shown only for statuses 4, 5 and 6, which includes an unset status
        // mapped to 6.
        int disableSkip = getAgreementFlag();
        if (disableSkip == 4 || disableSkip == 5 || disableSkip == 6) {
            nagativeBtn.setVisibility(View.VISIBLE);
        } else {
            nagativeBtn.setVisibility(View.GONE);
        }

        DeviceUtils.setImmersiveMode(this);
        Analytics2.trackSingle(Base64DecryptUtils.decrypt(new byte[]{}, 118));
    }


    /**
     * Consumes the back key so the screen can be left only through its buttons; other keys keep
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning false skips Activity's default touch handling, which can finish a floating
     * activity on an outside touch, so taps outside the panel never close it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
