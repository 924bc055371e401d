/*
 * Holds one member-list result for a conference: plain fields filled through setters, plus a few
 * lookups over the members list. parseLocations turns a comma-separated location string into short
 * entries and appends them to the locations list. findKuShareMember and findWhiteboardMember scan
 * members in list order and return the first match. getMembers creates an empty list when none was
 * set, so callers of it never see null.
 */
package app.multimedia;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messaging.VoipFacade;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.ArrayList;
import java.util.List;

public class ConferenceMemberResponse extends CountHolder {
    /**
     * Log tag used by parseLocations for both its notice and its error log.
     */
    public static final String TAG = "GetMemberResponse";
    public int callType;
    public long conferenceId;
    public long timestamp;
    public String confName;
    public boolean muted;
    public boolean selfMuted;
    public boolean locked;
    public int role;
    public int state;
    public int netStatus;
    public String location;
    public long startTime;
    public int shareCount;
    public int quality;
    public int mediaType;
    public int total;
    public int pageIndex;
    public boolean audioOnly;
    public ConferenceMember host;
    public ConferenceMember inviter;
    public int memberCount;
    public List<ConferenceMember> members;
    /**
     * Final and never cleared: each parseLocations call appends, so a second call keeps the
     * entries from the first. getLocations returns this same list, not a copy.
     */
    public final List<String> locations = new ArrayList<>();

    /**
     * Each comma-separated piece becomes either "province pop" or is kept as it is. For example
     * "A-B - X" splits on " - " into "A-B" and "X", the province is cut at its first '-', and the
     * result is "A X".
     */
    public void parseLocations(String location) {
        VoipFacade.logCallNotice(TAG, "process locations  " + location);
        if (TextUtils.isEmpty(location)) {
            return;
        }

        try {
            final String[] locations = location.split(",");
            if (locations == null) {
                return;
            }

            // Pieces are trimmed first, so empty pieces such as those from "a,,b" or a trailing
            // comma add nothing.
            for (String loc: locations) {
                loc = loc.trim();
                if (TextUtils.isEmpty(loc)) {
                    continue;
                }

                if (loc.contains(" - ")) {
                    final String[] split = loc.split(" - ");
                    if (split == null) {
                        continue;
                    }
                    // With fewer than two parts the trimmed piece is added unchanged.
                    if (split.length >= 2) {
                        final String province = split[0];
                        // Only the first and last parts survive, so "A - M - X" yields "A X".
                        final String pop = split[split.length - 1];
                        if (province.contains("-")) {
                            final String[] array = province.split("-");
                            loc = array[0] + " " + pop;
                        } else {
                            loc = province + " " + pop;
                        }
                    }
                } else {
                    // Without " - ", the text before the first space is the province, and the
                    // rest, starting with that space, is cut at its first '-'. A piece with no
                    // space is added unchanged.
                    final int index = loc.indexOf(" ");
                    if (index >= 0) {
                        final String province = loc.substring(0, index);
                        String pop = loc.substring(index);
                        if (pop.contains("-")) {
                            final String[] array = pop.split("-");
                            pop = array[0];
                        }
                        loc = province + " " + pop;
                    }
                }
                this.locations.add(loc);
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "process locations error ", e);
        }
    }

    @Nullable
    public ConferenceMember findKuShareMember() {
        // Iterates the members field directly rather than getMembers(), so members must already be
        // set. Returns the first member whose shareType is "ku_share".
        for (final ConferenceMember member : members) {
            if ("ku_share".equals(member.shareType)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Stores the new empty list in members, so later adds through the returned list change this
     * response.
     */
    @NonNull
    public List<ConferenceMember> getMembers() {
        if (members == null) {
            members = new ArrayList<>();
        }
        return members;
    }

    @Nullable
    public ConferenceMember findWhiteboardMember() {
        // A "whiteboard" member matches outright; a "screen_share" member matches only with a
        // non-empty shareId. Whichever comes first in the list wins.
        for (final ConferenceMember member : members) {
            if ("whiteboard".equals(member.shareType)) {
                return member;
            } else if ("screen_share".equals(member.shareType) && !TextUtils.isEmpty(member.shareId)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Driven only by the shareCount field, not by the share types found in members.
     */
    public boolean hasShares() {
        return shareCount > 0;
    }

    public boolean isStateTwo() {
        return state == 2;
    }

    public void setInviter(final ConferenceMember inviter) {
        this.inviter = inviter;
    }

    public void setCallType(final int callType) {
        this.callType = callType;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public void setConferenceId(final long conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setConfName(final String confName) {
        this.confName = confName;
    }

    public void setAudioOnly(final boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setNetStatus(final int netStatus) {
        this.netStatus = netStatus;
    }

    // The member list changed since the time the request gave.
    public boolean timestampChanged;

    public void setTimestampChanged(final boolean timestampChanged) {
        this.timestampChanged = timestampChanged;
    }

    public void setSelfMuted(final boolean selfMuted) {
        this.selfMuted = selfMuted;
    }

    public void setHost(final ConferenceMember host) {
        this.host = host;
    }

    public void setRole(final int role) {
        this.role = role;
    }

    public void setMemberCount(final int memberCount) {
        this.memberCount = memberCount;
    }

    public void setMembers(final List<ConferenceMember> members) {
        this.members = members;
    }

    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public void setTotal(final int total) {
        this.total = total;
    }

    public void setMuted(final boolean muted) {
        this.muted = muted;
    }

    public void setQuality(final int quality) {
        this.quality = quality;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public void setShareCount(final int shareCount) {
        this.shareCount = shareCount;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public void setMediaType(final int mediaType) {
        this.mediaType = mediaType;
    }

    public ConferenceMember getInviter() {
        return inviter;
    }

    public int getCallType() {
        return callType;
    }

    public long getConferenceId() {
        return conferenceId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getConfName() {
        return confName;
    }

    public int getNetStatus() {
        return netStatus;
    }

    public ConferenceMember getHost() {
        return host;
    }

    @NonNull
    public List<String> getLocations() {
        return locations;
    }

    public int getRole() {
        return role;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTotal() {
        return total;
    }

    public int getQuality() {
        return quality;
    }

    public String getLocation() {
        return location;
    }

    public int getShareCount() {
        return shareCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public boolean isSelfMuted() {
        return selfMuted;
    }

    public boolean isRoleOne() {
        return role == 1;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isStateOne() {
        return state == 1;
    }
}
