// Stand-in for com.baidu.cloud.media.player.misc.IMediaFormat (cloud media player): a track's format.
package com.baidu.cloud.media.player.misc;

public interface IMediaFormat {
    int getInteger(String name);

    String getString(String name);
}
