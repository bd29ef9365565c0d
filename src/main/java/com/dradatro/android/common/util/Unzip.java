package com.dradatro.android.common.util;

import com.dradatro.android.webservice.callbacks.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * The Class Unzip provides a helper method to unzip compressed files to a given location. Unziping will be running
 * as background thread and progress will be handled through a {@link ProgressListener} instance.
 */
public class Unzip {

    /**
     * State is static, so only one extraction can run at a time, and the worker thread reads these
     * fields.
     */
    static String zipPath = null;
    static String targetDir = null;
    static boolean running = false;
    static ProgressListener listener = null;
    static boolean deleteZipWhenDone = false;
    static boolean canceled = false;


    /**
     * Unzip the given zip file.
     * @param zipFile the path and file name of the zip file to unzip.
     * @param targetFolderName the folder name to extract the zipped files into. Plase only provide a simple name, no
     * path information.
     * @param listener the progress listener.
     * @param deleteZipFile whether the zip file is deleted afterwards.
     */
    public static void unzip(String zipFile, String targetFolderName, ProgressListener listener,
                             boolean deleteZipFile) {
        // While running is true, a second call returns without any callback.
        if (running || zipFile == null) { // skip if an unziping is already in progress
            return;
        }
        if (targetFolderName == null || targetFolderName.equals("")) {
            try {
                // A path without ".zip" makes lastIndexOf return -1, and substring throws a
                // StringIndexOutOfBoundsException, which is caught below. Example:
                // "/data/maps/city.zip" gives "/data/maps/city/".
                targetFolderName = zipFile.substring(0, zipFile.lastIndexOf(".zip")) + File.separator; // use file name of zip file if no foldername is provided
                targetDir = targetFolderName;
            } catch (IndexOutOfBoundsException e) {
                listener.onError(0, e, "file not a zip file");
                return;
            }
        } else {
            // The folder is placed next to the zip. Example: "/data/maps/city.zip" with "tiles"
            // gives "/data/maps/tiles/".
            targetDir = zipFile.substring(0, zipFile.lastIndexOf(File.separator)) + File.separator + targetFolderName
                    + File.separator;
        }

        FileUtil.createDirectories(targetDir);
        zipPath = zipFile;
        running = true;
        Unzip.listener = listener;
        deleteZipWhenDone = deleteZipFile;
        // Resetting the flag here discards a cancel() that was made before this call.
        canceled = false;

        Thread dounzip = new Thread("Unzip") {
            @Override
            public final void run() {
                int numEntries = 0;

                try {

                    // figure out number of entries to respect in progressing
                    ZipFile zipFile = new ZipFile(zipPath);
                    // ZipFile is opened only to count entries. The stream below does the
                    // extraction.
                    numEntries = zipFile.size();

                    FileInputStream fileInputStream = new FileInputStream(zipPath);
                    ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
                    ZipEntry zipEntry;
                    int count = 0;

                    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                        if (canceled) {
                            break;
                        }

                        // Every entry is checked before it is written, including directories. An
                        // entry that leaves the target throws, and that ends the whole extraction
                        // through the catch below.
                        File entryFile = entryFile(zipEntry.getName());

                        if (zipEntry.isDirectory()) {
                            String temp = zipEntry.getName();
                            File create = new File(targetDir + temp);
                            if (!create.isDirectory()) {
                                // Directory entry names end in a separator, so cutting at the last
                                // one gives the directory itself.
                                FileUtil.createDirectories((targetDir + temp).substring(0, (targetDir + temp)
                                        .lastIndexOf(File.separator)));
                            }
                        } else {
                            FileUtil.createDirectories(entryFile.getParent());
                            FileOutputStream fileoutputstream = new FileOutputStream(entryFile);
                            byte[] buffer = new byte[4096];
                            int n;
                            while ((n = zipInputStream.read(buffer)) != -1) {
                                fileoutputstream.write(buffer, 0, n);
                                fileoutputstream.flush();
                            }

                            zipInputStream.closeEntry();
                            fileoutputstream.close();
                            count++;
                            // Only file entries are counted, but numEntries also counts
                            // directories. Example: 1 directory and 3 files report 25, 50 and 75,
                            // and the explicit 100 follows the loop.
                            listener.updateProgress((int)(((float)count/(float)numEntries)*100f));
                        }
                    }

                    // Cancel is checked only between entries, so an entry being written still
                    // finishes.
                    if (!canceled) {
                        zipInputStream.close();
                        listener.updateProgress(100);
                        listener.onSuccess(1, "successfully unzipped");
                    } else {
                        listener.onError(0, new Exception("canceled"), "user canceled unziping progress");
                        // A partial extraction is removed. The zip is still deleted below if
                        // requested.
                        FileUtil.deleteRecursive(new File(targetDir), false);
                    }

                    // delete zip file
                    if (deleteZipWhenDone) {
                        (new File(zipPath)).delete();
                    }

                } catch (Exception e) {
                    // On an exception the zip file is kept, because the delete step sits inside
                    // the try.
                    listener.onError(0, e, "error while unzipping - exception" + e.getMessage());
                } finally {
                    // Reset in finally so that a failure does not block later calls.
                    running = false;
                }
            }
        };

        dounzip.start();
    }

    /**
     * Resolves a zip entry name against the target directory and makes sure it stays inside of it.
     */
    private static File entryFile(String name) throws IOException {
        // Canonical paths resolve "..", so entries like "../x" are caught. The trailing separator
        // on the prefix stops "/a/t2" from matching the base "/a/t".
        File base = new File(targetDir).getCanonicalFile();
        File file = new File(targetDir + name).getCanonicalFile();
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!file.equals(base) && !file.getPath().startsWith(prefix)) {
            throw new IOException("zip entry is outside of the target directory: " + name);
        }
        return file;
    }

    /**
     * Cancel an unziping process, that is running before.
     */
    public static void cancel() {
        Unzip.canceled = true;
    }
}
