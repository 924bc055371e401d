/*
 * Shows a paged list of friend and group system messages, such as verification requests, their
 * replies and group events. Each row is drawn by the inner adapter according to the message's
 * displayType. initView finds the list and initParam builds the adapter over messageList.
 * initListener asks VerifyBoxLogic for the first page, and the footer's onMore asks for later
 * pages using the cursors uStartId and gStartId. Replies arrive at MessageHandler: page replies
 * add to messageList and move the cursors, while status replies change one message and redraw. The
 * agree and add buttons call SystemMessageLogic, and group-info replies fill avatars through
 * setGroupHead.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import account2.AccountManager2;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.SysMessage;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.SystemMessageLogic;
import com.baidu.hi.logic.VerifyBoxLogic;
import com.baidu.hi.ui.SysMessageListView;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.EappLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.pullrefresh.PullRefreshListViewFooter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SystemMessage extends BaseActivity implements EappLogic.FontChangeListener {
    private static final String TAG = "SystemMessage";
    
    /**
     * Middle part of the avatar tag "requestId + GROUP + groupId" that setGroupHead looks up;
     * getView builds the same string with the literal "GROUP".
     */
    public static final String GROUP_TAG = "GROUP";
    
    /**
     * The adapter keeps this same list object as its messages field, so MessageHandler's clear,
     * addAll and status changes show up after notifyDataSetChanged.
     */
    public List<SysMessage> messageList;

    public SystemMessageAdapter systemMsgAdapter;

    public SysMessageListView systemMsgItems;
    
    /**
     * Paging cursor for user messages; it starts at 0 and is replaced by next_u_start_id from each
     * page reply, then passed to the next requestMessageList call.
     */
    public int uStartId = 0;
    
    /**
     * Paging cursor for group messages, kept the same way as uStartId but from next_g_start_id.
     */
    public int gStartId = 0;
    
    /**
     * Added to, not multiplied with, each base size in setFontSize. For example, a base of 14 with
     * a scale of 2 gives 16sp. The adapter constructor and onFontChange set it.
     */
    public float mCurrentFontScale;

    // 使用弱引用避免Handler导致的内存泄漏
    private final MessageHandler handler = new MessageHandler(this);

    /**
     * The adapter and list are created once and reused on later calls.
     */
    private void initData() {
        // messageList is only created together with the adapter, so the two always share one list
        // instance.
        if (systemMsgAdapter == null) {
            messageList = new ArrayList<>();
            systemMsgAdapter = new SystemMessageAdapter(this, messageList);
        }
        // systemMsgItems must already be set by initView, otherwise this line throws a
        // NullPointerException.
        systemMsgItems.setAdapter(systemMsgAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Events with two or more pointers go to BaseActivity's double-touch path; single-pointer
        // events go to the normal one.
        if (event.getPointerCount() > 1) {
            return dispatchDoubleTouchProcess(event);
        } else {
            return dispatchTouchProcess(event);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.conversation_system_msg;
    }

    @Override
    public void initListener(Context context) {
        // The footer's load listener is what drives paging: its onMore asks for the next page.
        systemMsgItems.setPullRefreshListViewListener(pullRefreshListViewListener);

        // A tap on the list item does nothing here; the detail screen is opened by the bgLayout
        // click listener set in getView.
        systemMsgItems.setOnItemClickListener((parent, view, position, id) -> {});
        // The first page, with the current start ids (0 on a fresh activity), is requested once the
        // handler that shows it is registered, so a quick reply is not lost.
        VerifyBoxLogic.getInstance().requestMessageList(true, uStartId, gStartId);
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void initParam(Context context) {
        initData();
    }

    @Override
    public void initView(Context context) {
        systemMsgItems = (SysMessageListView)findViewById(R.id.system_msg_items);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so font changes after destroy no longer reach
        // this activity.
        EappLogic.getInstance().unregisterOnFontChangeListener(this);
    }

    @Override
    public void checkFling(int direction) {
        // Only a right fling closes the screen; any other fling is ignored.
        switch (direction) {
            case GESTURE_FLING_RIGHT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EappLogic.getInstance().registerOnFontChangeListener(this);
    }

    @Override
    public void onFontChange(float currentFontScale) {
        LogUtil.d("SystemMessage", "FontSize::system--->onFontChange : " + currentFontScale);
        // The new scale is only applied when getView runs again, which is why the adapter is
        // notified on the next line.
        mCurrentFontScale = currentFontScale;
        systemMsgAdapter.notifyDataSetChanged();
    }
    
    /**
     * The page reply calls this with its hasMore flag, so the list's pull refresh is turned on or
     * off both normally and immediately to match.
     */
    public void listViewRefreshAble(boolean refreshable) {        
        systemMsgItems.setPullDownRefreshEnable(refreshable);
        systemMsgItems.setPullDownRefreshEnableImmediate(refreshable);
    }
    
    /**
     * Called after every page reply so that the footer leaves its loading state.
     */
    public void resetListViewFooter() {
        systemMsgItems.justResetFooter();
        systemMsgItems.justChangeFooterRefreshing();
    }
    
    private final PullRefreshListViewFooter.LoadListener pullRefreshListViewListener = new PullRefreshListViewFooter.LoadListener() {

        @Override
        public void onStateChanged(int status) {
            //no need to deal with state change
        }

        @Override
        public void onMore() {
            // Passes false, while the first request passes true. The reply handler clears
            // messageList only when its bundle has is_first set, so later pages are appended.
            VerifyBoxLogic.getInstance().requestMessageList(false, uStartId, gStartId);
        }

        @Override
        public void onRefresh() {
            //no need to deal with refresh
        }
    };

    // 设置群头像
    public void setGroupHead(Group group, int requestId) {
        if (group != null) {
            // The view carries this tag only while a group-info request it made is still open. For
            // example, request 7 for group 1001 gives "7GROUP1001". If the row has since been
            // rebound, no view matches and nothing is loaded.
            SimpleDraweeView groupHead = (SimpleDraweeView)systemMsgItems.findViewWithTag(requestId + GROUP_TAG + group.id);
            if (groupHead == null) {
                return;
            }
            final String newGroupHeadFileName = Group.formatHeadFileName(group.head);
            // The file name is stored under tag_imageview_header so a later getView for the same
            // group can reuse it without a new request.
            groupHead.setTag(R.id.tag_imageview_header, newGroupHeadFileName);
            // The display label takes the group's remark first and falls back to its name.
            FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(newGroupHeadFileName, Group.firstNonEmpty(group.remark, group.name), group.id, groupHead);
        }
    }

    /**
     * 设置字体大小
     * @param views 设置字体大小的view集合
     * @param textSize 不同view的字体大小
     */
    public void setFontSize(ArrayList<TextView> views, float textSize[]) {
        // views and textSize are matched by index, so textSize needs at least views.size() entries
        // or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < views.size(); i++) {
            float baseFontSize = textSize[i];
            views.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, baseFontSize + mCurrentFontScale);
        }
    }
    
    public void backView(View view) {
        finish();
    }
    
    /**
     * Binds each SysMessage to a recycled row. Each row reuses the views cached in a ViewHolder2,
     * gets its fonts scaled, and is then filled according to its displayType.
     */
    public class SystemMessageAdapter extends BaseAdapter {
        public final Context context;
        public final List<SysMessage> messages;
        /**
         * Base sizes in sp, in the order getView adds its views: validate header 12, time 12,
         * content 16, info 12, group content 14, postscript 14 and body 14. The eighth entry is
         * not read.
         */
        public final float[] fontSizes = {12, 12, 16, 12, 14, 14, 14, 14};
        
        public SystemMessageAdapter(Context context, List<SysMessage> messages) {
            this.context = context;
            this.messages = messages;
            // Sets the outer activity's scale from EappLogic's current value, so the first bind
            // uses the user's font setting.
            mCurrentFontScale = EappLogic.getCurrentTextScale();
        }
               
        private void openDetail(SysMessage message, View v) {
            Intent intent = new Intent(SystemMessage.this, SystemMsgDetail.class);
            // putExtra accepts this object only because SysMessage is Parcelable or Serializable;
            // the detail screen reads it under "message".
            intent.putExtra("message", message);
            SystemMessage.this.startActivity(intent);
        }

        /**
         * When both remark and account are present, they give "remark<account>", for example
         * "Tom<tom01>". Otherwise a cached friend for uid replaces both with its show name and
         * baiduId. Without such a friend, an empty remark becomes "--", so "" with "x" gives
         * "--<x>". The account part is added only when it is non-empty.
         */
        public final String formatName(String remark, String account, long uid) {
            String display = "";
            if (!TextUtils.isEmpty(remark) && !TextUtils.isEmpty(account)) {
                display = remark + "<" + account + ">";
            } else {
                Friend friend = FriendLogic.getInstance().getCachedFriendSync(uid);
                if (friend != null) {
                    remark = friend.getShowName();
                    account = friend.baiduId;
                } else {
                    remark = TextUtils.isEmpty(remark) ? "--" : remark;
                }
                display = remark;
                if (!TextUtils.isEmpty(account)) {
                    display += "<" + account + ">";
                }
            }
            return display;
        }
        
        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            View conview = convertView;
            // Rebuilt on each call, because its order must line up with fontSizes.
            ArrayList<TextView> views = new ArrayList<>();
            
            // Child views are looked up only when a row is inflated; recycled rows get them back
            // from the holder stored in the row's tag.
            if (conview == null) {
                conview = LayoutInflater.from(this.context).inflate(R.layout.conversation_system_msg_item, parent, false);
                holder = new ViewHolder2();
                holder.bgLayout = (LinearLayout)conview.findViewById(R.id.system_msg_bg);
                holder.timeText = (TextView)conview.findViewById(R.id.system_msg_time);
                holder.contentText = (TextView)conview.findViewById(R.id.system_msg_content);
                holder.bodyText = (TextView)conview.findViewById(R.id.system_msg_body);
                holder.statusText = (TextView)conview.findViewById(R.id.system_msg_status);
                holder.actionButton = (Button)conview.findViewById(R.id.system_msg_arrow);
                holder.validateMsgText = (TextView)conview.findViewById(R.id.system_msg_validate_msg);
                holder.postscriptText = (TextView)conview.findViewById(R.id.system_msg_postscript);
                holder.infoText = (TextView)conview.findViewById(R.id.system_msg_info);
                holder.groupContentText = (TextView)conview.findViewById(R.id.system_group_msg_content);
                holder.avatarView = (SimpleDraweeView)conview.findViewById(R.id.system_msg_avatar); 
                conview.setTag(holder);
            } else {
                holder = (ViewHolder2)conview.getTag();
            }
           
            // 调整字体
            views.clear();
            // Keep this order in step with fontSizes; swapping two adds gives those views each
            // other's base size.
            views.add(holder.validateMsgText);
            views.add(holder.timeText);
            views.add(holder.contentText);
            views.add(holder.infoText);
            views.add(holder.groupContentText);
            views.add(holder.postscriptText);
            views.add(holder.bodyText);
            setFontSize(views, fontSizes);
            
            int status = 0;
            long msgTime = 0;
            long fromUId = 0;
            String fromName = "";
            String fromAccount = "";            
            long toUId = 0;
            String toName = "";
            String toAccount = "";
            String message = "";
            int verType = 0;
            int displayType = 0;
            int autoValidate = 0;
            long finisherUid = 0;
            String finisher = "";
            String finisherName = "";
            String picture = "";
            String avatarUrl = "";
            long groupId = 0;
            Group group = null;
            String groupName = "";
            String showName = "";
            
            String today = DateUtil2.getTodayDate();
            String showDate = "";
            String showTime = "";
            String dateText =today;
            
            // A null entry returns the row with its fonts set but none of its content rebound.
            SysMessage curMessage = messages.get(position);
            if (curMessage == null) {
                return conview;
            }
            
            fromUId = curMessage.getFromUid();
            // The message time is a decimal string of milliseconds; a value that is not a number
            // throws NumberFormatException here.
            msgTime = Long.parseLong(curMessage.getMsgTime());
            message = curMessage.getMessage();
            fromName = curMessage.getFromName();
            fromAccount = curMessage.getFromAccount();
            // An empty account, or the literal text "null" in any letter case, becomes "", so
            // formatName never shows "<null>".
            fromAccount = TextUtils.isEmpty(fromAccount) || "null".equalsIgnoreCase(fromAccount) ? "" : fromAccount;
            toUId   = curMessage.getToUid();
            toName = curMessage.getToName();
            toAccount= curMessage.getToAccount();
            status = curMessage.getStatus();
            verType = curMessage.getVerType();
            displayType = curMessage.getDisplayType();
            autoValidate = curMessage.getAutoValidate();
            
            finisherUid = curMessage.getFinisherUid();
            finisher = curMessage.getFinisher();
            finisherName = curMessage.getFinisherName();
            
            picture = curMessage.getPicture();            
            // Only group join requests (displayType 6) made by an operator (opUid > 0) show the
            // operator's picture; every other row shows the sender's picture.
            avatarUrl = (displayType == 6 && curMessage.getOpUid() > 0) ? curMessage.getOpPicture() : picture;
            
            // For group messages (verType 2), toAccount holds the group id as a decimal string.
            // The name comes from toName, or from the cached group when toName is empty.
            if (verType == 2) {
                // 取得GroupId
                groupId = Long.parseLong(curMessage.getToAccount());
                groupName = curMessage.getToName();
                group = GroupLogic.getInstance().getGroup(groupId);
                if (StringCheckUtils.isNullOrEmpty(groupName) && group != null) {
                    groupName = group.name;
                }
            }

            // Every row without a group name, non-group rows included, gets "--", so the format
            // strings below always have something to insert.
            groupName = TextUtils.isEmpty(groupName) ? "--" : groupName;
            
            // Compared with DateUtil2.getTodayDate() by plain string equality, so both values must
            // use the same date pattern.
            showDate = DateUtil2.formatMillis(msgTime, "yyyy-MM-dd");
            // The default display name is the sender's. Several cases below replace it with the
            // recipient's or finisher's name.
            showName = formatName(fromName, fromAccount, fromUId);
            
            // 有效性验证
            if (verType == 1) {
                holder.validateMsgText.setText(R.string.system_validate_msg);
            } else {
                holder.validateMsgText.setText(R.string.system_group_validate_msg);
            }
            
            // 设置头像
            if (displayType > 6) {
                // groupId is non-zero only for verType 2 rows whose toAccount parsed to a non-zero
                // id.
                if (groupId != 0) {
                    // Read before it is overwritten, so the code can tell whether this recycled
                    // view last showed the same group.
                    Object previousId = holder.avatarView.getTag(R.id.tag_imageview_id);
                    holder.avatarView.setTag(R.id.tag_imageview_id, groupId);
                    String newHeaderName = null;
                    if (group != null) {
                        newHeaderName = group.getHeadFileName();
                        holder.avatarView.setTag(R.id.tag_imageview_header, newHeaderName);
                        // The 0 prefix means no request is open. A late group-info reply then
                        // cannot match this view in setGroupHead.
                        holder.avatarView.setTag("0GROUP" + groupId);
                    } else {
                        Object headerTag = holder.avatarView.getTag(R.id.tag_imageview_header);
                        Long newHeaderCode = (Long)previousId;
                        // A freshly inflated view has no id tag, so the cast gives null, which is
                        // treated as 0 and never matches a real group.
                        newHeaderCode = (newHeaderCode == null) ? (long)0 : newHeaderCode;
                        // The header name is reused only when the view last showed this very
                        // group. For example, a view that showed group 1001 and is rebound to 1001
                        // reuses its file name; rebound to 2002 it requests group info.
                        if (headerTag != null && newHeaderCode != 0 && newHeaderCode == groupId) {
                            newHeaderName = (String)headerTag;
                            holder.avatarView.setTag("0GROUP" + groupId);
                        } else {
                            newHeaderName = null;
                            // The returned request id is put into the tag so that, when
                            // MessageHandler receives 12338 with this id in arg1, setGroupHead can
                            // find the view.
                            int requestId = GroupLogic.getInstance().requestGroupInfo("SystemMessage::getView415", groupId);
                            holder.avatarView.setTag(requestId + "GROUP" + groupId);
                        }
                    }
                    // Groups of type 6 go through loadGroupAvatar. All other groups, or an unknown
                    // group, load by header name, with groupName and id also passed in.
                    if (group != null && group.type == 6) {
                        FrescoImageLoader.getInstance().loadGroupAvatar(newHeaderName, groupId, holder.avatarView);
                    } else {
                        FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(newHeaderName, groupName, groupId, holder.avatarView);
                    }
                    LogUtil.i(TAG, "Try to get group info.");
                } else {
                    // Without a group id, the default group icon is decoded at a square size of
                    // R.dimen.hw_1.
                    int groupHSize = this.context.getResources().getDimensionPixelSize(R.dimen.hw_1);
                    ResizeOptions options = new ResizeOptions(groupHSize, groupHSize);
                    FrescoImageLoader.getInstance().loadResourceSized(R.drawable.default_headicon_group, options, holder.avatarView);
                    LogUtil.i(TAG, "Can not get group info.");
                }
            } else {
                FrescoImageLoader.getInstance().loadOnlineHeadDefault(avatarUrl, holder.avatarView);
            }
            
            // 初始化，隐藏部分控件
            holder.contentText.setVisibility(View.INVISIBLE);
            holder.infoText.setVisibility(View.GONE);
            holder.groupContentText.setVisibility(View.GONE);
            
            // 指定显示时间
            if (showDate.equals(today)) {
                showTime = DateUtil2.formatMillis(msgTime, "HH:mm:ss");
                LogUtil.i("BaseResponse", "time 2", "" + msgTime);
                dateText = showTime;
            } else {
                dateText = showDate;
            }
            
            // Each numbered case sets the time text and, in most cases, the visibility of its
            // button and status views. The default case only hides the button and status.
            switch (displayType) {
            case 1:
            // Here the name shown comes from the recipient (to) fields, while the tag still holds
            // the sender's uid.
            case 3:// 加好友成功
                holder.contentText.setVisibility(View.VISIBLE);
                holder.infoText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.bodyText.setVisibility(View.GONE);
                holder.postscriptText.setVisibility(View.GONE);
                holder.timeText.setText(dateText);
                String fontOfComplete = this.context.getResources().getString(R.string.system_passed_your_request);
                showName = formatName(toName, toAccount, toUId);
                holder.contentText.setText(showName); 
                holder.contentText.setTag(String.valueOf(fromUId));
                holder.infoText.setText(fontOfComplete);
                break;
            case 0: //拒绝成为好友
                holder.contentText.setVisibility(View.VISIBLE);
                holder.infoText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.bodyText.setVisibility(View.GONE);
                holder.postscriptText.setVisibility(View.GONE);
                holder.timeText.setText(dateText);
                String denyYourRequest = this.context.getResources().getString(R.string.system_deny_your_request);
                showName = formatName(toName, toAccount, toUId);
                holder.contentText.setText(showName); 
                holder.contentText.setTag(String.valueOf(fromUId));
                holder.infoText.setText(denyYourRequest);
                break;
            case 2: // 加好友请求（包括自动验证及人工验证）
                holder.contentText.setVisibility(View.VISIBLE);
                holder.infoText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.bodyText.setVisibility(View.VISIBLE);
                holder.postscriptText.setVisibility(View.VISIBLE);
                String infoText = "";
                // The sender's name was already formatted into showName before the switch.
                String contentText = showName; // 当前消息的发起者（sysmessage的fromUid）
                
                // Auto-validated requests are shown as already agreed, whatever status is stored.
                if (autoValidate == 1) {
                    status = 1;
                    infoText = this.context.getResources().getString(R.string.system_add_your_request);
                } else {
                    infoText = this.context.getResources().getString(R.string.system_content);
                }
                
                holder.timeText.setText(dateText);
                holder.contentText.setText(contentText);
                holder.contentText.setTag(String.valueOf(fromUId));
                holder.infoText.setText(infoText);
                
                // 显示内容
                if (StringCheckUtils.isNotEmpty(message)) {
                    holder.bodyText.setText(message);
                } else {
                    holder.postscriptText.setVisibility(View.GONE);
                    holder.bodyText.setVisibility(View.GONE);
                }
                
                // Being already a cached friend also forces the "agreed" state, even when the
                // stored status is 0.
                if (FriendLogic.getInstance().getCachedFriendSync(fromUId) != null) {
                    status = 1;
                }
                
                // Status 5, which the failure handler sets, matches none of the cases and falls to
                // default, so the status text is hidden.
                switch (status) {
                // 未处理
                case 0:
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setEnabled(true);
                    holder.actionButton.setText(R.string.agree);
                    holder.statusText.setVisibility(View.INVISIBLE);
                    
                    // The lambda captures the message of this bind, so a recycled row's button
                    // always acts on the message now shown.
                    holder.actionButton.setOnClickListener(view -> onAgreeClick(curMessage, view));
                    break;
                // 同意对方好友添加请求
                case 1:
                    holder.actionButton.setVisibility(View.INVISIBLE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(R.string.agreed);
                    break;
                // 拒绝对方添加请求
                case 2:
                    holder.actionButton.setVisibility(View.INVISIBLE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(R.string.rejected);
                    break;
                // 忽略
                case 3:
                    holder.actionButton.setVisibility(View.INVISIBLE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(R.string.ignored);
                    break;
                // 超时
                case 4:
                    holder.actionButton.setVisibility(View.INVISIBLE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(R.string.overtime);
                    break;
                default:
                    holder.statusText.setVisibility(View.INVISIBLE);
                    break;
                }
                
                break;
            // A cached friend always shows "added", whatever the status. Otherwise status 0 offers
            // the add button, and status 2 falls to default.
            case 5:
                holder.contentText.setVisibility(View.VISIBLE);
                holder.infoText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.bodyText.setVisibility(View.VISIBLE);
                holder.postscriptText.setVisibility(View.VISIBLE);
                holder.timeText.setText(dateText);
                
                // 显示内容
                if (StringCheckUtils.isNotEmpty(message)) {
                    holder.bodyText.setText(message);
                } else {
                    holder.postscriptText.setVisibility(View.GONE);
                    holder.bodyText.setVisibility(View.GONE);
                }
                
                String assumeText = this.context.getResources().getString(R.string.system_add_your_request);
                holder.contentText.setText(showName);
                holder.contentText.setTag(String.valueOf(fromUId));
                holder.infoText.setText(assumeText);
                if (FriendLogic.getInstance().getCachedFriendSync(fromUId) != null) {
                    holder.actionButton.setVisibility(View.INVISIBLE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(R.string.added);
                } else {
                    switch (status) {
                    case 0:
                        holder.statusText.setVisibility(View.INVISIBLE);
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionButton.setText(R.string.add);
                        
                        // Add goes through acceptRequest, the same path as agreeing in case 2.
                        holder.actionButton.setOnClickListener(view -> onAddClick(curMessage, view));
                        break;
                    // 已添加
                    case 1:
                        holder.actionButton.setVisibility(View.INVISIBLE);
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusText.setText(R.string.added);
                        break;
                    // 忽略
                    case 3:
                        holder.actionButton.setVisibility(View.INVISIBLE);
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusText.setText(R.string.ignored);
                        break;
                     // 超时
                    case 4:
                        holder.actionButton.setVisibility(View.INVISIBLE);
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusText.setText(R.string.overtime);
                        break;
                    default:
                        holder.statusText.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                
                break;
            case 6: // 加群请求
                holder.groupContentText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.bodyText.setVisibility(View.VISIBLE);
                holder.postscriptText.setVisibility(View.VISIBLE);
                holder.timeText.setText(dateText);
                
                //显示内容
                if (StringCheckUtils.isNotEmpty(message)) {
                    holder.bodyText.setText(message);
                } else {
                    holder.postscriptText.setVisibility(View.GONE);
                    holder.bodyText.setVisibility(View.GONE);
                }
                
                // Auto-validated joins show only the text, with no button or status.
                if (autoValidate == 1) {
                    holder.actionButton.setVisibility(View.INVISIBLE);
                    holder.statusText.setVisibility(View.INVISIBLE);
                    String groupOtherStr = this.context.getResources().getString(R.string.system_group_other_add_success, showName, groupName);
                    holder.groupContentText.setText(groupOtherStr);
                } else {
                    String groupOther3 = "";
                    if (curMessage.getOpUid() > 0) {
                        // A null account is passed, so the text shows the operator's name, a
                        // cached friend's "name<baiduId>", or "--".
                        String opName = formatName(curMessage.getOpName(), null, curMessage.getOpUid());
                        groupOther3 = this.context.getResources().getString(R.string.system_group_req_add_from_other, opName, showName, groupName);
                    } else {
                        groupOther3 = this.context.getResources().getString(R.string.system_group_req_add, showName, groupName);
                    }
                    holder.groupContentText.setText(groupOther3);
                    // The listener is set for every status, but the button is made visible only
                    // for status 0 below.
                    holder.actionButton.setOnClickListener(view -> onGroupAddClick(curMessage, view));
                    switch (status) {
                    // 接受，显示已同意
                    case 1:
                        holder.actionButton.setVisibility(View.INVISIBLE);
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusText.setText(R.string.agreed);
                        break;
                    // 忽略
                    case 3:
                        holder.actionButton.setVisibility(View.INVISIBLE);
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusText.setText(R.string.ignored);
                        break;
                    // 拒绝
                    case 2:
                        holder.actionButton.setVisibility(View.INVISIBLE);
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusText.setText(R.string.rejected);
                        break;
                    // 超时
                    case 4:
                        holder.actionButton.setVisibility(View.INVISIBLE);
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusText.setText(R.string.overtime);
                        break;
                    case 0:
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionButton.setEnabled(true);
                        holder.actionButton.setText(R.string.agree);
                        holder.statusText.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        holder.statusText.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                break;
            case 7: // 加群回复
                holder.groupContentText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.bodyText.setVisibility(View.GONE);
                holder.postscriptText.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.timeText.setText(dateText);
                // The finisher's name replaces the sender's. Any status other than 1 is shown as a
                // refusal.
                showName = formatName(finisherName, finisher, finisherUid);
                String groupAccept = "";
                if (status == 1) { // 接受
                    // 已加入
                    groupAccept = this.context.getResources().getString(R.string.system_group_add_success, showName);
                } else {
                    // 被拒绝
                    groupAccept = this.context.getResources().getString(R.string.system_group_add_failure, showName);
                }
                holder.groupContentText.setText(groupAccept);
                break;
            case 8:
                // 已退群
                holder.groupContentText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.bodyText.setVisibility(View.GONE);
                holder.postscriptText.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.timeText.setText(dateText); 
                String groupQuitStr = "";
                // A server-provided systemStr takes priority, with its {%HCHAT_NAME%} placeholder
                // replaced by the group name; otherwise the local string is used.
                if(!TextUtils.isEmpty(curMessage.getSystemStr())) {
                    groupQuitStr = curMessage.getSystemStr().replace("{%HCHAT_NAME%}", groupName);
                } else {
                    groupQuitStr = this.context.getResources().getString(R.string.system_group_out, groupName);
                }
                holder.groupContentText.setText(groupQuitStr);
                break;
            case 9:
                holder.groupContentText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.bodyText.setVisibility(View.GONE);
                holder.postscriptText.setVisibility(View.GONE);
                holder.timeText.setText(dateText);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                String becomeAdminText = this.context.getResources().getString(R.string.system_group_msg2, groupName);
                String inviterName = "";
                // When the finisher is the current account, the text says "you" instead of the
                // finisher's name.
                if (finisherUid == AccountManager2.getInstance().getUid()) {
                    inviterName = this.context.getResources().getString(R.string.you);
                } else {
                    inviterName = formatName(finisherName, finisher, finisherUid);
                }
                String inviteText = this.context.getResources().getString(R.string.system_group_msg1, inviterName, becomeAdminText);
                holder.groupContentText.setText(inviteText);
                break;
            case 10:
                holder.groupContentText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.bodyText.setVisibility(View.GONE);
                holder.postscriptText.setVisibility(View.GONE);
                holder.timeText.setText(dateText);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                String msyGroup = this.context.getResources().getString(R.string.system_group_msg4, groupName);
                String accepterName = ""; 
                // The same "you" substitution as case 9, here for the member who accepted.
                if (finisherUid == AccountManager2.getInstance().getUid()) {
                    accepterName = this.context.getResources().getString(R.string.you);
                } else {
                    accepterName = formatName(finisherName, finisher, finisherUid);
                }
                String msgGroupAdmin = this.context.getResources().getString(R.string.system_group_msg3, accepterName, msyGroup);
                holder.groupContentText.setText(msgGroupAdmin);
                break;
            case 11: // 群转让给你
                holder.groupContentText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.bodyText.setVisibility(View.VISIBLE);
                holder.postscriptText.setVisibility(View.VISIBLE);
                holder.timeText.setText(dateText);
                if (StringCheckUtils.isNotEmpty(message)) {
                    holder.bodyText.setText(message);
                } else {
                    holder.postscriptText.setVisibility(View.GONE);
                    holder.bodyText.setVisibility(View.GONE);
                }
                
                // groupAuthorization is declared here, and case 12 reuses it: a switch body is one
                // scope in Java, and case 12 assigns it before reading it.
                String groupAuthorization = this.context.getResources().getString(R.string.system_transfer_to_you, groupName);
                holder.groupContentText.setText(groupAuthorization);
                break;
            case 12: // 群主的转移请求回复
                holder.groupContentText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.bodyText.setVisibility(View.GONE);
                holder.postscriptText.setVisibility(View.GONE);
                holder.timeText.setText(dateText);
                // Both branches format the finisher's name; only the accept or refuse string
                // differs, chosen by status 1 against any other value.
                if (status == 1) {
                    showName = formatName(finisherName, finisher, finisherUid);
                    groupAuthorization = this.context.getResources().getString(R.string.system_accept_transfer_request, showName, groupName);
                } else {
                    showName = formatName(finisherName, finisher, finisherUid);
                    groupAuthorization = this.context.getResources().getString(R.string.system_refuse_transfer_request, showName, groupName);
                }
                holder.groupContentText.setText(groupAuthorization);
                break;
            // Unlike the other group cases, the group name goes in the content view and the
            // disband text in the info view; button and status are GONE, not INVISIBLE.
            case 13:
                holder.contentText.setVisibility(View.VISIBLE);
                holder.infoText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                holder.bodyText.setVisibility(View.GONE);
                holder.postscriptText.setVisibility(View.GONE);
                holder.timeText.setText(dateText);
                holder.contentText.setText(groupName);                
                String  disbandStr = "";
                if (!TextUtils.isEmpty(curMessage.getSystemStr())) {
                    disbandStr = curMessage.getSystemStr().replace("{%HCHAT_NAME%}", groupName);
                } else {
                    disbandStr = this.context.getResources().getString(R.string.system_normal_disband_group, groupName);
                }
                holder.infoText.setText(disbandStr);
                break;
            case 14:
                holder.groupContentText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.bodyText.setVisibility(View.GONE);
                holder.postscriptText.setVisibility(View.GONE);
                holder.timeText.setText(dateText);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                // showName here is still the sender's name from before the switch.
                String transfer = this.context.getResources().getString(R.string.system_group_msg6, showName, groupName);
                holder.groupContentText.setText(transfer);
                // 显示内容
                if (StringCheckUtils.isNotEmpty(message)) {
                    holder.bodyText.setText(message);
                } else {
                    holder.postscriptText.setVisibility(View.GONE);
                    holder.bodyText.setVisibility(View.GONE);
                }
                break;
            case 15:
                holder.timeText.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.bodyText.setVisibility(View.GONE);
                holder.postscriptText.setVisibility(View.GONE);
                holder.timeText.setText(dateText);
                holder.groupContentText.setVisibility(View.VISIBLE);
                String groupSysMsg1 = this.context.getResources().getString(R.string.group_sys_msg1);
                String groupSysMsg2 = this.context.getResources().getString(R.string.group_sys_msg2);
                // Built by joining the text around groupName instead of passing it as a format
                // argument.
                holder.groupContentText.setText(groupSysMsg1 + groupName + groupSysMsg2);
                break;
            case 16://主动退群
                holder.groupContentText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.bodyText.setVisibility(View.GONE);
                holder.postscriptText.setVisibility(View.GONE);
                String groupText = this.context.getResources().getString(R.string.group);
                String quit = this.context.getResources().getString(R.string.system_quit_group);
                String you = this.context.getResources().getString(R.string.you);
                String quiter;
                // When the sender is the current account, the text starts with "you" instead of
                // the sender's name.
                if (fromUId == AccountManager2.getInstance().getUid()) {
                    quiter = you;
                } else {
                    quiter = showName;
                }
                holder.timeText.setText(dateText);
                // quit is used as a format string, with "group" plus the group name inserted, and
                // the quitter's name put in front.
                holder.groupContentText.setText(quiter + String.format(quit, groupText + groupName));
                break;
            case 17: // 邀请他人入群的回复
                holder.groupContentText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.bodyText.setVisibility(View.GONE);
                holder.postscriptText.setVisibility(View.GONE);
                holder.timeText.setText(dateText);
                String finisherOfName = formatName(finisherName, finisher, finisherUid);
                String orgStr;
                // Status 1 gives the agreed wording; any other value gives the rejected wording.
                if (status == 1) {
                    orgStr = this.context.getResources().getString(R.string.agreed2);
                } else {
                    orgStr = this.context.getResources().getString(R.string.rejected2);
                }
                // VerifyBoxLogic joins the operator member list into one string for the message.
                String helpers = VerifyBoxLogic.getInstance().joinMemberNames(curMessage.getOpMembers());
                String acceptInvate = this.context.getResources().getString(R.string.system_invated_other_into_group,
                        finisherOfName, orgStr, helpers, groupName);
                holder.groupContentText.setText(acceptInvate);
                break;
            default:
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setVisibility(View.INVISIBLE);
                break;
            }
            
            // Set on every bind, so a tap on a recycled row opens the detail of the message it
            // shows now.
            holder.bgLayout.setOnClickListener(view -> openDetail(curMessage, view));
            return conview;
        }
        
        /**
         * 同意成为好友
         * @param msg
         */
        public void acceptRequest(SysMessage msg) {
            // When offline, only a toast is shown and nothing is sent; on success the row's state
            // changes later, through MessageHandler.
            if (!NetworkUtil2.isNetworkConnected()) {
                Utils.showErrorToastRes(R.string.chat_net_fail);
                return;
            }
            // Used by both the agree button (case 2) and the add button (case 5).
            SystemMessageLogic.getInstance().handleFriendRequest(msg);
        }

        /**
         * 同意加群请求
         * @param msg
         */
        public void refuseRequest(SysMessage msg) {
            // Used only by the group join button in case 6. After the same network check, it calls
            // SystemMessageLogic.acceptFriendRequest.
            if (!NetworkUtil2.isNetworkConnected()) {
                Utils.showErrorToastRes(R.string.chat_net_fail);
                return;
            }
            SystemMessageLogic.getInstance().acceptFriendRequest(msg);
        }

        private void onAgreeClick(SysMessage message, View v) {
            acceptRequest(message);
        }

        private void onAddClick(SysMessage message, View v) {
            acceptRequest(message);
        }

        private void onGroupAddClick(SysMessage message, View v) {
            refuseRequest(message);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows instead of failing.
            return messages != null ? messages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return messages != null ? messages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable when messageList is cleared or
            // reordered.
            return position;
        }
    }

    /**
     * Holds one row's child views. It is stored as the row's tag at inflate time, so recycled rows
     * skip findViewById.
     */
    public static class ViewHolder2 {
        /* 显示时间 */
        public TextView timeText;

        /* 显示提示文字 */
        public TextView infoText;

        /* 显示名称 */
        public TextView contentText;

        /* 显示状态文字 */
        public TextView statusText;

        /* 显示动作按钮 */
        public Button actionButton;

        /* 显示头像 */
        public SimpleDraweeView avatarView;

        /* 显示消息头 */
        public TextView validateMsgText;

        /* 显示群内容 */
        public TextView groupContentText;

        /* 显示消息体 */
        public TextView bodyText;

        /* 显示附言 */
        public TextView postscriptText;

        /* 背景布局 */
        public LinearLayout bgLayout;
    }

    // 静态Handler类，使用弱引用避免内存泄漏
    public static class MessageHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a destroyed activity alive.
         */
        public final WeakReference<SystemMessage> activityRef;
        
        public MessageHandler(SystemMessage activity) {
            activityRef = new WeakReference<>(activity);
        }
        
        @Override
        public void handleMessage(@NonNull Message msg) {
            SystemMessage activity = activityRef.get();
            // Once the activity has been collected, every message, even a list reply, is dropped.
            if (activity == null) {
                return;
            }
            
            switch (msg.what) {
            // 群信息返回，更新群头像
            case 12338:
                // obj carries the fetched Group and arg1 carries the request id that getView wrote
                // into the avatar tag.
                if (msg.obj != null) {
                    activity.setGroupHead((Group)msg.obj, msg.arg1);
                }
                break;
            // 同意成功
            case 769:
            case 772:
                // Both codes mark the matching message as agreed (status 1) with the current
                // account as finisher. Only the first message with that verId changes, and the
                // list is redrawn even if none matched.
                Bundle acceptBundle = msg.getData();
                if (acceptBundle != null) {
                    long msgId = acceptBundle.getLong("verId");
                    for (SysMessage message : activity.messageList) {
                        if (message.getId() == msgId) {
                            message.setStatus(1);
                            message.setFinisherUid(AccountManager2.getInstance().getUid());
                            break;
                        }
                    }
                }
                activity.systemMsgAdapter.notifyDataSetChanged();
                break;
            // 处理失败
            case 770:
            case 771:
                // Status 5 matches no display case, so the row falls to the default branch and
                // hides its status text; a toast is shown as well.
                Bundle failBundle = msg.getData();
                if (failBundle != null) {
                    long msgId = failBundle.getLong("verId");
                    for (SysMessage message : activity.messageList) {
                        if (message.getId() == msgId) {
                            message.setStatus(5);
                            break;
                        }
                    }
                }
                activity.systemMsgAdapter.notifyDataSetChanged();
                Utils.showErrorToastRes(R.string.system_handle_failed);
                break;
            // 忽略成功
            case 12563:
                // Marks the matching message as ignored (status 3) with the current account as
                // finisher.
                Bundle ignoreBundle = msg.getData();
                if (ignoreBundle != null) {
                    long msgId = ignoreBundle.getLong("verId");
                    for (SysMessage message : activity.messageList) {
                        if (message.getId() == msgId) {
                            message.setStatus(3);
                            message.setFinisherUid(AccountManager2.getInstance().getUid());
                            break;
                        }
                    }
                }
                activity.systemMsgAdapter.notifyDataSetChanged();
                break;
            case 12564:
                // obj must be a String here; any other type throws a ClassCastException in the
                // cast.
                Utils.postToastText((String) msg.obj);
                break;
            // 拒绝成功
            case 12565:
                // Marks the matching message as refused (status 2) with the current account as
                // finisher.
                Bundle refuseBundle = msg.getData();
                if (refuseBundle != null) {
                    long msgId = refuseBundle.getLong("verId");
                    for (SysMessage message : activity.messageList) {
                        if (message.getId() == msgId) {
                            message.setStatus(2);
                            message.setFinisherUid(AccountManager2.getInstance().getUid());
                            break;
                        }
                    }
                }
                activity.systemMsgAdapter.notifyDataSetChanged();
                break;
            // 消息列表返回
            case 12567:
                Bundle bundle;
                bundle = msg.getData();
                if (bundle != null) {
                        int firstVisiblePosition;
                        
                        // Taken before the data changes, so the view can return to the same row
                        // after the list is rebuilt.
                        firstVisiblePosition = activity.systemMsgItems.getFirstVisiblePosition();
                        
                        // The ArrayList copy constructor snapshots VerifyBoxLogic's current
                        // messages, so later changes there do not touch messageList.
                        List<SysMessage>  messages = new ArrayList<>(VerifyBoxLogic.getInstance().getMessages());

                        // A missing key reads as false, so a reply without is_first is appended to
                        // the list rather than replacing it.
                        if (bundle.getBoolean("is_first")) {
                            activity.messageList.clear();
                        }
                        
                        activity.messageList.addAll(messages);                        
                        activity.systemMsgAdapter.notifyDataSetChanged();
                        
                        activity.resetListViewFooter();
                        activity.listViewRefreshAble(bundle.getBoolean("hasMore"));                        
                        // A missing cursor key reads as 0, which would make the next onMore start
                        // again from the beginning.
                        activity.uStartId = bundle.getInt("next_u_start_id");
                        activity.gStartId = bundle.getInt("next_g_start_id");
                        
                        // Posted with no delay so it runs after the pending layout of the new
                        // data, not before it.
                        activity.systemMsgItems.postDelayed(() -> {
                            restoreScrollPosition(activity, firstVisiblePosition);
                        }, 0);
                    }

                break;
            default:
                break;
            }
            
            // 调用super.handleMessage
            super.handleMessage(msg);
        }
        
        // 恢复滚动位置
        public static void restoreScrollPosition(SystemMessage activity, int position) {
            // Puts the saved row at the top with no offset, so a partial scroll within that row is
            // lost. For example, first visible 5 makes row 5 sit flush at the top.
            activity.systemMsgItems.setSelectionFromTop(position, 0);
        }
    }

}
