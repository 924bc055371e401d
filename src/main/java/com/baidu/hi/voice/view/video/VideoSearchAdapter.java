/*
 * Displays member-search results during a call and lets the user open an item or call it. The
 * adapter keeps its own list of results, which refreshData replaces wholesale and clearData
 * empties, each followed by a full redraw. updateMemberStatus links each result to the matching
 * ConferenceMember of the current call. onBindViewHolder uses that link to choose the avatar
 * source and to show an in-call label in place of the call button. Clicks are forwarded to the
 * SearchItemListener given at construction.
 */
package com.baidu.hi.voice.view.video;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import account2.AccountManager2;

import app.messaging.MemberAvatar;
import app.messaging.PhoneContactUtils;
import app.voip.search.SearchItem;

import com.baidu.hi.R;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.List;

import voip.search.MemberMatcher;

public class VideoSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is owned here, but the SearchItem objects in it are the caller's and are modified
     * in place by updateMemberStatus.
     */
    public final List<SearchItem> members = new ArrayList<>();

    public final SearchItemListener listener;

    public interface SearchItemListener {
        void onItemClick(SearchItem item);
        void onCallClick(SearchItem item);
    }

    public VideoSearchAdapter(@NonNull SearchItemListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshData(List<SearchItem> items) {
        // The incoming items are copied into members, so later changes to the caller's list do not
        // alter what is shown.
        this.members.clear();
        this.members.addAll(items);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearData() {
        this.members.clear();
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateMemberStatus() {
        final Call call = InCallPresenter.getInstance().getCall();
        // With no current call, no item is relinked and no redraw happens.
        if (call == null) {
            return;
        }
        // Both lists are copied: the call's members feed the number and meeting matchers, and the
        // loop runs over a snapshot while it changes the shared SearchItem objects.
        List<ConferenceMember> items = new ArrayList<>(call.getMembers());
        List<SearchItem> items2 = new ArrayList<>(this.members);
        for (SearchItem item : items2) {
            // Branches are tested in order, so an item that reports several kinds is handled by
            // the first match; an item of none of these kinds keeps its current member.
            if (item.isMember()) {
                ConferenceMember member = call.getMemberById(item.getUid());
                // A member item no longer found in the call is marked selected and keeps its old
                // member, which makes onBindViewHolder show the call button instead of the in-call
                // label.
                if (member == null) {
                    item.selected = true;
                } else {
                    item.setMember(member);
                }
            } else if (item.isStaff() || item.isContact()) {
                // For staff and contacts the member is replaced even when the lookup returns null,
                // which clears any earlier link.
                item.setMember(call.getMemberById(item.getUid()));
            } else if (item.isRawText()) {
                // Raw-text and phone items are matched by number against the call's members, and
                // meetings use their own matcher.
                item.setMember(MemberMatcher.findMemberByNumber(items, item.getRawText()));
            } else if (item.isPhone()) {
                item.setMember(MemberMatcher.findMemberByNumber(items, item.getPhoneInfo().getSecondaryText()));
            } else if (item.isMeeting()) {
                item.setMember(MemberMatcher.findMatchingMember(items, item.getMeeting()));
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_video_member_search, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof SearchViewHolder)) {
            return;
        }
        final SearchItem item = members.get(position);
        final ConferenceMember member = item.getMember();
        SearchViewHolder vh = (SearchViewHolder) holder;
        vh.root.setOnClickListener(v -> handleItemClick(item, v));
        vh.nameView.setText(item.getTitleText());
        CharSequence info = item.getSubtitle();
        // An empty or null subtitle hides the line rather than leaving a blank row.
        if (TextUtils.isEmpty(info)) {
            vh.infoView.setVisibility(View.GONE);
        } else {
            vh.infoView.setText(info);
            vh.infoView.setVisibility(View.VISIBLE);
        }
        // The same dimension is used for both sides, so avatars are requested as a square of that
        // size.
        int avatarSize = vh.avatarView.getResources().getDimensionPixelSize(R.dimen.px_63);
        ResizeOptions resizeOptions = new ResizeOptions(avatarSize, avatarSize);
        // Avatar source precedence is meeting icon, dial icon for raw text, text head for phone
        // entries, the linked member's avatar, the item's head URL, and finally the contact cache
        // looked up by uid.
        if (item.isMeeting()) {
            FrescoImageLoader.getInstance().loadMeetingAvatar(vh.avatarView, resizeOptions);
        } else if (item.isRawText()) {
            FrescoImageLoader.getInstance().loadResource(R.drawable.voip_search_dial_result, vh.avatarView, resizeOptions);
        } else if (item.isPhone()) {
            FrescoImageLoader.getInstance().loadTextHead(vh.avatarView,
                    PhoneContactUtils.getShortDisplayName(item.getPhoneInfo().getPrimaryText()),
                    R.drawable.ic_default_headicon2);
        } else if (member != null){
            MemberAvatar.setMemberAvatarWithSize(member, vh.avatarView, avatarSize);
        } else if (item.getHeadUrl() != null) {
            FrescoImageLoader.getInstance().loadUrl(item.getHeadUrl(), resizeOptions, vh.avatarView);
        } else {
            final InCallPresenter callManager = InCallPresenter.getInstance();
            callManager.getContactInfoCache().findContactPhoto(item.getUid(), vh.avatarView, resizeOptions);
        }
        final ConferenceMember conferenceMember = item.getMember();
        // The in-call label replaces the call button when the item is not selected and its member
        // is the current user or in call state four; otherwise the call button is shown and wired.
        if (!item.selected && conferenceMember != null
                && (conferenceMember.imid == AccountManager2.getInstance().getUserIdValue()
                    || conferenceMember.isCallStateFour())) { // 过滤房间内的成员和自己。
            vh.stateView.setVisibility(View.VISIBLE);
            vh.callButton.setVisibility(View.GONE);
            vh.stateView.setText(R.string.voip_search_member_incall);
        } else {
            vh.stateView.setVisibility(View.GONE);
            vh.callButton.setVisibility(View.VISIBLE);
            vh.callButton.setOnClickListener(v -> handleCallClick(item, v));
        }
        CharSequence department = item.getDepartmentText();
        if (TextUtils.isEmpty(department)) {
            vh.departmentView.setVisibility(View.GONE);
        } else {
            vh.departmentView.setVisibility(View.VISIBLE);
            vh.departmentView.setText(department);
        }
        Call call = InCallPresenter.getInstance().getCall();
        // The admin badge marks the call's focus user, and a uid of 0 or below never gets it, even
        // if the focus uid matches.
        if (item.getUid() > 0 && call != null && call.getFocusUid() == item.getUid()) {
            vh.adminIcon.setVisibility(View.VISIBLE);
        } else {
            vh.adminIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * The clicked view is unused, and only the item reaches the listener.
     */
    private void handleItemClick(SearchItem item, View v) {
        listener.onItemClick(item);
    }

    private void handleCallClick(SearchItem item, View v) {
        listener.onCallClick(item);
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {

        public final View root;

        public final SimpleDraweeView avatarView;

        public final TextView nameView;

        public final TextView infoView;

        public final TextView departmentView;

        public final TextView stateView;

        public final View callButton;
        public final View adminIcon;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            infoView = itemView.findViewById(R.id.tv_info);
            departmentView = itemView.findViewById(R.id.department);
            stateView = itemView.findViewById(R.id.state);
            callButton = itemView.findViewById(R.id.btn_call);
            adminIcon = itemView.findViewById(R.id.iv_admin);
        }

    }
}
