/*
 * Overlay that shows the bot command menu, drawn by its own Flutter engine and pinned to the
 * bottom of the layout. init starts that engine on a language-specific Dart entry point at the
 * ChatBotCmdsPage route, attaches it under that route name and registers this view for Flutter
 * messages; onDetachedFromWindow detaches it. sendBotDataToFlutter pushes the command list with an
 * AI name and icon, and onReceivedMessage handles the clicks, used-bot marks and height changes
 * sent back. The chat id and type from setChatIdAndChatType are handed to BotLogic in those
 * callbacks, so they should be set before the menu is used.
 */
package com.baidu.hi.common.bot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.entity.BotMenuEntity;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterBaseView;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.elveren.GetDynamicConfigStringReply;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import app.bot.BotLogic;
import app.channel.CoreChannelApi;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.FlutterInjector;
import app.zensalio.AppResourceManager;

import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description: 机器人菜单容器
 **/
public class BotMenuContainerView extends RelativeLayout implements FlutterReceiver {
    public final static String TAG = "BotMenuContainerView";
    public final static String CHAT_BOT_CMDS_PAGE = "ChatBotCmdsPage";

    public FlutterBaseView flutterView;
    public FlutterEngine flutterEngine;
    /**
     * Stays 0 until setChatIdAndChatType runs; chatId and chatType are read when a bot is opened
     * or marked used.
     */
    public long chatId;
    public int chatType;
    /**
     * Filled by loadSlashSettings; a later query that returns null keeps the earlier value.
     */
    public String aiBotName;
    public String aiBotIconId;

    public BotMenuContainerView(@NonNull Context context) {
        this(context, null);
    }

    public BotMenuContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        init(context);
    }

    /**
     * 初始化引擎和视图
     */

    public void init(Context context) {
        flutterEngine = new FlutterEngine(context);
        // The entry point is the language code plus "Main", for example "en" gives "enMain", and
        // that function is looked up in the Dart bundle.
        String entryPointName = LocaleUtil.getCurrentLocale().getLanguage() + "Main";

        DartExecutor.DartEntrypoint entrypoint =
                new DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), entryPointName);

        // The initial route is set before the entry point runs, since Flutter reads it when the
        // Dart code starts.
        flutterEngine.getNavigationChannel().setInitialRoute(CHAT_BOT_CMDS_PAGE);
        flutterEngine.getDartExecutor().executeDartEntrypoint(entrypoint);

        Flutter2HostApi.getInstance().attachEngine(CHAT_BOT_CMDS_PAGE, flutterEngine);
        Flutter2HostApi.getInstance().registerReceiver(this);
        FlutterTextureView flutterTextureView = new FlutterTextureView(context);
        flutterTextureView.setOpaque(false);

        flutterView = new FlutterBaseView(context, flutterTextureView, CHAT_BOT_CMDS_PAGE, flutterEngine, new AtomicInteger());
        // The context must be a Chat activity, or this cast throws ClassCastException; its
        // lifecycle then drives the engine through the observer.
        Chat chat = (Chat) context;
        Lifecycle lifecycle = chat.getLifecycle();
        FlutterBaseView.LifecycleObserver lifecycleObserver = new FlutterBaseView.LifecycleObserver(lifecycle, CHAT_BOT_CMDS_PAGE, flutterEngine, this);
        lifecycle.addObserver(lifecycleObserver);

        // The Flutter view starts 298 dp tall at the bottom; setContainerHeight later replaces
        // this height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                Utils.dpToPx(298.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(flutterView, layoutParams);

        //容器点击事件
        setOnClickListener(this::onContainerClick);
    }

    /**
     * 点击容器则关闭
     */
    private void onContainerClick(View view) {
        setVisibility(View.GONE);
    }

    /**
     * 隐藏容器
     */
    private void hideContainer() {
        setVisibility(View.GONE);
    }

    /**
     * 按下位置不在flutter视图内时隐藏容器
     */
    public void dispatchTouch(MotionEvent event) {
        FrameLayout view = flutterView;
        // Only ACTION_DOWN is checked, so a gesture that starts inside the menu and moves out
        // never hides it; the point is tested against the rectangle from getGlobalVisibleRect.
        if (view != null && view.getVisibility() != View.GONE && event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            flutterView.getGlobalVisibleRect(rect);
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                setVisibility(View.GONE);
            }
        }
    }

    public void setChatIdAndChatType(long chatId, int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    /**
     * 接收到消息事件
     */
    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo connectionInfo, Pigeon.ApiResult<Object> apiResult) {
        // The token selects the case below and the region string carries its JSON payload;
        // messages without a token are dropped.
        if (connectionInfo.getToken() == null) {
            return;
        }
        String region = connectionInfo.getRegion();
        LogUtil.d(TAG, "onReceivedMessage:" + region);
        JSONObject jsonObject;
        switch (connectionInfo.getToken()) {
            case "bot_command_click"://点击了某个机器人命令
                if (connectionInfo.getRegion() == null) {
                    return;
                }
                // Type 1 opens the AI frame for the command id and hides the menu, type 2 goes to
                // the chat page, and any other type is ignored.
                BotMenuEntity.BotCommand botCommand = JSON.parseObject(connectionInfo.getRegion(), BotMenuEntity.BotCommand.class);
                if (botCommand.getType() == 1) {
                    BotLogic.getInstance().openAiFrame(chatId, chatType, botCommand.getId());
                    // View changes are posted to the UI thread because Android views may only be
                    // changed there, whichever thread delivered the message.
                    HiApplication.getInstance().runOnUIThread(this::hideContainer);
                } else if (botCommand.getType() == 2) {
                    HiApplication.getInstance().runOnUIThread(() -> {
                        handleCommandClick(botCommand);
                    });
                }
                break;
            case "bot_command_bot_is_used":
                jsonObject = JSON.parseObject(connectionInfo.getRegion());
                // A payload without bot_id gives 0 from getIntValue, and that 0 is passed on as
                // the bot id.
                int botId = jsonObject.getIntValue("bot_id");
                BotLogic.getInstance().markBotUsed(botId, chatId, chatType);
                break;
            case "bot_command_height_changed":
                jsonObject = JSON.parseObject(connectionInfo.getRegion());
                // The value is treated as dp: a payload of {"height":200} makes setContainerHeight
                // set the menu to 200 dp.
                int height = jsonObject.getIntValue("height");
                HiApplication.getInstance().runOnUIThread(() -> {
                    setContainerHeight(height);
                });
                break;
            default:
                break;
        }
    }

    private void setContainerHeight(int height) {
        //根据数据来调整容器高度
        LayoutParams layoutParams = (LayoutParams) flutterView.getLayoutParams();
        layoutParams.height = Utils.dpToPx(height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        flutterView.setLayoutParams(layoutParams);
    }

    /**
     * 交给聊天页处理命令并隐藏容器
     */
    private void handleCommandClick(BotMenuEntity.BotCommand botCommand) {
        Chat chat = (Chat) getContext();
        chat.onRobotCommandClick(botCommand);
        setVisibility(View.GONE);
    }

    /**
     * 注册感兴趣的消息key
     */
    @Override
    public List<String> getExpectedEventKeys() {
        // These three keys match the cases in onReceivedMessage; a new list is built on every
        // call.
        List<String> eventKeys = new ArrayList<>();
        eventKeys.add("bot_command_click");
        eventKeys.add("bot_command_height_changed");
        eventKeys.add("bot_command_bot_is_used");
        return eventKeys;
    }

    /**
     * 视图移除时detach引擎
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Uses the same route key that attachEngine received in init.
        Flutter2HostApi.getInstance().detachEngine(CHAT_BOT_CMDS_PAGE, flutterEngine);
    }

    @Override
    public boolean isAccumulating() {
        return FlutterReceiver.super.isAccumulating();
    }

    @Override
    public boolean isDisposable() {
        return FlutterReceiver.super.isDisposable();
    }

    /**
     * 设置数据源到flutter容器
     */
    public void sendBotDataToFlutter(List<BotMenuEntity> datas, int source) {
        //1.加载AI名称和icon
        loadSlashSettings();
        //2.发送数据到flutter
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("list", JSON.toJSON(datas));
        jsonObject.put("source", source);

        // The icon id is resolved to a path by AppResourceManager and ".png" is appended; if no
        // icon id was ever loaded, a null id is passed as is.
        jsonObject.put("ai_bot_icon_path", AppResourceManager.getIconPath(getContext(), aiBotIconId) + ".png");
        jsonObject.put("ai_bot_name", aiBotName);

        Pigeon.FlutterMessage flutterMessage = new Pigeon.FlutterMessage();
        // The title names the message and the body carries the JSON text; it is broadcast through
        // HostToFlutterRouter rather than sent to this view's engine alone.
        flutterMessage.setTitle("notify_bot_commands");
        flutterMessage.setBody(jsonObject.toJSONString());
        LogUtil.d(TAG, "sendBotDataToFlutter: " + jsonObject.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(flutterMessage);
    }

    /**
     * 加载AI名称和ICON
     */
    public final void loadSlashSettings() {
        GetDynamicConfigStringReply dynamicConfigStringReply = null;
        Locale locale = getContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();//获取当前语言
        // Language codes ending in "zh" select the Chinese title key, and all others select the
        // _en key.
        if (language.endsWith("zh")){//判断是否为中文
            dynamicConfigStringReply = CoreChannelApi.queryDynamicConfigString(ElveRenManager.env, ":preference/slash_setting/title/@c");
        } else {
            dynamicConfigStringReply = CoreChannelApi.queryDynamicConfigString(ElveRenManager.env, ":preference/slash_setting/title/@c_en");
        }
        if (dynamicConfigStringReply != null) {
            aiBotName = dynamicConfigStringReply.getValue();
        }

        // The icon id is queried whatever the language, and a null reply keeps the previous
        // aiBotIconId.
        dynamicConfigStringReply = CoreChannelApi.queryDynamicConfigString(ElveRenManager.env, ":preference/slash_setting/icon/@id");
        if (dynamicConfigStringReply != null) {
            aiBotIconId = dynamicConfigStringReply.getValue();
        }

    }

}
