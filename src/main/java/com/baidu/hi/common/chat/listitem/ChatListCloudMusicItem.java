/*
 * Shows a cloud-drive music file in a chat row by picking its thumbnail icon: stop when
 * AudioPlayer's current path equals the file's local path, play for any other non-empty path, and
 * a plain music icon otherwise.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.OpenFileUtil;

import java.io.File;

import app.player.AudioPlayer;

/**
 * 云盘 ：music 
 *
 */
public class ChatListCloudMusicItem extends CloudFileItemView {
    public static final String TAG17 = "CloudMusicFile";

    public ChatListCloudMusicItem(Context context, float textScale) {
        super(context, textScale);
    }
    
    @Override
    public void initViews(CloudFile cloudFile) {
        // Base setup runs first, so the icon set below is the last one applied to thumbView.
        super.initViews(cloudFile);
        String fileName = OpenFileUtil.getCloudFilePath(cloudFile);
        if (fileName != null && fileName.length() > 0) {
            String playPath = AudioPlayer.getInstance().getCurrentPath();
            LogUtil.i(TAG17, "----==== cloud music playPath = " + playPath);
            LogUtil.i(TAG17, "----==== cloud music fileName = " + fileName);
            // A match means this exact file is the one AudioPlayer is on now, so it gets the stop
            // icon.
            if (fileName.equals(playPath)) {
                thumbView.setImageResource(R.drawable.cloud_icon_music_stop);
            } else {
                File file = new File(fileName);
                if (file.exists()) {
                    thumbView.setImageResource(R.drawable.cloud_icon_music_play);
                } else {
                    thumbView.setImageResource(R.drawable.cloud_icon_music_play);
                }
            }
        } else {
            // A null or empty local path gives the plain music icon.
            thumbView.setImageResource(R.drawable.cloud_icon_music);
        }
    }
}
