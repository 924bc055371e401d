/*
 * Holds a fixed text-to-speech setting pair, a gender and a ringer flag, each given as one of the
 * string codes declared beside it and marked by its own annotation.
 */
package com.baidu.hi.tts;

public class TTsConfig {

    public @TTS_CONFIG_GENDER final String gender;
    public static final String GENDER_MALE = "0";
    public static final String GENDER_FEMALE = "1";

    public @interface TTS_CONFIG_GENDER{}

    public static final String RINGER_OFF = "0";
    public static final String RINGER_ON = "1";
    @TTS_CONFIG_RINGER
    public final String ringer;

    public @interface TTS_CONFIG_RINGER{}

    public TTsConfig(@TTS_CONFIG_GENDER String gender, @TTS_CONFIG_RINGER String ringer) {
        this.gender = gender;
        this.ringer = ringer;
    }
}
