/*
 * Implements the image loader's DiskCache so that nothing is ever stored. Both save methods return
 * false, remove returns false, and close and clear do nothing. get still returns a File named
 * after the key's hashCode, inside a "will.never.exist" folder under the app's files directory.
 * This class never creates or writes to that folder.
 */
package com.dradatro.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class EmptyDiscCacheAware implements DiskCache
{
    private final File cacheDir;
    
    public EmptyDiscCacheAware(final Context context) {
        this.cacheDir = new File(context.getFilesDir(), "will.never.exist");
    }
    
    @Override
    public final File getDirectory() {
        return this.cacheDir;
    }

    @Override
    public final File get(final String s) {
        // A key whose hashCode is 42 maps to a file named "42"; different keys with equal hash
        // codes map to the same name.
        return new File(this.cacheDir, String.valueOf(s.hashCode()));
    }
    
    @Override
    public final boolean save(final String s, final InputStream inputStream, final IoUtils.CopyListener copyListener) throws IOException {
        return false;
    }
    
    @Override
    public final boolean save(final String s, final Bitmap bitmap) throws IOException {
        return false;
    }

    @Override
    public final boolean remove(final String s) {
        return false;
    }

    @Override
    public final void close() {
    }

    @Override
    public final void clear() {
    }
}
