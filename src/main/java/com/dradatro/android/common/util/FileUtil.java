/*
 * File-system helpers for app folders on external or internal storage, checking and creating
 * paths, deleting trees and moving a file in the background. They also rescale photos, report free
 * space and unpack zips. The external path helpers build on isExternalStorageMounted and
 * getExternalStoragePath and return null when storage is not usable. getAppFolderName picks the
 * per-app folder from the package name. moveFile starts MoveFileAsyncTask, which copies on a
 * worker thread, reports to a ProgressListener and then deletes the source on success. The other
 * methods work synchronously on the calling thread.
 */
package com.dradatro.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.webservice.callbacks.ProgressListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FileUtil
{
    // Deletes an existing file, otherwise creates its parent directory.
    public static boolean prepareFilePath(final String pathname) {
        final File file = new File(pathname);
        if (!file.exists()) {
            // The path must contain a separator, since the parent is cut at the last one. Returns
            // false when external storage is not mounted or the parent directory is missing and cannot be made.
            final String parent = pathname.substring(0, pathname.lastIndexOf(File.separator));
            if (isExternalStorageMounted() && (new File(parent).isDirectory() || createDirectories(parent))) {
                return true;
            }
            return false;
        }
        // When the file already exists it is deleted without checking the storage state, and the
        // result is whether that delete succeeded.
        return file.delete();
    }
    
    /**
     * Rejects five states; every other state, not only "mounted", counts as mounted.
     */
    public static boolean isExternalStorageMounted() {
        final String externalStorageState = Environment.getExternalStorageState();
        return externalStorageState != null && !externalStorageState.equals("nofs") && !externalStorageState.equals("removed") && !externalStorageState.equals("unmounted") && !externalStorageState.equals("mounted_ro") && !externalStorageState.equals("shared");
    }
    
    /**
     * mkdirs returns false when the directory already exists, so false does not always mean the
     * path is missing.
     */
    public static boolean createDirectories(final String pathname) {
        try {
            return new File(pathname).mkdirs();
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Directories are emptied first because File.delete removes only empty directories. With
     * recursive false, child directories are still passed to delete, which removes them only if
     * they are empty. The result is true whatever the individual deletes returned.
     */
    public static boolean deleteRecursive(final File file, final boolean recursive) {
        if (file.isDirectory()) {
            final File[] listFiles = file.listFiles();
            for (int length = listFiles.length, i = 0; i < length; ++i) {
                final File child = listFiles[i];
                if (recursive && child.isDirectory()) {
                    deleteRecursive(child, true);
                }
                else {
                    child.delete();
                }
            }
        }
        file.delete();
        return true;
    }
    
    /**
     * Null, empty or identical paths are ignored. s2 is the target directory, not a file path, and
     * "true" is passed so the source is deleted after a successful copy. The task is an inner
     * class, so a FileUtil instance is created to own it.
     */
    public static void moveFile(final String s, final String s2, final ProgressListener progressListener) {
        if (s != null && !s.equals("") && s2 != null && !s2.equals("") && !s.equals(s2)) {
            new FileUtil().new MoveFileAsyncTask(progressListener).execute(new String[] { s, s2, Boolean.TRUE.toString() });
        }
    }
    
    /**
     * Null unless external storage is mounted and its root exists and is writable.
     */
    public static final String getExternalStoragePath() {
        String path;
        if (isExternalStorageMounted()) {
            final File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (externalStorageDirectory != null && externalStorageDirectory.exists() && externalStorageDirectory.canWrite()) {
                path = externalStorageDirectory.getPath();
            }
            else {
                path = null;
            }
        }
        else {
            path = null;
        }
        return path;
    }
    
    /**
     * Returns <external root>/<app folder>/cache and tries to create that folder. Returns null
     * when external storage is not usable.
     */
    public static final String getAppCachePath(final Context context) {
        String s = null;
        if (isExternalStorageMounted()) {
            final String externalStoragePath = getExternalStoragePath();
            if (externalStoragePath != null) {
                s = externalStoragePath + File.separator + getAppFolderName(context) + File.separator + "cache";
                createDirectories(s);
            }
        }
        return s;
    }
    
    /**
     * A null context or an unlisted package falls back to "dradatro".
     */
    private static final String getAppFolderName(final Context context) {
        if (context == null) {
            return "dradatro";
        }
        if (context.getPackageName().equals("com.dradatro.android.pro2")) {
            return "dradatroPRO";
        }
        if (context.getPackageName().equals("com.dradatro.android.rbmc")) {
            return "Coach";
        }
        if (context.getPackageName().equals("com.dradatro.android.roadbike.lite")) {
            return "roadbike";
        }
        if (context.getPackageName().equals("com.dradatro.android.roadbike.pro")) {
            return "roadbikePRO";
        }
        if (context.getPackageName().equals("com.dradatro.android.mountainbike.lite")) {
            return "mountainbike";
        }
        if (context.getPackageName().equals("com.dradatro.android.mountainbike.pro")) {
            return "mountainbikePRO";
        }
        return "dradatro";
    }
    
    /**
     * Returns a fixed folder directly under the external root, with the same name getAppFolderName
     * falls back to, whatever the package. The folder is not created here, and null means external
     * storage is not usable.
     */
    public static final String getSharedFolderPath() {
        String s;
        if (isExternalStorageMounted()) {
            final String externalStoragePath = getExternalStoragePath();
            if (externalStoragePath != null) {
                s = externalStoragePath + File.separator + "dradatro";
            }
            else {
                s = null;
            }
        }
        else {
            s = null;
        }
        return s;
    }
    
    /**
     * Null for a null context.
     */
    public static final String getFilesDirPath(final Context context) {
        String path;
        if (context == null) {
            path = null;
        }
        else {
            path = context.getFilesDir().getPath();
        }
        return path;
    }
    
    public static final String getCacheDirPath(final Context context) {
        String path;
        if (context == null) {
            path = null;
        }
        else {
            path = context.getCacheDir().getPath();
        }
        return path;
    }
    
    /**
     * Returns <external root>/<app folder>/data, or null when external storage is not usable; the
     * folder is not created.
     */
    public static final String getDataPath(final Context context) {
        String s = null;
        final String appFolderPath;
        if (isExternalStorageMounted()) {
            if (isExternalStorageMounted()) {
                final String externalStoragePath = getExternalStoragePath();
                if (externalStoragePath != null) {
                    appFolderPath = externalStoragePath + File.separator + getAppFolderName(context);
                }
                else {
                    appFolderPath = null;
                }
            }
            else {
                appFolderPath = null;
            }
            if (appFolderPath != null) {
                s = appFolderPath + File.separator + "data";
            }
        }
        return s;
    }
    
    public static boolean isNonEmptyDirectory(final String pathname, final boolean b) {
        // True only for an existing directory with at least one entry. Paths under /mnt/sdcard or
        // /sdcard also need mounted external storage. A null or empty path gives false.
        if (pathname != null && pathname.length() > 0) {
            if (pathname.startsWith("/mnt/sdcard") || pathname.startsWith("/sdcard")) {
                if (isExternalStorageMounted()) {
                    final File file = new File(pathname);
                    return file.exists() && file.isDirectory() && file.listFiles().length > 0;
                }
            }
            else {
                final File file2 = new File(pathname);
                return file2.exists() && file2.isDirectory() && file2.listFiles().length > 0;
            }
        }
        return false;
    }
    
    public static boolean fileExists(final String pathname) {
        // A null or empty path, or an exception while checking, gives false.
        if (StringUtil.isEmpty(pathname)) {
            return false;
        }
        try {
            return new File(pathname).exists();
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    // Scales the image so its longer side equals maxSize, applies the EXIF rotation and overwrites the file.
    // Returns the new width, height and file size.
    public static int[] scaleAndRotateImage(final String path, final int maxSize) throws IOException {
        int sampleSize = 1;
        final int orientation = new ExifInterface(path).getAttributeInt("Orientation", 0);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        // The decode sample is taken from the shorter side: a 4000x3000 image with maxSize 1000
        // gets inSampleSize round(3000/1000) = 3. An image within maxSize on both sides decodes at
        // full size.
        if (outHeight > maxSize || outWidth > maxSize) {
            if (outWidth > outHeight) {
                sampleSize = Math.round(outHeight / (float)maxSize);
            }
            else {
                sampleSize = Math.round(outWidth / (float)maxSize);
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        final Bitmap decodeFile = BitmapFactory.decodeFile(path, options);
        final int width = decodeFile.getWidth();
        final int height = decodeFile.getHeight();
        // The longer side of the decoded bitmap becomes maxSize and the other side keeps its
        // proportion, truncated. A 2000x1500 bitmap with maxSize 1000 gives 1000x750. A square
        // bitmap takes the else branch and becomes maxSize by maxSize. Smaller bitmaps are scaled
        // up.
        int targetWidth = maxSize;
        int targetHeight;
        if (width < height) {
            targetHeight = maxSize;
            targetWidth = (int)(width / (float)height * maxSize);
        }
        else {
            targetHeight = (int)(height / (float)width * maxSize);
        }
        final float scaleX = targetWidth / (float)width;
        final float scaleY = targetHeight / (float)height;
        final Matrix matrix = new Matrix();
        int rotation;
        // EXIF orientations other than the three rotations, including 0 (undefined) and the
        // mirrored ones, get no rotation.
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL: {
                rotation = 0;
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_90: {
                rotation = 90;
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                rotation = 180;
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                rotation = 270;
                break;
            }
            default: {
                rotation = 0;
                break;
            }
        }
        matrix.preScale(scaleX, scaleY);
        matrix.preRotate((float)rotation);
        final Bitmap bitmap = Bitmap.createBitmap(decodeFile, 0, 0, width, height, matrix, true);
        final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(path));
        // Writes a JPEG at quality 100 over the original file, whatever its earlier format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
        bufferedOutputStream.flush();
        bufferedOutputStream.close();
        bitmap.recycle();
        decodeFile.recycle();
        // The returned width and height are the targets before rotation, so for a 90 or 270
        // orientation the saved image has them swapped. The third value is the new file size in
        // bytes, cast to int.
        return new int[] { targetWidth, targetHeight, (int)new File(path).length() };
    }
    
    // Copies a file into a target directory; the source is deleted afterwards if the third argument is "true".
    private final class MoveFileAsyncTask extends AsyncTask<String, Long, Boolean>
    {
        private final ProgressListener listener;
        /**
         * sourceFile is kept so onPostExecute can delete it. deleteSource is read from the third
         * argument and reset after each run.
         */
        private File sourceFile;
        private boolean deleteSource;
        
        public MoveFileAsyncTask(final ProgressListener listener) {
            this.listener = listener;
        }
        
        /**
         * Arguments are {source file, target directory, optional "true" or "false"}. The source
         * must exist and not be a directory, and the target must exist and not be a file.
         * Otherwise onError gets code -1 and the result is false.
         */
        @Override
        protected final Boolean doInBackground(final String... array) {
            Boolean result = Boolean.valueOf(false);
            if (array != null && array.length >= 2) {
                if (array.length > 2) {
                    try {
                        this.deleteSource = Boolean.parseBoolean(array[2]);
                    }
                    catch (Exception ex) {
                        this.deleteSource = false;
                    }
                }
                final File file = new File(array[0]);
                final File file2 = new File(array[1]);
                if (file.exists() && file2.exists()) {
                    if (!file.isDirectory() && !file2.isFile()) {
                        String s;
                        // A copy into the source's own directory would overwrite the source, so it
                        // is named with a "copy_of_" prefix: copying /a/b.txt into /a gives
                        // /a/copy_of_b.txt.
                        if (file.getParent().equals(file2.getPath())) {
                            s = file.getParent() + File.separator + "copy_of_" + file.getName();
                        }
                        else {
                            s = array[1] + File.separator + file.getName();
                        }
                        final File destinationFile = new File(s);
                        this.sourceFile = file;
                        final long totalLength = file.length();
                        try {
                            final BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                            final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
                            final byte[] buffer = new byte[4096];
                            long copied = 0L;
                            while (true) {
                                final int read = bufferedInputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                copied += read;
                                bufferedOutputStream.write(buffer, 0, read);
                                // These listener calls run on the worker thread, not the UI
                                // thread, and receive both the byte counts and a percentage. For
                                // an empty file the first read returns -1, so totalLength 0 is
                                // never used as a divisor.
                                if (this.listener != null) {
                                    this.listener.updateProgress((int)copied, (int)totalLength);
                                    this.listener.updateProgress((int)((float)copied / totalLength * 100.0f));
                                }
                            }
                            bufferedInputStream.close();
                            bufferedOutputStream.close();
                        }
                        catch (FileNotFoundException ex) {
                            Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "FileUtil, copyFile::doBackground FileNotFoundex", ex);
                            if (this.listener != null) {
                                this.listener.onError(-1, ex, "fileNotFoundex");
                            }
                            return result;
                        }
                        catch (IOException ex) {
                            Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "FileUtil, copyFile::doBackground IOex", ex);
                            if (this.listener != null) {
                                this.listener.onError(-1, ex, "IOEx");
                            }
                            return result;
                        }
                        return Boolean.valueOf(true);
                    }
                    if (this.listener != null) {
                        this.listener.onError(-1, new IllegalArgumentException("file dir wrong"), "files / directories are wrong");
                    }
                    return result;
                }
                if (this.listener != null) {
                    this.listener.onError(-1, new NullPointerException("file not available"), "files are not available");
                }
                return result;
            }
            if (this.listener != null) {
                this.listener.onError(-1, new IllegalArgumentException("wrong parameters"), "coypFile, wrong parameters!");
            }
            return result;
        }
        
        @Override
        protected final void onPostExecute(Boolean value) {
            if (!(boolean)value) {
                this.deleteSource = false;
            }
            else {
                if (this.deleteSource) {
                    this.sourceFile.delete();
                }
                this.deleteSource = false;
                if (this.listener != null) {
                    this.listener.onSuccess(-1, null);
                    this.listener.updateProgress(100);
                }
            }
        }
    }

    /**
     * Bytes free for the app on external storage, or on the data partition while external storage
     * is not mounted.
     */
    public static long getAvailableDiskSpace() {
        final File root = isExternalStorageMounted() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        final StatFs statFs = new StatFs(root.getPath());
        // The block count and size are multiplied as long: 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000, which is beyond the int range.
        return (long)statFs.getAvailableBlocks() * statFs.getBlockSize();
    }

    /**
     * Unpacks the zip file zipName in directory into that same directory, keeping the folders of
     * the zip, and returns the URIs of the files written. An entry leaving the directory throws.
     */
    public static List<Uri> unzip(final String directory, final String zipName) throws ZipException, IOException {
        final List<Uri> uris = new ArrayList<Uri>();
        // Canonical paths resolve ".." and symbolic links, so an entry such as "../x" lands
        // outside base and fails the prefix test. The trailing separator in prefix stops a sibling
        // such as "/data/dir2" from matching base "/data/dir".
        final File base = new File(directory).getCanonicalFile();
        final String prefix = base.getPath() + File.separator;
        final ZipFile zipFile = new ZipFile(new File(directory, zipName));
        try {
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final File file = new File(base, entry.getName()).getCanonicalFile();
                if (!file.getPath().startsWith(prefix)) {
                    // Files unpacked before the rejected entry stay on disk, and the URIs
                    // collected so far are lost with the exception.
                    throw new ZipException("zip entry is outside of the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    createDirectories(file.getPath());
                    continue;
                }
                // Each file's parents are created because a zip need not list a directory entry
                // before the files inside it.
                createDirectories(file.getParent());
                final InputStream in = zipFile.getInputStream(entry);
                final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    final byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                finally {
                    // Both streams are closed after every entry, even when a write fails, so open
                    // handles do not build up across entries.
                    out.close();
                    in.close();
                }
                uris.add(Uri.fromFile(file));
            }
        }
        finally {
            // The zip is closed on every path, including the exception for an entry outside the
            // directory.
            zipFile.close();
        }
        return uris;
    }
}
