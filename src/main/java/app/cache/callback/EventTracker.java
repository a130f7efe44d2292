/*
 * Evaluates configured rules against incoming analytics events and, once a catalog's rules are
 * satisfied, sends a report request and notifies callbacks. processEvent is the entry point. It
 * skips ignored events, updates a persistent counter and starts a five-second timer that calls
 * processEvent again with no properties. It then passes every child item of every loaded catalog
 * through seven type checks, chosen by the item's getCached value. Those checks share counters and
 * timestamps kept in KvStore, plus duration fields in memory that init must load before
 * updateTimers can advance them. When allSubtasksComplete holds for a catalog, onReportComplete
 * notifies listeners, calls reportTask to send it on a background executor, and clears the
 * recorded children and pages of each item.
 */
package app.cache.callback;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.opkizn.TaskEventTracker;
import com.reyun.tracking.utils.az;

import app.analytics.core.SdkFacade;
import app.cache.model.Catalog;
import app.cache.model.Catalog.CatalogItem;
import app.api.client.HttpClientManager;
import app.api.client.HttpResponse;
import app.util.task.TaskExecutor;
import app.device.util.KvStore;
import app.device.util.LogUtils;
import app.device.util.StringCodec;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared tracker whose fields hold the callbacks, the polling timer and the session
 * durations in seconds; every rule method below reads or changes that one instance's state.
 */
public class EventTracker {

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static EventTracker getInstance() {
        if (instance == null) instance = new EventTracker();
        return instance;
    }

    public static EventTracker instance = null;

    /**
     * Set by startTimer before the timer is created, so later events never schedule a second
     * timer.
     */
    public boolean timerStarted = false;

    /**
     * Decides whether an item passes the random sample and its start-page condition. A sample rate
     * strictly between 0 and 100 becomes the pass threshold. Any other rate becomes 100, and
     * because Math.random()*100 is always below 100, that always passes. With rate 30, a draw of
     * 42.7 fails and a draw of 12.1 passes. getStartPage then adds a condition: 1 needs the same
     * day and a zero stored count, 2 a zero count, 3 the same day, 4 nothing more, 5 a first
     * sighting within 24 hours and a zero count, and 6 that sighting alone. Any other start page
     * fails.
     */
    public boolean shouldSample(CatalogItem item, HashMap<String, String> eventProperties) {
        boolean success = false;
        int sampleRate = item.getSampleRate();
        int rand = 100;
        if (sampleRate > 0 && sampleRate < 100) {
            rand = sampleRate;
        }
        int i = rand;

        double randDouble = Math.random() * 100;
        int startPage = item.getStartPage();
        String taskTitle = item.getTitle();
        String desc = item.getLabel();
        String key = Base64DecryptUtils.decrypt(new byte[]{}, 220) + desc + taskTitle;
        // Must run before isRecentlyStored. For start pages 5 and 6 it guarantees a first-seen
        // time exists, so on the very first evaluation the time is just written and the 24-hour
        // check passes.
        recordFirstSeen(key, startPage);
        String triggeredCountKey = HexDecryptUtils.decrypt(new byte[]{}, 96) + desc + taskTitle;
        // A missing key reads as 0, which is the value that start-page modes 1, 2 and 5 require.
        int triggeredCount = KvStore.getInt(triggeredCountKey, 0);
        boolean sameDay = isSameDay();
        boolean isFirstLaunch = isRecentlyStored(key);
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 129), Base64DecryptUtils.decrypt(new byte[]{}, 185) + taskTitle + HexDecryptUtils.decrypt(new byte[]{}, 16) + i
                + Base64DecryptUtils.decrypt(new byte[]{}, 195) + randDouble + Base64DecryptUtils.decrypt(new byte[]{}, 219) + startPage
                + Base64DecryptUtils.decrypt(new byte[]{}, 128) + triggeredCount + HexDecryptUtils.decrypt(new byte[]{}, 242) + sameDay
                + Base64DecryptUtils.decrypt(new byte[]{}, 107) + isFirstLaunch);
        if ((1 == startPage && randDouble <= i && sameDay && triggeredCount == 0)
                || (2 == startPage && randDouble <= i && triggeredCount == 0)
                || (3 == startPage && randDouble <= i && sameDay)
                || (4 == startPage && randDouble <= i)
                || (5 == startPage && randDouble <= i && isFirstLaunch && triggeredCount == 0)
                || (6 == startPage && randDouble <= i && isFirstLaunch)) {
            success = true;
        }
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 125), Base64DecryptUtils.decrypt(new byte[]{}, 213) + taskTitle + HexDecryptUtils.decrypt(new byte[]{}, 247) + success);
        return success;

    }

    /**
     * True when the timestamp stored under key is at most 86,400,000 ms (one day) old. A missing
     * key reads as 0, so the difference is the whole epoch time and the result is false. A stored
     * time in the future gives a negative difference and the result is true.
     */
    public final boolean isRecentlyStored(String key) {
        long timePoint = System.currentTimeMillis() - KvStore.getLong(key, 0);
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 175), HexDecryptUtils.decrypt(new byte[]{}, 88) + timePoint);
        return timePoint <= 24 * 60 * 60 * 1000;
    }

    /**
     * Writes the current time only for start pages 5 and 6, and only when nothing is stored yet.
     * The 24-hour window tested by isRecentlyStored therefore starts at the first evaluation and
     * is never moved forward here.
     */
    public final void recordFirstSeen(String key, int startPage) {
        if ((5 == startPage || 6 == startPage)) {
            long timeStamp = KvStore.getLong(key, 0);
            if (timeStamp == 0) {
                KvStore.putLong(key, System.currentTimeMillis());
            }
        }
    }

    /**
     * Callback that onReportComplete signals after a full report, or when a completed catalog's
     * name equals a fixed value.
     */
    public void setSessionState(DoneCallback sessionState) {
        this.sessionState = sessionState;
    }

    /**
     * Both callbacks may stay null; onReportComplete checks each one before using it.
     */
    public DoneCallback sessionState;
    /**
     * Receives, through onError, either the completed catalog's name or a fixed string on a full
     * report.
     */
    public ErrorCallback listener;
    /**
     * Created once by startTimer; its background thread makes the periodic processEvent calls.
     */
    public Timer timer;

    public void setListener(ErrorCallback listener) {
        this.listener = listener;
    }

    /**
     * Cumulative seconds across launches; init loads it and updateTimers persists it.
     */
    public long totalTime = 0;
    /**
     * Seconds counted only while the stored date equals today; updateTimers adds to it but never
     * resets it.
     */
    public long dailyTime = 0;
    /**
     * Seconds since init in this process; it is never loaded or stored, so it starts at 0 for each
     * new instance.
     */
    public long elapsedTime = 0;
    /**
     * Seconds counted while a stored timestamp is less than a day old; init clears it once that
     * window has passed.
     */
    public long dayTime = 0;

    /**
     * Epoch seconds of the last updateTimers run; it is 0 until init sets it, and updateTimers
     * does nothing while it is 0.
     */
    public long lastTick = 0;

    //需要外部调用进行初始化计算app相关时长
    public void init() {

        // Must be called before events are processed, because updateTimers only advances durations
        // once lastTick is set. A missing stored date is replaced with today's formatted date.
        String date = KvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 26), "");
        if (TextUtils.isEmpty(date)) {
            //当前日期

            String storedDate = getCurrentDateString();
            KvStore.putString(Base64DecryptUtils.decrypt(new byte[]{}, 53), storedDate);
        }

        // Whole seconds, the same unit updateTimers uses to compute gaps.
        lastTick = (System.currentTimeMillis() / 1000);
        totalTime = KvStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 106), 0L);

        dailyTime = KvStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 54), 0L);

        dayTime = KvStore.getLong(Base64DecryptUtils.decrypt(new byte[]{}, 192), 0L);
        // When the stored timestamp is missing, in the future or more than a day old, the
        // day-window counter starts over in memory and in storage.
        if (!isWithinLastDay()) {
            dayTime = 0;
            KvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 165), 0L);
        }
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 161), HexDecryptUtils.decrypt(new byte[]{}, 231) + lastTick + Base64DecryptUtils.decrypt(new byte[]{}, 109) + totalTime
                + Base64DecryptUtils.decrypt(new byte[]{}, 236) + dailyTime + Base64DecryptUtils.decrypt(new byte[]{}, 87) + dayTime);


    }

    /**
     * Builds the address that sendWithRetry requests. Values from az calls and the given report
     * string go into a JSON object. StringCodec encodes the object's text, and the result is
     * appended to a base string returned by az.cVbeyu. A JSONException yields an empty string,
     * which the caller still hands to the HTTP client.
     */
    public final String buildReport(String jsonReport) {
        JSONObject report = new JSONObject();
        try {

            report.put(Base64DecryptUtils.decrypt(new byte[]{}, 94), az.usqMLhOfmfDTwW());
            report.put(Base64DecryptUtils.decrypt(new byte[]{}, 146), az.uqkLyHI());
            report.put(HexDecryptUtils.decrypt(new byte[]{}, 233), az.oTbOk());
            report.put(HexDecryptUtils.decrypt(new byte[]{}, 158), az.qjxrIJ());
            report.put(HexDecryptUtils.decrypt(new byte[]{}, 244), az.GCjZGi());
            report.put(HexDecryptUtils.decrypt(new byte[]{}, 125), HexDecryptUtils.decrypt(new byte[]{}, 32));
            report.put(HexDecryptUtils.decrypt(new byte[]{}, 125), jsonReport);
            return az.cVbeyu(HexDecryptUtils.decrypt(new byte[]{}, 36), HexDecryptUtils.decrypt(new byte[]{}, 78))
                    + StringCodec.encode(report.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Maps a property's text to a network level using substring tests on the lower-cased text.
     * String.valueOf turns a missing property into the text "null" instead of throwing, but props
     * itself must be non-null. The first three markers are tested before the rest, so text
     * containing several markers gets the earliest level. For example, text containing both the
     * first and the fourth marker yields 2. The result is 1 to 6, or -1, which is logged, when
     * nothing matches.
     */
    public final int classifyNetwork(HashMap<String, String> props) {
        int networkType;
        String network = String.valueOf(props.get(HexDecryptUtils.decrypt(new byte[]{}, 238))).toLowerCase();
        if (network.contains(Base64DecryptUtils.decrypt(new byte[]{}, 121))) {
            networkType = 2;
        } else if (network.contains(Base64DecryptUtils.decrypt(new byte[]{}, 164))) {
            networkType = 3;
        } else if (network.contains(HexDecryptUtils.decrypt(new byte[]{}, 240))) {
            networkType = 4;
        } else {
            // Level 1 also requires a second marker to be absent; text with both markers falls
            // through to the later tests.
            if (network.contains(HexDecryptUtils.decrypt(new byte[]{}, 98)) && !network.contains(HexDecryptUtils.decrypt(new byte[]{}, 234))) {
                networkType = 1;
            } else if (network.contains(HexDecryptUtils.decrypt(new byte[]{}, 244)) || network.contains(Base64DecryptUtils.decrypt(new byte[]{}, 122))) {
                networkType = 5;
            } else if (network.contains(HexDecryptUtils.decrypt(new byte[]{}, 16)) || network.contains(HexDecryptUtils.decrypt(new byte[]{}, 143))) {
                networkType = 6;
            } else {
                networkType = -1;
            }
        }
        if (networkType == -1) {
            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 104), Base64DecryptUtils.decrypt(new byte[]{}, 51) + network);
        }
        return networkType;
    }

    /**
     * Entry point for each event and each timer tick. Nothing happens until CatalogManager reports
     * its catalogs as loaded, and eventId must be non-null because equals is called on it.
     */
    public void processEvent(final String eventId, final HashMap<String, String> props) {

        if (!CatalogManager.getInstance().loaded) return;

        // Three exact ids, and any id containing either of two markers, are dropped before any
        // counter is touched.
        if (eventId.equals(HexDecryptUtils.decrypt(new byte[]{}, 89)) || eventId.equals(Base64DecryptUtils.decrypt(new byte[]{}, 17)) || eventId.equals(HexDecryptUtils.decrypt(new byte[]{}, 133))){
            return;
        }
        if (eventId.contains(Base64DecryptUtils.decrypt(new byte[]{}, 89)) || eventId.contains(HexDecryptUtils.decrypt(new byte[]{}, 127))) {
            return;
        }
        // Runs before the catalog size check, so the persistent total is updated even when no
        // catalogs exist.
        recordCounter(eventId, props);

        CopyOnWriteArrayList<Catalog> parsed = CatalogManager.getInstance().items;
        // Iterating a CopyOnWriteArrayList sees a snapshot, so catalogs added during the loop are
        // only seen on a later event.
        int size = parsed.size();

        if (size > 0) {
            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 42), Base64DecryptUtils.decrypt(new byte[]{}, 102));
            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 187), HexDecryptUtils.decrypt(new byte[]{}, 152));
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 230), HexDecryptUtils.decrypt(new byte[]{}, 227) + eventId);

            // Has no effect after the first call; the first event that finds catalogs starts the
            // five-second polling.
            startTimer();
            for (Catalog catalog : parsed) {
                List<CatalogItem> tasks = catalog.getChildren();
                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 206), Base64DecryptUtils.decrypt(new byte[]{}, 121));
                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 52), HexDecryptUtils.decrypt(new byte[]{}, 33) + catalog.getName());
                // Every child item goes through all the type checks; each check acts only on items
                // whose getCached value equals its own type.
                for (CatalogItem task : tasks) {
                    applyRules(eventId, props, task);
                }
                // Checked after every event for every catalog, not only for catalogs whose items
                // just changed.
                if (allSubtasksComplete(catalog)) {
                    onReportComplete(false, catalog);
                }
            }
        }
    }

    /**
     * Runs the seven type checks in a fixed order, and their results are only logged. Several
     * checks advance persistent counters in checkThreshold or checkCountCondition, and
     * shouldSample records first-seen times. Reordering or dropping a call therefore changes
     * stored state, not just the log.
     */
    public void applyRules(String eventId, HashMap<String, String> props, CatalogItem task) {
        boolean ry = applyTypeThreeRule(task, eventId, props);
        boolean setop = applyTypeTwoRule(task, eventId, props);
        boolean aes = applyTypeSixRule(task, eventId, props);
        boolean tas = applyTypeSevenRule(task, eventId, props);
        boolean rzz = applyTypeFiveRule(task, eventId, props);
        boolean lt = applyTypeFourRule(task, eventId, props);
        applyTypeOneRule(task, eventId, props);

        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 46), HexDecryptUtils.decrypt(new byte[]{}, 93) + ry
                + Base64DecryptUtils.decrypt(new byte[]{}, 6) + setop + HexDecryptUtils.decrypt(new byte[]{}, 145) + aes
                + Base64DecryptUtils.decrypt(new byte[]{}, 88) + rzz + HexDecryptUtils.decrypt(new byte[]{}, 88) + lt
                + Base64DecryptUtils.decrypt(new byte[]{}, 67) + tas);
    }

    //应用规则一（启动触发上报）检查
    public final void applyTypeOneRule(CatalogItem task, String eventId, HashMap<String, String> props) {
        // Handles duration-based items (getCached 1). updateTimers runs first so the compared
        // durations are current. getEndPage selects the duration and getProgress the threshold in
        // seconds. End page 1 uses total time and 2 uses today's time, which also requires the
        // same day. End page 3 uses time since init, and 4 uses day-window time with a strict
        // greater-than. Example: end page 3 with progress 60 is met on the first evaluation at
        // least 60 seconds after init, provided sampling passed.
        boolean op = false;

        int startPage = task.getCached();
        if (1 == startPage) {
            updateTimers();
            int startType = task.getProgress();
            int isAppRestart = task.getEndPage();
            String taskTitle = task.getTitle();
            String urlIndex = task.getPath();
            // shouldSample runs on every evaluation, before any duration test, so its random draw
            // and first-seen write happen even when no duration is met.
            boolean isShouldCount = shouldSample(task, props);
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 143), HexDecryptUtils.decrypt(new byte[]{}, 42) + taskTitle + HexDecryptUtils.decrypt(new byte[]{}, 161) + urlIndex
                    + HexDecryptUtils.decrypt(new byte[]{}, 81) + isAppRestart + Base64DecryptUtils.decrypt(new byte[]{}, 107) + startType);
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 245), Base64DecryptUtils.decrypt(new byte[]{}, 126) + totalTime + HexDecryptUtils.decrypt(new byte[]{}, 81) + dailyTime
                    + HexDecryptUtils.decrypt(new byte[]{}, 11) + elapsedTime
                    + HexDecryptUtils.decrypt(new byte[]{}, 146) + dayTime + Base64DecryptUtils.decrypt(new byte[]{}, 164) + isShouldCount);

            if (isAppRestart == 1 && totalTime >= startType && isShouldCount) {
                // An item whose path equals a fixed value is marked done; any other item is marked
                // pending. Each branch and each later rule makes the same split against its own
                // constant.
                if (!HexDecryptUtils.decrypt(new byte[]{}, 31).equals(urlIndex)) {
                    task.markPending(taskTitle, task);
                } else {
                    task.markDone(taskTitle, task);
                }
                op = true;
            } else if (isAppRestart == 2 && isSameDay() && dailyTime >= startType && isShouldCount) {
                if (!HexDecryptUtils.decrypt(new byte[]{}, 133).equals(urlIndex)) {
                    task.markPending(taskTitle, task);
                } else {
                    task.markDone(taskTitle, task);
                }
                op = true;
            } else if (isAppRestart == 3 && elapsedTime >= startType && isShouldCount) {
                if (!HexDecryptUtils.decrypt(new byte[]{}, 188).equals(urlIndex)) {
                    task.markPending(taskTitle, task);
                } else {
                    task.markDone(taskTitle, task);
                }
                op = true;
            } else if (isAppRestart == 4 && dayTime > startType && isShouldCount) {
                if (!HexDecryptUtils.decrypt(new byte[]{}, 171).equals(urlIndex)) {
                    task.markPending(taskTitle, task);
                } else {
                    task.markDone(taskTitle, task);
                }
                op = true;
            }
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 107), Base64DecryptUtils.decrypt(new byte[]{}, 59) + op);
        }
    }

    /**
     * 应用规则二检查
     * 跟策略中的计数器匹配，满足计数触发上报。
     *
     * @param task
     * @param eventName
     * @param eventProperties
     * @return
     */
    public final boolean applyTypeTwoRule(CatalogItem task, String eventName, HashMap<String, String> eventProperties) {
        // Handles count-based items (getCached 2) for the target event. A non-target event or null
        // properties leaves the result true. isTargetEvent is tested first and returns false for
        // null properties, so classifyNetwork never receives null here.
        boolean isOk = true;
        if (!isTargetEvent(eventName, eventProperties) || eventProperties == null) return isOk;

        int startType2 = task.getCached();
        String taskTitle = task.getTitle();
        String desc = task.getLabel();
        if (startType2 == 2) {
            // getDepth selects the checkCountCondition mode, and 0 disables the item. Unlike rule
            // three, the network level must match exactly, with no 0 wildcard, and one particular
            // property must be present.
            int triggerTimes = task.getDepth();
            int networkLevel = classifyNetwork(eventProperties);
            boolean hasDistinctId = eventProperties.containsKey(Base64DecryptUtils.decrypt(new byte[]{}, 31));

            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 90), HexDecryptUtils.decrypt(new byte[]{}, 10) + desc + HexDecryptUtils.decrypt(new byte[]{}, 26) + taskTitle
                    + Base64DecryptUtils.decrypt(new byte[]{}, 47) + triggerTimes + Base64DecryptUtils.decrypt(new byte[]{}, 118) + networkLevel
                    + HexDecryptUtils.decrypt(new byte[]{}, 35) + hasDistinctId);
            if (triggerTimes == 0 || task.getNetworkLevel() != networkLevel || !hasDistinctId) {
                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 88), HexDecryptUtils.decrypt(new byte[]{}, 28));
                return isOk;
            }
            // checkCountCondition advances its counters before sampling, so an event that later
            // fails sampling still uses up that progress.
            isOk = checkCountCondition(triggerTimes, task, eventProperties);
            if (!isOk) {
                return isOk;
            }
            String urlIndex = task.getPath();

            // Checks the value match and sampling only; this path never calls checkThreshold.
            boolean isShouldSample = passesThresholdAndSample(task, eventName, eventProperties);
            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 232), HexDecryptUtils.decrypt(new byte[]{}, 127) + isOk + HexDecryptUtils.decrypt(new byte[]{}, 100) + desc
                    + Base64DecryptUtils.decrypt(new byte[]{}, 105) + taskTitle + Base64DecryptUtils.decrypt(new byte[]{}, 227) + isShouldSample);

            if (isShouldSample) {
                if (!HexDecryptUtils.decrypt(new byte[]{}, 133).equals(urlIndex)) {
                    task.markPending(taskTitle, task);
                } else {
                    task.markDone(taskTitle, task);
                }
                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 244), HexDecryptUtils.decrypt(new byte[]{}, 149) + desc + HexDecryptUtils.decrypt(new byte[]{}, 32) + taskTitle);
                return true;
            }
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 218), Base64DecryptUtils.decrypt(new byte[]{}, 222) + desc + HexDecryptUtils.decrypt(new byte[]{}, 209) + taskTitle);
            return false;
        }
        return isOk;
    }

    /**
     * 应用规则三检查
     * 检查事件名称、网络状态是否满足规则三,
     * 跟策略中的计数器匹配，满足计数触发上报。
     *
     * @param task
     * @param eventId
     * @param props
     * @return
     */
    public final boolean applyTypeThreeRule(CatalogItem task, String eventId, HashMap<String, String> props) {
        // Handles network-filtered items (getCached 3) for the target event. Non-target events,
        // null properties and other types return true. A failed network filter or failed
        // passesCoreFilters returns false. Marking the item returns true.
        boolean isOk = true;
        //检查事件名称
        if (!isTargetEvent(eventId, props)) {
            return isOk;
        }

        if (props == null) {
            return isOk;
        }

        int startType = task.getCached();
        String taskTitle = task.getTitle();
        String desc = task.getLabel();
        int expectedLevel = task.getNetworkLevel();
        // Computed for every item when the event is a target, including items of other types.
        int branchNetworkLevel = classifyNetwork(props);
        // An expected level of 0 accepts any network. Any other value must equal the classified
        // level, so expected 2 rejects a level-3 event.
        if (3 == startType) {
            //检查网络状态
            if (expectedLevel != 0 && expectedLevel != branchNetworkLevel) {
                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 99), Base64DecryptUtils.decrypt(new byte[]{}, 168) + desc + Base64DecryptUtils.decrypt(new byte[]{}, 237) + taskTitle);
                return false;
            }
            String urlIndex = task.getPath();
            // passesCoreFilters short-circuits: the threshold counter advances only after a value
            // match, and sampling draws only after the threshold is met.
            isOk = passesCoreFilters(task, eventId, props);
            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 146), Base64DecryptUtils.decrypt(new byte[]{}, 246) + desc + Base64DecryptUtils.decrypt(new byte[]{}, 39) + taskTitle
                    + HexDecryptUtils.decrypt(new byte[]{}, 197) + startType + HexDecryptUtils.decrypt(new byte[]{}, 236) + branchNetworkLevel
                    + HexDecryptUtils.decrypt(new byte[]{}, 95) + expectedLevel + Base64DecryptUtils.decrypt(new byte[]{}, 16) + isOk);
            if (isOk) {
                if (Base64DecryptUtils.decrypt(new byte[]{}, 36).equals(urlIndex)) {
                    task.markDone(taskTitle, task);
                } else {
                    task.markPending(taskTitle, task);
                }
                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 122), Base64DecryptUtils.decrypt(new byte[]{}, 224) + desc + Base64DecryptUtils.decrypt(new byte[]{}, 208) + taskTitle);
                return true;
            }
            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 27), Base64DecryptUtils.decrypt(new byte[]{}, 32) + desc + HexDecryptUtils.decrypt(new byte[]{}, 218) + taskTitle);
            return false;
        } else {
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 150), Base64DecryptUtils.decrypt(new byte[]{}, 153));
        }
        return isOk;
    }

    /**
     * 应用规则六检查
     * 1.规则类型与规则六匹配
     * 2.跟策略中的计数器匹配，满足计数触发上报。
     *
     * @param task
     * @param eventId
     * @param props
     * @return
     */
    public final boolean applyTypeSixRule(CatalogItem task, String eventId, HashMap<String, String> props) {
        // Handles cumulative-amount items (getCached 6) for target events that carry a specific
        // property. It returns true when the item is another type or the property is absent, and
        // also after marking. It returns false only when the sum or the filters fail.
        boolean isOk = true;
        if (!isTargetEvent(eventId, props) || props == null) {
            return isOk;
        }

        int startType3 = task.getCached();
        String taskTitle = task.getTitle();
        String desc = task.getLabel();
        String message;
        String tag;

        if (6 == startType3 && props.containsKey(Base64DecryptUtils.decrypt(new byte[]{}, 13))) {
            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 37), HexDecryptUtils.decrypt(new byte[]{}, 178) + desc + Base64DecryptUtils.decrypt(new byte[]{}, 224) + taskTitle);
            // Integer.parseInt throws NumberFormatException when the property is missing or not a
            // whole number; the exception propagates out through applyRules and processEvent.
            int loadTime = Integer.parseInt(props.get(HexDecryptUtils.decrypt(new byte[]{}, 250)));

            // Adds the event's amount to a persistent per-title sum and compares the new sum with
            // getIndex. With index 5, amounts 3 and then 4 give sums of 3 (rejected) and 7
            // (passes). Nothing here resets the sum, so it keeps growing on later events.
            int index = accumulateIntPref(Base64DecryptUtils.decrypt(new byte[]{}, 233) + task.getTitle(), loadTime, 0);
            int expectedIndex = task.getIndex();
            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 174), Base64DecryptUtils.decrypt(new byte[]{}, 41) + index + Base64DecryptUtils.decrypt(new byte[]{}, 58) + expectedIndex);
            if (index < expectedIndex) { //累计达不到定义值。
                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 125), HexDecryptUtils.decrypt(new byte[]{}, 138) + desc + HexDecryptUtils.decrypt(new byte[]{}, 46) + taskTitle);
                return false;
            }

            //检查counter
            String statusValue = task.getPath();
            // Filters run only after the sum reaches the index, so the threshold counter does not
            // advance on events that fall short.
            boolean isOk2 = passesThresholdAndSampleRule(task, eventId, props);
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 154), Base64DecryptUtils.decrypt(new byte[]{}, 106) + desc + Base64DecryptUtils.decrypt(new byte[]{}, 7) + taskTitle
                    + Base64DecryptUtils.decrypt(new byte[]{}, 125) + statusValue + Base64DecryptUtils.decrypt(new byte[]{}, 215) + isOk2);

            if (!isOk2) {
                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 144), HexDecryptUtils.decrypt(new byte[]{}, 112) + desc + Base64DecryptUtils.decrypt(new byte[]{}, 19) + taskTitle);
                return false;
            }

            if (Base64DecryptUtils.decrypt(new byte[]{}, 207).equals(statusValue)) {
                task.markDone(taskTitle, task);
            } else {
                task.markPending(taskTitle, task);
            }
            message = Base64DecryptUtils.decrypt(new byte[]{}, 78) + desc + HexDecryptUtils.decrypt(new byte[]{}, 78) + taskTitle;
            tag = HexDecryptUtils.decrypt(new byte[]{}, 22);
        } else {
            message = HexDecryptUtils.decrypt(new byte[]{}, 131) + desc + HexDecryptUtils.decrypt(new byte[]{}, 42) + taskTitle;
            tag = HexDecryptUtils.decrypt(new byte[]{}, 228);
        }
        LogUtils.logDebugFlow(tag, message);
        return isOk;
    }

    /**
     * 应用规则七检查
     * 1.规则类型与规则七匹配
     * 2.跟策略中的计数器匹配，满足计数触发上报。
     *
     * @param task
     * @param eventName
     * @param eventProperties
     * @return
     */
    public final boolean applyTypeSevenRule(CatalogItem task, String eventName, HashMap<String, String> eventProperties) {
        // Handles type-7 items for one exact event name, so eventName must be non-null. Any other
        // event, null properties or another type returns true before anything else runs.
        boolean isOk = true;

        if (!eventName.equals(Base64DecryptUtils.decrypt(new byte[]{}, 3)) || eventProperties == null) {
            return isOk;
        }

        int startType4 = task.getCached();
        String taskTitle = task.getTitle();
        String desc = task.getLabel();

        if (7 == task.getCached()) {
            String urlIndex = task.getPath();
            // Applies all three filters in short-circuit order: value match, then threshold
            // counter, then sampling.
            boolean isShouldUpload = passesAllFilters(task, eventName, eventProperties);
            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 115), Base64DecryptUtils.decrypt(new byte[]{}, 174) + desc + Base64DecryptUtils.decrypt(new byte[]{}, 128) + startType4
                    + HexDecryptUtils.decrypt(new byte[]{}, 83) + taskTitle + Base64DecryptUtils.decrypt(new byte[]{}, 26) + isShouldUpload);

            if (isShouldUpload) {
                if (HexDecryptUtils.decrypt(new byte[]{}, 17).equals(urlIndex)) {
                    task.markDone(taskTitle, task);
                } else {
                    task.markPending(taskTitle, task);
                }
                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 129), HexDecryptUtils.decrypt(new byte[]{}, 55) + desc + Base64DecryptUtils.decrypt(new byte[]{}, 93) + taskTitle);
                return true;
            }

            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 46), HexDecryptUtils.decrypt(new byte[]{}, 19) + desc + Base64DecryptUtils.decrypt(new byte[]{}, 57) + taskTitle);
            return false;
        }
        return isOk;
    }

    /**
     * 应用规则五检查
     * 1.规则类型与规则五匹配
     * 2.跟策略中的计数器匹配，满足计数触发上报。
     *
     * @param task
     * @param eventName
     * @param eventProperties
     * @return
     */
    public final boolean applyTypeFiveRule(CatalogItem task, String eventName, HashMap<String, String> eventProperties) {
        // Handles ordered-page items (getCached 5). Three markers in the event name set the order
        // index: the first one tested gives 2, the second 3, the third 1. A corresponding text is
        // then removed from the name to leave a page name. The item applies only when that index
        // equals getOrderIndex and the page name equals getTargetName, ignoring case. The method
        // returns false on a mismatch or failed filters, and true otherwise, including for other
        // types and unmatched names.
        int startType5 = task.getCached();
        String taskTitle = task.getTitle();
        String message;
        String tag;
        if (5 == startType5) {
            String urlPathPrex = "";
            int orderIndex;
            // the event name prefix decides the expected order index
            if (eventName.contains(HexDecryptUtils.decrypt(new byte[]{}, 112))) {
                orderIndex = 2;
                urlPathPrex = eventName.replace(HexDecryptUtils.decrypt(new byte[]{}, 227), "");
            } else if (eventName.contains(Base64DecryptUtils.decrypt(new byte[]{}, 131))) {
                orderIndex = 3;
                urlPathPrex = eventName.replace(Base64DecryptUtils.decrypt(new byte[]{}, 33), "");
            } else if (eventName.contains(Base64DecryptUtils.decrypt(new byte[]{}, 140))) {
                orderIndex = 1;
                urlPathPrex = eventName.replace(Base64DecryptUtils.decrypt(new byte[]{}, 133), "");
            } else {
                // No marker matched, so the page name stays empty and the item is skipped with
                // only a log entry.
                orderIndex = 0;
            }

            if (!TextUtils.isEmpty(urlPathPrex)) {
                String desc = task.getLabel();
                int orderIndexO = task.getOrderIndex();
                String targetName = task.getTargetName();
                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 97), Base64DecryptUtils.decrypt(new byte[]{}, 217) + urlPathPrex + Base64DecryptUtils.decrypt(new byte[]{}, 216) + targetName
                        + Base64DecryptUtils.decrypt(new byte[]{}, 52) + orderIndex + HexDecryptUtils.decrypt(new byte[]{}, 1) + orderIndexO);

                if (orderIndex != orderIndexO || !urlPathPrex.equalsIgnoreCase(targetName)) {
                    return false;
                }
                String statusValue = task.getPath();
                // Only the threshold counter and sampling run here; the event's property value is
                // not compared.
                boolean isShouldCount = passesLimitAndSample(task, eventName, eventProperties);

                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 249), HexDecryptUtils.decrypt(new byte[]{}, 209) + isShouldCount);

                if (!isShouldCount) {
                    LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 69), HexDecryptUtils.decrypt(new byte[]{}, 237) + desc + HexDecryptUtils.decrypt(new byte[]{}, 69) + taskTitle);
                    return false;
                }
                if (HexDecryptUtils.decrypt(new byte[]{}, 170).equals(statusValue)) {
                    task.markDone(taskTitle, task);
                } else {
                    task.markPending(taskTitle, task);
                }
                message = Base64DecryptUtils.decrypt(new byte[]{}, 125) + desc + Base64DecryptUtils.decrypt(new byte[]{}, 246) + taskTitle
                        + Base64DecryptUtils.decrypt(new byte[]{}, 176) + statusValue;
                tag = Base64DecryptUtils.decrypt(new byte[]{}, 24);
            } else {
                message = HexDecryptUtils.decrypt(new byte[]{}, 51) + taskTitle + Base64DecryptUtils.decrypt(new byte[]{}, 146);
                tag = HexDecryptUtils.decrypt(new byte[]{}, 185);
            }
        } else {
            message = Base64DecryptUtils.decrypt(new byte[]{}, 9) + taskTitle + HexDecryptUtils.decrypt(new byte[]{}, 104);
            tag = Base64DecryptUtils.decrypt(new byte[]{}, 93);
        }
        LogUtils.logDebugFlow(tag, message);
        return true;
    }

    /**
     * 应用规则四检查
     * 1.规则类型与规则四匹配
     * 2.跟策略中的计数器匹配，满足计数触发上报。
     *
     * @param task
     * @param eventName
     * @param eventProperties
     * @return
     */
    public final boolean applyTypeFourRule(CatalogItem task, String eventName, HashMap<String, String> eventProperties) {
        // Handles type-4 items that fire on a named event. getCoverUrl holds the expected event
        // name, compared ignoring case, so it must be non-null for these items. getTitle serves
        // both as the mark key and in the log. A name mismatch or failed filters returns false;
        // marking the item, or any other type, returns true.
        boolean isOk = true;

        int startType4 = task.getCached();

        if (4 == startType4) {
            String eventNameO = task.getCoverUrl();
            String urlIndex = task.getTitle();
            String desc2 = task.getLabel();
            String message;
            String tag;
            if (eventNameO.equalsIgnoreCase(eventName)) {
                // Threshold counter and then sampling; no value match.
                boolean isShouldCount = passesCountAndSample(task, eventName, eventProperties);

                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 65), HexDecryptUtils.decrypt(new byte[]{}, 46) + desc2 + HexDecryptUtils.decrypt(new byte[]{}, 142) + urlIndex
                        + Base64DecryptUtils.decrypt(new byte[]{}, 97) + eventNameO + Base64DecryptUtils.decrypt(new byte[]{}, 136) + isShouldCount);

                if (isShouldCount) {
                    String statusValue = task.getPath();
                    if (Base64DecryptUtils.decrypt(new byte[]{}, 162).equals(statusValue)) {
                        task.markDone(urlIndex, task);
                    } else {
                        task.markPending(urlIndex, task);
                    }
                    LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 21), Base64DecryptUtils.decrypt(new byte[]{}, 229) + desc2 + HexDecryptUtils.decrypt(new byte[]{}, 118) + urlIndex);
                    return true;
                }
                message = HexDecryptUtils.decrypt(new byte[]{}, 48) + desc2 + Base64DecryptUtils.decrypt(new byte[]{}, 243) + urlIndex;
                tag = HexDecryptUtils.decrypt(new byte[]{}, 251);
            } else {
                message = HexDecryptUtils.decrypt(new byte[]{}, 43) + eventNameO;
                tag = HexDecryptUtils.decrypt(new byte[]{}, 216);
            }
            LogUtils.logDebugFlow(tag, message);
            return false;
        }
        return isOk;
    }

    /**
     * Count test by mode, used by rule two. eventCount comes from a required numeric property, so
     * a missing or malformed value throws NumberFormatException. A per-label call counter is
     * incremented on every call in every mode, and only mode 3 reads it. Modes 1 and 2 count
     * qualifying events, meaning a count of at least getIndex, until getProgress is reached. Mode
     * 3 averages amounts over getProgress. Mode 4 compares a running sum with getIndex. Any other
     * mode returns false.
     */
    public final boolean checkCountCondition(int triggerTimes, CatalogItem task, HashMap<String, String> eventProperties) {
        boolean isOk;
        int eventCount = Integer.parseInt(eventProperties.get(HexDecryptUtils.decrypt(new byte[]{}, 197)));
        String counterKey = Base64DecryptUtils.decrypt(new byte[]{}, 46) + task.getLabel();
        int counter = incrementCounter(counterKey, 0);
        switch (triggerTimes) {
            case 1: {
                String indexKey2 = HexDecryptUtils.decrypt(new byte[]{}, 215) + task.getLabel() + task.getTitle();
                int startCounter = task.getIndex();

                // With index 10 and progress 3, three events with count 12 raise the counter to 1,
                // 2 and 3, and the third passes. A smaller count resets the counter to -1, after
                // which four more qualifying events are needed.
                if (eventCount >= startCounter) {
                    int count = incrementCounter(indexKey2, 0);
                    if (count >= task.getProgress()) {
                        isOk = true;
                    } else {
                        isOk = false;
                    }
                } else {
                    putIntValue(indexKey2, -1);
                    isOk = false;
                }
            }
            break;
            case 2: {
                String indexKey2 = HexDecryptUtils.decrypt(new byte[]{}, 147) + task.getLabel() + task.getTitle();
                int startCounter = task.getIndex();

                // Same as mode 1, except that a smaller count leaves the counter unchanged instead
                // of resetting it.
                if (eventCount >= startCounter) {
                    int count = incrementCounter(indexKey2, 0);
                    if (count >= task.getProgress()) {
                        isOk = true;
                    } else {
                        isOk = false;
                    }
                } else {
                    isOk = false;
                }
            }
            break;
            case 3: {
                // Only the first getProgress calls for this label can pass. The running sum is
                // divided by getProgress, not by the number of events. With progress 4 and index
                // 50, amounts 60 and 70 give 130/4 = 32.5 and fail. A third amount of 80 gives
                // 210/4 = 52.5 and passes. From the fifth call on, this mode fails. When reached
                // from rule two, getDepth equals the mode, so the number in the key is 3.
                if (counter <= task.getProgress()) {
                    int indexStart = task.getDepth();
                    String indexKeyStart = Base64DecryptUtils.decrypt(new byte[]{}, 139) + indexStart + task.getTitle();
                    float indexValue = accumulateIntPref(indexKeyStart, eventCount, 0) * 1.0F / task.getProgress();
                    if (indexValue >= task.getIndex()) {
                        isOk = true;
                    } else {
                        isOk = false;
                    }
                } else {
                    isOk = false;
                }
            }
            break;
            case 4: {
                int indexStart = task.getDepth();
                String indexKey = Base64DecryptUtils.decrypt(new byte[]{}, 69) + indexStart + task.getTitle();
                // The running sum is never reset here; once it reaches getIndex, every later call
                // passes.
                int index = accumulateIntPref(indexKey, eventCount, 0);
                if (index >= task.getIndex()) {
                    isOk = true;
                } else {
                    isOk = false;
                }
            }
            break;
            default: {
                isOk = false;
            }
            break;
        }
        return isOk;
    }

    /**
     * Value match first, then sampling; no threshold counter.
     */
    public final boolean passesThresholdAndSample(CatalogItem item, String eventName, HashMap<String, String> eventProperties) {
        return matchesExpectedValue(item, eventName, eventProperties) && shouldSample(item, eventProperties);
    }

    /**
     * Starts polling at most once per instance. The flag is set before the timer check, so any
     * second call returns at once. The TimerTask runs on the Timer's own thread. After a 5,000 ms
     * delay it calls processEvent every 5,000 ms with a fixed event id and null properties. Rules
     * that do not read properties, such as the duration rule, can therefore advance without user
     * events.
     */
    public final void startTimer() {
        if (timerStarted) {
            return;
        }
        timerStarted = true;
        if (null == timer) {
            timer = new Timer();
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 53), Base64DecryptUtils.decrypt(new byte[]{}, 20));
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    processEvent(Base64DecryptUtils.decrypt(new byte[]{}, 44), null);
                }
            }, 5 * 1000, 5 * 1000);
        }
    }

    /**
     * For one exact event name with properties, adds a numeric property to a persistent long
     * total. An empty or missing value only logs. A non-numeric value throws NumberFormatException
     * out of processEvent.
     */
    public final void recordCounter(String eventName, HashMap<String, String> props) {
        if (eventName.equals(HexDecryptUtils.decrypt(new byte[]{}, 176)) && props != null) {
            String count = props.get(HexDecryptUtils.decrypt(new byte[]{}, 249));
            if (!TextUtils.isEmpty(count)) {
                int triggerTimes = Integer.parseInt(count);
                long result = accumulateLong(HexDecryptUtils.decrypt(new byte[]{}, 213), triggerTimes, 0);
                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 52), HexDecryptUtils.decrypt(new byte[]{}, 75) + result);
            } else {
                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 229), HexDecryptUtils.decrypt(new byte[]{}, 213));
            }
        }
    }

    //检查此次event上报值是否达到上限
    public final boolean checkThreshold(CatalogItem item, String eventName, HashMap<String, String> eventProperties) {
        // A getProgress of 0 means no minimum: the check passes without touching any counter.
        // Otherwise a per-label-and-title counter is incremented on every call, and the check
        // passes once the counter reaches getProgress. With progress 3, the first two calls fail
        // and the third and every later call pass, because this method never resets the counter.
        boolean success = true;
        int counter = item.getProgress();
        if (counter == 0) {
            return success;
        }
        String desc = item.getLabel();
        String taskTitle = item.getTitle();
        String aggrate_indexKey = Base64DecryptUtils.decrypt(new byte[]{}, 204) + desc + taskTitle;
        int triggerTimes = incrementCounter(aggrate_indexKey, 0);
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 246), Base64DecryptUtils.decrypt(new byte[]{}, 102) + eventName + HexDecryptUtils.decrypt(new byte[]{}, 247) + taskTitle
                + Base64DecryptUtils.decrypt(new byte[]{}, 37) + triggerTimes + HexDecryptUtils.decrypt(new byte[]{}, 56) + counter);
        if (triggerTimes >= counter) {
            success = true;
        } else {
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 3), HexDecryptUtils.decrypt(new byte[]{}, 213) + eventName + Base64DecryptUtils.decrypt(new byte[]{}, 0) + taskTitle
                    + HexDecryptUtils.decrypt(new byte[]{}, 167) + triggerTimes + HexDecryptUtils.decrypt(new byte[]{}, 92) + counter);
            success = false;
        }
        return success;
    }

    public final boolean passesCoreFilters(CatalogItem item, String eventName, HashMap<String, String> eventProperties) {
        return matchesExpectedValue(item, eventName, eventProperties) && checkThreshold(item, eventName, eventProperties) && shouldSample(item, eventProperties);
    }

    public final boolean passesAllFilters(CatalogItem item, String eventName, HashMap<String, String> eventProperties) {
        // Same three filters, in the same order, as passesCoreFilters; rule seven uses it.
        return matchesExpectedValue(item, eventName, eventProperties) && checkThreshold(item, eventName, eventProperties) && shouldSample(item, eventProperties);
    }

    /**
     * 时长、次数条件判定
     *
     * @param item
     * @param eventName
     * @param eventProperties
     * @return
     */
    public final boolean passesCountAndSample(CatalogItem item, String eventName, HashMap<String, String> eventProperties) {
        // Used by rule four.
        return checkThreshold(item, eventName, eventProperties) && shouldSample(item, eventProperties);
    }

    public final boolean passesLimitAndSample(CatalogItem item, String eventName, HashMap<String, String> eventProperties) {
        // Used by rule five.
        return checkThreshold(item, eventName, eventProperties) && shouldSample(item, eventProperties);
    }

    public final boolean passesThresholdAndSampleRule(CatalogItem item, String eventName, HashMap<String, String> eventProperties) {
        // Same filters and order again; rule six uses it.
        return matchesExpectedValue(item, eventName, eventProperties) && checkThreshold(item, eventName, eventProperties) && shouldSample(item, eventProperties);
    }

    // true when every item's expected children and pages have been reported
    public final boolean allSubtasksComplete(Catalog catalog) {
        // A catalog with no children, or whose items all have null maps or empty expectations,
        // counts as complete. Children count as done when the recorded child map has at least as
        // many entries as the expected map, for example 3 recorded against 2 expected. Pages count
        // as done once any page is recorded, whatever the expected page count.
        boolean childrenDone = true;
        boolean pagesDone = true;
        for (CatalogItem item : catalog.getChildren()) {
            ConcurrentHashMap<String, CatalogItem> expectedChildren = item.getExpectedChildMap();
            ConcurrentHashMap<String, CatalogItem> children = item.getChildMap();
            if (expectedChildren != null && children != null) {
                int expectedSize = expectedChildren.size();
                int size = children.size();
                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 180), Base64DecryptUtils.decrypt(new byte[]{}, 62));
                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 249), Base64DecryptUtils.decrypt(new byte[]{}, 127));
                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 254), Base64DecryptUtils.decrypt(new byte[]{}, 106));
                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 11), item.getLabel() + HexDecryptUtils.decrypt(new byte[]{}, 200) + expectedSize
                        + Base64DecryptUtils.decrypt(new byte[]{}, 87) + size);
                if (expectedSize > 0) {
                    if (expectedSize <= size) {
                        childrenDone = true;
                    } else {
                        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 72), Base64DecryptUtils.decrypt(new byte[]{}, 195));
                        childrenDone = false;
                    }
                }
            }
            ConcurrentHashMap<String, CatalogItem> expectedPages = item.getExpectedPageMap();
            ConcurrentHashMap<String, CatalogItem> pages = item.getPageMap();
            if (expectedPages != null && pages != null) {
                int expectedSize = expectedPages.size();
                int size = pages.size();
                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 176), item.getLabel() + Base64DecryptUtils.decrypt(new byte[]{}, 222) + expectedSize
                        + Base64DecryptUtils.decrypt(new byte[]{}, 202) + size);
                if (expectedSize > 0) {
                    if (size > 0) {
                        pagesDone = true;
                    } else {
                        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 63), HexDecryptUtils.decrypt(new byte[]{}, 193));
                        pagesDone = false;
                    }
                }
            }
        }
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 180), catalog.getName() + Base64DecryptUtils.decrypt(new byte[]{}, 202) + childrenDone
                + Base64DecryptUtils.decrypt(new byte[]{}, 31) + pagesDone);
        return childrenDone && pagesDone;
    }

    /**
     * Exact string equality between a stored date and getCurrentDateString; shouldSample, rule one
     * and updateTimers all depend on it.
     */
    public final boolean isSameDay() {
        String date = KvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 150), "");
        String curDate = getCurrentDateString();
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 109), HexDecryptUtils.decrypt(new byte[]{}, 95) + date + Base64DecryptUtils.decrypt(new byte[]{}, 112) + curDate);

        return date.equals(curDate);
    }

    /**
     * True when a stored timestamp lies in the past and no more than 86,400,000 ms (24 hours) ago.
     * A missing value reads as 0 and fails the upper bound. A value equal to now or in the future
     * fails the strict lower bound.
     */
    public final boolean isWithinLastDay() {
        long timePoint = System.currentTimeMillis() - KvStore.getLong(Base64DecryptUtils.decrypt(new byte[]{}, 181), 0);
        boolean isExisted = timePoint > 0 && (timePoint <= 24 * 60 * 60 * 1000);
        return isExisted;
    }

    /**
     * Creates a new SimpleDateFormat with Locale.CHINA on every call, so no formatter instance is
     * shared between the timer thread and callers.
     */
    public final String getCurrentDateString() {
        SimpleDateFormat format = new SimpleDateFormat(Base64DecryptUtils.decrypt(new byte[]{}, 141), Locale.CHINA);
        long dateStr = System.currentTimeMillis();
        return format.format(new Date(dateStr));
    }

    /**
     * A property chooses the target event: when it contains a marker, only one exact event name is
     * a target, and when it does not, only another exact name. Null properties or an empty
     * property value mean no event is a target.
     */
    public final boolean isTargetEvent(String eventName, HashMap<String, String> props) {
        if (props != null) {
            String version = props.get(Base64DecryptUtils.decrypt(new byte[]{}, 86));
            if (!TextUtils.isEmpty(version)) {
                if (version.contains(Base64DecryptUtils.decrypt(new byte[]{}, 156))) {
                    if (eventName.equals(HexDecryptUtils.decrypt(new byte[]{}, 202))) {
                        return true;
                    }
                } else {
                    return eventName.equals(HexDecryptUtils.decrypt(new byte[]{}, 249));
                }
            }
        }
        return false;
    }

    /**
     * Reads a stored int, adds count, writes the result back and returns the new total; a missing
     * key starts from def. Int addition wraps around on overflow.
     */
    public final int accumulateIntPref(String prefix, int count, int def) {
        int index = KvStore.getInt(prefix, def);
        int value = index + count;
        KvStore.putInt(prefix, value);
        return value;
    }

    //accumulate+1
    public final int incrementCounter(String prefix, int def) {
        int index = KvStore.getInt(prefix, def);
        int value = index + 1;
        KvStore.putInt(prefix, value);
        return value;
    }

    /**
     * Long version used for the lifetime total in recordCounter; the int default is widened to
     * long.
     */
    public final long accumulateLong(String prefix, int count, int def) {
        long index = KvStore.getLong(prefix, def);
        long value = index + count;
        KvStore.putLong(prefix, value);
        return value;
    }

    /**
     * Adds the whole seconds since the last run to each applicable duration and persists it.
     * Nothing happens until init has set lastTick. A gap of 0 (same second) or a negative gap
     * (clock moved back) adds nothing, but the baseline still moves to now. Example: lastTick 1000
     * and now 1030 add 30 to elapsed and total time. The same 30 is added to daily and day-window
     * time when their conditions hold.
     */
    public final void updateTimers() {
        if (lastTick > 0L) {
            long nowTick = System.currentTimeMillis() / 1000;
            long gap = nowTick - lastTick;
            if (gap > 0) {
                elapsedTime += gap;
                totalTime += gap;
                KvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 161), totalTime);

                if (isSameDay()) {
                    dailyTime += gap;
                    KvStore.putLong(Base64DecryptUtils.decrypt(new byte[]{}, 209), dailyTime);
                }
                if (isWithinLastDay()) {
                    dayTime += gap;
                    KvStore.putLong(Base64DecryptUtils.decrypt(new byte[]{}, 56), dayTime);
                }
            }
            lastTick = (System.currentTimeMillis() / 1000);
        }
    }

    /**
     * processEvent calls this with false and a completed catalog. A nonzero active flag from
     * SdkFacade stops everything, including the send. A full report only stores a flag, notifies
     * the listener with a fixed string and signals the session callback. Otherwise the listener
     * receives the catalog name, reportTask sends the catalog, and each item's recorded children
     * and pages are reset and removed.
     */
    public void onReportComplete(boolean fullReport, Catalog level) {

        int activeFlag = SdkFacade.getInstance().getActiveFlag();
        if (activeFlag != 0) {
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 23), Base64DecryptUtils.decrypt(new byte[]{}, 41) + activeFlag + Base64DecryptUtils.decrypt(new byte[]{}, 128));
            return;
        }

        if (fullReport) {
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 3), HexDecryptUtils.decrypt(new byte[]{}, 74) + fullReport);

            if (null != listener) {
                // The flag is stored only when a listener exists.
                KvStore.putBoolean(HexDecryptUtils.decrypt(new byte[]{}, 37), true);
                listener.onError(HexDecryptUtils.decrypt(new byte[]{}, 184));
            }
            if (sessionState != null) {
                sessionState.onDone();
            }
            return;
        }

        if (level == null) {
            return;
        }
        List<CatalogItem> tasks = level.getChildren();
        if (null != listener) {
            String errorField = level.getName();
            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 70), Base64DecryptUtils.decrypt(new byte[]{}, 246) + errorField);
            listener.onError(errorField);
            // The session callback fires on this path only when a listener is set and the catalog
            // name equals a fixed value.
            if (Base64DecryptUtils.decrypt(new byte[]{}, 206).equals(errorField)) {
                if (sessionState != null) {
                    sessionState.onDone();
                }
            }
        }
        // The send is asynchronous; the clean-up below runs immediately and does not wait for the
        // response.
        reportTask(level);
        for(CatalogItem task : tasks) {
            ConcurrentHashMap<String, CatalogItem> childs = task.getChildMap();
            if(childs != null && childs.size() > 0) {
                // Iteration over a ConcurrentHashMap key set does not throw if entries are removed
                // during the loop.
                for (String key : childs.keySet()) {
                    CatalogItem removeItem = childs.get(key);
                    String desc = removeItem.getLabel();
                    String taskTitle = removeItem.getTitle();
                    if (HexDecryptUtils.decrypt(new byte[]{}, 24).equals(desc)) {
                        KvStore.putBoolean(HexDecryptUtils.decrypt(new byte[]{}, 166), true);
                    }
                    String triggerKey3 = Base64DecryptUtils.decrypt(new byte[]{}, 222) + desc + taskTitle;
                    //需要重置计数器。
                    putIntValue(triggerKey3, 0);
                    //从map中移除。
                    task.removeChild(key);
                    String indexKey2 = HexDecryptUtils.decrypt(new byte[]{}, 155) + desc + taskTitle;
                    // The parent item's start page decides whether to store 1, not the removed
                    // entry's start page; 1, 2 and 5 are the start-page modes whose sampling
                    // requires a zero stored count.
                    if (1 == task.getStartPage() || 2 == task.getStartPage() || 5 == task.getStartPage()) {
                        KvStore.putInt(indexKey2, 1);
                    }
                }
            }

            ConcurrentHashMap<String, CatalogItem> pages = task.getPageMap();
            if(pages != null && pages.size() > 0) {
                // Pages go through the same marker check, counter reset, removal and conditional
                // write as children, using their own keys.
                for (String key : pages.keySet()) {
                    CatalogItem removeItem = pages.get(key);
                    String desc = removeItem.getLabel();
                    String taskTitle = removeItem.getTitle();
                    if (Base64DecryptUtils.decrypt(new byte[]{}, 181).equals(desc)) {
                        KvStore.putBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 222), true);
                    }
                    String triggerKey = HexDecryptUtils.decrypt(new byte[]{}, 105) + desc + taskTitle;
                    //需要重置计数器。
                    putIntValue(triggerKey, 0);
                    //从map中移除。
                    task.removePage(key);
                    String indexKey2 = HexDecryptUtils.decrypt(new byte[]{}, 194) + desc + taskTitle;
                    if (1 == task.getStartPage() || 2 == task.getStartPage() || 5 == task.getStartPage()) {
                        KvStore.putInt(indexKey2, 1);
                    }
                }
            }
        }

    }

    public final void putIntValue(String prefix, int count) {
        KvStore.putInt(prefix, count);
    }

    //执行任务
    public final void reportTask(Catalog task) {
        // Only catalogs at levels 1, 2 and 5 are sent; others are logged and skipped. The catalog
        // name serves as both event name and description for sendWithRetry, and its JSON goes in
        // the property map. When the server's code field is 200, the same map is passed to
        // TaskEventTracker. Any Throwable raised while preparing the send is printed and
        // swallowed.
        try {
            int taskLevel = task.getLevel();
            if (1 == taskLevel || 2 == taskLevel || 5 == taskLevel) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put(HexDecryptUtils.decrypt(new byte[]{}, 144), task.getName());
                properties.put(HexDecryptUtils.decrypt(new byte[]{}, 76), task.getJson());
                sendWithRetry(task.getName(), task.getName(), properties, new ResultCallback() {
                    @Override
                    public void onResult(int code, String eventName, String desc, HashMap<String, Object> properties) {
                        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 61), HexDecryptUtils.decrypt(new byte[]{}, 89) + code
                                + Base64DecryptUtils.decrypt(new byte[]{}, 200) + desc + HexDecryptUtils.decrypt(new byte[]{}, 31) + properties);
                        if (code == 200) {
                            //上报成功
                            TaskEventTracker.trackEvents(HexDecryptUtils.decrypt(new byte[]{}, 112), properties);
                        }
                    }
                });
            } else {
                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 253), HexDecryptUtils.decrypt(new byte[]{}, 104) + task.getName() + HexDecryptUtils.decrypt(new byte[]{}, 234));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on TaskExecutor. It makes up to three HTTP GETs, rebuilding the address with
     * buildReport each time and not pausing between attempts. On HTTP 200, the body is parsed as
     * JSON and its code field (0 when absent, via optInt) goes to the callback, which must then be
     * non-null. After three non-200 replies the callback is never called. The 2-second sleep runs
     * after the loop either way. Any exception, such as a network error or a non-JSON body,
     * reports code 204 with a null description.
     */
    public final void sendWithRetry(final String eventName, final String desc, final HashMap<String, Object> eventProperties, final ResultCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int retryCount = 3;
                    while (retryCount > 0) {
                        String apiUrl = buildReport(eventName);
                        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 14), Base64DecryptUtils.decrypt(new byte[]{}, 18) + eventName + HexDecryptUtils.decrypt(new byte[]{}, 139) + apiUrl);

                        HttpResponse response = HttpClientManager.getInstance().get(apiUrl);

                        if (response.getCode() == 200) {
                            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 188), HexDecryptUtils.decrypt(new byte[]{}, 120) + response.getBody());
                            JSONObject obj;
                            obj = new JSONObject(response.getBody());
                            int code = obj.optInt(HexDecryptUtils.decrypt(new byte[]{}, 239));
                            callback.onResult(code, eventName, desc, eventProperties);
                            break;
                        } else {
                            retryCount--;
                        }
                    }
                    Thread.sleep(2000);

                } catch (Throwable e) {
                    if (null != callback) {
                        callback.onResult(204, eventName, null, eventProperties);
                    }
                    LogUtils.logError(HexDecryptUtils.decrypt(new byte[]{}, 156), HexDecryptUtils.decrypt(new byte[]{}, 145) + e);
                    e.printStackTrace();
                }
            }
        });
    }

    //检查此次事件属性是否符合。
    public final boolean matchesExpectedValue(CatalogItem item, String eventName, HashMap<String, String> eventProperties) {
        // Compares a property value with the item's getDesc exactly, with case mattering. An empty
        // property value, an empty description or a description equal to a fixed wildcard all
        // pass. getDesc must be non-null, because equals is called on it before the emptiness
        // test, and eventProperties must also be non-null.
        boolean success = true;
        String taskTitle = item.getTitle();
        String expectedValue = eventProperties.get(HexDecryptUtils.decrypt(new byte[]{}, 200));
        String expectedValue2 = item.getDesc();

        if (TextUtils.isEmpty(expectedValue) || expectedValue2.equals(Base64DecryptUtils.decrypt(new byte[]{}, 210)) || TextUtils.isEmpty(expectedValue2)) {
            return true;
        }

        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 204), HexDecryptUtils.decrypt(new byte[]{}, 138) + eventName + HexDecryptUtils.decrypt(new byte[]{}, 161) + taskTitle
                + HexDecryptUtils.decrypt(new byte[]{}, 98) + expectedValue2 + HexDecryptUtils.decrypt(new byte[]{}, 120) + expectedValue);

        if (expectedValue.equals(expectedValue2)) {
            success = true;
            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 95), HexDecryptUtils.decrypt(new byte[]{}, 180));
        } else {
            success = false;
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 175), Base64DecryptUtils.decrypt(new byte[]{}, 20) + taskTitle);
        }
        return success;
    }

}
