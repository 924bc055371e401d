/*
 * Routes scanned QR codes and scanned strings to the screens of the app. Scanning starts through
 * QrManager, by camera, bitmap or text. A decoded QrResult comes back into handleResult, which
 * branches on its type to show text, join a meeting or live stream, open a login page or open
 * QrCodeEntrance. A raw string goes through handleScanResult, which hands strings with the QR or
 * NFC prefix to handleQrUrl. handleQrUrl reads the v and p query parameters, turns p into a
 * QrResult through parseQrCode, and starts the matching user, group, public account, web app, beep
 * or booking screen. The singleton keeps no fields of its own, but handleQrUrl writes static flags
 * on BeepLogic and resets the BeepOrigin singleton.
 */
package com.baidu.hi.logic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.feature.MeetingToggles;

import app.entity.EappDetail;

import app.qr.QrScanHandler;
import app.qr.ResultCallback;

import app.qr2.QrManager;

import scanresult.QrResult;

import account2.AccountManager2;

import beep2.BeepOrigin;

import app.booking.BookingMeetingLogic;

import live.presenter.LivePresenter;

import app.dns.ServerUrls;

import crypto3.FixedKeyCipher;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.activities.GroupUnjoinedInfo;
import com.baidu.hi.activities.PublicAccountDetail;
import com.baidu.hi.activities.QrCodeEntrance;
import com.baidu.hi.activities.QrScanDisplay;
import com.baidu.hi.activities.UrlLoading;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.debug.WebAppLogger;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.RealNameUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.QRScanReport;
import com.baidu.hi.videolive.utils.LiveAIOMessageUtil;
import com.baidu.hi.voice.booking.entity.QueryBookingMeetingResponseData;
import com.baidu.hi.voice.booking.view.BookingMeetingDetailActivity;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * @explain 扫码相关业务处理类
 */

public class QrCodeScanLogic {

    public static final String TAG = "QrCodeLogic";
    /**
     * Created lazily by getInstance and volatile, so every thread sees the one instance once it is
     * assigned.
     */
    public static volatile QrCodeScanLogic instance;

    /**
     * 跳转到网页登陆二维码界面
     */
    public static final String QR_LOGIN_URL = "https://passport.example/wp/?qrlogin";

    /**
     * 登陆后关闭该二维码页面
     */
    public static final String QR_LOGIN_REDIRECT_SUFFIX =
            "&redirectU=https%3a%2f%2fstatic.chat.example%2fcloseMobiWindow%2findex.html";

    /**
     * Type codes carried in the first field of a decrypted p parameter and compared by parseQrCode
     * and handleQrUrl. handleQrUrl also uses the literals 1 (user), 2 and 6 (group) and 7 (public
     * account) in the same numeric space.
     */
    public static final int TYPE_DEFAULT_APP = 10;

    public static final int TYPE_WEB_APP = 11;

    public static final int TYPE_INNER_URL = 9;

    public static final int TYPE_BEEP = 13;

    public static final int TYPE_BOOKING_MEETING = 14;

    //非法扫描标识
    public static final int TYPE_INVALID = -1;

    //文本标识
    public static final int TYPE_TEXT = 0;

    //url标识
    public static final int TYPE_URL = 1;

    public static final int TYPE_GROUP = 2;

    public static final int MAX_VERSION_OTHER = 3;

    /*
     * QrCodeScan安卓宿主界面中传递的参数
     */
    public static final String EXTRA_CONTENT = "content";
    /**
     * Intent extra keys that handleResult writes for QrScanDisplay and QrCodeEntrance. Those
     * screens must read them under the same names.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CODE_TYPE = "code_type";
    public static final String EXTRA_IS_SHOWN_DIALOG = "isShownDialog";


    /**
     * When the v parameter is absent or empty, handleQrUrl assumes VERSION_DEFAULT. Any version
     * above VERSION_MAX is rejected with -1, so v=4 fails while v=3 is accepted.
     */
    public static final int VERSION_DEFAULT = 1;
    public static final int VERSION_MAX = 3;

    /**
     * The class lock is taken on every call, not only the first, and the instance is created at
     * most once inside it.
     */
    public static QrCodeScanLogic getInstance() {
        synchronized (QrCodeScanLogic.class) {
            if (instance == null) {
                instance = new QrCodeScanLogic();
            }
        }
        return instance;
    }

    /**
     * Each list entry is a full regular expression, and Pattern.matches must match the whole of
     * src, not a substring. For example, "a.*" matches "abc" but "b.*" does not. An empty src, a
     * null list or an empty list gives false without compiling anything.
     */
    public static boolean matchesAnyPattern(String src, List<String> patterns) {
        if (TextUtils.isEmpty(src) || patterns == null || patterns.isEmpty()) {
            return false;
        }
        int len = patterns.size();
        for (int i = 0; i < len; i++) {
            if (Pattern.matches(patterns.get(i), src)) {
                return true;
            }
        }
        return false;
    }


    /**
     * handleScanResult compares this prefix and NFC_URL_PREFIX against the lowercased content.
     * They must stay all lowercase, or no scanned string could ever match them.
     */
    public static final String QR_URL_PREFIX = "http://chat.example/api/qr?";

    public static final String BAIDU_SCHEME_PREFIX = "baidu://";

    public static final String HI_API_SCHEME = "baiduhiapi";

    public static final String NFC_URL_PREFIX = "http://chat.example/api/nfc?";

    /**
     * Compared case-sensitively with startsWith in handleResult, so the mixed case of the scanned
     * text must match exactly.
     */
    public static final String INFOFLOW_URL_PREFIX = "infoflow://APICenter?";

    /**
     * Both handleResult and handleScanResult check this prefix case-sensitively, before any other
     * routing, and hand the whole string to RealNameUtil.
     */
    public static final String TRUE_NAME_VERIFY_PREFIX = "baidu://user/true_name/verify?";

    /**
     * Takes a bare scheme string, not a whole URI, and compares it case-insensitively in the
     * default locale. "baiduhiapi" gives 0 and "HTTPS" gives 1. Null, an empty string or any other
     * scheme, such as "ftp", gives TYPE_INVALID.
     */
    public int getSchemeType(String uri) {
        if (uri != null) {
            if (HI_API_SCHEME.equals(uri.toLowerCase(Locale.getDefault()))) {
                return 0;
            } else if ("http".equals(uri.toLowerCase(Locale.getDefault()))
                    || "https".equals(uri.toLowerCase(Locale.getDefault()))) {
                return 1;
            }
        }
        return TYPE_INVALID;
    }


    /**
     * 扫码入口
     *
     * @param context 扫码所在的窗口上下文
    */
    public void startScan(Context context) {
        // Does nothing while InCallPresenter reports the audio as busy. Otherwise the context goes
        // to QrManager.release.
        if (!(InCallPresenter.isAudioBusy())) {
            QrManager.getInstance().release(context);
        }
    }


    /**
     * 带回调扫码，扫描结果以callback的方式返回
     */
    public void startScanWithCallback(Context context, ResultCallback callback) {
        // While audio is busy, the callback is never handed to QrManager, so this method gives the
        // caller no result.
        if (!(InCallPresenter.isAudioBusy())) {
            QrManager.getInstance().decodeText(context, callback);
        }
    }

    /**
     * Success analytics are reported for every non-null result, including types that the switch
     * below ignores. The single intent is filled only by whichever branch runs.
     */
    public void handleResult(Context context, QrResult rawResult) {
        if (rawResult == null) {
            LogUtil.e(TAG, "QR_DEV::handleResult: rawResult is null.");
            return;
        }
        LogUtil.d(TAG, "QR_DEV::handleResult: type = " + rawResult.type);

        //扫描成功的统计
        AnalyticsEvents.reportScanResult("success");

        // 处理结果
        Intent intent = new Intent();

        switch (rawResult.type) {
            // Text is checked in this order: the real-name prefix, then the app-link prefix, then,
            // when the middle page is off, a meeting or live URL embedded in the text. Anything
            // left is shown in QrScanDisplay.
            case QrCodeScanLogic.TYPE_TEXT: {
                AnalyticsEvents.reportTextScan("text");
                if (rawResult.content != null && rawResult.content.startsWith(TRUE_NAME_VERIFY_PREFIX)) {
                    RealNameUtil.handleRealNameUrl(rawResult.content);
                } else {
                    //处理信息流分享标识符
                    if (rawResult.content != null && rawResult.content.startsWith(INFOFLOW_URL_PREFIX)) {
                        // Newlines are stripped so that a link wrapped across lines in the code
                        // still opens as one string.
                        Utils.tryOpenAppLink(context, rawResult.content.replace("\n", ""));
                    } else if (!MeetingToggles.isMiddlePageEnabled()) {
                        //中间页开关关闭时，扫文本类型需要走入会逻辑
                        String realUrl = rawResult.content.replace("\n", "");
                        // The embedded URL is searched for by scheme in the order http, https,
                        // ftp. If no scheme is found, this stays empty, matchesAnyPattern returns
                        // false, and the text falls through to QrScanDisplay.
                        String joinMeetingUrl = "";
                        if (realUrl.contains("http://")) {
                            joinMeetingUrl = extractUrlPart(realUrl, "http://");
                        } else if (realUrl.contains("https://")) {
                            joinMeetingUrl = extractUrlPart(realUrl, "https://");
                        } else if (realUrl.contains("ftp://")) {
                            joinMeetingUrl = extractUrlPart(realUrl, "ftp://");
                        }
                        //端外会议
                        if (matchesAnyPattern(joinMeetingUrl, VoiceConstant.voipWebEntryUrlPatterns)) {
                            BookingMeetingLogic.getInstance().joinWithInvitationUrl(joinMeetingUrl);
                            //端外直播
                        } else if (matchesAnyPattern(joinMeetingUrl, LiveAIOMessageUtil.webEntryUrls)) {
                            LivePresenter.getInstance().joinLiveFromUri(joinMeetingUrl, 3);
                        } else {
                            // The display screen receives the original content, newlines included,
                            // not realUrl. FLAG_ACTIVITY_NEW_TASK lets startActivity work when the
                            // context is not an Activity.
                            intent.setClass(context, QrScanDisplay.class);
                            intent.putExtra(QrCodeScanLogic.EXTRA_CODE_TYPE,
                                    rawResult.codeType);
                            intent.putExtra(QrCodeScanLogic.EXTRA_CONTENT, rawResult.content);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else {
                        // With the middle page enabled, text is always displayed as scanned, and
                        // no meeting or live join is tried.
                        intent.setClass(context, QrScanDisplay.class);
                        intent.putExtra(QrCodeScanLogic.EXTRA_CODE_TYPE,
                                rawResult.codeType);
                        intent.putExtra(QrCodeScanLogic.EXTRA_CONTENT, rawResult.content);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
                break;
            }
            case QrCodeScanLogic.TYPE_URL: {
                AnalyticsEvents.reportUrlScan("url");
                // The login page is recognised with contains, not startsWith, so the login address
                // may appear anywhere in the scanned URL.
                if (!TextUtils.isEmpty(rawResult.content) && rawResult.content.contains(QR_LOGIN_URL)) {
                    // 该类型用户扫描网页登录二维码时弹窗提示
                    final User nowUser = AccountManager2.getInstance().getNowUser();
                    // A logged-in user whose getUserType() is 4 only gets a dialog, and no page
                    // opens. Both listener methods just return true.
                    if (null != nowUser && 4 == nowUser.getUserType()) {
                        // 弹窗
                        DialogLogic.getInstance().showTopResFlagDialog(R.string.title_dialog_title,
                                R.string.title_activity_qr_code_scan_not_baidu_account,
                                R.string.button_confirm, new DialogLogic.DialogListener() {
                                    @Override
                                    public boolean leftLogic() {
                                        return true;
                                    }

                                    @Override
                                    public boolean rightLogic() {
                                        return true;
                                    }
                                }, true);
                    } else {
                        // The suffix starts with '&', so it is appended directly. This works
                        // because the matched login address already carries a query string.
                        Intent activiteIntent = new Intent(context, HiAppActivity.class);
                        activiteIntent.putExtra("hi_app_url",
                                rawResult.content + QR_LOGIN_REDIRECT_SUFFIX);
                        activiteIntent.putExtra("hiAppKey", "-1");
                        activiteIntent.putExtra("trigger_type", 1);
                        activiteIntent.putExtra("is_root", true);
                        activiteIntent.putExtra("type", 0);
                        activiteIntent.putExtra("show_menu", false);
                        activiteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(activiteIntent);
                    }
                } else {
                    // Every other URL goes to QrCodeEntrance with the dialog flag set, together
                    // with the type, code type and content.
                    intent.setClass(context, QrCodeEntrance.class);
                    intent.putExtra(QrCodeScanLogic.EXTRA_IS_SHOWN_DIALOG, true);
                    intent.putExtra(QrCodeScanLogic.EXTRA_TYPE, rawResult.type);
                    intent.putExtra(QrCodeScanLogic.EXTRA_CODE_TYPE, rawResult.codeType);
                    intent.putExtra(QrCodeScanLogic.EXTRA_CONTENT, rawResult.content);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
            }
            case QrCodeScanLogic.TYPE_GROUP: {
                AnalyticsEvents.reportTelScan("tel");
                // Unlike the URL branch, no code type extra is passed here.
                intent.setClass(context, QrCodeEntrance.class);
                intent.putExtra(QrCodeScanLogic.EXTRA_IS_SHOWN_DIALOG, true);
                intent.putExtra(QrCodeScanLogic.EXTRA_TYPE, rawResult.type);
                intent.putExtra(QrCodeScanLogic.EXTRA_CONTENT, rawResult.content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            default:
                break;
        }
    }

    /**
     * String.split treats extractKey as a regular expression. The keys used here contain no
     * special characters, so they match literally. The result is the key followed by the text
     * after its last occurrence. If the key is absent, the key is simply prefixed to the whole
     * string. If str is exactly the key, split yields no pieces and the result is empty.
     */
    public String extractUrlPart(String str, String extractKey) {
        String[] strs = str.split(extractKey);
        StringBuilder sb = new StringBuilder();
        if (strs.length > 0) {
            sb.append(extractKey).append(strs[strs.length - 1]);
        }
        return sb.toString();
    }

    /**
     * 解析二维码URL：读取版本号v和内容参数p，
     * 根据解析出的二维码类型决定下一步进入哪一个界面
     *
     * @param url 相对应的 URL 路径
     * @param qrCodeScanType 扫码来源类型
     */
    public final int handleQrUrl(Context context, String url, int qrCodeScanType) {

        WebAppLogger.begin();
        WebAppLogger.log(null, WebAppLogger.LogTypeEnum.decryptURL, "[START]start decrypt URL: " + url);

        // Stays -1 in these cases: no p parameter, a type not handled below, a TYPE_INNER_URL with
        // an empty name, or a TYPE_BEEP whose name is not "beep".
        int result = -1;
        Uri uri = Uri.parse(url);
        String verStr = uri.getQueryParameter("v"); // 返回版本号
        String inBaidu = uri.getQueryParameter("fromHi");
        // Set from fromHi before the version is validated, so the flag changes even for URLs
        // rejected below. It later decides whether a beep scan returns 2.
        BeepLogic.qrFromWeb = "1".equals(inBaidu);

        int ver = VERSION_DEFAULT;
        // A missing or empty v keeps VERSION_DEFAULT, while a non-numeric v such as "abc" ends the
        // call with -1.
        if (verStr != null && verStr.length() != 0) {
            try {
                ver = Integer.parseInt(verStr);
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "", e);
                return -1;
            }
        }

        // Only the upper bound is checked, so zero and negative versions are accepted.
        if (ver > VERSION_MAX ) { // 超出支持的最大版本号
            return -1;
        }

        String paramP = uri.getQueryParameter("p"); // 所有的内容都包含在这个参数上。
        if (paramP != null && paramP.length() != 0) {
            QrCodeScanLogic logic = QrCodeScanLogic.getInstance();
            // parseQrCode returns null when decryption fails, when the field count is not between
            // 2 and 6, or when a numeric field does not parse.
            QrResult qrRes = logic.parseQrCode(paramP); // 把一串字符串解析成 QRResult
            if (qrRes == null) {
                return -1;
            }
            // Reported before dispatch, so types the switch ignores still appear in the report.
            QRScanReport.report(qrCodeScanType, ver, qrRes.type, qrRes.raw);
            switch (qrRes.type) {
                // User code, whose id and name come from the three-field layout of parseQrCode.
                case 1: // 跳转到用户类型
                    AnalyticsEvents.reportUserQr("double");
                    Intent intent = new Intent();
                    intent.setClass(context, FriendData.class)
                            .putExtra("info_type", 1)
                            .putExtra("im_id", qrRes.id)
                            .putExtra("name", qrRes.name);
                    context.startActivity(intent);
                    result = 1;
                    break;
                case 2: // 跳转到群类型
                // Codes 2 and 6 both open a group. A group found locally opens its info page.
                // Otherwise a Group holding only the scanned id and name goes to
                // GroupUnjoinedInfo.
                case 6:
                    AnalyticsEvents.reportGroupQr("group");
                    Group group = GroupLogic.getInstance().getGroup(qrRes.id);
                    if (group == null) {
                        Group temGroup = new Group();
                        temGroup.id = qrRes.id;
                        temGroup.name = qrRes.name;
                        IntentUtil.startActivityWithOnlyParcelable(context,
                                GroupUnjoinedInfo.class, "chat_intent_group_entity", temGroup);
                    } else {
                        FlutterPageLauncher.openGroupInfoPage(context, group);
                    }
                    result = 1;
                    break;
                case 7: // 跳转到公众号
                    // A cached account is used when present. Otherwise one is built from just the
                    // scanned id and name. Both paths open PublicAccountDetail with the account
                    // under the "account" key.
                    PublicAccount account = PublicAccountLogic.getInstance()
                            .getCachedAccountByPuid(qrRes.id);
                    if (account == null) {
                        account = new PublicAccount();
                        account.setAccountId(qrRes.id);
                        account.setName(qrRes.name);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("account", account);
                        Intent intent1 = new Intent();
                        intent1.putExtras(bundle);
                        intent1.setClass(context, PublicAccountDetail.class);
                        context.startActivity(intent1);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("account", account);
                        Intent intent1 = new Intent();
                        intent1.putExtras(bundle);
                        intent1.setClass(context, PublicAccountDetail.class);
                        context.startActivity(intent1);
                    }
                    result = 1;
                    break;
                case TYPE_INNER_URL: // 跳到自定义的URL
                    // For this type, parseQrCode stores the target URL in name, not in url. It is
                    // trimmed before use.
                    if (!TextUtils.isEmpty(qrRes.name)) {
                        //判断是否为生态企业加入地址
                        if (qrRes.name.contains("ee/scan.html?joinECorpId=")) {
                            // The enterprise-join URL differs from the plain case only in passing
                            // show_menu as false.
                            Intent activiteIntent = new Intent(context, HiAppActivity.class);
                            activiteIntent.putExtra("hi_app_url", qrRes.name.trim());
                            activiteIntent.putExtra("trigger_type", 1);
                            activiteIntent.putExtra("hiAppKey", "-1");
                            activiteIntent.putExtra("is_root", true);
                            activiteIntent.putExtra("type", 0);
                            activiteIntent.putExtra("show_menu", false);
                            context.startActivity(activiteIntent);
                        } else {
                            Intent activiteIntent = new Intent(context, HiAppActivity.class);
                            activiteIntent.putExtra("hi_app_url", qrRes.name.trim());
                            activiteIntent.putExtra("trigger_type", 1);
                            activiteIntent.putExtra("hiAppKey", "-1");
                            activiteIntent.putExtra("is_root", true);
                            activiteIntent.putExtra("type", 0);
                            context.startActivity(activiteIntent);
                        }
                        result = 1;

                        AnalyticsEvents.reportInnerUrlQr("inner_url");
                    }
                    break;
                case TYPE_DEFAULT_APP: // 默认app
                    // Ignores the scanned fields and always opens voiceScanAfterUrl from
                    // ServerUrls.
                    Intent intent5 = new Intent(context, HiAppActivity.class);
                    intent5.putExtra("hi_app_url", ServerUrls.getInstance().voiceScanAfterUrl);
                    intent5.putExtra("trigger_type", 1);
                    intent5.putExtra("is_root", true);
                    intent5.putExtra("type", 0);
                    context.startActivity(intent5);
                    result = 1;
                    break;
                case TYPE_WEB_APP: // webapp类型的app
                    WebAppLogger.log(String.valueOf(qrRes.agentId), WebAppLogger.LogTypeEnum.decryptURL, "[END]decrypt URL finish.");
                    WebAppLogger.log(String.valueOf(qrRes.agentId), WebAppLogger.LogTypeEnum.startWebApp, "[START]start web app");

                    // For a web app, parseQrCode fills agentId and url, and code and sign when the
                    // code has five or six fields; otherwise those two stay unset.
                    long agentId = qrRes.agentId;
                    String qrHttpUrl = qrRes.url;
                    EappDetail activeAgent = PersonalActiveCenterLogic.getInstance().getActiveEntity();
                    // When the scanned agent is the active personal agent, its page opens directly
                    // with the agent id as hiAppKey. Any other agent goes to NfcQrLogic, whose
                    // return value becomes the result.
                    if (activeAgent != null && activeAgent.getAgentId() == agentId) {
                        Intent activiteIntent = new Intent(HiApplication.context, HiAppActivity.class);
                        activiteIntent.putExtra("hi_app_url", qrHttpUrl);
                        activiteIntent.putExtra("trigger_type", 1);
                        activiteIntent.putExtra("hiAppKey", String.valueOf(activeAgent.getAgentId()));
                        activiteIntent.putExtra("is_root", true);
                        activiteIntent.putExtra("type", 0);
                        context.startActivity(activiteIntent);
                        LogUtil.i(TAG, "start acitvity by personal active agent");
                        result = 1;
                    } else {
                        result = NfcQrLogic.getInstance().handleNfcScan(context, agentId,
                                qrRes.code, qrHttpUrl, qrRes.sign);
                    }
                    break;
                case TYPE_BEEP: // beep code类型
                    // For this type, parseQrCode puts the second field into name. Only the literal
                    // "beep" is processed; any other value leaves the result at -1.
                    if ("beep".equals(qrRes.name)) {

                        User user = AccountManager2.getInstance().getNowUser();
                        // No user, a corp id of zero or below, or a beep agent id of 0 sends the
                        // user to UrlLoading with the scanned agent id. The origin is reset first,
                        // and the result is 1.
                        if (user == null || user.getCorpId() <= 0 || 0 == user.getBeepAgentId()) {
                            result = 1;
                            LogUtil.w(TAG, user == null ? "user null" :
                                    user.getCorpId() + "|" + user.getBeepAgentId());

                            BeepOrigin.getInstance().reset();

                            Intent beepLoadingIntent = new Intent(context, UrlLoading.class);
                            beepLoadingIntent.putExtra("beep", true);
                            beepLoadingIntent.putExtra("agent_id", qrRes.agentId);
                            context.startActivity(beepLoadingIntent);
                            break;
                        }

                        // 开始处理beep场景逻辑
                        if (!BeepOrigin.getInstance().shouldBeep()) {
                            // 非法访问beep
                            result = 1;
                            // Reached when BeepOrigin says no beep is expected. The scan is
                            // refused with a toast, the origin is reset, and the result is still
                            // 1.
                            Utils.showErrorToastRes(R.string.op_failed);

                            LogUtil.w(TAG, "Illegal visit beep =>" + BeepOrigin.getInstance().toString());

                            BeepOrigin.getInstance().reset();
                            break;
                        }

                        // 校验beep二维码
                        BeepLogic.getInstance().verifyQrCode(BaseActivity.getTopActivity(),
                                qrRes.url);
                        // The origin is reset after verification, so each BeepOrigin state serves
                        // one scan only.
                        BeepOrigin.getInstance().reset();

                        // Returns 2 only when BeepLogic.qrHandled is set and the URL did not carry
                        // fromHi=1. Otherwise the result is 1.
                        if (BeepLogic.qrHandled && !BeepLogic.qrFromWeb) {
                            return 2;
                        }

                        result = 1;
                    }
                    break;
                case TYPE_BOOKING_MEETING:
                    // The booking data is carried in name. This case returns 1 even when
                    // conversion yields null and no screen opens.
                    QueryBookingMeetingResponseData bookingMeeting = BookingMeetingLogic.convertPadBookingData(qrRes.name);
                    if (bookingMeeting != null) {
                        context.startActivity(BookingMeetingDetailActivity.generateIntent(context, bookingMeeting, false));
                    }
                    return 1;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 扫码完成之后的处理
     *
     * @param context 扫码的Activity
     * @param content 扫码得到的字符串
     * @param qrCodeScanType 扫码来源类型
     * @return 处理结果
     */
    public int handleScanResult(Context context, String content, int qrCodeScanType) {
        // Checked before the content is looked at. While canAutoLogin(false) is true, every scan
        // returns 0. The other results are 3 for sensitive content, -1 for unhandled content, and
        // 1 or 2 from the branches below.
        if (LoginLogic.getInstance().canAutoLogin(false)) {
            return 0;
        }

        boolean isSensitiveContent = CommonUtil.isSensitiveContent(content);
        if(isSensitiveContent){
            return 3;
        }
        int result = -1;
        if (content == null || content.length() == 0) {
            return result;
        }

        // Matched on the raw content, case-sensitively, unlike the lowercased prefix checks below.
        if (content.startsWith(TRUE_NAME_VERIFY_PREFIX)) {
            RealNameUtil.handleRealNameUrl(content);
            return 1;
        }

        // 以二维码的起始URL进行判断，相同则作为标准二维码进行处理。
        if (content.toLowerCase(Locale.getDefault()).startsWith(QrCodeScanLogic.QR_URL_PREFIX)) {

            // MainActivity is started only when it is not on top and no second activity exists.
            // This happens before handleQrUrl launches the target screen.
            if (!((BaseActivity.getTopActivity() instanceof MainActivity) ||
                    (BaseActivity.getSecondActivity() != null))) {
                //需要重新打开主界面
                context.startActivity(new Intent(context, MainActivity.class));
            }
            return handleQrUrl(context, content, qrCodeScanType);

        } else if (content.toLowerCase(Locale.getDefault()).startsWith(QrCodeScanLogic.NFC_URL_PREFIX)) {
            // Clears BeepLogic's push-verifying flag before the NFC URL is handled in the same way
            // as a QR URL.
            BeepLogic.getInstance().setPushVerifying(false);
            if (!((BaseActivity.getTopActivity() instanceof MainActivity) ||
                    (BaseActivity.getSecondActivity() != null))) {
                //需要重新打开主界面
                context.startActivity(new Intent(context, MainActivity.class));
            }
            return handleQrUrl(context, content, qrCodeScanType);
        }else if (content.toLowerCase(Locale.getDefault()).startsWith(BAIDU_SCHEME_PREFIX)) {
            // Strings with this scheme prefix are rejected with -1 and are not processed further.
            result = -1;
            return result;
        } else {
            // Here the whole content must match a meeting or live pattern; no URL is extracted
            // from it as in handleResult. With the middle page enabled, everything here returns
            // -1.
            if (!MeetingToggles.isMiddlePageEnabled()) {
                //端外会议
                if (matchesAnyPattern(content, VoiceConstant.voipWebEntryUrlPatterns)) {
                    BookingMeetingLogic.getInstance().joinWithInvitationUrl(content);
                    return 1;
                    //端外直播
                } else if (matchesAnyPattern(content, LiveAIOMessageUtil.webEntryUrls)) {
                    LivePresenter.getInstance().joinLiveFromUri(content, 3);
                    return 1;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * 把内容生成二维码的 URL
     *
     * @return URL
     */

    public String buildQrUrl(int type, long id, String name) {
        // Fields are joined with commas before encryption, so the name must not contain a comma.
        // For example, buildQrUrl(1, 42, "Ann") encrypts "1,42,Ann", which parseQrCode reads back
        // as type 1, id 42 and name "Ann". A name such as "A,B" would give four fields and be read
        // as name "A" with extra "B".
        return "http://chat.example/api/qr?p="
                + FixedKeyCipher.encryptFixed(type + "," + id + "," + name) + "&v=1";
    }

    /**
     * 解析扫码得到的信息
     *
     * @param qrCodeContent 二维码URI中的p参数，解密后以逗号分隔各字段
     * @return 根据二维码和其内容生成相应的QrResult。
     */

    public QrResult parseQrCode(String qrCodeContent) {
        String decrypt = FixedKeyCipher.decryptFixed(qrCodeContent);
        if (decrypt == null) {
            return null;
        }

        // The number of comma-separated fields selects the layout. String.split drops trailing
        // empty fields, so "2,Team,," counts as two fields, not four.
        String[] s = decrypt.split(",");

        // Two fields mean a type and a name, with no id.
        if (s.length == 2) {
            try {
                QrResult rs = new QrResult();
                rs.raw = decrypt;
                rs.type = Integer.parseInt(s[0]);
                rs.name = s[1];

                return rs;
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                return null;
            }
        } else if (s.length == 3) {
            try {
                int type = Integer.parseInt(s[0]);

                QrResult rs = new QrResult();
                rs.raw = decrypt;

                // With three fields, TYPE_INNER_URL keeps the URL in name. Any other type reads an
                // id and a name, so a non-numeric id returns null.
                if (type == TYPE_INNER_URL) {
                    rs.type = TYPE_INNER_URL;
                    rs.name = s[1];
                } else {
                    rs.type = type;
                    rs.id = Long.parseLong(s[1]);
                    rs.name = s[2];
                }
                return rs;
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                return null;
            }
        } else if (s.length == 4) {
            try {
                int type = Integer.parseInt(s[0]);

                QrResult rs = new QrResult();
                rs.raw = decrypt;

                if (type == TYPE_INNER_URL) {
                    rs.type = TYPE_INNER_URL;
                    rs.name = s[1];
                } else if (type == TYPE_WEB_APP) {
                    rs.type = TYPE_WEB_APP;
                    rs.agentId = Long.parseLong(s[1]);
                    rs.url = s[3].trim();
                } else {
                    rs.type = type;
                    rs.id = Long.parseLong(s[1]);
                    rs.name = s[2];
                    rs.extra = s[3];
                }
                return rs;
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                return null;
            }
        } else if (s.length == 5) {
            try {
                int type = Integer.parseInt(s[0]);

                QrResult rs = new QrResult();
                rs.raw = decrypt;

                if (type == TYPE_WEB_APP) {
                    rs.type = TYPE_WEB_APP;
                    rs.agentId = Long.parseLong(s[1]);
                    rs.url = s[3].trim();
                    rs.code = s[4].trim();
                } else if (type == TYPE_BEEP) {
                    rs.type = TYPE_BEEP;
                    rs.agentId = Long.parseLong(s[3]);
                    rs.name = s[1];
                    rs.url = s[2];
                }
                return rs;
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                return null;
            }
        } else if (s.length == 6) {
            try {
                int type = Integer.parseInt(s[0]);

                QrResult rs = new QrResult();
                rs.raw = decrypt;

                // Six fields are read only for a web app, adding a sign after the agent id, URL
                // and code.
                if (type == TYPE_WEB_APP) {
                    rs.type = TYPE_WEB_APP;
                    rs.agentId = Long.parseLong(s[1]);
                    rs.url = s[3].trim();
                    rs.code = s[4].trim();
                    rs.sign = s[5].trim();
                }
                return rs;
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Uses the application context rather than a caller's context, so neither helper needs an
     * Activity. Results come back through scanHandler.
     */
    public void decodeQrBitmap(Bitmap bitmap, QrScanHandler scanHandler) {
        QrManager.getInstance().recognizeBitmap(HiApplication.context, bitmap, scanHandler);
    }

    public void decodeQrText(String qrUrl, QrScanHandler scanHandler) {
        QrManager.getInstance().recognize(HiApplication.context, qrUrl, scanHandler);
    }
}
