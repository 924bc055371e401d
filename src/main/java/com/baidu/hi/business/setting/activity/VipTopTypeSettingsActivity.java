/*
 * Shows and changes the pinned-conversation style. refreshStyleStatus puts the check mark on the
 * panel or the list option according to isVipTopType, while useAvatarPanel and useList send style
 * 1 or 0 through SettingAPIRouter. The check marks are redrawn in initView and whenever message
 * code 2097257 reaches the weak-reference handler.
 */
package com.baidu.hi.business.setting.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.TopConversationLogic;
import com.baidu.hi.route.SettingAPIRouter;
import com.baidu.hi.utils.IntentUtil;

import java.lang.ref.WeakReference;

/**
 * 置顶会话样式
 */
public class VipTopTypeSettingsActivity extends BaseActivity {
    private final Handler mUIHandler = new VipTopTypeHandler(this);
    private ImageView usingPanelCheckbox;
    private ImageView usingListCheckbox;

    /**
     * Static and holding the activity only weakly; it drops messages once the activity is gone and
     * forwards the rest.
     */
    public static class VipTopTypeHandler extends Handler {
        public final WeakReference<VipTopTypeSettingsActivity> activityRef;

        public VipTopTypeHandler(VipTopTypeSettingsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final VipTopTypeSettingsActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * 更新样式的显示状态
     */
    private void refreshStyleStatus() {
        boolean f = TopConversationLogic.getInstance().isVipTopType();
        // Image resource 0 clears the image, so exactly one option shows the check mark.
        this.usingPanelCheckbox.setImageResource(f ? R.drawable.default_single_select_img : 0);
        this.usingListCheckbox.setImageResource(f ? 0 : R.drawable.default_single_select_img);
    }

    /**
     * Only code 2097257 is handled; every other message is ignored.
     */
    public void handleMessage(final Message msg) {
        if (msg.what == 2097257) { // 收到该消息时刷新样式
            this.refreshStyleStatus();
        }
    }

    @Override
    public Handler initHandler() {
        return mUIHandler;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_general_settings_detail;
    }

    @Override
    public void initView(final Context context) {
        this.usingPanelCheckbox = this.findViewById(R.ViewIds.using_panel_checkbox);
        this.usingListCheckbox = this.findViewById(R.ViewIds.using_list_checkbox);
        this.refreshStyleStatus();
    }

    @Override
    public void initParam(final Context context) {

    }

    @Override
    public void initListener(final Context context) {

    }

    /**
     * Takes the clicked View and sends style 1; no redraw happens here, refreshStyleStatus runs
     * only from initView and on message 2097257.
     */
    public void useAvatarPanel(final View v) {
        SettingAPIRouter.getInstance().setListTopStyle(1);
    }

    /**
     * Sends style 0, the list option, with the same refresh path as useAvatarPanel.
     */
    public void useList(final View v) {
        SettingAPIRouter.getInstance().setListTopStyle(0);
    }

    /**
     * Entry point used by GeneralSettingsActivity to open this page.
     */
    public static void invoke(final Context context) {
        IntentUtil.startActivitySimple(context, VipTopTypeSettingsActivity.class);
    }
}
