package com.dradatro.android.maps;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.util.DradatroConstants.DradatroMapTypeEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Tiles of an OpenStreetMap map type for a Google Maps tile overlay: a downloaded tile from the
 * device, otherwise the tile from the map's tile server.
 */
public class GoogleV2OsmTileProvider implements TileProvider {
    private static final int TILE_SIZE = 256;

    private final Context context;
    private final DradatroMapTypeEntry mapType;

    public GoogleV2OsmTileProvider(Context context, DradatroMapTypeEntry mapType) {
        this.context = context.getApplicationContext();
        this.mapType = mapType;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        String url = MapTileUtils.getTileUrl(mapType, x, y, zoom);
        if (url == null) {
            return NO_TILE;
        }
        try {
            File file = MapTileUtils.getTileFile(context, mapType, x, y, zoom);
            byte[] data = file.exists() ? MapTileUtils.readAll(new FileInputStream(file)) : MapTileUtils.fetchTile(context, url);
            return new Tile(TILE_SIZE, TILE_SIZE, data);
        } catch (IOException e) {
            Log.d("GoogleV2OsmTileProvider", "tile " + zoom + "/" + x + "/" + y, e);
            // null: the map asks again later
            return null;
        }
    }
}
