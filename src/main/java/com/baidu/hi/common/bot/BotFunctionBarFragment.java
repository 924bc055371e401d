/*
 * Floating web container that hosts an AI bot page and lets that page take over closing. initParam
 * reads the chat id, chat type and bot id from the fragment arguments and writes a maximum height
 * back into them. initView then registers a BotContainerJs interface built from those same values
 * and the same Bundle, so it depends on initParam having run first. Both close paths ask the web
 * layer whether a close callback is registered and, if so, hand the close to the page instead of
 * acting natively.
 */
package com.baidu.hi.common.bot;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.common.taskflow.view.FloatWebContainerFragment;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;

import app.bot.BotContainerJs;

/**
 * @description:AI服务消息容器
 **/
public class BotFunctionBarFragment extends FloatWebContainerFragment {

    public static final String TAG = "BotFunctionBarFragment";
    //最大高度
    public static final String MAX_HEIGHT = "max_height";
    //AI page
    public static final String PAGE_ROUTE = "page_route";
    //AI的当前机器人
    public static final String CURRENT_BOT_ID = "current_bot_id";
    //是否需要使用缓存
    public static final String NEED_USE_CACHE = "need_use_cache";
    //消息数据
    public static final String AI_MSG_DATA = "ai_msg_data";
    //参数
    public Bundle fragmentArgs;
    public long currentBotId;
    public long fragmentChatId;
    public int fragmentChatType;


    /**
     * Collapses the panel and disables dragging only when the page has no INTERCEPT_USER_ACTION_1
     * callback; otherwise it calls that callback with type "1" and leaves the panel untouched.
     */
    public void closeSlidingPanel() {
        IWebAbility mw = mWebViewContainer.getWebAbilityImp();
        if (mw.getCallback("INTERCEPT_USER_ACTION_1") != null) {
            JSONObject params = new JSONObject();
            params.put("type", "1");
            LogUtil.d(TAG, "close click:" + params);
            CallJsFunctionEvent.callFunction("INTERCEPT_USER_ACTION_1", params);
        } else {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            slidingUpPanelLayout.setTouchEnabled(false);
        }
    }

    /**
     * Same interception as closeSlidingPanel, but the native fallback is the normal dismiss.
     */
    @Override
    public void dismiss() {
        IWebAbility mw = mWebViewContainer.getWebAbilityImp();
        if (mw.getCallback("INTERCEPT_USER_ACTION_1") != null) {
            JSONObject params = new JSONObject();
            params.put("type", "1");
            LogUtil.d(TAG, "close click:" + params);
            CallJsFunctionEvent.callFunction("INTERCEPT_USER_ACTION_1", params);
        } else {
            super.dismiss();
        }
    }

    /**
     * 初始化参数
     */
    @Override
    public void initParam() {
        super.initParam();
        fragmentArgs = getArguments();
        int maxHeight = 0;
        if (fragmentArgs != null) {
            // Bundle getters return 0 for absent keys, so a missing chat id, chat type or bot id
            // becomes 0 rather than failing.
            fragmentChatId = fragmentArgs.getLong("fragment_chat_id");
            fragmentChatType = fragmentArgs.getInt("fragment_chat_type");
            currentBotId = fragmentArgs.getLong(CURRENT_BOT_ID);
            // Written into the same Bundle that initView passes to BotContainerJs, so that
            // interface can read it under MAX_HEIGHT; without arguments it is neither computed nor
            // stored.
            maxHeight = Utils.getScreenHeight(getContext()) - Utils.dpToPx(47.0F);
            fragmentArgs.putInt(MAX_HEIGHT, maxHeight);
        }
        // Keeps any default height the superclass already set and uses 321 dp only while it is
        // still 0.
        if (defaultHeight == 0) {
            defaultHeight = Utils.dpToPx(321.0F);
        }

    }

    /**
     * 初始化视图
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        IWebAbility mw = mWebViewContainer.getWebAbilityImp();
        BotContainerJs botContainerJs = new BotContainerJs(fragmentChatId, fragmentChatType, currentBotId, fragmentArgs);
        mw.addBusinessInterface(BotContainerJs.class, botContainerJs);
    }
}
