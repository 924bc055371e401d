/*
 * Describes one rendered tile: which tile and page it is, its bitmap, scale, display bounds,
 * visibility and page rotation. Every field is public and mutable, and only rotation has a setter.
 * Two tiles are equal when they share page, tile index, both scales and all four bounds edges;
 * hashCode covers only index, page and the scales, which equal tiles always share, so the pair
 * stays consistent. Bitmap, visibility and rotation play no part in equality.
 */
package app.image4;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.Objects;

/**
 * 瓦片信息类
 */
public class TileInfo {
    public int tileIndex;
    /**
     * 瓦片对应页码
     */
    public int pageIndex;
    /**
     * bitmap
     */
    public Bitmap bitmap;
    /**
     * 瓦片缩放状态
     */
    public float scaleX;
    /**
     * The vertical counterpart of scaleX; both take part in equals and hashCode.
     */
    public float scaleY;
    /**
     * 瓦片显示位置
     */
    public RectF bounds;
    /**
     * 瓦片是否可以显示
     */
    public boolean visible;
    /**
     * 当前页面旋转角度
     */
    public int rotation;

    /**
     * The given RectF is stored without being copied, so later edits to it by the caller change
     * this tile's bounds and its equality.
     */
    public TileInfo(int tileIndex, int pageIndex, Bitmap bitmap, float scaleX, float scaleY,
                    RectF bounds, boolean visible, int rotation) {
        this.tileIndex = tileIndex;
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.bounds = bounds;
        this.visible = visible;
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public float getScaleY() {
        return scaleY;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getTileIndex() {
        return tileIndex;
    }

    public float getScaleX() {
        return scaleX;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Rotation is not part of equals or hashCode, so changing it keeps a tile's place in
     * hash-based collections.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tileIndex, pageIndex, scaleX, scaleY);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, which makes this return false.
        if (!(obj instanceof TileInfo)) {
            return false;
        }
        TileInfo t = (TileInfo) obj;
        // Bounds are compared edge by edge with ==, so both tiles need non-null bounds.
        return (t.getPageIndex() == pageIndex) && (t.getTileIndex() == tileIndex)
                && (t.getScaleX() == scaleX) && (t.getScaleY() == scaleY)
                && (t.getBounds().left == bounds.left) && (t.getBounds().right == bounds.right)
                && (t.getBounds().top == bounds.top) && (t.getBounds().bottom == bounds.bottom);
    }
}
