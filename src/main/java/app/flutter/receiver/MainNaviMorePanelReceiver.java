/*
 * Applies the Flutter tab-bar editor's messages to the MainNaviView given at construction.
 * onReceivedMessage dispatches by token. Entering edit mode resets the navigator and leaving it
 * dismisses the menu. A data change saves the new tab order and re-enables drag and slide, and a
 * click selects the tapped tab on the UI thread. The region is parsed as a JSON array for data
 * changes and as an object for clicks.
 */
package app.flutter.receiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.event.AiAssistantClearTipEvent;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;

import app.mainnav.MainNaviSyncLogic;
import app.mainnav.MainNaviView;

import flutter.bridge.FlutterRoutePredicates;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: 主导航TabBar编辑回调
 * </p>
 */
public class MainNaviMorePanelReceiver implements FlutterReceiver {
    public static final String TAG = "MainNaviMorePanelReceiver";

    @NonNull
    public final MainNaviView navigator;

    public MainNaviMorePanelReceiver(@NonNull MainNaviView moreTabNavigator) {
        navigator = moreTabNavigator;
    }

    public final void handleTabEnterEdit() {
        navigator.resetState();
    }

    public final void handleTabExitEdit() {
        navigator.dismissMenu();
    }

    @Override
    public List<String> getExpectedEventKeys() {
        List<String> eventKeys = new ArrayList<>();
        eventKeys.add("tab_bar_enter_edit");
        eventKeys.add("tab_bar_exit_edit");
        eventKeys.add("tab_bar_data_change");
        eventKeys.add("tab_bar_click");
        return eventKeys;
    }

    /**
     * Hides the navigator and re-enables drag and slide before the null check, so a null array
     * still restores them. A non-null array is saved as the sorted keys, and then its third
     * element, at index 2, is read. When it is "assistant", sendAssistantEvent runs after 500 ms;
     * otherwise an AiAssistantClearTipEvent is posted. An array shorter than three throws, the
     * error is logged, and the null value takes the clear path.
     */
    public final void handleTabDataChange(@Nullable JSONArray region) {
        navigator.setNavigatorVisible(false); // 关闭导航
        navigator.setDragEnabled(true); // 拖拽可用
        navigator.setSlideEnabled(true); // 滚动可用
        LogUtil.w(TAG, "MainNavigatorDelegateImpl :: tab edited to " + region);
        if (region == null) {
            return;
        }
        // 编辑同步
        MainNaviSyncLogic.getInstance().saveSortedKeys(region);
        String lastItem = null;
        try {
            lastItem = region.getString(2);
        } catch (Exception ex) {
            LogUtil.e(TAG, "onTabBarDataChanged", ex);
        }
        if ("assistant".equals(lastItem)) {
            TaskExecutor.getInstance().executeDelayed(MainNaviMorePanelReceiver::sendAssistantEvent, 500L);
        } else {
            HiApplication.getInstance().ottoEventPost(new AiAssistantClearTipEvent()); // 清除小助手红点
        }
    }

    /**
     * Dragging is turned off on every click, before the null check. The "more" key returns without
     * selecting a tab, and any other key is selected on the UI thread.
     */
    public final void handleTabBarClick(@Nullable JSONObject region) {
        navigator.setDragEnabled(false);
        if (region == null) {
            return;
        }
        String key = region.getString("key");
        if ("more".equals(key)) { // 展开更多
            return;
        }
        HiApplication.getInstance().runOnUIThread(() -> openTabFromKey(key));
    }

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo message, @NonNull Pigeon.ApiResult<Object> result) {
        if (message.getToken() == null) {
            return;
        }
        String region = message.getRegion();
        // Tokens with no case here fall through with no action.
        switch (message.getToken()) {
            case "tab_bar_enter_edit":
                handleTabEnterEdit();
                break;
            case "tab_bar_exit_edit":
                handleTabExitEdit();
                break;
            case "tab_bar_data_change":
                handleTabDataChange(JSON.parseArray(region));
                break;
            case "tab_bar_click":
                handleTabBarClick(JSON.parseObject(region));
                break;
        }
    }

    @Override
    public boolean isAccumulating() {
        return FlutterRoutePredicates.alwaysFalse(this);
    }

    @Override
    public boolean isDisposable() {
        return FlutterRoutePredicates.alwaysTrue(this);
    }

    private void openTabFromKey(String key) {
        navigator.selectMenu(key);
    }

    /**
     * Sends the fixed empty event 2097274 through UIEvent. It is static so that it can be
     * scheduled as a method reference.
     */
    public static void sendAssistantEvent() {
        UIEvent.getInstance().sendEmpty(2097274);
    }
}
