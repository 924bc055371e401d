/*
 * Dialog listener for joining a multi-party conference. It has the same shape as JoinDoubleLogic
 * but carries a prebuilt JoinMultiConfEntity. The left action cancels or leaves according to
 * joinType. The right action requests permissions with a JoinMultiPermissionCallback, which joins
 * using that entity.
 */
package com.baidu.hi.voice.interactor;

import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;

import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;

import app.voice.request.JoinMultiConfEntity;

/**
 * 加入会议的逻辑
 */
public class JoinMultiLogic implements DialogLogic.DialogListener {

    public final CallHandler callHandler;
    public final int joinType;
    public final int roomType;
    public final long id;
    public final long secondaryId;
    public final String password;
    public final Conference conference;
    public final JoinMultiConfEntity entity;

    public JoinMultiLogic(final CallHandler callHandler,
                          final int joinType, final int roomType,
                          final long id, final long secondaryId,
                          final String password, final Conference conference,
                          final JoinMultiConfEntity entity) {
        this.callHandler = callHandler;
        this.joinType = joinType;
        this.roomType = roomType;
        this.id = id;
        this.secondaryId = secondaryId;
        this.password = password;
        this.conference = conference;
        this.entity = entity;
    }

    @Override
    public boolean leftLogic() {
        // Uses the same dispatch as the two-person case, but with 0 as the second argument. A
        // joinType other than 1 or 2 does nothing, and every path returns true.
        if (1 == joinType) {
            callHandler.cancelInternal(roomType, 0,
                    id, secondaryId, password, 1);
        } else if (2 == joinType) {
            callHandler.leaveExitedConf(conference.type, 0,
                    id, secondaryId, password,
                    1, false);
        }
        return true;
    }

    @Override
    public boolean rightLogic() {
        // A call already in the ACTIVE state stops the join after it is logged.
        if (callHandler.currentCall != null && callHandler.currentCall.getState() == Call.State.ACTIVE) {
            VoipFacade.logCallNotice("CallHandler", "joinMultiWithConfirm in call");
            return true;
        }

        JoinMultiPermissionCallback callback = new JoinMultiPermissionCallback(this);
        // The join is deferred to JoinMultiPermissionCallback, which uses the entity field.
        VoiceUtils.requestPermissionOn(callback, roomType == 0);
        return true;
    }
}
