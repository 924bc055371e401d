/*
 * Lets a web page share content in several ways: preparing and sending web-page shares, sharing to
 * a moments feed, sending a personal card into a chat, and placing a home-screen shortcut for the
 * current app. The web-share methods parse the page's JSON into a share entity, reject URLs that
 * Utils.isNonHttpUrl flags, and hand the values to the web support before answering through
 * JsResponse. The moments methods depend on ShareToOtherPlatformLogic's permission for its
 * configured URL. sendDesktop chains an asynchronous app lookup, a Fresco image fetch and a
 * shortcut creation on the UI thread, and it sends no response to the page.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.FriendLogic;
import com.google.common.base.Strings;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.ShareUtils;
import com.baidu.hi.webapp.core.webview.presenters.ShareEntityFastJson;
import com.baidu.hi.webapp.utils.HiModule;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.entity.EappDetail;
import com.facebook.common.executors.CallerThreadExecutor;
import app.image3.SingleBitmapSubscriber;
import app.webapp2.JsResponse;
import app.shortcut.ShortcutManager;
import app.shortcut.ShortcutInfo2;

public class ServiceShareModule extends HiModule {
    private static final String TAG = "ServiceShareModule";

    /**
     * Resolves the chat's display name from caches only. Types 2 and 6 look up a group and fall
     * back to the localized group label. Type 7 looks up a public account, and every other type is
     * treated as a one-to-one chat with a friend. An uncached account or friend gives the empty
     * string, not null.
     */
    private String getChatTitleNickName(long chatId, int chatType) {
        String name = "";
        if (chatType == 2 || chatType == 6) {
            Group group = GroupLogic.getInstance().getGroupCached(chatId, true);
            if (group != null) {
                name = group.getDisplayName();
            } else {
                name = HiApplication.context.getString(R.string.group);
            }
        } else if (chatType == 7) {
            PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(chatId);
            if (account != null) {
                name = account.getName();
            }
        } else {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(chatId);
            if (friend != null) {
                name = friend.getShowName();
            }
        }
        return name;
    }

    @JSBridgeMethod
    public void canShareToMoments(JBMap map) {
        final JsResponse hiMap = new JsResponse(map);
        // Both outcomes are answered as success carrying a boolean, so the page reads the
        // permission from the result rather than from a failure.
        if (ShareToOtherPlatformLogic.getInstance().hasPermissionForUrl(ShareToOtherPlatformLogic.getInstance().getCcUrl())) {
            hiMap.callSuccessWith(Boolean.TRUE);
        } else {
            hiMap.callSuccessWith(Boolean.FALSE);
        }
    }

    @JSBridgeMethod
    public void prepareWeb(final JBMap map) {
        JsResponse jsResponse = new JsResponse(map);
        try {
            // Data that cannot be parsed or read ends in the catch below, whose message appends
            // the exception text after "data fail => ".
            ShareEntityFastJson sharePageEntity = JSON.parseObject(jsResponse.getDataString(), ShareEntityFastJson.class);
            String url = sharePageEntity.getUrl();
            if (Utils.isNonHttpUrl(url)) {
                jsResponse.callFail("the url is not support");
                return;
            }
            // The content field is itself a JSON string and is parsed a second time into an object
            // for the web support.
            getWebSupport().jsPrepareWebShare(sharePageEntity.getTitle(), sharePageEntity.getDesc(),
                    sharePageEntity.getPicUrl(), url, JSON.parseObject(sharePageEntity.getContent()));
            jsResponse.callSuccess();
        } catch (Exception e) {
            jsResponse.callFail("data fail" + " => " + e.getMessage());
        }
    }

    @JSBridgeMethod
    public void sendDesktop(final JBMap map) {
        // The app key doubles as the numeric agent id, which is used both for the app lookup and
        // as the shortcut id.
        if (!TextUtils.isEmpty(getWebSupport().getHiAppKey())) {
            final long agentId = Long.parseLong(getWebSupport().getHiAppKey());
            // The loaded app detail supplies the icon URL, the display name and the corp id for
            // the shortcut.
            EappLogic.getInstance().loadEappAsync(agentId, new EappLogic.EappLoadCallback() {
                @Override
                public void onSuccess(final EappDetail eappEntity) {
                    if (eappEntity != null) {
                        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(eappEntity.getDownloadUrl())).setProgressiveRenderingEnabled(true).build();
                        // With CallerThreadExecutor, the decoded bitmap arrives on the pipeline's
                        // own thread, so shortcut creation is posted to the UI thread. The bitmap
                        // may be null and is passed along as is.
                        Fresco.getImagePipeline().fetchDecodedImage(request, getContext()).subscribe(new SingleBitmapSubscriber() {
                            @Override
                            public void onNewResultImpl(@Nullable final Bitmap bitmap) {
                                HiApplication.getInstance().runOnUIThread(() -> {
                                    // The shortcut id and the later id argument are both the agent
                                    // id as a string, and the corp id is also converted to a
                                    // string.
                                    final ShortcutInfo2 shortcutInfo = new ShortcutInfo2(agentId + "", eappEntity.getName(), bitmap);
                                    ShortcutManager.getInstance().addShortcut(getContext(), shortcutInfo,
                                            eappEntity.getCorpId() + "", agentId + "", eappEntity.getName());
                                });
                            }

                            @Override
                            public void onFailureImpl(@NonNull DataSource dataSource) {
                            }
                        }, CallerThreadExecutor.getInstance());
                    }
                }

                @Override
                public void onFail() {
                    LogUtil.e(TAG, "no appAgentId");
                }
            });
        }
    }

    /**
     * {
     * "data": {
     * "chatId": xxx,   //如果是群，则群id,单聊传对方bduid
     * "chatType": xxx
     * },
     * "featureStr": ""
     * }
     */
    @JSBridgeMethod
    public void sendPersonalCard(JBMap map) {
        final JsResponse response = new JsResponse(map);
        Context context = getContext();
        // A card can only be shared from a SelectActivity, so a missing context fails here, and
        // any other context type fails below.
        if (context == null) {
            response.callFail("context is null");
            return;
        }
        try {
            if (context instanceof SelectActivity) {
                JSONObject dataMap = JSON.parseObject(response.getDataString());
                long chatId = dataMap.getLongValue("chatId");
                // The converted chat type is what both the share call and getChatTitleNickName
                // receive, and the name lookup branches on the values 2, 6 and 7.
                int chatType = switchChatType(dataMap.getIntValue("chatType"));
                ShareLogic.getInstance().shareVCard((SelectActivity) getContext(), chatId, chatType, getChatTitleNickName(chatId, chatType));
                response.callSuccess();
            } else {
                response.callFail("context is not SelectActivity");
            }
        } catch (Throwable throwable) {
            response.callFail("data exception");
        }

    }
    /*
    {
     "data": {
         "title": "",
         "desc": "",
         "url": "",
         "content": ""
     },
     "featureStr": ""
    }
    */

    @JSBridgeMethod
    public void sendWeb(JBMap map) {
        final JsResponse jsResponse = new JsResponse(map);
        try {
            ShareEntityFastJson shareEntity = JSON.parseObject(jsResponse.getDataString(), ShareEntityFastJson.class);
            String url = shareEntity.getUrl();
            if (Utils.isNonHttpUrl(url)) {
                jsResponse.callFail("the url is not support");
                return;
            }
            // This follows the same flow as prepareWeb but calls jsSendWebShare, and its failure
            // message leaves out the exception text.
            getWebSupport().jsSendWebShare(shareEntity.getTitle(), shareEntity.getDesc(),
                    shareEntity.getPicUrl(), url, JSON.parseObject(shareEntity.getContent()));
            jsResponse.callSuccess();
        } catch (Exception e) {
            jsResponse.callFail("data fail");
        }
    }

    @JSBridgeMethod
    public void toMoments(JBMap map) {
        final JsResponse jsResponse = new JsResponse(map);
        // Permission is checked before any data is read, so a page without permission gets "No
        // Permission" even when its fields are invalid.
        if (!ShareToOtherPlatformLogic.getInstance().hasPermissionForUrl(ShareToOtherPlatformLogic.getInstance().getCcUrl())) {
            jsResponse.callFail("No Permission");
            return;
        }
        try {
            String title = jsResponse.getDataMap().getString("title");
            String picUrl = jsResponse.getDataMap().getString("picUrl");
            String url = jsResponse.getDataMap().getString("url");
            // Fields are checked in the order title, picUrl, url, and only the first missing one
            // is reported. An empty string counts as missing.
            if (Strings.isNullOrEmpty(title)) {
                jsResponse.callFail("title is null");
                return;
            }
            if (Strings.isNullOrEmpty(picUrl)) {
                jsResponse.callFail("picUrl is null");
                return;
            }
            if (Strings.isNullOrEmpty(url)) {
                jsResponse.callFail("url is null");
                return;
            }
            ShareUtils.shareWebPage(getContext(), title, picUrl, url);
            jsResponse.callSuccess();

        } catch (Exception e) {
            jsResponse.callFail("data fail");
        }
    }
    /**
     * 模块名字列表
     */
    @Override
    public String[] getMultiModule() {
        String[] module = {"service", "share"};
        return module;
    }
}
