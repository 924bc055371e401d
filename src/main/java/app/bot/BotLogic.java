/*
 * Holds the slash-command bot list and a per-chat menu cache for the chat input bar, and opens the
 * AI frame web page. refreshBots loads the command bots on a background task into botEntities,
 * mirroring them as Base64-encoded JSON in preferences so an empty server reply can fall back to
 * the last saved list. getBotMenus serves menus from menuCache or builds them through loadMenus,
 * which combines the bot command menu from buildBotMenuEntity with group robot commands from
 * getRobotMenus for chat types 2 and 6. markBotUsed updates one bot locally, rebuilds that chat's
 * cached menus and re-saves the list.
 */
package app.bot;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.bot.BotEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.BotMenuEntity;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.elveren.ArrayOfImBotInfo;
import com.baidu.hi.elveren.ImBotInfo;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.messagecenter.otto.MCFunctionBarOpenEvent;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.TaskExecutor;
import app.channel.CoreChannelApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.cache2.GroupAppLogic;

import app.dns.ServerUrls;

/**
 * 机器人逻辑
 */
public class BotLogic {
    public static final String TAG = "BotLogic";

    // container page url
    public static final String BOT_WEB_BASE_URL = ServerUrls.getInstance().noteCommonUrl + "meeting/v1/fe/aibot/#/";


    public static final class SingletonHolder {
        public static final BotLogic INSTANCE = new BotLogic();
    }

    public static BotLogic getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Replaced as a whole by loadAllBots, while markBotUsed flips the used flag on entries in
     * place. Null until a load and after clearCache.
     */
    public volatile List<BotEntity> botEntities;

    // key : chatId_chatType
    public ConcurrentHashMap<String, List<BotMenuEntity>> menuCache = new ConcurrentHashMap<>();

    public void clearCache() {
        botEntities = null;
        // Clearing both together keeps cached menus from outliving the bot list they were built
        // from.
        menuCache.clear();
    }


    public void removeMenuCache(long chatId, int chatOrgType) {
        // The key must use the same type value as getBotMenus or the entry is not found; e.g. chat
        // 123 of type 2 is 123_2.
        final String tag = chatId + "_" + chatOrgType;
        menuCache.remove(tag);
    }

    /**
     * Runs on the executor. The bot command menu, when there is one, comes first and the group
     * robot menu second; the listener is then called on the UI thread.
     */
    private void loadMenus(int chatType, long chatId, String tag, BotMenuListener menuListener) {
        List<BotMenuEntity> menus = new ArrayList<>();
        BotMenuEntity botMenuEntity = buildBotMenuEntity();
        if (botMenuEntity != null) {
            menus.add(botMenuEntity);
        }
        // 会话类型 2、6 还需加载 robot 菜单
        if (chatType == 2 || chatType == 6) {
            List<BotMenuEntity> groupRobotMenus = BotLogic.getInstance().getRobotMenus(chatId);
            if (!groupRobotMenus.isEmpty()) {
                menus.addAll(groupRobotMenus);
            }
        }
        // An empty list is stored too, but getBotMenus treats it as a miss, so chats with no menus
        // are rebuilt on each request.
        menuCache.put(tag, menus);
        HiApplication.getInstance().runOnUIThread(() -> notifyMenusLoaded(menuListener, menus));
    }

    public void getBotMenus(long chatId, int type, BotMenuListener callback) {
        String tag = chatId+ "_" + type;
        List<BotMenuEntity> cache = menuCache.get(tag);
        // On a hit the callback runs at once on the caller's thread; on a miss it runs later on
        // the UI thread, after loadMenus.
        if (cache == null || cache.isEmpty()) {
            final BotLogic botLogic = this;
            TaskExecutor.getInstance().submit(() -> botLogic.loadMenus(type, chatId, tag, callback));
        } else {
            callback.onMenuLoaded(cache);
        }
    }

    /**
     * 获取所有 机器人信息
     */
    private void loadAllBots() {
        try {
            // A failure anywhere here is logged and leaves botEntities unchanged.
            ArrayOfImBotInfo arrayOfImBotInfo = CoreChannelApi.queryAllBots(ElveRenManager.env).getValue();
            if (arrayOfImBotInfo.isEmpty()) {
                LogUtil.w(TAG, "getAllBots:  arrayOfImBotInfo is empty");
                // An empty server reply falls back to the list last saved in preferences; with
                // nothing saved, the current botEntities is kept.
                String botMenuList = PreferenceUtil.getBotMenuList();
                if (TextUtils.isEmpty(botMenuList)) {
                    LogUtil.w(TAG, "getAllBots:  botMenuList is empty");
                    return;
                }
                // The saved value is Base64 without line wraps of the JSON array, so it is decoded
                // the reverse way before parsing.
                botEntities = JSON.parseArray(new String(Base64.decode(botMenuList, Base64.NO_WRAP)), BotEntity.class);
                LogUtil.w(TAG, "getAllBots From Cache: " + JSON.toJSONString(botEntities));
            } else {
                List<BotEntity> loaded = new ArrayList<>();
                for (int i = 0; i < arrayOfImBotInfo.size(); i++) {
                    ImBotInfo imBotInfo = arrayOfImBotInfo.get(i);
                    // Bots whose own gate im_ai_bot_command/<botId> is off are dropped, so the
                    // result can be empty even when the server returned bots.
                    boolean enable = FeatureGatesLogic.getInstance().isFeatureEnabled("im_ai_bot_command/" + imBotInfo.getBotId());
                    if (!enable) {
                        continue;
                    }
                    BotEntity botEntity = new BotEntity();
                    botEntity.setBotId(imBotInfo.getBotId());
                    botEntity.setBotName(imBotInfo.getBotName());
                    botEntity.setBotDescription(imBotInfo.getBotDesp());
                    botEntity.setBotDisplayName(imBotInfo.getBotDisplayName());
                    botEntity.setBotLogo(imBotInfo.getBotLogo());
                    botEntity.setBotType(imBotInfo.getBotType());
                    botEntity.setContent(imBotInfo.getBotContent());
                    botEntity.setUsed(imBotInfo.getIsUsed());
                    loaded.add(botEntity);
                }
                botEntities = loaded;
                // The filtered list is persisted so the empty-reply fallback above can reuse it.
                PreferenceUtil.saveBotMenuList(new String(Base64.encode(JSON.toJSONString(botEntities).getBytes(), Base64.NO_WRAP)));
                LogUtil.w(TAG, "getAllBots: " + JSON.toJSONString(botEntities));
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public void refreshBots() {
        final BotLogic botLogic = this;
        // Nothing is loaded unless the im_ai_bot_command gate is on and the user is a corp
        // manager.
        if (!isCommandFeatureEnabled()) {
            return;
        }

        TaskExecutor.getInstance().execute(botLogic::loadAllBots);
    }

    /**
     * 构建 机器人 command 菜单
     */
    public final BotMenuEntity buildBotMenuEntity() {

        // Returns null when there are no bots, so callers add the command menu only when it
        // exists.
        if (botEntities == null || botEntities.isEmpty()) {
            LogUtil.w(TAG, "getBotMenuEntity:  botEntityList is null");
            return null;
        }

        BotMenuEntity menuEntity = new BotMenuEntity();
        List<BotMenuEntity.BotCommand> commands = new ArrayList<>();
        // One command per bot, in list order; this menu gets type 1, while the menu from
        // getRobotMenus gets type 2.
        for (int i = 0; i < botEntities.size(); i++) {
            BotEntity botEntity = botEntities.get(i);
            BotMenuEntity.BotCommand command = new BotMenuEntity.BotCommand();
            command.setId(botEntity.getBotId());
            command.setDescription(botEntity.getBotDescription());
            command.setName(botEntity.getBotDisplayName());
            command.setBotName(botEntity.getBotName());
            command.setLogo(botEntity.getBotLogo());
            command.setUsed(botEntity.isUsed());
            commands.add(command);
        }

        menuEntity.setCommands(commands);
        menuEntity.setType(1);

        return menuEntity;
    }

    public List<BotMenuEntity> getRobotMenus(long chatId) {
        List<BotMenuEntity.BotCommand> allMenus = new ArrayList<>();
        List<ChatApps.ChatAppItem> chatAppItems = GroupAppLogic.getInstance().getGroupChatApps(chatId).getChatAppItems();
        for (ChatApps.ChatAppItem item : chatAppItems) {
            // Invalid apps, and apps whose GroupApp cannot be found, contribute no commands.
            if (!item.isValidatedApp()) {
                continue;
            }
            GroupApp groupApp = GroupAppLogic.getInstance().getGroupApp(chatId, item.getAgentId());
            if (groupApp == null) {
                continue;
            }
            List<GroupApp.RobotCommand> robotCommands = groupApp.getRobotCommands();
            if (robotCommands != null && !robotCommands.isEmpty()) {
                for (GroupApp.RobotCommand robotCommand : robotCommands) {
                    BotMenuEntity.BotCommand command = new BotMenuEntity.BotCommand();
                    command.setId(robotCommand.getCmdId());
                    command.setName(robotCommand.getCmdName());
                    command.setDescription(robotCommand.getIntro());
                    // Commands declared on the app itself carry the app's logo, name and robot
                    // imid.
                    command.setLogo(groupApp.getLogo());
                    command.setRobotName(groupApp.getName());
                    command.setRobotImid(groupApp.getRobot_imid());
                    command.setUsed(true);
                    command.setCmdOrder(groupApp.getCmdOrder());
                    allMenus.add(command);
                }
            }

            List<GroupApp.Robots> robotsList = groupApp.getRobots();
            if (robotsList == null || robotsList.isEmpty()) {
                continue;
            }
            for (GroupApp.Robots robots : robotsList) {
                // 未指定 robotImids，或者 在 robotImids 中
                final boolean inValidatedIds = item.getRobotImids() == null ? true : item.getRobotImids().contains(robots.getRobotImid());
                if (inValidatedIds) {
                    List<GroupApp.RobotCommand> robotCommandsRobots = robots.getRobotCommands();
                    if (robotCommandsRobots != null && !robotCommandsRobots.isEmpty()) {
                        for (GroupApp.RobotCommand robotCommand : robotCommandsRobots) {
                            BotMenuEntity.BotCommand command = new BotMenuEntity.BotCommand();
                            command.setId(robotCommand.getCmdId());
                            command.setName(robotCommand.getCmdName());
                            command.setDescription(robotCommand.getIntro());
                            command.setLogo(robots.getLogo());
                            command.setRobotName(robots.getName());
                            command.setRobotImid(robots.getRobotImid());
                            command.setUsed(true);
                            command.setCmdOrder(robots.getCmdOrder());
                            allMenus.add(command);
                        }
                    }
                }
            }
        }
        if (allMenus.isEmpty()) {
            return Collections.emptyList();
        }

        // Each command takes its app's or robot's cmdOrder, so a whole group moves together; the
        // sort is ascending and stable, so groups with equal order keep the order in which they
        // were added, e.g. orders 3, 1, 3 become 1, 3, 3.
        Collections.sort(allMenus, Comparator.comparingLong(BotMenuEntity.BotCommand::getCmdOrder));

        // All robot commands of the chat go into one menu of type 2, returned as a one-element
        // list.
        List<BotMenuEntity> result = new ArrayList<>();
        BotMenuEntity menu = new BotMenuEntity();
        menu.setType(2);
        menu.setCommands(allMenus);
        result.add(menu);

        return result;
    }

    public List<BotMenuEntity.BotCommand> getRobotCommands(long chatId, long robotImid) {
        // 获取机器人的 app
        ChatApps.ChatAppItem item = GroupAppLogic.getInstance().getChatAppItemOfGroup(chatId, robotImid);
        if (item != null && item.isValidatedApp()) {
            final GroupApp groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(chatId, robotImid);
            List<BotMenuEntity.BotCommand> allMenus = new ArrayList<>();
            List<GroupApp.RobotCommand> robotCommands = groupApp.getRobotCommands();
            // If the app's own robot is the one asked for and has commands, those are used;
            // otherwise the app's robots list is searched for entries with a matching imid. Unlike
            // getRobotMenus, no cmdOrder is set and nothing is sorted.
            if (groupApp.getRobot_imid() == robotImid && robotCommands != null && !robotCommands.isEmpty()) {
                for (GroupApp.RobotCommand robotCommand : robotCommands) {
                    BotMenuEntity.BotCommand command = new BotMenuEntity.BotCommand();
                    command.setId(robotCommand.getCmdId());
                    command.setName(robotCommand.getCmdName());
                    command.setDescription(robotCommand.getIntro());
                    command.setLogo(groupApp.getLogo());
                    command.setRobotName(groupApp.getName());
                    command.setRobotImid(groupApp.getRobot_imid());
                    command.setUsed(true);
                    allMenus.add(command);
                }
            } else {
                List<GroupApp.Robots> robotsList = groupApp.getRobots();
                if (robotsList == null || robotsList.isEmpty()) {
                    return allMenus;
                }
                for (GroupApp.Robots robots : robotsList) {

                    if (robots.getRobotImid() != robotImid) {
                        continue;
                    }

                    List<GroupApp.RobotCommand> robotCommandsRobots = robots.getRobotCommands();
                    if (robotCommandsRobots != null && !robotCommandsRobots.isEmpty()) {
                        for (GroupApp.RobotCommand robotCommand : robotCommandsRobots) {
                            BotMenuEntity.BotCommand command = new BotMenuEntity.BotCommand();
                            command.setId(robotCommand.getCmdId());
                            command.setName(robotCommand.getCmdName());
                            command.setDescription(robotCommand.getIntro());
                            command.setLogo(robots.getLogo());
                            command.setRobotName(robots.getName());
                            command.setRobotImid(robots.getRobotImid());
                            command.setUsed(true);
                            allMenus.add(command);
                        }
                    }
                }
            }

            return allMenus;

        }
        return Collections.emptyList();
    }

    /**
     * ai 机器人指令是否开启
     */
    public boolean isCommandFeatureEnabled() {
        // Gates refreshBots, so no command bots are loaded unless both checks pass.
        return FeatureGatesLogic.getInstance().isFeatureEnabled("im_ai_bot_command") && CorpLogic.getInstance().isCorpManager();
    }

    /**
     * Routes appended to BOT_WEB_BASE_URL; ROUTE_AI_MESSAGE equals the literal route that
     * AiMessageLogic.openAiMessage passes.
     */
    public static final String ROUTE_AI_MESSAGE = "ai-message";
    public static final String ROUTE_AI_FRAME = "ai-frame";
    public static final String EDITOR_PLACEHOLDER_CN = "placeholder/cn/im_bot_editor";
    public static final String EDITOR_PLACEHOLDER_EN = "placeholder/en/im_bot_editor";
    public static final String SLASH_SETTING_TITLE = ":preference/slash_setting/title/@c";
    public static final String SLASH_SETTING_TITLE_EN = ":preference/slash_setting/title/@c_en";
    public static final String SLASH_SETTING_ICON = ":preference/slash_setting/icon/@id";


    public void openAiFrame(long chatId, int chatType, long botId) {
        Bundle bundle = new Bundle();
        // Always starts from a fresh bundle and also sets page_route, which BotContainerJs reads
        // as its default route.
        bundle.putLong("current_bot_id", botId);
        bundle.putString("page_route", ROUTE_AI_FRAME);
        bundle.putString("load_web_url", BOT_WEB_BASE_URL + ROUTE_AI_FRAME);
        // The initial panel height is 229 dp converted to pixels for the current screen density.
        bundle.putInt("default_height", Utils.dpToPx(229.0F));
        MCFunctionBarOpenEvent event = new MCFunctionBarOpenEvent(true, chatId, chatType, bundle, "BotFunctionBarFragment");
        HiApplication.getInstance().ottoEventPost(event);
    }

    public void markBotUsed(int botId, long chatId, int chatType) {
        // The server is notified before the local copy is changed.
        CoreChannelApi.setBotUsed(ElveRenManager.env, botId);

        // 更新本地的数据
        if (botEntities == null || botEntities.isEmpty()) {
            LogUtil.w(TAG, "updateBotMenuUsed:  botEntityList is null");
            return;
        }
        for (BotEntity botEntity : botEntities) {
            // Only the first bot with a matching id is marked.
            if (botEntity.getBotId() == botId) {
                botEntity.setUsed(true);
                break;
            }
        }
        // Rebuilds the chat's menus the same way loadMenus does, but synchronously on the calling
        // thread, so the cache reflects the new used flag; the two must stay in step.
        List<BotMenuEntity> menus = new ArrayList<>();
        BotMenuEntity botMenuEntity = buildBotMenuEntity();
        if (botMenuEntity != null) {
            menus.add(botMenuEntity);
        }
        // 会话类型 2、6 还需加载 robot 菜单
        if (chatType == 2 || chatType == 6) {
            List<BotMenuEntity> groupRobotMenus = getRobotMenus(chatId);
            if (!groupRobotMenus.isEmpty()) {
                menus.addAll(groupRobotMenus);
            }
        }
        String tag = chatId + "_" + chatType;
        // Overwrites only this chat's entry; other chats' cached menus keep the old used flag
        // until they are rebuilt.
        menuCache.put(tag, menus);
        // 把结果也存入缓存
        PreferenceUtil.saveBotMenuList(new String(Base64.encode(JSON.toJSONString(botEntities).getBytes(), Base64.NO_WRAP)));
    }

    public static void notifyMenusLoaded(BotMenuListener menuListener, List menus) {
        // Called on the UI thread from loadMenus.
        menuListener.onMenuLoaded(menus);
    }

    /**
     * Returns the live list, not a copy; null before any load.
     */
    public List<BotEntity> getBotEntities() {
        return botEntities;
    }
}
