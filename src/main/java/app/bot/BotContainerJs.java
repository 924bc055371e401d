/*
 * Builds the JSON strings a bot web page asks for at start-up, from the fragment arguments bundle,
 * the chat identity and the cached bot lists. getAiMessageData serves the AI message page, merging
 * BotLogic's command bots, AiMessageLogic's first bot with disabled children filtered out, the
 * selected message fields and the current user. getInitData serves the general bot container with
 * a smaller set of fields. Both convert the chat type through toChatTypeCode and take the avatar
 * hash from the current user's head value.
 */
package app.bot;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.apollon.utils.CollectionUtils;
import com.baidu.jallevan.utils.Logger2;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.common.bot.BotEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.User;
import account2.AccountManager2;

import java.util.List;

public class BotContainerJs implements BotJsInterface {
    public static final String TAG = "BotContainerJs";

    public final long chatId;
    public final int chatType;
    public final long currentBotId;
    public final Bundle args;
    /**
     * 默认 前端路由
     */
    public String pageRoute;

    /**
     * arguments must be non-null; its page_route, if any, becomes the default route sent to the
     * page.
     */
    public BotContainerJs(long chatId, int chatType, long currentBotId, Bundle arguments) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.currentBotId = currentBotId;
        this.args = arguments;
        this.pageRoute = arguments.getString("page_route");
    }

    @Override
    public String getAiMessageData() {
        // A ready-made payload in ai_msg_data is returned verbatim and every field below is
        // skipped.
        String aiMessageData = this.args.getString("ai_msg_data");
        if (!TextUtils.isEmpty(aiMessageData)) {
            return aiMessageData;
        }
        JSONObject initData = new JSONObject();
        // The chat id is sent as a string, not a number.
        initData.put("chatId", String.valueOf(this.chatId));
        initData.put("chatType", toChatTypeCode(this.chatType));
        initData.put("currentChildBot", this.currentBotId);
        // Missing int keys read as 0, so max_height and selectType default to 0.
        initData.put("maxHeight", this.args.getInt("max_height"));
        if (!TextUtils.isEmpty(this.pageRoute)) {
            initData.put("route", this.pageRoute);
        }
        // 获取所有 机器人数据
        List<BotEntity> botEntityList = BotLogic.getInstance().getBotEntities();
        JSONArray botList = new JSONArray();
        // Each bot's content is itself a JSON string and is parsed so the page gets nested
        // objects; botList is only added when there is at least one bot.
        if (!CollectionUtils.isEmpty(botEntityList)) {
            for (BotEntity botEntity : botEntityList) {
                botList.add(JSON.parseObject(botEntity.getContent()));
            }
            initData.put("botList", botList);
        }

        initData.put("msgContentType", "txt");
        initData.put("chatName", this.args.getString("chat_name"));
        initData.put("msgContent", this.args.getString("msg_content"));
        initData.put("msgBody", this.args.getString("msg_copy_text"));
        initData.put("selectType", this.args.getInt("selectType"));
        initData.put("msgIds", this.args.getString("msg_id"));
        initData.put("msgList", this.args.getString("msg_list"));

        BotEntity acceptBot = AiMessageLogic.getInstance().getFirstBot();
        if (acceptBot != null) {
            JSONObject msgBot = JSON.parseObject(acceptBot.getContent());
            JSONArray children = msgBot.getJSONArray("children");
            // 过滤掉 不可用 的
            for (int i = children.size() - 1; i >= 0; i--) {
                JSONObject child = children.getJSONObject(i);
                int botId = child.getIntValue("botId");
                if (AiMessageLogic.getInstance().isBotDisabled(botId)) {
                    children.remove(i);
                }
            }
            // msgBot is put as a JSON string inside the outer object, not as a nested object.
            initData.put("msgBot", msgBot.toJSONString());
        }

        final User curUser = AccountManager2.getInstance().getNowUser();
        // checkout user head md5
        String headMd5 = "";
        if (curUser != null && !TextUtils.isEmpty(curUser.head)) {
            headMd5 = curUser.head;
            // The head value is cut at its first dot, e.g. abc.jpg gives abc, and used whole when
            // it has no dot; headMd5 is only sent when head is non-empty.
            final int checkoutHeadMd5Index = headMd5.indexOf(".");
            if (headMd5.contains(".")) {
                headMd5 = headMd5.substring(0, checkoutHeadMd5Index);
            }
            initData.put("headMd5", headMd5);
        }

        final JSONObject currentUserData = new JSONObject();
        if (curUser != null) {
            // currentUserInfo is only included when an employee record for the user's imid is
            // found.
            final EmployeeEntity employeeEntity = EmployeeCache.getInstance().getEmployeeSync(curUser.imid);
            if (employeeEntity != null) {
                currentUserData.put("imid", curUser.imid);
                currentUserData.put("corpUserId", employeeEntity.getUserId());
                currentUserData.put("corpUserEmail", employeeEntity.getEmail());
                initData.put("currentUserInfo", currentUserData);
            }
        }

        return initData.toJSONString();
    }

    @Override
    public String getInitData() {
        // 获取所有 机器人数据
        List<BotEntity> botEntityList = BotLogic.getInstance().getBotEntities();
        if (botEntityList == null) {
            Logger2.warn(TAG, "getInitBotData: botEntityList is null");
        }
        JSONArray botList = new JSONArray();
        // Unlike getAiMessageData, botList is always included here, as an empty array when there
        // are no bots.
        if (!CollectionUtils.isEmpty(botEntityList)) {
            for (BotEntity botEntity : botEntityList) {
                botList.add(JSON.parseObject(botEntity.getContent()));
            }
        }
        JSONObject initData = new JSONObject();
        initData.put("chatId", String.valueOf(this.chatId));
        initData.put("chatType", toChatTypeCode(this.chatType));


        initData.put("currentBot", this.currentBotId);
        // need_use_cache reads as false when the key is absent.
        initData.put("useCache", this.args.getBoolean("need_use_cache"));
        final User curUser = AccountManager2.getInstance().getNowUser();
        String headMd5 = "";
        if (curUser != null && !TextUtils.isEmpty(curUser.head)) {
            headMd5 = curUser.head;
            final int checkoutHeadMd5Index = headMd5.indexOf(".");
            if (headMd5.contains(".")) {
                headMd5 = headMd5.substring(0, checkoutHeadMd5Index);
            }
            initData.put("headMd5", headMd5);
        }
        initData.put("botList", botList);
        return initData.toJSONString();
    }


    /**
     * Session types 1 and 2 stay as they are, 6 becomes 3 and 7 becomes 4; any other value passes
     * through as its decimal string, e.g. 9 gives 9.
     */
    public String toChatTypeCode(int code) {
        // 将会话类型转换为页面使用的编码
        switch (code) {
            case 1:
                return "1";
            case 2:
                return "2";
            case 6:
                return "3";
            case 7:
                return "4";
            default:
                return String.valueOf(code);
        }
    }
}
