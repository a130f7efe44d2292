/*
 * Tracks a running coin total per calendar month in SharedPreferences and checks requested amounts
 * against limits set by a stored level. When a limit is hit, it shows a modal message instead.
 * init must run first, because it creates prefs and seeds count, and every other method that
 * touches prefs fails with a NullPointerException without it. onRecord feeds amounts into the
 * total, and checkLimit reads it. When ServiceLocator.worker exists, its count replaces the local
 * one.
 */
package app.carrier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;
import com.srfjwe.RemoteConfig;

import app.device.util.DeviceInfoUtils;
import app.device.util.KvStore;
import app.device.util.LogUtils;
import app.device.ThreadUtils;
import app.lifecycle.bootstrap.AppContext;
import app.service.ServiceLocator;
import app.service.components.AuthHandler;
import app.splash.SplashConfig;

import java.util.Calendar;

public class UsageLimiter {

    /**
     * Stays null until init runs.
     */
    public SharedPreferences prefs = null;

    /**
     * -1 means not loaded yet: checkLimit reads the level from KvStore once and then keeps the
     * value.
     */
    public int level = -1;

    /**
     * The in-memory monthly total. init sets it from prefs, and it is overwritten with the
     * worker's count whenever that count can be read.
     */
    public int count = 0;

    // Shows a limit dialog and returns true when the amount exceeds what the current level allows.
    public boolean checkLimit(int allCoin) {
        // Checks run only when the remote value exists and differs, ignoring case, from a decoded
        // constant, or when ad mode is on. Otherwise the result is always false.
        String value = RemoteConfig.getValue(HexDecryptUtils.decrypt(new byte[]{}, 0xE0));
        if ((value != null
                && !value.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 0xBD)))
                || SplashConfig.getInstance().isHasAdMode()) {

            // The worker's count takes priority, and any failure leaves the current count in
            // place.
            try {
                final AuthHandler worker = ServiceLocator.worker;
                if (worker != null) {
                    count = worker.getCount();
                }
            } catch (final Throwable ignored) {
                // no-op
            }

            if (level == -1) {
                String flag = "";
                String defaultValue;
                // Which key the level comes from depends on whether another stored string is
                // empty. parseInt throws if the stored level is not numeric.
                if (TextUtils.isEmpty(KvStore
                        .getString(Base64DecryptUtils.decrypt(new byte[]{}, 0x18),
                                ""))) {
                    flag = HexDecryptUtils.decrypt(new byte[]{}, 0xC8);
                    defaultValue = HexDecryptUtils.decrypt(new byte[]{}, 0x6D);
                } else {
                    flag = Base64DecryptUtils.decrypt(new byte[]{}, 0x25);
                    defaultValue = Base64DecryptUtils.decrypt(new byte[]{}, 0x28);
                }

                level = Integer.parseInt(KvStore.getString(flag, defaultValue));
            }

            String logInfo =
                    HexDecryptUtils.decrypt(new byte[]{}, 0x40) + count +
                            HexDecryptUtils.decrypt(new byte[]{}, 0xF7) + level;
            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 0xC3), logInfo);

            String text;
            // Levels below 8 always show a message and block. Levels 8 to 15 block a single amount
            // above 5000 or a total above 20000. Levels 16 to 17 use 10000 and 40000. Levels 18
            // and up are never blocked.
            if (level < 0) {
                text = HexDecryptUtils.decrypt(new byte[]{}, 0x59);
            } else if (level < 8) {
                text = HexDecryptUtils.decrypt(new byte[]{}, 0xAF);
            } else if (level < 16) {
                if (allCoin > 5000 || count + allCoin > 20000) {
                    // The remaining allowance is clamped at 0 and shown divided by 100. For
                    // example, count 19000 with allCoin 1500 gives a total of 20500, which is over
                    // 20000, so leftVal is 1000 and the message shows 10.0.
                    int leftVal = 20000 - count;
                    if (leftVal < 0) {
                        leftVal = 0;
                    }

                    text = HexDecryptUtils.decrypt(new byte[]{}, 0x1C) + leftVal / 100.f +
                            HexDecryptUtils.decrypt(new byte[]{}, 0xFB);
                } else {
                    return false;
                }
            } else if (level < 18) {
                if (allCoin > 10000 || count + allCoin > 40000) {
                    int leftVal = 40000 - count;
                    if (leftVal < 0) {
                        leftVal = 0;
                    }

                    text = Base64DecryptUtils.decrypt(new byte[]{}, 0x00) + leftVal / 100.f +
                            HexDecryptUtils.decrypt(new byte[]{}, 0x4A);
                } else {
                    return false;
                }
            } else {
                return false;
            }

            final String tt = text;
            // The dialog is only posted to the UI thread, so true comes back before it appears.
            showDialog(tt);
            return true;
        }
        return false;
    }

    /**
     * Reads a second cumulative counter, kept apart from count, that defaults to 0.
     */
    public int getStoredCount() {
        return prefs.getInt(
                Base64DecryptUtils.decrypt(new byte[]{}, 0x0C), 0);
    }

    /**
     * Runs on the UI thread and uses the current activity from AppContext both as the dialog host
     * and for the screen size.
     */
    public final void showDialog(final String msg) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog =
                        new Dialog(AppContext.getInstance().getActivity(), R.style.pfj);
                dialog.setCancelable(true);// 是否能够使用返回键取消，在外部点击也无法关闭dialog，还是要看setCanceledOnTouchOutside的设置。
                dialog.setCanceledOnTouchOutside(false);// 点击dialog外部是否取消
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setBackgroundDrawable(null);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    if (lp != null) {
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度wrap_content
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;// 宽度
                        lp.gravity = Gravity.CENTER;
                    }

                    dialogWindow.setAttributes(lp);
                }

                LinearLayout dialogView = (LinearLayout) LayoutInflater
                        .from(AppContext.getInstance().getActivity())
                        .inflate(R.layout.uee, null);
                final TextView textview = dialogView.findViewById(R.id.tv_content);
                final TextView tv_OK = dialogView.findViewById(R.id.tv_OK);

                int width = DeviceInfoUtils.getScreenSize(AppContext.getInstance().getActivity())
                        .getWidth();// 获取屏幕宽度
                // The content is four fifths of the screen width wide: a 1080-pixel screen gives
                // 864.
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(width * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.setContentView(dialogView, params);

                tv_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                textview.setText(msg);
                dialog.show();
            }
        });
    }

    /**
     * Adds coin to count, stores the new count under one key, and adds coin to the separate
     * counter read by getStoredCount. The two writes go through separate editors.
     */
    public void addCount(int coin) {
        count += coin;
        this.prefs.edit().putInt(HexDecryptUtils.decrypt(new byte[]{}, 0xF4), getCount()).apply();
        this.prefs.edit().putInt(
                Base64DecryptUtils.decrypt(new byte[]{}, 0x6A),
                getStoredCount() + coin).apply();
    }

    public int getCount() {
        return count;
    }

    // Adds the reward to the monthly count when the mode is 0.
    public void onRecord(DisplayConfig info) {
        // Resetting first makes a month rollover clear count before this reward is added.
        resetIfNewMonth();
        final int mode = info.getMode();
        final int reward = info.getDepth();
        // Only mode 0 counts toward the total. Any other mode changes nothing.
        if (mode == 0) {
            addCount(reward);
            prefs.edit()
                    .putLong(HexDecryptUtils.decrypt(new byte[]{}, 0x56), System.currentTimeMillis())
                    .apply();
            try {
                final AuthHandler worker = ServiceLocator.worker;
                if (worker != null) {
                    worker.addCount(reward);
                    // After the worker records the reward, its total replaces the local count. If
                    // it throws, the local count from addCount stays.
                    count = ServiceLocator.worker.getCount();
                }
            } catch (Throwable ignored) {
                // no-op
            }
        }
    }

    public void resetIfNewMonth() {
        Calendar c = Calendar.getInstance();
        long cMills = System.currentTimeMillis();
        c.setTimeInMillis(cMills);
        // Uses year*12+month as a month index, so December of year Y (12Y+11) and January of Y+1
        // (12Y+12) count as different months.
        int mCurrentMonth = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);

        // When no time is stored, the default is the current time, so the month matches and
        // nothing is reset.
        long lastMills = prefs.getLong(
                Base64DecryptUtils.decrypt(new byte[]{}, 0x9F), cMills);
        c.setTimeInMillis(lastMills);
        int lastMonth = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
        // A month change zeroes count in memory and writes 0 under a decoded key.
        if (mCurrentMonth != lastMonth) {
            prefs.edit().putInt(
                    HexDecryptUtils.decrypt(new byte[]{}, 0x5C), 0).apply();
            count = 0;
        }
    }

    /**
     * Opens private SharedPreferences named storageName through the SDK's application context,
     * loads count, and then applies the monthly reset.
     */
    public void init(String storageName) {
        prefs = GameSdkManager.obtainSdk().getApplication().getApplicationContext()
                .getSharedPreferences(storageName, Context.MODE_PRIVATE);
        count = prefs.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 0xD8), 0);

        resetIfNewMonth();
    }
}
