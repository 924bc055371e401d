/*
 * Renders roaming-message search results in a RecyclerView, backed by a SparseArray of string maps
 * that is read by position. Rows containing "filter_time" become a single filter-time notice
 * (MsgAllViewHolder); all other rows become message results (MsgViewHolder), which pick their name
 * and avatar source from the row's "type". The array is the caller's own object, changed in place.
 * notifyRoamMsgDataChange appends pages and drops the trailing notice, and showNoMoreData adds
 * that notice again or updates it. notifyRoamMsgDoubleDataChange, notifyRoamMsgGroupDataChange and
 * updateUnExistInfo fill missing names, avatars and member counts into rows that are already
 * present.
 */
package com.baidu.hi.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.RoamMsgSearchLogic;
import com.baidu.hi.search.SearchRefreshListView;
import com.baidu.hi.search.activity.GlobalSearchBaseFragment;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.cache2.GroupAppLogic;

import listener.ItemClickListener2;

import search.SearchResultUtils;

import search.config.SearchWeightUtil;

/**
 * 从全局搜索进入的消息记录查找页的adapter
 */
public class MoreRoamMsgSearchAdapter extends RecyclerView.Adapter<MoreRoamMsgSearchAdapter.ViewHolder> {

    public static final String TAG = "MoreRoamMsgSearchAdapter";

    /**
     * 通用viewholder
     */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Tagging the view with its holder lets code that only has the view get back to the bound
         * holder and its public fields.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setTag(this);
        }

        public abstract void onbind(int position);

        /**
         * The adapter's only bind entry point; subclasses put their work in onbind.
         */
        public void onBindView(int position) {
            onbind(position);
        }
    }

    /**
     * 消息viewholder
     */
    public final class MsgViewHolder extends ViewHolder {
        public final TextView nameView;
        public final TextView memberNumView;
        public final TextView messageView;
        public final TextView messageCountView;
        public final TextView timeView;
        public final SimpleDraweeView avatarView;
        public final ConstraintLayout guideLayout;


        /**
         * name, count and query are set at the end of onbind and, in this adapter, are only read
         * by toString.
         */
        public String name;
        public String count;
        public String query;

        /**
         * chatId and imid hold the "suid" or "gid" of the row, depending on type; other types
         * leave them at their previous values.
         */
        public String chatId;
        public long imid;
        public int type;
        public long msgId2;
        public long msgSbmid;
        /**
         * Replaced on every bind with a copy of the row.
         */
        public HashMap<String, String> dataMap = new HashMap<>();

        public final LinearLayout picContainer;
        public final LinearLayout specialMsgContainer;

        public MsgViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.ViewIds.tv_name);
            memberNumView = itemView.findViewById(R.ViewIds.tv_memNum);
            messageView = itemView.findViewById(R.ViewIds.tv_message);
            messageCountView = itemView.findViewById(R.ViewIds.tv_message_count);
            timeView = itemView.findViewById(R.ViewIds.tv_lastMessageTime);
            avatarView = itemView.findViewById(R.ViewIds.iv_avatar);
            guideLayout = itemView.findViewById(R.ViewIds.search_filter_guide);
            picContainer = itemView.findViewById(R.ViewIds.pic_container);
            specialMsgContainer = itemView.findViewById(R.ViewIds.special_msg_container);
        }

        @Override
        public void onbind(int position) {
            HashMap<String, String> map = dataSource.valueAt(position);
            // A shallow copy, so later in-place edits to the row by the notifyRoam... methods only
            // show up here on the next bind.
            this.dataMap = new HashMap<>(map);

            String countStr = map.get("count");
            int numCount = 0;
            String type = map.get("type");
            // Not guarded like count: a missing or non-numeric "type" makes parseInt throw here
            // and the bind fails.
            this.type = Integer.parseInt(type);
            String head = map.get("head");
            String name = map.get("name");

            try {
                // On a bad or missing count, numCount stays 0 and the whole time/count/body
                // section below is skipped.
                numCount = Integer.parseInt(countStr);
            } catch (Exception e) {
                LogUtil.e(TAG, "onbind numCount:", e);
            }
            LogUtil.i("MSGSEARCHTESTMoreRoamMsgSearchAdapter", "count: " + numCount);

            String fromhead = map.get("fromHead");
            String fromName = map.get("fromName");

            // Type 0 rows are keyed by "suid"; types 1 and 2 are keyed by "gid". Any other value
            // sets no name or avatar, so a recycled view keeps what an earlier bind left there.
            if (this.type == 0) {
                memberNumView.setVisibility(View.GONE);
                nameView.setCompoundDrawables(null, null, null, null);

                String from = com.baidu.hi.search.viewholder.ViewHolder.getStringValue(map, "suid");
                long sUid = com.baidu.hi.search.viewholder.ViewHolder.getLongValue(map, "suid");
                imid = sUid;

                if (!TextUtils.isEmpty(name)) {
                    nameView.setText(name);
                }

                if (!TextUtils.isEmpty(head)) {
                    loadAvatar(sUid, head, avatarView);
                }

                // Fallback when any of the three fields is empty: a cached Friend overrides the
                // map's name and also supplies fromName for the message prefix, otherwise
                // ContactLogic fills both views.
                if (TextUtils.isEmpty(head) || TextUtils.isEmpty(name) || TextUtils.isEmpty(fromName)) {
                    Friend info = FriendLogic.getInstance().getCachedFriendSync(sUid);
                    if (info != null) {
                        nameView.setText(info.getShowName());
                        fromName = info.getShowName();
                        loadAvatar(sUid, info.headMd5, avatarView);
                    } else {
                        ContactLogic.getInstance().bindContactView(avatarView, nameView, sUid,
                                "type_friends");
                    }
                }

                chatId = from;
            } else if (this.type == 1 || this.type == 2) {
                String from = map.get("gid");
                long fromUser = com.baidu.hi.search.viewholder.ViewHolder.getLongValue(map, "gid");
                imid = fromUser;
                chatId = from;

                // With the multi-conversation flag, the row shows the conversation itself: type 1
                // uses the group-avatar loader, type 2 the default loader with head as its third
                // argument.
                if (multiConversationFlag) {
                    if (this.type == 1) {
                        loadGroupAvatar(fromUser, head, name, avatarView);
                    } else {
                        loadDefaultAvatar(avatarView, fromUser, head);
                    }
                    nameView.setText(name);
                } else {
                    // Otherwise the row shows the sender, whose id comes from "from" rather than
                    // "gid".
                    fromUser = com.baidu.hi.search.viewholder.ViewHolder.getLongValue(map, "from");
                    //组群聊天在搜索的时候更改头像部分
                    if (!TextUtils.isEmpty(fromhead) && !TextUtils.isEmpty(fromName)) {
                        nameView.setText(fromName);
                        loadAvatar(fromUser, fromhead, avatarView);
                    }

                    if (ChatLogic.isRobot(fromUser)) {
                        // Robot type 1 shows the app's own name and logo; type 2 looks for the one
                        // robot whose imid equals the sender. When no app is found, a default name
                        // and logo are shown while the app is loaded asynchronously.
                        GroupApp app = GroupAppLogic.getInstance().findGroupAppByRobot(imid, fromUser);
                        if (app != null) {
                            if (app.getRobotType() == 1) {
                                nameView.setText(fromName = app.getName());
                                FrescoImageLoader.getInstance().loadRobotHead(app.getLogo(), avatarView);
                            } else if (app.getRobotType() == 2 && app.getRobots() != null) {
                                for (GroupApp.Robots robots : app.getRobots()) {
                                    if (robots.getRobotImid() == fromUser) {
                                        nameView.setText(fromName = robots.getName());
                                        FrescoImageLoader.getInstance().loadRobotHead(robots.getLogo(), avatarView);
                                        break;
                                    }
                                }
                            }
                        } else {
                            nameView.setText(R.string.group_app_robot_default_name);
                            FrescoImageLoader.getInstance().loadRobotHead(null, avatarView);
                            GroupAppLogic.getInstance().loadGroupAppAsync(fromUser, imid, null);
                        }
                    } else {
                        // A cached Friend also replaces fromName, so the "name: body" prefix below
                        // uses the same name as the title.
                        Friend info = FriendLogic.getInstance().getCachedFriendSync(fromUser);
                        if (info != null) {
                            nameView.setText(fromName = info.getShowName());
                            loadAvatar(fromUser, info.headMd5, avatarView);
                        } else {
                            ContactLogic.getInstance().bindContactView(avatarView, nameView, fromUser,
                                    "type_friends");
                        }
                    }
                }

                //设置群人数数据
                String member = map.get("member_count");
                if (!TextUtils.isEmpty(member)) {
                    // Integer.valueOf throws on a non-numeric member_count; an empty or missing
                    // one hides the view instead.
                    memberNumView.setText(context.getString(R.string.topic_member_num, Integer.valueOf(member)));
                    memberNumView.setVisibility(View.VISIBLE);
                } else {
                    memberNumView.setVisibility(View.GONE);
                }
            }

            if (numCount > 0) {
                long time = com.baidu.hi.search.viewholder.ViewHolder.getLongValue(map, "msgTime");
                msgId2 = com.baidu.hi.search.viewholder.ViewHolder.getLongValue(map, "s_msgid2");
                msgSbmid = com.baidu.hi.search.viewholder.ViewHolder.getLongValue(map, "s_basemsgid");

                try {
                    String dateStr = DateUtil2.formatMillis(time, "yyyy-MM-dd");
                    // Both dates were captured when the adapter was built, so after midnight
                    // "today" and "yesterday" still refer to the construction day. For example, a
                    // message from the construction day at 09:30 gets the today string with
                    // "09:30", while an older one shows as yy/MM/dd HH:mm.
                    if (dateStr.equals(todayDate)) {
                        timeView.setText(context.getString(R.string.global_search_roam_msg_today,
                                DateUtil2.formatMillis(time, "HH:mm")));
                    } else if (dateStr.equals(yesterdayDate)) {
                        timeView.setText(context.getString(R.string.global_search_roam_msg_yestoday,
                                DateUtil2.formatMillis(time, "HH:mm")));
                    } else {
                        timeView.setText(DateUtil2.formatMillis(time, "yy/MM/dd HH:mm"));
                    }
                } catch (Exception e) {
                    // If formatting fails, the current time is shown in place of the message time.
                    timeView.setText(DateUtil2.formatMillis(System.currentTimeMillis(), "yy/MM/dd HH:mm"));
                    LogUtil.e(TAG, "", e);
                }

                // The related-message count is shown only for two or more hits; with count 1 the
                // view is hidden.
                if (numCount > 1) {
                    String messageNumFormat = context.getString(R.string.roam_msg_search_related_msg);
                    String messageNumStr = String.format(messageNumFormat, Integer.toString(numCount));
                    messageCountView.setText(Html.fromHtml(messageNumStr));
                    messageCountView.setVisibility(View.VISIBLE);
                } else {
                    messageCountView.setVisibility(View.GONE);
                }

                String body = map.get("body");
                String mediaType = map.get("ctype");
                boolean isMedia = false;
                // Any ctype containing "40" hides the text line completely.
                if (mediaType != null && mediaType.contains("40")) {
                    messageView.setVisibility(View.GONE);
                } else {
                    StringBuilder messageBuilder = new StringBuilder();
                    // The sender prefix is left out in message-record-details mode.
                    if(!TextUtils.isEmpty(fromName) && !msgRecordDetails) {
                        messageBuilder.append(fromName).append(": ");
                    }

                    TextView picTv = picContainer.findViewById(R.ViewIds.pic_info);
                    boolean hasMedia = RoamMsgSearchLogic.containsMediaType(mediaType);
                    // A non-empty body wins over media. Only when the body is empty and ctype is a
                    // media type does isMedia become true and the pic_info label get hidden,
                    // before the logic call below.
                    if (!TextUtils.isEmpty(body)) {
                        messageBuilder.append(body);
                        messageView.setText(SearchResultUtils.highlightFromHtml(messageBuilder.toString()));
                    } else if(hasMedia){
                        isMedia = true;
                        picTv.setVisibility(View.GONE);
                    }

                    messageView.setVisibility(View.VISIBLE);

                }

                // Every row with count > 0 passes through this call, which receives the resolved
                // fromName, the two message ids and the containers for picture and special
                // messages.
                RoamMsgSearchLogic.getInstance().bindSearchResultViews(context, map, this.type, fromName,
                        msgSbmid, msgId2, messageView, picContainer, specialMsgContainer, isMedia, msgRecordDetails);

            }

            // The guide appears only on the 20th row (position 19), and only when more than 20
            // rows exist and an OnFinishCallback has been set; with exactly 20 rows it stays
            // hidden.
            if (callback != null && dataSource.size() > 20 && position == 19) {
                guideLayout.setVisibility(View.VISIBLE);
                guideLayout.setOnClickListener(v -> onGuideClick(v));
            } else {
                guideLayout.setVisibility(View.GONE);
            }

            this.name = name;
            count = countStr;
            query = map.get("query");
            // The lambda captures the position at bind time, and the listener is called with a
            // null third argument.
            itemView.setOnClickListener(v -> onItemClick(position, v));
        }

        private void onItemClick(int position, View v) {
            itemClickListener.onItemClick(position, itemView, null);
        }

        private void onGuideClick(View view) {
            callback.onFinish();
        }

        @Override
        public String toString() {
            return "ViewHolder [name=" + name + ", count=" + count + ", chatId=" + chatId + ", query=" + query
                    + ", imid=" + imid + ", chatType=" + type + ", msgId2=" + msgId2 + ", msgSbmid=" + msgSbmid + "]";
        }
    }

    /**
     * 筛选时间提示项
     */
    public final class MsgAllViewHolder extends ViewHolder {
        public final TextView textView;

        /**
         * The inflated layout's root must itself be a TextView, because of this cast.
         */
        public MsgAllViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        @Override
        public void onbind(int position) {
            HashMap<String, String> object = dataSource.valueAt(position);
            String filterTime = object.get("filter_time");
            String filterPos = object.get("filter_pos");

            CharSequence charSequence;
            charSequence = textView.getContext().getString(R.string.roam_msg_search_results, filterTime);

            // Only filter_pos "3" adds the clickable "no older messages" sentence; other values
            // show just the result text.
            if("3".equals(filterPos)){
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(charSequence);
                String cosplayString = textView.getContext().getString(R.string.roam_msg_search_no_one_year_msg);

                SpannableString str = new SpannableString(cosplayString);

                // The span offsets are fixed: from index 4 to the end in Chinese, from 0 to 10
                // otherwise. A localized string shorter than these bounds makes setSpan throw.
                if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                    stringBuilder.append("，");
                    str.setSpan(noMoreDataSpan, 4, cosplayString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    stringBuilder.append(". ");
                    str.setSpan(noMoreDataSpan, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                stringBuilder.append(str);
                charSequence = stringBuilder;
            }

            textView.setText(charSequence);
            // Needed so the ClickableSpan set by showNoMoreData actually receives taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public Context context;
    public SparseArray<HashMap<String, String>> dataSource;
    public ItemClickListener2<Object> itemClickListener;
    public LayoutInflater inflater;
    /**
     * Compared with yyyy-MM-dd strings in onbind, so the labels only match if DateUtil2 returns
     * that same format.
     */
    public final String todayDate;
    public final String yesterdayDate;
    /**
     * Switches MsgViewHolder between showing the conversation and showing the sender for types 1
     * and 2.
     */
    public boolean multiConversationFlag;


    public MoreRoamMsgSearchAdapter(Context context, SparseArray<HashMap<String, String>> dataSource,
                                    SearchRefreshListView callback, boolean multiConversationFlag,
                                    ItemClickListener2<Object> itemClickListener,
                                    RecyclerView.AdapterDataObserver dataObserverAll) {
        super();

        initialize(context, dataSource, itemClickListener);
        refreshListView = callback;
        this.multiConversationFlag = multiConversationFlag;
        todayDate = DateUtil2.getTodayDate();
        yesterdayDate = DateUtil2.getYesterdayDate();
        // Only onChanged is forwarded to dataObserverAll. notifyDataSetChanged reaches it, but
        // notifyItemChanged and notifyItemInserted from showNoMoreData do not.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (dataObserverAll != null) {
                    dataObserverAll.onChanged();
                }
            }
        });
    }

    /**
     * Shorthand with the multi-conversation flag off and no outer observer.
     */
    public MoreRoamMsgSearchAdapter(Context context, SparseArray<HashMap<String, String>> dataSource,
                                    SearchRefreshListView callback,
                                    ItemClickListener2<Object> itemClickListener) {
        this(context, dataSource, callback, false, itemClickListener, null);
    }

    public final void initialize(Context context, SparseArray<HashMap<String, String>> dataSource,
                            ItemClickListener2<Object> itemClickListener) {
        this.context = context;
        this.dataSource = dataSource;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(context);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearAll() {
        // Assumes a non-null list view. The array cleared here is the caller's own, so the caller
        // sees it empty as well.
        refreshListView.scrollToPosition(0);
        dataSource.clear();
        notifyDataSetChanged();
    }

    public int getDataSouceSize() {
        if (dataSource == null) {
            return 0;
        }

        return dataSource.size();
    }

    public final SearchRefreshListView refreshListView;

    @SuppressLint("NotifyDataSetChanged")
    public void notifyRoamMsgDataChange(@NonNull SparseArray<HashMap<String, String>> appendArray) {
        // When dataSource is null nothing is appended, but notifyDataSetChanged is still called.
        if (dataSource != null) {
            if (dataSource.size() > 0) {
                // This looks up the last entry by position. The entry is removed only if it is a
                // filter-time row.
                HashMap<String, String> endItem = dataSource.valueAt(dataSource.size() - 1);
                if (endItem != null && endItem.containsKey("filter_time")) {
                    dataSource.removeAt(dataSource.size() - 1);
                }
            }

            // New rows get keys preSize + index, and null entries still use up their index.
            // Example: three rows plus a trailing notice, then appending [a, null, b], removes the
            // notice and stores a under key 3 and b under key 5.
            int preSize = dataSource.size();

            for (int index = 0; index < appendArray.size(); ++index) {
                HashMap<String, String> appendValue = appendArray.valueAt(index);
                if (appendValue != null) {
                    dataSource.append(preSize + index, appendValue);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Synchronized so that it and the other fill-in methods do not change the rows at the same
     * time; reentrant when called from updateUnExistInfo.
     */
    public synchronized boolean notifyRoamMsgDoubleDataChange(Friend info) {
        if (info == null) {
            return false;
        }

        SparseArray<HashMap<String, String>> data = getDataSource();
        if (data == null) {
            return false;
        }

        for (int i = 0; i < data.size(); i++) {
            // get(i) looks up by key, not by position, so only rows whose key equals a loop index
            // are checked.
            HashMap<String, String> map = data.get(i);
            if (map != null) {
                long sid = com.baidu.hi.search.viewholder.ViewHolder.getLongValue(map, "suid");
                long sFrom = com.baidu.hi.search.viewholder.ViewHolder.getLongValue(map, "from");
                LogUtil.i(TAG, "notifyRoamMsgDoubleDataChange::suid->" + sid + ",from->" + sFrom
                        + ",imid->" + info.imId);
                // Matches when the friend is either the row's "suid" or its "from" sender. Only
                // the first matching row is updated before returning.
                if (sid == info.imId || sFrom == info.imId) {
                    LogUtil.i(TAG, "notifyRoamMsgDoubleDataChange::找到了");
                    // containsKey checks mean a key that is present, even with an empty value, is
                    // never replaced.
                    if (!map.containsKey("name")) {
                        map.put("name", info.getShowName());
                    }

                    if (!map.containsKey("head")) {
                        map.put("head", info.getHeadMd5());
                    }

                    if (!map.containsKey("fromName")) {
                        map.put("fromName", info.getShowName());
                    }

                    if (!map.containsKey("fromHead")) {
                        map.put("fromHead", info.getHeadMd5());
                    }

                    // The map was already changed in place; put stores the same object under the
                    // same key. No redraw is requested here.
                    data.put(i, map);
                    return true;
                }
            }
        }

        return false;
    }

    @SuppressLint("NotifyDataSetChanged")
    public synchronized boolean notifyRoamMsgGroupDataChange(Group info) {
        if (info == null) {
            return false;
        }
        SparseArray<HashMap<String, String>> data = getDataSource();
        if (data == null) {
            return false;
        }
        for (int i = 0; i < data.size(); i++) {
            HashMap<String, String> map = data.get(i);
            if (map != null) {
                long gid = com.baidu.hi.search.viewholder.ViewHolder.getLongValue(map, "gid");
                if (gid == info.id) {
                    LogUtil.i(TAG, "notifyRoamMsgGroupDataChange::找到了");
                    // corpId is always overwritten when joinType is non-zero, unlike the other
                    // fields, which are only filled in when absent.
                    if (info.joinType != 0) {
                        map.put("corpId", String.valueOf(info.joinType));
                    }
                    if (!map.containsKey("head")) {
                        map.put("head", info.getHeadFileName());
                    }
                    if (!map.containsKey("name")) {
                        map.put("name", info.getDisplayName());
                    }
                    if (!map.containsKey("member_count")) {
                        map.put("member_count", String.valueOf(info.memberCount));
                    }
                    data.put(i, map);
                    // Unlike the friend variant, this method redraws immediately on a match.
                    notifyDataSetChanged();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 更新上报结果
     */
    public void notifySearchReportDataChange(@NonNull SparseArray<HashMap<String, String>> appendArray) {
        if (dataSource != null) {
            int preSize = dataSource.size();
            // The report row is taken from appendArray by key (the configured searchReportIndex),
            // not by position. It is appended without any notify call, so this method alone does
            // not redraw the list.
            int searchIndex = SearchWeightUtil.getCurrentWeight().searchReportIndex;
            HashMap<String, String> appendValue = appendArray.get(searchIndex);
            if (appendValue != null) {
                dataSource.append(preSize, appendValue);
            }
        }
    }

    /**
     * Set by showNoMoreData and read by MsgAllViewHolder when it builds the filter sentence.
     */
    public ClickableSpan noMoreDataSpan;
    public GlobalSearchBaseFragment.OnFinishCallback callback;


    public void showNoMoreData(int searchType,String time, ClickableSpan clickableSpan) {
        this.noMoreDataSpan = clickableSpan;

        // At most one notice row is kept at the end. An existing one is updated in place and only
        // that item is redrawn.
        if (dataSource.size() > 0) {
            HashMap<String, String> endItem = dataSource.valueAt(dataSource.size() - 1);
            if (endItem.containsKey("filter_time")) {
                endItem.put("filter_time", time);
                endItem.put("filter_pos",String.valueOf(searchType));
                notifyItemChanged(dataSource.size() - 1);
                return;
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("filter_time", time);
        map.put("filter_pos",String.valueOf(searchType));
        // The notice is stored under the layout id as its key, which is also the view type that
        // getItemViewType returns for it.
        dataSource.append(R.layout.global_search_roam_msg_all, map);
        notifyItemInserted(dataSource.size() - 1);
    }

    public void loadAvatar(long uid, String head, SimpleDraweeView avatarView) {
        FrescoImageLoader.getInstance().loadDefaultAvatar(head, uid, avatarView);
    }

    public void loadGroupAvatar(long gid, String head, String name, SimpleDraweeView avatarView) {
        // A null name skips loading, so the view keeps its previous image.
        if (name != null) {
            FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(head, name, gid, avatarView);
        }
    }

    public void loadDefaultAvatar(SimpleDraweeView avatarView, long uid, String name) {
        FrescoImageLoader.getInstance().loadGroupAvatar(name, uid, avatarView);
    }

    public SparseArray<HashMap<String, String>> getDataSource() {
        return dataSource;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == R.layout.global_search_roam_msg_all) {
            return new MsgAllViewHolder(inflater.inflate(R.layout.global_search_roam_msg_all, parent, false));
        } else {
            return new MsgViewHolder(inflater.inflate(R.layout.global_search_roam_msg_search, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.onBindView(position);
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    /**
     * Returns the position, so ids change whenever rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Notice rows use the layout id as their view type and every other row uses 2;
        // onCreateViewHolder treats anything that is not the layout id as a message row.
        HashMap<String, String> map = dataSource.valueAt(position);
        if (map.containsKey("filter_time")) {
            return R.layout.global_search_roam_msg_all;
        }

        return 2;
    }


    /**
     * When true, the sender prefix is dropped from message text, and the flag is also passed on to
     * bindSearchResultViews.
     */
    public boolean msgRecordDetails = false;

    public boolean isMsgRecordDetails() {
        return msgRecordDetails;
    }

    public void setMsgRecordDetails(boolean msgRecordDetails) {
        this.msgRecordDetails = msgRecordDetails;
    }

    public void setCallback(GlobalSearchBaseFragment.OnFinishCallback callback) {
        this.callback = callback;
    }

    public void setIsMultiConversationFlag(boolean isMultiConversationFlag) {
        this.multiConversationFlag = isMultiConversationFlag;
    }

    @SuppressLint("NotifyDataSetChanged")
    public synchronized boolean updateUnExistInfo(List<Friend> unExistFriends, List<Group> unExistGroups) {
        if (unExistFriends != null && unExistFriends.size() > 0) {
            for (int i = 0; i < unExistFriends.size(); i++) {
                notifyRoamMsgDoubleDataChange(unExistFriends.get(i));
            }
            unExistFriends.clear();
        }

        if (unExistGroups != null && unExistGroups.size() > 0) {
            for (int i = 0; i < unExistGroups.size(); i++) {
                notifyRoamMsgGroupDataChange(unExistGroups.get(i));
            }
            unExistGroups.clear();
        }

        notifyDataSetChanged();
        return true;
    }

}
