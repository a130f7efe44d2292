/*
 * Keeps a list of PopupInfo records as Gson JSON in a PrefsStore that is created on first use,
 * along with a stored count and a last-show time. saveRecords merges incoming records into what
 * loadRecords reads back, sorts the result by timestamp (oldest first) and writes both the JSON
 * and the list size. removeRecord reads the list, removes one entry and writes the list back.
 * Records are matched only by getId, through indexOfRecord, and every read and write goes through
 * getStore.
 */
package app.popup;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.google.gson.reflect.TypeToken;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import app.device.AppLogger;
import app.device.PrefsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PopupStorage {
    /**
     * Created by getStore on first use. It is public and static, so replacing it sends all later
     * reads and writes to the new store, and its creation is not synchronized.
     */
    public static PrefsStore store;

    /**
     * Returns 0 when no time has been saved.
     */
    public static long getLastShowTime() {
        return getStore().getLong(Base64DecryptUtils.decrypt(new byte[0], 107), 0L);
    }

    public static void setLastShowTime(long time) {
        getStore().putLong(Base64DecryptUtils.decrypt(new byte[0], 88), time);
    }

    public static void clearStore() {
        getStore().clear();
    }

    /**
     * Returns 0 if the count was never written. isEmpty relies on this number instead of parsing
     * the JSON.
     */
    public static int getCount() {
        return getStore().getInt(HexDecryptUtils.decrypt(new byte[0], 176), 0);
    }

    public static boolean isEmpty() {
        return getCount() == 0;
    }

    public static PrefsStore getStore() {
        if (store == null) {
            store = new PrefsStore(Base64DecryptUtils.decrypt(new byte[0], 40));
        }
        return store;
    }

    /**
     * Returns early when the count is 0, even if JSON is stored. If the list loads, it removes the
     * first entry with a matching id and rewrites the list and count. An id that is not found
     * leaves the store untouched. A missing or unreadable list resets the count to 0.
     */
    public static void removeRecord(PopupInfo popupInfo) {
        if (isEmpty()) {
            return;
        }
        List<PopupInfo> loadRecords = loadRecords();
        if (loadRecords != null && !loadRecords.isEmpty()) {
            int indexOfRecord = indexOfRecord(loadRecords, popupInfo);
            if (indexOfRecord == -1) {
                return;
            }
            loadRecords.remove(indexOfRecord);
            getStore().putString(Base64DecryptUtils.decrypt(new byte[0], 96), GsonHolder.b().toJson(loadRecords));
            getStore().putInt(HexDecryptUtils.decrypt(new byte[0], 80), loadRecords.size());
            return;
        }
        getStore().putInt(Base64DecryptUtils.decrypt(new byte[0], 224), 0);
    }

    /**
     * Returns null, not an empty list, when the stored string is missing, empty or fails to parse.
     * A parse failure is logged with its message only.
     */
    public static List<PopupInfo> loadRecords() {
        String string = getStore().getString(Base64DecryptUtils.decrypt(new byte[0], 83), null);
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            return (List) GsonHolder.b().fromJson(string, new TypeToken<List<PopupInfo>>() {
            }.getType());
        } catch (Exception e) {
            AppLogger.error(Base64DecryptUtils.decrypt(new byte[0], 150), e.getMessage());
            return null;
        }
    }

    // Returns the first non-null stored record.
    public static PopupInfo getFirstRecord() {
        List<PopupInfo> loadRecords = loadRecords();
        if (loadRecords != null && !loadRecords.isEmpty()) {
            int i = -1;
            for (int i2 = 0; i2 < loadRecords.size(); i2++) {
                if (loadRecords.get(i2) != null) {
                    i = i2;
                    break;
                }
            }
            if (i == -1) {
                return null;
            }
            return loadRecords.get(i);
        }
        return null;
    }

    /**
     * Scans the list in order, compares ids with == and skips null entries. popupInfo itself must
     * be non-null. Example: for ids [3, null, 7], looking up 7 gives 2 and looking up 5 gives -1.
     */
    public static int indexOfRecord(List<PopupInfo> list, PopupInfo popupInfo) {
        for (int i = 0; i < list.size(); i++) {
            PopupInfo popupInfo2 = list.get(i);
            if (popupInfo2 != null && popupInfo2.getId() == popupInfo.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null or empty list writes nothing. With replaceExisting, stored entries sharing an id with
     * an incoming record are dropped first, so the incoming copy wins; without it, both copies
     * stay. Example: stored ids [1, 2] plus incoming [2'] with replace gives [1, 2'] before
     * sorting.
     */
    public static void saveRecords(List<PopupInfo> list, boolean replaceExisting) {
        if (list != null && !list.isEmpty()) {
            List<PopupInfo> loadRecords = loadRecords();
            if (loadRecords != null) {
                if (replaceExisting) {
                    ArrayList<PopupInfo> arrayList = new ArrayList<>();
                    for (PopupInfo popupInfo : list) {
                        int indexOfRecord = indexOfRecord(loadRecords, popupInfo);
                        if (indexOfRecord != -1) {
                            arrayList.add(loadRecords.get(indexOfRecord));
                        }
                    }
                    // The collected elements are the stored objects themselves, so removeAll finds
                    // them in loadRecords.
                    loadRecords.removeAll(arrayList);
                }
                loadRecords.addAll(list);
                // From here list is the merged stored list. When nothing was stored, the caller's
                // own list is sorted in place and saved.
                list = loadRecords;
            }
            // Sorts by timestamp, oldest first, using explicit comparisons instead of subtraction,
            // so large longs cannot overflow. Collections.sort is stable, so records with equal
            // timestamps keep merge order, with stored records before incoming ones.
            Collections.sort(list, new Comparator<PopupInfo>() {
                @Override // java.util.Comparator
                public int compare(PopupInfo popupInfo2, PopupInfo popupInfo3) {
                    if (popupInfo2.getTimestamp() == popupInfo3.getTimestamp()) {
                        return 0;
                    }
                    return popupInfo2.getTimestamp() < popupInfo3.getTimestamp() ? -1 : 1;
                }
            });
            getStore().putString(Base64DecryptUtils.decrypt(new byte[0], 175), GsonHolder.b().toJson(list));
            getStore().putInt(Base64DecryptUtils.decrypt(new byte[0], 100), list.size());
        }
    }
}
