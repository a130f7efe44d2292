/*
 * Exposes the game-facing SDK calls as static methods, each forwarding to the manager returned by
 * GameSdkManager.obtainSdk(). Two static listener fields are the shared state. initGameSdk
 * registers callbacks on the manager that pass plugin-ready and failure events first to native
 * methods and then to whichever game listener is set at that moment. Cancel and login results go
 * to the exit listener. Payment orders are built as a DisplayConfig from arguments or from JSON,
 * and order reports can also arrive as one delimited string.
 */
package com.selnonex;

import android.widget.Toast;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.t.sdk.ChannelSdk;

import app.lifecycle.bootstrap.AppContext;
import app.device.ThreadUtils;
import app.carrier.dialog.DisplayConfig;
import app.carrier.dialog.GameSdkManager;
import app.carrier.dialog.CarrierDetector;
import app.device.util.PrefsStore;

import java.util.HashMap;

public class GameSdk {
    /**
     * Target for cancel and login results; while it is null those callbacks are skipped.
     */
    public static GameSdkManager.ExitListener exitListener;

    /**
     * Target for plugin-ready and failure events, including the failure that notifyCancel creates;
     * it is read when each event fires, so it can be set before or after initGameSdk.
     */
    public static GameSdkManager.OrderListener gameListener;

    public static void setOrientation(int i) {
        GameSdkManager.obtainSdk().setDefaultPayType(i);
    }

    public static int getAppId() {
        return CarrierDetector.getCarrierType(AppContext.getInstance().getApplication());
    }

    public static int getMarketType2() {
        return GameSdkManager.obtainSdk().getMarketType();
    }

    public static int getDefaultPayType2() {
        return GameSdkManager.obtainSdk().getDefaultPayType();
    }

    /**
     * Tells the exit listener first, then reports the cancel to the game listener as a failure
     * whose mode is -1.
     */
    public static void notifyCancel() {
        GameSdkManager.ExitListener exitListener2 = exitListener;
        if (exitListener2 != null) {
            exitListener2.onCancel();
        }
        if (gameListener != null) {
            DisplayConfig displayConfig = new DisplayConfig();
            displayConfig.setMode(-1);
            gameListener.onFailed(displayConfig);
        }
    }

    public static void disposeSdk() {
        GameSdkManager.obtainSdk().showLoadingDialog();
    }

    public static void startSdkSession() {
        GameSdkManager.obtainSdk().dismissProgressDialog();
    }

    /**
     * Without an application in AppContext it returns at once, so none of the callbacks below are
     * installed.
     */
    public static void initGameSdk() {
        if (AppContext.getInstance().getApplication() == null) {
            return;
        }
        // Forward SDK callbacks to native code, then to the registered listener
        GameSdkManager.obtainSdk().setCertificationListener(new GameSdkManager.OrderListener() {
            @Override
            public void onPluginReady(ChannelSdk channelSdk) {
                // A null SDK name skips the native notice, but the game listener is still told the
                // plugin is ready.
                String sdkName = channelSdk.getSdkName();
                if (sdkName != null) {
                    GameSdk.WhrWFq(channelSdk.getSdkVersion(), sdkName);
                }
                GameSdkManager.OrderListener orderListener = GameSdk.gameListener;
                if (orderListener != null) {
                    orderListener.onPluginReady(channelSdk);
                }
            }

            @Override
            public void onFailed(DisplayConfig displayConfig) {
                // The native side gets the failure as a string map, while the listener gets the
                // original DisplayConfig.
                GameSdk.MuReYLMXxnXlh(DisplayConfig.toMap(displayConfig));
                GameSdkManager.OrderListener orderListener = GameSdk.gameListener;
                if (orderListener != null) {
                    orderListener.onFailed(displayConfig);
                }
            }
        });
        GameSdkManager.obtainSdk().setCertificationCallback(new Runnable() {
            @Override
            public void run() {
                // Native code is told each time the manager runs this callback.
                GameSdk.tqEOLh();
            }
        });
    }

    public static void sendUiEvent(final int i) {
        // Posts the call to the UI thread, so resolvePayType runs there whatever thread calls
        // this.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.obtainSdk().resolvePayType(i);
            }
        });
    }

    /** The game pays: pay id, price, pay type (the plugin's), description and the game's own data. */
    public static void startPay(int payId, int price, int payType, String desc, String cpParam) {
        // Arguments map onto DisplayConfig fields: payId to index, price to depth, payType to
        // level, desc to notes and cpParam to tag.
        DisplayConfig displayConfig = new DisplayConfig();
        displayConfig.setIndex(payId);
        displayConfig.setDepth(price);
        displayConfig.setLevel(payType);
        displayConfig.setNotes(desc);
        displayConfig.setTag(cpParam);
        GameSdkManager.obtainSdk().pay(displayConfig);
    }

    /** The same, given as a JSON object of the order's fields. */
    public static void startPayJson(String json) {
        // The JSON is first parsed into a string map, and the order is built from that map.
        GameSdkManager.obtainSdk().pay(new DisplayConfig(PrefsStore.parseStringMap(json)));
    }

    public static void reportPayment(String str, String str2, int i, String str3, String str4, String str5, int i2, int i3, String str6) {
        GameSdkManager.obtainSdk().notifyPluginOrder(str, str2, i, str3, str4, str5, i2, i3, str6);
    }

    public static void setGameListener(GameSdkManager.OrderListener orderListener) {
        gameListener = orderListener;
    }

    public static void setExitListener(GameSdkManager.ExitListener exitListener2) {
        exitListener = exitListener2;
    }

    public static boolean openMarketPage(String str) {
        return GameSdkManager.obtainSdk().openMarket(str);
    }

    public static boolean showAppraise() {
        return GameSdkManager.obtainSdk().openAppraise();
    }

    public static void setSoundEnabled(boolean z) {
        // Only true acts, setting certification state 1; false leaves the state unchanged.
        if (z) {
            GameSdkManager.obtainSdk().setCertificationState(1);
        }
    }

    public static void setPayType(int i) {
        GameSdkManager.obtainSdk().applyPayType(i);
    }

    public static void showExitGame() {
        GameSdkManager.obtainSdk().openExitGame();
    }

    public static void showMoreGame() {
        GameSdkManager.obtainSdk().openMoreGame();
    }

    public static boolean isExitGameAvailable() {
        return GameSdkManager.obtainSdk().isExitGame();
    }

    public static boolean isMoreGameAvailable() {
        return GameSdkManager.obtainSdk().isMoreGame();
    }

    public static void notifyLogin(HashMap<String, String> hashMap) {
        // The exit listener sees the result before the manager is notified, and both receive the
        // same DisplayConfig instance.
        DisplayConfig displayConfig = new DisplayConfig(hashMap);
        GameSdkManager.ExitListener exitListener2 = exitListener;
        if (exitListener2 != null) {
            exitListener2.onResult(displayConfig);
        }
        GameSdkManager.obtainSdk().notifyConfig(displayConfig);
    }

    // Splits the payment info into nine fields and reports them; malformed input is ignored
    public static void parsePaymentInfo(String str) {
        // Needs at least ten characters; the -1 limit keeps trailing empty fields, so a string
        // ending in the separator still counts its empty last field.
        if (str != null && str.length() > 9) {
            String[] split = str.split(Base64DecryptUtils.decrypt(new byte[0], 130), -1);
            // Fields past the ninth are ignored. Fields 2, 6 and 7 must parse as integers: nine
            // fields with "x" as the third throw NumberFormatException, which is swallowed, so
            // nothing is reported.
            if (split.length >= 9) {
                try {
                    reportPayment(split[0], split[1], Integer.parseInt(split[2]), split[3], split[4], split[5], Integer.parseInt(split[6]), Integer.parseInt(split[7]), split[8]);
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * Implemented in native code; calling any of these before the native library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void tqEOLh();

    public static native void MuReYLMXxnXlh(HashMap<String, String> hashMap);

    public static native void WhrWFq(int i, String str);

    public static native void nLjGG(int i, int i2, int i3, String str, String str2);

    public static native void hPiKqyyyJqrLUDQfQqu(String str);

    public static native void nLqGMjmzTKoMV(HashMap<String, String> hashMap);

    public static void showToast(final String str) {
        // Posts the toast to the UI thread so callers on any thread can use it; it uses the
        // context from AppContext.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getInstance().getContext(), str, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
