/*
 * Implements payment channel 2, which offers the player a choice between two other channel
 * plugins, numbers 11 and 10, or routes straight to whichever one is running. isAvailable
 * initializes the channel once and registers it with GameSdkManager. startPayment then calls
 * createDialog to build the popup and bindSubChannel11 and bindSubChannel10 to wire its positive
 * and negative buttons. It shows the dialog, pays directly through GameSdk, or reports failure,
 * depending on how many sub-channels bound. Each button handler calls OrderPayManager.orderPay and
 * then reads that manager's shared order temp info to build an analytics event, so orderPay must
 * come first.
 */
package com.pay.channel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talmetec.dispatch.AnalyticsDispatcher;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;
import com.t.sdk.ChannelSdk;
import com.selnonex.GameSdk;

import app.carrier.dialog.DisplayConfig;
import app.carrier.dialog.GameSdkManager;
import app.carrier.dialog.OrderPayManager;
import app.carrier.dialog.PopupDialog;
import app.device.util.LogUtils;
import app.device.util.PrefsStore;
import app.lifecycle.bootstrap.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as channel 2; the sub-channels it delegates to are looked up by the ids 11 and 10 through
 * GameSdkManager.findPlugin.
 */
public class PayDialogChannel extends ChannelSdk {
    @Override
    public int getSdkVersion() {
        // Returns a fixed version number, 13, that does not depend on any state.
        return 13;
    }

    @Override
    public int getChannelId() {
        // Returns channel id 2; the sub-channels are reached with findPlugin(11) and
        // findPlugin(10), not through this id.
        return 2;
    }

    @Override
    public boolean isAvailable(Context ctx) {
        // An already running channel returns true at once, so initWithDefaults, notifyPlugin and
        // start run only while the channel is not yet running.
        if (isRunning()) return true;
        // notifyPlugin is called before start, so the manager is told about this channel before it
        // is started; when initWithDefaults fails, nothing is registered or started and the method
        // returns false.
        if (initWithDefaults(ctx)) {
            GameSdkManager.obtainSdk().notifyPlugin(this);
            start();
            return true;
        }
        return false;
    }

    @Override
    public void startPayment(Activity act, final DisplayConfig cfg) {
        // When the channel is not running, the caller's config is marked with mode -2 and handed
        // back through onEventReceived; this is the same result the final else branch gives when
        // neither sub-channel binds.
        if (!isRunning()) {
            cfg.setMode(-2);
            onEventReceived(cfg);
            return;
        }

        // createDialog returns null when the dialog has no window; the bind methods below attach
        // their button listeners to whatever it returns.
        final PopupDialog dialog = createDialog(cfg);

        // Both results are stored before they are tested, so both bind methods always run, and
        // both plugins receive their dismiss callbacks even when only one of them binds.
        boolean h11 = bindSubChannel11(dialog, cfg);
        boolean h10 = bindSubChannel10(dialog, cfg);

        // With both sub-channels running, the player chooses: the positive button pays through
        // plugin 11 and the negative button pays through plugin 10.
        if (h11 && h10) {
            dialog.show();
            // The analytics event is sent only when the order temp info is non-null and non-empty;
            // otherwise the dialog is simply shown.
            HashMap<String, String> orderInfo = OrderPayManager.getInstance().getOrderTempInfo();
            if (orderInfo!=null && !orderInfo.isEmpty()) {
                HashMap<String, Object> updateParams = new HashMap<String, Object>();
                // The event map starts with two values from az, then five order fields copied
                // across under separate keys.
                String firstTrackingValue = az.usqMLhOfmfDTwW();
                updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 222), firstTrackingValue);
                String secondTrackingValue = az.uqkLyHI();
                updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 232), secondTrackingValue);
                Object firstOrderValue = orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 219));
                updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 79), firstOrderValue);
                Object secondOrderValue = orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 244));
                updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 47), secondOrderValue);
                Object thirdOrderValue=orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 190));
                updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 97),thirdOrderValue);
                Object fourthOrderValue=orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 124));
                updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 110),fourthOrderValue);
                Object fifthOrderValue=orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 179));
                updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 119),fifthOrderValue);
                // Extra parameters stored as one serialized string are parsed and merged last, so
                // putAll overwrites any earlier entry with the same key.
                String serializedParams = orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 156));
                if (null != serializedParams && serializedParams.length() > 0) {
                    try {
                        Map<String, String> map = PrefsStore.parseStringMap(serializedParams);
                        updateParams.putAll(map);
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(HexDecryptUtils.decrypt(new byte[]{}, 85));
                        sb.append(e.toString());
                        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 254), sb.toString());
                    }
                }
                // The event goes out with the application context from AppContext, not with the
                // Activity passed to startPayment.
                AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(),
                        Base64DecryptUtils.decrypt(new byte[]{}, 229), updateParams);
            }
        } else if (h11 || h10) {
            // only one sub-channel is available, pay through it directly
            int ch = h11 ? 11 : 10;
            // Exactly one flag is true here, since the both-true case was handled above: if only
            // h11 is true, ch becomes 11, and if only h10 is true, ch becomes 10. The dialog built
            // above is not shown on this path, and the payment uses the caller's cfg fields
            // directly.
            GameSdk.startPay(cfg.getIndex(),cfg.getDepth(),ch,cfg.getNotes(),cfg.getTag());
        } else {
            // Neither plugin 11 nor plugin 10 was found running, so the caller gets the same mode
            // -2 result as when this channel itself is not running.
            cfg.setMode(-2);
            onEventReceived(cfg);
        }
    }

    /**
     * Builds the popup from the config's depth and title, wires a close control, and sets the
     * config's progress. The caller must check for a null return before showing the dialog.
     */
    public final PopupDialog createDialog(final DisplayConfig config) {
        final PopupDialog dialog = new PopupDialog(AppContext.getInstance().getContext(), config.getDepth(), config.getTitle());
        // setCancelable(false) stops the back key from dismissing the dialog, so the close control
        // and the sub-channel callbacks are the only dismiss paths shown here.
        dialog.setCancelable(false);
        dialog.setTitle(Base64DecryptUtils.decrypt(new byte[]{}, 207));
        // Without a window no views can be looked up, so the method gives up and returns null
        // before any listener is attached.
        if (null == dialog.getWindow()) return null;
        Window dialogWindow = dialog.getWindow();
        final Resources res = AppContext.getInstance().getContext().getResources();
        String pkgName = az.dkMIHSwzeqGScu();
        // The close control is looked up by a resource name resolved at runtime with
        // Resources.getIdentifier in the package returned by az, not by a compile-time R id.
        ImageButton btnClose = (ImageButton) dialogWindow.findViewById(
                res.getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 229), Base64DecryptUtils.decrypt(new byte[]{}, 122), pkgName));
        // When no ImageButton is found, the else branch retries with a second resource name and
        // treats the view as a plain ImageView.
        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close handler first reports an analytics event, if order temp info
                    // exists, and then always reports mode 2 and dismisses the dialog.
                    HashMap<String,String> orderInfo=OrderPayManager.getInstance().getOrderTempInfo();
                    if (orderInfo!=null && !orderInfo.isEmpty()){
                        HashMap<String, Object> updateParams = new HashMap<String, Object>();
                        String firstTrackingValue = az.usqMLhOfmfDTwW();
                        updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 216), firstTrackingValue);
                        String secondTrackingValue = az.uqkLyHI();
                        updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 145), secondTrackingValue);
                        Object firstOrderValue = orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 189));
                        updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 92), firstOrderValue);
                        Object secondOrderValue = orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 246));
                        updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 56), secondOrderValue);
                        Object thirdOrderValue = orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 55));
                        updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 71), thirdOrderValue);
                        Object fourthOrderValue=orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 174));
                        updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 13),fourthOrderValue);
                        Object fifthOrderValue=orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 224));
                        updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 193),fifthOrderValue);
                        // This handler copies six order fields, one more than startPayment copies
                        // before merging the serialized extras.
                        Object sixthOrderValue=orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 57));
                        updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 216),sixthOrderValue);
                        String serializedParams=orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 93));
                        if (null != serializedParams && serializedParams.length() > 0) {
                            try {
                                Map<String, String> map = PrefsStore.parseStringMap(serializedParams);
                                updateParams.putAll(map);
                            } catch (Exception e) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(HexDecryptUtils.decrypt(new byte[]{}, 224));
                                sb.append(e.toString());
                                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 43), sb.toString());
                            }
                        }
                        //上报
                        AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(),
                                HexDecryptUtils.decrypt(new byte[]{}, 106), updateParams);
                    }
                    // Closing sets mode 2 on the caller's config, not on a copy, and passes it to
                    // onEventReceived; the dialog is dismissed only after the result has been
                    // delivered.
                    config.setMode(2);
                    onEventReceived(config);
                    dialog.dismiss();
                }
            });
        } else {
            // The window and resources are fetched again into new locals; they refer to the same
            // dialog and context as the ones above.
            Window mDialogWindow = dialog.getWindow();
            final Resources mRes = AppContext.getInstance().getContext().getResources();
            String packageName = az.dkMIHSwzeqGScu();
            ImageView mBtnClose = (ImageView) mDialogWindow.findViewById(mRes.getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 82), HexDecryptUtils.decrypt(new byte[]{}, 219), packageName));
            // This debug log is written whenever the fallback lookup runs, even if it then finds
            // no view.
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 85), HexDecryptUtils.decrypt(new byte[]{}, 254));
            if (mBtnClose != null) {
                mBtnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This click handler matches the ImageButton one: it logs, may send an
                        // analytics event, then reports mode 2 and dismisses.
                        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 192), HexDecryptUtils.decrypt(new byte[]{}, 34));
                        HashMap<String, String> orderInfo = OrderPayManager.getInstance().getOrderTempInfo();
                        if (orderInfo != null && !orderInfo.isEmpty()) {
                            HashMap<String, Object> updateParams = new HashMap<String, Object>();
                            String firstTrackingValue = az.usqMLhOfmfDTwW();
                            updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 9), firstTrackingValue);
                            String secondTrackingValue = az.uqkLyHI();
                            updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 183), secondTrackingValue);
                            Object firstOrderValue = orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 83));
                            updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 170), firstOrderValue);
                            Object secondOrderValue = orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 208));
                            updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 217), secondOrderValue);
                            Object thirdOrderValue = orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 189));
                            updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 150), thirdOrderValue);
                            Object fourthOrderValue=orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 253));
                            updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 249),fourthOrderValue);
                            Object fifthOrderValue=orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 8));
                            updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 49),fifthOrderValue);
                            Object sixthOrderValue=orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 119));
                            updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 169),sixthOrderValue);

                            // The serialized extras, when present and parseable, are merged after
                            // the six copied fields and override entries that share a key.
                            String serializedParams = orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 9));
                            if (null != serializedParams && serializedParams.length() > 0) {
                                try {
                                    Map<String, String> map = PrefsStore.parseStringMap(serializedParams);
                                    updateParams.putAll(map);
                                } catch (Exception e) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 69));
                                    sb.append(e.toString());
                                    LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 155), sb.toString());
                                }
                            }
                            //上报事件
                            AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(),
                                    HexDecryptUtils.decrypt(new byte[]{}, 65), updateParams);
                        }
                        // The same mode 2 result is delivered here as in the ImageButton handler,
                        // so either close control gives the caller the same outcome.
                        config.setMode(2);
                        onEventReceived(config);
                        dialog.dismiss();
                    }
                });
            }
        }
        // The progress is applied on every path that reaches here, including when neither close
        // view was found and no close listener was set.
        dialog.setProgress(config.getProgress());
        return dialog;
    }

    /**
     * Wires the positive button to plugin 11 only when findPlugin(11) returns a plugin that
     * reports isRunning. Returning false leaves the button without a listener.
     */
    public final boolean bindSubChannel11(final PopupDialog dialog, DisplayConfig config) {
        ChannelSdk direct11 = GameSdkManager.obtainSdk().findPlugin(11);
        if (direct11 != null && direct11.isRunning()) {
            // Any result that plugin 11 reports dismisses this dialog; the callback ignores the
            // config it receives.
            direct11.setCallback(new ChannelSdk.ResultCallback() {
                @Override
                public void onResult(DisplayConfig cfg) {
                    if (dialog != null) dialog.dismiss();
                }
            });
            // The config is rebuilt from its map form into a separate object, so setting revision
            // 2 and level 11 changes only cfg and not the caller's config.
            HashMap<String, String> rawMap = DisplayConfig.toMap(config);
            final DisplayConfig cfg = new DisplayConfig(rawMap);
            cfg.setRevision(2);
            cfg.setLevel(11);

            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order map takes index, depth, level, notes and tag from the copy but the
                    // title from the original config, which the copy leaves unchanged.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 191), cfg.getIndex());
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 28), cfg.getDepth());
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 138), config.getTitle());
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 239), cfg.getLevel());
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 152), cfg.getNotes());
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 80), cfg.getTag());
                    HashMap<String, String> extra = cfg.getExtras();
                    // Extras are copied after the fixed fields, so an extra whose key matches a
                    // fixed entry replaces it in the order map.
                    if (extra != null && !extra.isEmpty()) {
                        for (String key : extra.keySet()) {
                            map.put(key, extra.get(key));
                        }
                    }
                    // orderPay runs before getOrderTempInfo, so the analytics event reads whatever
                    // temp info is present after this order has been placed.
                    OrderPayManager.getInstance().orderPay(map);
                    HashMap<String,String> orderInfo=OrderPayManager.getInstance().getOrderTempInfo();
                    if (orderInfo!=null && !orderInfo.isEmpty()){
                        HashMap<String, Object> updateParams = new HashMap<String, Object>();
                        String firstTrackingValue = az.usqMLhOfmfDTwW();
                        updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 63), firstTrackingValue);
                        String secondTrackingValue = az.uqkLyHI();
                        updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 162), secondTrackingValue);
                        Object firstOrderValue = orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 2));
                        updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 28), firstOrderValue);
                        Object secondOrderValue = orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 79));
                        updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 178), secondOrderValue);
                        Object thirdOrderValue=orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 3));
                        updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 25),thirdOrderValue);
                        Object fourthOrderValue=orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 55));
                        updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 67),fourthOrderValue);
                        Object fifthOrderValue=orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 29));
                        updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 122),fifthOrderValue);
                        // Adds the sub-channel number as the string "11", so the event records
                        // which button the player used.
                        String channelId= String.valueOf(11);
                        updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 40),channelId);
                        String serializedParams = orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 193));
                        if (null != serializedParams && serializedParams.length() > 0) {
                            try {
                                // The local is named map4 to avoid clashing with the order map
                                // declared above in the same handler.
                                Map<String, String> map4 = PrefsStore.parseStringMap(serializedParams);
                                updateParams.putAll(map4);
                            } catch (Exception e) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 87));
                                sb.append(e.toString());
                                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 147), sb.toString());
                            }
                        }
                        // As elsewhere, a failure to parse the extras drops only those extras; the
                        // event is still dispatched.
                        AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(),
                                Base64DecryptUtils.decrypt(new byte[]{}, 38), updateParams);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Mirrors bindSubChannel11 for plugin 10, but wires the negative button and tags the order and
     * event with 10 instead of 11.
     */
    public final boolean bindSubChannel10(final PopupDialog dialog, DisplayConfig config) {
        ChannelSdk direct10 = GameSdkManager.obtainSdk().findPlugin(10);
        if (direct10 != null && direct10.isRunning()) {
            // Plugin 10's result callback also just dismisses the shared dialog, so a result from
            // either plugin closes the popup.
            direct10.setCallback(new ChannelSdk.ResultCallback() {
                @Override
                public void onResult(DisplayConfig cfg) {
                    if (dialog != null) dialog.dismiss();
                }
            });

            // Because a fresh copy is used, the caller's config keeps its own revision and level
            // while this copy carries revision 2 and level 10.
            HashMap<String, String> rawMap = DisplayConfig.toMap(config);
            final DisplayConfig cfg = new DisplayConfig(rawMap);
            cfg.setRevision(2);
            cfg.setLevel(10);

            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title again comes from the original config; every other fixed field
                    // comes from the level-10 copy.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 53), cfg.getIndex());
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 52), cfg.getDepth());
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 134), config.getTitle());
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 80), cfg.getLevel());
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 177), cfg.getNotes());
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 103), cfg.getTag());
                    HashMap<String, String> extra = cfg.getExtras();
                    if (extra != null && !extra.isEmpty()) {
                        for (String key : extra.keySet()) {
                            map.put(key, extra.get(key));
                        }
                    }
                    // The order is placed before the temp info is read, so the event fields come
                    // from the state after this orderPay call.
                    OrderPayManager.getInstance().orderPay(map);
                    HashMap<String, String> orderInfo = OrderPayManager.getInstance().getOrderTempInfo();
                    if (orderInfo != null && !orderInfo.isEmpty()) {
                        HashMap<String, Object> updateParams = new HashMap<String, Object>();
                        String firstTrackingValue = az.usqMLhOfmfDTwW();
                        updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 190), firstTrackingValue);
                        String secondTrackingValue = az.uqkLyHI();
                        updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 92), secondTrackingValue);
                        Object firstOrderValue = orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 112));
                        updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 157), firstOrderValue);
                        Object secondOrderValue = orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 96));
                        updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 36), secondOrderValue);
                        Object thirdOrderValue=orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 155));
                        updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 41),thirdOrderValue);
                        Object fourthOrderValue=orderInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 241));
                        updateParams.put(HexDecryptUtils.decrypt(new byte[]{}, 247),fourthOrderValue);
                        Object fifthOrderValue=orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 48));
                        updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 83),fifthOrderValue);
                        // String.valueOf(10) yields "10", which marks this event as coming from
                        // the negative-button path.
                        String channelId= String.valueOf(10);
                        updateParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 49),channelId);
                        String serializedParams = orderInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 166));
                        if (null != serializedParams && serializedParams.length() > 0) {
                            try {
                                // The local is named map1 so it does not collide with the order
                                // map named map in the same listener.
                                Map<String, String> map1 = PrefsStore.parseStringMap(serializedParams);
                                updateParams.putAll(map1);
                            } catch (Exception e) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(HexDecryptUtils.decrypt(new byte[]{}, 225));
                                sb.append(e.toString());
                                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 147), sb.toString());
                            }
                        }
                        AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(),
                                HexDecryptUtils.decrypt(new byte[]{}, 44), updateParams);
                    }

                }
            });
            // Returning true tells startPayment that plugin 10 is running and the negative button
            // is now wired to it.
            return true;
        }
        return false;
    }

    @Override
    public String getAppKey() {
        // The key is produced by HexDecryptUtils each time the method is called; nothing is cached
        // in a field.
        return HexDecryptUtils.decrypt(new byte[]{}, 129);
    }
}
