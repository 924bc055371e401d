/*
 * Permission callback for a two-person join. On grant it checks audio recording permission again
 * and, if that is held, builds a JoinDoubleConfEntity from the stored JoinDoubleLogic and asks its
 * CallHandler to request the conference.
 */
package com.baidu.hi.voice.interactor;

import app.permission.PermissionCallback;

import app.messaging.MediaPermissionChecker;

import java.util.List;

import app.voice.request.JoinDoubleConfEntity;

/**
 * 加入双人通话的permission回调
 */
public class JoinDoublePermissionCallback implements PermissionCallback {

    @Override
    public void onPermissionGranted(final int requestCode, final List<String> permissions, final Object[] extra) {
        // Even after the grant callback, the join stops here silently unless audio recording
        // permission is held.
        if (!MediaPermissionChecker.checkAudioRecordPermission(joinDoubleLogic.callHandler.context, false)) {
            return;
        }
        JoinDoubleConfEntity entity = new JoinDoubleConfEntity(joinDoubleLogic.conference, joinDoubleLogic.id, joinDoubleLogic.audioOnly, joinDoubleLogic.hidden);
        joinDoubleLogic.callHandler.requestConference(entity);
    }

    /**
     * A denial takes no action, so the join does not happen.
     */
    @Override
    public void onPermissionDenied(final int requestCode, final List<String> permissions,
                                   final Object[] extra, final boolean[] isNeverAsk) {

    }

    public final JoinDoubleLogic joinDoubleLogic;

    public JoinDoublePermissionCallback(final JoinDoubleLogic params) {
        this.joinDoubleLogic = params;
    }
}
