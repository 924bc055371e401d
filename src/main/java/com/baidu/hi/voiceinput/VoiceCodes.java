/*
 * Integer constants for two types and four values, each equal to its number.
 */
package com.baidu.hi.voiceinput;

/**
 * Voice code
 *
 */
public interface VoiceCodes {

    int TYPE_ONE = 1;

    int TYPE_TWO = 2;

    int VALUE_ONE = 1;

    int VALUE_TWO = 2;

    int VALUE_THREE = 3;

    int VALUE_FOUR = 4;
}
