/*
 * Builds Intents that open the Chat activity and starts them from a given Context. Every start
 * method first gets a base Intent from createChatIntent. That is a bare Intent when reuse is
 * requested and a Chat activity already exists, and otherwise one carrying back-stack and task
 * flags. Each method then attaches its own mix of extras under fixed string keys, always putting
 * the target imId under chatUserImid, and calls startActivity on the same Context.
 * startChatInTopActivity supplies a Context when none is given. openConversation publishes a
 * cached Conversation through UIEvent and starts no activity.
 */
package com.baidu.hi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.receipt.MsgLocationInfo;

/**
 * Chat Activity 启动快捷入口
 */
public class ChatLauncher {
    // 检测到已有 Chat Activity，优先使用复用方式启动新聊天界面
    public static Intent createChatIntent(Context context, final boolean useObjectReuse) {
        // Both conditions must hold for the bare Intent. With reuse off, or with no Chat instance
        // tracked by BaseActivity, the flagged Intent from buildChatIntent is used.
        if (useObjectReuse && BaseActivity.containsActivity(Chat.class)) {
            return buildChatIntentSimple(context);
        }
        return buildChatIntent(context);
    }

    // for Chat Activity 启动快捷入口 需要启动的时候增加一些 Flag
    public static Intent buildChatIntent(Context context) {
        final Intent chatIntent = new Intent(context, Chat.class);
        boolean activityContext = context instanceof Activity;
        // There are three outcomes. An Activity on a normal layout gets CLEAR_TOP plus SINGLE_TOP,
        // so an existing Chat in the back stack is brought forward and the activities above it are
        // finished. An Activity on a large-screen layout gets no flags. Any non-Activity Context
        // gets NEW_TASK.
        if (activityContext && !Utils.isLargeScreenLayout((Activity) context)) {
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that
        // is not an Activity, such as an Application or a Service; without it the launch throws.
        if (!activityContext) {
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return chatIntent;
    }

    /**
     * Unlike buildChatIntent, this never adds CLEAR_TOP or SINGLE_TOP, so the launch follows
     * Chat's declared launch mode alone. Only the NEW_TASK rule for non-Activity contexts is kept.
     */
    public static Intent buildChatIntentSimple(Context context) {
        final Intent chatIntent = new Intent(context, Chat.class);
        if (!(context instanceof Activity)) {
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return chatIntent;
    }

    /**
     * The fullest variant: imId, intent type, both unread counters and the message location all go
     * in as extras, under the same keys the narrower variants use.
     */
    public static void startChatWithLocation(final Context context,
                                             final long imId,
                                             final int intentType,
                                             final int intentUnreadNums,
                                             final int groupAppUnreadNums,
                                             final MsgLocationInfo locationInfo,
                                             final boolean useObjectReuse) {
        final Intent chatIntent = createChatIntent(context, useObjectReuse);
        chatIntent.putExtra("chatUserImid", imId);
        chatIntent.putExtra("chat_intent_type", intentType);
        chatIntent.putExtra("chat_unread_nums", intentUnreadNums);
        chatIntent.putExtra("group_app_unread_nums", groupAppUnreadNums);
        chatIntent.putExtra("msg_location_info", locationInfo);
        // startActivity runs on the same Context that createChatIntent inspected to decide on
        // NEW_TASK, so the Intent's flags match the Context that launches it.
        context.startActivity(chatIntent);
    }

    /**
     * Same extras as startChatWithLocation except msg_location_info.
     */
    public static void startChatWithUnread(final Context context,
                                           final long imId,
                                           final int intentType,
                                           final int intentUnreadNums,
                                           final int groupAppUnreadNums,
                                           final boolean useObjectReuse) {
        final Intent chatIntent = createChatIntent(context, useObjectReuse);
        chatIntent.putExtra("chatUserImid", imId);
        chatIntent.putExtra("chat_intent_type", intentType);
        chatIntent.putExtra("chat_unread_nums", intentUnreadNums);
        chatIntent.putExtra("group_app_unread_nums", groupAppUnreadNums);
        context.startActivity(chatIntent);
    }

    /**
     * Keeps the location but leaves group_app_unread_nums out of the Intent entirely.
     */
    public static void startChatWithLocationUnread(final Context context,
                                                   final long imId,
                                                   final int intentType,
                                                   final int intentUnreadNums,
                                                   final MsgLocationInfo locationInfo,
                                                   final boolean useObjectReuse) {
        final Intent chatIntent = createChatIntent(context, useObjectReuse);
        chatIntent.putExtra("chatUserImid", imId);
        chatIntent.putExtra("chat_intent_type", intentType);
        chatIntent.putExtra("chat_unread_nums", intentUnreadNums);
        chatIntent.putExtra("msg_location_info", locationInfo);
        context.startActivity(chatIntent);
    }

    /**
     * Adds only chat_unread_nums on top of the imId and the intent type.
     */
    public static void startChatWithUnreadCount(final Context context,
                                                final long imId,
                                                final int intentType,
                                                final int intentUnreadNums,
                                                final boolean useObjectReuse) {
        final Intent chatIntent = createChatIntent(context, useObjectReuse);
        chatIntent.putExtra("chatUserImid", imId);
        chatIntent.putExtra("chat_intent_type", intentType);
        chatIntent.putExtra("chat_unread_nums", intentUnreadNums);
        context.startActivity(chatIntent);
    }

    /**
     * Puts the chat_from source string next to the location, with no unread counters.
     */
    public static void startChatWithLocationFrom(final Context context,
                                                 final long imId,
                                                 final int intentType,
                                                 final MsgLocationInfo locationInfo,
                                                 final String chatFrom,
                                                 final boolean useObjectReuse) {
        final Intent chatIntent = createChatIntent(context, useObjectReuse);
        chatIntent.putExtra("chatUserImid", imId);
        chatIntent.putExtra("chat_intent_type", intentType);
        chatIntent.putExtra("msg_location_info", locationInfo);
        chatIntent.putExtra("chat_from", chatFrom);
        context.startActivity(chatIntent);
    }

    /**
     * startChatInTopActivity calls this with reuse forced off.
     */
    public static void startChatAtLocation(final Context context,
                                                 final long imId,
                                                 final int intentType,
                                                 final MsgLocationInfo locationInfo,
                                                 final boolean useObjectReuse) {
        final Intent chatIntent = createChatIntent(context, useObjectReuse);
        chatIntent.putExtra("chatUserImid", imId);
        chatIntent.putExtra("chat_intent_type", intentType);
        chatIntent.putExtra("msg_location_info", locationInfo);
        context.startActivity(chatIntent);
    }

    /**
     * The draft goes in as a CharSequence extra under key_chat_draft, the same key that
     * startCloudSearchChatWithDraft and startChatWithDraftOnly use.
     */
    public static void startChatWithDraft(final Context context,
                                          final long imId,
                                          final int intentType,
                                          final CharSequence draftText,
                                          final boolean useObjectReuse) {
        Intent intent = createChatIntent(context, useObjectReuse);
        intent.putExtra("chatUserImid", imId);
        intent.putExtra("chat_intent_type", intentType);
        intent.putExtra("key_chat_draft", draftText);

        context.startActivity(intent);
    }

    /**
     * fromSearch is stored under chat_from, the key the other chat_from variants also write, while
     * searchKey gets its own search_intelligence_to_chat_key entry.
     */
    public static void startChatFromSearch(final Context context,
                                          final long imId,
                                          final int intentType,
                                          final String fromSearch,
                                          final String searchKey,
                                          final boolean useObjectReuse) {
        Intent intent = createChatIntent(context, useObjectReuse);
        intent.putExtra("chatUserImid", imId);
        intent.putExtra("chat_intent_type", intentType);
        intent.putExtra("chat_from", fromSearch);
        intent.putExtra("search_intelligence_to_chat_key", searchKey);

        context.startActivity(intent);
    }

    /**
     * Writes chat_from like startChatFromSearch but adds no search key.
     */
    public static void startChatFrom(final Context context,
                                          final long imId,
                                          final int intentType,
                                          final String fromSearch,
                                          final boolean useObjectReuse) {
        Intent intent = createChatIntent(context, useObjectReuse);
        intent.putExtra("chatUserImid", imId);
        intent.putExtra("chat_intent_type", intentType);
        intent.putExtra("chat_from", fromSearch);
        context.startActivity(intent);
    }

    /**
     * Minimal typed launch that carries only the imId and the intent type.
     */
    public static void startChatBasic(final Context context,
                                      final long imId,
                                      final int intentType,
                                      final boolean useObjectReuse) {
        final Intent chatIntent = createChatIntent(context, useObjectReuse);
        chatIntent.putExtra("chatUserImid", imId);
        chatIntent.putExtra("chat_intent_type", intentType);
        context.startActivity(chatIntent);
    }

    /**
     * Passes the cloud-search flag and two message ids as separate extras. Of the three cloud
     * variants, only this one sets cloud_s_msg_id2.
     */
    public static void startCloudSearchChat(final Context context,
                                            final long imId,
                                            final int intentType,
                                            boolean isCloudSearchChat,
                                            final long cloudMsgId2,
                                            final long cloudBaseMsgId,
                                            final boolean useObjectReuse) {
        Intent intent = createChatIntent(context, useObjectReuse);
        intent.putExtra("chatUserImid", imId);
        intent.putExtra("chat_intent_type", intentType);
        intent.putExtra("is_cloud_msg_search", isCloudSearchChat);
        intent.putExtra("cloud_s_msg_id2", cloudMsgId2);
        intent.putExtra("cloud_s_base_msg_id", cloudBaseMsgId);
        context.startActivity(intent);
    }

    /**
     * Cloud-search launch without cloud_s_msg_id2 but with a draft under key_chat_draft.
     */
    public static void startCloudSearchChatWithDraft(final Context context,
                                                     final long imId,
                                                     final int intentType,
                                                     boolean isCloudSearchChat,
                                                     final long cloudBaseMsgId,
                                                     final CharSequence draftText,
                                                     final boolean useObjectReuse) {
        Intent intent = createChatIntent(context, useObjectReuse);
        intent.putExtra("chatUserImid", imId);
        intent.putExtra("chat_intent_type", intentType);
        intent.putExtra("is_cloud_msg_search", isCloudSearchChat);
        intent.putExtra("cloud_s_base_msg_id", cloudBaseMsgId);
        intent.putExtra("key_chat_draft", draftText);
        context.startActivity(intent);
    }

    /**
     * Cloud-search launch that carries only the flag and cloud_s_base_msg_id.
     */
    public static void startCloudSearchChatBasic(final Context context,
                                              final long imId,
                                              final int intentType,
                                              boolean isCloudSearchChat,
                                              final long cloudBaseMsgId,
                                              final boolean useObjectReuse) {
        Intent intent = createChatIntent(context, useObjectReuse);
        intent.putExtra("chatUserImid", imId);
        intent.putExtra("chat_intent_type", intentType);
        intent.putExtra("is_cloud_msg_search", isCloudSearchChat);
        intent.putExtra("cloud_s_base_msg_id", cloudBaseMsgId);
        context.startActivity(intent);
    }

    /**
     * Leaves out chat_intent_type, so Chat receives only the imId and the draft.
     */
    public static void startChatWithDraftOnly(final Context context,
                                              final long imId,
                                              final CharSequence draftText,
                                              final boolean useObjectReuse) {
        Intent intent = createChatIntent(context, useObjectReuse);
        intent.putExtra("chatUserImid", imId);
        intent.putExtra("key_chat_draft", draftText);
        context.startActivity(intent);
    }

    /**
     * Smallest launch, where chatUserImid is the only extra.
     */
    public static void startChatSimple(final Context context, final long imId,
                                       final boolean useObjectReuse) {
        final Intent chatIntent = createChatIntent(context, useObjectReuse);
        chatIntent.putExtra("chatUserImid", imId);
        context.startActivity(chatIntent);
    }

    public static void startChatInTopActivity(@Nullable Context context, final long imId, final int intentType) {
        // A null Context falls back to BaseActivity's top activity. If that is also null, nothing
        // is started and the call returns without error.
        if (context == null) {
            context = BaseActivity.getTopActivity();
        }
        if (context != null) {
            // The location is built from the imId and the intent type with a null first argument.
            // Reuse is forced off, so this path always uses the flagged Intent from
            // buildChatIntent.
            startChatAtLocation(context, imId, intentType, IntentUtil.buildMsgLocationInfo(null, imId, intentType),
                    false);
        }
    }

    public static void openConversation(final long imId, final int intentType) {
        // Starts no activity itself. The conversation is fetched from ConversationCache and, if
        // found, posted as a UIEvent object under a fixed event id for whatever listener handles
        // it. A null result drops the request.
        final Conversation conversation =
                ConversationCache.getInstance().getConversation(imId, intentType, true);
        if (conversation != null) {
            UIEvent.getInstance().sendObject(2097264, conversation);
        }
    }
}
