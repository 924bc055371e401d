/*
 * Fetches one tile from the overlay's provider, cast to FileTileProvider, and passes it to
 * TileOverlay.a under a coordinate key. Whatever the outcome, the cacheKey in d is afterwards
 * removed from the collection returned by TileOverlay.b.
 */
package com.baidu.mapapi.map;

class al_2 implements Runnable {
    public final String d;
    public final TileOverlay e;
    public final int a;
    public final int b;
    public final int c;

    public al_2(TileOverlay tileOverlay, int tileX, int tileY, int tileZ, String cacheKey) {
        this.e = tileOverlay;
        this.a = tileX;
        this.b = tileY;
        this.c = tileZ;
        this.d = cacheKey;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The cast requires the overlay's provider to be a FileTileProvider, and any other type
        // throws ClassCastException here.
        Tile tile = ((FileTileProvider) TileOverlay.a(this.e)).getTile(this.a, this.b, this.c);
        // Only 256x256 tiles are stored; anything else is rejected.
        if (tile != null && tile.width == 256 && tile.height == 256) {
            // The key joins the coordinates with underscores, so x 3, y 5, z 10 gives 3_5_10.
            String tileKey = this.a + "_" + this.b + "_" + this.c;
            TileOverlay.a(this.e, tileKey, tile);
        } else {
            TileOverlay.c();
        }
        // This also runs after a rejected or null tile, because it sits outside the if/else.
        TileOverlay.b(this.e).remove(this.d);
    }
}
