/*
 * Sends live-streaming analytics events. Each method builds one SoBigDataReport through its
 * builder and sends it at once, so nothing is queued or kept here. The value under key id usually
 * comes from getUserId, which asks LivePresenter for the current LiveRoom on every call; a few
 * methods take the id from the caller instead. Methods that read room state, and those for start,
 * stop and switch, return without sending when no live room is current. The rest still send, with
 * id "0" in that case. Boolean flags become the codes 1 or 2.
 */
package com.baidu.hi.utils.report;

import com.baidu.hi.entity.LocalLog;

import live.model.LiveRoom;

import live.presenter.LivePresenter;

/**
 * 直播数据上报
 */
public class LiveBusinessReport extends LocalLog {

    /**
     * Sends nothing when no live room is current. trigger is 1 for true and 2 for false, the
     * reverse of reportLiveStop.
     */
    public static void reportLiveStart(boolean t) {
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            return;
        }
        SoBigDataReport.builder("70001.4.28")
                .putString("id", getUserId())
                .putInt("trigger", t ? 1 : 2)
                .send();
    }

    /**
     * Sends even when no live room is current; the id is then "0".
     */
    public static void reportLiveEntry() {
        SoBigDataReport.builder("70001.6.3")
                .putString("id", getUserId())
                .send();
    }

    /**
     * Identity is 1 when the user is the room's organizer, else 2. source is 2 while the room is
     * CASTING, else 1. button and type map true to 1 and false to 2. Example: an organizer during
     * casting, with t false and type true, sends Identity "1", button "2", type "1", source "2",
     * all as strings through putInt.
     */
    public static void reportLiveButtonClick(boolean t, boolean type) {
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            return;
        }
        int identity = room.isOrganizerSelf() ? 1 : 2;
        SoBigDataReport.builder("70001.4.11")
                .putString("id", getUserId())
                .putInt("Identity", identity)
                .putInt("button", t ? 1 : 2)
                .putInt("type", type ? 1 : 2)
                .putInt("source", room.getLiveState() == LiveRoom.LiveState.CASTING ? 2 : 1)
                .send();
    }

    /**
     * isWatching is checked first, so a watching user reports 3 even if isOrganizerSelf is also
     * true; otherwise the organizer reports 1 and anyone else 2.
     */
    public static void reportLiveIdentity() {
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            return;
        }
        int identity = room.isWatching() ? 3 : (room.isOrganizerSelf() ? 1 : 2);
        SoBigDataReport.builder("70001.4.13")
                .putString("id", getUserId())
                .putInt("Identity", identity)
                .send();
    }

    /**
     * With isShow the event carries the type argument under the key source, as a string, and the
     * source argument is not sent. Without it, both ints are sent under their own keys as strings
     * through putInt.
     */
    public static void reportLiveSourceType(int source, int type, boolean isShow) {
        if (isShow) {
            SoBigDataReport.builder("70001.6.1")
                    .putString("source", String.valueOf(type))
                    .putString("id", getUserId())
                    .send();
        } else {
            SoBigDataReport.builder("70001.4.5")
                    .putInt("source", source)
                    .putInt("type", type)
                    .putString("id", getUserId())
                    .send();
        }
    }

    /**
     * Uses the caller's id instead of the current live id, and sends without checking for a room.
     */
    public static void reportLiveListSource(int source, String id) {
        SoBigDataReport.builder("70001.2.1")
                .putString("source", String.valueOf(source))
                .putString("id", id)
                .send();
    }

    /**
     * 当前直播id，没有直播时为"0"
     */
    public static String getUserId() {

        // Also returns "0" when a room is current but its liveId is null, so the value this
        // returns is never null.
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            return "0";
        } else {
            return room.liveId != null ? room.liveId : "0";
        }
    }

    /**
     * trigger is 2 for true and 1 for false. Nothing is sent without a current room.
     */
    public static void reportLiveStop(boolean t) {
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            return;
        }
        SoBigDataReport.builder("70001.4.27")
                .putString("id", getUserId())
                .putInt("trigger", t ? 2 : 1)
                .send();
    }

    /**
     * The caller supplies the id, and no room check is made.
     */
    public static void reportLiveSourceIdentity(int source, String id) {
        SoBigDataReport.builder("70001.7.1")
                .putInt("source", source)
                .putString("id", id)
                .send();
    }

    public static void reportLiveSourceTypeEvent(int source, int type) {
        SoBigDataReport.builder("70001.4.6")
                .putInt("source", source)
                .putInt("type", type)
                .putString("id", getUserId())
                .send();
    }

    public static void reportLiveIdOnly(String id) {
        SoBigDataReport.builder("70001.7.3")
                .putString("id", id)
                .send();
    }

    public static void reportLiveButtonOnly(int button) {
        SoBigDataReport.builder("70001.6.4")
                .putString("id", getUserId())
                .putInt("button", button)
                .send();
    }

    public static void reportLiveEnter() {
        SoBigDataReport.builder("70001.4.32")
                .putString("id", getUserId())
                .send();
    }

    public static void reportLiveButtonId(int button, String id) {
        SoBigDataReport.builder("70001.7.4")
                .putString("id", id)
                .putInt("button", button)
                .send();
    }

    /**
     * button is 1 when state is true, else 2. source is passed through unchanged. Sends nothing
     * when no room is current.
     */
    public static void reportLiveSwitch(boolean state, int source) {
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            return;
        }
        SoBigDataReport.builder("70001.4.17")
                .putString("id", getUserId())
                .putInt("button", state ? 1 : 2)
                .putInt("source", source)
                .send();
    }

    /**
     * Same branching as reportLiveSourceType but with other event ids. On the hidden branch,
     * source is written with String.valueOf, the same string form that putInt produces.
     */
    public static void reportLiveSourceFlag(int source, int type, boolean isShow) {
        if (isShow) {
            SoBigDataReport.builder("70001.6.2")
                    .putString("source", String.valueOf(type))
                    .putString("id", getUserId())
                    .send();
        } else {
            SoBigDataReport.builder("70001.4.4")
                    .putString("source", String.valueOf(source))
                    .putInt("type", type)
                    .putString("id", getUserId())
                    .send();
        }
    }

    public static void reportLiveSourceId(int source, String id) {
        SoBigDataReport.builder("70001.7.2")
                .putString("source", String.valueOf(source))
                .putString("id", id)
                .send();
    }

    public static void reportLiveClickId(String id) {
        SoBigDataReport.builder("70001.4.7")
                .putString("id", id)
                .send();
    }

    public static void reportLiveDetail(String id) {
        SoBigDataReport.builder("70001.11.1")
                .putString("id", id)
                .send();
    }

    /**
     * reportEvent sends a click event with an empty parameter object, so no live id is attached to
     * this or the next two events.
     */
    public static void reportLiveSubscribe() {
        SoBigDataReport.reportEvent("70001.3.5");
    }

    public static void reportLiveEntranceEvent() {
        SoBigDataReport.reportEvent("70001.3.1");
    }


    public static void reportLiveTabEvent() {
        SoBigDataReport.reportEvent("70001.3.3");
    }

    // No event ids exist for the audience and start-page clicks below; each is keyed by its name.

    public static void reportMembersClick() {
        SoBigDataReport.builder("reportMembersClick")
                .putString("id", getUserId())
                .send();
    }

    public static void reportRefreshClick() {
        SoBigDataReport.builder("reportRefreshClick")
                .putString("id", getUserId())
                .send();
    }

    public static void reportKeyboardShow() {
        SoBigDataReport.builder("reportKeyboardShow")
                .putString("id", getUserId())
                .send();
    }

    public static void reportHelpClick() {
        SoBigDataReport.builder("reportHelpClick")
                .putString("id", getUserId())
                .send();
    }

    public static void reportReplayClick() {
        SoBigDataReport.builder("reportReplayClick")
                .putString("id", getUserId())
                .send();
    }
}
