/*
 * Checks that the tile download service stores one tile per download zoom level for the box in its
 * intent. It also checks that the service skips a tile whose file already exists and fetches
 * nothing for the Google map type. The subclass below replaces the network fetch: it records each
 * address and returns the address's own bytes, so a stored file can be matched to the request that
 * produced it.
 */
package com.dradatro.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dradatro.android.maps.MapTileUtils;
import com.dradatro.android.util.DradatroConstants.DradatroMapTypeEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTileDownloadServiceTest {

    /** Answers each tile address with its own bytes instead of going to the network. */
    public static class OfflineMapTileDownloadService extends MapTileDownloadService {
        /**
         * Addresses in call order, read by the tests once onHandleIntent has returned.
         */
        final List<String> fetched = new ArrayList<String>();

        @Override
        protected byte[] download(String url) throws IOException {
            fetched.add(url);
            // A tile's content is its own address, so reading the stored file back shows which
            // request wrote it.
            return url.getBytes("UTF-8");
        }
    }

    /**
     * Top-left and bottom-right are the same point, so the box covers exactly one tile at each
     * zoom level and the service makes one fetch per level.
     */
    private static Intent box(int mapType) {
        Intent intent = new Intent();
        intent.putExtra("topLeftLat", 48.2085f);
        intent.putExtra("topLeftLon", 16.3731f);
        intent.putExtra("bottomRightLat", 48.2085f);
        intent.putExtra("bottomRightLon", 16.3731f);
        intent.putExtra("mapType", Integer.valueOf(mapType));
        return intent;
    }

    @Test
    public void storesEachTileOfTheBoxAndSkipsTilesAlreadyOnTheDevice() throws IOException {
        OfflineMapTileDownloadService service = Robolectric.setupService(OfflineMapTileDownloadService.class);
        // Zoom-10 tile of the same point whose zoom-14 tile is 8937/5681: dividing by 2^4 = 16 and
        // rounding down gives 8937/16 = 558 and 5681/16 = 355.
        File stored = MapTileUtils.getTileFile(RuntimeEnvironment.getApplication(), DradatroMapTypeEntry.OSM_MAPNIK, 558, 355, 10);
        stored.getParentFile().mkdirs();
        // An empty file is enough to mark the tile as present, so the service must not fetch it
        // again.
        new FileOutputStream(stored).close();

        service.onHandleIntent(box(DradatroMapTypeEntry.OSM_MAPNIK.asInt()));

        // Both ends of the zoom range count, and one level is subtracted for the zoom-10 tile
        // created above.
        int zoomLevels = MapTileUtils.MAX_DOWNLOAD_ZOOM - MapTileUtils.MIN_DOWNLOAD_ZOOM + 1;
        assertEquals(zoomLevels - 1, service.fetched.size());
        String url = "https://tile.openstreetmap.org/14/8937/5681.png";
        assertTrue(service.fetched.contains(url));
        // Reads back the zoom-14 file, which must hold the bytes returned for its address.
        File tile = MapTileUtils.getTileFile(service, DradatroMapTypeEntry.OSM_MAPNIK, 8937, 5681, 14);
        byte[] data = MapTileUtils.readAll(new FileInputStream(tile));
        assertEquals(url, new String(data, "UTF-8"));
    }

    @Test
    public void googleLayersAreNotDownloaded() {
        OfflineMapTileDownloadService service = Robolectric.setupService(OfflineMapTileDownloadService.class);

        // This map type must not cause even a single fetch.
        service.onHandleIntent(box(DradatroMapTypeEntry.GOOGLE_MAP.asInt()));

        assertEquals(0, service.fetched.size());
    }
}
