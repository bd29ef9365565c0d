/*
 * Builds small zip files in a temporary folder, unpacks them with Unzip.unzip, and waits through a
 * recorder for the success or error callback from the unzip thread. One test unpacks into a named
 * folder beside the zip and expects the zip removed afterwards. The others cover an entry whose
 * path climbs out of the target and a file whose parent folder has no entry of its own. The tests
 * run as plain JUnit, without Robolectric.
 */
package com.dradatro.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradatro.android.webservice.callbacks.ProgressListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UnzipTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records what the unzip thread reports and lets the test wait for its end. */
    static class Recorder implements ProgressListener {
        /**
         * Counted down by whichever of onSuccess or onError comes first; await blocks on it.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Stays -1 until a percentage is reported. The fields are volatile because the unzip
         * thread writes them and the test thread reads them.
         */
        volatile int lastProgress = -1;
        volatile Object success;
        volatile Exception error;

        @Override
        public void onSuccess(int status, Object result) {
            success = result;
            done.countDown();
        }

        @Override
        public void onError(int status, Exception exception, String message) {
            error = exception;
            done.countDown();
        }

        @Override
        public void updateProgress(int percent) {
            lastProgress = percent;
        }

        /**
         * The done-of-total progress form is ignored; only percentages are kept.
         */
        @Override
        public void updateProgress(int done, int total) {
        }

        void await() throws InterruptedException {
            // Fails the test if neither callback arrives within ten seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    /**
     * A name ending in / becomes a directory entry with no content. Any other name becomes a file
     * whose content is its own name in UTF-8, so files are never empty.
     */
    private File zip(String name, String... entries) throws Exception {
        File file = new File(folder.getRoot(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (String entry : entries) {
            out.putNextEntry(new ZipEntry(entry));
            if (!entry.endsWith("/")) {
                out.write(entry.getBytes("UTF-8"));
            }
            out.closeEntry();
        }
        out.close();
        return file;
    }

    @Test
    public void zipIsUnpackedIntoTheNamedFolderBesideIt() throws Exception {
        File zip = zip("maps.zip", "tiles/", "tiles/1.png", "index.txt");
        Recorder recorder = new Recorder();

        // Unpacks under the folder root's maps, which for this zip yields maps/tiles/1.png and
        // maps/index.txt.
        Unzip.unzip(zip.getPath(), "maps", recorder, true);
        recorder.await();

        assertNotNull(recorder.success);
        assertEquals(100, recorder.lastProgress);
        assertTrue(new File(folder.getRoot(), "maps/tiles/1.png").isFile());
        assertTrue(new File(folder.getRoot(), "maps/index.txt").isFile());
        // The zip is deleted after success is reported, on the unzip thread.
        for (int i = 0; i < 100 && zip.exists(); i++) {
            // Polls up to 100 times 50 ms, five seconds, because the deletion can come after the
            // latch has been released.
            Thread.sleep(50);
        }
        assertFalse(zip.exists());
    }

    @Test
    public void entryLeavingTheTargetFolderStopsTheUnzipping() throws Exception {
        // The single entry ../outside.txt points one level above the folder it would be unpacked
        // into.
        File zip = zip("evil.zip", "../outside.txt");
        Recorder recorder = new Recorder();

        // Null is given as the target folder name here.
        Unzip.unzip(zip.getPath(), null, recorder, false);
        recorder.await();

        assertNotNull(recorder.error);
        // Besides the error, no outside.txt may appear in the temporary folder.
        assertFalse(new File(folder.getRoot(), "outside.txt").exists());
    }

    @Test
    public void filesInFoldersWithoutTheirOwnEntriesAreUnpacked() throws Exception {
        // Only the file entry exists, so tiles has to be created as its parent while unpacking.
        File zip = zip("maps.zip", "tiles/1.png");
        Recorder recorder = new Recorder();

        Unzip.unzip(zip.getPath(), "maps", recorder, false);
        recorder.await();

        assertNotNull(recorder.success);
        assertTrue(new File(folder.getRoot(), "maps/tiles/1.png").isFile());
    }
}
