/*
 * Tests DiskCacheBackend in a temporary folder. Each url gets a write path, the caller writes the
 * file, and commitEntry either publishes it through getCachedPath or discards it. The first test
 * also checks that an open write blocks a second writer for the same url, and that committed
 * entries survive reopening the directory. The second fills a 250-byte cache with 100-byte entries
 * to check least-recently-used eviction.
 */
package app.download.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheBackendTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes zero bytes; only the file's length matters to the tests.
     */
    static void write(String path, int bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        out.write(new byte[bytes]);
        out.close();
    }

    // A download is written to the editor's path; after commit the cached path holds it, also after
    // the cache is opened again; an aborted write leaves nothing
    @Test
    public void committedFileIsFoundAgainAndAbortedIsNot() throws Exception {
        File dir = folder.newFolder("cache");
        DiskCacheBackend backend = DiskCacheBackend.create(dir.getPath(), 1024 * 1024);
        String url = "http://127.0.0.1/a.png";

        String writePath = backend.getWritePath(url);
        assertNotNull(writePath);
        // While the first write of a url is still open, a second getWritePath for it returns null.
        assertNull("a second write of the same url waits", backend.getWritePath(url));
        write(writePath, 100);
        // Before commit the written file is not visible as a cached entry.
        assertNull(backend.getCachedPath(url));
        assertTrue(backend.commitEntry(url, true));
        String cached = backend.getCachedPath(url);
        assertEquals(100, new File(cached).length());

        String other = "http://127.0.0.1/b.png";
        write(backend.getWritePath(other), 10);
        // Committing with false discards the written file, so nothing is found for this url.
        backend.commitEntry(other, false);
        assertNull(backend.getCachedPath(other));

        // A new backend on the same directory reads its entries back from disk.
        DiskCacheBackend reopened = DiskCacheBackend.create(dir.getPath(), 1024 * 1024);
        assertEquals(cached, reopened.getCachedPath(url));
        assertNull(reopened.getCachedPath(other));
    }

    // Over its size the cache drops the least recently used file
    @Test
    public void leastRecentlyUsedIsDroppedOverTheLimit() throws Exception {
        // Two 100-byte entries fit in 250 bytes (200 in all); a third would make 300 and forces
        // one eviction.
        DiskCacheBackend backend = DiskCacheBackend.create(folder.newFolder("lru").getPath(), 250);
        for (String url : new String[]{"u1", "u2"}) {
            write(backend.getWritePath(url), 100);
            backend.commitEntry(url, true);
        }
        // Reading u1 moves it ahead of u2 in use order, so u2 is the oldest when u3 is committed.
        assertNotNull(backend.getCachedPath("u1")); // u1 is now the most recently used
        write(backend.getWritePath("u3"), 100);
        backend.commitEntry("u3", true);
        assertNotNull(backend.getCachedPath("u1"));
        assertNull(backend.getCachedPath("u2"));
        assertNotNull(backend.getCachedPath("u3"));
        // After eviction the cache holds 200 bytes, within its limit.
        assertFalse(backend.diskCache.size() > 250);
    }
}
