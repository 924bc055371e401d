/*
 * Holds the user's video and audio mute types, a role and a pending-mute flag for one live room.
 * isMuteType treats types 1 and 2 as muted, so the initial value 0 reads as unmuted; role starts
 * at 4.
 */
package live.model;

import com.baidu.hi.voice.entities.ConferenceMember;

public class MuteState {

    @ConferenceMember.MuteType
    public int videoMute;

    @ConferenceMember.MuteType
    public int audioMute;

    public int role;
    /**
     * Cleared by LiveRoom.clearMembers along with the members.
     */
    public boolean pendingMute = false;
    public MuteState() {
        role = 4;
        videoMute = 0;
        audioMute = 0;
    }

    public int getRole() {
        return role;
    }

    public int getVideoMute() {
        return videoMute;
    }

    public int getAudioMute() {
        return audioMute;
    }

    public boolean isVideoMuted() {
        return isMuteType(videoMute);
    }

    public boolean isAudioMuted() {
        return isMuteType(audioMute);
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setVideoMute(int videoMute) {
        this.videoMute = videoMute;
    }

    public void setAudioMute(int audioMute) {
        this.audioMute = audioMute;
    }

    public static boolean isMuteType(int type) {
        return type == 2 || type == 1;
    }
}
