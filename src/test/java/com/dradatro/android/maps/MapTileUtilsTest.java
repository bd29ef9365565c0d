/*
 * Plain JUnit tests of MapTileUtils. They check the slippy-map tile number of a known place, and
 * they check that the download estimate lists one entry per tile at each zoom from
 * MIN_DOWNLOAD_ZOOM to MAX_DOWNLOAD_ZOOM and prices each tile at AVERAGE_TILE_SIZE_KB. at() builds
 * corners from float coordinates.
 */
package com.dradatro.android.maps;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.data.GpsCoordinate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MapTileUtilsTest {

    private static GpsCoordinate at(float latitude, float longitude) {
        GpsCoordinate coordinate = new GpsCoordinate();
        coordinate.setLatitude(latitude);
        coordinate.setLongitude(longitude);
        return coordinate;
    }

    @Test
    public void tileOfAPlaceFollowsTheOsmNumbering() {
        // Vienna's Stephansdom (48.2085 N, 16.3731 E) lies on tile 8937/5681 at zoom 14.
        assertEquals(8937, MapTileUtils.getTileX(16.3731, 14));
        assertEquals(5681, MapTileUtils.getTileY(48.2085, 14));
    }

    @Test
    public void estimateCountsEveryTileOfTheBoxAtEachDownloadZoom() {
        // A point: one tile per zoom level.
        List<MapTileUtils.TileCoordinate> tiles = new ArrayList<MapTileUtils.TileCoordinate>();
        // With the same corner twice, the box is a single point, so each download zoom adds
        // exactly one tile to tiles.
        int size = MapTileUtils.estimateDownloadSize(at(48.2085f, 16.3731f), at(48.2085f, 16.3731f), tiles);

        int zoomLevels = MapTileUtils.MAX_DOWNLOAD_ZOOM - MapTileUtils.MIN_DOWNLOAD_ZOOM + 1;
        assertEquals(zoomLevels, tiles.size());
        assertEquals(zoomLevels * MapTileUtils.AVERAGE_TILE_SIZE_KB, size);
    }

    @Test
    public void boxAcrossTheDateLineWrapsAroundInsteadOfSpanningTheWorld() {
        List<MapTileUtils.TileCoordinate> tiles = new ArrayList<MapTileUtils.TileCoordinate>();
        // West edge 179.9 E, east edge 179.9 W: two columns at zoom 10 (1023 and 0).
        MapTileUtils.estimateDownloadSize(at(0.01f, 179.9f), at(0.01f, -179.9f), tiles);

        MapTileUtils.TileCoordinate first = tiles.get(0);
        MapTileUtils.TileCoordinate second = tiles.get(1);
        // At zoom 10 the columns work out as floor((179.9 + 180) / 360 × 1024) = 1023 and
        // floor((-179.9 + 180) / 360 × 1024) = 0. Seeing zoom 11 at index 2 shows that zoom 10
        // holds only those two columns, not the whole span from 0 to 1023.
        assertEquals(10, first.zoom);
        assertEquals(1023, first.x);
        assertEquals(0, second.x);
        assertEquals(11, tiles.get(2).zoom);
    }
}
