/*
 * Moves a 10000-byte file into a new folder with FileUtil.moveFile. It checks the reported
 * progress, the copied bytes and that the source is gone, using the recorder from UnzipTest to
 * catch the callbacks.
 */
package com.dradatro.android.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void movedFileArrivesInTheDirectoryAndTheSourceIsGone() throws Exception {
        File source = folder.newFile("photo.jpg");
        byte[] content = new byte[10000];
        // A non-zero last byte makes a copy that lost its end differ from the original.
        content[9999] = 7;
        FileOutputStream out = new FileOutputStream(source);
        out.write(content);
        out.close();
        File target = folder.newFolder("DCIM");
        UnzipTest.Recorder recorder = new UnzipTest.Recorder();

        FileUtil.moveFile(source.getPath(), target.getPath(), recorder);
        // Polls up to 500 times, about ten seconds, idling the main looper and sleeping 20 ms each
        // time until the recorder counts down. On a timeout the assertions below fail instead.
        for (int i = 0; i < 500 && recorder.done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(100, recorder.lastProgress);
        assertArrayEquals(content, Files.readAllBytes(new File(target, "photo.jpg").toPath()));
        assertFalse(source.exists());
    }
}
