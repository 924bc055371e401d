/*
 * Declares the abilities a web app container offers to the pages it hosts and to the host web
 * view. Because it extends IJsAbility and InputCallback, one implementation serves script bridge
 * calls and input callbacks together. Members fall into page lifecycle hooks, title and menu
 * setup, dialogs and progress display, sharing, keyboard and input bars, media picking, meetings,
 * calendar and mail, wallet and risk tokens. Only signatures are declared here, so no call order
 * is enforced. Results come back either as return values or through callback objects such as
 * JsResponse, IJBCallback, ResultCallback and Callback.
 */
package com.baidu.hi.webapp.core.webview.presenters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.event.ResultCallback;
import com.baidu.hi.beep.entity.BeepEntity;
import com.baidu.hi.entity.PicMethodEntity;
import com.baidu.hi.jsbridge.IJsAbility;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.notes.bean.EditorSettings;
import com.baidu.hi.webapp.core.DialogItemFastJson;
import com.baidu.hi.webapp.core.MenuItemFastJson;
import com.baidu.hi.webapp.core.TitleItemFastJson;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.kuedit.EditorOptionEntity;
import com.baidu.webkit.sdk.WebResourceResponse;

import webinput.WebInputView;
import webinput.InputCallback;
import webinput.VoiceInputController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.webapp2.JsResponse;
import app.webapp2.Callback;
import app.webapp2.PromptResultAdapter;

import app.main.WebFragmentPreloader;

import app.jsbridge.WebViewController;
import torbelix.TorbeLixView;
import noteeditor.EditorPanel;
import email.EmailPushInfo;
import appnotify.AppNotifyInfo;

/**
 * webapp接口方法
 */

public interface IWebAbility extends IJsAbility, InputCallback {

    /**
     * The seven BIZ_SCENE values run contiguously from 0 to 6 and are the only ones the BizScene
     * annotation admits. A new scene needs its own constant and an entry in the IntDef list, or
     * lint rejects it wherever the annotation is applied.
     */
    int BIZ_SCENE_0 = 0;

    int BIZ_SCENE_1 = 1;

    int BIZ_SCENE_2 = 2;

    int BIZ_SCENE_3 = 3;

    int BIZ_SCENE_4 = 4;

    int BIZ_SCENE_5 = 5;

    int BIZ_SCENE_6 = 6;

    /**
     * webapp业务进入场景定义
     */
    @IntDef({BIZ_SCENE_0, BIZ_SCENE_1, BIZ_SCENE_2, BIZ_SCENE_3, BIZ_SCENE_4, BIZ_SCENE_5,
            BIZ_SCENE_6})
    @Retention(RetentionPolicy.SOURCE)
    @interface BizScene {

    }

    /**
     * Paired with getCurrentTitleLevel; the contract places no range on level.
     */
    void setCurrentTitleLevel(int level);

    int getCurrentTitleLevel();

    /**
     * final on an interface parameter binds no implementation, which may still reassign url.
     */
    void refreshCookie(final String url);

    void loginPassport();

    void loginPassportNormal();

    /**
     * 雷达搜索
     *
     * @param title 雷达搜索标题
     * @param type  标题排列方式(左:0｜居中:1)
     */
    void searchConfig(String title, int type);

    /**
     * 设置选项按钮
     *
     * @param title    (按钮文字)
     */
    void showListDialog(String title, boolean cancel, String color, List<DialogItemFastJson> titleString);

    /** 底部选项按钮 */
    void showActionSheet(int style, String title, String sub, List<String> items, String cancel, String callback);

    /**
     * @param flag (横竖屏 :0.横屏,1.竖屏,2.跟随手机)
     */
    void changeOrientation(int flag);

    String decrptText(String str);

    /**
     * 获取二维码
     **/
    void getQrCode();

    /**
     * 首先扫描动作然后读取一系列信息,包括 “格式”+“内容”+“图片”。
     */
    void getQrCodeCamera();

    /**
     * These page callbacks, together with onReceivedTitle, onReceivedError, onProgressChanged and
     * onPageCommitVisible, follow the argument shape of the platform WebViewClient and
     * WebChromeClient methods, with HiWebView in place of WebView.
     */
    void onPageStarted(HiWebView webView, String url, Bitmap favicon);

    void onPageFinished(HiWebView webView, String url);

    /**
     * 设置监听
     **/
    void setHeightListener();

    /**
     * 键盘状态变化时，通知网页
     */
    void getKeyboardHeightChange();

    /**
     * 判断键盘状态
     **/
    void registerKeyboardListener();

    /**
     * 个人登录账户密码(设置并保存)
     *
     * @param user 用户名
     * @param pswd 密码
     */
    boolean saveAccount(String user, String pswd);

    void setWaterMark(int flag);

    /**
     * 队列控件显示当前正在运行的水平进度条
     *
     * @param percent     进度值 1-100
     */
    void showDownloadingToBlockUI(int percent);

    /**
     * 队列控件显示水平进度条结束01
     */
    void hideDownloadingAndReload();

    boolean isProgressShown();

    /**
     * The share methods spell out com.alibaba.fastjson.JSONObject in full because the imported
     * JSONObject is the org.json one that getSessionId takes; dropping the qualifier would change
     * these signatures.
     */
    void jsPrepareWebShare(String title, String desc, String url, String icon, com.alibaba.fastjson.JSONObject extra);

    /**
     * 主动分享
     *
     * @param title       分享标题
     * @param description 分享描述
     * @param url         分享H5地址
     * @param pictureURL  略缩图url地址
     * @param object      其他回包信息
     */
    void jsSendWebShare(String title, String description, String url, String pictureURL, com.alibaba.fastjson.JSONObject object);

    /**
     * 创建自定义菜单
     */
    void menuConfig(com.alibaba.fastjson.JSONObject jsonObj);

    void menuShare(int type, String title, String url);

    /**
     * 主动开启摇一摇监听(由js主动触发)
     */
    abstract void startShakeListener();

    /**
     * 主动关闭摇一摇监听(由js主动触发)
     */
    abstract void stopShakeListener();

    /**
     * abstract is implicit on interface methods, so marking this, the shake methods and
     * vibilityCallback changes nothing for implementers.
     */
    abstract void backgroundShadeOn(boolean isActive, float alpha, String color, float duration, JsResponse jsResponse);

    abstract void vibilityCallback();

    /**
     * 授权状态发生变化
     */
    void onAuthedStateChanged();

    /**
     * 删除hi大对象数据库文件后初始化
     */
    int initWebDb(String version, String appId);

    /** 网络改变监听*/
    void notifyListener(String msg);

    /**
     * 联系人路由监听
     */
    void setAppMsgRouteListener(WebAppEventPresenter.StringCallback listener);

    /**
     * 生产appkey，并拼接webview的url
     *
     * @param key app key
     */
    void setHiAppKey(String key);

    /**
     * 设置push通知的url
     *
     * @param url app url
     */
    void setHiAppUrl(String url);

    /**
     * Third HiApp setter beside setHiAppKey and setHiAppUrl; unlike the key, neither url nor data
     * has a getter in this interface.
     */
    void setHiAppData(String data);

    /**
     * 获取app key
     *
     * @return app key
     */
    String getHiAppKey();

    void setOnPageFinishListener(WebFragmentPreloader.OnPageFinishListener onPageFinishListener);

    void setClickTitle(String str, int n);

    /**
     * 网络状态变化监听
     */
    void setConnectionListener(WebAppEventPresenter.IntResultCallback listener);

    /**
     * Getter for the listener given to setConnectionListener, so other code can reach it through
     * this interface.
     */
    WebAppEventPresenter.IntResultCallback getConnectionListener();

    /**
     * 底部默认菜单
     *
     * @param action 触发动作
     */
    void clickDefaultMenu(String action, WebAbilityImp.ShelveClickListener shelveClickListener);

    void showDefaultMenu(int position, @IdRes int menuId);

    void showDefaultMenu(int position, List<MenuItemFastJson> titles, SparseIntArray menuArray, WebAbilityImp.ShelveClickListener shelveClickListener);

    /* 添加自定义菜单
     * @param title 置文按钮  display 0表示不显示 1表示显示*/
    void setButtonMenu(String title, String display, String url);

    /*设置当前群组ID */
    void setGroupId(long gid);

    void setPublicAccountId(long accountId);

    void setRootPath(String url);

    void setRootView(@NonNull View rootView);

    void onReceivedTitle(HiWebView view, String url, String title);

    void setTextTitle(String title);

    /*添加+号按钮 text 显示文本 action 跳转动作 */
    void setPlus(String text, List<MenuItemFastJson> action, View.OnClickListener iconMenuClickListener);

    void removeTask(String taskId);

    /**
     * Takes the same TaskJsonEntityFastJson type as addTask, while removeTask needs only the task
     * id string.
     */
    void updateTask(TaskJsonEntityFastJson taskJsonEntity);

    void msgSend(String localid, String webapp_key, String data);

    /**
     * Paired by argument with removeMsgKey, which takes the same hi_msg_key string.
     */
    void addMsgKey(String hi_msg_key);

    void removeMsgKey(String hi_msg_key);

    void hideLoadingProgressDelay();

    void sendMessage(JsResponse jsonResponse, String callback_id);

    /**
     * The key may be null on both set and get, so callers of getMainTabMenuKey must check for
     * null.
     */
    void setMainTabMenuKey(@Nullable String mainTabMenuKey);

    @Nullable
    String getMainTabMenuKey();

    void sendToChatInput(long msgId, int type, String filePath);

    void titleTabMenuClick();

    /**
     * 在此方法中获取键盘弹起情况，执行回调函数
     */
    void setVisibilityChangeResult(boolean isClickBack);

    /**
     * web扫码文件路径发送广播
     */
    void receiveKuShareData(com.alibaba.fastjson.JSONObject refreshEntityData);

    void autorotate(int flag);

    /**
     * 叠加某个web实例的数据到H5的window对象中
     */
    void injectParamToJsWindow(HiWebView view, String jsonStr);

    View.OnClickListener getIconMenuClickListener();

    View.OnClickListener getListMenuClickListener();

    /**
     * clearAll is a boolean here but an int in setMoreMenu, so the two parameters are not
     * interchangeable.
     */
    void setIconMenu(boolean clearAll, List<MenuItemFastJson> menuItemList, View.OnClickListener menuItemClick);

    void setMoreMenu(int clearAll);

    void setListMenu(String listKey, List<MenuItemFastJson> menuItemList, View.OnClickListener menuItemClick);

    void clickDialog(String func, String result);

    void clickTitle(String title);

    boolean gotoLogin(LoginLogic.LoginInputData loginData);

    void showConfTimer(String str);

    void shake();

    void getSessionId(JSONObject jsonObj);

    void setMore(int resId, int type);

    void showMoreMenu();

    void setNoneMenu();

    void setDefaultMenu();

    /**
     *  红包详情页
     */
    void luckyMoneyMyRecord();

    void resize(int width, int height);

    void addTask(TaskJsonEntityFastJson taskJsonEntity);

    void menuShowListener(boolean isShow);

    void clickMenu(String type);

    void editorSettings(EditorSettings editorSettings);

    void showEditPanel(List<EditorOptionEntity> editorOptions);
    void hideEditorPanel();

    int getRelateMsgs();

    void onReceivedError(HiWebView view, int errorCode, String description, String failingUrl);

    void photoMulSelectResult();

    /**
     * Twelve positional arguments, several sharing a type (four ints, four Strings, two booleans).
     * Swapping two of the same type compiles without error, so keep the order exactly when
     * calling.
     */
    void showInputBar(String text, ArrayList<String> barLocationMulti, boolean enable, int maxLength, String hint, int inputType,
                      String valuesToBePrefixed, List<String> iconMenus, int type,boolean isShowSend, int barStyle, String sendCallbackId);

    /**
     * Uses the same callback-id style as showInputBar and hideInputBar.
     */
    void showVoiceInput(boolean show, int type, String hint, String callbackId);

    TorbeLixView getWebViewTorbeLixTimer();

    VoiceInputController getWebViewVoiceInput();

    WebInputView getHiWebInputViewStub();

    void onQrCodeGet(String qrCode);

    /**
     * The type parameter on getBusinessInterface ties the return type to the class passed in, so
     * callers need no cast. The stored implementation, however, is any object.
     */
    void addBusinessInterface(Class<?> serviceInterfaceClass, Object serviceImpl);

    <T> T getBusinessInterface(Class<T> serviceInterfaceClass);

    void setTabTitle(List<TitleItemFastJson> items);

    void setSelectTitle(List<TitleItemFastJson> items);
    void onProgressChanged(HiWebView view, int newProgress);

    void showCheckBoxDialog(String msg,boolean checkBoxShow,List<DialogItemFastJson> checkBoxDialog,DialogItemFastJson cancelName,DialogItemFastJson sureName);

    void showYesnoDialog(String msg,boolean isCanAutoDismiss,String url,DialogItemFastJson no,DialogItemFastJson yes);

    void selectCountryCode(String absolutePath);

    void showCover(int coverId, int type, String url);

    void onPageCommitVisible(HiWebView view, String url);

    /**
     * First of two onJsPrompt overloads: this one is keyed by an app id and answers through
     * IJBCallback, while the next follows the web chrome prompt shape and answers through
     * PromptResultAdapter. Both return a boolean to the caller.
     */
    boolean onJsPrompt(long appId, String message, IJBCallback callback);

    boolean onJsPrompt(HiWebView view, String url, String message, String defaultValue, PromptResultAdapter result);

    /**
     * The response type is com.baidu.webkit.sdk.WebResourceResponse, not the android.webkit class,
     * so implementations must build that type.
     */
    WebResourceResponse shouldInterceptRequest(HiWebView view, String url);

    void hideInputBar(String callBackId);

    void showEmotion(String param);

    void startMessageChooser(long chatId, int maxSelectCount, int chooseButtonType);

    void loadURL(String url);

    void loadJS(String js);

    void openURL(String param);

    boolean goBack();

    /**
     * The boolean variant carries a fromJs flag that the no-argument form lacks.
     */
    void quitApp(boolean fromJs);

    void quitApp();

    void release();

    Activity getActivity();

    /** 页面是否允许截屏 */
    void setScreenshotEnable(boolean enable);

    int getBizScene();

    String getCurrentUrl();

    void createMeeting();

    /**
     * The three createMeeting forms add topic and conf ids, then a box id and a data string;
     * MeetingCreateEntityFastJson holds boxId, cid and topicId as longs of the same kind.
     */
    void createMeetingByTopicIdAndConfId(long topicId, long confId);

    void createMeetingByTopicIdConfIdAndBoxId(long topicId, long confId, long boxId, String data);

    void setLocation(String param);

    void setCreateTopicParams(String title);

    void setSendToAppFileData(String data);

    void photoKuSelectResult();

    /**
     * chatId, maxSize and maxVideoSize are all longs, so swapped arguments compile. The picked
     * result arrives through callback, separate from the boolean return.
     */
    boolean picPics(long chatId, int maxCount, boolean showOriginal, boolean showCamera, int type, long maxSize,
            long maxVideoSize, boolean compress, ResultCallback<PicMethodEntity> callback);

    boolean takePic(long chatId, boolean isFront, boolean crop, boolean compress, ResultCallback<PicMethodEntity> callback);

    void uploadFileToHiServer(final String filePath, final String url);

    void hideLoadingProgress();

    /**
     * Three showLoadingProgress overloads combine a description and a show flag;
     * hideLoadingProgress and hideLoadingProgressDelay are separate hide paths.
     */
    void showLoadingProgress(String desc);

    void showLoadingProgress(boolean show);

    void showLoadingProgress(String desc,boolean show);

    boolean isCanShare();

    boolean openChat(HiEntityFastJson param);

    void enableWebMenu(boolean param, boolean isAutoDismiss);

    /**
     * Registers a Callback under key; getCallback looks one up by a callback id string.
     */
    void registerJsFunction(String key, Callback callback);

    void openInSystemBroswer(String url);

    String getEmailFolderList(String param);

    /**
     * Setter and getter pair for calendar data held as a String.
     */
    void setSendToCalendarData(String sendToCalendar);

    String getCalendarData();

    /** The risk-control token (scene 0) for the page at url; empty when none can be had. */
    String getZToken(String url);

    /** The risk-control one-time token (scene 1); empty when none can be had. */
    String getOnceToken();

    void calendarDetail(EmailPushInfo emailPushInfo);

    boolean floatingWindowStatus();

    void floatingWindowOn(boolean param);

    void startNewCommonWebview(String param);

    void showToast(String message,int type);

    void showError(String title, String desc);

    /**
     * Takes an IWebAbility as its first argument while being one itself, so an implementation may
     * be handed another instance or itself.
     */
    void notifySend(IWebAbility webAbility,AppNotifyInfo info);

    boolean naviBarBgColor(String tag);
    void naviBarStyle(int tag);

    /**
     * Both database calls take a table name plus a condition or SQL string and return an int.
     */
    int execSql(String tableName,String condition);

    int multipleExec(String tableName, String sql);

    Callback getCallback(String callbackId);

    List<MenuItemFastJson> getDefaultMenu(int position);

    void checkUpdate();

    void routeAppMsg(boolean processed, List<String> msgId, String sender, String payload);

    WebViewController getController();

    void setSelectMenu(List<MenuItemFastJson> menuList);

    void checkUrlAndStartNewWebview(String url);

    EditorPanel getWebViewKuEditor();

    void report(String key, String value);

    void reportAppUnread(long appId, int unreadCount, boolean showDot);

    void detectFace(long uid, String callbackId);

    void verifyBeepCode(BeepEntity beepEntity);

    /**
     * Four wallet entry points; only walletBrowse and walletPay take a parameter string.
     */
    void walletBalance();

    void walletBrowse(String param);

    void walletMain();

    void walletPay(String param);
}
