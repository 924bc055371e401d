/*
 * Supplies a do-nothing implementation of IWebAbility: most methods have empty bodies, and most
 * queries return null, 0 or false. A subclass overrides only the abilities its page needs and
 * inherits the rest. Seven methods do real work. setScreenshotEnable reads getActivity and toggles
 * the window's secure flag on the UI thread. Six methods pass this instance to WebAbilityHelper:
 * three getters for the editor, timer and voice-input views, and receiveKuShareData, showConfTimer
 * and showVoiceInput, which also forward their arguments. The class holds no fields, so no setter
 * here stores anything that a getter could read back.
 */
package com.baidu.hi.webapp.core.webview.presenters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.event.ResultCallback;
import com.baidu.hi.beep.entity.BeepEntity;
import com.baidu.hi.entity.PicMethodEntity;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.notes.bean.EditorSettings;
import com.baidu.hi.webapp.core.DialogItemFastJson;
import com.baidu.hi.webapp.core.MenuItemFastJson;
import com.baidu.hi.webapp.core.TitleItemFastJson;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.kuedit.EditorOptionEntity;
import com.baidu.webkit.sdk.WebResourceResponse;

import app.webapp2.Callback;
import app.webapp2.JsResponse;
import app.webapp2.PromptResultAdapter;
import app.main.WebFragmentPreloader;
import app.jsbridge.WebViewController;
import webinput.VoiceInputController;
import webinput.WebInputView;
import torbelix.TorbeLixView;
import noteeditor.EditorPanel;
import webapp.presenter.WebAbilityHelper;
import appnotify.AppNotifyInfo;
import email.EmailPushInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 空的实现类WebAbility，实现该类IWebAbility接口<br/>
 * 提供默认实现,不像IWebAbility需要实现所有功能<br/>
 * 需要什么功能就继承，然后重写增加自己的实现即可
 */
public class EmptyWebAbility implements IWebAbility{

    /**
     * The registration is dropped, and getBusinessInterface returns null for every class. A
     * subclass that overrides only one of the pair will still fail to find what it registered.
     */
    @Override
    public void addBusinessInterface(Class cls, Object object) {

    }

    @Override
    public void addMsgKey(String chatId) {

    }

    @Override
    public void addTask(TaskJsonEntityFastJson task) {

    }

    @Override
    public void autorotate(int isOn) {

    }

    @Override
    public void backgroundShadeOn(boolean isEnabled, float intensity, String color, float duration, JsResponse response) {

    }

    @Override
    public void calendarDetail(EmailPushInfo data) {

    }

    @Override
    public void changeOrientation(int orientation) {

    }

    @Override
    public void checkUpdate() {

    }

    @Override
    public void checkUrlAndStartNewWebview(String url) {

    }

    @Override
    public void clickDefaultMenu(String menu, WebAbilityImp.ShelveClickListener listener) {

    }

    @Override
    public void clickDialog(String dialogKey, String itemKey) {

    }

    @Override
    public void clickMenu(String param) {

    }

    @Override
    public void clickTitle(String title) {

    }

    @Override
    public void createMeeting() {

    }

    @Override
    public void createMeetingByTopicIdAndConfId(long topicId, long confId) {

    }

    @Override
    public void createMeetingByTopicIdConfIdAndBoxId(long topicId, long confId, long id, String invitee) {

    }

    @Override
    public String decrptText(String decrptCt) {
        // Returns null rather than any form of the input, so a caller that uses the result
        // directly gets null unless a subclass overrides this.
        return null;
    }

    @Override
    public void detectFace(long chatId, String copyId) {

    }

    @Override
    public void editorSettings(EditorSettings settings) {

    }

    @Override
    public void enableWebMenu(boolean enable, boolean force) {

    }

    @Override
    public int execSql(String sql, String param) {
        // Nothing is executed and the result is 0 whatever the statement or parameter string.
        return 0;
    }

    @Override
    public void floatingWindowOn(boolean check) {

    }

    /**
     * Reports false even after floatingWindowOn(true), because the request above is not recorded.
     */
    @Override
    public boolean floatingWindowStatus() {
        return false;
    }

    @Override
    public Activity getActivity() {
        // Returning null here is what turns setScreenshotEnable into a no-op in this base class. A
        // subclass must override this to return its activity before the screenshot toggle has any
        // effect.
        return null;
    }

    /**
     * 不允许截屏时给所在页面的窗口加FLAG_SECURE；没有页面时不处理
     */
    @Override
    public void setScreenshotEnable(boolean enable) {
        // The activity is read once into a local, so the lambda uses the same instance that passed
        // the null check.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Window flags are changed through runOnUiThread, which runs at once on the UI thread and
        // is otherwise queued there, so this method can be called from any thread.
        activity.runOnUiThread(() -> {
            if (enable) {
                // Clearing FLAG_SECURE allows screenshots and screen recording of this window
                // again; clearing a flag that is not set changes nothing.
                activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                // FLAG_SECURE stops the window's content from appearing in screenshots or on
                // non-secure displays.
                activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    @Override
    public int getBizScene() {
        return 0;
    }

    @Override
    public <T> T getBusinessInterface(Class<T> cls) {
        // Every class key yields null, so callers must null-check before using the returned
        // interface.
        return null;
    }

    @Override
    public String getCalendarData() {
        return null;
    }

    @Override
    public String getZToken(String url) {
        return null;
    }

    @Override
    public String getOnceToken() {
        return null;
    }

    @Override
    public Callback getCallback(String cb) {
        // No callback is known for any name, including names passed earlier to registerJsFunction,
        // which keeps nothing.
        return null;
    }

    @Override
    public WebAppEventPresenter.IntResultCallback getConnectionListener() {
        // Returns null even after setConnectionListener, because that setter discards its
        // listener.
        return null;
    }

    @Override
    public WebViewController getController() {
        return null;
    }

    @Override
    public int getCurrentTitleLevel() {
        // Stays 0 after setCurrentTitleLevel(3), since the setter keeps nothing.
        return 0;
    }

    @Override
    public String getCurrentUrl() {
        return null;
    }

    @Override
    public List<MenuItemFastJson> getDefaultMenu(int idx) {
        // Returns null rather than an empty list for every index, so callers that iterate the menu
        // need a null check.
        return null;
    }

    @Override
    public String getEmailFolderList(String accountId) {
        return null;
    }

    @Override
    public String getHiAppKey() {
        // Always null, because setHiAppKey discards the key it is given.
        return null;
    }

    @Override
    public WebInputView getHiWebInputViewStub() {
        return null;
    }

    @Override
    public View.OnClickListener getIconMenuClickListener() {
        return null;
    }

    @Override
    public IJBCallback getJBCallback(long callback) {
        return null;
    }

    @Override
    public void getKeyboardHeightChange() {

    }

    @Override
    public View.OnClickListener getListMenuClickListener() {
        return null;
    }

    @Override
    @Nullable
    public String getMainTabMenuKey() {
        return null;
    }

    @Override
    public void getQrCode() {

    }

    @Override
    public void getQrCodeCamera() {

    }

    @Override
    public int getRelateMsgs() {
        return 0;
    }

    @Override
    public void getSessionId(JSONObject param) {

    }

    @Override
    public EditorPanel getWebViewKuEditor() {
        // The result comes entirely from WebAbilityHelper given this instance; nothing held here
        // affects it.
        return WebAbilityHelper.getTaskBridge(this);
    }

    @Override
    public TorbeLixView getWebViewTorbeLixTimer() {
        // Same delegation pattern as the editor getter, using the helper's share-bridge lookup.
        return WebAbilityHelper.getShareBridge(this);
    }

    @Override
    public VoiceInputController getWebViewVoiceInput() {
        // Same delegation pattern, using the helper's account-bridge lookup.
        return WebAbilityHelper.getAccountBridge(this);
    }

    @Override
    public boolean goBack() {
        // Returns false by default; a page that manages its own back history overrides this.
        return false;
    }

    @Override
    public boolean gotoLogin(LoginLogic.LoginInputData data) {
        // No login is started, and the login input data is ignored.
        return false;
    }

    @Override
    public void hideDownloadingAndReload() {

    }

    @Override
    public void hideEditorPanel() {

    }

    @Override
    public void hideInputBar(String mode) {

    }

    @Override
    public void hideLoadingProgress() {

    }

    @Override
    public void hideLoadingProgressDelay() {

    }

    @Override
    public int initWebDb(String sql, String param) {
        // Like execSql, this runs nothing and returns 0 for any input.
        return 0;
    }

    @Override
    public void injectParamToJsWindow(HiWebView webView, String url) {

    }

    @Override
    public boolean isCanShare() {
        return false;
    }

    @Override
    public boolean isProgressShown() {
        return false;
    }

    @Override
    public void jsPrepareWebShare(String title, String description, String link, String imgUrl, com.alibaba.fastjson.JSONObject data) {

    }

    @Override
    public void jsSendWebShare(String title, String description, String link, String imgUrl, com.alibaba.fastjson.JSONObject data) {

    }

    @Override
    public void loadJS(String js) {

    }

    @Override
    public void loadURL(String url) {

    }

    @Override
    public void loginPassport() {

    }

    @Override
    public void loginPassportNormal() {

    }

    @Override
    public void luckyMoneyMyRecord() {

    }

    @Override
    public void menuConfig(com.alibaba.fastjson.JSONObject config) {

    }

    @Override
    public void menuShare(int scene, String content, String type) {

    }

    @Override
    public void menuShowListener(boolean show) {

    }

    @Override
    public void msgSend(String type, String chatID, String value) {

    }

    @Override
    public int multipleExec(String sql, String param) {
        // Returns 0 without running any of the statements.
        return 0;
    }

    @Override
    public boolean naviBarBgColor(String color) {
        // The color is not applied, and the result is false for every color string.
        return false;
    }

    @Override
    public void naviBarStyle(int shareStatus) {

    }

    @Override
    public void notifyListener(String listener) {

    }

    @Override
    public void notifySend(IWebAbility ability, AppNotifyInfo notifyInfo) {

    }

    @Override
    public void onAuthedStateChanged() {

    }

    @Override
    public void onGlobalChange(String orientation, int value) {

    }

    /**
     * Both onJsPrompt overloads return false. A subclass must override the one that matches how
     * prompts reach it: one receives a callback id with an IJBCallback, the other the raw prompt
     * text with a result adapter.
     */
    @Override
    public boolean onJsPrompt(long callbackId, String message, IJBCallback callback) {
        return false;
    }

    /**
     * The result adapter is never completed here.
     */
    @Override
    public boolean onJsPrompt(HiWebView hiWebView, String url, String msg, String defaultValue, PromptResultAdapter result) {
        return false;
    }

    @Override
    public void onPageCommitVisible(HiWebView webView, String url) {
    }

    @Override
    public void onPageFinished(HiWebView webView, String url) {

    }

    @Override
    public void onPageStarted(HiWebView webView, String url, Bitmap favicon) {
    }

    @Override
    public void onProgressChanged(HiWebView webView, int progress) {

    }

    @Override
    public void onQrCodeGet(String qrCode) {

    }

    @Override
    public void onReceivedError(HiWebView webView, int errorCode, String words, String failUrl) {
    }

    @Override
    public void onReceivedTitle(HiWebView webView, String title, String webTitle) {

    }

    @Override
    public boolean openChat(HiEntityFastJson attr) {
        // No chat is opened, and false is returned for any entity.
        return false;
    }

    @Override
    public void openInSystemBroswer(String url) {

    }

    @Override
    public void openURL(String url) {

    }

    @Override
    public void photoKuSelectResult() {

    }

    @Override
    public void photoMulSelectResult() {

    }

    /**
     * The result callback is never invoked, so a caller waiting on it receives nothing unless a
     * subclass overrides this.
     */
    @Override
    public boolean picPics(long type, int compress, boolean camerical, boolean isGroup, int buttonType, long uid, long gid, boolean isNeedTitle, ResultCallback<PicMethodEntity> resultCallback) {
        return false;
    }

    @Override
    public void quitApp() {

    }

    /**
     * This overload is independent of quitApp(), so overriding one leaves the other empty.
     */
    @Override
    public void quitApp(boolean force) {

    }

    @Override
    public void receiveKuShareData(com.alibaba.fastjson.JSONObject param) {
        // The fastjson object is passed on unchanged, together with this ability, to
        // WebAbilityHelper.sendJsonResult.
        WebAbilityHelper.sendJsonResult(this, param);
    }

    @Override
    public void refreshCookie(String accessToken) {

    }

    /**
     * The function and its callback are discarded, which is why getCallback finds nothing later.
     */
    @Override
    public void registerJsFunction(String function , Callback callback) {

    }

    @Override
    public void registerKeyboardListener() {

    }

    @Override
    public void release() {

    }

    @Override
    public void removeMsgKey(String chatId) {

    }

    @Override
    public void removeTask(String taskId) {

    }

    @Override
    public void report(String title, String contentType) {

    }

    @Override
    public void reportAppUnread(long unreadCount, int appId, boolean isShow) {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void routeAppMsg(boolean accumulate, List<String> type, String appItem, String item) {

    }

    @Override
    public boolean saveAccount(String account, String password) {
        // Neither the account nor the password is stored, and false is returned.
        return false;
    }

    @Override
    public void searchConfig(String icon, int size) {

    }

    @Override
    public void selectCountryCode(String code) {

    }

    @Override
    public void sendInputContent(String type, String content) {

    }

    @Override
    public void sendInputEmotion(String type, String content) {

    }

    @Override
    public void sendMessage(JsResponse js, String message) {

    }

    @Override
    public void sendToChatInput(long emotionId, int emotionType, String emotion) {

    }

    @Override
    public void setAppMsgRouteListener(WebAppEventPresenter.StringCallback listener) {

    }

    @Override
    public void setButtonMenu(String param, String menus, String style) {

    }

    @Override
    public void setClickTitle(String viewClickTitle, int index) {

    }

    /**
     * The listener is not stored, so getConnectionListener still returns null afterwards.
     */
    @Override
    public void setConnectionListener(WebAppEventPresenter.IntResultCallback listener) {

    }

    @Override
    public void setCreateTopicParams(String params) {

    }

    @Override
    public void setCurrentTitleLevel(int num) {

    }

    @Override
    public void setDefaultMenu() {

    }

    @Override
    public void setGroupId(long gid) {

    }

    @Override
    public void setHeightListener() {

    }

    @Override
    public void setHiAppData(String data) {

    }

    /**
     * The key is discarded and getHiAppKey keeps returning null.
     */
    @Override
    public void setHiAppKey(String key) {

    }

    @Override
    public void setHiAppUrl(String url) {

    }

    @Override
    public void setIconMenu(boolean visible, List<MenuItemFastJson> items, View.OnClickListener listener) {

    }

    @Override
    public void setListMenu(String title, List<MenuItemFastJson> items, View.OnClickListener listener) {

    }

    @Override
    public void setLocation(String location) {

    }

    /**
     * Pairs with getMainTabMenuKey, which returns null whatever key was set.
     */
    @Override
    public void setMainTabMenuKey(@Nullable String key) {

    }

    @Override
    public void setMore(int count, int tag) {

    }

    @Override
    public void setMoreMenu(int type) {

    }

    @Override
    public void setNoneMenu() {

    }

    @Override
    public void setOnPageFinishListener(WebFragmentPreloader.OnPageFinishListener onPageFinishListener) {

    }

    @Override
    public void setPlus(String title, List<MenuItemFastJson> items, View.OnClickListener listener) {

    }

    @Override
    public void setPublicAccountId(long appId) {

    }

    @Override
    public void setRootPath(String path) {

    }

    @Override
    public void setRootView(@NonNull View view) {

    }

    @Override
    public void setSelectMenu(List<MenuItemFastJson> menuItems) {

    }

    @Override
    public void setSelectTitle(List<TitleItemFastJson> defaultMenus) {

    }

    @Override
    public void setSendToAppFileData(String parseObject) {

    }

    @Override
    public void setSendToCalendarData(String param) {

    }

    @Override
    public void setTabTitle(List<TitleItemFastJson> titles) {

    }

    @Override
    public void setTextTitle(String title) {

    }

    @Override
    public void setVisibilityChangeResult(boolean isVisible) {

    }

    @Override
    public void setWaterMark(int type) {

    }

    @Override
    public void shake() {

    }

    /**
     * No replacement response is supplied for any URL.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(HiWebView webView, String url) {
        return null;
    }

    @Override
    public void showActionSheet(int defValue, String pcTitle, String title, List<String> options, String defValueTitle, String yesTitle) {

    }

    @Override
    public void showCheckBoxDialog(String title, boolean aboveWords, List<DialogItemFastJson> dialogItemFastJsons, DialogItemFastJson leftButtonData, DialogItemFastJson rightButtonData) {

    }

    @Override
    public void showConfTimer(String time) {
        // The time string goes unchanged to WebAbilityHelper.sendStringResult, along with this
        // instance.
        WebAbilityHelper.sendStringResult(this, time);
    }

    @Override
    public void showCover(int type, int fileType, String urlOrId) {

    }

    @Override
    public void showDefaultMenu(int type, int index) {

    }

    /**
     * This overload is separate from showDefaultMenu(int, int); each must be overridden on its
     * own.
     */
    @Override
    public void showDefaultMenu(int type, List<MenuItemFastJson> menus, SparseIntArray array, WebAbilityImp.ShelveClickListener listener) {

    }

    @Override
    public void showDownloadingToBlockUI(int progress) {

    }

    @Override
    public void showEditPanel(List<EditorOptionEntity> options) {

    }

    @Override
    public void showEmotion(String commandString) {

    }

    @Override
    public void showError(String msg, String retry) {

    }

    /**
     * None of the input bar settings are applied, and the callback name is not kept or called.
     */
    @Override
    public void showInputBar(String type, ArrayList<String> tags, boolean autoConvert, int maxDataLength, String tips, int ruleType, String title, List<String> exception, int tagMaxNum, boolean enable, int tabCount, String callback) {

    }

    @Override
    public void showListDialog(String title, boolean isDelayCancel, String cancel, List<DialogItemFastJson> dialogItemFastJsons) {

    }

    /**
     * The three showLoadingProgress overloads are all empty; a subclass needs to override each one
     * its pages call, and isProgressShown stays false.
     */
    @Override
    public void showLoadingProgress(String url) {

    }

    @Override
    public void showLoadingProgress(String msg, boolean cancelable) {

    }

    @Override
    public void showLoadingProgress(boolean cancelable) {

    }

    @Override
    public void showMoreMenu() {

    }

    @Override
    public void showToast(String msg, int duration) {
    }

    /**
     * All four arguments go on to WebAbilityHelper.sendStatusResult in the same order, with this
     * instance first.
     */
    @Override
    public void showVoiceInput(boolean isPress, int cancel, String text, String cancelTip) {
        WebAbilityHelper.sendStatusResult(this, isPress, cancel, text, cancelTip);
    }

    @Override
    public void showYesnoDialog(String dlgTitle, boolean flag, String yesTitle, DialogItemFastJson yes, DialogItemFastJson no) {

    }

    @Override
    public void startMessageChooser(long chatId, int config, int startId) {

    }

    @Override
    public void startNewCommonWebview(String url) {

    }

    @Override
    public void startShakeListener() {

    }

    @Override
    public void stopShakeListener() {

    }

    /**
     * As with picPics, the result callback is never called, and the method returns false.
     */
    @Override
    public boolean takePic(long picType, boolean isIconStyle, boolean sendDirectly, boolean original, ResultCallback<PicMethodEntity> resultCallback) {
        return false;
    }

    @Override
    public void titleTabMenuClick() {

    }

    @Override
    public void updateTask(TaskJsonEntityFastJson task) {

    }

    @Override
    public void uploadFileToHiServer(String fromChat, String action) {

    }

    @Override
    public void verifyBeepCode(BeepEntity beepEntity) {

    }

    @Override
    public void vibilityCallback() {

    }

    /**
     * The wallet entry points from here to the end of the class ignore their arguments and do
     * nothing.
     */
    @Override
    public void walletBalance() {

    }

    @Override
    public void walletBrowse(String openType) {

    }

    @Override
    public void walletMain() {

    }

    @Override
    public void walletPay(String content) {

    }
}
