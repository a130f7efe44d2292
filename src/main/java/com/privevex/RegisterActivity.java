/*
 * A registration screen. onCreate finds the views, creates a Handler and calls bindListeners,
 * which attaches text watchers, button handlers and the clickable agreement links. Each watcher
 * cancels its pending Handler post and posts a new one 3000 ms later when its check fails, so
 * feedback appears only after typing pauses. The ID card watcher also stores its result in
 * pendingMessage, which attemptRegister reads later. Both buttons require the agreement checkbox,
 * and the real-name button leads to attemptRegister: that method validates the fields in order,
 * sends them through RequestSender and handles the status callback with further delayed posts.
 */
package com.privevex;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.app.mig.R;

import app.lifecycle.bootstrap.AppContext;
import app.notice.IdCardValidator;
import app.notice.RequestSender;
import app.notice.ToastActivity;
import app.util.singleton.Singleton;

public class RegisterActivity extends ToastActivity {
    /**
     * Log tag read by the username watcher through getTag.
     */
    public String tag = HexDecryptUtils.decrypt(new byte[]{}, 133);

    /**
     * These static helpers give the anonymous listeners below access to this activity's method and
     * fields.
     */
    public static void triggerRegister(RegisterActivity activity) {
        activity.attemptRegister();
    }

    public static String getTag(RegisterActivity activity) {
        return activity.tag;
    }

    public static EditText getPasswordEdit(RegisterActivity activity) {
        return activity.passwordEdit;
    }

    public static CheckBox getAgreeCheckBox(RegisterActivity activity) {
        return activity.agreeCheckBox;
    }

    public ImageView closeButton;
    public EditText usernameEdit;
    public EditText passwordEdit;
    public EditText confirmPasswordEdit;
    public EditText phoneEdit;
    public EditText idCardEdit;
    public ImageView realNameButton;
    public TextView agreementText;
    public CheckBox agreeCheckBox;

    /**
     * Makes two fixed character ranges of the agreement text tappable; each opens a document
     * through AppContext.
     */
    public final void setupAgreementLinks() {
        // Starts from the plain text already in the view, so any styling that text had is dropped.
        SpannableStringBuilder builder = new SpannableStringBuilder(
                agreementText.getText().toString());

        // Overriding updateDrawState only sets the colour, so the link is drawn red and
        // ClickableSpan's default underline is not applied.
        ClickableSpan span1 = new ClickableSpan() {
            public void onClick(View widget) {
                AppContext.getInstance().showUserAgreement();
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
            }
        };

        ClickableSpan span2 = new ClickableSpan() {
            public void onClick(View widget) {
                AppContext.getInstance().showPrivacyPolicy();
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
            }
        };

        // Covers characters 6 to 9 and 11 to 14, because the end index is exclusive. Flag 34 is
        // Spanned.SPAN_EXCLUSIVE_INCLUSIVE. The text needs at least 15 characters, or setSpan
        // throws IndexOutOfBoundsException.
        builder.setSpan(span1, 6, 10, 34);
        builder.setSpan(span2, 11, 15, 34);

        // Without LinkMovementMethod, taps on the text would never reach the spans' onClick.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(builder);
    }

    /**
     * Must run after onCreate has assigned every view field, because each listener is attached to
     * one of them.
     */
    public final void bindListeners() {
        usernameEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                String tag = RegisterActivity.getTag(RegisterActivity.this);
                Log.i(tag, Base64DecryptUtils.decrypt(new byte[]{}, 235) + s.toString().trim());
                // Cancelling first means only the latest edit can schedule the message, so a burst
                // of typing produces at most one delayed message.
                handler.removeCallbacks(showFirstMessage);
                // The message is scheduled only when the trimmed username lacks a required
                // substring, the same kind of test attemptRegister makes before sending.
                if (!s.toString().trim().contains(Base64DecryptUtils.decrypt(new byte[]{}, 186))) {
                    handler.postDelayed(showFirstMessage, 3000);
                }
            }
        });
        this.confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(showSecondMessage);
                // This compares the raw, untrimmed text of both fields, while attemptRegister
                // compares trimmed values.
                if (!getPasswordEdit(RegisterActivity.this).getText().toString().equals(s.toString())) {
                    handler.postDelayed(showSecondMessage, 3000);
                }
            }
        });
        this.idCardEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(showPendingMessage);
                // Keep the validation result; a non-OK result is shown after a pause in typing
                pendingMessage = IdCardValidator.validateIdCard(s.toString().trim());
                // The result is stored even when it passes, because attemptRegister later compares
                // pendingMessage against the passing value.
                if (!pendingMessage.equals(Base64DecryptUtils.decrypt(new byte[]{}, 246))) {
                    handler.postDelayed(showPendingMessage, 3000);
                }
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Fades the tapped view in from fully transparent over 300 ms.
                ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f).setDuration(300).start();
                // When the box is unchecked, a dialog that cannot be cancelled is shown. The
                // neutral button only dismisses it and leaves the screen open. The positive button
                // ticks the box and closes the screen.
                if (!getAgreeCheckBox(RegisterActivity.this).isChecked()) {
                    new AlertDialog.Builder(RegisterActivity.this)
                            .setTitle(Base64DecryptUtils.decrypt(new byte[]{}, 195))
                            .setMessage(HexDecryptUtils.decrypt(new byte[]{}, 92))
                            .setCancelable(false)
                    .setNeutralButton(HexDecryptUtils.decrypt(new byte[]{}, 66), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(Base64DecryptUtils.decrypt(new byte[]{}, 97), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getAgreeCheckBox(RegisterActivity.this).setChecked(true);
                            dialog.dismiss();
                            RegisterActivity.this.finish();
                        }
                    }).create().show();
                    // Returning here stops the finish below from closing the screen while the
                    // dialog is still up.
                    return;
                }
                RegisterActivity.this.finish();
            }
        });

        this.realNameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f).setDuration(300).start();
                // Same gate as the close button, but the positive button ticks the box and then
                // registers instead of closing.
                if (!getAgreeCheckBox(RegisterActivity.this).isChecked()) {
                    new AlertDialog.Builder(RegisterActivity.this)
                            .setTitle(HexDecryptUtils.decrypt(new byte[]{}, 130))
                            .setMessage(Base64DecryptUtils.decrypt(new byte[]{}, 166))
                            .setCancelable(false)
                    .setNeutralButton(Base64DecryptUtils.decrypt(new byte[]{}, 71),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    )
                    .setPositiveButton(HexDecryptUtils.decrypt(new byte[]{}, 124),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    getAgreeCheckBox(RegisterActivity.this).setChecked(true);
                                    dialog.dismiss();
                                    triggerRegister(RegisterActivity.this);
                                }
                            }).create().show();
                    return;
                }
                triggerRegister(RegisterActivity.this);
            }
        });
        // Called last so the links are set up after all other listeners.
        setupAgreementLinks();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gll);
        closeButton = (ImageView) findViewById(R.id.fje);
        usernameEdit = (EditText) findViewById(R.id.q17);
        passwordEdit = (EditText) findViewById(R.id.h0i);
        confirmPasswordEdit = (EditText) findViewById(R.id.n91);
        phoneEdit = (EditText) findViewById(R.id.jnm);
        idCardEdit = (EditText) findViewById(R.id.qcr);
        realNameButton = (ImageView) findViewById(R.id.tv_realname_register);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        agreeCheckBox = (CheckBox) findViewById(R.id.umo);
        // new Handler() binds to the Looper of the thread running onCreate. It must exist before
        // any watcher or registration callback posts to it.
        handler = new Handler();

        bindListeners();
    }

     /**
      * Checks run in a fixed order, and the first failure shows its toast and stops. For example,
      * an empty username with every other field empty yields only the username toast. The password
      * fields are compared only after all five fields are non-empty and the username check has
      * passed.
      */
     public final void attemptRegister() {
        String username = this.usernameEdit.getText().toString().trim();
        if (username.length() == 0) {
            showToast(Base64DecryptUtils.decrypt(new byte[]{}, 252));
        } else {
            String password = this.passwordEdit.getText().toString().trim();
            if (password.length() == 0) {
                showToast(Base64DecryptUtils.decrypt(new byte[]{}, 189));
            } else {
                String confirmPassword = this.confirmPasswordEdit.getText().toString().trim();
                if (confirmPassword.length() == 0) {
                    showToast(HexDecryptUtils.decrypt(new byte[]{}, 109));
                } else {
                    String phonenumber = this.phoneEdit.getText().toString().trim();
                    if (phonenumber.length() == 0) {
                        showToast(HexDecryptUtils.decrypt(new byte[]{}, 7));
                    } else {
                        String idcard = this.idCardEdit.getText().toString().trim();
                        if (idcard.length() == 0) {
                            showToast(HexDecryptUtils.decrypt(new byte[]{}, 91));
                        } else if (!username.contains(Base64DecryptUtils.decrypt(new byte[]{}, 96))) {
                            showToast(HexDecryptUtils.decrypt(new byte[]{}, 162));
                        } else if (!password.equals(confirmPassword)) {
                            showToast(Base64DecryptUtils.decrypt(new byte[]{}, 150));
                        } else if (!pendingMessage.equals(HexDecryptUtils.decrypt(new byte[]{}, 154))) {
                            showToast(pendingMessage);
                        } else {
                            // The progress dialog stays up until the callback dismisses it.
                            progressDialog = ProgressDialog.show(this, "",
                                    Base64DecryptUtils.decrypt(new byte[]{}, 228));
                            // The four trimmed values are passed through, and the outcome arrives
                            // in onStatus.
                            RequestSender.getInstance().sendWithParams(
                                    username, password, phonenumber, idcard,
                                    new RequestSender.StatusCallback() {
                                        public void onStatus(
                                                final int status, final String message, final int userId) {
                                            // Dismissed before branching, so the dialog closes on
                                            // both success and failure.
                                            progressDialog.dismiss();
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    // Status 0 counts as success: the toast appears 1000
                                                    // ms after the response, and another 1000 ms later
                                                    // the username is saved and the screen closes, about
                                                    // 2 s in total.
                                                    if (status == 0) {
                                                        showToast(HexDecryptUtils.decrypt(new byte[]{}, 219));
                                                        handler.postDelayed(new Runnable() {
                                                            public void run() {
                                                                Singleton.saveUsername(username);
                                                                RegisterActivity.this.finish();
                                                            }
                                                        }, 1000);
                                                    } else {
                                                        // Any non-zero status shows a fixed prefix followed
                                                        // by the message from the callback, and the screen
                                                        // stays open for another attempt.
                                                        showToast(Base64DecryptUtils.decrypt(new byte[]{}, 40) + message);
                                                    }
                                                }
                                            }, 1000);
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }
}
