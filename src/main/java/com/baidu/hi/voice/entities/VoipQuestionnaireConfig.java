/*
 * Holds the questionnaire rule as eight ints, saves them to preferences and reads them back
 * through the static loader. Each of the four isNeedFeedback checks needs its kind flag and its
 * media flag equal to 1, plus matches: at least members people and a duration within both bounds.
 */
package com.baidu.hi.voice.entities;

import android.text.TextUtils;

import com.baidu.hi.common.PreferenceUtil;

/**
 * Server rule for the after-call questionnaire: the switch, which kinds of call (meeting or
 * calling, audio or video) ask for feedback, the least joined members and the duration range in
 * seconds. Kept in the preferences as the eight numbers joined with ",".
 */
public class VoipQuestionnaireConfig {

    private static final String KEY = "voip_questionnaire_config";

    public final int switchOn;
    public final int meeting;
    public final int calling;
    public final int audio;
    public final int video;
    public final int members;
    public final int durationMin;
    public final int durationMax;

    public VoipQuestionnaireConfig(int switchOn, int meeting, int calling, int audio, int video, int members,
                                   int durationMin, int durationMax) {
        this.switchOn = switchOn;
        this.meeting = meeting;
        this.calling = calling;
        this.audio = audio;
        this.video = video;
        this.members = members;
        this.durationMin = durationMin;
        this.durationMax = durationMax;
    }

    public void save() {
        // This field order is the order the loader maps positions 0 to 7 back to, so changing one
        // means changing the other.
        PreferenceUtil.putString(KEY, switchOn + "," + meeting + "," + calling + "," + audio + "," + video + ","
                + members + "," + durationMin + "," + durationMax);
    }

    /**
     * The saved rule, or null when none was saved or the switch is off.
     */
    public static VoipQuestionnaireConfig getVoipQuestionnaireConfig() {
        String saved = PreferenceUtil.getString(KEY, "");
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        // split drops trailing empty parts, so a saved string with fewer than eight values, or
        // with extra values, gives null rather than a partial rule.
        String[] v = saved.split(",");
        if (v.length != 8) {
            return null;
        }
        int[] n = new int[8];
        for (int i = 0; i < 8; i++) {
            // A part that is not a whole number throws NumberFormatException here, which
            // propagates to the caller of the loader.
            n[i] = Integer.parseInt(v[i]);
        }
        // For "0,1,1,1,1,3,60,3600" this returns null even though every other value is valid; only
        // a leading 1 yields a rule.
        return n[0] == 1 ? new VoipQuestionnaireConfig(n[0], n[1], n[2], n[3], n[4], n[5], n[6], n[7]) : null;
    }

    public boolean isNeedFeedbackMeetingVideo(long duration, int memberCount) {
        return meeting == 1 && video == 1 && matches(duration, memberCount);
    }

    public boolean isNeedFeedbackMeetingAudio(long duration, int memberCount) {
        return meeting == 1 && audio == 1 && matches(duration, memberCount);
    }

    public boolean isNeedFeedbackCallVideo(long duration, int memberCount) {
        return calling == 1 && video == 1 && matches(duration, memberCount);
    }

    public boolean isNeedFeedbackCallAudio(long duration, int memberCount) {
        return calling == 1 && audio == 1 && matches(duration, memberCount);
    }

    private boolean matches(long duration, int memberCount) {
        // Both bounds are inclusive: with members 3, durationMin 60 and durationMax 3600, a
        // 60-second call of 3 people matches and a 3601-second call does not.
        return memberCount >= members && duration >= durationMin && duration <= durationMax;
    }

    @Override
    public String toString() {
        return "VoipQuestionnaireConfig{switch=" + switchOn + ", meeting=" + meeting + ", calling=" + calling
                + ", audio=" + audio + ", video=" + video + ", members=" + members + ", duration=" + durationMin
                + "-" + durationMax + "}";
    }
}
