package app.array;

/**
 * 数组重定义
 */
public class ArrayResizer {

    /**
     * resize byte array
     */

    public static byte[] resizeBytes(byte[] byts, int size) {
        // A negative size throws NegativeArraySizeException. A null source throws only when size >
        // 0.
        byte[] newByts = new byte[size];
        for (int i = 0; i < size; i++) {
            if (i > byts.length - 1) {
                newByts[i] = 0;
            } else {
                newByts[i] = byts[i];
            }
        }
        return newByts;
    }

    /**
     * Resize int array.
     *
     * @param ints the ints
     * @param size the size
     * @return the int [ ]
     */
    public static int[] resizeInts(int[] ints, int size) {
        // Same rules as resizeBytes.
        int[] newInts = new int[size];
        for (int i = 0; i < size; i++) {
            if (i > ints.length - 1) {
                newInts[i] = 0;
            } else {
                newInts[i] = ints[i];
            }
        }
        return newInts;
    }

    /**
     * Resize float array.
     *
     * @param floats the floats
     * @param size   the size
     * @return the float [ ]
     */
    public static float[] resizeFloats(float[] floats, int size) {
        // Same rules as resizeBytes.
        float[] newFloats = new float[size];
        for (int i = 0; i < size; i++) {
            if (i > floats.length - 1) {
                newFloats[i] = 0;
            } else {
                newFloats[i] = floats[i];
            }
        }
        return newFloats;
    }

    /**
     * Resize double array.
     *
     * @param doubles the doubles
     * @param size    the size
     * @return the double [ ]
     */
    public static double[] resizeDoubles(double[] doubles, int size) {
        // Same rules as resizeBytes.
        double[] newDoubles = new double[size];
        for (int i = 0; i < size; i++) {
            if (i > doubles.length - 1) {
                newDoubles[i] = 0;
            } else {
                newDoubles[i] = doubles[i];
            }
        }
        return newDoubles;
    }

}
