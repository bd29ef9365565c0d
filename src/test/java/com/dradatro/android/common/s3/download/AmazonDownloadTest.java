package com.dradatro.android.common.s3.download;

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
import com.amazonaws.services.s3.model.GetObjectMetadataRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.org.apache.http.client.methods.HttpGet;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.amazonaws.util.BinaryUtils;
import com.amazonaws.util.Md5Utils;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.exceptions.NotEnoughDiskSpaceException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AmazonDownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private AmazonDownload service;

    /** Answers S3 from memory: one object whose metadata claims contentLength bytes. */
    private static class MemoryS3 extends AmazonS3Client {
        final byte[] content;
        final long contentLength;

        MemoryS3(byte[] content, long contentLength) {
            super(new BasicAWSCredentials("key", "secret"));
            this.content = content;
            this.contentLength = contentLength;
        }

        @Override
        public ObjectMetadata getObjectMetadata(GetObjectMetadataRequest request) {
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentLength(contentLength);
            return metadata;
        }

        @Override
        public S3Object getObject(GetObjectRequest request) {
            S3Object object = new S3Object();
            object.getObjectMetadata().setContentLength(content.length);
            object.getObjectMetadata().setHeader("ETag", BinaryUtils.toHex(Md5Utils.computeMD5Hash(content)));
            object.setObjectContent(new S3ObjectInputStream(new ByteArrayInputStream(content), new HttpGet()));
            return object;
        }
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter("messageDownloadComplete", "messageDownloadFailed", "messageQueueFailed", "messageQueueComplete"));

        ProgressBarNotification.ProgressBarNotificationTexts texts = new ProgressBarNotification.ProgressBarNotificationTexts();
        texts.setTitle("Downloading");
        Intent start = AmazonDownload.createIntent(context, "key", "secret", "bucket", texts, NavigatorActivity.class);
        service = Robolectric.buildService(AmazonDownload.class, start).create().startCommand(0, 1).get();
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    private void answerFrom(MemoryS3 s3) throws Exception {
        Field field = AmazonDownload.class.getDeclaredField("transferManager");
        field.setAccessible(true);
        field.set(service, new TransferManager(s3));
    }

    private static void freeSpace(long bytes) {
        int blocks = (int) (bytes / 4096);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
    }

    private Intent awaitBroadcast(String action) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : broadcasts) {
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + action + " among " + broadcasts);
    }

    private static byte[] zipOf(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void queuedZipIsDownloadedAndUnpacked() throws Exception {
        byte[] zip = zipOf("route.gpx", "<gpx/>");
        answerFrom(new MemoryS3(zip, zip.length));
        freeSpace(100L * 1024 * 1024);
        File local = new File(folder.getRoot(), "routes.zip");

        service.enqueue(new ZipDownloadFile(Uri.parse("maps/routes.zip"), Uri.parse(local.getPath()), "routes"));

        ZipDownloadFile done = awaitBroadcast("messageDownloadComplete").getParcelableExtra("downloadFile");
        awaitBroadcast("messageQueueComplete");
        assertNull(done.getLocalUri());
        assertTrue(new File(folder.getRoot(), "route.gpx").isFile());
        assertFalse(new File(local.getPath() + ".tmp").exists());
        assertTrue(service.failedFiles.isEmpty());
    }

    @Test
    public void fileRefusedForDiskSpaceIsDownloadedWhenEnqueuedAgain() throws Exception {
        // 20 MiB free minus 3.1 x 4 MiB would leave 7.6 MiB, under the 10 MiB kept free.
        answerFrom(new MemoryS3(new byte[0], 4L * 1024 * 1024));
        freeSpace(20L * 1024 * 1024);
        DownloadFile file = new DownloadFile(Uri.parse("maps/big.map"), Uri.parse(new File(folder.getRoot(), "big.map").getPath()), "big");

        service.enqueue(file);
        Intent failed = awaitBroadcast("messageQueueFailed");
        assertTrue(failed.getSerializableExtra("exception") instanceof NotEnoughDiskSpaceException);
        assertFalse(service.isQueued("big"));

        freeSpace(100L * 1024 * 1024);
        service.enqueue(file);
        awaitBroadcast("messageDownloadComplete");
        assertTrue(new File(folder.getRoot(), "big.map").isFile());
    }

    @Test
    public void completedEventOfThisSdkReportsNoFailure() throws Exception {
        // In aws-android-sdk 2.1.4, event code 4 is COMPLETED (FAILED is 8), which the listener's
        // "case 4" meets after a successful transfer.
        byte[] content = "data".getBytes("UTF-8");
        MemoryS3 s3 = new MemoryS3(content, content.length);
        service.download = new TransferManager(s3).download(new GetObjectRequest("bucket", "key"), folder.newFile("data"));
        service.download.waitForCompletion();
        service.currentFile = new DownloadFile(Uri.parse("key"), Uri.parse(folder.getRoot() + "/data"), "data");

        service.progressListener.progressChanged(new ProgressEvent(ProgressEvent.COMPLETED_EVENT_CODE));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, ProgressEvent.COMPLETED_EVENT_CODE);
        assertTrue(service.failedFiles.isEmpty());
        assertTrue(broadcasts.isEmpty());
    }
}
