/*
 * Turns recent global-search records into grid cells for a RecyclerView. getItemViewType reads
 * each record's url string and picks a view type. onCreateViewHolder maps that type to a holder
 * subclass, and every subclass uses the same inflated layout. onBindViewHolder passes the record
 * to the holder's bind, which sets the click callback, hides the badge icon and then lets the
 * subclass fill the name and avatar from the record's params map. The items list is the only
 * shared state: setData replaces it, delete removes one matching entry and getData hands out a
 * copy.
 */
package com.baidu.hi.search;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.GlobalSearchLogic;
import app.db.GlobalSearchDBUtil;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;
import app.messaging.PhoneContactUtils;
import app.search3.SearchRecord;
import search.SearchResultUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局检索 - 最近部分适配器.
 *
 */
public class RecentGridAdapter extends RecyclerView.Adapter<RecentGridAdapter.RecentViewHolder> {
    public static final int MAX_SHOW_ITEMS = 15;

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder.
     * TYPE_TOPICS, TYPE_SEARCH_TOPICS and TYPE_OTHER have no case of their own there, so all three
     * are bound by DefaultViewHolder.
     */
    public static final int TYPE_EAPP = 1;
    public static final int TYPE_TOPICS = 2;
    public static final int TYPE_SEARCH_TOPICS = 3;
    public static final int TYPE_GROUPS = 4;
    public static final int TYPE_SEARCH_GROUPS = 5;
    public static final int TYPE_PUBLIC = 6;
    public static final int TYPE_FRIENDS = 7;
    public static final int TYPE_STAFFS = 8;
    public static final int TYPE_MEETINGS = 9;
    public static final int TYPE_PHONE_CONTACT = 10;
    public static final int TYPE_OTHER = 11;
    public static final int TYPE_CONFERENCE = 12;


    /**
     * Passed to every holder on bind and called when a cell is tapped, with the position and
     * record captured at bind time.
     */
    public final OnItemClickListener listener;
    /**
     * Backing list that every adapter callback reads. It is changed in this class only through
     * setData and delete.
     */
    public final List<SearchRecord> items = new ArrayList<>();

    public RecentGridAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void delete(@NonNull SearchRecord record) {
        // Matches records by comparing params with isSameRecord, not by object identity, so a
        // separately loaded record with the same params still matches. Only the first match is
        // removed. The full refresh rebinds every holder, so each click lambda's captured position
        // lines up with the shifted list again.
        for (int i = 0; i < items.size(); i++) {
            if (GlobalSearchDBUtil.getInstance().isSameRecord(items.get(i).getParams(), record.getParams())) {
                items.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the record's url string to a view type. Both "type_staffs" and
        // "type_related_people" give TYPE_STAFFS, so url "type_related_people" yields 8 and then a
        // StaffViewHolder. Any unknown string gives TYPE_OTHER. Switching on a null String throws
        // NullPointerException.
        switch (getItem(position).getUrl()) {
            case "type_topics":
                return TYPE_TOPICS;
            case "type_groups":
                return TYPE_GROUPS;
            case "type_public":
                return TYPE_PUBLIC;
            case "type_friends":
                return TYPE_FRIENDS;
            case "type_staffs":
            case "type_related_people":
                return TYPE_STAFFS;
            case "type_meetings":
                return TYPE_MEETINGS;
            case "type_hi_phone_contact":
                return TYPE_PHONE_CONTACT;
            case "type_eapp":
                return TYPE_EAPP;
            case "type_conference":
                return TYPE_CONFERENCE;
            case "type_search_topics":
                return TYPE_SEARCH_TOPICS;
            case "type_search_groups":
                return TYPE_SEARCH_GROUPS;
            default:
                return TYPE_OTHER;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<SearchRecord> newItems) {
        // Clears first so the list holds only newItems afterwards. A null newItems throws when it
        // is copied.
        items.clear();
        items.addAll(new ArrayList<>(newItems));
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecentViewHolder holder, int position) {
        // Passes the adapter position along so the holder can capture it for its click callback.
        holder.bind(getItem(position), listener, position);
    }

    @NonNull
    @Override
    public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; the holder subclasses differ only in how they
        // fill it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_global_recent, parent, false);
        switch (viewType) {
            case TYPE_FRIENDS:
                return new FriendViewHolder(view);
            case TYPE_PUBLIC:
                return new PublicViewHolder(view);
            case TYPE_STAFFS:
                return new StaffViewHolder(view);
            case TYPE_MEETINGS:
                return new MeetingViewHolder(view);
            case TYPE_PHONE_CONTACT:
                return new PhoneContactViewHolder(view);
            case TYPE_GROUPS:
                return new GroupViewHolder(view);
            case TYPE_SEARCH_GROUPS:
                return new SearchGroupViewHolder(view);
            case TYPE_EAPP:
                return new EappViewHolder(view);
            case TYPE_CONFERENCE:
                return new ConferenceViewHolder(view);
            default:
                return new DefaultViewHolder(view);
        }
    }

    public final SearchRecord getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns a copy, so callers can change the result without affecting what the adapter shows.
     */
    public List<SearchRecord> getData() {
        return new ArrayList<>(this.items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, SearchRecord record, RecyclerView.ViewHolder holder);
    }

    /**
     * Base holder that looks up the name, avatar and badge-icon views once per inflated cell. Its
     * bind resets shared state before calling the subclass's bindContent.
     */
    public abstract static class RecentViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final SimpleDraweeView avatarView;
        public final ImageView iconView;

        public RecentViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_name);
            // Caps the label width at the smaller of 150 dp and half of what getScreenWidth
            // returns minus 102, using integer division. With a width of 1080 the half is (1080 -
            // 78 - 24) / 2 = 489, and at a density of 3, 150 dp is 450, so the cap is 450.
            nameView.setMaxWidth(Math.min(Utils.dpToPx(150.0f),
                    ((Utils.getScreenWidth(itemView.getContext()) - 78 - 24) / 2)));
            avatarView = itemView.findViewById(R.id.image_avatar);
            iconView = itemView.findViewById(R.id.recent_icon);
        }

        public void bind(SearchRecord record, OnItemClickListener listener, int position) {
            // Sets a new listener on every bind, so a recycled view reports the record and
            // position it is showing now.
            itemView.setOnClickListener(v -> onItemClicked(listener, position, record, v));
            // The badge is hidden before bindContent runs because holders are recycled. Subclasses
            // that want the badge make it visible inside bindContent, which comes after this line.
            iconView.setVisibility(View.GONE);
            bindContent(record, listener, position);
        }

        private void onItemClicked(OnItemClickListener listener, int position, SearchRecord record, View v) {
            listener.onItemClick(position, record, this);
        }

        /**
         * Fills nameView and avatarView from the record. Called only from bind, after the click
         * and badge reset.
         */
        public abstract void bindContent(SearchRecord record, OnItemClickListener listener, int position);
    }

    public static class FriendViewHolder extends RecentViewHolder {
        public FriendViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindContent(SearchRecord record, OnItemClickListener listener, int position) {
            // The _id value must parse as a long; a missing or non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            String id = record.getParams().get("_id");
            String url = GlobalSearchLogic.getStringValue(record.getParams(), "head_md5");
            loadAvatar(Long.parseLong(id), url);
            String remarkName = GlobalSearchLogic.getStringValue(record.getParams(), "monickername");
            String staffDetail = GlobalSearchLogic.getStringValue(record.getParams(), "staff_detail");
            String nickName = GlobalSearchLogic.getStringValue(record.getParams(), "nickname");
            String baiduId = GlobalSearchLogic.getStringValue(record.getParams(), "baiduid");
            bindNickname(remarkName, staffDetail, nickName, baiduId);
        }

        /**
         * When id equals the signed-in user's imid, that user's current head value replaces the
         * stored url, so your own avatar follows the live account data and not the saved search
         * record.
         */
        public final void loadAvatar(long id, String url) {
            User sUser = AccountManager2.getInstance().getNowUser();
            if (sUser != null && sUser.imid == id) {
                url = sUser.head;
            }
            FrescoImageLoader.getInstance().loadDefaultAvatar(url, id, avatarView);
        }

        /**
         * Picks the first non-blank of remarkName, staffDetail and nickName; otherwise it uses the
         * last argument even if that is blank. For remark "", staffDetail "  " and nickname "Li",
         * the label is "Li".
         */
        public final void bindNickname(String remarkName, String staffDetail, String nickName, String baiduId) {
            String name = remarkName;
            if (!StringCheckUtils.isNonBlankString(remarkName)) {
                if (StringCheckUtils.isNonBlankString(staffDetail)) {
                    name = staffDetail;
                } else if (StringCheckUtils.isNonBlankString(nickName)) {
                    name = nickName;
                } else {
                    name = baiduId;
                }
            }
            nameView.setText(name);
        }
    }

    public static class PublicViewHolder extends RecentViewHolder {
        public PublicViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindContent(SearchRecord record, OnItemClickListener listener, int position) {
            String name = GlobalSearchLogic.getStringValue(record.getParams(), "name");
            String id = (GlobalSearchLogic.getStringValue(record.getParams(), "_id"));
            // The spannable is passed to setText directly, so any spans it carries stay. The other
            // holders flatten it with toString.
            nameView.setText(SearchResultUtils.toHighlightedSpannable(name));

            String url = GlobalSearchLogic.getStringValue(record.getParams(), "head_url");
            // The id is compared as a string with "1002". That one record gets a fixed drawable
            // and no badge. Every other record shows the public badge and loads its head_url.
            if (String.valueOf(1002).equals(id)) {
                iconView.setVisibility(View.GONE);
                FrescoImageLoader.getInstance().loadResourceDefault(R.drawable.ic_conversation_pa, avatarView);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(DrawableUtils.getDrawable(HiApplication.context, R.drawable.global_search_public_icon));
                FrescoImageLoader.getInstance().loadPublicHead(url, avatarView);
            }
        }

    }

    public static class StaffViewHolder extends RecentViewHolder {

        public StaffViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindContent(SearchRecord record, OnItemClickListener listener, int position) {
            // The avatar comes from the headUrl value, and the default image is used when that
            // fails.
            String url = GlobalSearchLogic.getStringValue(record.getParams(), "headUrl");
            FrescoImageLoader.getInstance().loadOnlineHeadDefault(url, avatarView);

            HashMap<String, String> values = record.getParams();
            // 姓名
            String name;
            // The name is chosen in this order: moniker, name, nickname, then username, all read
            // straight from the map. If the result is still empty, dept below is used. For moniker
            // "" and name "Wang", the label is "Wang".
            if (!TextUtils.isEmpty(values.get("moniker"))) {
                name = values.get("moniker");
            } else if (!TextUtils.isEmpty(values.get("name"))) {
                name = values.get("name");
            } else if (!TextUtils.isEmpty(values.get("nickname"))) {
                name = values.get("nickname");
            } else {
                name = values.get("username");
            }

            // 部门
            if (TextUtils.isEmpty(name)) {
                name = GlobalSearchLogic.getStringValue(values, "dept");
            }

            // toString drops any spans, so the label is plain text.
            nameView.setText(SearchResultUtils.toHighlightedSpannable(name).toString());

        }
    }


    public static class PhoneContactViewHolder extends RecentViewHolder {
        public PhoneContactViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindContent(SearchRecord record, OnItemClickListener listener, int position) {
            String name = GlobalSearchLogic.getStringValue(record.getParams(), "name");
            String phoneNum = GlobalSearchLogic.getStringValue(record.getParams(), "phone_num");
            // A blank name falls back to the phone number. That same value feeds both the short
            // display name drawn into the generated avatar and the label.
            if (!StringCheckUtils.isNotBlank(name)) {
                name = phoneNum;
            }
            FrescoImageLoader.getInstance().loadHeadDefault(avatarView, PhoneContactUtils.getShortDisplayName(name), R.drawable.ic_default_headicon2);
            nameView.setText(SearchResultUtils.toHighlightedSpannable(name).toString());
        }
    }

    public static class GroupViewHolder extends RecentViewHolder {
        public GroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindContent(SearchRecord record, OnItemClickListener listener, int position) {
            // The remark, if not blank, wins over group_name for the label. type defaults to 2
            // when the "type" value is not all digits. Type 2 loads the head with the group name
            // as fallback text; any other type uses loadGroupAvatar. For example, "type" = "3"
            // goes to loadGroupAvatar.
            String remarkName = GlobalSearchLogic.getStringValue(record.getParams(), "remark");
            String groupName = GlobalSearchLogic.getStringValue(record.getParams(), "group_name");
            // _id must parse as a long, or NumberFormatException is thrown before anything is
            // shown.
            long chatId = Long.parseLong(GlobalSearchLogic.getStringValue(record.getParams(), "_id"));
            int type = 2;
            String typeStr = GlobalSearchLogic.getStringValue(record.getParams(), "type");
            if (StringCheckUtils.isAllDigits(typeStr)) {
                type = Integer.parseInt(typeStr);
            }
            if (StringCheckUtils.isNonBlankString(remarkName)) {
                nameView.setText(remarkName);
            } else {
                nameView.setText(groupName);
            }
            String url = GlobalSearchLogic.getStringValue(record.getParams(), "head");
            url = Group.formatHeadFileName(url);
            String name = Group.firstNonEmpty(remarkName, groupName);

            // 群助手会话
            if (chatId == 1001L) {
                FrescoImageLoader.getInstance().loadResourceDefault(R.drawable.ic_conversation_assistant, avatarView);
            } else {
                if (type == 2) {
                    FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(url, name, chatId, avatarView);
                } else {
                    FrescoImageLoader.getInstance().loadGroupAvatar(url, chatId, avatarView);
                }
            }
        }
    }

    public static class EappViewHolder extends RecentViewHolder {
        public EappViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindContent(SearchRecord record, OnItemClickListener listener, int position) {
            // The title is ea_name, falling back to name when empty. It goes through the
            // highlighting helper only when is_from_server is "1". The logo is ea_logo, falling
            // back to logo, and the app badge is always shown.
            String name = GlobalSearchLogic.getStringValue(record.getParams(), "ea_name");
            String isServer = GlobalSearchLogic.getStringValue(record.getParams(), "is_from_server");

            String title = TextUtils.isEmpty(name) ? GlobalSearchLogic.getStringValue(record.getParams(),
                    "name") : name;
            title = "1".equals(isServer) ? SearchResultUtils.toHighlightedSpannable(title
            ).toString() : title;
            String url = GlobalSearchLogic.getStringValue(record.getParams(), "ea_logo");
            url = TextUtils.isEmpty(url) ? GlobalSearchLogic.getStringValue(record.getParams(),
                    "logo") : url;
            nameView.setText(title);
            FrescoImageLoader.getInstance().loadEappHead(url, avatarView);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(DrawableUtils.getDrawable(HiApplication.context, R.drawable.global_search_eapp_icon));
        }
    }

    public static class MeetingViewHolder extends RecentViewHolder {

        public MeetingViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindContent(SearchRecord record, OnItemClickListener listener, int position) {
            String name = GlobalSearchLogic.getStringValue(record.getParams(), "name");
            // Every meeting gets the same fixed head; the record supplies only the name.
            FrescoImageLoader.getInstance().loadMeetingHead(avatarView);
            nameView.setText(SearchResultUtils.toHighlightedSpannable(name).toString());
        }
    }

    public static class ConferenceViewHolder extends RecentViewHolder {

        public ConferenceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindContent(SearchRecord record, OnItemClickListener listener, int position) {
            // The title is read from the raw map with get, and every conference shows the same
            // bundled drawable.
            String name = record.getParams().get("title");
            nameView.setText(SearchResultUtils.toHighlightedSpannable(name).toString());
            avatarView.setActualImageResource(R.drawable.item_global_recent_conference);
        }
    }

    public static class SearchGroupViewHolder extends RecentViewHolder {
        public SearchGroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindContent(SearchRecord record, OnItemClickListener listener, int position) {
            // Differs from GroupViewHolder: the label is always the highlighted group_name with no
            // remark, the head comes from picmd5, and the type defaults to 1, with type 1 choosing
            // the fallback-text loader. The flattened highlighted name is also the loader's
            // fallback text.
            String groupName = SearchResultUtils.toHighlightedSpannable(
                    GlobalSearchLogic.getStringValue(record.getParams(), "group_name")).toString();
            String groupType = GlobalSearchLogic.getStringValue(record.getParams(), "type");
            int type = 1;
            if (StringCheckUtils.isAllDigits(groupType)) {
                type = Integer.parseInt(groupType);
            }
            // _id must parse as a long, or NumberFormatException is thrown.
            long chatId = Long.parseLong(GlobalSearchLogic.getStringValue(record.getParams(), "_id"));
            nameView.setText(groupName);
            String url = GlobalSearchLogic.getStringValue(record.getParams(), "picmd5");
            url = Group.formatHeadFileName(url);
            // 群助手会话
            if (chatId == 1001L) {
                FrescoImageLoader.getInstance().loadResourceDefault(R.drawable.ic_conversation_assistant, avatarView);
            } else {
                if (type == 1) {
                    FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(url, groupName, chatId, avatarView);
                } else {
                    FrescoImageLoader.getInstance().loadGroupAvatar(url, chatId, avatarView);
                }
            }
        }
    }

    public static class DefaultViewHolder extends RecentViewHolder {
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindContent(SearchRecord record, OnItemClickListener listener, int position) {
            // Hiding the avatar affects only default-type cells, because RecyclerView reuses
            // holders only within the same view type. The label comes from the record title, not
            // from params.
            avatarView.setVisibility(View.GONE);
            nameView.setText(record.getTitle());
        }
    }
}
