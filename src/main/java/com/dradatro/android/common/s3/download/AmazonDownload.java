/*
 * Runs an Android service that downloads queued files from an S3 bucket one at a time and reports
 * each stage as local broadcasts. onStartCommand reads the credentials, bucket and notification
 * settings that createIntent packs into the intent, and builds the TransferManager. enqueue posts
 * to the main-thread handler, which adds new files to the queue and calls startDownload; that
 * launches a FileDownloadTask if no run is active. The task polls the queue into currentFile,
 * checks connectivity and disk space, downloads to a temporary file and renames it, while
 * progressListener reports whole-percent progress. The queue, currentFile, running,
 * cancelRequested, failedFiles and download are shared between the main thread, the task thread
 * and the abort thread that cancelAll starts.
 */
package com.dradatro.android.common.s3.download;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.model.GetObjectMetadataRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.dradatro.android.common.exceptions.FileCorruptException;
import com.dradatro.android.common.exceptions.NoInternetException;
import com.dradatro.android.common.exceptions.NotEnoughDiskSpaceException;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.LocalBinder;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.roadbike.pro.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AmazonDownload extends Service
{
	static final String LOG_TAG = AmazonDownload.class.getSimpleName();

	/**
	 * Creates an intent to start the {@link AmazonDownload} service.
	 *
	 * @param context               the context to create the intent.
	 * @param accessKey             the Amazon accessKey.
	 * @param secret                the Amazon secret.
	 * @param bucket                the Amazon bucket to use.
	 * @param notificationTexts     the texts forthe notification.
	 * @param startClass            the class to launch when the user clicks on the notification.
	 * @return                      the Intent ready to start.
	 */
	public static Intent createIntent(
			final Context context,
			final String accessKey,
			final String secret,
			final String bucket,
			final ProgressBarNotification.ProgressBarNotificationTexts notificationTexts,
			final Class<? extends Activity> startClass)
	{
		Intent amazonDownloadIntent = new Intent(context, AmazonDownload.class);

		amazonDownloadIntent.putExtra("accessKey", accessKey);
		amazonDownloadIntent.putExtra("secret", secret);
		amazonDownloadIntent.putExtra("bucket", bucket);
		amazonDownloadIntent.putExtra("notificationTexts", notificationTexts);
		// Only the class name is stored; onStartCommand resolves it with Class.forName, and an
		// unknown name is logged and leaves the notification target null.
		amazonDownloadIntent.putExtra("notificationStartActivity", startClass.getCanonicalName());
		amazonDownloadIntent.putExtra("notificationIconId", R.drawable.ic_action_download);
		// Because the flag is always set here, intents built by this method always turn the
		// notification on.
		amazonDownloadIntent.putExtra("notificationEnabled", true);

		return amazonDownloadIntent;
	}

	/**
	 * Overwritten by every onStartCommand with a non-null intent; the bucket is read by the task
	 * for each metadata and object request.
	 */
	private String accessKey;
	private String secret;
	private String bucket;

	private LocalBinder<AmazonDownload> binder;

	Context context;
	/**
	 * Pending files in FIFO order: enqueue adds at the tail, the task polls the head, and
	 * cancelAll or a queue-wide failure clears it.
	 */
	volatile ConcurrentLinkedQueue<DownloadFile> queue = new ConcurrentLinkedQueue<DownloadFile>();

	/**
	 * Files that failed in the current run; startDownload clears it, per-file failures, queue-wide
	 * failures and cancel fill it, and at the end of a run it decides whether the notification is
	 * cancelled or finished.
	 */
	ArrayList<DownloadFile> failedFiles = new ArrayList<DownloadFile>();

	/**
	 * Set true by the task when it begins and false when it ends, on a queue-wide failure, or by
	 * cancelAll; startDownload launches a task only while it is false.
	 */
	volatile boolean running = false;
	private FileDownloadTask downloadTask;

	/** Use to indicate a cancelation from all threads. */
	volatile boolean cancelRequested = false;

	private int notificationIconId;

	/**
	 * The file being transferred, or null between runs; the progress listener and isQueued read it
	 * from other threads.
	 */
	volatile DownloadFile currentFile;

	private TransferManager transferManager;

	/**
	 * Null when the starting intent disabled notifications, so every use is null-checked.
	 */
	ProgressBarNotification notification;

	private Handler handler;

	/**
	 * The active transfer, kept so cancelAll's abort thread can abort it and the listener can read
	 * its progress.
	 */
	Download download;

	/**
	 * Attached to each GetObjectRequest and called on an SDK thread; it updates currentFile in
	 * place and broadcasts snapshots.
	 */
	final ProgressListener progressListener = new ProgressListener()
	{
		@Override
		public final void progressChanged(ProgressEvent progressEvent)
		{
			if (currentFile != null)
			{
				switch (progressEvent.getEventCode())
				{
					// In aws-android-sdk 2.1.4, code 4 is COMPLETED (FAILED is 8): waitForException
					// then returns null and the swallowed NullPointerException ends the branch, so
					// nothing is reported here. Failures reach downloadFiles through
					// waitForCompletion.
					case 4:
						try
						{
							download.waitForException().printStackTrace();
							if (currentFile != null)
							{
								Intent intent = new Intent("messageDownloadFailed");

								failedFiles.add(currentFile);

								intent.putExtra("downloadFile", currentFile);
								LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

								Log.d(LOG_TAG, "### onFileFailedAndSkipped: " + currentFile);
							}
						}
						catch (Exception e)
						{
							// failures while reporting the failed file are ignored
						}
						break;
					default:
						// The percentage is floored and sent only if it exceeds the stored
						// progress, so each whole step is broadcast at most once and 0 never is;
						// e.g. 42.7 becomes 42 and is sent when stored progress is 41, and a later
						// 42.9 is dropped.
						int allInOneFileProgress = (int) Math.floor(download.getProgress().getPercentTransfered());

						if (allInOneFileProgress > currentFile.getDownloadProgress() && allInOneFileProgress > 0)
						{
							Log.d(LOG_TAG, "### file progress: " + allInOneFileProgress);

							currentFile.setDownloadProgress(allInOneFileProgress);
							// The broadcast carries a copy, so receivers hold a separate object
							// from the one this listener keeps changing.
							DownloadFile now = currentFile.copy();

							if (notification != null)
							{
								notification.updateProgress(now.getDownloadProgress());
							}

							Intent intent = new Intent("messageDownloadProgress");

							intent.putExtra("downloadFile", now);
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						}
						break;
				}
			}
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();

		this.context = getApplicationContext();
		this.binder = new LocalBinder<AmazonDownload>(this);

		// The handler binds to the thread calling onCreate, the main thread for a service, so
		// enqueue's runnables run one after another there.
		this.handler = new Handler();
	}

	/**
	 * The caller's thread only posts a runnable; the queue update happens on the handler's thread.
	 * A file without a download URI is dropped, and one whose download URI matches a queued file
	 * or currentFile is ignored.
	 */
	public final synchronized void enqueue(final DownloadFile file)
	{
		final Collection<DownloadFile> files = new ArrayList<DownloadFile>();
		files.add(file);

		this.handler.post(new Runnable()
		{
			public void run()
			{
				// wait while a cancel is still in progress by posting again after 20 ms, so the
				// main thread is not blocked.
				if (AmazonDownload.this.cancelRequested)
				{
					AmazonDownload.this.handler.postDelayed(this, 20);
					return;
				}

				for (DownloadFile file : files)
				{
					if (file.hasDownloadUri())
					{
						if (!AmazonDownload.containsFile(AmazonDownload.this.queue, file) &&
								(AmazonDownload.this.currentFile == null || !currentFile.getDownloadUri().equals(file.getDownloadUri())))
						{
							// Resetting to 0 lets the listener's greater-than test start from
							// zero; a new DownloadFile starts at -1.
							file.setDownloadProgress(0);
							AmazonDownload.this.queue.add(file);
						}
					}
				}

				Log.d(AmazonDownload.LOG_TAG, "### queueAndDownload: added " + files.size() + " files to queue with: " + AmazonDownload.this.queue.size());
				// Called even when nothing was added; startDownload does nothing while a run is
				// active, and the running task's poll loop picks up the new files.
				AmazonDownload.this.startDownload();
			}
		});
	}

	final synchronized void startDownload()
	{
		if (!AmazonDownload.this.running)
		{
			// Cleared so a new run counts only its own failures.
			AmazonDownload.this.failedFiles.clear();

			if (notification != null)
			{
				// The queue size at start becomes the notification's file count; files enqueued
				// later are not added to it.
				notification.start(AmazonDownload.this.queue.size(), this.notificationIconId);
			}

			if (downloadTask != null && !downloadTask.isCancelled())
			{
				downloadTask.cancelTask();
			}

			Log.d(LOG_TAG, "### startDownload ### files to download: " + AmazonDownload.this.queue.size());
			downloadTask = this.new FileDownloadTask();
			// executeOnExecutor exists only from API 11, so older versions fall back to execute.
			if (Build.VERSION.SDK_INT >= 11)
			{
				downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { });
			}
			else
			{
				downloadTask.execute(new String[] { });
			}

			// Listeners get the full remaining list (current plus queued) as the run begins.
			sendDownloadList();
		}
	}

	/**
	 * Acts only once a task has been created. It flags cancelRequested, cancels the task, and
	 * aborts the transfer on a new thread so the caller is not blocked; while the flag is set,
	 * enqueue's runnables repost themselves, so files added during a cancel join the queue only
	 * after the reset below.
	 */
	public final synchronized void cancelAll()
	{
		if (downloadTask != null)
		{
			this.cancelRequested = true;
			downloadTask.cancelTask();

			Thread abortThread = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						if (download != null)
						{
							download.abort();
							download.removeProgressListener(progressListener);
							download = null;
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					finally
					{
						// Remaining files are recorded as failed before the queue is cleared;
						// clearing first would lose them.
						AmazonDownload.this.failedFiles.addAll(AmazonDownload.this.getRemainingFiles());
						if (notification != null)
						{
							notification.fail();
						}

						AmazonDownload.this.currentFile = null;
						AmazonDownload.this.queue.clear();
						running = false;
						// The flag is cleared only after the queue and running are reset, so
						// waiting enqueue runnables resume on an empty, idle service.
						cancelRequested = false;

						Intent intent = new Intent("messageDownloadCanceled");
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

						Log.d(this.getClass().getSimpleName(), "### canceled all Downloads: ");
					}
				}
			};
			abortThread.start();
		}
	}

	/**
	 * Matches by name, not download URI, first against currentFile and then the queue; downloadTag
	 * must not be null because equals is called on it.
	 */
	public final boolean isQueued(String downloadTag)
	{
		if (this.currentFile != null && downloadTag.equals(this.currentFile.getName()))
		{
			return true;
		}

		// The queue's iterator already tolerates concurrent adds and polls; this lock only
		// excludes other code that synchronizes on the same queue object.
		synchronized (this.queue)
		{
			for (DownloadFile file : this.queue)
			{
				if (file != null && downloadTag.equals(file.getName()))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Builds a snapshot list: currentFile first unless a queued file shares its download URI, then
	 * the queue in order; e.g. current A with queue [B, C] gives [A, B, C], and with nothing
	 * current and an empty queue gives an empty list.
	 */
	public final ArrayList<DownloadFile> getRemainingFiles()
	{
		final ArrayList<DownloadFile> remainingFiles = new ArrayList<DownloadFile>();

		if (currentFile != null && !containsFile(queue, currentFile))
		{
			remainingFiles.add(currentFile);
		}

		remainingFiles.addAll(new ArrayList<DownloadFile>(queue));

		Log.d(AmazonDownload.LOG_TAG, "### getRemainingFiles: " + remainingFiles.size());

		return remainingFiles;
	}

	/**
	 * Compares by download URI only and returns false for a null file or a null or empty
	 * collection; otherFile must have a download URI because equals is called on it.
	 */
	static boolean containsFile(final Collection<DownloadFile> files, final DownloadFile otherFile)
	{
		if (otherFile != null && files != null && !files.isEmpty())
		{
			for (DownloadFile file : files)
			{
				if (otherFile.getDownloadUri().equals(file.getDownloadUri()))
				{
					return true;
				}
			}
		}

		return false;
	}

	private final void sendDownloadList()
	{
		Intent intent = new Intent("messageDownloadList");

		final ArrayList<DownloadFile> list = getRemainingFiles();

		Bundle b = new Bundle();
		b.putParcelableArrayList("currentDownloadList", list);

		intent.putExtras(b);

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(final Intent intent)
	{
		return this.binder;
	}

	@Override
	public boolean onUnbind(final Intent intent)
	{
		// Returning true makes the system call onRebind when a client binds again, which resends
		// the list.
		return true;
	}

	@Override
	public void onRebind(final Intent intent)
	{
		if (this.running)
		{
			this.sendDownloadList();
		}

		super.onRebind(intent);
	}

	@Override
	public void onDestroy()
	{
		// Dropping pending callbacks stops enqueue runnables, including ones reposting during a
		// cancel, from running after the service is gone.
		this.handler.removeCallbacksAndMessages(null);
		if (this.transferManager != null)
		{
			this.transferManager.shutdownNow();
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		super.onStartCommand(intent, flags, startId);

		if (intent != null)
		{
			// Computed before the fields are overwritten; a new TransferManager is built only when
			// none exists or the key or secret changed, and TextUtils.equals treats two nulls as
			// equal.
			final boolean sameCredentials = this.transferManager != null
					&& TextUtils.equals(this.accessKey, intent.getStringExtra("accessKey"))
					&& TextUtils.equals(this.secret, intent.getStringExtra("secret"));

			this.accessKey = intent.getStringExtra("accessKey");
			this.secret = intent.getStringExtra("secret");
			this.bucket = intent.getStringExtra("bucket");

			if (!sameCredentials)
			{
				// A manager in use by a running task is not shut down; it is only replaced.
				if (this.transferManager != null && !this.running)
				{
					this.transferManager.shutdownNow();
				}
				this.transferManager = new TransferManager(new BasicAWSCredentials(this.accessKey, this.secret));
			}
			// The S3 endpoint comes from the system property "s3.endpoint"; unset, the SDK's default.
			if (System.getProperty("s3.endpoint") != null)
			{
				this.transferManager.getAmazonS3Client().setEndpoint(System.getProperty("s3.endpoint"));
			}

			// A missing extra counts as enabled.
			final boolean notificationEnabled = intent.getBooleanExtra("notificationEnabled", true);

			if (notificationEnabled)
			{
				ProgressBarNotification.ProgressBarNotificationTexts notificationTexts = intent.getParcelableExtra("notificationTexts");
				this.notificationIconId = intent.getIntExtra("notificationIconId", 0);

				Class<?> targetClass = null;
				String className = intent.getStringExtra("notificationStartActivity");
				if (className != null)
				{
					try
					{
						targetClass = Class.forName(className);
					}
					catch (ClassNotFoundException e)
					{
						Log.e(AmazonDownload.LOG_TAG, "onStartCommand, class not found: " + className);
					}
				}

				// Created once: later enabled intents with other texts or targets keep the
				// existing notification, while a disabled intent clears it, so the next enabled
				// one builds a new one.
				if (this.notification == null)
				{
					this.notification = new ProgressBarNotification(this, (Class<? extends Activity>) targetClass, notificationTexts);
				}
			}
			else
			{
				this.notification = null;
			}
		}

		// With START_STICKY the system may restart the service with a null intent, which the
		// branch above skips, leaving credentials and notification unset.
		return START_STICKY;
	}

	/**
	 * Internal class to handle the background task for the downloads.
	 */
	private class FileDownloadTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(final Object[] objects)
		{
			return this.downloadFiles();
		}

		/**
		 * cancel(true) may interrupt the worker thread during a blocking wait; any exception from
		 * cancelling is printed and ignored.
		 */
		public final void cancelTask()
		{
			try
			{
				this.cancel(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Downloads the files from the amazon back-end.
		 *
		 * @return      {@code null}
		 */
		private Void downloadFiles()
		{
			// running is set on the task thread, not in startDownload.
			AmazonDownload.this.running = true;

			// Each pass moves the queue head into currentFile; the loop ends when the queue is
			// empty, including after cancelAll or a queue-wide failure clears it.
			while ((AmazonDownload.this.currentFile = AmazonDownload.this.queue.poll()) != null)
			{
				Log.d(AmazonDownload.LOG_TAG, "### doInBackgound ### --- advanced queue ---> ");
				DownloadFile file = AmazonDownload.this.currentFile;

				// The local URI's string form is used directly as a path, and the transfer writes
				// to a sibling with ".tmp" appended, e.g. a.zip becomes a.zip.tmp, so the
				// destination appears only after a successful rename.
				File tmpFile = new File(file.getLocalUri().toString() + ".tmp");
				File destinationFile = new File(file.getLocalUri().toString());

				try
				{
					// Being offline fails the whole remaining queue, not just this file.
					if (!CommonUtils.isOnline(AmazonDownload.this.context))
					{
						throw new NoInternetException();
					}

					// get the size of the file to download
					final GetObjectMetadataRequest metaRequest = new GetObjectMetadataRequest(AmazonDownload.this.bucket, file.getDownloadUri().toString());
					final long contentLength = AmazonDownload.this.transferManager.getAmazonS3Client().getObjectMetadata(metaRequest).getContentLength();

					// Check disk space: estimated needed disk is 3.1 times of the size of the compressed file (zip).
					final long estimatedDiskSpace = (long) (FileUtil.getAvailableDiskSpace() - (contentLength * 3.1));
					if (estimatedDiskSpace < 10 * 1024 * 1024)
					{
						throw new NotEnoughDiskSpaceException(estimatedDiskSpace);
					}

					final GetObjectRequest objectRequest = new GetObjectRequest(AmazonDownload.this.bucket, file.getDownloadUri().toString());
					objectRequest.setProgressListener(progressListener);

					if (true)
					{
						if (notification != null)
						{
							notification.advance();
						}

						Intent intent = new Intent("messageDownloadStarted");
						intent.putExtra("downloadFile", file);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						Log.d(LOG_TAG, "### onDownloadStarted");
					}

					// Stored in the field before waiting so the listener and cancelAll reach this
					// transfer; waitForCompletion blocks this thread and throws on failure,
					// interruption or cancel.
					AmazonDownload.this.download = AmazonDownload.this.transferManager.download(objectRequest, tmpFile);

					AmazonDownload.this.download.waitForCompletion();

					// A failed rename deletes the temporary file and is treated like a corrupt
					// file, skipping only this entry.
					if (!tmpFile.renameTo(destinationFile))
					{
						tmpFile.delete();
						throw new FileCorruptException();
					}

					// Any exception from loadZipContents becomes FileCorruptException, so the file
					// is skipped like a failed transfer.
					if (file instanceof ZipDownloadFile)
					{
						try
						{
							((ZipDownloadFile) file).loadZipContents();
						}
						catch (Exception e)
						{
							throw new FileCorruptException();
						}
					}

					if (true)
					{
						Intent intent = new Intent("messageDownloadComplete");
						intent.putExtra("downloadFile", file);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						Log.d(LOG_TAG, "### onFileComplete: " + file);
					}

				}
				catch (NotEnoughDiskSpaceException neds)
				{
					Bundle b = new Bundle();
					b.putSerializable("exception", neds);
					Intent intent = new Intent("messageQueueFailed");
					intent.putExtras(b);

					AmazonDownload.this.failedFiles.addAll(AmazonDownload.this.getRemainingFiles());

					AmazonDownload.this.queue.clear();
					AmazonDownload.this.currentFile = null;
					AmazonDownload.this.running = false;

					if (AmazonDownload.this.notification != null)
					{
						AmazonDownload.this.notification.cancel();
					}

					Log.d(LOG_TAG, "### onQueueFailed");

					LocalBroadcastManager.getInstance(AmazonDownload.this.context).sendBroadcast(intent);


					neds.printStackTrace();
					return null;
				}
				catch (NoInternetException nie)
				{
					Bundle b = new Bundle();
					b.putSerializable("exception", nie);
					Intent intent = new Intent("messageQueueFailed");
					intent.putExtras(b);

					AmazonDownload.this.failedFiles.addAll(AmazonDownload.this.getRemainingFiles());

					AmazonDownload.this.queue.clear();
					AmazonDownload.this.currentFile = null;
					AmazonDownload.this.running = false;

					if (AmazonDownload.this.notification != null)
					{
						AmazonDownload.this.notification.cancel();
					}

					Log.d(LOG_TAG, "### onQueueFailed");

					LocalBroadcastManager.getInstance(AmazonDownload.this.context).sendBroadcast(intent);


					nie.printStackTrace();
					return null;
				}
				catch (final InterruptedException e)
				{
					return null;
				}
				catch (final CancellationException e)
				{
					return null;
				}
				catch (FileCorruptException fce)
				{
					fce.printStackTrace();

					if (AmazonDownload.this.currentFile != null)
					{
						Intent intent = new Intent("messageDownloadFailed");

						AmazonDownload.this.failedFiles.add(AmazonDownload.this.currentFile);

						intent.putExtra("downloadFile", AmazonDownload.this.currentFile);
						LocalBroadcastManager.getInstance(AmazonDownload.this.context).sendBroadcast(intent);

						Log.d(LOG_TAG, "### onFileFailedAndSkipped: " + AmazonDownload.this.currentFile);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();

					if (AmazonDownload.this.currentFile != null)
					{
						Intent intent = new Intent("messageDownloadFailed");

						AmazonDownload.this.failedFiles.add(AmazonDownload.this.currentFile);

						intent.putExtra("downloadFile", AmazonDownload.this.currentFile);
						LocalBroadcastManager.getInstance(AmazonDownload.this.context).sendBroadcast(intent);

						Log.d(LOG_TAG, "### onFileFailedAndSkipped: " + AmazonDownload.this.currentFile);
					}
				}
			}

			// Any failure in the run cancels the notification; a run with none finishes it.
			if (AmazonDownload.this.notification != null)
			{
				if (AmazonDownload.this.failedFiles.size() > 0)
				{
					AmazonDownload.this.notification.cancel();
				}
				else
				{
					AmazonDownload.this.notification.finish();
				}
			}

			AmazonDownload.this.running = false;

			// Sent only when the loop drains normally, never on the queue-wide failure or cancel
			// paths.
			Intent intent = new Intent("messageQueueComplete");
			LocalBroadcastManager.getInstance(AmazonDownload.this.context).sendBroadcast(intent);

			Log.d(LOG_TAG, "### onQueueFinished - Failed Files: " + AmazonDownload.this.failedFiles.size());

			return null;
		}
	}
}
