/*
 * Forwards BDCloudVideoView state changes and errors to the service, posting each to the service's
 * main-thread handler so that handlePlayerStateChanged and the notification code run on the main
 * thread in the order the events arrived. An error is reported with the current item, shown as a
 * short unsupported-format toast whatever the code, and turns the manager's state to ERROR.
 */
package com.baidu.hi.audioplayer.service;

import android.widget.Toast;

import com.baidu.hi.R;
import com.baidu.hi.audioplayer.model.AudioPlaybackState;
import com.baidu.hi.audioplayer.report.AudioPlayerReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.videorender.widget.BDCloudVideoView;

import newhome.AudioPlayerManager;

public class PlayerListener implements BDCloudVideoView.OnPlayerStateListener {
    public final AudioPlayerService service;

    public PlayerListener(AudioPlayerService service) {
        this.service = service;
    }

    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState state) {
        service.handler.post(() -> service.handlePlayerStateChanged(state));
    }

    @Override
    public void onPlayerError(int errCode, int errContent) {
        // The toast shows the same fixed message for every error code, while both codes go only to
        // the log and the report.
        service.handler.post(() -> {
            LogUtil.e(AudioPlayerService.TAG, "onPlayerError: " + errCode + ", " + errContent);
            AudioPlayerReport.reportError(service.currentItem, errCode, "extra=" + errContent);
            Toast.makeText(service, R.string.audio_player_unsupported_format,
                Toast.LENGTH_SHORT).show();
            AudioPlayerManager.getInstance().setState(AudioPlaybackState.ERROR);
            service.updateNotification();
            service.updatePlaybackState();
        });
    }
}
