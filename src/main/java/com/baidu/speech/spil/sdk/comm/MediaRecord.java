/*
 * Holds five public int and String[] fields with no methods. render_num is stored apart from
 * render_user's length.
 */
package com.baidu.speech.spil.sdk.comm;

public class MediaRecord {
    public int data_format;
    public int data_type;
    public int data_direction;
    public String[] render_user;
    public int render_num;
}
