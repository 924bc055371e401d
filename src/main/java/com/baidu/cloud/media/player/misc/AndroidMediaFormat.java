/*
 * Adapts an Android MediaFormat, which may be null, to IMediaFormat, returning defaults instead of
 * reading from it when the format or a key is absent.
 */
package com.baidu.cloud.media.player.misc;

import android.media.MediaFormat;

public class AndroidMediaFormat implements IMediaFormat {
    private final MediaFormat mMediaFormat;

    public AndroidMediaFormat(MediaFormat mediaFormat) {
        mMediaFormat = mediaFormat;
    }

    @Override
    public int getInteger(String name) {
        // A null format and a missing key both give 0, so callers cannot tell them from a stored
        // 0.
        if (mMediaFormat != null && mMediaFormat.containsKey(name))
            return mMediaFormat.getInteger(name);
        return 0;
    }

    @Override
    public String getString(String name) {
        // A null format and a missing key both give null.
        if (mMediaFormat != null && mMediaFormat.containsKey(name))
            return mMediaFormat.getString(name);
        return null;
    }

    @Override
    public String toString() {
        // Produces the class name followed by the wrapped format's text in braces, or "{null}"
        // after the name when no format was given.
        StringBuilder out = new StringBuilder(128);
        out.append(getClass().getName());
        out.append('{');
        if (mMediaFormat != null)
            out.append(mMediaFormat.toString());
        else
            out.append("null");
        out.append('}');
        return out.toString();
    }
}
