package voip.search;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.voip.search.SearchItem;

import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.List;

/**
 * Lookup helpers that match {@link ConferenceMember} objects against
 * meeting entries or phone numbers, and search items by uid.
 */
public class MemberMatcher {

    /**
     * Finds the ConferenceMember within {@code powerVoiceMembers} that matches
     * the given roster entry by meeting id, device uid or device number.
     */
    @Nullable
    public static ConferenceMember findMatchingMember(
            List<ConferenceMember> powerVoiceMembers,
            MeetingItemsJsonEntity rosterEntry) {
        // Members are tried in list order, and each member is checked against the meeting id and
        // then every device of the entry, so the first member with any match wins.
        for (ConferenceMember member : powerVoiceMembers) {
            // Check meeting-level match.
            if (String.valueOf(rosterEntry.getId()).equals(member.getMeetingId())) {
                return member;
            }
            // Check individual device matches (uid, Cisco / Lync numbers).
            for (MeetingEntity.MeetingDeviceEntity device : rosterEntry.getDeviceInfo()) {
                // A uid of zero or less never matches, so a device without a uid cannot pair with
                // a member whose imid is also 0.
                if (device.getUid() > 0 && device.getUid() == member.imid) {
                    return member;
                }
                // Only Cisco devices compare their tel number, against either phone key; the type
                // name is compared ignoring case.
                if ("Cisco".equalsIgnoreCase(device.getDeviceType())) {
                    if (TextUtils.equals(member.phoneKey, device.getTel())
                            || TextUtils.equals(member.altPhoneKey, device.getTel())) {
                        return member;
                    }
                } else if ("Lync\u516b\u722a\u9c7c".equalsIgnoreCase(device.getDeviceType())) {
                    if (TextUtils.equals(member.phoneKey, device.getLyncNum())
                            || TextUtils.equals(member.altPhoneKey, device.getLyncNum())) {
                        return member;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the anonymous ConferenceMember whose phone keys match the given number.
     */
    @Nullable
    public static ConferenceMember findMemberByNumber(
            List<ConferenceMember> anonymousMembers, String number) {
        for (ConferenceMember member : anonymousMembers) {
            // Members that are not anonymous are skipped even when a phone key equals the number.
            if (member.isAnonymousUser()) {
                if (TextUtils.equals(member.phoneKey, number) || TextUtils.equals(member.altPhoneKey, number)) {
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * Finds the first SearchItem with the given positive uid.
     */
    @Nullable
    public static SearchItem findMemberByUid(List<SearchItem> results, long uid) {
        for (SearchItem item : results) {
            // A uid of zero or less never matches, so items without a positive uid are never
            // returned or merged.
            if (item.getUid() == uid && uid > 0) {
                return item;
            }
        }
        return null;
    }
}
