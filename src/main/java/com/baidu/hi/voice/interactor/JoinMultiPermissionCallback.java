/*
 * Joins the existing multi-party conference through CallHandler, using the entity held by
 * JoinMultiLogic, whichever way the permission request ends.
 */
package com.baidu.hi.voice.interactor;

import app.permission.PermissionCallback;

import java.util.List;

/**
 * 加入多人通话的permission回调
 */
public class JoinMultiPermissionCallback implements PermissionCallback {

    public final JoinMultiLogic joinMultiLogic;

    public JoinMultiPermissionCallback(final JoinMultiLogic params) {
        this.joinMultiLogic = params;
    }

    @Override
    public void onPermissionGranted(final int requestCode, final List<String> permissions, final Object[] extra) {
        joinMultiLogic.callHandler.joinExistedMultiConfKeepalive(joinMultiLogic.entity);
    }

    @Override
    public void onPermissionDenied(final int requestCode, final List<String> permissions,
                                   final Object[] extra, final boolean[] isNeverAsk) {
        // A denial still joins, with the same call as a grant.
        joinMultiLogic.callHandler.joinExistedMultiConfKeepalive(joinMultiLogic.entity);
    }
}
