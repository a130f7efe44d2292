/*
 * Turns a JSON configuration string into popup items and shows them one at a time as modal dialogs
 * over the current activity, highest id first. processResponse drives the sequence: it parses
 * once, takes the highest remaining id off the queue, and removes that item from the map. On the
 * UI thread it then checks counters saved in preferences against the item's display rule, and
 * either shows the dialog after a delay or recurses to the next id. A dialog's button either exits
 * the app or calls processResponse again. All state lives in the singleton's fields, so the queue,
 * map and parse flag carry across calls.
 */
package app.launch.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;

import app.lifecycle.bootstrap.AppContext;
import app.service.ServiceLocator;
import app.service.components.AnalyticsService;
import app.device.util.MainHandler;
import app.device.util.LogUtils;
import app.device.util.PrefsStore;
import app.device.ThreadUtils;
import app.splash.SplashConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupManager {

    /**
     * Created on the first getInstance call and reused afterwards, so the queue and parse flag
     * survive between processResponse calls.
     */
    public static PopupManager instance;

    /**
     * Used both as the log tag and, through getTag, as the preference group that holds each item's
     * display counters.
     */
    public static String TAG = HexDecryptUtils.decrypt(new byte[]{}, 7);

    public TextView contentView;
    public TextView titleView;
    public Dialog dialog;
    /**
     * Keyed by item key; put overwrites, so with duplicate keys only the last item survives while
     * idList still gets every id.
     */
    public HashMap<String, PopupItem> items = new HashMap<>();
    public Object[] itemIds;
    /**
     * Queue of ids not yet taken, kept in descending order; index 0 is the next item to consider.
     */
    public Integer[] sortedIds = new Integer[0];
    /**
     * Filled in parse order by parseItems, then rebuilt from sortedIds on each processResponse
     * call.
     */
    public List<Integer> idList = new ArrayList<>();

    public Button actionButton;
    /**
     * Set by processResponse; the delayed runnables read this field when they run rather than a
     * captured copy.
     */
    public PopupItem currentItem;
    /**
     * Becomes true after the first parseItems call even if parsing failed, so later calls never
     * reparse.
     */
    public boolean parsed;

    public static PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    /**
     * Returns true only if the string parses as JSON whose text contains a marker and at least one
     * item is still unconsumed. Empty input is logged and malformed JSON is printed; both return
     * false.
     */
    public boolean isValid(String img) {
        if (TextUtils.isEmpty(img)) {
            LogUtils.logDebugFlow(TAG, HexDecryptUtils.decrypt(new byte[]{}, 8));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(img);
                if (jsonObject.toString().contains(Base64DecryptUtils.decrypt(new byte[]{}, 188))) {
                    return !items.isEmpty();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Builds one PopupItem per array element, with a default for each missing field. Integer
     * fields go through Integer.parseInt, so a non-numeric value throws and ends the loop. Items
     * already added are kept.
     */
    public final void parseItems(String img) {
        if (!parsed) {
            if (!TextUtils.isEmpty(img)) {
                try {
                    JSONObject jsonObject = new JSONObject(img);

                    if (jsonObject.toString().contains(HexDecryptUtils.decrypt(new byte[]{44, 67, 36, 77, 35, 109, 2, 118, 31, 124, 25}, 64))) {
                        // optJSONObject and optJSONArray return null when absent, and the next
                        // dereference then throws a NullPointerException that the catch below
                        // absorbs.
                        JSONArray jsonArray = jsonObject.optJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 192)).optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 107));
                        LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 120) + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PopupItem item = new PopupItem();
                            JSONObject object = jsonArray.optJSONObject(i);
                            item.setTitle(object.optString(HexDecryptUtils.decrypt(new byte[]{}, 101), Base64DecryptUtils.decrypt(new byte[]{}, 63)));
                            item.setContent(object.optString(Base64DecryptUtils.decrypt(new byte[]{}, 159), ""));
                            item.setUrl(object.optString(Base64DecryptUtils.decrypt(new byte[]{}, 121), HexDecryptUtils.decrypt(new byte[]{}, 254)));
                            // Ordering below uses the id, not this priority.
                            item.setPriority(Integer.parseInt(object.optString(HexDecryptUtils.decrypt(new byte[]{}, 241), HexDecryptUtils.decrypt(new byte[]{}, 239))));
                            int type = Integer.parseInt(object.optString(Base64DecryptUtils.decrypt(new byte[]{}, 170), HexDecryptUtils.decrypt(new byte[]{}, 132)));
                            item.setType(type);
                            // The maximum count is read only for type 1003, the only type whose
                            // display rule checks it.
                            if (type == 1003) {
                                item.setMaxCount(Integer.parseInt(object.optString(HexDecryptUtils.decrypt(new byte[]{}, 33), HexDecryptUtils.decrypt(new byte[]{}, 225))));
                            }
                            item.setCooldown(Integer.parseInt(object.optString(HexDecryptUtils.decrypt(new byte[]{}, 196), HexDecryptUtils.decrypt(new byte[]{}, 59))));
                            item.setKey(object.optString(HexDecryptUtils.decrypt(new byte[]{}, 120), HexDecryptUtils.decrypt(new byte[]{}, 21)));
                            item.setId(Integer.parseInt(object.optString(HexDecryptUtils.decrypt(new byte[]{}, 93), Base64DecryptUtils.decrypt(new byte[]{}, 11))));
                            items.put(item.getKey(), item);
                            idList.add(item.getId());
                        }
                        itemIds = idList.toArray();
                        sortedIds = toIntegers(itemIds);
                        LogUtils.logDebugPair(TAG, HexDecryptUtils.decrypt(new byte[]{}, 239) + itemIds.length + HexDecryptUtils.decrypt(new byte[]{}, 130) + sortedIds.length);
                        // sort ids in descending order
                        for (int r = 0; r < sortedIds.length; r++) {
                            // For each position r, any later, larger id is swapped in, so position
                            // r ends up holding the largest remaining id. For example, [3,7,5]
                            // becomes [7,3,5] on the first pass and [7,5,3] on the second.
                            for (int d = r + 1; d < sortedIds.length; d++) {
                                if (sortedIds[r] < sortedIds[d]) {
                                    int t = sortedIds[r];
                                    sortedIds[r] = sortedIds[d];
                                    sortedIds[d] = t;
                                }
                            }

                        }

                    }
                } catch (JSONException | NumberFormatException | NullPointerException e) {
                    // Catching these three types leaves whatever was parsed before the failure in
                    // items and idList.
                    e.printStackTrace();
                }
            }
            // Set outside the emptiness check, so empty input also marks parsing done.
            parsed = true;
        }
    }

    /**
     * Each element must be an Integer or the cast throws ClassCastException; idList only ever
     * holds ids from getId.
     */
    public Integer[] toIntegers(Object[] objects) {
        Integer[] integer = new Integer[objects.length];
        for (int i = 0; i < objects.length; i++) {
            integer[i] = (Integer) objects[i];
        }
        return integer;
    }

    /**
     * Dismisses any open dialog, parses on the first call, then handles the head of the queue.
     * Once isValid fails or the queue is empty, the call does nothing, which ends the chain.
     */
    public void processResponse(final String img) {
        if (dialog != null)
            dialog.dismiss();
        parseItems(img);
        if (isValid(img)&&sortedIds.length>0) {
            // The list is copied so removing the head below is possible; Arrays.asList alone is
            // fixed-size.
            idList = new ArrayList<>(Arrays.asList(sortedIds));
            // take the item with the highest remaining id
            for (Map.Entry<String, PopupItem> popupItem : items.entrySet()) {
                // This is a linear scan, so if several items share the id, the last one iterated
                // wins. If none matches, currentItem keeps what the previous call left.
                if (popupItem.getValue().getId() == idList.get(0)) {
                    currentItem = popupItem.getValue();
                }
            }

            LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 111) + idList);
            // Pops the head: with [7,5,3], the item with id 7 is taken and sortedIds becomes
            // [5,3].
            idList.remove(0);
            sortedIds = toIntegers(idList.toArray());
            LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 32) + sortedIds);
            if (currentItem != null) {
                // Removing the consumed item lets isValid eventually return false once every item
                // has been taken.
                items.remove(currentItem.getKey());
                LogUtils.logDebugPair(TAG, HexDecryptUtils.decrypt(new byte[]{}, 39) + currentItem.getKey() + HexDecryptUtils.decrypt(new byte[]{}, 169) + currentItem.getType());

                // Preference checks, handler posts and dialog creation all run on the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The switch has no default, so an item of any other type is neither shown
                        // nor skipped past, and the sequence stops there.
                        switch (currentItem.getType()) {
                            // shown at most once per day
                            case 1002:
                                int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                                int prevDay = PrefsStore.getInt(getTag(), Base64DecryptUtils.decrypt(new byte[]{}, 203) + currentItem.getKey(), -1);
                                if (prevDay == -1 || prevDay != dayOfYear) {

                                    // Today's day is saved before showing, so a later call on the
                                    // same day skips this item and moves on.
                                    PrefsStore.putInt2(getTag(), HexDecryptUtils.decrypt(new byte[]{}, 55) + currentItem.getKey(), dayOfYear);
                                    LogUtils.logDebugPair(getTag(), HexDecryptUtils.decrypt(new byte[]{}, 35) + PrefsStore.getInt(getTag(), HexDecryptUtils.decrypt(new byte[]{}, 171), 0));
                                    // The dialog appears after 1000 ms, built from whatever
                                    // currentItem holds at that time.
                                    MainHandler.postDelayed2(new Runnable() {
                                        @Override
                                        public void run() {
                                            showPopup(currentItem, img);
                                        }
                                    }, 1000);
                                } else {
                                    // The rule blocks this item, so the next id is tried at once.
                                    processResponse(img);
                                }
                                break;
                            // shown only once
                            case 1001:
                                boolean isOnce = PrefsStore.getBoolean(getTag(), HexDecryptUtils.decrypt(new byte[]{}, 144) + currentItem.getKey(), false);
                                if (!isOnce) {
                                    // The flag is saved before display, so the item counts as
                                    // shown even if showPopup later finds no usable activity.
                                    PrefsStore.putBoolean2(getTag(), Base64DecryptUtils.decrypt(new byte[]{}, 135) + currentItem.getKey(), true);
                                    MainHandler.postDelayed2(new Runnable() {
                                        @Override
                                        public void run() {
                                            showPopup(currentItem, img);
                                        }
                                    }, 1000);
                                } else {
                                    processResponse(img);
                                }
                                break;
                            // shown up to the item's maximum count
                            case 1003:
                                int counts = PrefsStore.getInt(getTag(), HexDecryptUtils.decrypt(new byte[]{}, 26) + currentItem.getKey(), 0);
                                // With a maxCount of 3, stored counts 0, 1 and 2 allow display and
                                // become 1, 2 and 3; at 3 the item is skipped.
                                if (counts < currentItem.getMaxCount()) {
                                    PrefsStore.putInt2(getTag(), HexDecryptUtils.decrypt(new byte[]{}, 74) + currentItem.getKey(), ++counts);
                                    LogUtils.logDebugPair(getTag(), Base64DecryptUtils.decrypt(new byte[]{}, 83) + PrefsStore.getInt(getTag(), Base64DecryptUtils.decrypt(new byte[]{}, 194) + currentItem.getKey(), 0));
                                    MainHandler.postDelayed2(new Runnable() {
                                        @Override
                                        public void run() {
                                            showPopup(currentItem, img);
                                        }
                                    }, 1000);
                                } else processResponse(img);
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing unless there is a current activity, the API level is 17 or higher (isDestroyed
     * needs it), and the activity is neither finishing nor destroyed. In that case the queue does
     * not advance.
     */
    public void showPopup(final PopupItem item, final String img) {
        final Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    HashMap<String, String> params = new HashMap<>();
                    // Reports the display to analytics with the item's key and a fixed second
                    // value.
                    params.put(Base64DecryptUtils.decrypt(new byte[]{}, 181), item.getKey());
                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 229), HexDecryptUtils.decrypt(new byte[]{}, 183));
                    trackEvent(activity, params);

                    SplashConfig.getInstance().hideSystemUi(activity);


                    dialog = new Dialog(activity, R.style.ia1);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    RelativeLayout layout;
                    // Display mode 0 picks one layout and any other value picks the other. Both
                    // must contain the three view ids and ll_container looked up below.
                    if (SplashConfig.getInstance().getDisplayMode() == 0) {
                        layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.pb3, null);
                    } else {
                        layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.kfh, null);
                    }
                    contentView = layout.findViewById(R.id.p3);
                    titleView = layout.findViewById(R.id.o3w);
                    actionButton = layout.findViewById(R.id.cbj);

                    contentView.setText(item.getContent());
                    titleView.setText(item.getTitle());
                    contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    // Actions 1 and 2 choose the button label; any other value keeps the layout's
                    // own text.
                    if (item.getAction() == 1) {
                        actionButton.setText(R.string.tin);
                    } else if (item.getAction() == 2) {
                        actionButton.setText(R.string.eba);
                    }


                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // action 1 exits the app, action 2 moves on to the next item
                            if (item.getAction() == 1) {
                                exitApp();
                            } else if (item.getAction() == 2) {
                                processResponse(img);
                            }
                            // processResponse posts the next popup with a 1000 ms delay, so at
                            // this moment the dialog field still refers to this dialog.
                            dialog.cancel();
                        }
                    });

                    dialog.setContentView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    LinearLayout ll = layout.findViewById(R.id.ll_container);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // Gives the container full width and content height, centred in the
                    // RelativeLayout root.
                    ll.setLayoutParams(params1);
                    dialog.show();
                }
            }
        }
    }


    /**
     * On API 21 and above it finishes and removes every task returned by getAppTasks. It then
     * finishes the current activity if it is not already finishing, and ends the process with
     * System.exit(0).
     */
    public final void exitApp() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        ActivityManager manager = (ActivityManager) activity.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 51));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTaskList = manager.getAppTasks();
            if (appTaskList != null) {
                for (ActivityManager.AppTask appTask : appTaskList) {
                    LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 248) + appTask.getTaskInfo());
                    appTask.finishAndRemoveTask();
                }
            }
        }

        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        System.exit(0);
    }


    /**
     * Sends the event only when an analytics session has been registered in ServiceLocator;
     * otherwise the call is a no-op.
     */
    public static void trackEvent(Context context, HashMap<String, String> map) {
        AnalyticsService analyticsService = ServiceLocator.session;
        if (analyticsService != null) {
            analyticsService.track(context, Base64DecryptUtils.decrypt(new byte[]{}, 132), map);
        }
    }

    /**
     * Static helper that lets outside code trigger exitApp on a given instance.
     */
    public static void closeApp(PopupManager manager) {
        manager.exitApp();
    }

    public static Dialog getDialog(PopupManager manager) {
        return manager.dialog;
    }

    /**
     * Supplies the preference group name used by the display-rule counters in processResponse.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the item picked by the most recent processResponse call, which may still be one from
     * an earlier call.
     */
    public static PopupItem getCurrentItem(PopupManager manager) {
        return manager.currentItem;
    }
}
