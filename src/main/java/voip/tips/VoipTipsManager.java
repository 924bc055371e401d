/*
 * Decides whether the screen-share guide should be shown and re-arms it when its rule changes. It
 * holds one VoipTipsConfigHandler: refresh updates the rules, asks which ones changed, then clears
 * the guide's preference flags so the guide can appear again.
 */
package voip.tips;

import androidx.annotation.NonNull;

import com.baidu.hi.common.PreferenceUtil;

import app.messaging.VoipFacade;

import java.util.List;

public class VoipTipsManager {
    public static final String TAG = "VoipTipsManager";

    public static volatile VoipTipsManager instance;

    public final VoipTipsHandler tipsHandler = new VoipTipsConfigHandler();

    /**
     * Double-checked locking on the volatile field creates a single manager lazily.
     */
    public static VoipTipsManager getInstance() {
        if (instance == null) {
            synchronized (VoipTipsManager.class) {
                if (instance == null) {
                    instance = new VoipTipsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通话中提示不同场景的引导弹窗
     * 屏幕共享
     *
     * @param isAudioCall 是否音频通话
     * @return 是否显示
     */
    public boolean shouldShowScreenShareGuide(boolean isAudioCall) {
        String screenShareKey = isAudioCall
                ? "AUDIO_MENU_SCREEN_SHARE_NEW_GUIDE"
                : "VIDEO_MENU_SCREEN_SHARE_NEW_GUIDE";
        // A stored true means the guide was already completed for that call type; audio and video
        // are tracked separately.
        boolean finishGuide = PreferenceUtil.readBoolean(screenShareKey);
        if (finishGuide) {
            // 已经有过关于屏幕共享的 Guide Tip
            return false;
        }
        // 提示规则可用
        return tipsHandler.isRuleEnabled("B2354246-2709-458C-8DCB-7BCD466A1465");
    }

    public final void resetGuideIfChanged(@NonNull List<String> changedTipIds) {
        // Ids without a matching case are ignored.
        for (String tipId : changedTipIds) {
            switch (tipId) {
                case "B2354246-2709-458C-8DCB-7BCD466A1465":
                    VoipFacade.logCallNotice(TAG, "重置了屏幕共享菜单的新功能引导标签");
                    saveGuideFlag("AUDIO_MENU_SCREEN_SHARE_NEW_GUIDE", false);
                    saveGuideFlag("VIDEO_MENU_SCREEN_SHARE_NEW_GUIDE", false);
                    break;
            }
        }
    }

    /**
     * Order matters: getChangedTipIds reflects only the latest refreshConfigs run, because that
     * call rebuilds the list.
     */
    public void refresh() {
        // 更新配置参数
        tipsHandler.refreshConfigs();
        // 获取配置改变的提示ID
        List<String> changedTipIds = tipsHandler.getChangedTipIds();
        // 配置参数改变时重置弹窗，重新可弹
        resetGuideIfChanged(changedTipIds);
    }

    @NonNull
    public VoipTipsHandler getTipsHandler() {
        return tipsHandler;
    }

    /**
     * 引导标记
     *
     * @param key 标记key
     * @param value 是否弹窗
     */
    public void saveGuideFlag(String key, boolean value) {
        PreferenceUtil.saveBoolean(key, value);
    }

}
