/*
 * Turns chat selections into maps that describe each chat, and builds and opens share links.
 * buildSelectedChatList reads a SparseArray keyed by chat type and emits one map per id, with
 * chooseId, chooseName and chooseType. buildShareUrl and shareWebPage each take a base URL from
 * ShareToOtherPlatformLogic, drop its query part and append a new one from buildQueryString.
 * openShareUrl and shareWebPage pass that URL to HiAppActivity in the "hi_app_url" extra, with
 * "type" set to 0.
 */
package com.baidu.hi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.utils.report.ShareReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import account2.AccountManager2;
import speech.tts.AesCrypto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareUtils {
    public static final String TAG = "com.baidu.hi.utils.ShareToOtherPlatformUtil";
    public static final String FID_KEY = "fid";
    public static final String GID_KEY = "gid";
    public static final String TYPE_KEY = "t";
    public static final String TITLE_KEY = "title";
    public static final String IMG_URL_KEY = "imgUrl";
    public static final String URL_KEY = "url";
    public static final String CORP_ID_KEY = "corpId";
    public static final String SIGN_KEY = "s";
    public static final String URL_FORMAT_WITH_SENDER = "fid=%s&gid=%s&sender=%s&t=%s";
    public static final String URL_FORMAT = "fid=%s&gid=%s&t=%s";
    public static final String TYPE_PERSON = "person";
    public static final String TYPE_GROUP = "group";
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_SERVICE = "service";


    /**
     * Returns null when selectedIds is null and an empty list when nothing matches. Null id lists,
     * null ids and unknown type keys are logged and skipped. Only keys 1, 2, 6 and 7 produce
     * entries. Mode 1 and mode 2 swap the id as described below, and any other mode keeps ids
     * unchanged.
     */
    public static List<Map<String, Object>> buildSelectedChatList(int mode, SparseArray<List<Long>> selectedIds) {
        if (selectedIds == null) {
            LogUtil.e(TAG, "callBackSelect::selectedIds is null");
            return null;
        }
        List<Map<String, Object>> cidlist = new ArrayList<>();
        for(int i=0; i < selectedIds.size(); i++)
        {
            List<Long> imids = selectedIds.valueAt(i);

            if (imids == null) {
                LogUtil.e(TAG, "callBackSelect::imids is null");
                continue;
            }

            // The SparseArray key is the chat type, and every id in its list shares it.
            int type = selectedIds.keyAt(i);

            for (final Long imid : imids) {
                if (imid == null) {
                    LogUtil.e(TAG, "callBackSelect::imid is null");
                    continue;
                }
                String cType;
                // Maps the numeric type to the string sent in chooseType, for example 2 becomes
                // "group" and 7 becomes "service".
                switch (type) {
                    case 1:
                        cType = TYPE_PERSON;
                        break;
                    case 2:
                        cType = TYPE_GROUP;
                        break;
                    case 6:
                        cType = TYPE_TOPIC;
                        break;
                    case 7:
                        cType = TYPE_SERVICE;
                        break;
                    default:
                        LogUtil.e(TAG, "callBackSelect::unknow chat type" + type);
                        // This continue skips only the current id, but each later id in the same
                        // list hits the same default case, so the whole list is dropped.
                        continue;
                }

                Long idForSend = imid;
                // Mode 1 replaces the current user's own id with the constant 3940000000L.
                if (mode == 1 && imid == AccountManager2.getInstance().getUserIdValue()) {
                    idForSend = 3940000000L;
                }
                // Mode 2 reverses mode 1 and maps 3940000000L back to the current user's id.
                if (mode == 2 && imid == 3940000000L) {
                    idForSend = AccountManager2.getInstance().getUserIdValue();
                }

                Map<String, Object> c = new HashMap<>();
                c.put("chooseId", idForSend);
                // The name is looked up with the raw type key and the id after mapping, so in
                // modes 1 and 2 it is resolved for the replaced id.
                c.put("chooseName", ConversationLogic.getInstance().getConversationName(selectedIds.keyAt(i), idForSend));
                c.put("chooseType", cType);
                cidlist.add(c);
            }
        }
        return cidlist;
    }

    /**
     * Mode 0 keeps every id as it is.
     */
    public static List<Map<String, Object>> buildChatList(SparseArray<List<Long>> selectedIds){
        return buildSelectedChatList(0, selectedIds);
    }
    /**
     * 逆序 finish 掉传入的 Activity
     */
    public static void finishActivities(final @Nullable Activity[] activities) {
         if (activities == null) {
             return;
         }
        // Finishes from the last element to the first, so the last Activity in the array finishes
        // first.
        for (int i = activities.length - 1; i >= 0; i--) {
            activities[i].finish();
        }
    }

    /**
     * 生成分享url
     */
    public static String buildShareUrl(String fid, String gid, String type, String sender) {
        Map<String, String> params = new HashMap<>();
        User user = AccountManager2.getInstance().getNowUser();
        // The encryption key is the type string followed by the current user's imid, or followed
        // by 0 with no user. For example, type "1700" and imid 42 give "170042".
        String secret = type + (user == null ? 0L : user.imid);
        String param="";
        try {
            // With a sender the plain text is "fid=..&gid=..&sender=..&t=..", and without one the
            // sender field is left out.
            if (sender != null) {
                param = String.format(URL_FORMAT_WITH_SENDER, fid, gid, sender, type);
            } else {
                param = String.format(URL_FORMAT, fid, gid, type);
            }
            param = AesCrypto.encrypt(param, secret);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        //构造请求url
        params.put(TYPE_KEY, type);
        params.put(FID_KEY, fid);
        params.put(GID_KEY, gid);
        params.put(SIGN_KEY, param);

        // The sender is sent both inside the encrypted "s" value and as a plain query parameter.
        if (sender != null) {
            params.put("sender", sender);
        }
        String ssUrl = ShareToOtherPlatformLogic.getInstance().getSdUrl();

        // Keeps only the part before the first '?'. An index of 0 is not cut, so a URL that starts
        // with '?' stays as it is.
        if (ssUrl != null) {
            int index = ssUrl.indexOf("?");
            if (index > 0) {
                ssUrl = ssUrl.substring(0, index);
            }
        }
        // buildQueryString begins with '?', which joins the base URL and the parameters.
        ssUrl = ssUrl + buildQueryString(params);
        LogUtil.d(TAG, "请求链接:" + ssUrl);
        return ssUrl;
    }

    /**
     * 打开生成的分享url
     */
    public static void openShareUrl(final Context context, String fid, String gid, String sender) {
        Intent intent = new Intent(context, HiAppActivity.class);
        // The current time in milliseconds is passed as the type, so it is both the "t" parameter
        // and the prefix of the encryption key.
        intent.putExtra("hi_app_url", buildShareUrl(fid, gid, System.currentTimeMillis() + "", sender));
        intent.putExtra("type", 0);
        // Starting an Activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 分享网页
     */
    public static void shareWebPage(final Context context, final String title, final String imageUrl, final String link) {
        // A ShareReport of type WEB is logged for the link before the page opens, and
        // BusinessReport records the share after the start call.
        ReportManager.getInstance().reportLog(new ShareReport(ShareReport.Type.WEB, link));
        Intent intent = new Intent(context, HiAppActivity.class);
        Map<String, String> param = new HashMap<>();
        param.put(TITLE_KEY, title);
        param.put(IMG_URL_KEY, imageUrl);
        param.put(URL_KEY, link);
        String ccUrl = ShareToOtherPlatformLogic.getInstance().getCcUrl();

        if (ccUrl != null) {
            Uri uri = Uri.parse(ccUrl);
            // Carries a corpId from the configured URL's query into the new parameters, because
            // the original query is cut off below.
            String corpId = uri.getQueryParameter(CORP_ID_KEY);
            if (corpId != null) {
                param.put(CORP_ID_KEY, corpId);
            }
            int index = ccUrl.indexOf("?");
            if (index > 0) {
                ccUrl = ccUrl.substring(0, index);
            }
        }
        ccUrl = ccUrl + buildQueryString(param);
        intent.putExtra("hi_app_url", ccUrl);
        intent.putExtra("type", 0);
        IntentUtil.startActivityWithFlags(context, intent);
        BusinessReport.reportShareTo(2, link);
    }

    /**
     * Builds "?k1=v1&k2=v2" from the map, URL-encoding keys and values as UTF-8. Entries with null
     * values are skipped. The order follows the map's iteration order, which a HashMap does not
     * fix.
     */
    public static String buildQueryString(Map<String, String> param){
        StringBuilder sb = new StringBuilder("?");
        for (String key : param.keySet()) {
            if(param.get(key) == null)
                continue;
            try {
                // The encoded key replaces the loop variable, and the value lookup below then uses
                // that encoded key. For the plain ASCII keys used in this class, the encoded key
                // is identical.
                key = URLEncoder.encode(key, "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "key:" + key, e);
            }
            sb.append(key);
            sb.append("=");
            String str = null;
            try {
                str = URLEncoder.encode(param.get(key), "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "param.get(key):" + param.get(key), e);
            }
            sb.append(str);
            sb.append("&");
        }
        // Removes the last character, which is the trailing '&'. If nothing was added the builder
        // holds only "?", so the result is an empty string. For example, {t:"1"} goes from "?t=1&"
        // to "?t=1".
        sb = new StringBuilder(sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString());
        return sb.toString();
    }
}
