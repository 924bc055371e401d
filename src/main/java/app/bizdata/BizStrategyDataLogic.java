/*
 * Keeps business strategy entries sent by the server and answers queries about them. Responses
 * arrive through onReceivedMessage, are merged into the shared storage, and then either post a
 * refresh event or request the next page. getBizContent reads entries back, optionally
 * Base64-decoded. isGuideNeeded combines one entry with the pinned conversations. The storage
 * starts empty until loadFromCache or a response fills it.
 */
package app.bizdata;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.bean.command.BizDataUpdateCommand;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.strategy.bizdata.bean.BizDataInfoEntity;
import com.baidu.hi.strategy.bizdata.event.BizStrategyDataRefreshEvent;
import com.baidu.hi.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.command.BizGetFullDataCommand;
import app.command.ProtocolRequest;

import app.response.BaseResponse2;
import app.response.BizDataSetResponse;

public class BizStrategyDataLogic implements CommandReceiver {
    public static final String TAG = "BizStrategyDataLogic";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile BizStrategyDataLogic instance;
    // 配置管理
    public final BizStrategyDataStorage storage = new BizStrategyDataStorage();
    public boolean guideShown = false;

    public static BizStrategyDataLogic getInstance() {
        if (instance == null) {
            synchronized (BizStrategyDataLogic.class) {
                if (instance == null) {
                    instance = new BizStrategyDataLogic();
                }
            }
        }
        return instance;
    }

    @Nullable
    public final String getBizContent(int i_bizType, String i_bizSubType, boolean isBase64) {
        BizDataInfoEntity entity = storage.findEntity(i_bizType, i_bizSubType);
        if(null != entity) {
            String rawContent = entity.getContent();
            // Decoding happens only when asked and when the content is non-empty, so an empty
            // value comes back as is. Decoded bytes become a String in the platform default
            // charset, and malformed Base64 makes Base64.decode throw to the caller.
            return isBase64 && !TextUtils.isEmpty(rawContent)
                    ?
                    new String(Base64.decode(entity.getContent().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT))
                    : rawContent;
        } else {
            return null;
        }
    }

    public final void handleResponse(BizDataSetResponse i_resp){
        // Codes other than 200 and 210 are logged, and their payload is dropped without touching
        // storage.
        if(i_resp.code != 200 && i_resp.code != 210) {
            LogUtil.e(TAG, "error resp code " + i_resp.code);
            return;
        }

        // Both accepted codes save first, so each page of a multi-page fetch is merged before the
        // next request goes out.
        storage.saveEntities(i_resp.getBizDataInfos());

        // 全量请求返回
        if(i_resp.code == 200) {
            HiApplication.getInstance().ottoEventPost(new BizStrategyDataRefreshEvent());
        }

        // 需要继续取
        if(i_resp.code == 210) {
            // The follow-up reuses the list type, offset and last query time from this response,
            // so the chain goes on until a reply carries another code.
            sendConfigRequest(i_resp.getListType(), i_resp.getOffset(), i_resp.getLastQueryTime());
        }
    }

    public void sendConfigRequest(int entityType, int offset, long lastQueryTime) {
        BizGetFullDataCommand command = new BizGetFullDataCommand(entityType, offset, lastQueryTime);
        NetManager.getInstance().sendCommandDefault(command);
    }


    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>(2);
        keys.add(BizGetFullDataCommand.getQueryKey());
        keys.add(BizGetFullDataCommand.getNotifyKey());
        return keys;
    }

    public void sendUpdateCommand(int bizType, String bizSubType, int version, int continueType) {
        List<BizDataInfoEntity> entities = new ArrayList<>();
        entities.add(new BizDataInfoEntity(bizType, bizSubType, ""));
        BizDataUpdateCommand command = new BizDataUpdateCommand(bizType, version, entities, continueType);
        NetManager.getInstance().sendCommandDefault(command);
    }

    public void resetAndUpdate() {
        // Removal persists the set at once, so the old entry is gone from the preference even if
        // the update gets no answer.
        storage.removeEntity(4, "1");
        sendUpdateCommand(4, "1", 2, 1);
    }

    public boolean isGuideNeededForRecent() {
        return isGuideNeeded(ConversationCache.getInstance().getMainList(50, false, false));
    }

    // 配置要求引导且置顶会话达到 8 个时返回 true
    public boolean isGuideNeeded(List<Conversation> i_allConversations) {
        try {
            String content = getBizContent(4, "1", true);
            if(TextUtils.isEmpty(content)) {
                return false;
            }

            String needguide = JSON.parseObject(content).getString("needguide");
            // Only the string "1" passes: content {"needguide":"1"} continues, while a missing key
            // or "0" returns false.
            if(!"1".equals(needguide)) {
                return false;
            }

            if(i_allConversations == null) {
                return false;
            }

            int num = 0;
            for (Conversation conversation : i_allConversations) {
                // Any non-zero getTop counts as pinned, and the loop returns at the eighth, so
                // eight or more pinned conversations give true and seven give false.
                if(conversation.getTop() != 0) {
                    num++;
                    if(num >= 8) {
                        return true;
                    }
                }
            }

            return false;
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return false;
        }
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 i_resp, @Nullable ProtocolRequest i_req) {
        if(i_resp instanceof BizDataSetResponse) {
            handleResponse((BizDataSetResponse) i_resp);
        }
    }

    public void clearCache() {
        storage.clear();
    }

    @Override
    public void onTimeout(ProtocolRequest i_request) {
        MessageHelper.dispatchMessage(this, i_request);
    }

    public void loadFromCache() {
        storage.loadFromPreference();
    }

    public void setGuideShown(boolean guideShown) {
        this.guideShown = guideShown;
    }

    public boolean isGuideShown() {
        return guideShown;
    }
}
