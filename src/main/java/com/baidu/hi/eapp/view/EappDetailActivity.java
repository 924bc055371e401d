/*
 * Shows one enterprise app's details and runs its download, install, cancel, open and
 * add-to-common actions. initParam takes the current app from ActiveEappManager, finishing the
 * activity if there is none. initialUI then turns the app's progress state (0, 1, 5 or 6) and any
 * active download into which of the download button and the progress layout is visible. Button
 * clicks pass through networkDialogForDownload, which checks connectivity and asks for
 * confirmation off Wi-Fi before calling downloadEapp or installEapp. State changes travel as Otto
 * events, and a ChangeStateEvent for this app's agentId makes the screen re-read the app from
 * EappDao and redraw.
 */
package com.baidu.hi.eapp.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.event.AiAssistantClearTipEvent;
import com.baidu.hi.eapp.event.ChangeStateEvent;
import com.baidu.hi.eapp.event.EappShowHidedEvent;
import com.baidu.hi.eapp.event.UpdateProgressEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappSearchAndDownloadLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.receiver.EappInstallationBroadcastReceiver;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import eapp.db.EappCategoryDao;
import eapp.db.EappDao;

import app.entity.ActiveEappInfo;
import app.entity.ActiveEappManager;
import app.entity.EappDetail;

import stub.EappEditFinishStub;

/**
 * @describ 企业应用详情Activity
 */
public class EappDetailActivity extends BaseActivity {
    /**
     * 日志TAG
     */
    private static final String TAG = "EappDetailActivity";

    /**
     * 是否打印EappDetailActivity日志
     */
    private static final boolean IS_EAPP_DETAIL_ACTIVITY_LOG_SHOW = true;

    /**
     * 加载框的显示与隐藏
     */
    private final EappEditFinishStub eappEditFinishStub = new EappEditFinishStub();

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread
     * building the activity; it is handed to the loading stub to show and hide the loading layout.
     */
    private final Handler mHandler = new Handler();

    /**
     * The app on screen. It is set in initParam, replaced by the database copy in updateUI and
     * rebuilt in onRestoreInstanceState, and most click handlers and event handlers read it.
     */
    public EappDetail self;
    private HiActionBar naviBar;
    private SimpleDraweeView logoImg;
    private TextView eappNameTxt, descriptionTxt, installInfoTxt;
    public TextView downloadBtnTextView;
    private ProgressBar progressBar;
    public LinearLayout downloadBtn, setCommonBtn;
    public RelativeLayout downloadLayout;

    /**
     * Does nothing for a null app. The add-to-common button is shown only when the app is not
     * enabled. An entry in ActiveEappManager for this agentId wins over the stored progress and
     * shows the progress layout with the downloading text. Otherwise the progress code picks the
     * button label and icon. Any code other than 0, 1, 5 or 6 leaves the views as they were.
     */
    private void initialUI(EappDetail eapp) {
        if (eapp == null) {
            return;
        }

        naviBar.setTitle(getResources().getString(R.string.public_account_titlebar_title));
        descriptionTxt.setText(eapp.getIconUrl());
        eappNameTxt.setText(eapp.getName());

        int dimen = getResources().getDimensionPixelSize(R.dimen.px_90);
        ResizeOptions options = new ResizeOptions(dimen, dimen);
        FrescoImageLoader.getInstance().loadEappHeadPlain(eapp.getDownloadUrl(), options, logoImg);

        if (IS_EAPP_DETAIL_ACTIVITY_LOG_SHOW) {
            LogUtil.d("Eappdetailactivity", "---EappDetailActivity.initialUI---" + "eapp.agentId->" + eapp.getAgentId()
                    + "---" + "eapp.logoUrl->" + eapp.getDownloadUrl());
        }

        ActiveEappInfo activeEappInfo = ActiveEappManager.getInstance().getActiveInfo(eapp.getAgentId());

        if (eapp.isEnabled()) {
            setCommonBtn.setVisibility(View.GONE);
        } else {
            setCommonBtn.setVisibility(View.VISIBLE);
        }

        // A running download hides the action button so only the progress layout and its text are
        // visible.
        if (activeEappInfo != null) {
            downloadBtn.setVisibility(View.GONE);
            progressBar.setProgress(activeEappInfo.getState());
            installInfoTxt.setText(R.string.eapp_downloading);
            installInfoTxt.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.VISIBLE);
        } else {
            // Example: progress 5 with no active entry sets the bar to 0, hides the progress
            // layout and shows the button with the enter-app label and entry icon.
            switch (eapp.getProgress()) {
                // Unlike the other cases, this one sets only the label and leaves whatever
                // compound drawable the text view already has.
                case 0://下载安装
                    progressBar.setProgress(0);
                    downloadLayout.setVisibility(View.GONE);
                    downloadBtn.setVisibility(View.VISIBLE);
                    downloadBtnTextView.setText(R.string.download_install);
                    break;
                case 1://继续下载
                    progressBar.setProgress(0);
                    downloadLayout.setVisibility(View.GONE);
                    downloadBtn.setVisibility(View.VISIBLE);

                    downloadBtnTextView.setText(R.string.eapp_download);
                    downloadBtnTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eapp_detail_down, 0, 0, 0);
                    break;
                case 5://进入应用
                    progressBar.setProgress(0);
                    downloadLayout.setVisibility(View.GONE);
                    downloadBtn.setVisibility(View.VISIBLE);

                    downloadBtnTextView.setText(R.string.enter_app);
                    downloadBtnTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eapp_detail_entry, 0, 0, 0);
                    break;
                case 6://下载

                    progressBar.setProgress(0);
                    downloadLayout.setVisibility(View.GONE);
                    downloadBtn.setVisibility(View.VISIBLE);

                    downloadBtnTextView.setText(R.string.eapp_download);
                    downloadBtnTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eapp_detail_down, 0, 0, 0);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Otto subscriptions are live only between this call and the unregister in onDestroy, so
        // the @Subscribe handlers below receive nothing outside that span.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        LogUtil.d("eappdetail-special", "ondestroy");
        super.onDestroy();
    }

    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.id.navibar);
        logoImg = (SimpleDraweeView) findViewById(R.id.logo);
        downloadLayout = (RelativeLayout) findViewById(R.id.download_layout);
        installInfoTxt = (TextView) findViewById(R.id.download_info);
        descriptionTxt = (TextView) findViewById(R.id.description);
        eappNameTxt = (TextView) findViewById(R.id.name);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        downloadBtn = (LinearLayout) findViewById(R.id.download_btn);
        setCommonBtn = (LinearLayout) findViewById(R.id.set_common_btn);
        downloadBtnTextView = (TextView) findViewById(R.id.download_btn_textview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_eapp_install;
    }

    /**
     * When there is no current app, the activity finishes and returns before initialUI. If the
     * lookup throws, the error is logged and initialUI still runs with whatever self holds; a null
     * self makes it return at once.
     */
    @Override
    public void initParam(Context context) {
        try {
            self = ActiveEappManager.getInstance().getCurrentEapp();
            if (self == null) {
                if (IS_EAPP_DETAIL_ACTIVITY_LOG_SHOW) {
                    LogUtil.d(TAG, "self is null");
                }
                finish();
                return;
            }
            // The corp id is turned into a string by string concatenation before it goes into the
            // clear-tip event.
            HiApplication.getInstance().ottoEventPost(new AiAssistantClearTipEvent("sdk", self.getCorpId() + ""));
        } catch (Exception e) {
            LogUtil.e(TAG, "activeEapps.getLocatedEntity", e);
        }

        initialUI(self);
    }

    @Override
    public void initListener(Context context) {
        // The action-bar back button behaves like the hardware back key in onKeyDown: it finishes
        // and may open MainActivity.
        naviBar.setBackListener(view -> {
            finish();
            backtoMainActivity();
        });

        // Each listener instance keeps its own lastClickTime, so the debounce applies only to this
        // button.
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            /**
             * 两次点击按钮之间的点击间隔不能少于1000毫秒
             */
            public long lastClickTime = 0;

            // Only accepted clicks move lastClickTime, so a burst of taps does not stretch the
            // window. Example: an accept at t=5000 ms means a tap at 5600 is rejected and a tap at
            // 6100 is accepted and becomes the new reference time.
            public boolean isRapidClick() {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTime < 1000L) {
                    return true;
                }
                lastClickTime = currentTimeMillis;
                return false;
            }

            @Override
            public void onClick(View v) {
                // 如果应用数据没有读出来，或者两次点击过快，不响应
                if (EappDetailActivity.this.self == null || isRapidClick()) {
                    return;
                }

                // The detail is registered with ActiveEappManager before any branch runs, so later
                // download logic can find it by agentId.
                ActiveEappManager.getInstance().addEappDetail(EappDetailActivity.this.self);
                // Progress codes handled: 0 download and install, 1 resume, 5 open, 6 download
                // again. Any other code does nothing.
                switch (EappDetailActivity.this.self.getProgress()) {
                    // 下载安装
                    case 0:
                        // Install type -1 shows a not-supported toast on the UI thread. Any type
                        // other than 3 takes the install path. Type 3 takes the install path only
                        // when its package is already on the device; otherwise it takes the
                        // download path, which for type 3 opens the market dialog.
                        if (EappDetailActivity.this.self.getInstallType() == -1) {
                            HiApplication.getInstance().runOnUIThread(EappDetailActivity::showNotSupported);
                        } else if (EappDetailActivity.this.self.getInstallType() != 3) {
                            networkDialogForDownload(
                                    EappDetailActivity.this.self.getAgentId(), EappDetailActivity.this.self.getInstallType(),
                                    0, true);
                        } else {
                            if (EappSearchAndDownloadLogic.getInstance().isPackageInstalled(
                                    HiApplication.context, EappDetailActivity.this.self.getPackageName())) {
                                networkDialogForDownload(
                                        EappDetailActivity.this.self.getAgentId(), EappDetailActivity.this.self.getInstallType(),
                                        0, true);
                            } else {
                                networkDialogForDownload(
                                        EappDetailActivity.this.self.getAgentId(), EappDetailActivity.this.self.getInstallType(),
                                        0, false);
                            }
                        }
                        break;
                    // 继续下载
                    case 1: {
                        // isExist stays false for every install type except 3, so those types
                        // always resume the download.
                        boolean isExist = false;
                        if (EappDetailActivity.this.self.getInstallType() == 3) {
                            isExist = EappSearchAndDownloadLogic.getInstance().isPackageInstalled(
                                    HiApplication.context, EappDetailActivity.this.self.getPackageName());
                        }
                        // An already installed type-3 package is marked 5 (open) in both the
                        // database and the manager. The posted event makes onChangeStateEvent
                        // reload self and redraw the button as enter-app.
                        if (isExist) {
                            EappDao.getInstance().setEappState(EappDetailActivity.this.self.getAgentId(), 5);
                            ActiveEappManager.getInstance().setProgress(EappDetailActivity.this.self.getAgentId(), 5);
                            HiApplication.getInstance().ottoEventPost(
                                    new ChangeStateEvent(EappDetailActivity.this.self.getAgentId(), 0));
                        } else {
                            networkDialogForDownload(
                                    EappDetailActivity.this.self.getAgentId(), EappDetailActivity.this.self.getInstallType(),
                                    1, false);
                        }
                        break;
                    }
                    // 进入应用 Open App
                    case 5: {
                        // The new flag is cleared on the object right away. The common-app update
                        // runs asynchronously, and its callback adjusts the new-app counter and
                        // mark.
                        if (EappDetailActivity.this.self.isHasNew()) {
                            EappDetailActivity.this.self.setHasNew(false);
                            EappLogic.getInstance().setCommonEappAsync(EappDetailActivity.this.self, result ->
                                    onCommonEappSet(result));
                        }

                        String channel = getIntent().getStringExtra("channel");
                        // A missing or empty "channel" extra falls back to "innerapp".
                        channel = TextUtils.isEmpty(channel) ? "innerapp" : channel;
                        EappLogic.getInstance().openEappWithChannel(EappDetailActivity.this, EappDetailActivity.this.self, channel);
                        break;
                    }
                    // 重新下载
                    case 6: {
                        // State 6 always goes through the download path and never through install.
                        networkDialogForDownload(
                                EappDetailActivity.this.self.getAgentId(), EappDetailActivity.this.self.getInstallType(), 6,
                                false);
                        break;
                    }
                    default:
                        break;
                }
            }

            // The result flag is not read. The new-app count drops by one unless the category name
            // equals the literal checked here and the account is personal. The new mark is removed
            // in every case.
            private void onCommonEappSet(final boolean result) {
                if (!EappCategoryDao.getInstance().getNameByClassId(EappDetailActivity.this.self.getMode()).equals("推荐应用")
                        || !CorpLogic.getInstance().isPersonalAccount()) {
                    PreferenceUtil.setNewEappCount(PreferenceUtil.getNewEappCount() - 1);
                }
                EappLogic.getInstance().removeNewMark(EappDetailActivity.this.self);
            }


        });

        // Tapping the progress layout cancels a running download. Without an active entry the tap
        // is ignored. activeEappInfo is read before removeActiveInfo, so the event posted
        // afterwards can still use its agentId and type.
        downloadLayout.setOnClickListener(view -> {
            ActiveEappInfo activeEappInfo = ActiveEappManager.getInstance().getActiveInfo(self.getAgentId());
            if (activeEappInfo == null) {
                return;
            }
            EappDao.getInstance().setEappState(self.getAgentId(), 1);
            // The manager's progress stays 0 if it was 0 and becomes 1 otherwise. For example, 6
            // becomes 1 (resume), while the database row is set to 1 either way.
            ActiveEappManager.getInstance().setProgress(self.getAgentId(),
                    ActiveEappManager.getInstance().getProgress(self.getAgentId()) == 0 ?
                            0 : 1);
            ActiveEappManager.getInstance().removeEappDetail(self.getAgentId());
            ActiveEappManager.getInstance().removeActiveInfo(self.getAgentId());
            ActiveEappManager.getInstance().removeProgressBar(self.getAgentId());
            HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(activeEappInfo.getAgentId(), activeEappInfo.getType()));
            EappSearchAndDownloadLogic.getInstance().cancelDownload(self);
        });

        // Without a network connection this only shows a toast. Otherwise it posts a show-loading
        // event, which onEappShowHidedEvent in this activity handles, and then reports with 7 as
        // the last argument.
        setCommonBtn.setOnClickListener(view -> {
            if (!NetworkUtil2.isNetworkConnected()){
                Utils.showErrorToastRes(R.string.chat_net_fail);
                return;
            }

            // 显示转圈圈的 Loading 布局
            EappShowHidedEvent event = new EappShowHidedEvent();
            event.setShow(true);
            HiApplication.getInstance().ottoEventPost(event);

            EappLogic.getInstance().reportAndSetCommonEapp(self, new EappLogic.EappOperationCallback() {
                @Override
                public void onSuccess3() {
                    // Hiding the loading layout and reporting success together with the agentId
                    // lets other subscribers react for this app.
                    EappShowHidedEvent event = new EappShowHidedEvent();
                    event.setShow(false);
                    event.setSuccess(true);
                    event.setAgentId(EappDetailActivity.this.self.getAgentId());
                    HiApplication.getInstance().ottoEventPost(event);

                    EappDetailActivity.this.self.setEnableStatus(1);
                    // The button change and toast are posted to the UI thread whatever thread runs
                    // the callback.
                    HiApplication.getInstance().runOnUIThread(() -> showAdded());
                }

                private void showAdded() {
                    EappDetailActivity.this.setCommonBtn.setVisibility(View.GONE);
                    Utils.showErrorToastRes(R.string.eapp_added);
                }

                @Override
                public void onFailure2(final boolean needRefresh) {
                    // On failure the loading layout is hidden, and the app list is reloaded only
                    // when needRefresh is true.
                    Utils.showErrorToastRes(R.string.cface_add_loading_fail);

                    EappShowHidedEvent event = new EappShowHidedEvent();
                    event.setShow(false);
                    HiApplication.getInstance().ottoEventPost(event);

                    if (needRefresh) {
                        EappLogic.getInstance().reloadEapps();
                    }
                }
            }, 7);
        });
    }

    @Subscribe
    public void onChangeStateEvent(ChangeStateEvent changeStateEvent) {
        // Events are ignored until self is loaded, and only events whose agentId matches the shown
        // app trigger a redraw.
        if (changeStateEvent == null) {
            return;
        }
        if (self != null) {
            if (IS_EAPP_DETAIL_ACTIVITY_LOG_SHOW) {
                LogUtil.d("ChangeStateEvent",
                        "-----ChangStateEvent-----agentId--->" + changeStateEvent.getAngentId()
                                + "-----state--->" + changeStateEvent.getState() + "-----");
            }

            if (self.getAgentId() == changeStateEvent.getAngentId()) {
                updateUI();
            }
        }
    }

    /**
     * If the database has no row for the agentId, the current self is kept. Either way the screen
     * is redrawn from self.
     */
    private void updateUI() {
        EappDetail eapp = EappDao.getInstance().getById(self.getAgentId());
        if (eapp != null) {
            self = eapp;
        }
        initialUI(self);
    }

    @Subscribe
    public void onUpdateProgressEvent(UpdateProgressEvent updateProgressEvent) {
        if (updateProgressEvent == null) {
            return;
        }
        // The event's progress value goes straight into the bar, with no check on its range.
        if (self.getAgentId() == updateProgressEvent.getAgentId()) {
            if (IS_EAPP_DETAIL_ACTIVITY_LOG_SHOW) {
                LogUtil.d(TAG, "self.agentId--->" + self.getAgentId() + "||event.agentId--->"
                        + updateProgressEvent.getAgentId());
            }

            //刷新进度条信息
            progressBar.setProgress(updateProgressEvent.getProgress());
        }
    }

    /**
     * 下载应用
     *
     * @param agentId  应用id
     * @param type     安装类型
     * @param download 状态
     */
    public void downloadEapp(long agentId, int type, int download) {
        // Type 3 does not download inside the app. It asks the user to go to the market. On
        // confirmation, state 0 shows the progress layout and any other state shows the button,
        // the introduction URL is opened from the database copy or from self, and a
        // ChangeStateEvent is posted.
        if (type == 3) {
            DialogLogic.getInstance().showTopSimpleDialog("",
                    this.getString(R.string.eapp_download_toast_content),
                    this.getString(R.string.eapp_download_button_cancel),
                    this.getString(R.string.eapp_download_button_goto),
                    new DialogLogic.DialogListener() {

                        @Override
                        public boolean rightLogic() {
                            if (download == 0) {
                                downloadBtn.setVisibility(View.GONE);
                                downloadLayout.setVisibility(View.VISIBLE);
                            } else {
                                downloadBtn.setVisibility(View.VISIBLE);
                                downloadLayout.setVisibility(View.GONE);
                            }
                            EappDetail detail = EappDao.getInstance().getById(self.getAgentId());
                            goToAppMarket((detail != null ? detail : self).getIntroduction());
                            HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(self.getAgentId(), download));
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    }).show();
        } else {
            //点击item使进度条动画变换到位
            ActiveEappManager.getInstance().addActiveInfo(
                    new ActiveEappInfo(self.getAgentId(), download, 0));
            // The views switch to the progress layout before startDownload, so the bar is visible
            // as soon as progress arrives.
            downloadBtn.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            // Posting after startDownload lets other views of the same app update their display,
            // and it also makes this activity redraw from the database.
            EappSearchAndDownloadLogic.getInstance().startDownload(self);
            //多Item联动通过event提醒各自的ui展示
            HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(self.getAgentId(), download));
        }

    }

    /**
     * This acts only when install is 0; the callers pass the download state here. Type 3 installs
     * directly and posts state 5. Other types register an active entry and show the progress
     * layout first, like downloadEapp.
     */
    public void installEapp(long agentId, int type, int install) {
        if (install == 0) {
            if (type == 3) {
                EappSearchAndDownloadLogic.getInstance().installEapp(agentId);
                HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(agentId, 5));
            } else {
                //点击item使进度条动画变换到位
                ActiveEappManager.getInstance().addActiveInfo(
                        new ActiveEappInfo(self.getAgentId(), install, 0));
                downloadBtn.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                EappSearchAndDownloadLogic.getInstance().installEapp(agentId);
                HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(agentId, install));
            }
        }
    }

    /**
     * 下载Eapp dialog
     *
     * @param agentId  应用id
     * @param type     安装类型
     * @param download state
     * @param install  是否安装
     */
    public void networkDialogForDownload(long agentId, int type, int download, boolean install) {
        // No network shows a long toast and nothing else. Mobile data asks for confirmation, where
        // the right button runs the action and the left one only closes the dialog. Wi-Fi runs the
        // action at once. The install flag chooses between installEapp and downloadEapp.
        if (!NetworkUtil2.isNetworkConnected()) {
            HiApplication.getInstance().runOnUIThread(() -> Toast.makeText(HiApplication.context,
                    R.string.download_net_fail, Toast.LENGTH_LONG).show());
        } else if (!NetworkUtil2.isWifiConnected()) {
            DialogLogic.getInstance().showResTwoButtonDialog(
                    this.getString(R.string.download_dialog_title),
                    this.getString(R.string.download_network_toast_content),
                    this.getString(R.string.download_button_cancel),
                    this.getString(R.string.download_button_continue),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean rightLogic() {
                            if (install) {
                                installEapp(agentId, type, download);
                            } else {
                                downloadEapp(agentId, type, download);
                            }
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    });
        } else {
            if (install) {
                installEapp(agentId, type, download);
            } else {
                downloadEapp(agentId, type, download);
            }
        }
    }

    /**
     * Static, so it can be passed as a method reference to runOnUIThread.
     */
    private static void showNotSupported() {
        Toast.makeText(HiApplication.context, R.string.eapp_not_supported, Toast.LENGTH_LONG).show();
    }

    @Override
    public void checkFling(int eventCode) {
        // Unlike onKeyDown, this back path finishes without calling backtoMainActivity.
        if (eventCode == KeyEvent.KEYCODE_BACK)
            finish();
    }

    /**
     * resolveActivity checks that some app can handle ACTION_VIEW for the URL before
     * startActivity, which would otherwise throw ActivityNotFoundException. When none can, a toast
     * is shown instead. FLAG_ACTIVITY_NEW_TASK opens the target in its own task.
     */
    public void goToAppMarket(String url) {
        LogUtil.d("eappdetailactivity", "-----eappsearchanddownloadlogic.goToMarket-----url--->" + url);

        LogUtil.d("goToAppMarket", url);
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse(url));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mIntent.resolveActivity(HiApplication.context.getPackageManager()) != null) {
            startActivity(mIntent);
        } else {
            HiApplication.getInstance().runOnUIThread(() ->
                    Toast.makeText(HiApplication.context, R.string.eapp_download_fail_by_no_brower, Toast.LENGTH_LONG)
                            .show());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch handling is passed to dispatchTouchProcess, and its result is returned as the
        // consumed flag.
        return dispatchTouchProcess(ev);

    }

    @Override
    public void onPause() {
        // The receiver is unregistered here to match the register call in onResume, so it listens
        // only while the screen is in the foreground.
        EappInstallationBroadcastReceiver.unregister();
        super.onPause();
    }

    @Override
    public void onResume() {
        EappInstallationBroadcastReceiver.register();
        if (self != null) {
            // On each resume the stored state is brought back into line with the device through
            // correctNativeEappState, as long as an app is loaded.
            EappLogic.getInstance().correctNativeEappState(self);
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (self != null) {
            // Only the agentId is saved. The full detail is read back from EappDao on restore.
            outState.putLong("self_id", self.getAgentId());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore runs only when self is still null. getLong returns 0 when the key is missing. An
        // app whose package is already installed is marked 5 in the database, in the manager and
        // on the object before it is drawn.
        if (this.self == null) {
            long selfId = savedInstanceState.getLong("self_id");
            EappDetail eappDetail = EappDao.getInstance().getById(selfId);
            if (eappDetail != null) {
                if (EappSearchAndDownloadLogic.getInstance().isPackageInstalled(this, eappDetail.getPackageName())) {
                    EappDao.getInstance().setEappState(eappDetail.getAgentId(), 5);
                    ActiveEappManager.getInstance().setProgress(eappDetail.getAgentId(), 5);
                    eappDetail.setProgress(5);
                }
                this.self = eappDetail;
                initialUI(eappDetail);
            }
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    public void backtoMainActivity() {
        // MainActivity is started only when BaseActivity.getSecondActivity() returns null.
        if (BaseActivity.getSecondActivity() == null) {
            IntentUtil.startActivitySimple(this, MainActivity.class);
        }
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            backtoMainActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Subscribe
    public void onEappShowHidedEvent(final EappShowHidedEvent event) {
        LogUtil.i(TAG, "onEappShowHidedEvent:: event->" + event);
        // Each event either shows the stub's loading layout with the loading text or hides it,
        // using mHandler.
        if (event.isShow()) {
            eappEditFinishStub.showLoading(this, mHandler, R.string.loading);
        } else {
            eappEditFinishStub.hideLoading(this, mHandler);
        }
    }
}
