/*
 * Screen that collects an account, a new password, its confirmation and an ID card number, then
 * sends them through RequestSender. Text watchers show hints without blocking input: each edit
 * cancels its pending hint runnable and, if the value fails a check, schedules it again 3000 ms
 * later. submitForm runs its checks in a fixed order and stops at the first failure. On a passing
 * form it shows a progress dialog and waits for a status callback, which closes the dialog and
 * either finishes after a delay or reports the error. The handler, the hint runnables,
 * validationResult, progressDialog and listener are inherited fields.
 */
package com.syvonia;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;

import app.notice.IdCardValidator;
import app.notice.RequestSender;
import app.notice.ToastActivity;

public class PasswordResetActivity extends ToastActivity {
    public EditText accountInput, passwordInput, confirmPasswordInput, codeInput;
    public ImageView backButton, submitButton;
    public String logTag = Base64DecryptUtils.decrypt(new byte[] {}, 246);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmg);

        backButton = findViewById(R.id.fje);
        accountInput = findViewById(R.id.q17);
        passwordInput = findViewById(R.id.h0i);
        confirmPasswordInput = findViewById(R.id.n91);
        codeInput = findViewById(R.id.qcr);
        submitButton = findViewById(R.id.tv_realname_login);
        // The handler is created before setupListeners because the watchers and the request
        // callback post through it.
        handler = new Handler();

        setupListeners();
    }

    public final void setupListeners() {
        // 账号输入监听
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(logTag, Base64DecryptUtils.decrypt(new byte[] {}, 35) + s.toString().trim());
                // Cancelling before scheduling restarts the countdown on every edit; for
                // keystrokes at 0, 1 and 2 s, the hint appears only at 5 s.
                handler.removeCallbacks(showFirstMessage);
                // A hint is scheduled only when the trimmed text lacks the fixed substring; valid
                // text just cancels the pending hint.
                if (!s.toString().trim().contains(HexDecryptUtils.decrypt(new byte[] {}, 20))) {
                    handler.postDelayed(showFirstMessage, 3000);
                }
            }
        });

        // 确认密码监听
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(showSecondMessage);
                // Only edits to the confirmation field trigger this check, and it compares
                // untrimmed text, while submitForm compares trimmed values.
                if (!passwordInput.getText().toString().equals(s.toString())) {
                    handler.postDelayed(showSecondMessage, 3000);
                }
            }
        });

        // 身份证号监听
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(showPendingMessage);
                // The result is stored so that submitForm reuses it rather than validating again.
                validationResult = IdCardValidator.validateIdCard(s.toString().trim());
                if (!validationResult.equals(Base64DecryptUtils.decrypt(new byte[] {}, 125))) {
                    handler.postDelayed(showPendingMessage, 3000);
                }
            }
        });

        // 返回按钮
        backButton.setOnClickListener(v -> {
            // The 300 ms fade from 0 to 1 is started and finish() is called at once, without
            // waiting for it to end.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
            alpha.setDuration(300);
            alpha.start();
            finish();
        });

        // 提交按钮
        submitButton.setOnClickListener(v -> {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
            alpha.setDuration(300);
            alpha.start();
            submitForm();
        });
    }

    /**
     * Checks run in order: four non-empty fields, the account substring, matching passwords, then
     * the stored ID result. The first failure shows its own toast and returns, so at most one
     * message appears and no request is sent.
     */
    public final void submitForm() {
        String account = accountInput.getText().toString().trim();
        if (account.length() == 0) {
            showToast(Base64DecryptUtils.decrypt(new byte[] {}, 39));
            return;
        }

        String password = passwordInput.getText().toString().trim();
        if (password.length() == 0) {
            showToast(Base64DecryptUtils.decrypt(new byte[] {}, 31));
            return;
        }

        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (confirmPassword.length() == 0) {
            showToast(Base64DecryptUtils.decrypt(new byte[] {}, 152));
            return;
        }

        String code = codeInput.getText().toString().trim();
        if (code.length() == 0) {
            showToast(Base64DecryptUtils.decrypt(new byte[] {}, 113));
            return;
        }

        if (!account.contains(HexDecryptUtils.decrypt(new byte[] {}, 18))) {
            showToast(HexDecryptUtils.decrypt(new byte[] {}, 59));
            return;
        }

        if (!password.equals(confirmPassword)) {
            showToast(HexDecryptUtils.decrypt(new byte[] {}, 80));
            return;
        }

        if (!validationResult.equals(Base64DecryptUtils.decrypt(new byte[] {}, 120))) {
            // The validator's own result string is shown as the error text.
            showToast(validationResult);
            return;
        }

        // 显示加载进度框
        progressDialog = ProgressDialog.show(this, "",
                HexDecryptUtils.decrypt(new byte[] {}, 228));

        // 发送请求
        RequestSender.getInstance().sendWithExtra(
                account,
                password,
                code,
                new RequestSender.StatusCallback() {
                    @Override
                    public void onStatus(final int status, final String message, final int extra) {
                        // Handler() was created in onCreate on the main thread, so posting moves
                        // dialog and toast work onto that thread whatever thread the callback
                        // uses.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // Status 0 takes the success path; any other status shows a toast
                                // with the server message appended.
                                if (status == 0) {
                                    showToast(HexDecryptUtils.decrypt(new byte[] {}, 73));
                                    // The account is saved and the screen is closed only after
                                    // 1000 ms, using the trimmed account captured above.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.saveAccount(account);
                                            finish();
                                        }
                                    }, 1000);
                                } else {
                                    showToast(Base64DecryptUtils.decrypt(new byte[] {}, 132) + message);
                                }
                            }
                        });
                    }
                }
        );
    }
}
