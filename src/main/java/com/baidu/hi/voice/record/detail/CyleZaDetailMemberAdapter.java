/*
 * Binds each participant of a voice-call record into an avatar-and-name cell and decides what a
 * tap on the avatar opens. onBindViewHolder picks the look and tap target from the member's type:
 * phone numbers and Hibox members open contact details, meeting devices open meeting details,
 * anonymous entries only show a toast, and IM users go through onMemberClick. onMemberClick checks
 * the member's imid against the meeting list given to the constructor to tell devices from
 * anonymous members and people, falling back to a database lookup posted to ThreadDispatcher when
 * a device has no room id. Screens are launched from BaseActivity.getTopActivity, so nothing opens
 * when that returns null.
 */
package com.baidu.hi.voice.record.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.activities.MeetingDetailActivity;
import com.baidu.hi.activities.PhoneContactDetail;
import com.baidu.hi.activities.SelfData;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.record.entity.MeetingEntity;
import com.baidu.hi.voice.record.list.Member;
import com.facebook.drawee.view.SimpleDraweeView;

import app.db.MeetingDao;

import app.messaging.PhoneContactUtils;
import app.messaging.ThreadDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名 CyleZaDetailMemberAdapter.java
 * <pre>
 * 功能说明: 语音记录详情头像
 * </pre>
 *
 */
public class CyleZaDetailMemberAdapter
        extends RecyclerView.Adapter<CyleZaDetailMemberAdapter.MemberViewHolder> {

    public final LayoutInflater inflater;
    /**
     * Order matters: when more than two members are listed, position 0 is taken as the current
     * user both for its label and its tap target.
     */
    public final List<Member> members;
    /**
     * Searched by imid in getRoomId, isAnonymousMember and isDeviceMember; must not be null, since
     * each of them calls isEmpty on it.
     */
    public final List<MeetingEntity> meetings;
    public final List<MeetingEntity> extraMeetings;


    public CyleZaDetailMemberAdapter(
            Context context,
            List<Member> members,
            List<MeetingEntity> meetingList,
            List<MeetingEntity> anonymousMeetingList) {

        inflater = LayoutInflater.from(context);
        this.members = members;
        this.meetings = meetingList;
        this.extraMeetings = anonymousMeetingList;
    }

    /**
     * Reads the meeting entity for the imid from MeetingDao and opens MeetingDetailActivity with
     * its id, name, location and phone as string extras; when no entity is found nothing opens.
     */
    public static void openMeetingDetail(long imId, Context context) {
        com.baidu.hi.entity.MeetingEntity entity = MeetingDao.getInstance().findByImid(imId);
        if (entity != null) {
            Map<String, String> map = new HashMap<>();
            map.put("_id", String.valueOf(entity.getId()));
            map.put("name", entity.getName());
            map.put("address", entity.getLocation());
            map.put("phone", entity.getMeetingTel());
            IntentUtil.startActivityWithExtraMap(context, MeetingDetailActivity.class, map);
        }
    }

    /**
     * Opens the phone-contact detail for a bare number with type key -1, using the top activity as
     * context rather than the tapped view's.
     */
    public static void openPhoneContact(String phone, View v) {
        final Context context = BaseActivity.getTopActivity();
        if (context != null) {
            Intent intent = new Intent(context, PhoneContactDetail.class);
            // 设置参数
            intent.putExtra("phone_contact_detail_phone_key", phone);
            intent.putExtra("phone_contact_detail_type_key", -1);
            context.startActivity(intent);
        }
    }

    /**
     * Passes the member's device id as the phone key, with type key 2 for member type 2 and 1 for
     * every other type.
     */
    public static void openMemberContact(Member member, View v) {
        final Context context = BaseActivity.getTopActivity();
        if (context != null) {
            Intent intent = new Intent(context, PhoneContactDetail.class);
            // 设置参数
            intent.putExtra("phone_contact_detail_phone_key", member.getDeviceId());
            intent.putExtra("phone_contact_detail_type_key", member.getMemberType() != 2 ? 1 : 2);
            context.startActivity(intent);
        }
    }

    /**
     * Passes the member's device id directly as the _id extra, whereas onMemberClick passes a room
     * id looked up from the meeting list.
     */
    public static void openMeetingMember(Member member, View v) {
        final BaseActivity context = BaseActivity.getTopActivity();
        if (context != null) {
            Map<String, String> map = new HashMap<>();
            map.put("_id", member.getDeviceId());
            IntentUtil.startActivityWithExtraMap(context, MeetingDetailActivity.class, map);
        }
    }

    /**
     * The first cell opens the user's own profile only when more than two members are listed,
     * matching the label set in onBindViewHolder; otherwise the imid is tried as a device first,
     * then as anonymous, and any other imid opens FriendData with info_type 1.
     */
    private void onMemberClick(int position, Member member, View v) {
        Context context = BaseActivity.getTopActivity();
        long imId;
        if (context != null) {
            if (position == 0 && members.size() > 2) {
                //点击自己
                context.startActivity(new Intent(context, SelfData.class));

            } else {
                imId = member.getImid();
                if (isDeviceMember(imId)) {
                    //点击设备
                    String roomId = getRoomId(imId);
                    // A device with a non-empty room id opens meeting detail at once; a null or
                    // empty room id falls back to the database lookup by imid.
                    if (roomId != null
                            && roomId.length() > 0) {
                        Map<String, String> map = new HashMap<>();
                        map.put("_id", roomId);
                        IntentUtil.startActivityWithExtraMap(context, MeetingDetailActivity.class, map);
                    } else {
                        openMeetingDetailAsync(context, imId);
                    }
                } else if (isAnonymousMember(imId)) {
                    //匿名
                    Utils.postToastTextShort(context.getString(R.string.click_anonymous_toast));
                } else {
                    //点击他人
                    Intent intent = new Intent(context, FriendData.class);
                    intent.putExtra("info_type", 1);
                    intent.putExtra("im_id", imId);
                    context.startActivity(intent);
                }
            }

        }
    }

    public String getRoomId(long imid) {
        // Returns the room id of the first Hibox or new-TV entry whose imid matches, or null;
        // entries of other kinds are skipped even when their imid matches.
        if (!meetings.isEmpty()) {
            for (MeetingEntity meeting : meetings) {
                if (!meeting.isHiboxDevice() && !meeting.isNewTvDevice()) {
                    continue;
                }
                // The long imid is compared as text, so 12345 matches an entry whose imid is
                // "12345" but not one stored as "012345".
                if (meeting.getImid().equals("" + imid)) {
                    return meeting.getRoomIdXp();
                }
            }
        }
        return null;
    }

    /**
     * 判断与会人是否是匿名成员
     *
     * @return 是否是匿名成员
     */
    public boolean isAnonymousMember(long imid) {
        // Matches only entries flagged anonymous, with the same text comparison of imids as
        // getRoomId.
        if (!meetings.isEmpty()) {
            for (MeetingEntity meeting : meetings) {
                if (!meeting.isAnonymous()) {
                    continue;
                }
                if (meeting.getImid().equals("" + imid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断与会人是否是设备成员
     *
     * @param imid 与会人的IMID
     * @return 是否是设备成员
     */
    public boolean isDeviceMember(long imid) {
        // Uses the same Hibox/new-TV filter as getRoomId, so every imid that has a room id is a
        // device member, though a device member may still have no room id.
        if (!meetings.isEmpty()) {
            for (MeetingEntity meeting : meetings) {
                if (!meeting.isHiboxDevice() && !meeting.isNewTvDevice()) {
                    continue;
                }
                if (meeting.getImid().equals("" + imid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hands the blocking MeetingDao lookup to ThreadDispatcher instead of running it in the click
     * handler.
     */
    public void openMeetingDetailAsync(final Context context, final long imId) {
        ThreadDispatcher.getInstance().postWork(() ->
                openMeetingDetail(imId, context)
        );
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        Member member = members.get(position);
        // Branch order matters: type 1 is tested before isHibox, and isHibox before types 4, 5 and
        // 6, so a Hibox member of those types gets the Hibox cell.
        if (member.getMemberType() == 1) {
            String phone;
            phone = member.getDeviceId();
            String phoneShortInfo;
            if (phone != null) {
                // The avatar label is the last four characters: "13800001234" gives "1234", "123"
                // stays "123", and a null number gives an empty label.
                if (phone.length() > 4) {
                    phoneShortInfo = phone.substring(phone.length() - 4);
                } else {
                    phoneShortInfo = phone;
                }
            } else {
                phoneShortInfo = "";
            }
            FrescoImageLoader.getInstance().loadHeadDefault(
                    holder.avatar, phoneShortInfo, R.drawable.ic_default_headicon1
            );
            holder.nameView.setText(member.getDeviceId());
            holder.avatar.setOnClickListener(v -> openPhoneContact(phone, v));
        } else if (member.isHibox()) {
            int maskId;
            String memberName;
            // Falls back to the device id when the display name is null or blank.
            if (StringCheckUtils.isNonBlankString(member.getDisplayName())) {
                memberName = member.getDisplayName();
            } else {
                memberName = member.getDeviceId();
            }
            // Member type 2 gets one default head mask and every other Hibox member gets the
            // other.
            if (member.getMemberType() == 2) {
                maskId = R.drawable.ic_default_headicon2;
            } else {
                maskId = R.drawable.ic_default_headicon9;
            }
            String headLable = PhoneContactUtils.getShortDisplayName(memberName);
            FrescoImageLoader.getInstance().loadHeadDefault(holder.avatar, headLable, maskId);
            holder.nameView.setText(memberName);
            holder.avatar.setOnClickListener(v -> openMemberContact(member, v));
        } else if (member.getMemberType() == 4) {
            // 会议设备
            FrescoImageLoader.getInstance().loadResourceDefault(R.drawable.meeting_head, holder.avatar);
            holder.nameView.setText(member.getDisplayName());
            holder.avatar.setOnClickListener(v -> openMeetingMember(member, v));
        } else if (member.getMemberType() == 5) {
            // 匿名，点击仅提示
            String memberName;
            if (StringCheckUtils.isNonBlankString(member.getDisplayName())) {
                memberName = member.getDisplayName();
            } else {
                memberName = member.getDeviceId();
            }
            FrescoImageLoader.getInstance().loadWebImage(holder.avatar);
            holder.nameView.setText(memberName);
            holder.avatar.setOnClickListener(CyleZaDetailMemberAdapter::onAnonymousAvatarClick);
        } else if (member.getMemberType() == 6) {
            // 匿名，点击仅提示
            holder.nameView.setText(member.getDisplayName());
            String nameShortInfo = PhoneContactUtils.getShortDisplayName(member.getDisplayName());
            FrescoImageLoader.getInstance().loadHeadDefault(
                    holder.avatar, nameShortInfo, R.drawable.ic_default_headicon2);
            holder.avatar.setOnClickListener(CyleZaDetailMemberAdapter::onAnonymousNameClick);
        } else {
            String headLink;
            FrescoImageLoader.getInstance()
                    .loadDefaultAvatar(member.getInnerId(), member.getImid(), holder.avatar);
            // With more than two members the first cell is labelled as the current user; in a
            // two-person list the first cell shows a name like the rest.
            if (position == 0 && members.size() > 2) {
                //自己
                headLink = Utils.getStringRes(R.string.multi_conf_me);
                holder.nameView.setText(headLink);
            } else {
                //他人
                String name;
                headLink = member.getDisplayName();
                // A null or blank display name falls back to the imid as text, so imid 12345 shows
                // "12345".
                name = StringCheckUtils.isNullOrBlankText(headLink) ? String.valueOf(member.getImid()) : headLink;
                holder.nameView.setText(name);
            }
            // The click handler keeps the position given at bind time, and onMemberClick uses it
            // to detect the current user's cell.
            holder.avatar.setOnClickListener(v -> onMemberClick(position, member, v));
        }
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every member uses this one layout; the avatar and name views are found once here and
        // kept in the holder.
        View rootView = inflater.inflate(R.layout.voip_record_avatar_grid_flat, parent, false);
        MemberViewHolder holder = new MemberViewHolder(rootView);
        holder.avatar = rootView.findViewById(R.id.head_img);
        holder.nameView = rootView.findViewById(R.id.name);
        return holder;
    }

    public static void onAnonymousAvatarClick(View v) {
        Utils.postToastTextShort(HiApplication.getInstance().getString(R.string.click_anonymous_toast));
    }

    public static void onAnonymousNameClick(View v) {
        Utils.postToastTextShort(HiApplication.getInstance().getString(R.string.click_anonymous_toast));
    }

    @Override
    public int getItemCount() {
        // A null member list counts as empty.
        return members == null ? 0 : members.size();
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView nameView;

        public MemberViewHolder(View itemView) {
            super(itemView);
        }
    }
}
