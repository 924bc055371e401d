/*
 * Keeps a process-wide cached list of AI message bots, each with its child bots, fetched from the
 * core channel on a background task and read by the UI and the web container. refreshBotsIfEnabled
 * is the entry point: when the gates pass it schedules loadAllBots, which replaces botList in one
 * assignment. getFirstBot, getBotListAsJson and areAllChildrenDisabled read that list, and
 * clearBots drops it. isBotDisabled and isFeatureEnabled combine feature gates with the
 * corp-manager check, and openFunctionBar posts an event that opens the bot web page in the
 * function bar.
 */
package app.bot;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.feature.MiscToggles;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.apollon.utils.CollectionUtils;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.bot.BotEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.elveren.ArrayOfImBaseBotInfo;
import com.baidu.hi.elveren.ArrayOfImBotInfo;
import com.baidu.hi.elveren.ImBaseBotInfo;
import com.baidu.hi.elveren.ImBotInfo;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.messagecenter.otto.MCFunctionBarOpenEvent;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import app.channel.CoreChannelApi;

import java.util.ArrayList;
import java.util.List;

/**
 * ai 消息
 */
public class AiMessageLogic {
    public static final String TAG = "AiMessageLogic";

    public static final class SingletonHolder {
        public static final AiMessageLogic INSTANCE = new AiMessageLogic();
    }

    public static AiMessageLogic getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * Assigned as a whole by loadAllBots; volatile so a list built on the executor thread is
     * visible to UI-thread readers. Null before the first successful load and after clearBots.
     */
    public volatile List<BotEntity> botList;

    /**
     * 拉取所有的机器人数据
     */
    private void loadAllBots() {
        // Any failure, including one from the remote query, is logged and leaves botList as it
        // was.
        try {
            ArrayOfImBaseBotInfo arrayOfImBaseBotInfo = CoreChannelApi.queryAllBaseBots(ElveRenManager.env).getValue();
            // An empty reply returns early, so the previously loaded list is kept rather than
            // cleared.
            if (arrayOfImBaseBotInfo.isEmpty()) {
                LogUtil.w(TAG, "getAllBaseBots:  arrayOfImBaseBotInfo is empty");
                return;
            }
            List<BotEntity> bots = new ArrayList<>();
            for (int i = 0; i < arrayOfImBaseBotInfo.size(); i++) {
                ImBaseBotInfo imBotInfo = arrayOfImBaseBotInfo.get(i);
                // Each top-level entry wraps its own fields in getBaseInfo, while children carry
                // theirs directly as ImBotInfo.
                ImBotInfo baseInfo = imBotInfo.getBaseInfo();
                BotEntity botEntity = new BotEntity();
                botEntity.setBotId(baseInfo.getBotId());
                botEntity.setBotName(baseInfo.getBotName());
                botEntity.setBotDescription(baseInfo.getBotDesp());
                botEntity.setBotDisplayName(baseInfo.getBotDisplayName());
                botEntity.setBotLogo(baseInfo.getBotLogo());
                botEntity.setBotType(baseInfo.getBotType());
                botEntity.setContent(baseInfo.getBotContent());
                botEntity.setBotIconName(baseInfo.getBotIconName());

                ArrayOfImBotInfo botChildren = imBotInfo.getBotChildren();
                if (!botChildren.isEmpty()) {
                    List<BotEntity> children = new ArrayList<>();
                    for (int a = 0; a < botChildren.size(); a++) {
                        ImBotInfo botChild = botChildren.get(a);
                        BotEntity child = new BotEntity();
                        child.setBotId(botChild.getBotId());
                        child.setBotName(botChild.getBotName());
                        child.setBotDescription(botChild.getBotDesp());
                        child.setBotDisplayName(botChild.getBotDisplayName());
                        child.setBotLogo(botChild.getBotLogo());
                        child.setBotType(botChild.getBotType());
                        child.setContent(botChild.getBotContent());
                        child.setBotIconName(botChild.getBotIconName());
                        children.add(child);
                    }
                    botEntity.setChildren(children);
                    bots.add(botEntity);
                }
            }
            // Published only after the whole list is built, so readers see either the old list or
            // the complete new one.
            botList = bots;
            LogUtil.d(TAG, JSON.toJSONString(bots));
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 刷新 机器人
     */
    public void refreshBotsIfEnabled() {
        final AiMessageLogic logic = this;
        if (isFeatureEnabled() && MiscToggles.isImBotMessageEnabled()) {
            // Runs the network query off the calling thread; nothing is loaded when the ai-message
            // gate, the corp-manager check or the im bot message toggle fails.
            TaskExecutor.getInstance().execute(logic::loadAllBots);
        }
    }


    @Nullable
    public BotEntity getFirstBot() {
        // Returns null for both a null and an empty list, so callers need only a null check.
        if (CollectionUtils.isEmpty(this.botList)) {
            return null;
        }
        return this.botList.get(0);
    }

    /**
     * 获取 机器人 列表
     */
    public JSONArray getBotListAsJson() {
        if (CollectionUtils.isEmpty(this.botList)) {
            return new JSONArray();
        }
        // Serializing and then parsing yields a fastjson array of plain JSON objects rather than
        // BotEntity instances, detached from the cached list.
        String jsonString = JSON.toJSONString(this.botList);
        return JSON.parseArray(jsonString);
    }

    /**
     * 单个 机器人是否不可用
     */
    public boolean isBotDisabled(int botId) {
        // A bot is disabled when its own gate, keyed as im_ai_bot_message/<botId>, is off or the
        // user is not a corp manager; e.g. botId 5 with gate im_ai_bot_message/5 on and a manager
        // gives false.
        boolean enabled = FeatureGatesLogic.getInstance().isFeatureEnabled("im_ai_bot_message/" + botId);
        return !enabled || !CorpLogic.getInstance().isCorpManager();
    }

    /**
     * 默认 ai 消息是否开启
     */
    public boolean isFeatureEnabled() {
        // Both the global im_ai_bot_message gate and the corp-manager role are required.
        return FeatureGatesLogic.getInstance().isFeatureEnabled("im_ai_bot_message") && CorpLogic.getInstance().isCorpManager();
    }

    /**
     * 是否所有 children 都已禁用
     */
    public boolean areAllChildrenDisabled() {
        BotEntity firstBot = getFirstBot();
        // No first bot, or a first bot with no children, counts as all disabled.
        if (firstBot == null || CollectionUtils.isEmpty(getFirstBot().getChildren())) {
            return true;
        }
        List<BotEntity> children = getFirstBot().getChildren();
        boolean allDisabled = true;
        // Stops at the first enabled child; the result is true only when every child fails
        // isBotDisabled.
        for (BotEntity c : children) {
            if (!isBotDisabled(c.getBotId())) {
                allDisabled = false;
                break;
            }
        }
        return allDisabled;
    }

    /**
     * 打开 机器人 功能栏 页面
     */
    public void openFunctionBar(Bundle bundle, long botId, String route) {
        // A null bundle is replaced, in which case chat_id and chat_type below read as 0.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong("current_bot_id", botId);
        // The route is appended after the base URL's '#/' fragment, e.g. route ai-message opens
        // BOT_WEB_BASE_URL followed by ai-message.
        bundle.putString("load_web_url", BotLogic.BOT_WEB_BASE_URL + route);
        MCFunctionBarOpenEvent event = new MCFunctionBarOpenEvent(true, bundle.getLong("chat_id"), bundle.getInt("chat_type"),
                bundle, "BotFunctionBarFragment", true);
        // The bundle, with the keys just added, travels with the event to BotFunctionBarFragment.
        HiApplication.getInstance().ottoEventPost(event);
    }

    public void clearBots() {
        this.botList = null;
    }

    public void openAiMessage(Bundle bundle, long botId) {
        openFunctionBar(bundle, botId, "ai-message");
    }
}
