/*
 * Shows the invite-colleagues screen. It loads a cached invite record, refreshes it from the
 * server and offers in-app share, SMS, email, QR code and copy-link actions. initView opens a
 * loading dialog. initParam starts an async load of the cached invite JSON and a 30 second
 * timeout. loadFinish sends the cached md5 to EmployeeLogic.getInviteInfo, and onGetInviteInfo
 * either re-parses and downloads the logo (200) or decodes the cached logo file (304). Each logo
 * path ends by posting SHOW_LOCAL_LOGO to mHandler, which sets the image and closes the dialog;
 * inviterInfo and progressDialog are the shared state.
 */
package com.baidu.hi.activities;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.async.AsyncDataLoader;
import app.entity.CorpEntity;
import account2.AccountManager2;
import eapp.db.CorpDao;
import net.DownloadCallback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.GetManageAuthorityEvent;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.ImageCachePathUtil;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请同事 页面
 */
public class StaffInvitation extends BaseActivity implements EmployeeLogic.InviteInfoCallback, LoadCallback {

    /**
     * Sent as the "type" extra to QrCodeGen when opening the face-to-face QR screen.
     */
    public static final int QRCODE_TYPE_INVITION = 643;

    private static final String TAG = "StaffInvitation";

    /**
     * Load id given to AsyncDataLoader in initParam and matched in loadData and loadFinish.
     */
    private static final int LOAD_INVITE_INFO_FROM_DB = 100;

    /**
     * Handler message codes. SHOW_LOCAL_LOGO carries an already rounded Bitmap in obj;
     * NETWORK_ERROR carries nothing.
     */
    private static final int SHOW_LOCAL_LOGO = 201;
    private static final int NETWORK_ERROR = 202;

    /**
     * Non-null and showing means the first logo has not arrived yet. endLoading resets it to null,
     * which lets the timeout and onDestroy tell that loading already finished.
     */
    public AlertDialog progressDialog;

    /**
     * Stays null until a parse succeeds, and a failed server parse resets it to null. Each action
     * button checks it first and shows the timeout toast instead.
     */
    public InviterInfo inviterInfo;

    private HiActionBar naviBar;
    private ImageView corpLogo;
    private Button inviteButton;
    private TextView inviteByQrCode;
    private TextView copyInvitationLink;

    /**
     * Also passed to ShareLogic in inviteWithHi, so share results arrive through handleMessage.
     */
    public final Handler mHandler = new StaffInvitationHandler(this);

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive. Messages arriving after the activity is collected are dropped.
     */
    public static class StaffInvitationHandler extends Handler {

        public final WeakReference<StaffInvitation> activityRef;

        public StaffInvitationHandler(StaffInvitation activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            StaffInvitation activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 分享完成
            case 200:
                Utils.showToast(getString(R.string.share_img_done));
                break;
            case SHOW_LOCAL_LOGO:
                // Logo ready: display it and close the dialog without a toast.
                Bitmap logo = (Bitmap) msg.obj;
                corpLogo.setImageBitmap(logo);
                endLoading(false);
                break;
            case NETWORK_ERROR:
                // Logo download failed: close the dialog and show the timeout toast.
                endLoading(true);
                break;
            default:
                break;
        }
    }

    /**
     * 邀请数据模型
     */
    public static class InviterInfo {

        /**
         * 邀请链接
         */
        public final String inviteLink;
        /**
         * 标题
         */
        public final String title;

        /**
         * 描述信息
         */
        public final String describe;

        /**
         * logo图片链接
         */
        public final String image;

        /**
         * 跳转链接
         */
        public final String url;

        /**
         * 服务器图片MD5 用于判断本地图片是否有更新
         */
        public final String md5;

        /**
         * 数据模型构造方法.
         *
         * @param inviteLink 链接
         * @param describe   描述信息
         * @param title      标题
         * @param url        跳转连接
         * @param image      图片链接
         * @param md5        本地 logo图片MD5
         */
        public InviterInfo(String inviteLink, String describe, String title, String url, String image, String md5) {
            this.inviteLink = inviteLink;
            this.title = title;
            this.describe = describe;
            this.image = image;
            this.url = url;
            this.md5 = md5;
        }

        /**
         * 解析邀请数据.
         *
         * @param info json数据
         * @return 邀请info
         */
        @Nullable
        public static InviterInfo parse(@Nullable String info) {
            // Null or blank input yields null without attempting JSON parsing.
            if (!StringCheckUtils.isNotBlank(info)) {
                return null;
            }
            try {
                JSONObject jsonObject = new JSONObject(info);
                String inviteLink = jsonObject.optString("inviteLink");
                String md5 = jsonObject.optString("md5");
                // The logo, title, description and URL live in the nested inviteCard object;
                // without it the record is rejected.
                JSONObject inviteCard = jsonObject.optJSONObject("inviteCard");
                if (inviteCard == null) {
                    return null;
                }
                String title = inviteCard.optString("title");
                String describe = inviteCard.optString("describe");
                String image = inviteCard.optString("image");
                String url = inviteCard.optString("url");

                LogUtil.d(TAG, "image = " + image + " || url = " + url + " || md5 = " + md5);
                // All six fields must be non-blank. Any missing one rejects the whole record, so a
                // returned instance never has blank fields.
                if (!StringCheckUtils.isNotBlank(inviteLink) || !StringCheckUtils.isNotBlank(title)
                        || !StringCheckUtils.isNotBlank(describe) || !StringCheckUtils.isNotBlank(image)
                        || !StringCheckUtils.isNotBlank(url) || !StringCheckUtils.isNotBlank(md5)) {
                    return null;
                }
                return new InviterInfo(inviteLink, describe, title, url, image, md5);
            } catch (JSONException exception) {
                LogUtil.e(TAG, "Json解析失败", exception);
                return null;
            }
        }
    }

    /**
     * Downloads the logo to a file named by the hashed user id plus ".png" in the logo cache
     * directory, then decodes that file. A missing or undecodable file falls back to the default
     * logo, and an HTTP failure posts NETWORK_ERROR.
     */
    @WorkerThread
    private void getCorpLogo(String url) {
        LogUtil.d(TAG, "getCorpLogo :: url = " + url);

        final String dir = ImageCachePathUtil.getLogoPath("");
        // Must produce the same name as the 304 branch of onGetInviteInfo, because that branch
        // reads this file as the cache.
        final String localImageName = CommonUtil.hashString("" + AccountManager2.getInstance().getUserId()) + ".png";
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onFailure(int status, HttpHeader[] header, String response) {
                mHandler.sendMessage(mHandler.obtainMessage(NETWORK_ERROR));
                LogUtil.d(TAG, "Fail to download logo image :: resp is " + status + response);
            }

            @Override
            public void onSuccess(int status, HttpHeader[] header, String response) {
                Bitmap bitmap = null;
                // decodeFile also returns null for unreadable data, so both a missing file and a
                // bad file reach showDefaultLogo.
                if (new File(dir + localImageName).exists()) {
                    bitmap = BitmapFactory.decodeFile(dir + localImageName);
                }
                if (bitmap != null) {
                    showCorpLogo(bitmap);
                } else {
                    showDefaultLogo();
                }
            }
        };
        HttpClient.getInstance().download(url, dir, localImageName, null, callback);
    }

    /**
     * Back cancels the dialog but an outside touch does not. Cancelling triggers the timeout
     * toast; dismiss() in endLoading does not call the cancel listener.
     */
    private void startLoading() {
        progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        View view = getLayoutInflater().inflate(R.layout.progress_loading_layout, null);
        TextView processText = (TextView) view.findViewById(R.id.loading_msg);
        processText.setText(R.string.loading);
        progressDialog.setView(view);

        progressDialog.setOnCancelListener(dialog -> Utils.showToastRes(R.string.timeout));
        progressDialog.show();
        // The window is fetched after show() so the transparent background applies to the shown
        // dialog.
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Acts only while the dialog is showing and then resets the field to null. Later calls from
     * the timeout, a second logo message or onDestroy therefore do nothing, and the toast appears
     * at most once per dialog.
     */
    public void endLoading(boolean showToast) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            if (showToast) {
                Utils.showToastRes(R.string.timeout);
            }
        }
    }


    @Override
    public void initListener(Context context) {
        naviBar.setBackListener(v -> finish());

        inviteButton.setOnClickListener(v -> {
            if (inviterInfo == null) {
                Utils.showToast(getString(R.string.timeout));
                return;
            }
            DialogLogic.getInstance().showNoFlagListDialog(
                    this,
                    getResources().getString(R.string.staff_invitation_type),
                    getResources().getStringArray(R.array.corp_manage_invite_type),
                    (parent, view, position, id) -> {
                        // Checked again because onGetInviteInfo can replace inviterInfo with a
                        // null parse result while the list dialog is open.
                        if (inviterInfo == null) {
                            return;
                        }
                        // Positions follow the order of R.array.corp_manage_invite_type: 0 shares
                        // in-app, 1 opens SMS with the invite link, 2 opens email with the title
                        // and link.
                        switch (position) {
                            case 0:
                                inviteWithHi();
                                break;
                            case 1:
                                SystemIntentUtil.startSendSms(StaffInvitation.this, null, inviterInfo.inviteLink);
                                break;
                            case 2:
                                SystemIntentUtil.startSendMailWithContent(
                                        StaffInvitation.this,
                                        inviterInfo.title,
                                        inviterInfo.inviteLink
                                );
                                break;
                            default:
                                break;
                        }
                    }
            );

        });

        inviteByQrCode.setOnClickListener(v -> {
            if (inviterInfo == null) {
                Utils.showToast(getString(R.string.timeout));
                return;
            }
            // Without a logged-in user there is no imid for the QR page, so the screen closes.
            User user = AccountManager2.getInstance().getNowUser();
            if (user == null) {
                finish();
                return;
            }
            Intent intent = new Intent(StaffInvitation.this, QrCodeGen.class);
            intent.putExtra("type", QRCODE_TYPE_INVITION);
            intent.putExtra("imid", user.imid);
            // The QR code encodes the card url, whereas SMS, email and copy use inviteLink.
            intent.putExtra("content", inviterInfo.url);
            startActivity(intent);
        });

        copyInvitationLink.setOnClickListener(v -> {
            if (inviterInfo == null) {
                Utils.showToast(getString(R.string.timeout));
                return;
            }
            CommonUtil.copyToClipboard(this, inviterInfo.inviteLink);
            // Both buttons of the confirmation only close it.
            DialogLogic.getInstance().showCharTitleDialog(
                    this,
                    getString(R.string.qr_diaplay_copy_success),
                    getString(R.string.staff_copy_link_success),
                    getString(R.string.staff_got_it), new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    });

        });
    }

    /**
     * 通过应用内分享邀请同事
     */
    public void inviteWithHi() {
        // Builds a WEB-type share card from inviterInfo. Null fields fall back to a string
        // resource for the title, a single space for the digest and the literal text "null" for
        // the thumb and content URLs.
        ShareMessage shareMessage = new ShareMessage();
        shareMessage.setSrc("android");
        if (inviterInfo.title == null) {
            shareMessage.setTitle(HiApplication.context.getResources().getString(R.string.share_link));
        } else {
            shareMessage.setTitle(inviterInfo.title);
        }
        if (inviterInfo.describe == null) {
            shareMessage.setDigest(" ");
        } else {
            shareMessage.setDigest(inviterInfo.describe);
        }
        if (inviterInfo.image == null) {
            shareMessage.setThumbUrl("null");
        } else {
            shareMessage.setThumbUrl(inviterInfo.image);
        }
        if (inviterInfo.url == null) {
            shareMessage.setContentUrl("null");
        } else {
            shareMessage.setContentUrl(inviterInfo.url);
        }
        shareMessage.setContentType(ContentType.WEB);

        // mHandler is passed so the share flow can post its result back here.
        ShareLogic.getInstance().selectAndSendInActivity(this, shareMessage, mHandler, null, false);
    }

    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.id.title_staff_invitation);
        corpLogo = (ImageView) findViewById(R.id.corp_image);
        TextView corpName = (TextView) findViewById(R.id.text_corp_name);
        inviteButton = (Button) findViewById(R.id.btn_invite);
        inviteByQrCode = (TextView) findViewById(R.id.btn_invite_face_to_face);
        copyInvitationLink = (TextView) findViewById(R.id.btn_copy_invite_link);

        // The corporation name is set only when a root department exists; otherwise the layout
        // default stays.
        if (EmployeeLogic.getInstance().getRootDepartment() != null) {
            corpName.setText(EmployeeLogic.getInstance().getRootDepartment().getDepartmentName());
        }
        // Closed later by the first logo message, NETWORK_ERROR, the 30 second timeout, a user
        // cancel or onDestroy.
        startLoading();
    }

    @Override
    public void initParam(Context context) {
        // This activity is the callback, so loadData and then loadFinish are invoked with
        // LOAD_INVITE_INFO_FROM_DB.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, LOAD_INVITE_INFO_FROM_DB, this);
        startTimeout();
    }

    /**
     * The user id is used as the key for the corporation lookup. A zero id, a missing row or a
     * blank cached record leaves inviterInfo null.
     */
    @Override
    public void loadData(int id) {
        if (LOAD_INVITE_INFO_FROM_DB == id) {
            long corpId = AccountManager2.getInstance().getUserId();
            if (corpId != 0) {
                CorpEntity corp = CorpDao.getInstance().getById(corpId);
                if (corp != null && StringCheckUtils.isNotBlank(corp.getStaffInviteInfo())) {
                    LogUtil.d(TAG, "local invite info: " + corp.getStaffInviteInfo());
                    inviterInfo = InviterInfo.parse(corp.getStaffInviteInfo());
                }
            }
        }
    }

    /**
     * Sends the cached md5, or "" when there is no valid cache, so the server can answer 304 when
     * the logo is unchanged.
     */
    @Override
    public void loadFinish(int id) {
        if (LOAD_INVITE_INFO_FROM_DB == id) {
            String md5 = "";
            if (inviterInfo != null && StringCheckUtils.isNotBlank(inviterInfo.md5)) {
                md5 = inviterInfo.md5;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("md5", md5);
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
            }
            EmployeeLogic.getInstance().getInviteInfo(json, StaffInvitation.this);
        }
    }

    /**
     * The next four overrides delegate unchanged to DataLoaderBridge.
     */
    @Override
    public Void loadDataCompat(int id, Object... param) {
        return DataLoaderBridge.loadDataCompat(this, id, param);
    }

    @Override
    public void loadFinish(int id, Object result) {
        DataLoaderBridge.loadFinish(this, id, result);
    }

    @Override
    public Object loadDataCompat_2(int id, Object... param) {
        return DataLoaderBridge.loadCompat(this, id, param);
    }

    @Override
    public void onLoadResult(int id, Void nothing) {
        DataLoaderBridge.onLoadResult(this, id, nothing);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onGetManageAuthorityEvent receive events; onDestroy unregisters.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-open loading dialog before the activity is torn down.
        endLoading(false);
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_staff_invatition;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    /**
     * 200 replaces inviterInfo with the parsed response, which may be null, and downloads the logo
     * when parsing succeeds. A blank 200 body or any other type changes nothing, so the dialog
     * stays until the timeout.
     */
    @Override
    public void onGetInviteInfo(int type, @Nullable String response) {
        switch (type) {
            case 200:
                if (StringCheckUtils.isNotBlank(response)) {
                    InviterInfo info = InviterInfo.parse(response);
                    inviterInfo = info;
                    if (info != null) {
                        getCorpLogo(info.image);
                    }
                }
                break;
            // 304: logo 未更新，使用本地缓存
            case 304:
                // Reads the file getCorpLogo writes. showCorpLogo(String) uses inviterInfo.image
                // to download again if the file cannot be decoded, so it relies on the cached
                // record from loadData.
                final String localImageName = CommonUtil.hashString("" + AccountManager2.getInstance().getUserId()) + ".png";
                showCorpLogo(ImageCachePathUtil.getLogoPath(localImageName));
                break;
            default:
                break;
        }
    }

    /**
     * Rounds the bundled default logo with a radius of half its width and posts it like a
     * downloaded logo.
     */
    public void showDefaultLogo() {
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.default_corp_logo);
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_LOCAL_LOGO, ImageUtil.makeRoundedCorners(logo, logo.getWidth() / 2)));
    }

    /**
     * 从本地缓存加载 logo，读取失败时显示默认 logo 并重新下载
     */
    private void showCorpLogo(String path) {
        // When the cached file is missing or unreadable, the default logo is shown first. The
        // re-download then posts a second SHOW_LOCAL_LOGO that replaces it.
        Bitmap logo = ImageUtil.decodeFileScaled(path, 1);
        if (logo == null) {
            showDefaultLogo();
            getCorpLogo(inviterInfo.image);
            return;
        }
        int width = logo.getWidth();
        int height = logo.getHeight();
        // Radius is half the shorter side; for example, a 200x120 bitmap gets radius 60.
        logo = ImageUtil.makeRoundedCorners(logo, width > height ? height / 2 : width / 2);
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_LOCAL_LOGO, logo));
    }

    /**
     * Same rounding as the path variant, but a null bitmap only falls back to the default without
     * re-downloading.
     */
    public void showCorpLogo(Bitmap logo) {
        if (logo == null) {
            showDefaultLogo();
            return;
        }
        int width = logo.getWidth();
        int height = logo.getHeight();
        logo = ImageUtil.makeRoundedCorners(logo, width > height ? height / 2 : width / 2);
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_LOCAL_LOGO, logo));
    }

    /**
     * After 30000 ms it switches to the UI thread. If the dialog is still showing, it closes it
     * with the timeout toast; if the logo already arrived, nothing happens.
     */
    private void startTimeout() {
        TaskExecutor.getInstance().postDelayed(
                () -> runOnUiThread(() -> {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        endLoading(true);
                    }
                }), 30000L);
    }

    /**
     * When an event reports lost management authority, a notice is shown. Its left button closes
     * the screen and its right button only closes the notice.
     */
    @Subscribe
    public void onGetManageAuthorityEvent(GetManageAuthorityEvent event) {
        if (event != null && !event.hasAuthority()) {
            DialogLogic.getInstance().showCharTitleDialog(
                    this,
                    null,
                    getString(R.string.staff_lose_manage_authority),
                    getString(R.string.staff_got_it),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            finish();
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    });
        }
    }

}
