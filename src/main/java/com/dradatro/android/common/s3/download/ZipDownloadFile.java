/*
 * Represents a downloaded zip archive that, once unpacked, stands for the files inside it.
 * loadZipContents() unzips the archive into its own folder, keeps the extracted files' Uris and
 * clears the local Uri. copy(), equals() and writeToParcel() extend the base class's behaviour to
 * include that Uri list.
 */
package com.dradatro.android.common.s3.download;

import android.net.Uri;
import android.os.Parcel;

import com.dradatro.android.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipException;

public class ZipDownloadFile extends DownloadFile
{
    private final ArrayList<Uri> uris = new ArrayList<Uri>();
    
    @Override
    public final DownloadFile copy()
    {
        return new ZipDownloadFile(this);
    }

    protected ZipDownloadFile()
    {
        
    }

    private ZipDownloadFile(ZipDownloadFile other)
    {
        super(other);
        uris.addAll(other.uris);
    }

    @Override
    public boolean equals(Object o)
    {
        if (super.equals(o))
        {
            ZipDownloadFile other = ZipDownloadFile.class.cast(o);
            // Compares the lists element by element with Uri.equals, so the same Uris in another
            // order are not equal.
            return Arrays.deepEquals(uris.toArray(), other.uris.toArray());
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(uris.size());
        for (Uri uri : uris)
        {
            dest.writeValue(uri);
        }
    }

    public final void loadZipContents() throws ZipException, IOException
    {
        // The local Uri's string is used as a file path, so it must be a plain path, not a
        // scheme-prefixed Uri.
        File inputFile = new File(getLocalUri().toString());

        List<Uri> result = FileUtil.unzip(inputFile.getParent(), 
                inputFile.getName());

        if (null != result)
        {
            uris.addAll(result);
        }

        // Reached only when unzip does not throw; on an exception the local Uri stays set.
        clearLocalUri();
    }

    @Override
    public String toString()
    {
        // Shows the extracted-file count once there is no local Uri, and -1 while the archive's
        // local Uri is still set.
        String localUriString = (getLocalUri() == null ? String.valueOf(uris.size()) : "-1");

        return "zipFile (" + localUriString + "): "
                + super.toString();
    }

    public ZipDownloadFile(final Uri downloadUri, final Uri localUri, final String name)
    {
        super(downloadUri, localUri, name);
    }
}
