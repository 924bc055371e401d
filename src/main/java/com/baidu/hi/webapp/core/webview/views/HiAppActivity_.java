/*
 * Extends HiAppActivity with the AndroidAnnotations wiring it needs. It copies intent extras into
 * the parent's fields, binds the layout's views once setContentView runs, and moves selected
 * parent methods onto the main thread or a background executor. onCreate installs this instance's
 * OnViewChangedNotifier while the parent's onCreate runs, so extras are read before super.onCreate
 * and views are bound only after activity_hi_app is set. Otto event handlers are declared again
 * here with @Subscribe and only delegate to the parent. The nested intent builder starts this
 * activity from a Context or from either kind of Fragment, and chooses how to launch it for a
 * result.
 */
package com.baidu.hi.webapp.core.webview.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.bean.event.RefreshCookieEvent;
import com.baidu.hi.beep.event.EmailRefreshEvent;
import com.baidu.hi.eapp.event.BackHiAppEvent;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.event.CloseAllHiAppEvent;
import com.baidu.hi.eapp.event.CloseHiAppEvent;
import com.baidu.hi.eapp.event.CorpJoinEvent;
import com.baidu.hi.eapp.event.PicJsUploadEvent;
import com.baidu.hi.eapp.event.PicJsUploadResultEvent;
import com.baidu.hi.eapp.event.PicJsUploadStatusChangeEvent;
import com.baidu.hi.group.otto.AppFileDoneEvent;
import com.baidu.hi.group.otto.AppMsgPushEvent;
import com.baidu.hi.group.otto.AppRouteResponseEvent;
import com.baidu.hi.proxy.event.WebErrorEvent;
import com.baidu.hi.proxy.event.WebFocusRefreshEvent;
import com.baidu.hi.proxy.event.WebRefreshEvent;
import com.baidu.hi.webapp.core.DialogItemFastJson;
import com.baidu.hi.webapp.core.webview.presenters.HiAppPageMsgEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class HiAppActivity_
    extends HiAppActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These are the extra keys that injectExtras_ reads, so callers must put values under them;
     * renaming a value breaks any caller that still uses the old key.
     */
    public final static String GROUP_ID_EXTRA = "hiGroupId";
    public final static String HI_APP_URL_EXTRA = "hi_app_url";
    public final static String HI_APP_DATA_EXTRA = "hi_app_data";
    public final static String IS_ROOT_ACTIVITY_EXTRA = "is_root";
    public final static String IS_INDEX_PAGE_EXTRA = "is_index";
    public final static String IS_NOT_SUPPORT_SWIPE_BACK_EXTRA = "no_swipeback";
    public final static String HI_APP_TITLE_EXTRA = "title";
    public final static String HI_APP_KEY_EXTRA = "hiAppKey";
    public final static String HI_APP_TYPE_EXTRA = "type";
    public final static String HTTP_HEAD_EXTRA = "hi_http_head";
    public final static String ROOT_PATH_EXTRA = "root_path";
    public final static String IS_TITLE_HIDE_EXTRA = "is_title_hide";
    public final static String IS_WITHOUT_LOGIN_EXTRA = "is_without_login";
    public final static String CREATE_TOPIC_PARAMS_EXTRA = "createTopicParams";
    public final static String SEND_TO_APP_FILE_DATA_EXTRA = "send_to_app_file_data";
    public final static String SHOW_MENU_EXTRA = "show_menu";
    public final static String PUBLIC_ACCOUNT_ID_EXTRA = "common_webview_intent_public_account";

    /**
     * Per-instance notifier that onViewChanged listeners register with; every setContentView
     * overload fires it after the layout is attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that the registration in init_ targets it, then
        // restores whatever was installed before, leaving the global notifier as it found it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees
        // hiAppKey, hiAppUrl and the other fields set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which calls onViewChanged to bind views
        // and run init(). This happens after super.onCreate has returned, so the parent's onCreate
        // cannot use the view fields.
        setContentView(R.layout.activity_hi_app);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast: the caller's expected type decides T, so a wrong id or type
        // shows up as a ClassCastException at the assignment in onViewChanged.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the parent attaches the layout lets findViewById succeed in
        // onViewChanged; any of the three overloads triggers binding.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * These are the entry points for building a launch intent; the Fragment variants also let
     * startForResult send the result back to that fragment.
     */
    public static HiAppActivity_.HiAppActivityIntentBuilder intent(Context context) {
        return new HiAppActivity_.HiAppActivityIntentBuilder(context);
    }

    public static HiAppActivity_.HiAppActivityIntentBuilder intent(Fragment fragment) {
        return new HiAppActivity_.HiAppActivityIntentBuilder(fragment);
    }

    public static HiAppActivity_.HiAppActivityIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new HiAppActivity_.HiAppActivityIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the type that the parent field declares; a missing id yields null,
        // and a different view type throws ClassCastException.
        titleLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.titleLayout));
        backView = ((ImageView) hasViews.internalFindViewById(R.id.backView));
        titleView = ((RelativeLayout) hasViews.internalFindViewById(R.id.titleView));
        mTitleTextView = ((TextView) hasViews.internalFindViewById(R.id.title_text));
        menuView = ((RelativeLayout) hasViews.internalFindViewById(R.id.menuView));
        mForwardMenuButton = ((Button) hasViews.internalFindViewById(R.id.forward_btn));
        mForwardMoreMenuButton = ((Button) hasViews.internalFindViewById(R.id.forward_more_btn));
        mLoadingProgressView = ((RelativeLayout) hasViews.internalFindViewById(R.id.progress_loading_frame));
        mCloseView = ((TextView) hasViews.internalFindViewById(R.id.closeView));
        mLoadingTextView = ((TextView) hasViews.internalFindViewById(R.id.loading_text));
        webView = ((RelativeLayout) hasViews.internalFindViewById(R.id.hiAppView));
        rootView = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        // init() runs only after every view field above has been assigned.
        init();
    }

    /**
     * Copies only the extras that are present; an absent key leaves the field's existing value,
     * such as its declared default, unchanged.
     */
    private void injectExtras_() {
        Bundle extras = this.getIntent().getExtras();
        if (extras!= null) {
            if (extras.containsKey(HI_APP_KEY_EXTRA)) {
                this.hiAppKey = extras.getString(HI_APP_KEY_EXTRA);
            }
            if (extras.containsKey(GROUP_ID_EXTRA)) {
                // Read as a long, so a group id stored with putInt under this key is not
                // converted, and Bundle.getLong returns 0 instead.
                this.groupId = extras.getLong(GROUP_ID_EXTRA);
            }
            if (extras.containsKey(HI_APP_URL_EXTRA)) {
                this.hiAppUrl = extras.getString(HI_APP_URL_EXTRA);
            }
            if (extras.containsKey(HI_APP_DATA_EXTRA)) {
                this.hiAppData = extras.getString(HI_APP_DATA_EXTRA);
            }
            if (extras.containsKey(IS_ROOT_ACTIVITY_EXTRA)) {
                this.isRootActivity = extras.getBoolean(IS_ROOT_ACTIVITY_EXTRA);
            }
            if (extras.containsKey(IS_INDEX_PAGE_EXTRA)) {
                this.isIndexPage = extras.getBoolean(IS_INDEX_PAGE_EXTRA);
            }
            if (extras.containsKey(IS_NOT_SUPPORT_SWIPE_BACK_EXTRA)) {
                this.isNotSupportSwipeBack = extras.getBoolean(IS_NOT_SUPPORT_SWIPE_BACK_EXTRA);
            }
            if (extras.containsKey(HI_APP_TITLE_EXTRA)) {
                this.hiAppTitle = extras.getString(HI_APP_TITLE_EXTRA);
            }
            if (extras.containsKey(HI_APP_TYPE_EXTRA)) {
                // Read as an int, so a value put under "type" with another numeric type yields 0
                // rather than being converted.
                this.hiAppType = extras.getInt(HI_APP_TYPE_EXTRA);
            }
            if (extras.containsKey(SHOW_MENU_EXTRA)) {
                this.showMenu  = extras.getBoolean(SHOW_MENU_EXTRA);
            }
            if (extras.containsKey(HTTP_HEAD_EXTRA)) {
                this.httpHead = extras.getString(HTTP_HEAD_EXTRA);
            }
            if (extras.containsKey(ROOT_PATH_EXTRA)) {
                this.rootPath = extras.getString(ROOT_PATH_EXTRA);
            }
            if (extras.containsKey(IS_TITLE_HIDE_EXTRA)) {
                this.isTitleHide = extras.getBoolean(IS_TITLE_HIDE_EXTRA);
            }
            if (extras.containsKey(IS_WITHOUT_LOGIN_EXTRA)) {
                this.isWithoutLogin = extras.getBoolean(IS_WITHOUT_LOGIN_EXTRA);
            }
            if (extras.containsKey(CREATE_TOPIC_PARAMS_EXTRA)) {
                this.createTopicParams = extras.getString(CREATE_TOPIC_PARAMS_EXTRA);
            }
            if (extras.containsKey(SEND_TO_APP_FILE_DATA_EXTRA)) {
                this.sendToAppFileData = extras.getString(SEND_TO_APP_FILE_DATA_EXTRA);
            }
            if (extras.containsKey(PUBLIC_ACCOUNT_ID_EXTRA)) {
                this.publicAccountId = extras.getLong(PUBLIC_ACCOUNT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent runs extra injection again. Keys present in the new intent
        // overwrite fields, while keys it lacks keep the values from the earlier intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void presetNaviTitle(final String title) {
        // UiThreadExecutor.runTask with delay 0 queues the parent call on the main looper rather
        // than running it inline, so it executes after the caller returns, even when called from
        // the main thread. The same pattern wraps every UI override below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // HiAppActivity_.super reaches the parent implementation from inside the anonymous
                // Runnable; a plain presetNaviTitle call would land back in this override and
                // queue itself again endlessly.
                HiAppActivity_.super.presetNaviTitle(title);
            }

        }
        , 0);
    }

    @Override
    public void presetNaviTitleColor(final int color) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HiAppActivity_.super.presetNaviTitleColor(color);
            }

        }
        , 0);
    }

    @Override
    public void presetNaviBgColor(final int color) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HiAppActivity_.super.presetNaviBgColor(color);
            }

        }
        , 0);
    }

    @Override
    public void presetStatusBarColor(final int color) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HiAppActivity_.super.presetStatusBarColor(color);
            }

        }
        , 0);
    }

    @Override
    public void presetStatusBarFontColor(final boolean darkColor) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HiAppActivity_.super.presetStatusBarFontColor(darkColor);
            }

        }
        , 0);
    }

    @Override
    public void presetShareMenu(final boolean isShare) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HiAppActivity_.super.presetShareMenu(isShare);
            }

        }
        , 0);
    }

    @Override
    public void presetBackbtnImage(final int resid) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HiAppActivity_.super.presetBackbtnImage(resid);
            }

        }
        , 0);
    }

    @Override
    public void presetMorebtnImage(final int resid) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HiAppActivity_.super.presetMorebtnImage(resid);
            }

        }
        , 0);
    }

    /**
     * The list and dialog items are captured by reference, so changes the caller makes to diaitems
     * before the task runs are visible to the dialog.
     */
    @Override
    public void showListDialog(final String title, final boolean isShow, final String closediag, final List<DialogItemFastJson> diaitems) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HiAppActivity_.super.showListDialog(title, isShow, closediag, diaitems);
            }

        }
        , 0);
    }

    @Override
    public void showCheckBoxDialog(final String title, final boolean isShow, final List<DialogItemFastJson> checkboxitem, final DialogItemFastJson confirmbtn, final DialogItemFastJson cancelbtn) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HiAppActivity_.super.showCheckBoxDialog(title, isShow, checkboxitem, confirmbtn, cancelbtn);
            }

        }
        , 0);
    }

    @Override
    public void setTextTitle(final String title) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HiAppActivity_.super.setTextTitle(title);
            }

        }
        , 0);
    }

    /**
     * Dialog clicks are also deferred to the main thread, so they run after anything already
     * queued there, such as a pending showListDialog.
     */
    @Override
    public void clickDialog(final String index, final String reserve) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HiAppActivity_.super.clickDialog(index, reserve);
            }

        }
        , 0);
    }

    @Override
    public void clickChecklboxDialog(final String currentInfo, final String reserve) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HiAppActivity_.super.clickChecklboxDialog(currentInfo, reserve);
            }

        }
        , 0);
    }

    @Override
    public void showToast(final String msg, final int duration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HiAppActivity_.super.showToast(msg, duration);
            }

        }
        , 0);
    }

    /**
     * getQrCode and shake take no arguments but are still posted to the main thread like the other
     * UI calls.
     */
    @Override
    public void getQrCode() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HiAppActivity_.super.getQrCode();
            }
        }, 0);
    }

    @Override
    public void shake() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HiAppActivity_.super.shake();
            }
        }, 0);
    }

    @Override
    public void parseUrl(final String url) {
        // Runs the parent parseUrl on BackgroundExecutor instead of the main thread, so the parent
        // body must not touch views directly. The Task arguments give an empty id, zero delay and
        // an empty serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HiAppActivity_.super.parseUrl(url);
                } catch (Throwable e) {
                    // Any Throwable goes to the thread's default uncaught-exception handler, so a
                    // failure surfaces as it would on a plain thread instead of being lost inside
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void checkUpdate() {
        // checkUpdate runs off the main thread in the same way, with the same error routing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HiAppActivity_.super.checkUpdate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * 网络刷新的消息
     */
    @Override
    @Subscribe
    public void onWebRefreshEvent(WebRefreshEvent refreshEvent){
        // Each Otto handler below is declared again with @Subscribe on this class and only
        // forwards the event to the parent, so the handling logic lives in HiAppActivity.
        super.onWebRefreshEvent(refreshEvent);
    }

    @Override
    @Subscribe
    public void onWebFocusRefresh(WebFocusRefreshEvent event) {
        super.onWebFocusRefresh(event);
    }

    /**
     * 网络错误的消息
     */
    @Override
    @Subscribe
    public void onWebErrorEvent(WebErrorEvent errorEvent){
        super.onWebErrorEvent(errorEvent);
    }

    /****** 公司消息加入的Otto回调  **/
    @Override
    @Subscribe
    public void onCorpJoinEvent(CorpJoinEvent event) {
        super.onCorpJoinEvent(event);
    }

    @Override
    @Subscribe
    public void onCloseHiAppEvent(CloseHiAppEvent event) {
        super.onCloseHiAppEvent(event);
    }

    @Override
    @Subscribe
    public void onCloseAllHiAppEvent(CloseAllHiAppEvent event) {
        super.onCloseAllHiAppEvent(event);
    }

    @Override
    @Subscribe
    public void onBackHiAppEvent(BackHiAppEvent event) {
        super.onBackHiAppEvent(event);
    }

    @Override
    @Subscribe
    public void onHiAppPageMsgEvent(final HiAppPageMsgEvent event) {
        super.onHiAppPageMsgEvent(event);
    }

    @Override
    @Subscribe
    public void onEmailRefreshEvent(EmailRefreshEvent event) {
        super.onEmailRefreshEvent(event);
    }

    @Override
    @Subscribe
    public void onCallJsFunctionEvent(CallJsFunctionEvent event) {
        super.onCallJsFunctionEvent(event);
    }

    @Override
    @Subscribe
    public void onPicJsUploadResultEvent(PicJsUploadResultEvent event) {
        super.onPicJsUploadResultEvent(event);
    }

    @Override
    @Subscribe
    public void onPicJsUploadEvent(PicJsUploadEvent event) {
        super.onPicJsUploadEvent(event);
    }

    @Override
    @Subscribe
    public void onPicJsUploadStatusChangeEvent(PicJsUploadStatusChangeEvent event) {
        super.onPicJsUploadStatusChangeEvent(event);
    }

    @Override
    @Subscribe
    public void onAppMsgPushEvent(final AppMsgPushEvent event) {
        super.onAppMsgPushEvent(event);
    }

    @Override
    @Subscribe
    public void onAppFileDoneEvent(final AppFileDoneEvent event) {
        super.onAppFileDoneEvent(event);
    }

    @Override
    @Subscribe
    public void onAppRouteResponseEvent(final AppRouteResponseEvent event) {
        super.onAppRouteResponseEvent(event);
    }

    @Override
    @Subscribe
    public void onRefreshCookieEvent(RefreshCookieEvent event) {
        // Like the other handlers, this one only delegates, so any change in handling belongs in
        // the parent method.
        super.onRefreshCookieEvent(event);
    }

    /**
     * Builds an intent that targets HiAppActivity_ and launches it, remembering which fragment, if
     * any, started it.
     */
    public static class HiAppActivityIntentBuilder
        extends ActivityIntentBuilder<HiAppActivity_.HiAppActivityIntentBuilder>
    {

        /**
         * At most one of these is set, by the matching constructor; startForResult checks the
         * support fragment first.
         */
        private Fragment appFragment;
        private androidx.fragment.app.Fragment supportFragment;

        public HiAppActivityIntentBuilder(Context context) {
            super(context, HiAppActivity_.class);
        }

        public HiAppActivityIntentBuilder(Fragment fragment) {
            // The fragment's activity becomes the builder's context, and getActivity returns null
            // when the fragment is not attached.
            super(fragment.getActivity(), HiAppActivity_.class);
            appFragment = fragment;
        }

        public HiAppActivityIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HiAppActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Launch order is support fragment, then platform fragment, then Activity context, then
         * any other Context. Only the fragment and Activity paths deliver a result; a plain
         * Context calls startActivity, so requestCode is dropped there. lastOptions is passed on
         * every path except the support fragment and the pre-JELLY_BEAN framework calls.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (appFragment!= null) {
                    // For example, on API 15 the platform fragment call omits lastOptions, because
                    // the three-argument overload is used only from API 16 on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        appFragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        appFragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // ActivityCompat handles options on older APIs itself, so this path needs no
                    // version check.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The returned starter wraps the same context that the intent was launched from.
            return new PostActivityStarter(context);
        }

    }

}
