/*
 * Base activity for the account forms. It holds a Handler and a progress dialog slot for
 * subclasses, plus three prebuilt runnables that each show a short toast: a fixed hint string, or
 * a validation message. A static, replaceable AccountListener decides where a logged-in account
 * name is stored; by default it goes to Singleton.saveUsername.
 */
package app.notice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ex.sqdzz.mig.R;

import app.util.singleton.Singleton;

/**
 * 账号表单页（实名注册、实名登录）的基类：输入停顿后延时显示的提示、进度框和提示消息。
 * 子类在onCreate中创建handler，并把身份证号的校验结果写入pendingMessage或validationResult。
 */
public class ToastActivity extends Activity {

    /**
     * 登录成功后接收账号的一方，默认记下用户名
     */
    public interface AccountListener {
        void saveAccount(String account);
    }

    /**
     * Not final, so other code can swap in its own listener in place of this default.
     */
    public static AccountListener listener = new AccountListener() {
        @Override
        public void saveAccount(String account) {
            Singleton.saveUsername(account);
        }
    };

    /**
     * Stays null in this class. Posting any of the runnables needs a subclass to create it first.
     */
    public Handler handler;
    public ProgressDialog progressDialog;
    /**
     * Both start empty rather than null, so showPendingMessage passes an empty string, not null,
     * when neither was set.
     */
    public String pendingMessage = "";
    public String validationResult = "";

    /**
     * 用户名格式不对
     */
    public final Runnable showFirstMessage = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.account_user_hint));
        }
    };

    /**
     * 两次密码不一致
     */
    public final Runnable showSecondMessage = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.account_password_hint));
        }
    };

    /**
     * 身份证号的校验结果
     */
    public final Runnable showPendingMessage = new Runnable() {
        @Override
        public void run() {
            // pendingMessage wins when it is non-empty. Otherwise validationResult is shown, even
            // if that is empty too.
            showToast(TextUtils.isEmpty(pendingMessage) ? validationResult : pendingMessage);
        }
    };

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
