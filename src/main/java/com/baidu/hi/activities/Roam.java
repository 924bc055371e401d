/*
 * Shows a paged chat history for one contact or group, fetched through the RoamLogic singleton,
 * with a menu on long-pressed messages and a voice playback mode that switches between speaker and
 * earpiece. initParam reads the partner id and chat type from the intent into roaminfo. initRoam
 * then asks for the page map when no page is given, or for one page when it is. Every page-map and
 * page request posts its result Message to roamHandler, which either renders the page or acts on
 * an error code such as an expired cookie, missing authorization or a verification code. RoamLogic
 * holds the current page and the page count, which the navigation buttons and setButton read and
 * change. Proximity, headset and Bluetooth events drive audioInCallHandler and audioNormalHandler,
 * and lucky-money replies arrive through Otto @Subscribe methods.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.HiApplication.AppStatus;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ChatAdapterCallback;
import com.baidu.hi.adapter.ChatMessageAdapter;
import com.baidu.hi.audio.AudioPlayer;
import com.baidu.hi.common.AppSession;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.SettingsDao;
import com.baidu.hi.eapp.auth.AuthManager;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.entity.AppMessageExtra;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.ChatRecord;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.LuckyMoneyInfo;
import com.baidu.hi.entity.MessageExtra;
import com.baidu.hi.entity.RoamInfo;
import com.baidu.hi.login.VerificationCallback;
import com.baidu.hi.logic.ChatMessageLogic;
import com.baidu.hi.logic.DialogCallback;
import com.baidu.hi.logic.DialogManager;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.RoamCallback;
import com.baidu.hi.logic.RoamLogic;
import com.baidu.hi.logic.VerifyCodeRefreshListener;
import com.baidu.hi.luckymoney.LuckyMoneyActivity;
import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.LuckyMoneySendResult;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyLogic;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.menu.ContextMenuBuilder;
import com.baidu.hi.network.ConnectionManager;
import com.baidu.hi.utils.ClickUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DialogUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.ScreenInfo;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.listener.PlugListener;
import com.baidu.hi.voice.listener.SensorListener;
import com.baidu.hi.voice.utils.ProximityListener;
import com.baidu.hi.voice.utils.ProximitySensor;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.widget.ChatListView;
import com.baidu.hi.widget.CustomDialog;
import com.baidu.speech.mediasdk.VoiceModule;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ChatAdapterCallback so ChatMessageAdapter can ask for the chat type, the partner id
 * and lucky-money actions. It also implements the plug, sensor and proximity listener interfaces
 * so audio-route changes reach it. It adds itself to VoiceDaemonService as a sensor and plug
 * listener in onCreate and removes itself in onDestroy.
 */
public class Roam extends BaseActivity implements ChatAdapterCallback, PlugListener, SensorListener, ProximityListener {

    protected static final String TAG = "Roam";
    ImageButton roamTitleBack;
    TextView roamTitle;
    ChatListView msgList;
    /**
     * The four navigation layouts. setButton and initButtonBg enable or disable each one together
     * with its first child.
     */
    private LinearLayout firstPageButton;
    private LinearLayout lastPageButton;
    private LinearLayout previousPageButton;
    private LinearLayout nextPageButton;
    private TextView show_pages;
    RelativeLayout chatAudioModeLayout;
    private ImageView chatAudioModeClose;
    ImageView chatAudioModeIcon;
    TextView chatAudioModeText;
    ImageView chatAudioModeTitleIcon;
    /**
     * Hides the audio-mode tip after two seconds. startAudioTipCloseTask replaces it on each call,
     * and onDestroy cancels it.
     */
    private Timer audioTipTimer;
    /**
     * Read from the intent extra in initParam, defaulting to 1. It is copied into
     * roaminfo.chatType and passed to RoamLogic when error codes are decoded and page messages are
     * built.
     */
    int chat_type;

    /**
     * context and activity are both set to this in onCreate, before super.onCreate. The handlers
     * and dialog callbacks use them.
     */
    Context context;
    protected Activity activity;

    /**
     * Request descriptor handed to every page-map and page request. initParam fills chatType and
     * imId, and for most chat types also baiduId from the cached friend.
     */
    RoamInfo roaminfo = new RoamInfo();

    /**
     * Partner id taken from the intent. If the intent gives 0, initParam finishes the activity
     * instead of filling roaminfo.
     */
    private long imid = 0;
    /**
     * Records of the page on screen. displayThePage replaces the whole list under msgDataLock and
     * hands it to a fresh ChatMessageAdapter.
     */
    private List<ChatRecord> msgData = new ArrayList<>();

    /**
     * Overlay shown and hidden through setLoading.
     */
    private FrameLayout containerLoading;

    /**
     * True from onCreate until onDestroy. roamHandler drops every message while it is false, so a
     * reply arriving after teardown does not touch the views.
     */
    boolean isShowing = false;

    /**
     * 漫游界面消息处理者。
     */
    Handler roamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 界面不显示时无需处理消息。
            if (!isShowing) {
                return;
            }
            // Every page and page-map callback in this class forwards its Message here, so the
            // results are handled on the looper of the thread that built the activity. The what
            // code chooses between rendering a page, handling a request error, showing a
            // verification code and changing the audio mode.
            switch (msg.what) {
                // 显示漫游消息
                case 4147: {
                    // msg.obj carries the page id as a String. The buttons are refreshed and the
                    // progress dialog closed before rendering, so both are updated even when
                    // displayThePage returns early on a null result.
                    String pageId = (String) msg.obj;
                    setButton();
                    DialogUtil.dismissProgressDialog();
                    displayThePage(pageId);
                    break;
                }

                // 漫游故障
                case 4144: {
                    // msg.obj is a key that RoamLogic turns into an error code for this chat type.
                    // Code 3 requests a new cookie and logs in again. Code 0 requests the same
                    // page again when online, and code 2 starts authorization. Code 1 shows a
                    // parse-error toast, and code 4 shows an alert whose button closes the screen.
                    // Any other value just breaks.
                    String keymap = (String) msg.obj;
                    int erro = RoamLogic.getInstance().getErrorCode(keymap, chat_type);
                    // cookie失效
                    if (erro == 3) {
                        // 重新请求生成cookie
                        initCookie();
                        // The login is given loginPassportHandler, whose handleMessage repeats the
                        // page-map or page request for the page RoamLogic holds.
                        LoginLogic.getInstance().loginPassport(loginPassportHandler);
                        break;
                    } else if (erro == 0) {
                        if (!NetworkUtil2.isConnected()) {
                            Utils.showToast(R.string.connect_canot);
                        } else {
                            // 获取病根据此PageId拉到的消息体。
                            RoamLogic.getInstance().requestPage(roaminfo, new RoamCallback() {

                                @Override
                                public void onResult(Message msg) {
                                    roamHandler.sendMessage(msg);
                                }
                            });
                        }
                        break;
                    } else if (erro == 2) {
                        DialogUtil.dismissProgressDialog();
                        gotoAuth();
                        break;
                    } else if (erro == 1) {
                        DialogUtil.dismissProgressDialog();
                        Utils.showToast(R.string.page_map_err_parse);
                        break;
                    } else if (erro == 3) {
                        LogUtil.d(TAG, "PAGE_MAP_ERROR");
                        DialogUtil.dismissProgressDialog();
                        LoginLogic.getInstance().loginPassport(loginPassportHandler);
                    } else if (erro == 4) {
                        DialogUtil.dismissProgressDialog();
                        // The alert's only button finishes the activity, so code 4 ends the
                        // screen.
                        DialogUtil.showAlertDialog(Roam.this, getResources().getString(R.string.dialog_title),
                                getResources().getString(R.string.page_map_err_noaccess), getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.finish();
                                    }
                                });
                    }
                    break;
                }

                /*
                 * 显示验证码。
                 */
                case 18: {
                    // The dialog appears only when this activity is at the top of the stack, so a
                    // code reply that arrives while another screen is in front is ignored.
                    if (Roam.this.activity == null || BaseActivity.getTopActivity() != Roam.this.activity) {
                        break;
                    }
                    // The reply is acted on only when its key equals LoginLogic's current
                    // verify-code key. A null key or a different key leaves the screen unchanged.
                    String mapData = (String) msg.obj;
                    if (LoginLogic.getInstance().getVerifyCodeKey() == null) {
                        break;
                    }
                    if (!LoginLogic.getInstance().getVerifyCodeKey().equals(mapData)) {
                        break;
                    }
                    // The image is decoded from a fixed file path. If decoding returns null,
                    // showNormalVerifyCodeDialog does nothing at all.
                    Bitmap verifyCodeBmp = BitmapFactory.decodeFile("/data/data/com.baidu.hi/v_code.jpg");
                    showNormalVerifyCodeDialog(verifyCodeBmp, context, LoginLogic.getInstance().getVerificationCallback());
                    try {
                        Thread.sleep(1200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    InputMethodManager inputMgr = (InputMethodManager) Roam.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                }

                // Builds the same int pair that onNearby sends. A second value of 0 marks a
                // user-driven switch, which makes audioInCallHandler save the in-call mode and
                // show its tip. Pending what-0 messages are removed first, so only the latest
                // request is handled.
                case 655456: {
                    Message m = new Message();
                    m.what = 0;
                    m.obj = new int[]{1, 0};
                    audioInCallHandler.removeMessages(0);
                    audioInCallHandler.sendMessage(m);
                    break;
                }

                // Same as the case above, but for the normal mode. A second value of 0 makes
                // audioNormalHandler save mode 0 and show the normal-mode tip.
                case 655457: {
                    Message m = new Message();
                    m.what = 0;
                    m.obj = new int[]{0, 0};
                    audioNormalHandler.removeMessages(0);
                    audioNormalHandler.sendMessage(m);
                    break;
                }

                // Shows the mute tip and the title icon without changing the stored mode.
                // startAudioTipCloseTask hides the tip two seconds later.
                case 655458:
                    chatAudioModeLayout.setVisibility(View.VISIBLE);
                    chatAudioModeIcon.setImageResource(R.drawable.bg_chat_audio_mode_mute);
                    chatAudioModeText.setText(R.string.chat_audio_mode_tip_mute);
                    chatAudioModeTitleIcon.setVisibility(View.VISIBLE);
                    startAudioTipCloseTask();
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * 普通验证码对话框。
     */
    CustomDialog vCDialog = null;

    /**
     * 显示普通验证码。
     */
    public void showNormalVerifyCodeDialog(Bitmap verifyCodeBitmap, Context context, final VerificationCallback callback) {
        // A null bitmap leaves everything unchanged. Otherwise one dialog is reused: a new one is
        // built only when none exists or the last one is no longer showing, and an open dialog
        // just gets the new image.
        if (verifyCodeBitmap != null) {

            if (vCDialog == null || !vCDialog.isShowing()) {
                vCDialog = DialogManager.getInstance().showVerifyCodeDialog(this, getString(R.string.phone_login_error_vcode), getString(R.string.phone_login_error_vcode), null, null, new DialogCallback() {

                    @Override
                    public boolean leftLogic() {
                        // The left button submits the code. An empty code, a code shorter than 4
                        // characters, no device network or no ConnectionManager connection each
                        // show a toast and return false without calling the callback.
                        String verification = vCDialog.verifyCodeInput.getText().toString().trim();
                        if (verification.equals("")) {
                            Utils.showToast(R.string.phone_logon_vcode_not_empty);
                            return false;
                        } else if (verification.length() < 4) {
                            Utils.showToast(R.string.phone_logon_vcode_more_lenth);
                            return false;
                        }

                        if (!NetworkUtil2.isConnected()) {
                            Utils.showToast(R.string.nets_off);
                            return false;
                        }
                        if (!ConnectionManager.getInstance().isConnected()) {
                            Utils.showToast(R.string.nets_off);
                            return false;
                        }

                        // The trimmed code goes to the login callback with 0 as its second
                        // argument, and true is returned only on this path.
                        callback.onVerification(verification, 0);
                        return true;

                    }

                    @Override
                    public boolean rightLogic() {
                        return true;
                    }

                }, new VerifyCodeRefreshListener() {

                    @Override
                    public void onRefresh() {
                        changeVerifyCode();
                    }
                }, verifyCodeBitmap);
            } else {
                if (vCDialog != null) {
                    vCDialog.setVerifyCodeImage(verifyCodeBitmap);
                }
            }
            // The dialog is shown only while LoginLogic reports that a verification is in
            // progress. Otherwise it is built or updated but stays hidden.
            if (LoginLogic.getInstance().isVerifying()) {
                if (vCDialog != null) {
                    vCDialog.show();
                }
            }
        }
    }

    final void changeVerifyCode() {
    }

    /**
     * Skipped once the activity is finishing. isAuthing is set before authorization starts, so
     * onAuthedChangeEvent knows the next auth event belongs to this screen.
     */
    final void gotoAuth() {
        if (!Roam.this.isFinishing()) {
            isAuthing = true;
            AuthManager.getInstance().startAuth(this);
        }
    }

    /**
     * Set by gotoAuth and cleared in onCreate and in onAuthedChangeEvent. As a result, one started
     * authorization leads to at most one reload.
     */
    private boolean isAuthing = false;

    /**
     * Runs after a passport login and repeats initRoam's flow for the page RoamLogic holds. A new
     * cookie is requested, and its callback starts authorization. A negative current page then
     * resets RoamLogic and asks for the page map, while any other page is requested directly. Each
     * request is made only when RoamLogic.cookieReady is already true; without a connection only a
     * toast is shown.
     */
    public Handler loginPassportHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RoamLogic.getInstance().requestCookie(new RoamCallback() {

                @Override
                public void onResult(Message msg) {
                    gotoAuth();
                }
            });
            if (RoamLogic.getInstance().getCurrentPage() < 0) {
                RoamLogic.getInstance().init();
                setButton();
                if (RoamLogic.getInstance().cookieReady) {
                    if (!NetworkUtil2.isConnected()) {
                        Utils.showToast(R.string.connect_canot);
                        return;
                    }
                    DialogUtil.showProgressDialog(Roam.this, getResources().getString(R.string.loading_info));
                    RoamLogic.getInstance().requestPageMap(roaminfo, new RoamCallback() {

                        @Override
                        public void onResult(Message msg) {
                            roamHandler.sendMessage(msg);
                        }
                    });
                }
                setButton();
            } else {
                RoamLogic.getInstance().setCurrentPage(RoamLogic.getInstance().getCurrentPage());
                setButton();
                if (RoamLogic.getInstance().cookieReady) {
                    if (!NetworkUtil2.isConnected()) {
                        Utils.showToast(R.string.connect_canot);
                    } else {
                        DialogUtil.showProgressDialog(Roam.this, getResources().getString(R.string.loading_info));
                        RoamLogic.getInstance().requestPage(roaminfo, new RoamCallback() {

                            @Override
                            public void onResult(Message msg) {
                                roamHandler.sendMessage(msg);
                            }
                        });
                    }
                }
            }
        }
    };

    // 读取Auth信息成功广播
    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent msg) {
        // The event is ignored unless this screen started the authorization. Then the flag is
        // cleared and initRoam runs with RoamLogic's current page. A negative page there fetches
        // the page map again.
        if (msg != null && isAuthing) {
            isAuthing = false;
            initRoam(RoamLogic.getInstance().getCurrentPage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Roam.this.context = this;
        Roam.this.activity = this;
        isAuthing = false;
        // Set here so that replies to requests started in this method reach the roamHandler
        // switch.
        isShowing = true;
        super.onCreate(savedInstanceState);
        HiApplication.getInstance().addActivity(this);

        // The screen needs a finished login and a connection. Without either, it toasts and
        // finishes before any request is made or listener added.
        if (HiApplication.getAppStatus() != AppStatus.LOGIN_READLY) {
            Utils.showToast(R.string.config_loading_info);
            finish();
            return;
        }

        if (!NetworkUtil2.isConnected()) {
            Utils.showToast(R.string.connect_canot);
            finish();
            return;
        }

        // The extra defaults to -1, which initRoam treats as loading the page map first. A value
        // of 0 or more opens that page directly. For example, extra 2 makes page 2 current and
        // requests it, and displayThePage later passes 3 as the page number to the label.
        int whichPage = getIntent().getIntExtra("uuap_intent_page_no", -1);
        initRoam(whichPage);

        initAudioMode();
        VoiceDaemonService.addSensorListener((SensorListener) this);
        VoiceDaemonService.addPlugListener((PlugListener) this);
    }

    /**
     * Both routes need a cookie. With whichPage below 0, RoamLogic is reset and the page map is
     * requested. Otherwise that page becomes current and is requested. If RoamLogic has no cookie
     * yet, a cookie request and a passport login start instead, and loginPassportHandler makes the
     * request afterwards.
     */
    private void initRoam(int whichPage) {

        if (whichPage < 0) {
            RoamLogic.getInstance().init();
            setButton();
            if (RoamLogic.getInstance().cookieReady) {
                if (!NetworkUtil2.isConnected()) {
                    Utils.showToast(R.string.connect_canot);
                    return;
                } else {
                    // 显示等待框。
                    DialogUtil.showProgressDialog(this, getResources().getString(R.string.loading_info));

                    RoamLogic.getInstance().requestPageMap(roaminfo, new RoamCallback() {

                        @Override
                        public void onResult(Message msg) {
                            roamHandler.sendMessage(msg);
                        }
                    });
                }
            } else {
                // 重新请求生成cookie
                initCookie();
                LoginLogic.getInstance().loginPassport(loginPassportHandler);
            }
            setButton();
        } else {
            if (!NetworkUtil2.isConnected()) {
                Utils.showToast(R.string.connect_canot);
            } else {
                RoamLogic.getInstance().setCurrentPage(whichPage);
                setButton();

                if (RoamLogic.getInstance().cookieReady) {
                    DialogUtil.showProgressDialog(this, getResources().getString(R.string.loading_info));

                    RoamLogic.getInstance().requestPage(roaminfo, new RoamCallback() {

                        @Override
                        public void onResult(Message msg) {
                            roamHandler.sendMessage(msg);
                        }
                    });
                } else {
                    // 重新请求生成cookie
                    initCookie();
                    LoginLogic.getInstance().loginPassport(loginPassportHandler);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first so roamHandler ignores replies that arrive during and after teardown. Both
        // timers are cancelled so no TimerTask posts to audioTipCloseHandler or sets showAudioTip
        // later.
        isShowing = false;

        HiApplication.getInstance().removeActivity(this);
        DialogUtil.dismissProgressDialog();
        ScreenInfo.getInstance().release();
        super.onDestroy();
        VoiceDaemonService.removeSensorListener((SensorListener) this);
        VoiceDaemonService.removePlugListener((PlugListener) this);
        if (audioTipTimer != null) {
            audioTipTimer.cancel();
            audioTipTimer = null;
        }
        if (showAudioTipTimer != null) {
            showAudioTipTimer.cancel();
            showAudioTipTimer = null;
        }
    }

    /**
     * Gets the records for pageId from RoamLogic, numbers them, and rebuilds the list adapter, the
     * title and the page label. getPageMessages receives two callbacks, one that starts
     * authorization and one that starts a passport login. A null result or a missing list view
     * returns before the screen is touched.
     */
    public void displayThePage(String pageId) {
        // 显示漫游页面，包括所有按钮。比如 第0页。
        LogUtil.d(TAG, "========>displayThePage()");
        synchronized (msgDataLock) {
            // 更新msgData数据。
            msgData = RoamLogic.getInstance().getPageMessages(pageId, imid, chat_type, new RoamCallback() {

                @Override
                public void onResult(Message msg) {
                    gotoAuth();
                }
            }, new RoamCallback() {

                @Override
                public void onResult(Message msg) {
                    LoginLogic.getInstance().loginPassport(loginPassportHandler);
                }
            });

            LogUtil.d(TAG, "========>msgData is " + msgData);

            if (msgData == null) {
                return;
            }
            if (msgList == null) {
                return;
            }

            // Gives records a running index from 0, skipping content types 37 and 38, which keep
            // whatever index they had. For example, types A, 38, B get 0, unchanged, 1.
            long index = 0;
            for (ChatRecord msg : msgData) {
                if (msg.getContentType() == 38 || msg.getContentType() == 37) {
                    // do nothing.
                } else {
                    msg.setIndex(index);
                    index++;
                }
            }
        }

        // A new adapter replaces the old one for each page rather than updating it. This screen is
        // also set as its voice play listener, and selecting getCount() scrolls the list to the
        // last row.
        msgList.chatAdapter = new ChatMessageAdapter(this, msgList, true, this);
        msgList.chatAdapter.setMessages(msgData, false);
        msgList.chatAdapter.refreshData();
        msgList.setAdapter(msgList.chatAdapter);
        msgList.chatAdapter.setVoicePlayListener(this);
        msgList.setSelection(msgList.chatAdapter.getCount());

        roamTitle.setText(getResources().getText(R.string.roam_title).toString());
        // 更新第x页的数据。
        show_pages.setText(String.format(getString(R.string.roam_title_page), RoamLogic.getInstance().getCurrentPage() + 1, RoamLogic.getInstance().getPageCount()));

        // Runs again after the label update, so the buttons match RoamLogic's page after
        // rendering.
        setButton();
        LogUtil.d(TAG, "========>displayThePage() end");
    }

    public void buttonFirstPage(View v) {
        // 当前没有可显示的消息集
        if (RoamLogic.getInstance().getCurrentPage() == -1) {
            return;
        }
        // Does nothing when there is no current page (-1), and only toasts when already on page 0.
        // Otherwise page 0 is set, the buttons updated and the page requested, with the result
        // arriving at roamHandler. RoamLogic's page changes before the request is sent.
        if (RoamLogic.getInstance().getCurrentPage() == 0) {
            Utils.showToast(R.string.page_map_err_toobig);
        } else {
            if (!NetworkUtil2.isConnected()) {
                Utils.showToast(R.string.connect_canot);
            } else {
                // 直接拉到第一页。
                RoamLogic.getInstance().setCurrentPage(0);
                setButton();

                DialogUtil.showProgressDialog(this, getResources().getString(R.string.loading_info));

                RoamLogic.getInstance().requestPage(roaminfo, new RoamCallback() {

                    @Override
                    public void onResult(Message msg) {
                        roamHandler.sendMessage(msg);
                    }
                });
            }
        }
    }

    public void buttonPreviousPage(View v) {
        // 当前没有可显示的消息集
        if (RoamLogic.getInstance().getCurrentPage() == -1) {
            return;
        }
        // Same guards as buttonFirstPage. Going back from page 3 makes page 2 current before the
        // request.
        if (RoamLogic.getInstance().getCurrentPage() == 0) {
            Utils.showToast(R.string.page_map_err_toobig);
        } else {
            if (!NetworkUtil2.isConnected()) {
                Utils.showToast(R.string.connect_canot);
            } else {
                // 拉到上一页。
                RoamLogic.getInstance().setCurrentPage(RoamLogic.getInstance().getCurrentPage() - 1);
                setButton();

                DialogUtil.showProgressDialog(this, getResources().getString(R.string.loading_info));
                RoamLogic.getInstance().requestPage(roaminfo, new RoamCallback() {

                    @Override
                    public void onResult(Message msg) {
                        roamHandler.sendMessage(msg);
                    }
                });
            }
        }
    }

    public void buttonNextPage(View v) {
        // 当前没有可显示的消息集
        if (RoamLogic.getInstance().getCurrentPage() == -1) {
            return;
        }
        // currentId gets the page count and nextId the page after the current one. They are equal
        // only on the last page: with 5 pages and current page 4, nextId 5 equals 5, so only a
        // toast is shown.
        int currentId = RoamLogic.getInstance().getPageCount();
        int nextId = RoamLogic.getInstance().getCurrentPage() + 1;
        if (nextId == currentId) {
            Utils.showToast(R.string.page_map_err_tosmall);
        } else {
            if (!NetworkUtil2.isConnected()) {
                Utils.showToast(R.string.connect_canot);
            } else {
                // 拉到下一页。
                RoamLogic.getInstance().setCurrentPage(RoamLogic.getInstance().getCurrentPage() + 1);
                setButton();

                DialogUtil.showProgressDialog(this, getResources().getString(R.string.loading_info));
                RoamLogic.getInstance().requestPage(roaminfo, new RoamCallback() {

                    @Override
                    public void onResult(Message msg) {
                        roamHandler.sendMessage(msg);
                    }
                });
            }
        }
    }

    public void buttonLastPage(View v) {
        // 当前没有可显示的消息集
        if (RoamLogic.getInstance().getCurrentPage() == -1) {
            return;
        }
        // Uses the same last-page test as buttonNextPage, then jumps to page count minus 1. With 5
        // pages, starting from page 1 it requests page 4.
        int currentId = RoamLogic.getInstance().getPageCount();
        int nextId = RoamLogic.getInstance().getCurrentPage() + 1;
        if (nextId == currentId) {
            Utils.showToast(R.string.page_map_err_tosmall);
        } else {
            if (!NetworkUtil2.isConnected()) {
                Utils.showToast(R.string.connect_canot);
            } else {
                // 拉到最后一页。
                RoamLogic.getInstance().setCurrentPage(RoamLogic.getInstance().getPageCount() - 1);
                setButton();

                DialogUtil.showProgressDialog(this, getResources().getString(R.string.loading_info));
                RoamLogic.getInstance().requestPage(roaminfo, new RoamCallback() {

                    @Override
                    public void onResult(Message msg) {
                        roamHandler.sendMessage(msg);
                    }
                });
            }
        }
    }

    public void buttonBack(View v) {
        // Removes this activity through removeActivity before finishing. The title back button
        // calls finish alone.
        removeActivity(this);
        finish();
    }

    final void setButton() {
        // Page count 0, -1 or 1 disables all four layouts. On page 0 only next and last are
        // enabled, and on the last page only first and previous. A page in between enables all
        // four. For example, with 3 pages, page 1 enables everything and page 2 disables next and
        // last.
        if (RoamLogic.getInstance().getPageCount() == 0 || RoamLogic.getInstance().getPageCount() == -1) {
            initButtonBg();
        } else if (RoamLogic.getInstance().getPageCount() == 1) {
            initButtonBg();
        } else if (RoamLogic.getInstance().getCurrentPage() == 0) {
            firstPageButton.setEnabled(false);
            // The first child is toggled together with its layout, so the view inside each button
            // shows the same state.
            firstPageButton.getChildAt(0).setEnabled(false);
            lastPageButton.setEnabled(true);
            lastPageButton.getChildAt(0).setEnabled(true);
            previousPageButton.setEnabled(false);
            previousPageButton.getChildAt(0).setEnabled(false);
            nextPageButton.setEnabled(true);
            nextPageButton.getChildAt(0).setEnabled(true);
        } else if (RoamLogic.getInstance().getCurrentPage() == 0 || RoamLogic.getInstance().getCurrentPage() != RoamLogic.getInstance().getPageCount() - 1) {
            firstPageButton.setEnabled(true);
            firstPageButton.getChildAt(0).setEnabled(true);
            lastPageButton.setEnabled(true);
            lastPageButton.getChildAt(0).setEnabled(true);
            previousPageButton.setEnabled(true);
            previousPageButton.getChildAt(0).setEnabled(true);
            nextPageButton.setEnabled(true);
            nextPageButton.getChildAt(0).setEnabled(true);
        } else if (RoamLogic.getInstance().getCurrentPage() == RoamLogic.getInstance().getPageCount() - 1) {
            firstPageButton.setEnabled(true);
            firstPageButton.getChildAt(0).setEnabled(true);
            lastPageButton.setEnabled(false);
            lastPageButton.getChildAt(0).setEnabled(false);
            previousPageButton.setEnabled(true);
            previousPageButton.getChildAt(0).setEnabled(true);
            nextPageButton.setEnabled(false);
            nextPageButton.getChildAt(0).setEnabled(false);
        }
    }

    /**
     * 初始化按钮图片资源。
     */
    private void initButtonBg() {
        // Called by setButton when the page count is 0, -1 or 1, where no navigation is possible.
        firstPageButton.setEnabled(false);
        firstPageButton.getChildAt(0).setEnabled(false);
        lastPageButton.setEnabled(false);
        lastPageButton.getChildAt(0).setEnabled(false);
        previousPageButton.setEnabled(false);
        previousPageButton.getChildAt(0).setEnabled(false);
        nextPageButton.setEnabled(false);
        nextPageButton.getChildAt(0).setEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop.
        LuckyMoneyLogic.getInstance().register();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list may have no adapter yet, for example before any page is shown, so the refresh
        // is skipped then.
        if (msgList.chatAdapter != null) {
            msgList.chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // Stops voice playback on leaving the screen, but only if ChatMessageAdapter records a
        // non-empty playing id.
        if (ChatMessageAdapter.playingMd5 != null && ChatMessageAdapter.playingMd5.length() > 0) {
            AudioPlayer.getInstance().stop(false);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LuckyMoneyLogic.getInstance().unregister();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_roam, menu);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_roam;
    }

    @Override
    protected void initView(Context context) {
        roamTitleBack = (ImageButton) findViewById(R.id.roam_title_back);
        roamTitle = (TextView) findViewById(R.id.roam_title);
        msgList = (ChatListView) findViewById(R.id.roam_msg_list);
        // An adapter already held by the list is released, and the list's header view is removed,
        // before any page is shown.
        if (msgList.chatAdapter != null) {
            msgList.chatAdapter.release();
        }
        msgList.removeHeaderView(msgList.headerView);

        firstPageButton = (LinearLayout) findViewById(R.id.first_page);
        lastPageButton = (LinearLayout) findViewById(R.id.last_page);
        previousPageButton = (LinearLayout) findViewById(R.id.previous_page);
        nextPageButton = (LinearLayout) findViewById(R.id.next_page);
        show_pages = (TextView) findViewById(R.id.pages);
        chatAudioModeLayout = (RelativeLayout) findViewById(R.id.chat_audio_mode_layout);
        chatAudioModeClose = (ImageView) findViewById(R.id.chat_audio_mode_close);
        chatAudioModeIcon = (ImageView) findViewById(R.id.chat_audio_mode_icon);
        chatAudioModeText = (TextView) findViewById(R.id.chat_audio_mode_text);
        chatAudioModeTitleIcon = (ImageView) findViewById(R.id.roam_title_audio_mode);

        // 有语音的情况下，设置播放完毕后的监听。
        ListAdapter adapter = msgList.getAdapter();
        // If the list already has a ChatMessageAdapter, it gets this screen as its voice play
        // listener, as displayThePage does for every new adapter.
        if (adapter != null && adapter instanceof ChatMessageAdapter) {
            ChatMessageAdapter voiceAdapter = (ChatMessageAdapter) adapter;
            voiceAdapter.setVoicePlayListener(this);
        }
        containerLoading = (FrameLayout)findViewById(R.id.container_loading);
    }

    @Override
    protected void initParam(Context context) {
        Intent intent = getIntent();
        // Reads the partner id, the chat type (default 1) and the token. A missing or zero id
        // finishes the activity. Otherwise roaminfo is filled and a cookie request starts at once.
        // The page label starts at 0 of 0 in either case.
        long friendId = intent.getLongExtra("roam_intent_friendId", 0L);
        chat_type = intent.getIntExtra("roam_intent_roam_type", 1);
        // 获取uuap_token
        RoamLogic.getInstance().setUuapToken(intent.getStringExtra("roam_intent_uuap_token"));

        if (friendId == 0) {
            finish();
        } else {
            imid = friendId;

            roaminfo.chatType = chat_type;
            roaminfo.imId = imid;
            // Types 2, 6 and 7 skip the friend lookup and leave baiduId unset. Every other type
            // copies baiduId from the cached friend when one exists.
            switch (chat_type) {
                case 2:
                case 6:
                case 7:
                    break;
                default:
                    Friend curCon = FriendLogic.getInstance().getCachedFriendSync(imid);
                    if (curCon != null) {
                        roaminfo.baiduId = curCon.baiduId;
                    }

                    break;
            }
            initCookie();
        }

        show_pages.setText(String.format(getString(R.string.roam_title_page), 0, 0));

    }

    @Override
    protected Handler initHandler() {
        // Gives the base class roamHandler as this screen's handler.
        return roamHandler;
    }

    @Override
    protected void initListener(final Context context) {
        firstPageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonFirstPage(v);
            }
        });
        lastPageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonLastPage(v);
            }
        });
        previousPageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonPreviousPage(v);
            }
        });
        nextPageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonNextPage(v);
            }
        });

        msgList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pauses ScreenInfo while the list is dragged or flung and resumes it when
                // scrolling stops. onDestroy releases it.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        ScreenInfo.getInstance().resume();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        ScreenInfo.getInstance().pause();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        ScreenInfo.getInstance().pause();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        msgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, "onItemLongClick: " + position + " " + id);
                // Only rows whose view type is in the listed set get a menu; other rows return
                // false and leave the long click unconsumed. A row cast to MessageChat whose extra
                // is a disabled AppMessageExtra consumes the click without showing a menu.
                if (msgList == null || msgList.getAdapter() == null) {
                    return false;
                }
                int type = msgList.getAdapter().getItemViewType(position);
                if (type == 0 ||
                        type == 4 ||
                        type == 13 ||
                        type == 15 ||
                        type == 27 ||
                        type == 29 ||
                        type == 2 ||
                        type == 36 ||
                        type == 14 ||
                        type == 28) {
                    final MessageChat item = (MessageChat) msgList.getAdapter().getItem(position);
                    MessageExtra att = item.getExtra();
                    if(null!=att && att instanceof AppMessageExtra &&((AppMessageExtra)att).isDisabled()){
                        return true;
                    }
                    // The text is escaped, then newlines become <br/> before whitespace becomes
                    // &nbsp;, and non-breaking spaces turn back into spaces afterwards. Since \s
                    // also matches line breaks, doing it the other way round would turn every
                    // break into a space and the copied text would come out on one line.
                    final String text = Html.fromHtml(TextUtils.htmlEncode(item.getContent())
                            .replaceAll("\r\n|\n|\r", "<br/>").replaceAll("\\s|\t|\f", "&nbsp;")).toString()
                            .replace('\u00a0', ' ');
                    // A fast repeated long click is consumed without opening a second menu.
                    if (ClickUtil.getInstance().isFastClick()) {
                        return true;
                    }

                    ContextMenuBuilder menuBuilder = new ContextMenuBuilder(context);
                    menuBuilder.enableCopy().enableForward();
                    // Copy and forward are enabled first, and ChatMessageLogic then builds the
                    // entries for this message. The tapped position indexes value directly, so
                    // titles and values must stay in the same order.
                    ContextMenuBuilder menu = ChatMessageLogic.getInstance().buildMenu(context, item, menuBuilder, true);

                    String[] tvstr = menu.getTitles();
                    final Integer[] value = menu.getValues();

                    DialogManager.getInstance().showListDialog(context, context.getString(R.string.operate), tvstr, new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Action 1 copies the prepared text and records the copy time. Action
                            // 0 forwards this single message, and action 3 asks the list's chat
                            // action to show a reply for it. Other values do nothing.
                            switch (value[position]) {
                                case 1:
                                    CommonUtil.copy(context, text);
                                    PreferenceUtil.setLastCopyTime(System.currentTimeMillis());
                                    break;
                                case 0: {
                                    List<MessageChat> msgList = new ArrayList<>();
                                    msgList.add(item);
                                    ChatMessageLogic.getInstance().forwardMessages((SelectActivity) context, msgList);
                                    break;
                                }
                                case 3:
                                    if (msgList != null && msgList.getChatAction() != null) {
                                        msgList.getChatAction().showReplyMessage(item);

                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
                    // Marks the adapter as long-clicked after the dialog has been requested.
                    msgList.getListAdapter().setItemLongClicked(true);
                    return true;
                } else {
                    return false;
                }
            }
        });

        chatAudioModeClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button uses the same path as the two-second timer: it posts to
                // audioTipCloseHandler, which hides the tip on the main thread.
                audioTipCloseHandler.removeMessages(0);
                audioTipCloseHandler.sendEmptyMessage(0);
            }
        });
        roamTitleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Two or more pointers go to the base class's multi-touch dispatch, and a single pointer
        // to the normal one.
        if (ev.getPointerCount() > 1) {
            return dispatchDoubleTouchProcess(ev);
        } else {
            return dispatchTouchProcess(ev);
        }
    }

    @Override
    protected void checkFling(int direction) {

        // Only a right fling closes the screen. Other flings are ignored.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    final void initCookie() {
        // The cookie callback starts authorization through gotoAuth. This is called from initParam
        // without a login, and from initRoam and the code-3 error branch together with a passport
        // login.
        LogUtil.d(TAG, "=========>initCookie()");
        // 获取cookies
        RoamLogic.getInstance().requestCookie(new RoamCallback() {

            @Override
            public void onResult(Message msg) {
                gotoAuth();
            }
        });
    }

    @Override
    public int getChatType() {
        // The chat type and the partner id are given to the chat adapter through
        // ChatAdapterCallback.
        return chat_type;
    }

    @Override
    public long getChatImid() {
        return imid;
    }

    @Override
    public void queryLuckyMoneyDetail(LuckyMoneyInfo info, boolean isSelfDetail) {
        // Both overloads show the loading overlay and query by money id.
        // onQueryLuckyMoneyDetailResponse calls hiddenLoading when the reply event arrives.
        showLoading();
        LuckyMoneyLogic.getInstance().queryDetail(info.id);
    }

    @Override
    public void queryLuckyMoneyDetail(LuckyMoneySendResult sendResultEntity, boolean isSelfDetail) {
        showLoading();
        LuckyMoneyLogic.getInstance().queryDetail(sendResultEntity.getMoneyId());
    }

    @Override
    public void tryOpenLuckyMoney(LuckyMoneyInfo info, MessageChat origMsg) {
        showLoading();
        // The opener is the session's own uid, and the message's oppositeUid is passed with the
        // chat type and partner id. The reply arrives as a LuckyMoneyTryOpenEvent.
        String uid = AppSession.getInstance().getUid();
        long accessUid = origMsg.oppositeUid;
        LuckyMoneyLogic.getInstance().tryOpen(uid, chat_type, imid, accessUid, info);
    }

    final void startAudioTipCloseTask() {
        // Any running timer is cancelled first, so each new tip stays visible for a full 2000 ms
        // from its latest showing. The task runs on the Timer thread and only posts to
        // audioTipCloseHandler.
        if (audioTipTimer != null) {
            audioTipTimer.cancel();
            audioTipTimer = null;
        }
        TimerTask audioTipCloseTask = new TimerTask() {

            public void run() {
                audioTipCloseHandler.removeMessages(0);
                audioTipCloseHandler.sendEmptyMessage(0);
            }
        };

        audioTipTimer = new Timer();
        audioTipTimer.schedule(audioTipCloseTask, 2 * 1000);
    }

    public void initAudioMode() {
        // Mode 1 shows the title icon and any other value hides it. The two audio handlers write
        // the same mode value when the switch comes from roamHandler.
        if (AppSession.getInstance().getSettings().mode == 1) {
            chatAudioModeTitleIcon.setVisibility(View.VISIBLE);
        } else {
            chatAudioModeTitleIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void registerSensor() {
        // Registers for proximity events and sets showAudioTip after 1000 ms. Until then,
        // audioNormalHandler does not show its speaker tip for sensor changes.
        proximitySensor.register(this);
        TimerTask showTipTask = new TimerTask() {
            public void run() {
                showAudioTip = true;
            }
        };
        showAudioTipTimer = new Timer();
        showAudioTipTimer.schedule(showTipTask, 1000);
    }

    @Override
    public void unRegisterSensor() {
        // Stops proximity events, cancels the pending timer and clears the flag, so the speaker
        // tip stays hidden until the next registerSensor.
        proximitySensor.unregister(this);
        if (showAudioTipTimer != null) {
            showAudioTipTimer.cancel();
            showAudioTipTimer = null;
        }
        showAudioTip = false;
    }

    private Timer showAudioTipTimer;
    /**
     * Lock held in displayThePage while msgData is replaced and indexed.
     */
    private Object msgDataLock = new Object();

    /**
     * Reports to onNearby with this activity as listener. registerSensor and unRegisterSensor turn
     * it on and off.
     */
    public ProximitySensor proximitySensor = new ProximitySensor(this, null);

    /**
     * Written from the Timer thread in registerSensor and read by audioNormalHandler on the main
     * thread.
     */
    boolean showAudioTip = false;

    @Override
    public void onNearby(boolean nearby) {
        // Sensor switches send a second value of 1, so the handlers change the audio route without
        // saving a new mode or showing the in-call tip. Near turns the speaker off; far recomputes
        // the normal route.
        if (nearby) {
            Message m = new Message();
            m.what = 0;
            m.obj = new int[]{1, 1};
            audioInCallHandler.removeMessages(0);
            audioInCallHandler.sendMessage(m);
        } else {
            Message m = new Message();
            m.what = 0;
            m.obj = new int[]{0, 1};
            audioNormalHandler.removeMessages(0);
            audioNormalHandler.sendMessage(m);
        }
    }

    public Handler audioTipCloseHandler = new Handler() {
        public void handleMessage(Message m) {
            // Ignores the message contents, so the timer task and the close button both just send
            // an empty message 0.
            chatAudioModeLayout.setVisibility(View.GONE);
        }
    };

    @Override
    public void onHeadsetPlug(boolean plugin) {
        // Acts only while a voice message is playing. Plugging in turns the speaker off, and
        // unplugging turns it back on only in mode 0.
        if (AudioPlayer.getInstance().isPlaying()) {
            if (plugin) {
                VoiceModule.setSpeakerOn(this, false);
            } else if (AppSession.getInstance().getSettings().mode == 0) {
                VoiceModule.setSpeakerOn(this, true);
            }
        }
    }

    @Override
    public void onBluetoothPlug(boolean plugin) {
        // Same rule as onHeadsetPlug, applied to Bluetooth plug events.
        if (AudioPlayer.getInstance().isPlaying()) {
            if (plugin) {
                VoiceModule.setSpeakerOn(this, false);
            } else if (AppSession.getInstance().getSettings().mode == 0) {
                VoiceModule.setSpeakerOn(this, true);
            }
        }
    }

    public Handler audioInCallHandler = new Handler() {
        public void handleMessage(Message m) {
            int[] t = (int[]) m.obj;
            // The speaker is turned off in every case. With second value 0, mode 1 is also saved
            // through SettingsDao and the in-call tip shows for two seconds. Proximity requests
            // with second value 1 only switch the route.
            VoiceModule.setSpeakerOn(Roam.this, false);
            if (t[1] == 0) {
                AppSession.getInstance().getSettings().mode = 1;
                SettingsDao.getInstance().save(AppSession.getInstance().getSettings());
                chatAudioModeLayout.setVisibility(View.VISIBLE);
                chatAudioModeText.setText(R.string.chat_audio_mode_tip_call);
                chatAudioModeTitleIcon.setVisibility(View.VISIBLE);
                chatAudioModeIcon.setImageResource(R.drawable.bg_chat_audio_mode_mute);
                startAudioTipCloseTask();
            }
        }
    };

    public Handler audioNormalHandler = new Handler() {
        public void handleMessage(Message m) {
            int[] t = (int[]) m.obj;
            LogUtil.i(TAG, "----vvvv----vvvv---- 2 playMd5 = " + ChatMessageAdapter.playingMd5);
            // With second value 0, mode 0 is saved and the normal tip shown.
            if (t[1] == 0) {
                AppSession.getInstance().getSettings().mode = 0;
                SettingsDao.getInstance().save(AppSession.getInstance().getSettings());
                chatAudioModeLayout.setVisibility(View.VISIBLE);
                chatAudioModeText.setText(R.string.chat_audio_mode_tip_normal);
                chatAudioModeIcon.setImageResource(R.drawable.bg_chat_audio_mode_normal);
                chatAudioModeTitleIcon.setVisibility(View.GONE);
                startAudioTipCloseTask();
            }
            // 监听耳机插入状态。
            boolean openSpeaker = !(AppSession.getInstance().getSettings().mode == 1 || VoiceDaemonService.getHeadsetState() == 1 || VoiceDaemonService.getBluetoothState() == 1);
            VoiceModule.setSpeakerOn(Roam.this, openSpeaker);
            /*
              外放的时候，播放新消息才弹出提示框，否则会一直显示&&没有播放语音时，不显示。
             */
            if (showAudioTip && openSpeaker && ChatMessageAdapter.playingMd5 != null && ChatMessageAdapter.playingMd5.length() > 0) {
                chatAudioModeLayout.setVisibility(View.VISIBLE);
                chatAudioModeText.setText(R.string.chat_audio_mode_tip_normal);
                chatAudioModeTitleIcon.setVisibility(View.GONE);
                chatAudioModeIcon.setImageResource(R.drawable.bg_chat_audio_mode_normal);
                startAudioTipCloseTask();
            }
        }
    };


    @Subscribe
    public void onQueryLuckyMoneyDetailResponse(LuckyMoneyDetailsEvent event) {
        // Hides the loading overlay. On success it opens LuckyMoneyActivity with fragment key 3
        // and the event as the parcelable. A network error and a send timeout share one toast, and
        // every other failure code shows the server-error toast.
        hiddenLoading();
        if (event.isSuccess()) {
            // 跳转至LuckyMoneyActivity
            Intent intent = new Intent(this, LuckyMoneyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("fragment_key", 3);
            bundle.putParcelable("parcelable_key", event);
            intent.putExtras(bundle);
            startActivityWithoutSwipe(intent);
        } else {
            LmChannelCode responseCode = LmChannelCode.parse(event.getResponseCode());
            LogUtil.i(TAG, "onQueryLuckyMoneyDetailResponse: " + responseCode.getName());
            if (responseCode == LmChannelCode.LOCAL_NETWORK_ERROR) {
                Utils.showToast(R.string.lm_send_network_error);
            } else if (responseCode == LmChannelCode.LOCAL_SEND_TIMEOUT) {
                Utils.showToast(R.string.lm_send_network_error);
            } else {
                Utils.showToast(R.string.lm_server_error);
            }
        }
    }

    @Subscribe
    public void onTryOpenLuckyMoneyResponse(LuckyMoneyTryOpenEvent event) {
        // On success, opens LuckyMoneyActivity with fragment key 2 and hides the loading overlay.
        // A duplicated open keeps the overlay and queries the detail instead, so the result comes
        // through onQueryLuckyMoneyDetailResponse, which hides it.
        LmChannelCode responseCode = LmChannelCode.parse(event.getResponseCode());
        LogUtil.i(TAG, "onTryOpenLuckyMoneyResponse: " + responseCode.getName());
        // 跳转到LuckyMoneyActivity
        Intent intent = new Intent(this, LuckyMoneyActivity.class);
        Bundle bundle = new Bundle();
        if (event.isSuccess()) {    // 领取成功。
            bundle.putInt("fragment_key", 2);
            bundle.putParcelable("parcelable_key", event);
            intent.putExtras(bundle);
            startActivityWithoutSwipe(intent);
            overridePendingTransition(0, 0);
            hiddenLoading();
        } else {                    // 领取失败
            if (responseCode == LmChannelCode.RESULT_TRY_OPEN_DUPLICATED) {
                LuckyMoneyLogic.getInstance().queryDetail(event.getMoneyId());
            } else {
                hiddenLoading();
                // The no-more, expired and not-exist codes all set fragment key 1 and open the
                // same activity.
                if (responseCode == LmChannelCode.RESULT_TRY_OPEN_NO_MORE) {
                    bundle.putInt("fragment_key", 1);
                } else if (responseCode == LmChannelCode.RESULT_TRY_OPEN_EXPIRED) {
                    bundle.putInt("fragment_key", 1);
                } else if (responseCode == LmChannelCode.RESULT_TRY_OPEN_NOT_EXIST) {
                    bundle.putInt("fragment_key", 1);
                }
                // The bundle is fresh, so a value of 0 means none of the three codes above
                // matched. That case routes to the toast branch.
                int value = bundle.getInt("fragment_key", 0);
                if (value > 0) {   // 跳转至LuckyMoneyActivity
                    bundle.putParcelable("parcelable_key", event);
                    intent.putExtras(bundle);
                    startActivityWithoutSwipe(intent);
                    overridePendingTransition(0, 0);
                } else {          // 直接用Toast提示。
                    if (responseCode == LmChannelCode.RESULT_TRY_OPEN_NOT_ALLOW) {
                        Utils.showToast(R.string.lm_open_error_not_allow);
                    } else if (responseCode == LmChannelCode.RESULT_CLIENT_AUTH_FAIL) {
                        Utils.showToast(R.string.lm_server_error);
                    } else if (responseCode == LmChannelCode.LOCAL_NETWORK_ERROR) {
                        Utils.showToast(R.string.lm_send_network_error);
                    } else if (responseCode == LmChannelCode.LOCAL_SEND_TIMEOUT) {
                        Utils.showToast(R.string.lm_send_network_error);
                    } else {
                        Utils.showToast(R.string.lm_server_error);
                    }
                }
            }
        }
    }

    @Override
    public void setLoading(boolean isLoading){
        // Toggles the overlay looked up in initView between visible and gone.
        if(isLoading){
            containerLoading.setVisibility(View.VISIBLE);
        }else{
            containerLoading.setVisibility(View.GONE);
        }
    }

}
