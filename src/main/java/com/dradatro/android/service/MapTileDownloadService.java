/*
 * Runs as an IntentService, so requests are handled one at a time on its worker thread.
 * onHandleIntent resolves the map type and returns early for types that can't be downloaded. It
 * then builds the box corners, has MapTileUtils fill a list with the box's tiles, and for each
 * tile whose file is missing, downloads and stores it. A failed tile is logged and counted and the
 * loop goes on, so one bad tile does not stop the rest.
 */
package com.dradatro.android.service;

import android.app.IntentService;
import android.content.Intent;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.maps.MapTileUtils;
import com.dradatro.android.maps.MapTileUtils.TileCoordinate;
import com.dradatro.android.util.DradatroConstants.DradatroMapTypeEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the tiles of an OpenStreetMap map type inside a box (extras topLeftLat, topLeftLon,
 * bottomRightLat, bottomRightLon as floats and mapType as the map type's code) for use offline, at
 * the zoom levels of MapTileUtils. Tiles already on the device are not fetched again.
 */
public class MapTileDownloadService extends IntentService {
    private static final String TAG = "MapTileDownloadService";

    public MapTileDownloadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing mapType extra gives -1; a null result from getMapType is handled on the next
        // line.
        DradatroMapTypeEntry mapType = DradatroMapTypeEntry.getMapType(intent.getIntExtra("mapType", -1));
        if (mapType == null || !mapType.getCanDownload()) {
            Log.d(TAG, "map type can't be downloaded: " + intent.getIntExtra("mapType", -1));
            return;
        }
        GpsCoordinate topLeft = new GpsCoordinate();
        // Any missing coordinate extra defaults to 0.
        topLeft.setLatitude(intent.getFloatExtra("topLeftLat", 0f));
        topLeft.setLongitude(intent.getFloatExtra("topLeftLon", 0f));
        GpsCoordinate bottomRight = new GpsCoordinate();
        bottomRight.setLatitude(intent.getFloatExtra("bottomRightLat", 0f));
        bottomRight.setLongitude(intent.getFloatExtra("bottomRightLon", 0f));

        List<TileCoordinate> tiles = new ArrayList<TileCoordinate>();
        // The return value is not used; the tiles come back through the list argument.
        MapTileUtils.estimateDownloadSize(topLeft, bottomRight, tiles);
        int failed = 0;
        for (TileCoordinate tile : tiles) {
            File file = MapTileUtils.getTileFile(this, mapType, tile.x, tile.y, tile.zoom);
            // store only renames complete writes into place, so an existing file is a whole tile
            // and a repeated request for the same box fetches only what is still missing.
            if (file.exists()) {
                continue;
            }
            try {
                byte[] data = download(MapTileUtils.getTileUrl(mapType, tile.x, tile.y, tile.zoom));
                store(file, data);
            } catch (IOException e) {
                Log.d(TAG, "tile " + tile.zoom + "/" + tile.x + "/" + tile.y, e);
                // Counts an IOException from either the download or the store step.
                failed++;
            }
        }
        Log.d(TAG, tiles.size() + " tiles, " + failed + " failed");
    }

    /**
     * Fetches one tile image.
     */
    protected byte[] download(String url) throws IOException {
        // Protected, so a subclass can replace how a tile is fetched.
        return MapTileUtils.fetchTile(this, url);
    }

    /**
     * Writes the tile through a temporary file, so a broken write leaves no tile behind.
     */
    private static void store(File file, byte[] data) throws IOException {
        File dir = file.getParentFile();
        // Creates missing parent directories and fails if the directory can't be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File temp = new File(dir, file.getName() + ".part");
        FileOutputStream out = new FileOutputStream(temp);
        try {
            out.write(data);
        } finally {
            // Closing in finally releases the stream even when write throws; the exception then
            // skips the rename, so no tile file appears.
            out.close();
        }
        // renameTo reports failure by returning false; the temporary file is removed and the tile
        // counts as failed.
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot write " + file);
        }
    }
}
