/*
 * Connects the message-center settings to the UI. The checked listener refuses the change when the
 * at switcher is "0"; otherwise it sends the switch state and a report. getBarItems turns the
 * current switchers and unread counts into bar entries, and the switch checks delegate to
 * MCSettingLogic.
 */
package app.messagecenter2;

import android.widget.CompoundButton;

import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.Switch;

import app.evsaro.EvsaRoEntity;
import app.quickfilter.DynamicQuickFilterLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgSwitchHelper {
    public CompoundButton.OnCheckedChangeListener createCheckedListener(final Switch sw) {
        // Forwards to the static updateQuickFilter with the Switch captured here.
        return (buttonView, isChecked) -> updateQuickFilter(sw, buttonView, isChecked);
    }

    /**
     * 更新开关设置并上报
     */
    public static void updateQuickFilter(final Switch sw, CompoundButton buttonView, boolean isChecked) {
        // getSettings loads from preferences if memory is empty; on "0" a toast is shown and the
        // method returns without touching sw or sending anything.
        if ("0".equals(MCSettingLogic.getSettings().get("special.msg.at.switcher"))) {
            Utils.showErrorToastRes(R.string.important_msg_at_all_error);
            return;
        }
        // Clicks stay disabled only while sendReportSwitch runs.
        sw.disableClick();
        SettingLogic.getInstance().sendReportSwitch(isChecked);
        sw.enableClick();
        JSONObject paramJson = new JSONObject();
        paramJson.put("on", isChecked);
        paramJson.put("type", 1);
        SoBigDataReport.create("10008.1.29").putString("key", "updateQuikFilter").putJson("param", paramJson).putInt("source", 1).send();
    }

    /**
     * 判断是否要允许 @我 消息悬浮球
     */
    public boolean isAtSwitchOn() {
        return MCSettingLogic.getInstance().isAtSwitchOn();
    }

    /**
     * 判断是否要允许 @所有人 消息悬浮球
     */
    public boolean isAtAllSwitchOn() {
        return MCSettingLogic.getInstance().isAtAllSwitchOn();
    }

    /**
     * 判断是否要允许 关注 消息悬浮球
     */
    public boolean isFollowSwitchOn() {
        return MCSettingLogic.getInstance().isFollowSwitchOn();
    }

    /**
     * 根据开关的状态来获取快捷方式的集合信息
     *
     * @return 快捷方式的集合信息
     */
    @UiThread
    public List<EvsaRoEntity> getBarItems(boolean isEnableReport) {
        // Returns null when settings are empty or the master switcher is "0"; otherwise a list,
        // possibly empty, ordered as at entry, follow entry, then quick filter entry.
        Map<String, String> setting = MCSettingLogic.getInstance().getSettings();
        List<EvsaRoEntity> items = null;
        if (setting != null && !setting.isEmpty()) {
            String switcher = setting.get("special.msg.switcher");
            if ("0".equals(switcher)) {
                return null;
            }
            // For example, master "1", at "2", follow "0" and the filter disabled give one entry:
            // type 1 with the count stored under key 1.
            items = new ArrayList<>();
            Map<Integer, Integer> map = MessageCenterManager.getInstance().getUnreadCounts();
            String atSwitch = setting.get("special.msg.at.switcher");
            // At values "1" and "2" add the same type and icon but read counts under keys 2 and 1;
            // a missing count becomes 0.
            if ("1".equals(atSwitch)) {
                Integer atCount = map.get(2);
                items.add(new EvsaRoEntity(1, atCount == null ? 0 : atCount,
                        R.drawable.mc_bar_at_icon));
                if (isEnableReport) {
                    SoBigDataReport.create("10002.2.9")
                            .setObject("show")
                            .putInt("name", 1)
                            .send();
                }
            } else if ("2".equals(atSwitch)) {
                Integer atAllCount = map.get(1);
                items.add(new EvsaRoEntity(1, atAllCount == null ? 0 : atAllCount,
                        R.drawable.mc_bar_at_icon));

                if (isEnableReport) {
                    SoBigDataReport.create("10002.2.9")
                            .setObject("show")
                            .putInt("name", 1)
                            .send();
                }
            }

            String followSwitch = setting.get("special.msg.follow.switcher");
            if ("1".equals(followSwitch)) {
                Integer followCount = map.get(4);
                items.add(new EvsaRoEntity(4, followCount == null ? 0 : followCount,
                        R.drawable.mc_bar_follow_icon));

                if (isEnableReport) {
                    SoBigDataReport.create("10002.2.9")
                            .setObject("show")
                            .putInt("name", 2)
                            .send();
                }
            }
            // The quick filter entry needs both the enabled flag and aichat switcher "1"; it
            // carries count 0 and icon 0.
            if (DynamicQuickFilterLogic.getInstance().isEnabled()) {
                // 判断是否需要显示快捷方式
                String quickSwitch = setting.get("special.msg.aichat.switcher");
                if ("1".equals(quickSwitch)) {
                    items.add(new EvsaRoEntity(2, 0, 0));
                    if (isEnableReport) {
                        SoBigDataReport.create("10002.2.9")
                                .setObject("show")
                                .putInt("name", 3)
                                .send();
                    }
                }
            }
        }
        return items;
    }
}
