/*
 * Shows and edits the settings page for one group chat: header, name, id, announcement,
 * introduction, member grid, an operations grid, and switches for pinning, do-not-disturb schemes,
 * following, auto translation, link recognition and a shortcut bar. Startup reads the chat id from
 * the intent, requests fresh group info and schedules a local load. Its loadData step fills group,
 * roles, bulletin and the user's card name, and the matching loadFinish calls initShow to draw
 * everything from those fields. Later changes arrive as numbered messages through GroupInfoHandler
 * into handleMessage, or as event-bus events, and many of them reload the group and rerun that
 * same load-and-draw path. Switch toggles that write storage run on TaskExecutor and post a result
 * message back, so the switch is re-enabled on the handler's thread; SchemeHelper and
 * OperateAdapter call back into the shared group field.
 */
package com.baidu.hi.activities;

import ae.VerificationListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.async.AsyncDataLoader;
import app.cache2.GroupAppLogic;
import app.cache2.GroupCardManager;
import app.db.ConversationDBUtil;
import app.db.GroupMessageDbUtil;
import app.db.TopicMessageDBUtil;
import app.dc.report.LinkRecognitionStore;
import app.feature.MiscToggles;
import app.labelmsg.LabelMsgLogic;
import app.labelmsg.PinBarController;
import app.messaging.VoiceUtils;
import app.zensalio.AppResourceManager;
import app.taskflow.TaskFlowLogic;
import app.taskflow.TaskFlowUtil;

import account2.AccountManager2;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.GroupInfoMemberAdapter;
import com.baidu.hi.adapter.SingleChoiceAdapter2;
import com.baidu.hi.bean.command.VerifyCodeType;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.taskflow.event.AutoTranslateOttoEvent;
import com.baidu.hi.common.taskflow.event.ShortcutCapsuleOttoEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ChatTopInfo;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.file.view.FileListActivity;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.group.otto.AppDetailChangeEvent;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FollowLogic;
import com.baidu.hi.logic.GroupActionManager;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.logic.TopConversationLogic;
import com.baidu.hi.logic.TranslateLogic;
import com.baidu.hi.msgsearch.MsgSearchLinksActivity;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.ChatTabUtil;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.DialogUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ChatWindowReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.widget.Switch;
import com.baidu.hi.widget.textlink.LinkRegLogic;
import com.baidu.hi.widget.textlink.LinkRegTextView;
import com.baidu.hi.widget.textlink.TextLinkReport;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import listener.ItemClickListener2;

import card.CardItem;

import ui.span.StrictLinkTouchListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own LoadCallback for AsyncDataLoader and as the card listener for GroupCardManager,
 * so load steps and card results come back through methods on this same instance rather than
 * through separate callback objects.
 */
public class GroupInfo extends BaseActivity implements VerificationListener, LoadCallback, GroupCardManager.CardLoadListener {

    private static final String TAG = "GroupInfo";
    /**
     * Load type for the main local read: loadData fills the group, role, bulletin and card fields
     * for it, and loadFinish then draws the whole page with initShow.
     */
    private static final int LOAD_GROUP_FROM_LOCAL = 200;
    /**
     * Load type that only rereads the signed-in user's card name; its loadFinish case updates the
     * card text and leaves the rest of the page alone.
     */
    private static final int LOAD_GROUP_MEMBER_CARD_NAME = 201;

    public SimpleDraweeView groupHead;
    /**
     * Static, so every GroupInfo instance shares it and the most recent local load wins. loadData
     * overwrites it on each load; it gates the manager row, the divider style, announcement and
     * name editing, introduction editing, and the head editor.
     */
    public static boolean isManager;
    /**
     * Starts as an empty Group whose id initParam sets. loadData and the 4113 and 16437 handler
     * cases replace it only with a non-null instance, so listeners always read the latest group
     * loaded rather than the one present when they were wired.
     */
    public Group group = new Group();
    public TextView titleTextview;

    public Context context;
    /**
     * Chat id from the chat_intent_chatId intent extra; handler cases compare incoming ids against
     * it so events for other chats are ignored.
     */
    public long gid;
    private Button backButton;
    private Button forwardButton;
    /**
     * Holds the activity weakly; initHandler returns it, and the background tasks in this class
     * post their result codes to it.
     */
    public final GroupInfoHandler groupInfoHandler = new GroupInfoHandler(this);

    private RecyclerView operateList;
    public OperateAdapter operateListAdapter;
    public LinearLayout groupNameLayout;
    public TextView groupName;
    public View nameDivider;

    private TextView tvGroupId;
    private TextView groupAnnTitle;
    //公告
    private ConstraintLayout groupAnnouncementContainer;
    private LinkRegTextView groupAnnouncement;
    private TextView groupIntroductionTitle;
    //简介
    private ConstraintLayout groupIntroductionContainer;
    private View introductionDivider;
    private TextView groupIntroduction;
    //群名片
    private ConstraintLayout groupCardLayout;
    private TextView groupCard;

    //成员
    private ConstraintLayout groupMemberLayout;
    private TextView groupMemberCount;
    private RecyclerView groupMemberRecyclerview;
    private GroupInfoMemberAdapter memberAdapter;
    //成员管理
    private ConstraintLayout groupOpetationLayout;
    //聊天 语音聊天 清空聊天记录
    private LinearLayout groupChatLayout;
    private LinearLayout groupVoipLayout;
    public Dialog mSchemeDialog;
    private LinearLayout convDeleteLayout;
    private LinearLayout groupQuitLayout;
    private LinearLayout shortcutBarRootView;
    private ConstraintLayout chatTabBarRootView;

    //设置 置顶
    public Switch mTopConversationSetting;
    private ConstraintLayout topConversationLayout;
    /**
     * Last known pin state, where 1 checks the switch and anything else unchecks it. It is written
     * by TopStatusTask and the 131091 and 131092 messages, and processSetTop compares the switch
     * against it to skip toggles that change nothing.
     */
    public int mIsTop;
    private SchemeHelper groupSetSchemeHelper;
    private Switch followSwitch;
    public ImageView groupQrIcon;
    private Button groupJoinButton;
    private ConstraintLayout autoTranslateLayout;
    private Switch autoTranslateSwitch;
    private ConstraintLayout autoLinkRecglayout;
    private Switch autoLinkRecgSwitch;
    private Switch shortcutBarSwitch;
    public BitmapDrawable groupNameDrawable;
    private ImageSpan nameCorpSpan;
    public BitmapDrawable nameEditDrawable;
    private ImageSpan nameEditSpan;
    private ConstraintLayout groupManagerLayout;
    /**
     * Static like isManager: the signed-in user's remark within the group. loadData and the
     * card-name load write it; initShow and the card editor read it.
     */
    public static String myCardName;
    /**
     * Set to this in initShow and passed to the verification dialog in the 18 case, so the typed
     * code comes back through onVerification.
     */
    private VerificationListener listener;
    /**
     * Value of the is_from intent extra. It is passed as the share log source, and it decides
     * whether a quit-success message closes the page for any group or only for this one.
     */
    private String isFrom;
    public ImageView groupNewIcon;
    /**
     * Linkified announcement built in loadData from group.description. It is null when the
     * description is blank, which makes initBulletin pick the compact placeholder layout.
     */
    private SpannableStringBuilder bulletin;
    private final Handler shareSuccessHandler = new ShareHandler(this);

    /**
     * Flips to true on the first local load, so pin data is dispatched once per activity even
     * though LOAD_GROUP_FROM_LOCAL runs again on every refresh.
     */
    public final AtomicBoolean getPinFlag = new AtomicBoolean(false);
    public final PinBarController pinMsgPresenter = new PinBarController();
    /**
     * Copied from group.joinType inside showGroupName; a positive value puts the corporate icon
     * after the name.
     */
    public int corpId;
    private boolean isOwner;

    /**
     * Lays out the announcement in one of two shapes. With text, the body spans the container
     * below the title with 12dp side margins and is left-aligned, and the title loses its bottom
     * constraint so the body sets the height. Without text, the body sits on the title's own row
     * between the title and the arrow icon, end-aligned, showing the none-set string, and the
     * title is pinned to the container bottom with a 12dp margin.
     */
    @SuppressLint("RtlHardcoded")
    private void initBulletin() {
        if (bulletin != null && StringCheckUtils.isNotBlank(bulletin.toString())) {
            ConstraintLayout.LayoutParams mLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.leftToLeft = groupAnnouncementContainer.getId();
            mLayoutParams.rightToRight = groupAnnouncementContainer.getId();
            mLayoutParams.bottomToBottom = groupAnnouncementContainer.getId();
            mLayoutParams.topToBottom = R.id.group_announcement_title;
            mLayoutParams.setMargins(Utils.dpToPx(12), Utils.dpToPx(8), Utils.dpToPx(12), Utils.dpToPx(10));
            groupAnnouncement.setLayoutParams(mLayoutParams);
            groupAnnouncement.setGravity(Gravity.LEFT);
            ConstraintLayout.LayoutParams mLayoutParams1 = (ConstraintLayout.LayoutParams) groupAnnTitle.getLayoutParams();
            mLayoutParams1.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            mLayoutParams1.bottomMargin = 0;
            groupAnnTitle.setLayoutParams(mLayoutParams1);
            groupAnnouncement.setTextAndReg(bulletin);
        } else {
            ConstraintLayout.LayoutParams mLayoutParams = new ConstraintLayout.LayoutParams(0,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.rightToLeft = R.id.ic_group_announcement;
            mLayoutParams.leftToRight = R.id.group_announcement_title;
            mLayoutParams.topToTop = R.id.group_announcement_title;
            mLayoutParams.bottomToBottom = R.id.group_announcement_title;
            mLayoutParams.leftMargin = Utils.dpToPx(8);
            mLayoutParams.rightMargin = Utils.dpToPx(5);
            groupAnnouncement.setLayoutParams(mLayoutParams);
            groupAnnouncement.setGravity(Gravity.END);
            ConstraintLayout.LayoutParams mLayoutParams1 = (ConstraintLayout.LayoutParams) groupAnnTitle.getLayoutParams();
            mLayoutParams1.bottomToBottom = groupAnnouncementContainer.getId();
            mLayoutParams1.bottomMargin = Utils.dpToPx(12);
            groupAnnTitle.setLayoutParams(mLayoutParams1);
            groupAnnouncement.setText(R.string.none_setting);
        }
    }

    /**
     * Shows the alias when it is positive, otherwise the real id for type-2 groups with a positive
     * id, otherwise a masked placeholder. The row is always made visible here. For example,
     * aliasId 0, type 2 and id 1234 show 1234 through the group_id format string, while aliasId 0
     * and type 1 show the mask.
     */
    private void initGroupId() {
        tvGroupId.setVisibility(View.VISIBLE);
        if (group.aliasId > 0) {
            tvGroupId.setText(getString(R.string.group_id, group.aliasId));
        } else if (group.type == 2 && group.id > 0) {
            tvGroupId.setText(getString(R.string.group_id, group.id));
        } else {
            tvGroupId.setText("*******");
        }
    }

    /**
     * Uses the same two layouts as initBulletin, driven by group.ownerName. A non-blank value is
     * shown full width under the title with 8dp and 10dp vertical margins; otherwise the none-set
     * string sits on the title row. The compact branch pins the title to the container bottom
     * without adding a bottom margin.
     */
    @SuppressLint("RtlHardcoded")
    private void initIntroduction() {
        if (StringCheckUtils.isNonBlankString(group.ownerName)) {
            groupIntroduction.setText(group.ownerName);
            ConstraintLayout.LayoutParams mLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.leftToLeft = groupIntroductionContainer.getId();
            mLayoutParams.rightToRight = groupIntroductionContainer.getId();
            mLayoutParams.topToBottom = groupIntroductionTitle.getId();
            mLayoutParams.setMargins(0, Utils.dpToPx(8), 0, Utils.dpToPx(10));
            groupIntroduction.setLayoutParams(mLayoutParams);
            groupIntroduction.setGravity(Gravity.LEFT);
            ConstraintLayout.LayoutParams mLayoutParams1 = (ConstraintLayout.LayoutParams) groupIntroductionTitle.getLayoutParams();
            mLayoutParams1.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            mLayoutParams1.bottomMargin = 0;
            groupIntroductionTitle.setLayoutParams(mLayoutParams1);
        } else {
            ConstraintLayout.LayoutParams mLayoutParams = new ConstraintLayout.LayoutParams(0,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.rightToLeft = R.id.ic_group_introduction;
            mLayoutParams.leftToRight = groupIntroductionTitle.getId();
            mLayoutParams.topToTop = groupIntroductionTitle.getId();
            mLayoutParams.bottomToBottom = groupIntroductionTitle.getId();
            mLayoutParams.leftMargin = Utils.dpToPx(8);
            mLayoutParams.rightMargin = Utils.dpToPx(5);
            groupIntroduction.setLayoutParams(mLayoutParams);
            groupIntroduction.setGravity(Gravity.END);
            ConstraintLayout.LayoutParams mLayoutParams1 = (ConstraintLayout.LayoutParams) groupIntroductionTitle.getLayoutParams();
            mLayoutParams1.bottomToBottom = groupIntroductionContainer.getId();
            groupIntroductionTitle.setLayoutParams(mLayoutParams1);
            groupIntroduction.setText(R.string.none_setting);
        }
    }

    //成员
    private void initMemberData() {
        //成员人数
        groupMemberCount.setText(String.valueOf(group.memberCount));
        // Builds the member grid on the first call and refreshes it on later ones.
        initMemberAdapter();
    }

    //管理操作
    @SuppressLint("NotifyDataSetChanged")
    private void initOperateLayout() {
        // Each operation is a two-element list: drawable id at index 0 and string id at index 1.
        // The click handler switches on the string id, so the string id is the operation's
        // identity, and the order of add calls is the order shown in the grid.
        List<List<Integer>> operateItems = new ArrayList<>();
        List<Integer> searchOperate = new ArrayList<>();
        searchOperate.add(R.drawable.group_operate_search);
        searchOperate.add(R.string.group_info_operate_search);
        operateItems.add(searchOperate);

        List<Integer> fileOperate = new ArrayList<>();
        fileOperate.add(R.drawable.group_operate_file);
        fileOperate.add(R.string.group_info_operate_file);
        operateItems.add(fileOperate);

        List<Integer> picOperate = new ArrayList<>();
        picOperate.add(R.drawable.group_operate_pics);
        picOperate.add(R.string.group_info_operate_pics);
        operateItems.add(picOperate);

        List<Integer> linkOperate = new ArrayList<>();
        linkOperate.add(R.drawable.group_operate_links);
        linkOperate.add(R.string.group_info_operate_links);
        operateItems.add(linkOperate);

        // The topics entry appears only for corp managers in corp-bound groups (joinType above 0)
        // whose group app has a non-empty frame URL. The apps entry below needs only the first two
        // conditions.
        if (CorpLogic.getInstance().isCorpManager() && group.joinType > 0) {
            GroupApp groupApp = GroupAppLogic.getInstance().getGroupApp(gid, Constant.GROUP_APP_TYPE);
            if (groupApp != null && groupApp.getGroup_frame_url() != null && groupApp.getGroup_frame_url().length() > 0) {
                List<Integer> topicOperate = new ArrayList<>();
                topicOperate.add(R.drawable.group_operate_topics);
                topicOperate.add(R.string.group_info_operate_topics);
                operateItems.add(topicOperate);
            }
        }

        if (CorpLogic.getInstance().isCorpManager() && group.joinType > 0) {
            List<Integer> appOperate = new ArrayList<>();
            appOperate.add(R.drawable.group_operate_apps);
            appOperate.add(R.string.group_info_operate_apps);
            operateItems.add(appOperate);
        }

        if (LabelMsgLogic.getInstance().isPinEnabled()) {
            List<Integer> pinOperate = new ArrayList<>();
            pinOperate.add(R.drawable.group_operate_pin);
            pinOperate.add(R.string.group_info_operate_pin);
            operateItems.add(pinOperate);
        }

        // The task flow entry depends on whether a task can be created for this id and type.
        if ((TaskFlowLogic.getInstance().canCreateTask(group.id, group.type))) {
            List<Integer> shortcut = new ArrayList<>();
            shortcut.add(R.drawable.ic_group_info_task_flow);
            shortcut.add(R.string.task_flow);
            operateItems.add(shortcut);
        }
        // Four entries are always added, so the grid gets four or five columns: 4 items give 4
        // columns, 5 items give 5, and 6 to 8 items wrap into rows of 4.
        int spanCount = operateItems.size() <= 5 ? operateItems.size() : 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        operateList.setLayoutManager(gridLayoutManager);
        // The adapter is created once. Later calls replace its list contents through setData, so
        // the click handler built here keeps working and always reads the current group and gid
        // fields.
        if (operateListAdapter == null) {
            operateListAdapter = new OperateAdapter(context, operateItems, new ItemClickListener2<List<Integer>>() {
                @SuppressLint("NonConstantResourceId")
                @Override
                public void onItemClick(int position, View itemView, List<Integer> data) {
                    // Index 1 holds the string id that selects the operation below.
                    int type = data.get(1);

                    switch (type) {
                        case R.string.group_info_operate_search:
                            /*聊天内搜索*/
                            Map<String, String> msgSearchExtra = new HashMap<>();
                            msgSearchExtra.put("chat_intent_chatId", String.valueOf(gid));
                            msgSearchExtra.put("chat_intent_type", String.valueOf(group.type));
                            IntentUtil.startActivityWithExtraMap(GroupInfo.this, ChatSearchActivity.class, msgSearchExtra);
                            break;
                        case R.string.group_info_operate_file:
                            /*文件*/
                            Intent intent = new Intent(GroupInfo.this, FileListActivity.class);
                            intent.putExtra("target_type", group.type);
                            intent.putExtra("gid", gid);
                            startActivity(intent);
                            break;
                        case R.string.group_info_operate_pics:
                            /*图片*/
                            TaskExecutor.getInstance().execute(() -> {
                                openPictureWall();
                            });
                            break;
                        case R.string.group_info_operate_links:
                            /*链接*/
                            IntentUtil.startActivityWithLongAndInt(GroupInfo.this, MsgSearchLinksActivity.class,
                                    "chat_intent_chatId", gid,
                                    "chat_intent_type", group.type);
                            break;
                        case R.string.group_info_operate_apps:
                            /*群组应用*/
                            Intent mIntent = new Intent(GroupInfo.this, GroupAppListActivity.class);
                            mIntent.putExtra("chat_intent_chatId", gid);
                            startActivity(mIntent);
                            break;
                        case R.string.group_info_operate_topics:
                            /*聊天组件*/
                            ChatApps.ChatAppItem appItem = GroupAppLogic.getInstance().getChatAppItemOfGroup(gid, Constant.GROUP_APP_TYPE);
                            // Access is checked again at click time: the app must be validated and
                            // the user must still be a corp manager, otherwise a notice toast is
                            // shown.
                            if (appItem != null && (appItem.isValidatedApp()) && CorpLogic.getInstance().isCorpManager()) {
                                LogUtil.d(TAG, "start group app, gid is " + gid);
                                GroupApp groupApp = GroupAppLogic.getInstance().getGroupApp(gid, Constant.GROUP_APP_TYPE);
                                GroupAppLogic.getInstance().openGroupAppPage(context, gid, groupApp, null);
                            } else {
                                Toast.makeText(context, R.string.group_app_notify, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.string.group_info_operate_pin:
                            /*消息置顶*/
                            SoBigDataReport.reportLocalSourceType(2, 2,
                                    itemView.findViewById(R.id.iv_unread_dot).getVisibility() != View.VISIBLE ? 2 : 1);
                            pinMsgPresenter.openPinMessagesAsync(GroupInfo.this, gid, group.type);
                            break;
                        case R.string.task_flow:
                            TaskFlowUtil.startTaskFlowPanel(GroupInfo.this,
                                    TaskFlowUtil.buildBoardUrl(gid, group.type, 2));
                            SoBigDataReport.builder("10010.3.8").addParam("source", 2).report();
                            break;
                    }
                }

                // Type-2 chats read the newest group messages and other types read topic system
                // messages. When any come back, the first one's key is passed as the starting
                // picture; with none, the wall opens without it.
                private void openPictureWall() {
                    List<MessageChat> messages;
                    if (group.type == 2) {
                        messages = GroupMessageDbUtil.getInstance().findNewest(gid, 2);
                    } else {
                        messages = TopicMessageDBUtil.getInstance().findSystemMessages(gid);
                    }
                    Intent i = new Intent(GroupInfo.this, PictureWallActivity.class);
                    i.putExtra("chat_id", gid);
                    if (messages != null && !messages.isEmpty()) {
                        i.putExtra("CURRENT_PICTURE_ITEM", messages.get(0).getMsgKeyOne());
                    }
                    i.putExtra("chat_type", group.type);
                    startActivity(i);
                }

                @Override
                public void onItemLongClick(int position, View itemView, List<Integer> data) {

                }
            });
        } else {
            operateListAdapter.setData(operateItems);
        }
        // setAdapter is called on every rebuild, followed by a full refresh so icons, labels and
        // unread badges are drawn again.
        operateList.setAdapter(operateListAdapter);
        operateListAdapter.notifyDataSetChanged();
    }

    @Override
    public Handler initHandler() {
        return groupInfoHandler;
    }

    /**
     * The three load hooks below only forward to DataLoaderBridge with this activity.
     */
    @Override
    public Object loadDataCompat_2(int type, Object[] objects) {
        return DataLoaderBridge.loadCompat(this, type, objects);
    }

    @Override
    public Void loadDataCompat(int type, Object... paras) {
        return DataLoaderBridge.loadDataCompat(this, type, paras);
    }

    @Override
    public void loadFinish(int type, Object result) {
        DataLoaderBridge.loadFinish(this, type, result);
    }

    /**
     * Schedules the local load that ends in initShow. When imServerCmd is true, as in the server
     * refresh cases of handleMessage, it also fetches group apps for corp-bound groups once the
     * app login status is OK. That check uses group as it stands before the scheduled load has
     * run.
     */
    private void initParamT(Context context, boolean imServerCmd) {
        AsyncDataLoader.getInstance().loadWithoutArgs(this, LOAD_GROUP_FROM_LOCAL, this);
        if (imServerCmd && group != null && group.joinType > 0) {
            if (HiApplication.isAppStatusXPLoginOk()) {
                GroupAppLogic.getInstance().fetchGroupAppsFromServer(group.id, false);
            }
        }
    }

    /**
     * Card results may arrive off the UI thread, so the grid refresh and card text update are
     * posted with runOnUiThread. A null or empty list changes nothing.
     */
    @Override
    public void onSuccess(List<CardItem> list) {
        if (list != null && !list.isEmpty()) {
            runOnUiThread(() -> {
                initMemberAdapter();
                refreshGroupCard(list);
            });
        }
    }

    /**
     * Shows the display name of the first card that belongs to the signed-in user and has a
     * non-blank name, and makes the card row visible. Other members' cards are skipped, and when
     * none match the card text keeps its current value.
     */
    public void refreshGroupCard(List<CardItem> list) {
        for (CardItem item : list) {
            if (item.friendId == AccountManager2.getInstance().getUserIdValue() && StringCheckUtils.isNotBlank(item.displayName)) {
                groupCardLayout.setVisibility(View.VISIBLE);
                groupCard.setText(item.displayName);
                break;
            }
        }
    }

    /**
     * Draws the whole page from group and the fields loadData filled. When allowChat is 0 the page
     * becomes a read-only preview: most rows are hidden, the join button shows, the head and name
     * stop being clickable, and only name, head, id and introduction are drawn before returning.
     * Otherwise every row is shown and the full setup below follows. Both branches set visibility
     * explicitly, so a reload after the group changes state flips rows back.
     */
    private void initShow() {
        if (group == null) {
            return;
        }
        if (group.allowChat == 0) {
            groupOpetationLayout.setVisibility(View.GONE);
            groupMemberLayout.setVisibility(View.GONE);
            groupManagerLayout.setVisibility(View.GONE);
            chatTabBarRootView.setVisibility(View.GONE);
            groupCardLayout.setVisibility(View.GONE);
            topConversationLayout.setVisibility(View.GONE);
            findViewById(R.id.group_set_no_disturb).setVisibility(View.GONE);
            findViewById(R.id.group_scheme_layout).setVisibility(View.GONE);
            findViewById(R.id.view_follow_group_setting_container).setVisibility(View.GONE);
            groupAnnouncementContainer.setVisibility(View.GONE);
            groupIntroductionContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.ic_group_introduction).setVisibility(View.GONE);
            convDeleteLayout.setVisibility(View.GONE);
            groupQuitLayout.setVisibility(View.GONE);
            groupJoinButton.setVisibility(View.VISIBLE);
            autoTranslateLayout.setVisibility(View.GONE);
            autoLinkRecglayout.setVisibility(View.GONE);
            forwardButton.setVisibility(View.GONE);
            findViewById(R.id.bottom_action_container).setVisibility(View.INVISIBLE);
            groupHead.setClickable(false);
            showGroupName();
            groupNameLayout.setClickable(false);
            setHeaderImage(group.id, group.head, group.getDisplayName(), groupHead);
            groupQrIcon.setVisibility(View.GONE);
            // In the preview the id row is hidden when there is neither an alias nor a type-2 id,
            // instead of showing the mask that initGroupId uses.
            if (group.aliasId > 0) {
                tvGroupId.setVisibility(View.VISIBLE);
                tvGroupId.setText(getString(R.string.group_id, group.aliasId));
            } else {
                if (group.type == 2 && group.id > 0) {
                    tvGroupId.setVisibility(View.VISIBLE);
                    tvGroupId.setText(getString(R.string.group_id, group.id));
                } else {
                    tvGroupId.setVisibility(View.GONE);
                }
            }
            groupIntroductionContainer.setClickable(false);
            introductionDivider.setBackgroundColor(
                    getResources().getColor(R.color.L_10, null));
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // In the preview the introduction divider becomes a 10dp band.
            mLayoutParams.height = Utils.dpToPx(10);
            introductionDivider.setLayoutParams(mLayoutParams);
            initIntroduction();
            return;
        } else {
            groupNameLayout.setClickable(true);
            groupHead.setClickable(true);
            groupQrIcon.setVisibility(View.VISIBLE);
            findViewById(R.id.ic_group_introduction).setVisibility(View.VISIBLE);
            groupIntroductionContainer.setClickable(true);
            groupAnnouncementContainer.setClickable(true);
            groupOpetationLayout.setVisibility(View.VISIBLE);
            groupMemberLayout.setVisibility(View.VISIBLE);
            groupManagerLayout.setVisibility(View.VISIBLE);
            chatTabBarRootView.setVisibility(View.VISIBLE);
            groupCardLayout.setVisibility(View.VISIBLE);
            topConversationLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.group_set_no_disturb).setVisibility(View.VISIBLE);
            findViewById(R.id.group_scheme_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.view_follow_group_setting_container).setVisibility(View.VISIBLE);
            groupIntroductionContainer.setVisibility(View.VISIBLE);
            convDeleteLayout.setVisibility(View.VISIBLE);
            groupQuitLayout.setVisibility(View.VISIBLE);
            groupJoinButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.VISIBLE);
            // The shortcut bar row is shown only when task flow is available for this chat.
            shortcutBarRootView.setVisibility(TaskFlowUtil.isTaskFlowAvailable(group.id, group.type) ? View.VISIBLE : View.GONE);
            findViewById(R.id.bottom_action_container).setVisibility(View.VISIBLE);
        }

        showGroupName();
        titleTextview.setText(group.getDisplayName());
        initGroupId();

        // Managers see the manager row, and the introduction divider shrinks to a 1px line inset
        // by 13dp on each side; other members get a 10dp band and no manager row.
        if (isManager) {
            groupManagerLayout.setVisibility(View.VISIBLE);
            introductionDivider.setBackgroundColor(
                    getResources().getColor(R.color.L_10, null));
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            mLayoutParams.height = 1; // 1px
            mLayoutParams.leftMargin = Utils.dpToPx(13);
            mLayoutParams.rightMargin = Utils.dpToPx(13);
            introductionDivider.setLayoutParams(mLayoutParams);
        } else {
            groupManagerLayout.setVisibility(View.GONE);
            introductionDivider.setBackgroundColor(
                    getResources().getColor(R.color.L_10, null));
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            mLayoutParams.height = Utils.dpToPx(10);
            introductionDivider.setLayoutParams(mLayoutParams);
        }
        initBulletin();
        initIntroduction();
        //群名片
        if (StringCheckUtils.isNonBlankString(myCardName)) {
            groupCard.setText(myCardName);
        } else {
            groupCard.setText(getString(R.string.none_setting));
        }
        listener = this;
        setHeaderImage(group.id, group.head, group.getDisplayName(), groupHead);
        setScheme(group.scheme);
        //群成员
        initMemberData();
        //群操作
        initOperateLayout();

        // Follow is on unless the group is in the unfollow cache. Translate and shortcut bar come
        // from the cached conversation and keep their current state when none is found. Link
        // recognition is on unless a closed state is stored for this chat.
        followSwitch.setCheckedFast(FollowLogic.getInstance().isNotInUnfollowCache(group.id));
        Conversation conversation  = ConversationCache.getInstance().getConversation(gid, group.type, true);
        if (conversation != null) {
            autoTranslateSwitch.setCheckedFast(TranslateLogic.isTranslateEnabled(conversation.getListIndex()));
            shortcutBarSwitch.setCheckedFast(conversation.isNormalMode());
        }
        autoLinkRecgSwitch.setCheckedFast(!LinkRecognitionStore.isClosedLinkState(gid, group.type));

        // The feature toggles decide last whether the translate and link rows are shown, whatever
        // the earlier branches set.
        if (!MiscToggles.isTranslationEnabled()) {
            autoTranslateLayout.setVisibility(View.GONE);
        } else {
            autoTranslateLayout.setVisibility(View.VISIBLE);
        }

        if (!MiscToggles.isRecognizeUrlSwitchEnabled()) {
            autoLinkRecglayout.setVisibility(View.GONE);
        } else {
            autoLinkRecglayout.setVisibility(View.VISIBLE);
        }
    }

    // 滚动到群名称被标题栏遮住时切换标题栏样式
    private void processScrollChange() {
        int[] location = new int[2];
        groupNameLayout.getLocationOnScreen(location);
        // Compares the name row's screen Y with the title's top plus the h_7 dimension. At or
        // above that line the page switches to the compact bar: title text, divider, solid
        // background, light-style buttons, and the large head and name hidden. Below it the
        // transparent header returns. It runs on every scroll change, so each branch sets the full
        // state.
        if (location[1] <= titleTextview.getTop() + getResources().getDimension(R.dimen.h_7)) {
            titleTextview.setVisibility(View.VISIBLE);
            nameDivider.setVisibility(View.VISIBLE);
            findViewById(R.id.navibar_layout)
                    .setBackgroundColor(getResources().getColor(R.color.actionbar_background, null));
            groupHead.setVisibility(View.INVISIBLE);
            groupNameLayout.setVisibility(View.INVISIBLE);
            setCustomizeColor(R.color.actionbar_background, R.bool.statubar_is_light);
            setStatusBarColor();
            forwardButton.setBackgroundResource(R.drawable.back_share_btn_selector);
            backButton.setBackgroundResource(R.drawable.back_btn_selector);
        } else {
            titleTextview.setVisibility(View.GONE);
            nameDivider.setVisibility(View.GONE);
            findViewById(R.id.navibar_layout).setBackgroundColor(getResources().getColor(R.color.s_34, null));
            groupHead.setVisibility(View.VISIBLE);
            groupNameLayout.setVisibility(View.VISIBLE);
            setCustomizeColor(R.color.L_12, true);
            setStatusBarColor();
            forwardButton.setBackgroundResource(R.drawable.share_black_btn_selector);
            backButton.setBackgroundResource(R.drawable.back_black_btn_selector);
        }
    }

    /**
     * Checked sends a list request and unchecked sends an unfollow request, both with a list type
     * chosen by group type (2 maps to the group list, any other to the topic list), then reports
     * status 1 or 0. The switch is later resynced from the cache by the 10497 and 10498 messages.
     */
    private void processSetFollow(boolean isChecked) {
        if (isChecked) {
            FollowLogic.getInstance().sendListRequest(group.type == 2
                    ? Command.ListType.UN_FOLLOW_GROUP : Command.ListType.UN_FOLLOW_TOPIC, group.id);
            ChatWindowReport.reportSetStatus(4, 1);
        } else {
            FollowLogic.getInstance().sendUnfollowRequest(group.type == 2
                    ? Command.ListType.UN_FOLLOW_GROUP : Command.ListType.UN_FOLLOW_TOPIC, group.id);
            ChatWindowReport.reportSetStatus(4, 0);
        }
    }

    /**
     * Two entry points share this method. A tap on the scheme row (isNoDisturb true) closes any
     * earlier dialog and opens a single-choice dialog, and sends nothing itself; it does nothing
     * when the group id or the current scheme is 0. A switch flip (isNoDisturb false) sends scheme
     * 2 when turned on and 1 when turned off, passing the old scheme along.
     */
    private void processSetScheme(boolean isNoDisturb, boolean isOpen) {
        if (isNoDisturb) {
            if (mSchemeDialog != null) {
                mSchemeDialog.dismiss();
            }
            if (group.id == 0 || group.scheme == 0) {
                return;
            }
            // 当前提醒方式在选择列表中的位置
            int checkedIndex;
            // Maps the stored scheme to a dialog row: 2 and 4 select row 0, 5 selects row 1, 3
            // selects row 2, and any other value leaves no row selected (-1).
            switch (group.scheme) {
                case 2:
                case 4:
                    checkedIndex = 0;
                    break;
                case 5:
                    checkedIndex = 1;
                    break;
                case 3:
                    checkedIndex = 2;
                    break;
                default:
                    checkedIndex = -1;
                    break;
            }
            mSchemeDialog = DialogLogic.getInstance().showListDialog(this,
                    getString(R.string.msg_scheme_setting_title_general),
                    new SingleChoiceAdapter2(this, R.array.group_scheme_strs2, checkedIndex),
                    (parent, view, position, id) -> onSchemeItemSelected(position), null);
            return;
        }
        int newScheme;
        if (isOpen) {
            ChatWindowReport.reportSchemeSetting(group.id, 5, 2);
            newScheme = 2;
        } else {
            ChatWindowReport.reportSchemeSetting(group.id, 5, 1);
            newScheme = 1;
        }
        GroupLogic.getInstance().setGroupScheme(group.id, group.type, newScheme, group.scheme);
    }

    /**
     * Maps a dialog row back to a scheme: row 0 to 4, row 1 to 5, row 2 to 3, anything else to 1.
     * The request is sent only when the value differs, so with 2 stored, picking row 0 still sends
     * 4. It reads mSchemeDialog, which processSetScheme assigns when it opens the dialog.
     */
    private void onSchemeItemSelected(int position) {
        int newScheme;
        switch (position) {
            case 0:
                ChatWindowReport.reportSchemeSetting(group.id, 5, 2);
                newScheme = 4;
                break;
            case 1:
                ChatWindowReport.reportSchemeSetting(group.id, 5, 4);
                newScheme = 5;
                break;
            case 2:
                ChatWindowReport.reportSchemeSetting(group.id, 5, 3);
                newScheme = 3;
                break;
            default:
                newScheme = 1;
                break;
        }
        if (group.scheme != newScheme) {
            GroupLogic.getInstance().setGroupScheme(group.id, group.type, newScheme, group.scheme);
        }
        if (mSchemeDialog.isShowing()) {
            mSchemeDialog.dismiss();
        }
    }

    private void processSetTop(boolean isChecked) {
        // Returns early when the switch already matches mIsTop, so reapplying the same state sends
        // nothing.
        if (isChecked && mIsTop == 1 || !isChecked && mIsTop == 0) {
            return;
        }
        // The request is built from mIsTop as currently stored and handed to TopConversationLogic
        // with clicks disabled around the call. mIsTop itself changes only when the 131091 or
        // 131092 message or TopStatusTask reports a state.
        mTopConversationSetting.disableClick();
        ChatTopInfo topInfo = new ChatTopInfo(gid, group.type);
        topInfo.setIsTop(mIsTop);
        TopConversationLogic.getInstance().setTopInfoWithCheck(topInfo);
        mTopConversationSetting.enableClick();
    }

    /**
     * Disables the switch, writes the setting on TaskExecutor, then posts message 2097231 carrying
     * the requested state. handleMessage re-enables the switch, posts an event-bus notice and
     * shows a toast; without that message the switch would stay disabled.
     */
    private void processAutoTranslate(boolean isChecked) {
        autoTranslateSwitch.disableClick();
        TaskExecutor.getInstance().submit(() -> {
            TranslateLogic.setConversationTranslate(gid, group.type, isChecked);
            Message message = Message.obtain();
            message.obj = isChecked;
            message.what = 2097231;
            groupInfoHandler.sendMessage(message);
        });
    }

    /**
     * Stores the switch state on TaskExecutor with no result message, so the switch stays
     * clickable and nothing else on the page reacts.
     */
    private void processAutoLinkRecg(boolean isChecked) {
        TaskExecutor.getInstance().submit(() -> {
            LinkRecognitionStore.setClosedLinkState(gid, group.type, isChecked);
        });
    }

    /**
     * Follows the auto-translate pattern: 1 is stored for on and 0 for off, message 2097253
     * re-enables the switch and posts a shortcut event, and the report sends type 1 for on and 2
     * for off.
     */
    private void processShortcutBars(boolean isChecked) {
        shortcutBarSwitch.disableClick();
        TaskExecutor.getInstance().submit(() -> {
            TaskFlowUtil.setShortcutBarSwitch(gid, group.type, isChecked ? 1 : 0);
            Message message = Message.obtain();
            message.obj = isChecked;
            message.what = 2097253;
            groupInfoHandler.sendMessage(message);
            SoBigDataReport.builder("10010.5.4").addParam("source", 1).addParam("type", isChecked ? 1 : 2).report();
        });
    }

    /**
     * Applies group.scheme to the scheme row and hides the pin row when the argument is 5. Every
     * caller in this class passes group.scheme, so both checks see the same value.
     */
    private void setScheme(int scheme) {
        groupSetSchemeHelper.applyScheme(group.scheme);
        if (scheme == 5) {
            topConversationLayout.setVisibility(View.GONE);
        } else {
            topConversationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds views and sets up the announcement link view; it reads no group data, so it works
     * before any load finishes. The link-recognition row is hidden here too, and initShow applies
     * the same toggle again after loading.
     */
    @Override
    public void initView(Context context) {
        backButton = (Button) findViewById(R.id.back_btn);
        titleTextview = (TextView)findViewById(R.id.title_text);
        forwardButton = (Button) findViewById(R.id.forward_btn);
        groupNameLayout = (LinearLayout) findViewById(R.id.group_name_layout);
        groupName = (TextView) findViewById(R.id.group_name);
        nameDivider = findViewById(R.id.title_divider);
        tvGroupId = findViewById(R.id.group_id);
        groupQrIcon = findViewById(R.id.group_qr_icon);
        groupAnnouncementContainer = findViewById(R.id.group_announcement_container);
        groupAnnouncement = findViewById(R.id.group_announcement);
        groupAnnouncement.setType(2);
        groupAnnouncement.setHighlightLinkBeforeReg(true);
        groupAnnTitle = findViewById(R.id.group_announcement_title);
        groupIntroductionTitle = findViewById(R.id.group_introduction_title);
        groupIntroduction = findViewById(R.id.group_introduction);
        groupIntroductionContainer = findViewById(R.id.group_introduction_container);
        introductionDivider = findViewById(R.id.introduction_divider);
        groupCardLayout = findViewById(R.id.group_card_container);
        groupCard = findViewById(R.id.group_card_value);
        groupHead = (SimpleDraweeView)findViewById(R.id.group_head);
        groupNewIcon = (ImageView) findViewById(R.id.group_text_head_new_icon);
        topConversationLayout = findViewById(R.id.top_conversation_layout);
        groupMemberLayout = findViewById(R.id.group_member_layout);
        groupMemberCount = findViewById(R.id.group_member_num);
        groupMemberRecyclerview = findViewById(R.id.group_member_recyclerview);
        operateList = findViewById(R.id.grop_manage_operate_list);
        groupOpetationLayout = findViewById(R.id.group_operation_container);
        groupChatLayout = findViewById(R.id.group_chat_layout);
        groupVoipLayout = findViewById(R.id.group_voip_layout);
        convDeleteLayout = findViewById(R.id.group_conv_delete);
        groupQuitLayout = findViewById(R.id.group_quit);
        mTopConversationSetting = (Switch) findViewById(R.id.top_conversation_switch);
        // SchemeHelper attaches its own listeners to the scheme views, so it is built here with
        // the other view lookups and before initListener sets its callback.
        groupSetSchemeHelper = new SchemeHelper(this, R.id.group_info_container);
        followSwitch = findViewById(R.id.follow_group_setting_switch);
        autoTranslateLayout = findViewById(R.id.auto_translate_setting_container);
        autoTranslateSwitch = findViewById(R.id.auto_translate_setting_switch);
        autoLinkRecglayout = findViewById(R.id.auto_link_recg_setting_container);
        autoLinkRecgSwitch = findViewById(R.id.auto_link_recg_setting_switch);
        shortcutBarSwitch = findViewById(R.id.group_shortcut_bar_switch);
        shortcutBarRootView = findViewById(R.id.group_shortcut_bar_layout);
        chatTabBarRootView = findViewById(R.id.group_add_chat_tab_layout);
        if (!MiscToggles.isRecognizeUrlSwitchEnabled()) {
            findViewById(R.id.auto_link_recg_setting_container).setVisibility(View.GONE);
        }
        groupManagerLayout = findViewById(R.id.group_manager_container);
        groupJoinButton = findViewById(R.id.group_join);
    }

    /**
     * Wires every control to the shared group and gid fields, so each handler reads the latest
     * group loaded, not the one present when the listener was set.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener(Context context) {
        backButton.setOnClickListener(v -> finish());
        forwardButton.setOnClickListener(v-> {
            share();
        });

        // This observer receives scroll changes from the view tree and drives the title-bar
        // switch.
        groupNameLayout.getViewTreeObserver().addOnScrollChangedListener(() -> {
            processScrollChange();
        });

        //群头像
        groupHead.setOnClickListener(v -> {
            GroupLogic.getInstance().openGroupHead(GroupInfo.this, group, isManager, 1);
        });

        //成员
        groupMemberLayout.setOnClickListener(v-> IntentUtil.startActivityWithLong(GroupInfo.this, GroupMembers.class, "group_id", group.id));

        //删除聊天记录
        convDeleteLayout.setOnClickListener(v-> deleteConvForSure());

        //发起聊天
        groupChatLayout.setOnClickListener(v-> {
            // Closes every Chat activity found in the stack before launching the chat at its
            // location.
            for (Activity activity : ActivityStackManager.activityStack) {
                if (activity instanceof Chat) {
                    activity.finish();
                }
            }
            SoBigDataReport.builder("10002.7.1").addParam("chatType", 1).addParam("source", 6).report();
            ChatLauncher.startChatAtLocation(this, group.id, group.type,
                    IntentUtil.buildMsgLocationInfo(null, group.id, group.type), false);
        });

        //voip通话
        groupVoipLayout.setOnClickListener(view -> {
            // ThrottleGate keyed on this class drops rapid repeat taps; the call starts only from
            // the floating-notice dialog's callback.
            if (!ThrottleGate.forKey(GroupInfo.class).allow()) {
                return;
            }
            VoiceUtils.showFloatNoticeDialog(context, () -> {
                InCallPresenter.getInstance().startVoiceCall(group.id, 6);
            });
        });

        //群公告
        View.OnClickListener groupAnnouncementOnClickListener = v -> {
            // Shared by the container and the text. Editing is allowed for managers or for groups
            // that are not open, and a null description is sent as an empty string.
            Intent groupEditIntent = new Intent(GroupInfo.this, GroupAnnDetail.class);
            groupEditIntent.putExtra("type", 17);
            String groupAnnounceUnit = group.description == null ? "" : group.description;
            groupEditIntent.putExtra("group_announce", groupAnnounceUnit);
            groupEditIntent.putExtra("bulletin_time", group.memberUpdateTime);
            groupEditIntent.putExtra("group_id", group.id);
            groupEditIntent.putExtra("edit_group_name_enalbe", isManager || !group.isOpen());
            startActivityForResult(groupEditIntent, 0);
            TextLinkReport.reportSourceThird(1);
        };
        groupAnnouncementContainer.setOnClickListener(groupAnnouncementOnClickListener);
        groupAnnouncement.setOnClickListener(groupAnnouncementOnClickListener);
        groupAnnouncement.setOnTouchListener(new StrictLinkTouchListener());
        // The copy dialog's handler returns false, so the long press is not reported as consumed.
        groupAnnouncement.setOnLongClickListener(v -> {
            DialogLogic.getInstance().showCopyDialog(GroupInfo.this
                    , getResources().getString(R.string.group_announcement)
                    , group.description);
            return false;
        });

        //群简介
        groupIntroductionContainer.setOnClickListener(v -> {
            // Type 18 opens the same detail screen for the introduction, with ownerName as the
            // text and editing allowed only for managers.
            Intent groupEditIntent = new Intent(GroupInfo.this, GroupAnnDetail.class);
            groupEditIntent.putExtra("type", 18);
            String groupIntroductionUnit = group.ownerName == null ? "" : group.ownerName;
            groupEditIntent.putExtra("group_announce", groupIntroductionUnit);
            groupEditIntent.putExtra("group_id", group.id);
            groupEditIntent.putExtra("edit_group_name_enalbe", isManager);
            startActivityForResult(groupEditIntent, 0);
        });

        //群名称
        groupNameLayout.setOnClickListener(v-> {
            // Type 16 edits name and remark together; null values are sent as empty strings.
            Intent renameGroupIntent = new Intent(GroupInfo.this, PersonalDataEdit.class);
            renameGroupIntent.putExtra("type", 16);
            String groupNameUnit = group.name == null ? "" : group.name;
            renameGroupIntent.putExtra("group_name", groupNameUnit);
            String groupRemarkUnit = group.remark == null ? "" : group.remark;
            renameGroupIntent.putExtra("group_remark", groupRemarkUnit);
            renameGroupIntent.putExtra("edit_group_name_enalbe", isManager || !group.isOpen());
            renameGroupIntent.putExtra("group_id", group.id);
            startActivityForResult(renameGroupIntent, 0);
        });
        // 群名片
        groupCardLayout.setOnClickListener(v -> {
            // 所有成员都能修改
            PersonalDataEdit.PersonEditEntity editEntity = new PersonalDataEdit.PersonEditEntity();
            // Any member may set a card of up to 20 characters, and an empty value is allowed. The
            // 5000 ms timeout is passed to the editor, and the finished value goes straight to
            // requestSetGroupCard.
            editEntity.setEntityId(group.id).setTitleRes(R.string.my_group_card).setHintRes(R.string.my_group_card)
                    .setText(myCardName).setMaxLength(20).setEmptyAllowed(true).setTimeout(5000L)
                    .setOnEditFinishListener(new PersonalDataEdit.OnEditFinishListener() {
                        @Override
                        public void onEditFinished(PersonalDataEdit edit, String value) {
                            GroupMemberSyncManager.getInstance().requestSetGroupCard(group.id, value);
                        }
                    });
            PersonalDataEdit.startInfoEditor(GroupInfo.this, editEntity);
        });

        groupSetSchemeHelper.setSchemeListener((schemeSwitch, isNoDisturb, isOpen) -> {
            processSetScheme(isNoDisturb, isOpen);
        });
        tvGroupId.setOnClickListener(v -> {
            // Taps on the id forward to the QR icon only when an id is shown under initGroupId's
            // rule; a masked id shows a hidden-id toast instead.
            if (group.aliasId > 0 || (group.type == 2 && group.id > 0)) {
                groupQrIcon.callOnClick();
            } else {
                Utils.showErrorToastRes(R.string.group_info_group_id_hide);
            }
        });

        groupQrIcon.setOnClickListener(v -> {
            Intent intent = new Intent(GroupInfo.this, QrCodeGen.class);
            intent.putExtra("type", group.type);
            intent.putExtra("imid", gid);
            startActivity(intent);
        });

        //置顶
        mTopConversationSetting.setOnCheckedChangeListenerExt((buttonView, isChecked) -> {
            processSetTop(isChecked);
        });

        followSwitch.setOnCheckedChangeListenerExt((buttonView, isChecked) -> {
            processSetFollow(isChecked);
        });

        autoTranslateSwitch.setOnCheckedChangeListenerExt((buttonView, isChecked) -> {
            processAutoTranslate(isChecked);
        });

        autoLinkRecgSwitch.setOnCheckedChangeListenerExt((buttonView, isChecked) -> {
            processAutoLinkRecg(isChecked);
        });

        shortcutBarSwitch.setOnCheckedChangeListenerExt((switchView, isChecked) -> {
            processShortcutBars(isChecked);
        });

        chatTabBarRootView.setOnClickListener(v -> {
            ChatTabUtil.openChatTabAddPage(group.id, group.type, null, null);
        });

        //成员管理
        groupManagerLayout.setOnClickListener(v-> {
            IntentUtil.startActivityWithLong(GroupInfo.this, GroupInfoManager.class, "chat_intent_chatId", gid);
        });
        //退出群
        groupQuitLayout.setOnClickListener(v-> {
            if (group == null) {
                Utils.showErrorToastRes(R.string.group_info_null);
                return;
            }
            LogUtil.i(TAG, "buttonGroupQuit退出群");
            groupQuitDialog();
        });

        groupJoinButton.setOnClickListener(v -> {
            // Join sends a validation message carrying the display name and id.
            IntentUtil.startSendGroupValidateMsg(GroupInfo.this, group.getDisplayName(), group.id);
        });
    }

    /**
     * Runs before any load: reads the source and chat id, seeds the placeholder group with the id
     * so loadData can look it up, schedules the local load, and requests fresh info through both
     * requestGroupInfo overloads.
     */
    @Override
    public void initParam(Context context) {
        isFrom = IntentUtil.readStringExtra(this, "is_from");
        gid = IntentUtil.readLongExtra(this, "chat_intent_chatId");
        group.id = gid;
        initParamT(context, false);
        GroupLogic.getInstance().requestGroupInfo("GroupInfo::initParam", gid);
        GroupLogic.getInstance().requestGroupInfo(gid);

    }


    /**
     * Fills state for the given load type; initShow in loadFinish draws it. For
     * LOAD_GROUP_FROM_LOCAL the stored group replaces the current one when found, roles and
     * bulletin are recomputed, a member sync is requested from offset 0 with the group's member
     * update time, the card name is reread, pins are dispatched once, and the announcement view
     * gets the chat id.
     */
    @Override
    public void loadData(int type) {
        switch (type) {
            case LOAD_GROUP_FROM_LOCAL:
                //加载群数据
                Group tmpGroup = GroupLogic.getInstance().getGroup(group.id);
                // A missing local record keeps the current group, which may still be the id-only
                // placeholder from initParam.
                if (tmpGroup != null) {
                    group = tmpGroup;
                }

                //加载群角色
                isManager = GroupMemberSyncManager.getInstance()
                        .isMember(group.id, AccountManager2.getInstance().getUserIdValue());
                isOwner = GroupMemberSyncManager.getInstance().isManager(group.id, AccountManager2.getInstance().getUserIdValue());
                //加载 群公告
                if (StringCheckUtils.isNotBlank(group.description)) {
                    bulletin = GroupLogic.getInstance().linkifyText(context, group.description);
                } else {
                    bulletin = null;
                }
                // 加载群成员
                GroupMemberSyncManager.getInstance().requestGroupMembersFrom("GroupInfoinit", group.id, 0, group.memberUpdateTime);

                //加载群名片
                myCardName = GroupMemberSyncManager.getInstance().getMemberRemark(group.id, AccountManager2.getInstance().getUserIdValue());

                if(group != null && getPinFlag.compareAndSet(false, true)) {
                    pinMsgPresenter.dispatchPinByType(gid, group.type);
                }

                if (group != null && groupAnnouncement != null) {
                    groupAnnouncement.setChatId(group.id);
                }
                break;
            case LOAD_GROUP_MEMBER_CARD_NAME:
                //加载群名片
                myCardName = GroupMemberSyncManager.getInstance().getMemberRemark(group.id, AccountManager2.getInstance().getUserIdValue());
            default:
                break;
        }
    }

    /**
     * Second half of each load: the local load redraws the page, and the card-name load only
     * updates the card text, showing the none-set string when the name is blank.
     */
    @Override
    public void loadFinish(int type) {
        switch (type) {
            case LOAD_GROUP_FROM_LOCAL:
                initShow();
                break;
            case LOAD_GROUP_MEMBER_CARD_NAME:
                //群名片
                if (StringCheckUtils.isNonBlankString(myCardName)) {
                    groupCard.setText(myCardName);
                } else {
                    groupCard.setText(getString(R.string.none_setting));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 手动转发
     */
    public void share() {
        // Builds a card share of this group. The title falls back to the vcard string when the
        // display name is empty, the id goes in the digest and, when positive, in param. Head
        // parts supply the md5 at index 0 and the file type at index 1, type 2 shares as a group
        // card and others as a topic card, and the result comes back through shareSuccessHandler.
        if (group == null) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSrc("android");
        String title = group.getDisplayName();
        if (title == null || title.length() == 0) {
            title = getString(R.string.vcard);
        }

        shareInfo.setTitle(title);
        shareInfo.setDigest(group.id + "");
        String[] headDigestName = group.getHeadParts();
        if (headDigestName != null) {
            shareInfo.setContentMd5(headDigestName[0]);
            shareInfo.setContentFileType(headDigestName[1]);
        }
        shareInfo.setContentUrl("www.share.example");
        shareInfo.setContentType(group.type == 2 ? ContentType.VCARDGROUP : ContentType.VCARDTOPIC);
        if (group.id > 0) {
            shareInfo.param = group.id + "";
        }
        shareInfo.logFrom = isFrom;
        ShareLogic.getInstance().selectAndSendInActivity(GroupInfo.this, shareInfo, shareSuccessHandler, null, false);

    }

    /**
     * 对结果进行反馈
     */
    @Override
    public void onLoadResult(int type, Void result) {
        DataLoaderBridge.onLoadResult(this, type, result);
    }

    @Override
    public void checkFling(int direction) {
        // Only a right fling closes the page.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    /**
     * 设置群名称
     */
    private void showGroupName() {
        // Secret groups without a remark are single-line and cut to 18 characters plus "...", so a
        // 25-character name becomes 21 characters. Other groups use the full name across as many
        // lines as needed. A remark then wraps the name as remark(name).
        String groupTitle = group.name;
        if (group.isSecret() && StringCheckUtils.isNullOrBlankText(group.remark)) {
            groupName.setSingleLine(true);
            groupName.setMaxLines(1);
            groupName.setEllipsize(TextUtils.TruncateAt.END);
            if (!TextUtils.isEmpty(groupTitle)) {
                if (groupTitle.length() > 18) {
                    groupTitle = groupTitle.substring(0, 18)+"...";
                }
            }
        } else {
            groupName.setSingleLine(false);
            groupName.setMaxLines(Integer.MAX_VALUE);
            groupTitle = group.name;
        }
        if (StringCheckUtils.isNotBlank(group.remark)) {
            groupTitle = group.remark + "(" + groupTitle + ")";
        }

        // Two ")" characters are appended as icon slots. With joinType above 0 the corp span
        // covers the first; otherwise one slot is dropped. With allowChat 0 the remaining slot is
        // dropped, else the edit span covers the last one. For "Team": both icons give "Team))",
        // edit only gives "Team)", and neither gives "Team".
        SpannableString ss = new SpannableString(groupTitle + "))");
        if ((corpId = group.joinType) > 0) {
            ss.setSpan(nameCorpSpan, ss.length() - 2, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss = new SpannableString(ss.subSequence(0, ss.length() - 1));
        }
        if (group.allowChat == 0) {
            ss = new SpannableString(ss.subSequence(0, ss.length() - 1));
        } else {
            ss.setSpan(nameEditSpan, ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Plain text is set first so the view can be measured; the listener below swaps in the
        // spanned text after layout.
        groupName.setText(groupTitle);

        final boolean showCorpIcon = corpId > 0;
        final boolean showEditIcon = group.allowChat != 0;
        // 放不下时移到下一行的末尾字符数
        final int iconWidth = (showCorpIcon && showEditIcon) ? 4 : ((showCorpIcon || showEditIcon) ? 3 : 0);
        final SpannableString ssf = ss;
        final String textForMeasure = groupTitle == null ? "" : groupTitle;
        // Runs once, after the next layout, and removes itself first so later layouts do not
        // repeat it.
        groupNameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                groupNameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = groupName.getMeasuredWidth();
                int length = 0;
                TextPaint paint = groupName.getPaint();
                // Width is the sum of per-character widths, each truncated to int by the compound
                // assignment, divided by the current line count (at least 1) to estimate one line,
                // plus the icon widths. When that exceeds the view width and icons exist, the last
                // iconWidth characters move to a new line; otherwise the spanned text is set
                // unchanged.
                for (int i = 0; i < textForMeasure.length(); i++) {
                    length += paint.measureText(textForMeasure, i, i + 1);
                }
                length /= Math.max(groupName.getLineCount(), 1);
                int corpIconWidth = showCorpIcon ? groupNameDrawable.getIntrinsicWidth() : 0;
                int editIconWidth = showEditIcon ? nameEditDrawable.getIntrinsicWidth() : 0;
                length += corpIconWidth + editIconWidth;
                if (length > width && iconWidth > 0) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                            ssf.subSequence(0, ssf.length() - iconWidth));
                    spannableStringBuilder.append("\n");
                    spannableStringBuilder.append(ssf.subSequence(ssf.length() - iconWidth, ssf.length()));
                    groupName.setText(spannableStringBuilder);
                } else {
                    groupName.setText(ssf);
                }
            }
        });
    }

    /**
     * 退出群
     */
    public void buttonGroupQuit(View v) {
        // Refuses when the group is null or the user's id equals group.createTime, which the 66045
        // message overwrites with a new owner id; otherwise opens the quit dialog. The quit row
        // listener in initListener checks only for null.
        if (group == null || AccountManager2.getInstance().getUserIdValue() == group.createTime) {
            Utils.showErrorToastRes(R.string.group_info_null);
            return;
        }
        LogUtil.i(TAG, "buttonGroupQuit退出群");
        groupQuitDialog();
    }



    /**
     * 群退出的弹窗
     */
    public void groupQuitDialog() {
        // The left button sends the quit command and the right button only closes; both return
        // true. handleMessage shows a toast for 4105 on success and for 4112 on failure.
        DialogLogic.getInstance().showQuitGroupDialog(new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                GroupActionManager.getInstance().quitGroup(group.id);
                return true;
            }

            @Override
            public boolean rightLogic() {
                return true;
            }
        });
    }

    /**
     * Central switch for the codes posted to GroupInfoHandler. It runs on the handler's thread and
     * touches views directly. Most cases compare a carried id with gid or group.id and ignore
     * events for other chats.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4122:
                //更新群名片
                initMemberAdapter();
                getGroupCards();

                break;
            case 4113: { // 群信息刷新
                long refreshGid = UIEvent.getInstance().getFriendId(msg);
                Bundle bundle = msg.getData();
                // need_refresh_member requests a member sync even when the id does not match. The
                // reload below happens only for this chat and uses imServerCmd true, so group apps
                // are fetched as well.
                if (bundle != null && bundle.getBoolean("need_refresh_member", false)) {
                    //刷新群成员列表
                    GroupMemberSyncManager.getInstance().requestGroupMembersFrom("GroupInfoinit", group.id, 0, group.memberUpdateTime);
                }

                if (refreshGid > 0 && refreshGid == this.gid) {
                    Group newGroup = GroupLogic.getInstance().loadGroupFromDb(refreshGid);
                    if (newGroup != null) {
                        LogUtil.d(TAG, "UIEventCode.GROUP_INFO_REFRESH \n" + newGroup);
                        group = newGroup;
                        initParamT(context, true);
                    }
                }
            }
            break;
            case 16437: { // 群所属企业变更
                // A corp change for this chat reloads the group from the database and reruns the
                // server-side load path, as 4113 does.
                long gid1 = UIEvent.getInstance().getFriendId(msg);
                if (gid1 > 0 && gid1 == this.gid) {
                    Group newGroup = GroupLogic.getInstance().loadGroupFromDb(gid1);
                    if (newGroup != null) {
                        LogUtil.d(TAG, "UIEventCode.GROUP_CHANGE_CORP_NOTIFY \n" + newGroup);
                        group = newGroup;
                        initParamT(context, true);
                    }
                }
            }
            break;
            case 131091: { // 置顶状态变化
                ChatTopInfo info = (ChatTopInfo) msg.obj;
                if (info != null && info.getChatId() == gid) {
                    mIsTop = info.getIsTop();
                    mTopConversationSetting.setCheckedFast(info.getIsTop() == 1 ? true : false);
                }
            }
            break;
            case 4114:
                initParamT(context, false);
                break;
            case 99: { // 群已被删除
                long id = UIEvent.getInstance().getFriendId(msg);
                if (id == group.id) {
                    Utils.showErrorToastRes(R.string.chat_group_removed);
                    finish();
                }
            }
            break;
            case 4112:
                //退群
                Utils.showErrorToastRes(R.string.group_info_quit_faile);
                break;
            // Quit success: when opened from AddGroupAdvanced the page closes for any group;
            // otherwise it closes only when the carried id is this chat.
            case 4105:
                //退群
                Utils.showErrorToastRes(R.string.group_info_quit_success);

                //退群成功，finish到上个页面
                if ("com.baidu.hi.activities.AddGroupAdvanced".equals(isFrom)) {
                    finish();
                } else {
                    long quitGid = UIEvent.getInstance().getFriendId(msg);
                    if (quitGid > 0 && quitGid == gid) {
                        finish();
                    }
                }
                break;
            case 16409: {
                // Closes only when the carried id equals gid.
                long quitGid = UIEvent.getInstance().getFriendId(msg);
                if (quitGid == gid) {
                    finish();
                }
            }
            break;
            case 4128: {
                Utils.showErrorToastRes(R.string.dialog_verifycode_lasttime_error);
            }
            break;
            case 18: { // 收到验证码图片
                String verifyUrl = (String) msg.obj;
                // The dialog appears only when the image URL matches the pending quit response, so
                // images for other requests are ignored. The bitmap is decoded from the fixed
                // verify-code path.
                if (GroupActionManager.quitGroupResponse != null) {
                    if (GroupActionManager.quitGroupResponse.verifyUrl.equals(verifyUrl)) {
                        Utils.showVerifyCodeDialog(BitmapFactory.decodeFile(Constant.VERIFY_CODE_IMAGE_PATH),
                                context, listener, VerifyCodeType.VerifyCodeQuitGroup);
                    }
                }
            }
            break;
            case 66045: { // 群主变更
                long groupId = 0;
                long newOwnerId = 0;
                Bundle dataBundle = msg.getData();
                if (dataBundle != null) {
                    // Missing keys default to -1, which fails the positive checks below, so a
                    // bundle without both ids changes nothing. On a match the new owner id is
                    // written to group.createTime and the page reloads.
                    groupId = dataBundle.getLong("gid", -1);
                    newOwnerId = dataBundle.getLong("ownerid", -1);
                }
                if (groupId > 0 && newOwnerId > 0 && groupId == group.id) {
                    group.createTime = newOwnerId;
                    initParamT(context, false);
                }
            }
            break;
            case 131124: {
                Bundle dataBundle = msg.getData();
                // A group app change for this gid only redraws the operations grid so badges
                // rebind.
                if (dataBundle != null && dataBundle.getLong("group_id") == gid) {
                    if (operateListAdapter != null) {
                        operateListAdapter.notifyDataSetChanged();
                    }
                }
            }
            break;
            case 131092: { //置顶数据更新（外部）
                List<ChatTopInfo> infos = (List<ChatTopInfo>) msg.obj;
                if (infos != null) {
                    for (ChatTopInfo item : infos) {
                        if (item.getChatId() == gid) {
                            mIsTop = item.getIsTop();
                            mTopConversationSetting.setCheckedFast(item.getIsTop() == 1 ? true : false);
                            break;
                        }
                    }
                }
                break;
            }
            case 4161: {
                // Scheme changed: reapply the scheme row and pin-row visibility.
                if (groupSetSchemeHelper != null && group != null) {
                    setScheme(group.scheme);
                }
            }
            break;
            case 0: { // 登录成功
                GroupLogic.getInstance().requestGroupInfo("GroupInfo::loginSuccess", gid);
                // A login also restarts the member sync from offset 0.
                GroupMemberSyncManager.getInstance().requestGroupMembersFrom("GroupInfologin", group.id, 0, group.memberUpdateTime);
            }
            break;
            case 12410: {
                setMyGroupCard();
                initMemberAdapter();
            }
            break;
            case 16408: {
                // Closes only when arg1 is 200.
                if (msg.arg1 == 200) {
                    finish();
                }
            }
            break;
            case 10497:
            case 10498: { // 关注状态变化
                if (group == null) {
                    return;
                }
                // obj must be a Long, since it is unboxed by a cast. An id of 0 refreshes the
                // switch whatever the group.
                long followId = (long)msg.obj;
                if (followId == 0 || followId == group.id) {
                    followSwitch.setCheckedFast(FollowLogic.getInstance().isNotInUnfollowCache(group.id));
                }
            }
            break;
            case 66041: {
                Utils.showErrorToastRes(R.string.alert_network_error);
            }
            break;
            case 2097231: { // 自动翻译开关结果
                boolean isTransOpen = (boolean) msg.obj;
                autoTranslateSwitch.setCheckedFast(isTransOpen);
                autoTranslateSwitch.enableClick();
                HiApplication.getInstance().ottoEventPost(new AutoTranslateOttoEvent(gid, group.type));
                if (isTransOpen) {
                    Utils.showErrorToastRes(R.string.setting_auto_translate_open);
                } else {
                    Utils.showErrorToastRes(R.string.setting_auto_translate_close);
                }
                break;
            }
            case 2097240: {
                Bundle mBundle = msg.getData();
                if (mBundle == null) {
                    break;
                }
                // Pin message changes redraw the grid only when the entity's chat id and type
                // match this chat; a missing bundle or entity is ignored.
                LabelMsgEntity entity = mBundle.getParcelable("pin_msg");
                if (entity == null) {
                    break;
                }
                if (entity.getChatId() == gid && entity.getChatType() == group.type) {
                    if (operateListAdapter != null) {
                        operateListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 2097241: {
                // Redraws the grid unconditionally.
                if (operateListAdapter != null) {
                    operateListAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 2097248:
            case 2097250:
            case 2097251: {
                Bundle mBundle = msg.getData();
                if(mBundle== null){
                    break;
                }
                // Pin info changes follow the same match rule as 2097240, keyed on the pin_info
                // entry.
                PinInfoEntity entity = mBundle.getParcelable("pin_info");
                if(entity==null){
                    break;
                }
                if(entity.getChatId() == gid && entity.getChatType() == group.type){
                    if(operateListAdapter != null) {
                        operateListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 2097253: { // 快捷栏开关结果
                boolean mode = (boolean) msg.obj;
                shortcutBarSwitch.setCheckedFast(mode);
                shortcutBarSwitch.enableClick();
                HiApplication.getInstance().ottoEventPost(new ShortcutCapsuleOttoEvent(gid, group.type, mode ? 1 : 0));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Loads cards using lastModifiedTime with this as the listener; onSuccess handles the result.
     */
    public void getGroupCards() {
        if (group != null) {
            GroupCardManager.getInstance()
                    .loadGroupCards(group.id, group.lastModifiedTime, this);
        }
    }

    /**
     * Reads the pin state off the UI thread on the shared pool; the result reaches
     * onTopStatusAsyncTaskPostExecute only while the activity is still referenced.
     */
    private void setConversationIsTopStatus(long chatId, int type) {
        AsyncTask<Void, Void, Integer> gTask = new TopStatusTask(chatId, type, this);

        if (gTask.getStatus() != AsyncTask.Status.RUNNING) {
            gTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Stores the status and checks the switch only when it is 1.
     */
    public void onTopStatusAsyncTaskPostExecute(Integer status) {
        mIsTop = status;
        mTopConversationSetting.setCheckedFast(status == 1);
    }

    /**
     * Holds the activity weakly, so a finished page can be collected while the query runs.
     */
    public static class TopStatusTask extends AsyncTask<Void, Void, Integer> {
        public final long gid;
        public final int type;
        public final WeakReference<GroupInfo> infoRef;

        public TopStatusTask(long chatId, int chatType, GroupInfo info) {
            gid = chatId;
            type = chatType;
            infoRef = new WeakReference<>(info);
        }

        @Override
        public Integer doInBackground(Void... params) {
            ConversationDBUtil convDbUtil = ConversationDBUtil.getInstance();
            // Status stays 0 when the database utility is unavailable, which leaves the switch
            // unchecked.
            int status = 0;

            if (convDbUtil != null) {
                status = convDbUtil.getIsTop(gid, type);
            }

            return status;
        }

        @Override
        public void onPostExecute(Integer topStatus) {
            GroupInfo info = infoRef.get();
            if (info != null) {
                info.onTopStatusAsyncTaskPostExecute(topStatus);
            }
        }
    }

    /**
     * context is assigned before super.onCreate so it is already set for anything that reads it
     * during the base setup. The event-bus registration here is undone in onDestroy.
     */
    @SuppressLint("RtlHardcoded")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);

        HiApplication.getInstance().ottoEventRegister(this);
        if (groupNameDrawable == null) {
            // The icon choice reads group as it stands at this point.
            if (group.isDepartment()) {
                groupNameDrawable = (BitmapDrawable) AppResourceManager.getDrawableDefault(context, "hchat_icon/department_group_icon_%s@%dx.png", R.drawable.department_group_icon);
            } else {
                groupNameDrawable = (BitmapDrawable) getDrawableCompat(R.drawable.e_flag_icon);
            }

            // Bounds add 6dp to the corp icon and 5dp to the edit icon beyond their intrinsic
            // width to leave a gap. showGroupName reads these drawables and spans, so they are
            // built before any load finishes.
            groupNameDrawable.setBounds(0, 0, groupNameDrawable.getIntrinsicWidth()
                    + Utils.dpToPx(6), groupNameDrawable.getIntrinsicHeight());
            groupNameDrawable.setGravity(Gravity.RIGHT);
        }
        if (nameCorpSpan == null) {
            nameCorpSpan = new ImageSpan(groupNameDrawable, ImageSpan.ALIGN_BASELINE);
        }

        if (nameEditDrawable == null) {
            nameEditDrawable = (BitmapDrawable) getDrawableCompat(R.drawable.group_name_edit);
            nameEditDrawable.setBounds(0, 0, nameEditDrawable.getIntrinsicWidth()
                    + Utils.dpToPx(5), nameEditDrawable.getIntrinsicHeight());
            nameEditDrawable.setGravity(Gravity.RIGHT);
        }
        if (nameEditSpan == null) {
            nameEditSpan = new ImageSpan(nameEditDrawable, ImageSpan.ALIGN_BOTTOM);
        }

        // Starts the pin-state read with gid and type as they stand when onCreate reaches this
        // line.
        setConversationIsTopStatus(gid, group.type);
    }

    /**
     * 资源回收
     */
    @Override
    public void onDestroy() {
        // Unregistering stops the @Subscribe methods from receiving events after destroy; any open
        // popup menu is dismissed.
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
        PopupMenuLogic.getInstance().dismissMenu();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Bar colours are set before the base onPostCreate and match the transparent header state
        // that processScrollChange restores while the name is visible.
        setCustomizeNaviBar(R.id.navibar_layout);
        setCustomizeColor(R.color.L_12, true);
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the operations grid on return so unread counts and pin dots rebind.
        if(operateListAdapter != null){
            operateListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The right button shows a progress dialog and sends the clear request; the left one only
     * closes. Outside taps cannot dismiss it, and nothing is shown when the helper returns null.
     */
    public void deleteConvForSure() {
        Resources resources = context.getResources();
        String title = resources.getString(R.string.title_dialog_title);
        String hint = resources.getString(R.string.conv_delete_dialog_hint);
        String cancel = resources.getString(R.string.cancel);
        String ok = resources.getString(R.string.ok);

        Dialog cdDialog = DialogLogic.getInstance().showSafeDialog(context, title, hint, cancel, ok,
                new DialogLogic.DialogListener() {
            @Override
            public boolean rightLogic() {
                DialogUtil.showProgressDialog(context, resources.getString(R.string.deleteing));
                MessageLogic.getInstance().sendClearConversation(group.type, group.id);
                return true;
            }

            @Override
            public boolean leftLogic() {
                return true;
            }
        });

        if (cdDialog != null) {
            cdDialog.setCanceledOnTouchOutside(false);
            cdDialog.show();
        }
    }

    @Override
    public void onVerification(String code, int type){
        // Sends the typed code with this group's id.
        GroupActionManager.getInstance().sendGroupCommand(group.id, code);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return dispatchTouchProcess(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.group_info_layout_main;
    }

    public void handleShareSuccessMessage(Message msg) {
        // Only code 200 shows the sent toast; other codes are ignored.
        switch (msg.what) {
            case 200:
                Toast.makeText(this, getString(R.string.sendok), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Decodes at the hw_2 square size. Type 2 loads by name and also passes headDefName; other
     * types load by head. A white px_3 border is added only when the view already has rounding
     * params.
     */
    private void setHeaderImage(long id, String headStr, String headDefName, SimpleDraweeView imageView) {
        int headWidth = getResources().getDimensionPixelSize(R.dimen.hw_2);
        ResizeOptions resizeOptions = new ResizeOptions(headWidth, headWidth);
        headStr = Group.formatHeadFileName(headStr);
        if (group.type == 2) {
            FrescoImageLoader.getInstance().loadGroupHeadByName(headStr, headDefName, id, resizeOptions, imageView);
        } else {
            FrescoImageLoader.getInstance().loadGroupHead(headStr, id, resizeOptions, imageView);
        }
        RoundingParams roundingParams = imageView.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            roundingParams.setBorder(Color.WHITE,
                    getResources().getDimension(R.dimen.px_3));
            imageView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * Rereads only the card name; loadFinish then updates the card row.
     */
    private void setMyGroupCard() {
        AsyncDataLoader.getInstance().loadWithoutArgs(this, LOAD_GROUP_MEMBER_CARD_NAME, this);
    }

    /**
     * The first call builds the adapter, with a member click that opens that member's profile, on
     * a fixed 5-column grid. Later calls hand the adapter the current group and refresh its data.
     * onSuccess and several handler cases call it, so it is built to run repeatedly.
     */
    public void initMemberAdapter() {
        if(memberAdapter==null){
            memberAdapter = new GroupInfoMemberAdapter(this, group, new ItemClickListener2<GroupMember>() {
                @Override
                public void onItemClick(int position, View itemView, GroupMember data) {
                    //打开成员资料页面
                    GroupMemberSyncManager.getInstance().openFriendData(GroupInfo.this, data.chatId);
                }

                @Override
                public void onItemLongClick(int position, View itemView, GroupMember data) {

                }
            });
            memberAdapter.initTaskListData();

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
            groupMemberRecyclerview.setLayoutManager(gridLayoutManager);
            groupMemberRecyclerview.setAdapter(memberAdapter);
        }
        else{
            memberAdapter.setGroup(group);
            memberAdapter.updateListData();
        }

    }

    /**
     * Controls the do-not-disturb switch and the scheme row below it. A touch on the switch sets
     * touching, and only changes that follow a touch reach the listener, with isNoDisturb false. A
     * tap on the row reaches it with isNoDisturb true. The row fades in when any scheme other than
     * 1 is applied.
     */
    public static class SchemeHelper implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        public final Animation fadeInAnim;
        public final Animation fadeOutAnim;
        public final RelativeLayout schemeLayout;
        public final Switch noDisturbSwitch;
        public int scheme;
        public final ImageView schemeIcon;
        public final TextView schemeTitle;
        public final TextView schemeValue;
        public final NestedScrollView scrollView;
        /**
         * Set by the switch's touch listener and cleared after each visibility change or offline
         * revert.
         */
        public boolean touching = false;
        public SchemeSelectListener listener;

        @SuppressLint("ClickableViewAccessibility")
        public SchemeHelper(Activity activity, int schemeContainerId) {
            schemeLayout = (RelativeLayout) activity.findViewById(R.id.group_scheme_layout);
            noDisturbSwitch = (Switch) activity.findViewById(R.id.switch_no_disturb);
            fadeInAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.fade_in);
            fadeOutAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.fade_out);
            noDisturbSwitch.setOnCheckedChangeListener(this);
            // Returns false so the switch still receives the touch and toggles normally.
            noDisturbSwitch.setOnTouchListener((v, event) -> {
                return onNoDisturbTouch(v, event);
            });
            schemeIcon = (ImageView) activity.findViewById(R.id.group_scheme_icon);
            schemeTitle = (TextView) activity.findViewById(R.id.group_scheme_title);
            schemeLayout.setOnClickListener(this);
            scrollView = (NestedScrollView) activity.findViewById(schemeContainerId);
            schemeValue = (TextView) activity.findViewById(R.id.group_scheme_value);
        }

        /**
         * Non-positive values only hide the row and leave the stored scheme unchanged. Scheme 1
         * unchecks the switch and hides the row; any other value checks it and shows the row.
         * Text: 1 and unknown values give the enable tip, 3 the disable tip, 2 and 4 the
         * show-number tip, 5 the assistant tip.
         */
        public void applyScheme(int scheme) {
            if (scheme <= 0) {
                setSchemeVisible(false);
                return;
            }
            this.scheme = scheme;
            if (scheme == 1) {
                noDisturbSwitch.setCheckedFast(false);
                setSchemeVisible(false);
            } else {
                noDisturbSwitch.setCheckedFast(true);
                setSchemeVisible(true);
            }
            switch (scheme) {
                case 1:
                    schemeValue.setText(R.string.msg_scheme_enable_tip);
                    break;
                case 3:
                    schemeValue.setText(R.string.msg_scheme_disable_tip);
                    break;
                case 2:
                case 4:
                    schemeValue.setText(R.string.msg_scheme_shownum_tip);
                    break;
                case 5:
                    schemeValue.setText(R.string.msg_scheme_assistant_tip);
                    break;
                default:
                    schemeValue.setText(R.string.msg_scheme_enable_tip);
                    break;
            }
        }

        /**
         * The scroll to the bottom runs only when the row is shown after a user touch, and it is
         * posted so it happens after layout; touching is reset in both branches.
         */
        public final void setSchemeVisible(boolean visible) {
            if (visible) {
                schemeLayout.startAnimation(fadeInAnim);
                schemeLayout.setVisibility(View.VISIBLE);
                if (scrollView != null && touching) {
                    scrollView.post(this::scrollToBottom);
                }
            } else {
                schemeLayout.startAnimation(fadeOutAnim);
                schemeLayout.setVisibility(View.GONE);
            }
            touching = false;
        }

        /**
         * After a touch with no network, the switch is set back to match the stored scheme (on
         * unless scheme is 1) and nothing is sent. Otherwise clicks are disabled while the
         * listener runs, and only touch-driven changes reach it.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (touching && !NetworkUtil2.checkNetworkAvailable()) {
                noDisturbSwitch.setCheckedFast(scheme != 1);
                touching = false;
                return;
            }
            noDisturbSwitch.disableClick();
            if (listener != null && touching) {
                listener.onSchemeSelected(noDisturbSwitch, false, isChecked);
            }
            noDisturbSwitch.enableClick();
        }

        @Override
        public void onClick(View v) {
            // Row taps ask for the scheme dialog by passing isNoDisturb true.
            if (v.equals(schemeLayout) && listener != null) {
                listener.onSchemeSelected(noDisturbSwitch, true, true);
            }
        }

        private boolean onNoDisturbTouch(View v, MotionEvent event) {
            touching = true;
            return false;
        }

        private void scrollToBottom() {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }

        public void setSchemeListener(SchemeSelectListener listener) {
            this.listener = listener;
        }

        public void setSchemeIconRes(int resId) {
            schemeIcon.setImageResource(resId);
        }

        public void setSchemeTitleRes(int resId) {
            schemeTitle.setText(resId);
        }

        public void setSchemeTitle(String title) {
            schemeTitle.setText(title);
        }
    }

    /**
     * Passes remote link-recognition results to the announcement view once initView has bound it.
     */
    @Subscribe
    public void onKuLinkRegResultOttoEvent(@NonNull KuLinkRegResultOttoEvent event) {
        LogUtil.d(TAG, "onKuLinkRegResultOttoEvent");
        if (groupAnnouncement != null) {
            LinkRegLogic.getInstance().handleRemoteResultForView(groupAnnouncement, event.getRemoteBizEntity());
        }
    }

    /**
     * The weak reference lets the activity be collected while a share is pending; messages that
     * arrive after that are dropped.
     */
    public static class ShareHandler extends Handler {

        public final WeakReference<GroupInfo> infoRef;

        public ShareHandler(GroupInfo info) {
            infoRef = new WeakReference<>(info);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GroupInfo info = infoRef.get();
            if (info != null) {
                info.handleShareSuccessMessage(msg);
            }
        }
    }

    /**
     * Same weak-reference pattern as ShareHandler: messages that arrive after the activity is gone
     * are dropped.
     */
    public static class GroupInfoHandler extends Handler {

        public final WeakReference<GroupInfo> infoRef;

        public GroupInfoHandler(GroupInfo info) {
            infoRef = new WeakReference<>(info);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GroupInfo info = infoRef.get();
            if (info == null) {
                return;
            }
            info.handleMessage(msg);
        }
    }

    /**
     * Inner class, so bind reads the activity's gid and group fields directly.
     */
    public class OperateAdapter extends RecyclerView.Adapter<OperateAdapter.OperateViewHolder> {

        public final Context context;
        public final List<List<Integer>> items;
        public final ItemClickListener2<List<Integer>> listener;

        public OperateAdapter(Context context, List<List<Integer>> items, ItemClickListener2<List<Integer>> itemClickListener) {
            this.context = context;
            this.items = items;
            this.listener = itemClickListener;
        }

        @NonNull
        @Override
        public OperateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OperateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_operate_item, parent, false));
        }

        /**
         * Replaces the contents in place, so the list held since construction stays the same
         * object; callers refresh afterwards.
         */
        public void setData(List<List<Integer>> newItems) {
            items.clear();
            items.addAll(newItems);
        }

        @Override
        public void onBindViewHolder(@NonNull OperateViewHolder holder, int position) {
            holder.bind(items.get(position), position, listener);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public class OperateViewHolder extends RecyclerView.ViewHolder {

            public final ImageView icon;
            public final TextView name;
            public final TextView unreadCount;
            public final ImageView unreadDot;
            /**
             * Each holder has its own controller for the async pin-dot lookup.
             */
            public final PinBarController pinPresenter = new PinBarController();
            public OperateViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.group_operate_icon);
                name = itemView.findViewById(R.id.group_operate_name);
                unreadCount = itemView.findViewById(R.id.tv_groupapp_unread_count);
                unreadDot = itemView.findViewById(R.id.iv_unread_dot);
            }

            /**
             * Identifies rows by comparing the label's text with the topics and pin strings.
             * Topics show an unread count capped at 99+ (150 shows 99+, 7 shows 7) and hide the
             * dot. Pin hides the count and lets the controller set the dot. Other rows hide both,
             * which clears leftovers from recycled views.
             */
            @SuppressLint("SetTextI18n")
            public void bind(List<Integer> data, int position, ItemClickListener2<List<Integer>> listener) {
                icon.setImageDrawable(GroupInfo.this.getDrawableCompat(data.get(0)));
                name.setText(data.get(1));
                // The click listener captures this row's position and data on each bind, so a
                // recycled view dispatches its current row.
                itemView.setOnClickListener(view -> dispatchClick(listener, position, data, view));
                if (context.getString(data.get(1)).equals(context.getString(R.string.group_info_operate_topics))){
                    unreadDot.setVisibility(View.GONE);
                    int topicCount = GroupAppLogic.getInstance().getUnreadCount(gid);
                    if (topicCount > 0) {
                        unreadCount.setVisibility(View.VISIBLE);
                        if (topicCount > 99) {
                            unreadCount.setText("99+");
                        } else {
                            unreadCount.setText(topicCount + "");
                        }
                    } else {
                        unreadCount.setVisibility(View.GONE);
                    }
                }else if(context.getString(data.get(1)).equals(context.getString(R.string.group_info_operate_pin))){
                    unreadCount.setVisibility(View.GONE);
                    pinPresenter.applyPinVisibilityAsync(unreadDot, gid, group.type);
                }else {
                    unreadDot.setVisibility(View.GONE);
                    unreadCount.setVisibility(View.GONE);
                }
            }

            public static void dispatchClick(ItemClickListener2<List<Integer>> listener,
                                              int position, List<Integer> data,
                                              View itemView) {
                listener.onItemClick(position, itemView, data);
            }

        }

    }

    /**
     * isNoDisturb true means the row was tapped; false means the switch changed, with isOpen
     * carrying the new state.
     */
    public interface SchemeSelectListener {
        void onSchemeSelected(Switch schemevSwitch, boolean isNoDisturb, boolean isOpen);
    }
    /**
     * Rebuilds the operations list when app details change, since the topics and apps rows depend
     * on group app data.
     */
    @Subscribe
    public void onAppDetailChangeEvent(AppDetailChangeEvent event) {
        initOperateLayout();
    }

}
