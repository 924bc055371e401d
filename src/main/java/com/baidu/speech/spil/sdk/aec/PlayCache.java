/*
 * Declares static calls for the current position and a last-package flag, plus instance write
 * overloads that take a buffer, capacity, sample rate, channel and sample count. Each body returns
 * a fixed value (null, false or 0L) or nothing. The public static isFirstData field keeps Java's
 * default false until something assigns it.
 */
package com.baidu.speech.spil.sdk.aec;

public class PlayCache {
    public static boolean isFirstData ;

    public static PlayCache getInstance(){
        return null;
    }

    public static void reset(long id){

    }

    public static boolean isLastPackage() {
        return false;
    }

    public static void resetLastPackageFlag() {
        return;
    }

    public void write(byte[] write_part_buffer, int capacity, int playback_sampleRate, int channel, long samples, boolean is_last) {
        return;
    }

    public static long getCurrentPosition() {
        return 0L;
    }

    /**
     * Overload resolution picks this version over the boolean one only by the type of the last
     * argument: an int selects this, while true or false selects the other.
     */
    public void write(byte[] write_part_buffer, int capacity, int playback_sampleRate, int channel, long samples, int nextSampleRate) {
        return;
    }

    public void write(byte[] write_part_buffer, int capacity, int playback_sampleRate, int channel, long samples) {
        return;
    }

    public void writeLast(byte[] write_part_buffer, int capacity, int playback_sampleRate, int channel, long samples) {
        return;
    }

    public void close() {return;};
}
