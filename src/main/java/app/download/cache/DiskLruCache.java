/*
 * open checks its arguments, rebuilds the map from the journal, deletes files with no committed
 * key and trims to maxSize. edit, then commit, moves a written temporary file into place and
 * records its length. The journal changes only when flush or close rewrites it, so a commit made
 * since the last flush has no journal line, and the next open deletes its file.
 */
package app.download.cache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 磁盘 LRU 缓存：每个键一个文件（值只有一个，编号 0）。
 * Editor.getString(0) 给出写入用的临时文件路径，commit 后 Snapshot.getString(0) 给出缓存文件路径。
 * 日志文件按最近使用顺序记下已提交的键和大小；总大小超过上限时删除最久未用的文件。
 */
public final class DiskLruCache implements Closeable {

    public static final String JOURNAL_FILE = "journal";
    public static final String JOURNAL_TMP = "journal.tmp";
    /**
     * The first journal line. With appVersion on the second line, it must match, or the journal's
     * entries are ignored and every file except the journal is deleted.
     */
    public static final String MAGIC = "app.download.cache.DiskLruCache";
    public static final String CLEAN = "CLEAN";

    public final File directory;
    public final int appVersion;
    public final int valueCount;
    public final long maxSize;
    /**
     * Sum of the lengths held in entries, kept in step by every add, replacement and removal.
     */
    public long size;
    public boolean closed;

    /** Committed entries, least recently used first. */
    public final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(0, 0.75f, true);
    /** Keys that have an open editor. */
    public final Map<String, Editor> editors = new LinkedHashMap<>();

    public DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * valueCount must be exactly 1 and maxSize positive; a missing directory is created. Trimming
     * straight after reading enforces a maxSize smaller than the one the files were written under.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount != 1) {
            throw new IllegalArgumentException("valueCount != 1");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        cache.readJournal();
        cache.trimToSize();
        return cache;
    }

    public final void readJournal() throws IOException {
        File journal = new File(directory, JOURNAL_FILE);
        if (journal.exists()) {
            BufferedReader reader = new BufferedReader(new FileReader(journal));
            try {
                String magic = reader.readLine();
                String version = reader.readLine();
                if (MAGIC.equals(magic) && String.valueOf(appVersion).equals(version)) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] parts = line.split(" ");
                        // Only three-part CLEAN lines whose file still exists are kept. The size
                        // counted is the file's present length, not the number written in the
                        // line.
                        if (parts.length == 3 && CLEAN.equals(parts[0]) && cleanFile(parts[1]).isFile()) {
                            long length = cleanFile(parts[1]).length();
                            entries.put(parts[1], length);
                            size += length;
                        }
                    }
                }
            } finally {
                reader.close();
            }
        }
        // Files that no committed entry names (unfinished writes, another version) are removed.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // A file survives only when its key is committed, and then both the key's .0 file
                // and its .0.tmp file survive.
                if (!name.equals(JOURNAL_FILE) && !entries.containsKey(keyOf(name))) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Cuts the name at its first dot, so abc.0 and abc.0.tmp both give abc. Keys may not contain
     * dots, so no key can collide with another through this cut.
     */
    public final String keyOf(String fileName) {
        int dot = fileName.indexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public final File cleanFile(String key) {
        return new File(directory, key + ".0");
    }

    public final File dirtyFile(String key) {
        return new File(directory, key + ".0.tmp");
    }

    public final void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public final void checkKey(String key) {
        // A space or newline would break the journal's space-split lines, and a dot would break
        // keyOf.
        if (key == null || key.isEmpty() || key.contains(" ") || key.contains("\n") || key.contains(".")) {
            throw new IllegalArgumentException("bad key: \"" + key + "\"");
        }
    }

    /** The committed entry for key, or null; marks it as recently used. */
    public synchronized Snapshot get(String key) {
        checkNotClosed();
        checkKey(key);
        Long length = entries.get(key);
        if (length == null) {
            return null;
        }
        File file = cleanFile(key);
        // A file deleted from outside the cache drops its entry here, and the caller sees a miss.
        if (!file.isFile()) {
            entries.remove(key);
            size -= length;
            return null;
        }
        return new Snapshot(key, file.getAbsolutePath());
    }

    /** An editor for key, or null when another edit of key is still open. */
    public synchronized Editor edit(String key) {
        checkNotClosed();
        checkKey(key);
        // Only one editor per key at a time. The slot frees when that editor commits or aborts.
        if (editors.containsKey(key)) {
            return null;
        }
        Editor editor = new Editor(key);
        editors.put(key, editor);
        return editor;
    }

    /**
     * Called through Editor.commit or abort, and a second completion of the same editor throws. A
     * commit with no written temporary file is handled as an abort and leaves any older value in
     * place.
     */
    public final synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        if (editors.get(editor.key) != editor) {
            throw new IllegalStateException("edit already completed");
        }
        editors.remove(editor.key);
        File dirty = dirtyFile(editor.key);
        if (success && dirty.isFile()) {
            File clean = cleanFile(editor.key);
            // The old length leaves size before the new length is added, so rewriting a 30-byte
            // value with 40 bytes raises size by 10.
            Long old = entries.remove(editor.key);
            if (old != null) {
                size -= old;
            }
            if (clean.exists() && !clean.delete()) {
                throw new IOException("cannot replace " + clean);
            }
            if (!dirty.renameTo(clean)) {
                throw new IOException("cannot commit " + dirty);
            }
            long length = clean.length();
            entries.put(editor.key, length);
            size += length;
            // Eviction can remove the entry just committed, but only when it alone still exceeds
            // maxSize.
            trimToSize();
        } else {
            dirty.delete();
        }
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        checkKey(key);
        Long length = entries.remove(key);
        if (length == null) {
            return false;
        }
        size -= length;
        cleanFile(key).delete();
        return true;
    }

    /**
     * Walks entries from least recently used and deletes until size fits. With maxSize 100, a
     * 60-byte a used before a 50-byte b, a goes and size drops from 110 to 50.
     */
    public final void trimToSize() throws IOException {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            it.remove();
            size -= eldest.getValue();
            cleanFile(eldest.getKey()).delete();
        }
    }

    public synchronized long size() {
        return size;
    }

    /** Writes the journal: the committed keys, least recently used first. */
    public synchronized void flush() throws IOException {
        checkNotClosed();
        File tmp = new File(directory, JOURNAL_TMP);
        BufferedWriter writer = new BufferedWriter(new FileWriter(tmp));
        try {
            writer.write(MAGIC + "\n" + appVersion + "\n");
            for (Map.Entry<String, Long> entry : entries.entrySet()) {
                writer.write(CLEAN + " " + entry.getKey() + " " + entry.getValue() + "\n");
            }
        } finally {
            writer.close();
        }
        File journal = new File(directory, JOURNAL_FILE);
        if (journal.exists() && !journal.delete()) {
            throw new IOException("cannot replace " + journal);
        }
        if (!tmp.renameTo(journal)) {
            throw new IOException("cannot write " + journal);
        }
    }

    @Override
    public synchronized void close() throws IOException {
        if (closed) {
            return;
        }
        // Copies the editors first because abort removes from that map during the loop. Aborting
        // deletes their temporary files before the journal is written.
        for (Editor editor : new ArrayList<>(editors.values())) {
            editor.abort();
        }
        flush();
        closed = true;
    }

    public final class Editor {
        public final String key;

        public Editor(String key) {
            this.key = key;
        }

        /** The path to write the value to. */
        public String getString(int index) {
            return dirtyFile(key).getAbsolutePath();
        }

        public void commit() throws IOException {
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }

    /**
     * Holds only the key and path of a committed file, so close has nothing to release.
     */
    public final class Snapshot implements Closeable {
        public final String key;
        public final String path;

        public Snapshot(String key, String path) {
            this.key = key;
            this.path = path;
        }

        /** The path of the cached value. */
        public String getString(int index) {
            return path;
        }

        @Override
        public void close() {
        }
    }
}
