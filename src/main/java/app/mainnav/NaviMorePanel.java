/*
 * Shows a Flutter page with the main navigation tabs inside a sliding-up panel. bindPanel must run
 * first: it stores the panel layout, container and lifecycle, and sets up the rounded clipping
 * plus the slide and fade listeners. Before it runs, expandPanel, hidePanel and attachPanelView
 * return early. expandPanel, from the hidden or collapsed state, calls attachPanelView. That
 * method releases any earlier engine, view and receiver, and starts a new engine whose route
 * carries the tab list as Base64 JSON. It registers that engine under TAB_PAGE_NAME with both
 * routers and puts a transparent texture-backed view into the container. sendTopConversationList
 * pushes later tab lists as a broadcast, and releaseEngine undoes the attach steps.
 */
package app.mainnav;

import android.content.Context;
import android.graphics.Outline;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterBaseView;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.ui.dynamicmenu.bean.NaviMorePanelTabBean;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout.PanelState;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.FlutterInjector;

import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.flutter.receiver.MainNaviMorePanelReceiver;
import ui.NavigatorTabEntity;

/**
 * NaviMorePanel 功能实现类
 *
 *
 * 对应flutter页面：收起Main页面的TabBar 面板
 */
public class NaviMorePanel {

    /**
     * 日志标签（Log Tag）。
     */
    public static final String TAG = "NaviMorePanelImpl";
    /**
     * Used as the key for both routers, the lifecycle observer, and the first part of the engine's
     * initial route.
     */
    public static final String TAB_PAGE_NAME = "TabBarMorePage";      // 底部菜单页面名称

    @Nullable
    public SlidingUpPanelLayout panelLayout;

    @Nullable
    public ViewGroup panelContainer;

    @Nullable
    public FlutterBaseView flutterView;
    @Nullable
    public Lifecycle lifecycle;
    public FlutterEngine flutterEngine;
    public FlutterBaseView.LifecycleObserver lifecycleObserver;
    public FlutterReceiver channelHandler;


    /**
     * Only read and written through getActive and setActive here.
     */
    public boolean active;

    /**
     * 打开侧边面板
     *
     * @param naviView  容器
     * @param tabs      数据
     */
    public void expandPanel(MainNaviView naviView, List<NavigatorTabEntity> tabs){
        if (panelLayout == null) {
            return;
        }

        // Only the hidden and collapsed states rebuild the page. Expanded, anchored or dragging
        // panels are left as they are, so a repeated expand does not restart the engine.
        switch (panelLayout.getPanelState()) {
            case HIDDEN:
            case COLLAPSED:
                {
                    // The Flutter view is placed in the container before the state change, so it
                    // is already there as the panel opens.
                    attachPanelView(naviView, tabs);
                    panelLayout.setPanelState(PanelState.EXPANDED);
                }
                break;
        }
    }

    public final String buildTabsJson(List<NavigatorTabEntity> tabs){
        // 组装数据
        if (tabs.isEmpty()) {
            // An empty list gives "[]". A list holding only the "more" tab also gives an empty
            // JSON array, because that tab is skipped below.
            return "[]";
        }

        List<NaviMorePanelTabBean> beans = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            NavigatorTabEntity tab = tabs.get(i);
            if("more".equals(tab.getMenuEntity().getKey())) {  // 跳过 more 本身
                continue;
            }
            NaviMorePanelTabBean bean = new NaviMorePanelTabBean();
            bean.setKey(tab.getMenuEntity().getKey());
            bean.setTitle(tab.getTitle());
            // Any visibility other than GONE counts as shown; for example, INVISIBLE gives 1.
            bean.setIsNew(tab.getNewTipsVisible() == View.GONE ? 0 : 1);
            bean.setIsRedUnread(tab.getRedDotVisible() == View.GONE ? 0 : 1);
            bean.setUnreadCount(tab.getUnreadCount());
            // Set to an empty string for every tab, so non-assistant entries carry "" rather than
            // null.
            bean.setLottieFilePath("");
            if ("assistant".equals(tab.getMenuEntity().getKey())) {
                // Only the assistant tab gets a path, taken from its menu entry's center icon URL.
                bean.setLottieFilePath(tab.getMenuEntity().getAssistantInfo().getCenterIconUrl());
            }
            beans.add(bean);
        }
        return JSON.toJSONString(beans);
    }

    /**
     * 隐藏抽屉面板
     */
    public void hidePanel(){
        if (panelLayout == null) {
            return;
        }
        panelLayout.setPanelState(PanelState.HIDDEN);
    }

    public void attachPanelView(MainNaviView naviView, List<NavigatorTabEntity> tabs){
        if (panelContainer == null) {
            LogUtil.e(TAG, "view not ready");
            return;
        }

        Context context = panelContainer.getContext();
        // releaseEngine always leaves flutterEngine and channelHandler null. So each attach builds
        // a new engine and registers a new receiver.
        releaseEngine();

        if (flutterEngine == null) {
            String locale = LocaleUtil.getCurrentLocale().getLanguage();
            // The entrypoint is the language code followed by "Main"; for example, "en" gives
            // "enMain".
            String dist = locale + "Main";

            DartExecutor.DartEntrypoint dartEntrypoint =
                new DartExecutor.DartEntrypoint(
                    FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                    dist);

            // 组装数据
            String initData = buildTabsJson(tabs);
            LogUtil.i(TAG, "initMoreNaviPanel initData: " + initData);

            // The route is "TabBarMorePage?data=" plus URL-safe Base64 with no line breaks, so the
            // JSON fits into the route without characters like '+', '/' or newline.
            flutterEngine = HiApplication.getInstance().engineGroup.createAndRunEngine(
                context, // Context.
                dartEntrypoint,
                TAB_PAGE_NAME + "?data=" + Base64.encodeToString(initData.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
            // Registered with both routers under the same name; releaseEngine detaches it from
            // both before destroying the engine.
            Flutter2HostApi.getInstance().attachEngine(TAB_PAGE_NAME, flutterEngine);
            HostToFlutterRouter.getInstance().attachEngine(TAB_PAGE_NAME, flutterEngine);
        }

        if (channelHandler == null ) {
            // The receiver is bound to the naviView passed in this call, which is why it is
            // rebuilt on every attach.
            channelHandler = new MainNaviMorePanelReceiver(naviView);
            Flutter2HostApi.getInstance().registerReceiver(channelHandler);
        }

        FlutterTextureView textureView = new FlutterTextureView(context);
        // A non-opaque texture view and a transparent background keep the areas Flutter leaves
        // transparent see-through inside the rounded container.
        textureView.setOpaque(false);
        flutterView = new FlutterBaseView(context,
                textureView,
                TAB_PAGE_NAME,
                flutterEngine,
                new AtomicInteger(0));

        // 设置背景色透明
        flutterView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        // Clearing first keeps at most one Flutter view in the container after repeated attaches.
        panelContainer.removeAllViews();
        panelContainer.addView(flutterView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // lifecycle is set only by bindPanel. The old observer is removed first, so this class
        // keeps one observer, tied to the current engine and receiver.
        if (lifecycle != null) {
            if (lifecycleObserver != null) {
                lifecycle.removeObserver(lifecycleObserver);
            }
            lifecycle.addObserver(lifecycleObserver = new FlutterBaseView.LifecycleObserver(lifecycle, TAB_PAGE_NAME, flutterEngine, channelHandler));
        }
    }

    /**
     * <pre>
     *     如果侧边抽屉面板已展开
     * </pre>
     * @return 展开返回true
     */
    public boolean isPanelOpen() {
        // Anchored counts as open as well as expanded. A panel that was never bound counts as
        // closed.
        return panelLayout != null
                && (
                panelLayout.getPanelState() == PanelState.EXPANDED
                        || panelLayout.getPanelState() == PanelState.ANCHORED);
    }


    public boolean getActive(){
        return active;
    }

    public void setActive(boolean active){
        this.active = active;
    }

    /**
     * <pre>
     *     向 flutter 侧发送最新的 Tab 列表
     * </pre>
     */
    public final void sendTopConversationList(List<NavigatorTabEntity> tabs) {
        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        // The title names the message. The body uses the same Base64 encoding as the route data,
        // so both payloads decode the same way.
        message.setTitle("send_top_conversation_list");

        // 组装数据
        String initData = buildTabsJson(tabs);

        message.setBody(Base64.encodeToString(initData.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

    public void bindPanel(@NonNull MainNaviView naviView,
                          @NonNull SlidingUpPanelLayout panelLayout,
                          @NonNull ViewGroup panelContainer,
                          @NonNull Lifecycle lifecycle){

        // A tap on the fade area only turns off dragging on naviView; the panel state is not
        // changed here.
        panelLayout.setFadeOnClickListener(view -> {
            onFadeClick(naviView, view);
        });
        panelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                // Dragging is turned off only when a drag ends hidden or collapsed. setPanelState
                // calls from other states do not take this branch.
                if(previousState == PanelState.DRAGGING){
                    if((newState == PanelState.HIDDEN) || (newState == PanelState.COLLAPSED)){
                        naviView.setDragEnabled(false);
                    }
                }
            }
        });

        /**
         * <pre>
         *     包含flutter的容器，圆角通过 setOutlineProvider 实现
         * </pre>
         */
        final int arc = Utils.dpToPx(12);

        ViewOutlineProvider roundRectProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // 将圆角矩形的形状转换为轮廓
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight()+arc, arc);
            }
        };

        // 设置容器的OutlineProvider
        panelContainer.setOutlineProvider(roundRectProvider);
        panelContainer.setClipToOutline(true);  // 必须设置，否则无法裁剪

        // The layout gets the same radius, so its top clip matches the container's corners.
        panelLayout.setPanelTopClipRadius(arc);

        // These are stored last. Until then the other methods see null and return early.
        this.panelLayout = panelLayout;
        this.panelContainer = panelContainer;
        this.lifecycle = lifecycle;
    }

    //释放引擎
    public void releaseEngine(){

        // The view is detached before the engine is destroyed. The engine is removed from both
        // routers before destroy() runs.
        if(flutterView != null){
            flutterView.detachFromFlutterEngine();
            flutterView = null;
        }

        if (flutterEngine != null) {
            // 解除绑定engine
            Flutter2HostApi.getInstance().detachEngine(TAB_PAGE_NAME, flutterEngine);
            HostToFlutterRouter.getInstance().detachEngine(TAB_PAGE_NAME, flutterEngine);
            flutterEngine.destroy();
            flutterEngine = null;
        }

        if (channelHandler != null) {
            // 注销接收器
            Flutter2HostApi.getInstance().unregisterReceiver(channelHandler);
            channelHandler = null;
        }

    }

    public static void onFadeClick(MainNaviView naviView, View view) {
        naviView.setDragEnabled(false);
    }

    /**
     * <pre>
     *     设置可拖拽的视图
     * </pre>
     *
     * @param enableD 是否可以拖拽
     */
    public void setDragEnabled(boolean enableD){
        if (panelLayout != null){
            // panelLayout and panelContainer are set together in bindPanel, so the enabled case
            // never passes a null container; disabling passes null as the drag view.
            panelLayout.setDragView(enableD ? panelContainer : null);
        }
    }
}
