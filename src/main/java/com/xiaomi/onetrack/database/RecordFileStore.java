/*
 * Keeps a file cache of event records under a subdirectory of the app's files directory. The file
 * name comes from the current time formatted by dateFormat, so writes made while that string stays
 * the same share one file. Each line holds a JSON object with a channel id and a record string,
 * encrypted by EventStore and encoded by RecordCodec. uploadRecords hands the cache to
 * CachedRecordSender on the executor, gated by two volatile flags, uploading and writable. Marker
 * files in the files directory track the first-run state.
 */
package com.xiaomi.onetrack.database;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.api.EventCallback;
import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.crypto.RecordCodec;
import com.xiaomi.onetrack.util.AsyncExecutor;
import com.xiaomi.ad.common.io.StreamUtils;
import com.xiaomi.onetrack.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 管理事件记录的临时缓存文件
 */
public class RecordFileStore {
    private static final String KEY_PREFIX = HexDecryptUtils.decrypt(new byte[]{}, 67);
    private static final String LOG_PREFIX = Base64DecryptUtils.decrypt(new byte[]{}, 0);
    /**
     * A String.format pattern that receives the formatted current time. Writes, reads and
     * clearRecords each rebuild the file name this way.
     */
    private static String fileNameFormat = Base64DecryptUtils.decrypt(new byte[]{}, 230);
    /**
     * SimpleDateFormat is not thread-safe. It is only used inside synchronized static methods,
     * which share the class lock.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(HexDecryptUtils.decrypt(new byte[]{}, 60));
    /**
     * Only stored and returned here; no method in this class reads it to gate writes.
     */
    private static boolean enabled = false;
    /**
     * Starts true, so isWritable is true before any write or clear has happened.
     */
    private static volatile boolean writable = true;
    public static final long STATE_NONE = 0;
    public static final long STATE_PENDING = 1;
    public static final long STATE_DONE = 2;
    /**
     * True from the moment uploadRecords submits a sender until that sender finishes.
     */
    private static volatile boolean uploading = false;
    public static final String TAG = Base64DecryptUtils.decrypt(new byte[]{}, 33);
    public static final String CACHE_DIR_NAME = HexDecryptUtils.decrypt(new byte[]{}, 142);

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Hands the write to AsyncExecutor through a RecordWriteTask instead of writing on the calling
     * thread, as writeRecord does.
     */
    public static void enqueueRecord(final String channelId, final String record) {
        AsyncExecutor.execute(new RecordWriteTask(channelId, record));
    }

    public static void writeRecord(final String channelId, final String record) {
        writeRecordToFile(channelId, record);
    }

    /**
     * Synchronized on the class, like readRecords and clearRecords, so an append cannot interleave
     * with a read or deletion of the cache files.
     */
    private synchronized static void writeRecordToFile(String channelId, String record) {
        String nowString = dateFormat.format(new Date());
        String fileName = String.format(fileNameFormat, nowString);
        File file = new File(getCacheDirPath(), fileName);
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            if (!file.exists()) {
                // createNewFile fails when the parent directory is missing, so that branch creates
                // the directory tree first.
                if (file.getParentFile().exists()) {
                    file.createNewFile();
                } else {
                    new File(file.getParentFile().getAbsolutePath()).mkdirs();
                    file.createNewFile();
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 36), channelId);
            jsonObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 60), record);
            String json = jsonObject.toString();
            byte[] data = EventStore.encrypt(json);

            // The true argument opens the file in append mode, so each call adds one line after
            // any existing records.
            fileWriter = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(RecordCodec.encode(data));
            bufferedWriter.newLine();
            // A successful write marks the cache as holding data again, after clearRecords may
            // have set writable to false.
            writable = true;
        } catch (Exception e) {
            // On failure writable is left unchanged and the record is dropped after logging.
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 160), HexDecryptUtils.decrypt(new byte[]{}, 78) + e.toString());
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(bufferedWriter);
            StreamUtils.closeQuietly(fileWriter);
        }
    }

    /**
     * Returns the argument, not the previous value.
     */
    public static boolean setUploading(boolean uploading) {
        RecordFileStore.uploading = uploading;
        return uploading;
    }

    private static String getCacheDirPath() {
        return ContextProvider.getContext().getFilesDir().getAbsolutePath() + File.separator
                + Base64DecryptUtils.decrypt(new byte[]{}, 26);
    }

    public static void setEnabled(boolean enabled) {
        RecordFileStore.enabled = enabled;
    }

    /**
     * Returns true while the marker file named below is absent.
     */
    public static boolean isFirstRun() {
        return !new File(ContextProvider.getContext().getFilesDir(),
                HexDecryptUtils.decrypt(new byte[]{}, 77)).exists();
    }


    public static boolean isWritable() {
        return !uploading && writable;
    }

    /**
     * Returns without starting a sender when one is already running, when writable is false, when
     * callback is null, or when the marker file exists. Because uploading is set under the class
     * lock before submitting, a second call cannot submit another sender.
     */
    public static synchronized void uploadRecords(EventCallback callback) {
        if (!isWritable()) {
            return;
        }
        if (callback == null || !isFirstRun()) {
            return;
        }
        RecordFileStore.uploading = true;
        AsyncExecutor.execute(new CachedRecordSender(callback));
    }


    /**
     * true creates the first marker and deletes the second, and false does the reverse. An
     * IOException is logged along with the requested value.
     */
    public static void setFirstRunFlag(boolean firstRun) {
        File newFile = new File(ContextProvider.getContext().getFilesDir(),
                Base64DecryptUtils.decrypt(new byte[]{}, 132));
        File oldFile = new File(ContextProvider.getContext().getFilesDir(),
                Base64DecryptUtils.decrypt(new byte[]{}, 242));
        try {
            if (firstRun) {
                newFile.createNewFile();
                if (oldFile.exists()) {
                    oldFile.delete();
                }
            } else {
                oldFile.createNewFile();
                if (newFile.exists()) {
                    newFile.delete();
                }
            }
        } catch (IOException e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 214), Base64DecryptUtils.decrypt(new byte[]{}, 81) + firstRun
                    + Base64DecryptUtils.decrypt(new byte[]{}, 128), e);
        }
    }

    /**
     * With true, every regular file in the cache directory is deleted. With false, the file whose
     * name matches the current one, ignoring case, is kept. writable becomes false when the
     * directory is missing or ends up empty.
     */
    public static synchronized void clearRecords(boolean isUploadCached) {
        try {
            File cacheDir = new File(getCacheDirPath());
            if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                writable = false;
                return;
            }
            String nowString = dateFormat.format(new Date());
            String fileName = String.format(fileNameFormat, nowString);
            File[] files = cacheDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile() && (isUploadCached || (!files[i].getName().equalsIgnoreCase(fileName)))) {
                    files[i].delete();
                }
            }
            // Subdirectories are never deleted, so a leftover one keeps writable unchanged here.
            if (cacheDir.listFiles().length == 0) {
                writable = false;
            }
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 250), Base64DecryptUtils.decrypt(new byte[]{}, 228) + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the current file is missing. A line that fails to decode or parse stops
     * reading, but the records read before it are kept.
     */
    public static synchronized List<JSONObject> readRecords() {
        String nowString = dateFormat.format(new Date());
        String fileName = String.format(fileNameFormat, nowString);
        File file = new File(getCacheDirPath(), fileName);
        if (!file.exists()) {
            return null;
        }
        List<JSONObject> results = new ArrayList<>();
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine();
            while (line != null) {
                byte[] data = RecordCodec.decode(line);
                String json = EventStore.decrypt(data);
                results.add(new JSONObject(json));
                line = bufferedReader.readLine();
            }
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 128), HexDecryptUtils.decrypt(new byte[]{}, 75) + e.toString());
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(bufferedReader);
            StreamUtils.closeQuietly(fileReader);
        }
        // 只保留最后100条记录
        if (results.size() > 100) {
            // For example, 130 lines read gives subList(30, 130), which holds the last 100. The
            // result is a view backed by the ArrayList.
            results = results.subList(results.size() - 100, results.size());
        }
        // An empty file leaves writable unchanged, while reading at least one record sets it to
        // true.
        if (results.size() > 0) {
            writable = true;
        }
        return results;
    }

}
