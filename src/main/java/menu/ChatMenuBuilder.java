/*
 * Collects chat menu entries into three parallel lists (action id, localized label and icon
 * resource), one entry per chainable add call, in call order, and hands them out as arrays. Some
 * ids are shared: addDelete and addDeleteButton both use DELETE, and the two blacklist ids have
 * the same values as the group member ids. An id alone therefore cannot tell those entries apart.
 */
package menu;

import android.content.Context;

import com.baidu.hi.R;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuBuilder {

    /**
     * Action ids that getActionIds returns. The values are not contiguous: from 0 to 17, the
     * values 2, 11, 12 and 13 are unused.
     */
    public static final int SHARE = 0;
    public static final int CLEAR = 1;
    public static final int DELETE = 3;
    public static final int EXPORT = 4;
    public static final int CANCEL = 5;
    public static final int REPORT = 6;
    public static final int ADD_GROUP_MEMBER = 9;
    public static final int CONFERENCE_ROOM_SERVICE = 7;
    public static final int REMOVE_GROUP_MEMBER = 10;
    public static final int EDIT = 8;

    /**
     * These equal 9 and 10, the same values as ADD_GROUP_MEMBER and REMOVE_GROUP_MEMBER. A menu
     * holding both an add-member entry and an add-to-blacklist entry would give the same id for
     * each.
     */
    public static final int ADD_TO_BLACKLIST = ADD_GROUP_MEMBER;
    public static final int REMOVE_FROM_BLACKLIST = REMOVE_GROUP_MEMBER;
    public static final int OPEN_WITH_OTHER_APP = 14;

    public static final int SHARE_MEETING = 15;
    public static final int COPY_MEETING = 16;
    public static final int ADD_ATTENDEES = 17;

    public final Context context;

    /**
     * labels, ids and icons stay the same length and aligned by index because every add method
     * appends to all three once. That holds only while callers leave these public lists alone.
     */
    public final List<String> labels = new ArrayList<>();

    public final List<Integer> ids = new ArrayList<>();

    public final List<Integer> icons = new ArrayList<>();

    public ChatMenuBuilder(Context context) {
        this.context = context;
    }

    public ChatMenuBuilder addShare() {
        // Labels are looked up when the entry is added, so they follow the context's resources at
        // that moment, not when the menu is shown.
        String shareText = context.getResources().getString(R.string.vcard_share);
        ids.add(SHARE);
        labels.add(shareText);
        icons.add(R.drawable.share_menu);
        return this;
    }

    public ChatMenuBuilder addOpenWithOtherApp() {
        String openText = context.getResources().getString(R.string.open_with_other_app);
        ids.add(OPEN_WITH_OTHER_APP);
        labels.add(openText);
        icons.add(R.drawable.menu_other_app);
        return this;
    }

    public ChatMenuBuilder addClear() {
        // Uses the same delete-friend icon as addDelete, addDeleteButton and addDeleteGroupMember,
        // but carries the CLEAR id.
        String deleteText = context.getResources().getString(R.string.vcard_clear);
        ids.add(CLEAR);
        labels.add(deleteText);
        icons.add(R.drawable.menu_delete_friend);
        return this;
    }

    public ChatMenuBuilder addDelete() {
        String deleteText = context.getResources().getString(R.string.vcard_delete);
        ids.add(DELETE);
        labels.add(deleteText);
        icons.add(R.drawable.menu_delete_friend);
        return this;
    }

    public ChatMenuBuilder addCancel() {
        String cancelText = context.getResources().getString(R.string.vcard_cancel);
        ids.add(CANCEL);
        labels.add(cancelText);
        icons.add(R.drawable.menu_quit_topic);
        return this;
    }

    public ChatMenuBuilder addExport() {
        String exportText = context.getResources().getString(R.string.vcard_export);
        ids.add(EXPORT);
        labels.add(exportText);
        icons.add(R.drawable.menu_save_card);
        return this;
    }

    public ChatMenuBuilder addReport() {
        String reportText = context.getResources().getString(R.string.vcard_report);
        ids.add(REPORT);
        labels.add(reportText);
        icons.add(R.drawable.report_menu);
        return this;
    }

    public ChatMenuBuilder addDeleteButton() {
        // Same DELETE id and icon as addDelete, with the button_delete label. Calling both gives
        // two entries with id 3.
        String deleteText = context.getResources().getString(R.string.button_delete);
        ids.add(DELETE);
        labels.add(deleteText);
        icons.add(R.drawable.menu_delete_friend);
        return this;


    }

    public ChatMenuBuilder addAddGroupMember() {
        String addMemberText = context.getResources().getString(R.string.vcard_add_group_member);
        ids.add(ADD_GROUP_MEMBER);
        labels.add(addMemberText);
        icons.add(R.drawable.menu_add_group_member);
        return this;
    }
    public ChatMenuBuilder addDeleteGroupMember() {
        String addMemberText = context.getResources().getString(R.string.vcard_delete_group_member);
        // Pairs the vcard_delete_group_member label with REMOVE_GROUP_MEMBER, value 10, the same
        // id that addRemoveFromBlacklist produces.
        ids.add(REMOVE_GROUP_MEMBER);
        labels.add(addMemberText);
        icons.add(R.drawable.menu_delete_friend);
        return this;
    }

    public ChatMenuBuilder addEdit() {
        String editText = context.getResources().getString(R.string.cface_manage_edit);
        ids.add(EDIT);
        labels.add(editText);
        icons.add(R.drawable.menu_edit);
        return this;
    }



    public ChatMenuBuilder addConferenceRoomService() {
        String addMemberText = context.getResources().getString(R.string.vcard_conferenceroom_service);
        ids.add(CONFERENCE_ROOM_SERVICE);
        labels.add(addMemberText);
        icons.add(R.drawable.conferenceroom_service);
        return this;
    }
    public ChatMenuBuilder addAddToBlacklist() {
        String title = context.getResources().getString(R.string.add_to_blacklist);
        // ADD_TO_BLACKLIST is value 9, so this entry has the same id as addAddGroupMember. It also
        // shares its icon with addRemoveFromBlacklist.
        ids.add(ADD_TO_BLACKLIST);
        labels.add(title);
        icons.add(R.drawable.menu_block_friend);
        return this;
    }

    public ChatMenuBuilder addRemoveFromBlacklist() {
        String title = context.getResources().getString(R.string.remove_from_blacklist);
        ids.add(REMOVE_FROM_BLACKLIST);
        labels.add(title);
        icons.add(R.drawable.menu_block_friend);
        return this;
    }

    public ChatMenuBuilder addShareMeeting() {
        String title = context.getResources().getString(R.string.cal_share_meeting_title);
        ids.add(SHARE_MEETING);
        labels.add(title);
        icons.add(R.drawable.menu_cal_meeting_share);
        return this;
    }

    public ChatMenuBuilder addCopyMeeting() {
        String title = context.getResources().getString(R.string.cal_copy_meeting_title);
        ids.add(COPY_MEETING);
        labels.add(title);
        icons.add(R.drawable.menu_cal_meeting_copy);
        return this;
    }

    public ChatMenuBuilder addAddAttendees() {
        String title = context.getResources().getString(R.string.cal_menu_add_attendees);
        ids.add(ADD_ATTENDEES);
        labels.add(title);
        icons.add(R.drawable.manu_cal_attendee);
        return this;
    }

    public int[] getIconResIds() {
        // Unboxes the Integer icons into an int array in the same order, so index i matches
        // getLabels and getActionIds at i. An empty builder gives a zero-length array.
        int[] resIds = new int[icons.size()];
        for (int i = 0; i < icons.size(); i++) {
             resIds[i] = icons.get(i);
        }
        return resIds;
    }

    public String[] getLabels() {
        // toArray builds a new array, so changing it does not change the builder.
        return labels.toArray(new String[0]);
    }

    public Integer[] getActionIds() {
        // Boxed ids in the same order as the labels. With addDelete then addShare this gives [3,
        // 0].
        return ids.toArray(new Integer[0]);
    }
}
