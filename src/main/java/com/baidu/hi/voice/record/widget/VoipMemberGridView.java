/*
 * Shows a title and a grid of call-member avatars, using a layout inflated into this FrameLayout.
 * setList copies members into the owned list and calls renderMembers. renderMembers rebuilds rows
 * of at most five avatars, spreads the members evenly over those rows, and picks each member's
 * name text and avatar image by member kind. The avatar size, gap and name-visibility setters only
 * take effect at the next renderMembers, so set them before setList.
 */
package com.baidu.hi.voice.record.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.record.list.Member;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.messaging.PhoneContactUtils;

import java.util.ArrayList;
import java.util.List;

public class VoipMemberGridView extends FrameLayout {

    public TextView titleView;
    public LinearLayout membersContainer;
    /**
     * Owned list, filled by setList and read by renderMembers.
     */
    public List<Member> members;
    public boolean showName = true;
    // 单个成员头像宽度DP
    public int avatarWidthDp = 42;
    // 单个成员头像左右间距 DP
    public int avatarGapDp = 13;

    public VoipMemberGridView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VoipMemberGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    @SuppressLint("WrongViewCast")
    public final void initView(Context context) {
        // Attaches the layout to this view, so the findViewById calls below search it.
        inflate(context, R.layout.voip_record_avatar_grid, this);
        members = new ArrayList<>();
        titleView = (TextView) findViewById(R.id.title);
        membersContainer = (LinearLayout) findViewById(R.id.members);
    }

    public final void renderMembers() {
        // Previously rendered avatars are cleared first, so an empty list leaves none on screen.
        membersContainer.removeAllViews();
        if (members == null || members.size() == 0) {
            return;
        }
        // Rows are five per row, rounded up: 12 members give 3 rows, 5 give 1.
        int rows;//头像行数
        if (members.size() % 5 == 0) {
            rows = members.size() / 5;
        } else {
            rows = members.size() / 5 + 1;
        }
        // Members are spread evenly: 12 over 3 rows gives 4 per row (4,4,4), not 5,5,2; 7 over 2
        // rows gives 4 then 3.
        int rowCount;//每行头像个数
        if (members.size() % rows == 0) {
            rowCount = members.size() / rows;
        } else {
            rowCount = members.size() / rows + 1;
        }
        LinearLayout linearLayout = null;
        for (int index = 0; index < members.size(); index++) {
            // Starts a new row every rowCount members. Index 0 always starts one, so linearLayout
            // is set before its first use.
            if (index % rowCount == 0) {
                linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                membersContainer.addView(linearLayout);
            }
            LinearLayout memberView = (LinearLayout) inflate(getContext(), R.layout.voip_record_member, null);
            linearLayout.addView(memberView);
            Member member = members.get(index);

            TextView textViewUser = memberView
                    .findViewById(R.id.name);
            SimpleDraweeView avatar = (SimpleDraweeView) memberView.findViewById(R.id.avatar);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avatar.getLayoutParams();
            // Each slot spans the avatar plus a margin on both sides: with defaults, 13 + 42 + 13
            // = 68 dp.
            params.width = Utils.dpToPx(avatarWidthDp);
            params.height = Utils.dpToPx(avatarWidthDp);
            params.leftMargin = Utils.dpToPx(avatarGapDp);
            params.rightMargin = Utils.dpToPx(avatarGapDp);
            // Images are decoded at the avatar's pixel size rather than full resolution.
            ResizeOptions resizeOptions = new ResizeOptions(params.width, params.height);
            if (showName) {
                // 显示用户名
                textViewUser.setVisibility(View.VISIBLE);
            } else {
                // 不显示用户名
                textViewUser.setVisibility(View.GONE);
            }
            // A room member is checked before member type and sets no name text, so its name view
            // keeps the layout's own text.
            if (member.hasRoomIdXp()){
                FrescoImageLoader.getInstance().loadMeetingHead(avatar);
            } else if (member.getMemberType() == 1) {
                // The name shows the full device id, while the avatar key uses its last four
                // characters ("ABC12345" gives "2345"). Shorter ids are used whole, and a null id
                // becomes "".
                String deviceId = member.getDeviceId();
                textViewUser.setText(member.getDeviceId());
                if (deviceId != null) {
                    int length = deviceId.length();
                    if (length >= 4) {
                        deviceId = deviceId.substring(length - 4);
                    }
                } else {
                    deviceId = "";
                }
                FrescoImageLoader.getInstance().loadHeadIcon(avatar, deviceId,
                        R.drawable.ic_default_headicon1, resizeOptions);
            } else if (member.isHibox()) {
                // Falls back to the device id when the display name is blank.
                String name = StringCheckUtils.isNonBlankString(member.getDisplayName()) ? member.getDisplayName() : member.getDeviceId();
                textViewUser.setText(name);
                // HiBox成员
                int resId = R.drawable.ic_default_headicon9;
                // Type 2 uses a different default icon from other HiBox members.
                if (member.getMemberType() == 2) {
                    resId = R.drawable.ic_default_headicon2;
                }
                name = StringCheckUtils.isNonBlankString(member.getDisplayName()) ? member.getDisplayName() : member.getDeviceId();
                // The avatar key is the shortened form of the same name shown as text.
                name = PhoneContactUtils.getShortDisplayName(name);
                FrescoImageLoader.getInstance().loadHeadIcon(avatar, name,
                        resId, resizeOptions);

            } else if (member.getMemberType() == 4) {
                textViewUser.setText(member.getDisplayName());
                FrescoImageLoader.getInstance().loadResourceImage(R.drawable.meeting_head, avatar, resizeOptions);
            } else if (member.getMemberType() == 5) {
                // web端成员
                String name = member.getDisplayName();
                // A blank display name is replaced by a localized label.
                if (StringCheckUtils.isNullOrBlankText(name)) {
                    name = HiApplication.context.getString(R.string.web_member);
                }
                textViewUser.setText(name);
                FrescoImageLoader.getInstance().loadWebHead(avatar, resizeOptions);
            } else {
                // IM成员
                String name = member.getDisplayName();
                // A blank display name falls back to the numeric imid.
                if (StringCheckUtils.isNullOrBlankText(name)) {
                    name = String.valueOf(member.getImid());
                }
                textViewUser.setText(name);
                FrescoImageLoader.getInstance()
                        .loadAvatar(member.getInnerId(), member.getImid(), resizeOptions, avatar);
            }
        }
    }


    /**
     * Only stored; call renderMembers or setList afterwards to apply it.
     */
    public void setAvatarGapDp(int gap) {
        this.avatarGapDp = gap;
    }

    public void setAvatarWidthDp(int avatarWidth) {
        this.avatarWidthDp = avatarWidth;
    }

    /**
     * The list is copied, so later changes to the caller's list do not show. A null list throws
     * NullPointerException from the copy.
     */
    public void setList(List<Member> list) {
        members.clear();
        members.addAll(new ArrayList<>(list));
        renderMembers();
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }
}
