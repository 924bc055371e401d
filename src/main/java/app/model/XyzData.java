package app.model;

/**
 * One reading of the motion sensors: the angles about the x and z axes (degrees) and the
 * size of the acceleration (alpha).
 */
public class XyzData {
    public float x;
    public float z;
    public float alpha;
}
