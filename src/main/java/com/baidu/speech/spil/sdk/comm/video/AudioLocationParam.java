/*
 * Holds one set of audio source location values with the wall-clock time it was created, and
 * formats them as a comma-separated list for logging.
 */
package com.baidu.speech.spil.sdk.comm.video;

public class AudioLocationParam {
    private static final String TAG = "AudioLocationParam";
    public float[] locations = null;
    /**
     * Milliseconds since the epoch, taken when the object is built, not when the locations were
     * measured.
     */
    public long timestamp = System.currentTimeMillis();

    public AudioLocationParam(float[] locations) {
        this.locations = locations;
    }

    @Override
    public String toString() {
        StringBuffer str = new StringBuffer("AudioLocationParam: ");
        str.append("\n");

        // A null or zero-length array prints a fixed message instead of an empty list; otherwise
        // every value is followed by a comma, including the last.
        if (null == locations || locations.length <= 0) {
            str.append("no audio location.");
        } else {
            for (float i : locations) {
                str.append(i);
                str.append(",");
            }
        }

        return str.toString();
    }
}
