/*
 * Shared string keys for messages between Flutter and the native web view; as interface fields
 * they are implicitly public, static and final. As their comments say, the na_2_flutter keys push
 * page state such as the title or close-button visibility to Flutter, while the flutter_2_na keys
 * report navigation bar and page taps back to native. Each value only works if the other side uses
 * the identical string.
 */
package com.baidu.hi.webapp.core.flutterwebview;

/**
 * FlutterWebView 通道事件
 */
public interface FlutterWebViewEvents {

    /**
     * 将页面中的title发送给Flutter层，修改nav栏title
     */
    String flutterTitleKey = "na_2_flutter_title";

    /**
     * 将页面中的是否显示关闭按钮key值发送给Flutter层,修改icon
     */
    String flutterShowCloseKey = "na_2_flutter_show_close";

    /**
     * 将页面中的暂存状态发送给Flutter层，修改icon
     */
    String flutterShowMultiTaskKey = "na_2_flutter_show_multi_task";

    /**
     * webView加载url状态
     */
    String webViewLoadUrlState = "web_view_load_url_state";

    /**
     * 导航栏返回事件
     */
    String navLeftBackEvent = "Baiduhi.flutter.nav.left.back";

    /**
     * 导航栏自定义菜单点击事件
     */
    String naMenuClickEvent = "flutter_2_na_menu_click";


    /**
     * 导航栏菜单点击事件
     */
    String naDefaultMenuClickEvent = "flutter_2_na_default_menu_click";

    /**
     * 屏幕共享时，定时器通知
     */
    String confTimerListener = "BdHiJs.service.meeting.confTimerListener";

    /**
     * 屏幕共享时，状态改变通知
     */
    String updateRecordState = "BdHiJs.service.meeting.updateRecordState";

    /**
     * 通知native截图操作
     */
    String screenShotEvent = "event_get_web_screen_shot";

    /**
     * 导航栏暂存按钮点击事件
     */
    String naMultiTaskEvent = "flutter_2_na_multi_task";
    /**
     * 前端点击返回
     */
    String naClickBackEvent = "flutter_2_na_click_back";

    /**
     * 前端点击关闭
     */
    String naClickCloseEvent = "flutter_2_na_click_close";

    /**
     * 导航栏点击事件
     */
    String naTitleClickEvent = "flutter_2_na_title_click";

    /**
     * 导航栏点击事件
     */
    String naTitleMenuClickEvent = "flutter_2_na_title__menu_click";

    /**
     * 通用JS指令监听事件
     */
    String commonJssdkRouteListener = "flutter_2_na_common_jssdk_route_listener";

    /**
     * flutter webView是否能回退
     */
    String canGoBackEvent = "event_flutter_can_go_back";

    /**
     * flutter webView 刷新
     */
    String webRefreshEvent = "event_flutter_web_refresh";

    /**
     * flutter webView 返回上一级页面
     */
    String webBackEvent = "event_flutter_web_back";

    /**
     * flutter webView 清除history
     */
    String clearHistoryEvent = "event_flutter_clear_history";

    /**
     * Ku分享弹窗
     */
    String kuShareListener = "BdHiJs.service.meeting.kuShareListener";

    /**
     * 其他通道
     */
    String commonJsSdkRoute = "BdHiJs.appnative.webview.commonJSSDKRoute";

    /**
     * Has no description, unlike its neighbours; it follows the BdHiJs.service.meeting naming of
     * the screen-sharing and share entries above.
     */
    String listenAigcList = "BdHiJs.service.meeting.listenAIGCList";
}
