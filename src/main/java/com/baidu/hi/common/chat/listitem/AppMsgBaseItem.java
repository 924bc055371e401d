/*
 * Binds avatars and sender names for chat rows whose sender may be an app, a group robot, a public
 * account or a person. bindContent picks the avatar source from the robot flag and the message
 * type, and bindName and bindRobotName pick the name source in the same way. Name lookups run on
 * TaskExecutor, and their results are posted back with runOnUIThread. Before a result is written,
 * the name TextView's tag is compared with it. The tag is set to the opposite uid as a Long when
 * binding starts, so a recycled row keeps only its own sender's name or avatar. The robot icon and
 * the follow star share that TextView's right compound drawable slot.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FollowLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.TaskExecutor;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;

import app.entity.EappDetail;

import app.cache2.GroupAppLogic;

import app.media.ChatHeadClickListener;
import app.media.ChatItemLongClickListener;

import app.chat.click.ChatItemClickDispatcher;


import chatitem.ChatTouchBinder;

/**
 * 机器人类消息UI基类
 */
public abstract class AppMsgBaseItem extends ChatItemBase {

    /**
     * Loaded once in the constructor and drawn to the right of robot names by
     * applyRobotNameIfTagMatches and applyAppName.
     */
    public final Drawable robotIcon;
    /**
     * Name view, assigned outside this class. bindName and bindRobotName return early when it is
     * null, but bindContent and onAppLoaded dereference it directly. Its tag holds the opposite
     * uid as a Long and guards every asynchronous write.
     */
    public TextView textView;

    public AppMsgBaseItem(Context context, int layoutMode, ChatListItemListener listener) {
        super(context, layoutMode, listener);
        robotIcon = DrawableUtils.getDrawable(context, R.drawable.group_robot_icon_left);
    }

    @Override
    public View getBodyView() {
        // Returns null because this base item has no separate body view.
        return null;
    }

    @Override
    public View createContentView(View parentView) {
        // Caches the pin container and reuses the parent itself as the content view, with no
        // inflation of its own.
        pinLayout = parentView.findViewById(R.id.pin_container);
        return parentView;
    }

    /**
     * 头像加载
     */
    public void bindContent(final ChatInformation chatInfo) {
        if (chatInfo.isGroupOrTopicChat()) {
            // Group and topic rows get the text scale plus 12 sp, so a scale of 2 gives 14 sp.
            // Other rows keep their current size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextScale() + 12);
        }

        if (chatInfo.isRobotMsg()) {
            // For robot messages, type 1 loads an app head by app id and types 2 and 6 resolve a
            // group robot. Any other type clears the avatar handlers so that a recycled row keeps
            // none.
            switch (chatInfo.getMsgType()) {
                case 1:
                    // The app id is read from the item's own chatInfo field. A failed load passes
                    // a null URL to the head loader.
                    EappLogic.getInstance().loadEappAsync(this.chatInfo.getAppId(),
                            new EappLogic.EappLoadCallback() {
                                @Override
                                public void onFail() {
                                    FrescoImageLoader.getInstance()
                                            .loadEappHeadPlain(null, resizeOptions, imageView);
                                }

                                @Override
                                public void onSuccess(EappDetail data) {
                                    FrescoImageLoader.getInstance()
                                            .loadEappHeadPlain(data.getDownloadUrl(), resizeOptions, imageView);
                                }
                            });
                    break;
                case 2:
                case 6:
                    // The tag has to be set before the lookup, because onAppLoaded matches the
                    // callback's robot imid against it.
                    textView.setTag(chatInfo.getOppositeUid());
                    // The returned value, possibly null, is bound at once below. Results delivered
                    // through the callback go through onAppLoaded, which checks the tag first.
                    GroupApp groupApp = GroupAppLogic.getInstance().getGroupAppByRobotImid(chatInfo.getOppositeOwner(),
                            chatInfo.getOppositeUid(), new GroupAppLogic.GroupAppCallback() {
                                @Override
                                public void onFail() {
                                    onAppLoaded(null, chatInfo);
                                }

                                @Override
                                public void onSuccess(GroupApp groupApp) {
                                    onAppLoaded(groupApp, chatInfo);
                                }
                            });

                    bindRobotContent(groupApp, chatInfo);
                    break;
                default:
                    // Drops the listeners left by an earlier binding of this row.
                    imageView.setOnClickListener(null);
                    imageView.setOnLongClickListener(null);
                    break;
            }
        } else {
            // Type 7 uses the cached public account's picture URL, or null when the account is not
            // cached. Other types use the head string chosen by getAvatarUrl.
            if (chatInfo.getMsgType() == 7) {
                PublicAccount pa = PublicAccountLogic.getInstance().getCachedAccountByPuid(chatInfo.getOppositeUid());
                FrescoImageLoader.getInstance()
                        .loadPublicHeadSized(pa != null ? pa.getPicURL() : null, resizeOptions, imageView);
            } else {
                FrescoImageLoader.getInstance().loadUserAvatar(getAvatarUrl(chatInfo), chatInfo.getOppositeUid(),
                        resizeOptions, imageView, 1f);
            }
            // Non-robot avatars always get both click and long-click handlers.
            imageView.setOnClickListener(new ChatHeadClickListener(chatInfo, context));
            imageView.setOnLongClickListener(new ChatItemLongClickListener(chatInfo, getBubbleStyle()));
        }
    }

    /**
     * 加载头像
     *
     * @param baseDraweeView SimpleDraweeView
     */
    public void loadAvatar(long chatId, final SimpleDraweeView baseDraweeView) {
        // Loads into the caller's view instead of imageView. The switch reads the item's chatInfo
        // field, so that field must be bound first. chatId is the key passed to loadEappAsync for
        // type 1, and it is paired with the chat's own id in loadGroupApp for types 2 and 6. Other
        // types leave the view untouched.
        switch (chatInfo.getMsgType()) {
            case 1:
                EappLogic.getInstance().loadEappAsync(chatId, new EappLogic.EappLoadCallback() {
                    @Override
                    public void onFail() {
                        FrescoImageLoader.getInstance().loadEappDefault(null, baseDraweeView);
                    }

                    @Override
                    public void onSuccess(EappDetail data) {
                        FrescoImageLoader.getInstance()
                                .loadEappDefault(data.getDownloadUrl(), baseDraweeView);
                    }
                });
                break;
            case 2:
            case 6:
                GroupAppLogic.getInstance().loadGroupApp(chatId, chatInfo.getChatId(),
                        new GroupAppLogic.GroupAppCallback() {
                    @Override
                    public void onFail() {
                        FrescoImageLoader.getInstance().loadEappDefault(null, baseDraweeView);
                    }

                    @Override
                    public void onSuccess(GroupApp groupApp) {
                        FrescoImageLoader.getInstance()
                                .loadEappDefault(groupApp.getLogo(), baseDraweeView);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 绑定用户名，同 bindName
     */
    public void bindView(final ChatInformation chatInfo) {
        bindName(chatInfo);
    }

    /**
     * 绑定用户名
     */
    public void bindName(final ChatInformation chatInfo) {
        // The field is copied into a final local so that the background runnables capture this
        // exact view even if the field is later reassigned.
        final TextView textView = this.textView;
        if (textView == null) {
            return;
        }
        // Clears any robot icon or star left from an earlier binding before the new name arrives.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // The opposite uid is stamped here so that the UI-thread writers can discard results meant
        // for a row that has since been rebound.
        textView.setTag(chatInfo.getOppositeUid());
        // All three sources are fetched off the main thread. Robot messages look up the group app.
        // Group or topic rows with a positive owner look up a member or robot. Everything else
        // looks up a cached friend.
        if (chatInfo.isRobotMsg()) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    applyAppNameViaTask(chatInfo, textView);
                }
            });
        } else if (chatInfo.isGroupOrTopicChat() && chatInfo.getOppositeOwner() > 0) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    applyGroupOrTopicFromServer(chatInfo, textView);
                }
            });
        } else {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    applyMemberFromServer(chatInfo, textView);
                }
            });
        }

        // Visibility is set immediately, before any lookup finishes. A direct chat without
        // interaction hides the name.
        textView.setVisibility(chatInfo.isGroupOrTopicChat() || interactionEnabled ? View.VISIBLE : View.GONE);
        // updateFollowIcon reads the item's chatInfo field rather than this parameter. It leaves
        // robot rows alone so the robot icon can be set later.
        updateFollowIcon(textView);
    }

    /**
     * 查询群机器人信息并在主线程更新名称视图。
     */
    private void applyAppNameViaTask(final ChatInformation chatInfo, final TextView textView) {
        // Runs on a TaskExecutor thread. The lookup result is handed to the main thread, where it
        // is written only after the tag check.
        final GroupApp groupApp = GroupAppLogic.getInstance()
                .findGroupAppByRobot(chatInfo.getOppositeOwner(), chatInfo.getOppositeUid());
        HiApplication.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                applyRobotNameIfTagMatches(textView, chatInfo, groupApp);
            }
        });
    }

    /**
     * 带 tag 校验地应用群机器人名称至视图。
     */
    private void applyRobotNameIfTagMatches(TextView textView, ChatInformation chatInfo, GroupApp groupApp) {
        Object tag = textView.getTag();
        // Writes only while the tag still equals this message's opposite uid. Names are tried in
        // order: the robot name from the group app, then the message's display name, then the
        // default app name string.
        if (tag instanceof Long && chatInfo.getOppositeUid() == ((Long) tag).longValue()) {
            if (groupApp != null) {
                textView.setText(GroupApp.getRobotName(groupApp, chatInfo.getOppositeUid()));
            } else if (!TextUtils.isEmpty(chatInfo.getDisplayName())) {
                textView.setText(chatInfo.getDisplayName());
            } else {
                textView.setText(HiApplication.context.getString(R.string.chat_item_app_default_name));
            }
            // Leaves a 9 dp gap between the name and the robot icon on its right.
            textView.setCompoundDrawablePadding(Utils.dpToPx(9));
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, robotIcon, null);
        }
    }

    /**
     * 获取群或话题成员名并在主线程写入视图。
     */
    public static void applyGroupOrTopicFromServer(final ChatInformation chatInfo, final TextView textView) {
        // Called off the main thread. The lookup uses both uid and owner id, so it returns a
        // member or a robot.
        final Friend friend = FriendLogic.getInstance().getFriendOrRobot(chatInfo.getOppositeUid(),
                chatInfo.getOppositeOwner());
        HiApplication.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                applyContactNameIfTagMatches(textView, chatInfo, friend);
            }
        });
    }

    /**
     * 获取单聊对端名称并在主线程写入视图。
     */
    public static void applyMemberFromServer(final ChatInformation chatInfo, final TextView textView) {
        long keyId = chatInfo.getOppositeUid();
        // Outgoing type 1 messages show the current user's own name, so the key switches from the
        // opposite uid to the logged-in user id.
        if (chatInfo.getMsgType() == 1 && chatInfo.isMsgInOut()) {
            keyId = AccountManager2.getInstance().getUserIdValue();
        }
        final Friend friend = FriendLogic.getInstance().getCachedFriendSync(keyId);
        HiApplication.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Unlike applyShowName, this writer leaves visibility as bindName set it.
                applyShowNameIfTagMatches(textView, chatInfo, friend);
            }
        });
    }

    /**
     * 根据关注状态更新名称右侧星标图标显隐。
     */
    public void updateFollowIcon(@NonNull TextView textView) {
        // Robot rows keep their robot icon, so the star logic is skipped for them.
        if (this.chatInfo != null && this.chatInfo.isRobotMsg()) {
            return;
        }
        // When there is no chatInfo or followUsers is empty, all compound drawables are removed.
        // Otherwise the star is shown with 5 dp padding. setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws with whatever bounds the drawable already has.
        if (this.chatInfo == null || TextUtils.isEmpty(this.chatInfo.followUsers)) {
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            // 显示小星星
            textView.setCompoundDrawablePadding(Utils.dpToPx(5));
            Drawable drawable = FollowLogic.getInstance().getSmallStarDrawable(context);
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 机器人聊天时，头像加载。
     */
    public void bindRobotContent(@Nullable GroupApp groupApp, final ChatInformation chatInfo) {
        // Without a group app, an empty URL is passed instead of a robot avatar URL.
        FrescoImageLoader.getInstance()
                .loadRobotHeadPlain(
                        groupApp != null ? ChatLogic.getRobotAvatarUrl(groupApp, chatInfo.getOppositeUid()) : "",
                        resizeOptions, imageView);
        // Click is always attached. Long-click is attached only when the group app is known and is
        // removed otherwise.
        imageView.setOnClickListener(new ChatHeadClickListener(chatInfo, context));
        imageView.setOnLongClickListener(
                groupApp != null ? new ChatItemLongClickListener(chatInfo, getBubbleStyle()) : null);
    }

    /**
     * 绑定机器人或联系人的名称
     */
    public void bindRobotName(final ChatInformation chatInfo) {
        final TextView textView = this.textView;
        if (textView == null) {
            return;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // Follows the same three-way choice as bindName, with two differences. Robot rows resolve
        // through a call that returns a value and also takes a callback. Direct chats are filled
        // only when interactionEnabled; otherwise the name is hidden.
        if (chatInfo.isRobotMsg()) {
            textView.setTag(chatInfo.getOppositeUid());
            GroupApp groupApp = GroupAppLogic.getInstance().getGroupAppByRobotImid(chatInfo.getOppositeOwner(),
                    chatInfo.getOppositeUid(), new GroupAppLogic.GroupAppCallback() {
                        @Override
                        public void onFail() {
                            applyAppIfTagMatches(textView, null, chatInfo);
                        }

                        @Override
                        public void onSuccess(GroupApp groupApp) {
                            applyAppIfTagMatches(textView, groupApp, chatInfo);
                        }
                    });

            // Applies the immediately returned value, possibly null, which shows the display name
            // or the default name until a callback supplies the app.
            applyAppToView(textView, groupApp, chatInfo);
        } else if (chatInfo.isGroupOrTopicChat() && chatInfo.getOppositeOwner() > 0) {
            // The tag is set only on branches that write asynchronously; the hidden branch leaves
            // the old tag in place.
            textView.setTag(chatInfo.getOppositeUid());
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    fetchContactName(chatInfo, textView);
                }
            });
        } else if (interactionEnabled) {
            textView.setTag(chatInfo.getOppositeUid());
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    fetchDirectChatName(chatInfo, textView);
                }
            });
        } else {
            textView.setVisibility(View.GONE);
        }
        updateFollowIcon(textView);
    }

    /**
     * 在主线程应用群机器人名称到文本控件。
     */
    public void applyAppToView(@NonNull final TextView textView, @Nullable final GroupApp groupApp,
            final ChatInformation chatInfo) {
        // Always posted through runOnUIThread, so it can be called from any thread, including the
        // group app callbacks.
        HiApplication.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                applyAppName(groupApp, textView, chatInfo);
            }
        });
    }

    /**
     * 异步回调到达后，校验 tag 并刷新主文本的应用名称行。
     */
    public void applyAppIfTagMatches(@NonNull TextView textView, @Nullable GroupApp groupApp,
            ChatInformation chatInfo) {
        Object tag = textView.getTag();
        if (!(tag instanceof Long)) {
            return;
        }
        // Here the tag is compared with the app's robot imid, not the chat uid. A null app passes
        // whenever a Long tag is present, so a failed lookup still writes the fallback name.
        if (groupApp != null && groupApp.getRobot_imid() != ((Long) tag).longValue()) {
            return;
        }
        applyAppToView(textView, groupApp, chatInfo);
    }

    /**
     * 在主线程上应用 robot 或默认应用名文本。
     */
    private void applyAppName(GroupApp groupApp, TextView textView, ChatInformation chatInfo) {
        if (groupApp != null) {
            textView.setText(GroupApp.getRobotName(groupApp, this.chatInfo.getOppositeUid()));
        } else if (!TextUtils.isEmpty(chatInfo.getDisplayName())) {
            textView.setText(chatInfo.getDisplayName());
        } else {
            textView.setText(HiApplication.context.getString(R.string.chat_item_app_default_name));
        }
        textView.setCompoundDrawablePadding(Utils.dpToPx(9));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, robotIcon, null);
    }

    /**
     * 校验 tag 后在主线程刷新机器人头像
     */
    public void onAppLoaded(@Nullable final GroupApp groupApp, final ChatInformation chatInfo) {
        // Reads the name view's tag, not the avatar's. bindContent stamps textView with the
        // opposite uid, so that tag serves as the row identity for avatar callbacks too.
        Object tag = textView.getTag();
        if (!(tag instanceof Long)) {
            return;
        }

        // A null app skips this check and rebinds the fallback avatar with an empty URL.
        if (groupApp != null && groupApp.getRobot_imid() != ((Long) tag).longValue()) {
            return;
        }

        // The tag check runs on the calling thread; only the rebind is posted to the main thread.
        HiApplication.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                refreshApp(groupApp, chatInfo);
            }
        });


    }

    /**
     * 刷新机器人更新后的信息，用户拉取成功后更新头像
     */
    private void refreshApp(GroupApp groupApp, final ChatInformation chatInfo) {
        //刷新机器人sdv
        bindRobotContent(groupApp, chatInfo);
    }

    @Override
    public void refreshView() {
        // Each part is optional, and a missing footer, header or body just skips its binding. New
        // listener helpers are created on every refresh.
        View contentViewFooter = getFooterView();
        View contentViewHeader = getHeaderView();
        View bodyView = getMainView();

        //绑定点击
        if (contentViewFooter != null) {
            ChatItemClickDispatcher chatItemListener =
                    new ChatItemClickDispatcher(context, this);
            chatItemListener.bindClickListener(contentViewFooter);
        }
        //绑定header的长按
        if (contentViewHeader != null) {
            app.chat.longclick.ChatItemLongClickListener longClickListener =
                    new app.chat.longclick.ChatItemLongClickListener(context, this, contentViewHeader);
            longClickListener.attachListener();
        }

        //绑定主体的logo、文本、touch事件
        if (bodyView != null) {
            ChatTouchBinder touchBinder =
                    new ChatTouchBinder(context, this, bodyView);
            touchBinder.attachTouchListener();
        }
    }

    /**
     * Chooses the user's own head when the opposite uid is the current user. It also does so when
     * an outgoing type 1 message has a visible display type. Otherwise it uses the cached friend's
     * headMd5, or the message's head URL if the friend is not cached. For example, an outgoing
     * type 1 message with display type 81 goes to the friend lookup. A null current user gives an
     * empty string.
     */
    public final String getAvatarUrl(ChatInformation chatInfo) {
        long oppositeUid = chatInfo.getOppositeUid();
        final long myId = AccountManager2.getInstance().getUserIdValue();
        String newHeadstr = chatInfo.getHeadURL();
        if (oppositeUid == myId || (isVisibleMsgType(chatInfo.getDisplayMsgType())
                && chatInfo.getMsgType() == 1 && chatInfo
                .isMsgInOut())) {
            User user = AccountManager2.getInstance().getNowUser();
            newHeadstr = user == null ? "" : user.head;
        } else {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(oppositeUid);
            if (friend != null) {
                newHeadstr = friend.headMd5;
            }
        }

        return newHeadstr;
    }

    public final boolean isVisibleMsgType(int msgType) {
        // Display types 81 and 40 are the only values treated as not visible.
        return msgType != 81 &&
                msgType != 40;
    }

    /**
     * 获取单聊对端名称并在主线程写入视图
     */
    public static void fetchDirectChatName(final ChatInformation chatInfo,
            @NonNull final TextView textView) {
        // Uses the same key choice as applyMemberFromServer. The difference is the writer:
        // applyShowName also makes the view visible.
        long keyId = chatInfo.getOppositeUid();
        if (chatInfo.getMsgType() == 1 && chatInfo.isMsgInOut()) {
            keyId = AccountManager2.getInstance().getUserIdValue();
        }
        final Friend friend = FriendLogic.getInstance().getCachedFriendSync(keyId);
        HiApplication.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                applyShowName(textView, chatInfo, friend);
            }
        });
    }

    /**
     * 根据群/话题成员信息获取名称文本
     */
    public static void fetchContactName(final ChatInformation chatInfo,
            @NonNull final TextView textView) {
        // Runs off the main thread from bindRobotName. The main-thread writer checks the tag
        // before using the result.
        final Friend friend = FriendLogic.getInstance()
                .getFriendOrRobot(chatInfo.getOppositeUid(), chatInfo.getOppositeOwner());

        HiApplication.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                applyContactName(textView, chatInfo, friend);
            }
        });
    }

    /**
     * 为好友或自己设置展示昵称，必要时触发刷新请求。
     */
    public static void applyShowName(@NonNull TextView textView, ChatInformation chatInfo, Friend friend) {
        Object tag = textView.getTag();

        // The result is discarded when the tag is not a Long or now belongs to another uid.
        if (!(tag instanceof Long)) {
            return;
        }
        if (chatInfo.getOppositeUid() != ((Long) tag).longValue()) {
            return;
        }
        // With a friend, its show name is used. Otherwise the display name or an empty string is
        // shown, and contact info for the opposite uid is requested in both fallback cases.
        if (friend != null) {
            textView.setText(friend.getShowName());
        } else {
            if (!TextUtils.isEmpty(chatInfo.getDisplayName())) {
                textView.setText(chatInfo.getDisplayName());
                FriendLogic.getInstance().requestContactInfo(chatInfo.getOppositeUid());
            } else {
                textView.setText("");
                FriendLogic.getInstance().requestContactInfo(chatInfo.getOppositeUid());
            }
        }
        // This is where the view becomes visible. bindRobotName's direct and group branches never
        // set visibility themselves, so a row it hid earlier is restored here.
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * 带 tag 校验地设置展示昵称，不改变视图显隐，必要时触发刷新请求。
     */
    public static void applyShowNameIfTagMatches(TextView textView, ChatInformation chatInfo, Friend friend) {
        Object tag = textView.getTag();
        if (tag instanceof Long) {
            // Casting to Long unboxes the tag, so the comparison is numeric.
            if (chatInfo.getOppositeUid() == (Long) tag) {
                if (friend != null) {
                    textView.setText(friend.getShowName());
                } else {
                    if (!TextUtils.isEmpty(chatInfo.getDisplayName())) {
                        textView.setText(chatInfo.getDisplayName());
                        FriendLogic.getInstance().requestContactInfo(chatInfo.getOppositeUid());
                    } else {
                        textView.setText("");
                        FriendLogic.getInstance().requestContactInfo(chatInfo.getOppositeUid());
                    }
                }
            }
        }
    }

    /**
     * 带 tag 校验地应用联系人展示名至视图
     */
    public static void applyContactNameIfTagMatches(TextView textView, ChatInformation chatInfo, Friend friend) {
        Object tag = textView.getTag();
        if (tag instanceof Long) {
            if (chatInfo.getOppositeUid() == (Long) tag) {
                if (friend != null) {
                    // Group and topic rows use getNameForChat, while direct chats use getShowName.
                    textView.setText(friend.getNameForChat());
                } else {
                    if (!TextUtils.isEmpty(chatInfo.getDisplayName())) {
                        textView.setText(chatInfo.getDisplayName());
                        FriendLogic.getInstance().requestContactInfo(chatInfo.getOppositeUid());
                    } else {
                        textView.setText("");
                        FriendLogic.getInstance().requestContactInfo(chatInfo.getOppositeUid());
                    }
                }
            }
        }
    }

    /**
     * 带 tag 校验地应用关联用户名称至群/话题消息气泡。
     */
    public static void applyContactName(TextView textView, ChatInformation chatInfo, Friend friend) {

        Object tag = textView.getTag();
        if (!(tag instanceof Long)) {
            return;
        }
        if (chatInfo.getOppositeUid() != ((Long) tag).longValue()) {
            return;
        }
        if (friend != null) {
            textView.setText(friend.getNameForChat());
        } else {
            if (!TextUtils.isEmpty(chatInfo.getDisplayName())) {
                textView.setText(chatInfo.getDisplayName());
                FriendLogic.getInstance().requestContactInfo(chatInfo.getOppositeUid());
            } else {
                textView.setText("");
                FriendLogic.getInstance().requestContactInfo(chatInfo.getOppositeUid());
            }
        }
        textView.setVisibility(View.VISIBLE);
    }

}
