/*
 * Holds the editable properties of one track, with defaults set at construction. Each field can be
 * read and set through its own accessors. clone returns a shallow copy, so object fields are
 * shared between copies.
 */
package track;

import graphics.Matrix;

import java.util.Date;

/**
 * Properties of a single track.
 */
public class TrackHeader implements Cloneable {
    /**
     * Both timestamps default to the moment the header is created.
     */
    public Date creationTime = new Date();
    public Date modificationTime = new Date();
    /**
     * Starts as the shared Matrix.DEFAULT instance, so new headers all point to the same matrix
     * until setMatrix is called.
     */
    public Matrix matrix = Matrix.DEFAULT;
    /**
     * Defaults to track id 1.
     */
    public long trackId = 1;
    /**
     * Time scale, layer, volume, width, height and rotation default to 0 until set.
     */
    public long timeScale;
    /**
     * Defaults to "eng".
     */
    public String language = "eng";
    public int layer;
    public float volume;
    public double width;
    public double height;
    public int rotation = 0;

    public TrackHeader() {
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public double getHeight() {
        return height;
    }

    public String getLanguage() {
        return language;
    }

    public int getLayer() {
        return layer;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Date getModificationTime() {
        return modificationTime;
    }

    public long getTimeScale() {
        return timeScale;
    }

    public long getTrackId() {
        return trackId;
    }

    public float getVolume() {
        return volume;
    }

    public double getWidth() {
        return width;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setModificationTime(Date modificationTime) {
        this.modificationTime = modificationTime;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public void setTimeScale(long timeScale) {
        this.timeScale = timeScale;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Uses Object.clone, which copies field values. The clone and the original share the same Date
     * and Matrix objects, so changing a Date on one shows on both. Since the class implements
     * Cloneable, the null branch is not reached.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

}
