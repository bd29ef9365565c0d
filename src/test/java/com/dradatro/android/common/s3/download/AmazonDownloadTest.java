/*
 * Exercises AmazonDownload from start to finish. setUp serves a temporary folder through
 * LocalS3Server, points the "s3.endpoint" property at it, records the service's local broadcasts,
 * and starts and binds the service. Each test writes objects into the served folder and fakes free
 * space with ShadowStatFs. It then enqueues DownloadFile or ZipDownloadFile entries through the
 * bound instance and pumps the main looper while polling the recorded broadcasts. Some tests read
 * or set the service's package-visible fields (running, failedFiles, download, currentFile,
 * cancelRequested, progressListener) to reach states that are hard to produce from outside.
 * tearDown stops the server and restores the previous property value.
 */
package com.dradatro.android.common.s3.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.exceptions.NotEnoughDiskSpaceException;
import com.dradatro.android.common.util.LocalBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import s3.LocalS3Server;

/**
 * The download service as a caller uses it: started with its intent, files enqueued through its
 * binder, objects served by the S3 stand-in that the "s3.endpoint" setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class AmazonDownloadTest {

    /**
     * The destination folder: the local URIs of enqueued files point into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The root that LocalS3Server serves; an object key becomes a relative path below it, as
     * serve() shows.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    /**
     * Filled on the main thread by the receiver from setUp, in delivery order; awaitBroadcast and
     * count only scan it.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private LocalS3Server s3;
    /**
     * Kept so tearDown can put the property back; null means the property was not set before the
     * test.
     */
    private String previousEndpoint;
    /**
     * The instance obtained through the binder, on which enqueue is called and the package-visible
     * fields are read and set.
     */
    private AmazonDownload service;

    @Before
    public void setUp() throws Exception {
        s3 = new LocalS3Server(served.getRoot(), 0);
        previousEndpoint = System.getProperty("s3.endpoint");
        // Set before the service is built below, so anything the service reads from this property
        // already names the local server.
        System.setProperty("s3.endpoint", s3.getEndpoint());

        Context context = RuntimeEnvironment.getApplication();
        // Registered before the service starts, so no broadcast sent during startup or the first
        // download is missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter("messageDownloadComplete", "messageDownloadFailed", "messageQueueFailed", "messageQueueComplete"));

        ProgressBarNotification.ProgressBarNotificationTexts texts = new ProgressBarNotification.ProgressBarNotificationTexts();
        texts.setTitle("Downloading");
        // createIntent takes the access key, the secret, the bucket name, the progress
        // notification texts and the activity the notification opens.
        Intent start = AmazonDownload.createIntent(context, "key", "secret", "bucket", texts, NavigatorActivity.class);
        // create and startCommand with flags 0 and start id 1 mirror what the system does before a
        // client binds.
        AmazonDownload started = Robolectric.buildService(AmazonDownload.class, start).create().startCommand(0, 1).get();
        @SuppressWarnings("unchecked")
        LocalBinder<AmazonDownload> binder = (LocalBinder<AmazonDownload>) started.onBind(start);
        service = binder.getService();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server after each test keeps one test's served objects from leaking into
        // the next.
        s3.stop();
        if (previousEndpoint == null) {
            System.clearProperty("s3.endpoint");
        } else {
            System.setProperty("s3.endpoint", previousEndpoint);
        }
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    private File serve(String key, byte[] content) throws Exception {
        // A key such as "maps/first.map" becomes a file two levels below the served root, so its
        // parent folders are created first.
        File file = new File(served.getRoot(), key);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    private DownloadFile fileFor(String key, String name) {
        // The remote URI is the object key, and the local URI is a path in the destination folder.
        // The name is what the broadcasts carry and what isQueued looks up.
        return new DownloadFile(Uri.parse(key), Uri.parse(new File(folder.getRoot(), name).getPath()), name);
    }

    private static void freeSpace(long bytes) {
        // ShadowStatFs counts 4096-byte blocks, so the bytes are divided down with truncation; 12
        // MiB gives 3072 blocks. The same count is used for total, free and available blocks.
        int blocks = (int) (bytes / 4096);
        // Both external storage and the data directory are registered, so whichever one the
        // service checks reports the same space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
    }

    private Intent awaitBroadcast(String action) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart (about 10 s). Each pass idles the main looper so
        // broadcasts posted from the download thread get delivered.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : broadcasts) {
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        // The failure message lists every recorded broadcast, to show what arrived instead.
        throw new AssertionError("no " + action + " among " + broadcasts);
    }

    /**
     * Does not idle the looper, so callers pump it first.
     */
    private int count(String action) {
        int n = 0;
        for (Intent intent : broadcasts) {
            if (action.equals(intent.getAction())) {
                n++;
            }
        }
        return n;
    }

    private static byte[] zipOf(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
        // Closing the stream writes the zip's central directory, without which the bytes would not
        // be a readable archive.
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void twoServedObjectsAreStoredAndTheQueueCompletes() throws Exception {
        byte[] first = "first map".getBytes("UTF-8");
        byte[] second = "second map, longer".getBytes("UTF-8");
        serve("maps/first.map", first);
        serve("maps/second.map", second);
        // 100 MiB is far above the space the service keeps free, so neither download is refused.
        freeSpace(100L * 1024 * 1024);

        service.enqueue(fileFor("maps/first.map", "first.map"));
        // the second is queued once the first run has begun (a start before the run is marked
        // running would replace the run)
        for (int i = 0; i < 500 && !service.running && count("messageDownloadComplete") == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        service.enqueue(fileFor("maps/second.map", "second.map"));

        // Waits for both completions, at most 500 × 20 ms, before requiring the queue-complete
        // broadcast.
        for (int i = 0; i < 500 && count("messageDownloadComplete") < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        awaitBroadcast("messageQueueComplete");
        assertEquals(2, count("messageDownloadComplete"));
        assertArrayEquals(first, Files.readAllBytes(new File(folder.getRoot(), "first.map").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(folder.getRoot(), "second.map").toPath()));
        // An empty failedFiles confirms that neither download was recorded as a failure along the
        // way.
        assertTrue(service.failedFiles.isEmpty());
    }

    @Test
    public void missingObjectFailsTheFile() throws Exception {
        freeSpace(100L * 1024 * 1024);

        // Nothing is served under this key, so the request fails on the server side.
        service.enqueue(fileFor("maps/missing.map", "missing.map"));

        // The failed entry comes back as the "downloadFile" parcelable extra, and the queue still
        // finishes afterwards.
        DownloadFile failed = awaitBroadcast("messageDownloadFailed").getParcelableExtra("downloadFile");
        awaitBroadcast("messageQueueComplete");
        assertEquals("missing.map", failed.getName());
        assertEquals(1, service.failedFiles.size());
        assertEquals(0, count("messageDownloadComplete"));
        // A failed download must not leave a partial file at its local path.
        assertFalse(new File(folder.getRoot(), "missing.map").exists());
    }

    @Test
    public void queuedZipIsDownloadedAndUnpacked() throws Exception {
        serve("maps/routes.zip", zipOf("route.gpx", "<gpx/>"));
        freeSpace(100L * 1024 * 1024);
        File local = new File(folder.getRoot(), "routes.zip");

        // The archive's local path is routes.zip in the destination folder, and "routes" is its
        // name.
        service.enqueue(new ZipDownloadFile(Uri.parse("maps/routes.zip"), Uri.parse(local.getPath()), "routes"));

        ZipDownloadFile done = awaitBroadcast("messageDownloadComplete").getParcelableExtra("downloadFile");
        awaitBroadcast("messageQueueComplete");
        // After unpacking, the local URI is cleared, and the entry lies next to the archive in the
        // folder root. No ".tmp" file is left from the download.
        assertNull(done.getLocalUri());
        assertTrue(new File(folder.getRoot(), "route.gpx").isFile());
        assertFalse(new File(local.getPath() + ".tmp").exists());
        assertTrue(service.failedFiles.isEmpty());
    }

    @Test
    public void fileRefusedForDiskSpaceIsDownloadedWhenEnqueuedAgain() throws Exception {
        // 12 MiB free minus 3.1 x 1 MiB would leave 8.9 MiB, under the 10 MiB kept free.
        serve("maps/big.map", new byte[1024 * 1024]);
        freeSpace(12L * 1024 * 1024);
        DownloadFile file = fileFor("maps/big.map", "big.map");

        service.enqueue(file);
        // The refusal arrives as messageQueueFailed, with the exception as a serializable extra.
        // The file is also taken off the queue.
        Intent failed = awaitBroadcast("messageQueueFailed");
        assertTrue(failed.getSerializableExtra("exception") instanceof NotEnoughDiskSpaceException);
        assertFalse(service.isQueued("big.map"));

        // Re-enqueueing the same DownloadFile object with room to spare must succeed, so the
        // refusal left nothing behind that blocks a second attempt.
        freeSpace(100L * 1024 * 1024);
        service.enqueue(file);
        awaitBroadcast("messageDownloadComplete");
        // The full 1 MiB object is written.
        assertEquals(1024 * 1024, new File(folder.getRoot(), "big.map").length());
    }

    @Test
    public void completedEventOfThisSdkReportsNoFailure() throws Exception {
        // In aws-android-sdk 2.1.4, event code 4 is COMPLETED (FAILED is 8), which the listener's
        // "case 4" meets after a successful transfer.
        serve("key", "data".getBytes("UTF-8"));
        AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials("key", "secret"));
        client.setEndpoint(s3.getEndpoint());
        // The client is built against the local server outside the service, so the test holds a
        // real, finished Download to hand to the service.
        service.download = new TransferManager(client).download(new GetObjectRequest("bucket", "key"), folder.newFile("data"));
        // Blocks until the transfer ends, so the event below reaches the listener while its
        // download is already done.
        service.download.waitForCompletion();
        service.currentFile = new DownloadFile(Uri.parse("key"), Uri.parse(folder.getRoot() + "/data"), "data");

        // Calls the listener directly, as the SDK would, with the event code pinned by the
        // assertion below.
        service.progressListener.progressChanged(new ProgressEvent(ProgressEvent.COMPLETED_EVENT_CODE));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, ProgressEvent.COMPLETED_EVENT_CODE);
        assertTrue(service.failedFiles.isEmpty());
        // Nothing was enqueued, so no broadcast at all is expected from this event.
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void fileEnqueuedDuringACancelIsDownloadedOnceTheCancelEnds() throws Exception {
        serve("maps/late.map", "late map".getBytes("UTF-8"));
        freeSpace(100L * 1024 * 1024);
        // Makes the service behave as if a cancel were still running when the file is enqueued.
        service.cancelRequested = true;

        service.enqueue(fileFor("maps/late.map", "late.map"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // While the cancel is pending, the file is held back and not yet in the queue after 100 ms
        // of looper time.
        assertFalse(service.isQueued("late.map"));

        service.cancelRequested = false;
        // Once the flag clears, a further 20 ms of looper time lets the held-back file enter the
        // queue and download normally.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        awaitBroadcast("messageDownloadComplete");
        assertTrue(new File(folder.getRoot(), "late.map").isFile());
    }
}
