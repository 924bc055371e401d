/*
 * Extends ConferenceApi with the stateful side of a conference: the meeting lifecycle (start,
 * pause, resume, stop, end, close, leave, sync), the member list and roster, the set of known
 * conferences, and listener registration for state, events and calls. reset is the only method
 * here that takes a ConferenceCallListener.
 */
package com.baidu.hi.voice.interactor;

import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.HashSet;
import java.util.List;

import app.multimedia.CallProtocolChannel;
import app.multimedia.CallState;
import app.multimedia.ConferenceCall;
import app.multimedia.IncomingNotify;

public interface ConferenceManager extends ConferenceApi{
    void updateStats(int topicLeft, int requestLeft);

    void resetMembers();

    void startMeeting();

    void endMeeting();

    /**
     * Takes a CallState, unlike ConferenceController.addStateListener, which takes a
     * ConferenceMemberListener.
     */
    void addStateListener(CallState stateListener);

    void updateMembers(boolean moreCheck, List<ConferenceMember> memberList);

    void clearMembers();

    void setRoster(Object entity);

    void clearRoster(Object entry);

    void refreshMembers();

    void updateEntities(Object object);

    void leaveMeeting();

    void releaseCallback();

    void setTimeout(int timeout);

    void reset(ConferenceCallListener callListener);

    void clearListeners();

    List<ConferenceMember> getMembers();

    void stopMeeting();

    void removeConferenceMember(long id);

    boolean isJoined();

    void updateData(Object entity);

    void syncMeeting();

    boolean isMeetingSurList(long entity);

    void pauseMeeting();

    /**
     * A HashSet, so the conferences have no order and duplicates are judged by Conference's equals
     * and hashCode.
     */
    HashSet<Conference> getConferences();

    void resumeMeeting();

    boolean isMemberNotifyFlag(IncomingNotify notify);

    void addEventListener(CallProtocolChannel channel);

    void closeMeeting();

    void addCallListener(ConferenceCall callback);

    boolean hasCalls();
}
