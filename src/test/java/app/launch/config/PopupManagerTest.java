/*
 * Drives PopupManager.processResponse with JSON notice lists built here, then checks which notice
 * dialog is shown and what PrefsStore records. response() builds three notices: n1, n2 and n3,
 * with ids 3, 2, 1 and types 1001, 1003, 1002. shownTitle advances the main looper and reads the
 * title view of manager.dialog. The tests cover the order in which notices follow one another,
 * lookup by id and key, malformed input, and notices already past their limits. Each test builds
 * and sets up an Activity before the manager runs.
 */
package app.launch.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

import app.device.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {
    /**
     * TAG is the first PrefsStore argument in every read and write here, so setup and assertions
     * use the same store.
     */
    private static final String TAG = HexDecryptUtils.decrypt(new byte[]{}, 7);

    // A notice as the response carries it: its fields sit under hidden names (tokens here).
    private static JSONObject notice(String key, int id, int type, int action) throws Exception {
        JSONObject o = new JSONObject();
        o.put(HexDecryptUtils.decrypt(new byte[]{}, 101), "title " + key);
        o.put(Base64DecryptUtils.decrypt(new byte[]{}, 159), "content " + key);
        o.put(Base64DecryptUtils.decrypt(new byte[]{}, 121), key);
        o.put(HexDecryptUtils.decrypt(new byte[]{}, 120), key);
        o.put(HexDecryptUtils.decrypt(new byte[]{}, 241), String.valueOf(id));
        o.put(HexDecryptUtils.decrypt(new byte[]{}, 93), String.valueOf(id));
        o.put(Base64DecryptUtils.decrypt(new byte[]{}, 170), String.valueOf(type));
        o.put(HexDecryptUtils.decrypt(new byte[]{}, 33), "2");
        o.put(HexDecryptUtils.decrypt(new byte[]{}, 196), String.valueOf(action));
        return o;
    }

    /**
     * Puts the three notices in a list inside a data object and adds two top-level fields set to
     * 1. Ids 3, 2, 1 make n1 the first notice shown, since the highest id comes first.
     */
    private static String response() throws Exception {
        JSONArray list = new JSONArray();
        list.put(notice("n1", 3, 1001, 2));
        list.put(notice("n2", 2, 1003, 2));
        list.put(notice("n3", 1, 1002, 1));
        JSONObject data = new JSONObject();
        data.put(Base64DecryptUtils.decrypt(new byte[]{}, 107), list);
        JSONObject root = new JSONObject();
        root.put(HexDecryptUtils.decrypt(new byte[]{}, 192), data);
        root.put(HexDecryptUtils.decrypt(new byte[]{}, 64), 1);
        root.put(Base64DecryptUtils.decrypt(new byte[]{}, 188), 1);
        return root.toString();
    }

    private static String shownTitle(PopupManager manager) {
        // Idling 1100 ms of main-looper time runs every main-thread task due within that span,
        // including a delayed show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog dialog = manager.dialog;
        // Returns null when there is no dialog or it is not showing, so the tests can assert that
        // nothing is displayed.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.o3w)).getText().toString() : null;
    }

    // Highest id first; button 2 shows the next; each kind records its count / day / once mark.
    @Test
    public void noticesFollowOneAnotherAndRecordWhatWasShown() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        PopupManager manager = new PopupManager();
        manager.processResponse(response());
        assertEquals("title n1", shownTitle(manager));
        // Showing n1, type 1001, sets a boolean once-mark under its key.
        assertTrue(PrefsStore.getBoolean(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 135) + "n1", false));

        Button next = manager.dialog.findViewById(R.id.cbj);
        // While more notices remain, button cbj reads 下一条 ("next one"), and clicking it shows the
        // next notice.
        assertEquals("下一条", next.getText().toString());
        next.performClick();
        assertEquals("title n2", shownTitle(manager));
        // n2, type 1003, records a show count, which is 1 after its first display.
        assertEquals(1, PrefsStore.getInt(TAG, HexDecryptUtils.decrypt(new byte[]{}, 74) + "n2", 0));

        manager.dialog.findViewById(R.id.cbj).performClick();
        assertEquals("title n3", shownTitle(manager));
        // n3, type 1002, records the day of the year it was shown. The default of -1 makes a
        // missing record fail the check.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), PrefsStore.getInt(TAG, HexDecryptUtils.decrypt(new byte[]{}, 55) + "n3", -1));
        // On the last notice, the same button reads 退出游戏 ("exit game") instead of offering another
        // notice.
        assertEquals("退出游戏", ((Button) manager.dialog.findViewById(R.id.cbj)).getText().toString());
    }

    // The notice is found by its own id and key, whatever its url and priority hold.
    @Test
    public void noticeIsFoundByItsIdAndKey() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        JSONObject notice = notice("n4", 5, 1001, 2);
        // This overwrites one of the two copies of the key, and the next line overwrites one of
        // the two copies of the id. Only the untouched copies still match.
        notice.put(Base64DecryptUtils.decrypt(new byte[]{}, 121), "https://example.com/notice");
        notice.put(HexDecryptUtils.decrypt(new byte[]{}, 241), "0");
        JSONObject root = new JSONObject(response());
        root.getJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 192)).put(Base64DecryptUtils.decrypt(new byte[]{}, 107), new JSONArray().put(notice));
        PopupManager manager = new PopupManager();
        manager.processResponse(root.toString());
        assertEquals("title n4", shownTitle(manager));
        // The once-mark is stored under n4, so the record uses the key copy that was left intact.
        assertTrue(PrefsStore.getBoolean(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 135) + "n4", false));
    }

    // A response with an empty number in a notice, or with no list, shows nothing and does not crash.
    @Test
    public void badResponseShowsNoNotice() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        JSONObject root = new JSONObject(response());
        // The empty string goes into the type field of the second notice, n2. The assertion below
        // shows that nothing is displayed at all, not just that n2 is skipped.
        root.getJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 192)).getJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 107))
                .getJSONObject(1).put(Base64DecryptUtils.decrypt(new byte[]{}, 170), "");
        PopupManager manager = new PopupManager();
        manager.processResponse(root.toString());
        assertEquals(null, shownTitle(manager));

        root.getJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 192)).remove(Base64DecryptUtils.decrypt(new byte[]{}, 107));
        // A fresh manager is used so state from the first run cannot carry over into the
        // missing-list case.
        manager = new PopupManager();
        manager.processResponse(root.toString());
        assertEquals(null, shownTitle(manager));
    }

    // A notice shown once already, one that reached its count and one shown today are all passed over.
    @Test
    public void noticesPastTheirLimitAreNotShown() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // Each of the three notices gets a record of its own kind before processing. n2's count of
        // 2 equals the fixed "2" that notice() puts in every notice, and n3's day is today.
        PrefsStore.putBoolean2(TAG, HexDecryptUtils.decrypt(new byte[]{}, 144) + "n1", true);
        PrefsStore.putInt2(TAG, HexDecryptUtils.decrypt(new byte[]{}, 26) + "n2", 2);
        PrefsStore.putInt2(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 203) + "n3", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        PopupManager manager = new PopupManager();
        manager.processResponse(response());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // This is checked directly rather than through shownTitle, after the same 1100 ms idle, so
        // both a missing dialog and a hidden one pass.
        assertFalse(manager.dialog != null && manager.dialog.isShowing());
    }
}
