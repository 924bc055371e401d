/*
 * Dialog listener that holds the parameters of a pending two-person call join and acts on the
 * user's choice. The left action cancels or leaves, depending on joinType. The right action,
 * unless a call is already active, requests media permissions with a JoinDoublePermissionCallback,
 * which reads this object's fields to send the join request.
 */
package com.baidu.hi.voice.interactor;

import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;

import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;

/**
 * 加入双人通话的逻辑
 */
public class JoinDoubleLogic implements DialogLogic.DialogListener {

    public final CallHandler callHandler;
    public final int joinType;
    public final int roomType;
    public final long id;
    public final long secondaryId;
    public final String password;
    public final Conference conference;
    public final boolean audioOnly;
    public final boolean hidden;

    public JoinDoubleLogic(final CallHandler callHandler,
                           final int joinType, final int roomType,
                           final long id, final long secondaryId,
                           final String password, final Conference conference,
                           final boolean audioOnly,
                           final boolean hidden) {
        this.callHandler = callHandler;
        this.joinType = joinType;
        this.roomType = roomType;
        this.id = id;
        this.secondaryId = secondaryId;
        this.password = password;
        this.conference = conference;
        this.audioOnly = audioOnly;
        this.hidden = hidden;
    }

    @Override
    public boolean leftLogic() {
        // A joinType of 1 cancels through cancelInternal, and 2 leaves through leaveExitedConf
        // using the conference's own type; any other value does nothing. The second argument is 1
        // here, where the multi-party listener passes 0. Every path returns true.
        if (1 == joinType) {
            callHandler.cancelInternal(roomType, 1,
                    id, secondaryId, password, 1);
        } else if (2 == joinType) {
            callHandler.leaveExitedConf(conference.type, 1,
                    id, secondaryId, password,
                    1, false);
        }
        return true;
    }

    @Override
    public boolean rightLogic() {
        // An active call blocks the join: it is only logged, and the method still returns true.
        if (callHandler.currentCall != null && callHandler.currentCall.getState() == Call.State.ACTIVE) {
            VoipFacade.logCallNotice("CallHandler", "joinDoubleWithConfirm in call");
            return true;
        }

        JoinDoublePermissionCallback callback = new JoinDoublePermissionCallback(this);
        // The boolean passed to requestPermissionOn is whether roomType is 0. The join itself
        // happens later, in the callback.
        VoiceUtils.requestPermissionOn(callback, roomType == 0);
        return true;
    }
}
