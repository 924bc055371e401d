/*
 * Takes a JSON object whose "url" array lists links, hands them to ElveRen through
 * CoreChannelApi.queryKuLinkInfoAsync, and broadcasts each link's icon and title to Flutter under
 * the title identify_words_by_url. Results reach Flutter on two paths. The first is the
 * synchronous reply returned by the query, which is broadcast at once unless an item still carries
 * code 102. The second is the asynchronous callback, which broadcasts whatever pack it is given.
 * Both paths build the same JSON array of url, icon and name objects, so Flutter can treat them
 * alike. handleSync returns null on every path that returns.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.elveren.ArrayOfKuLinkInfoT;
import com.baidu.hi.elveren.KuLinkGetInfoParam;
import com.baidu.hi.elveren.KuLinkInfoT;
import com.baidu.hi.elveren.KuLinkPackT;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.utils.LogUtil;

import app.channel.ChannelEventHandler;
import app.channel.CoreChannelApi;

/**
 * 通过HiCore识别链接的标题和图标，结果广播给Flutter
 */
public class ChatTabIdentifyWordsByUrlHandler implements FlutterEventHandler {

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        JSONObject json = JSON.parseObject(params);
        JSONArray urlArray = json.getJSONArray("url");
        // Without a url array, nothing is queried and nothing is broadcast.
        if (urlArray == null) {
            return null;
        }
        KuLinkPackT pack = new KuLinkPackT();
        ArrayOfKuLinkInfoT items = new ArrayOfKuLinkInfoT();
        // Each entry becomes one KuLinkInfoT that holds only its url, in array order; an empty
        // array still sends an empty pack to the query.
        for(int i = 0; i < urlArray.size(); i++) {
            String url = urlArray.getString(i);
            KuLinkInfoT item = new KuLinkInfoT();
            item.setUrl(url);
            items.add(item);
        }
        pack.setItems(items);

        // The callback broadcasts the same message format when ElveRen finishes later. The returned
        // param may already hold results, which are handled below.
        KuLinkGetInfoParam kuLinkGetInfoParam = CoreChannelApi.queryKuLinkInfoAsync(ElveRenManager.env, pack, new ChannelEventHandler.KuLinkGetInfoHandler() {

            // Runs when ElveRen finishes. A null pack or item list broadcasts an empty array "[]"
            // rather than nothing, and null items are skipped. The value 200 is returned to the
            // channel layer that invoked the callback.
            @Override
            public int handleKuLinkGetInfo(KuLinkPackT pack, int code) {
                Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
                message.setTitle("identify_words_by_url");
                JSONArray resultArray = new JSONArray();
                if (pack != null && pack.getItems() != null) {
                    ArrayOfKuLinkInfoT items = pack.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        KuLinkInfoT item = items.get(i);
                        if (item == null) {
                            continue;
                        }

                        JSONObject json = new JSONObject();
                        json.put("url", item.getUrl());
                        json.put("icon", item.getIcon());
                        json.put("name", item.getTitle());

                        resultArray.add(json);
                    }
                    message.setBody(resultArray.toJSONString());
                } else {
                    LogUtil.w("ChatTabIdentifyWordsByUrlHandler", " pack is null");
                    message.setBody(resultArray.toJSONString());
                }
                HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
                return 200;
            }
        });

        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("identify_words_by_url");
        JSONArray resultArray = new JSONArray();
        // No reply or an empty item list still broadcasts "[]", so Flutter receives an empty
        // result at once.
        if (kuLinkGetInfoParam == null || kuLinkGetInfoParam.getPack() == null ||
                kuLinkGetInfoParam.getPack().getItems() == null || kuLinkGetInfoParam.getPack().getItems().isEmpty()) {
            LogUtil.w("ChatTabIdentifyWordsByUrlHandler", " pack is null");
            message.setBody(resultArray.toJSONString());
        } else {
            // From here on, items refers to the reply's list, not the request list built above.
            items = kuLinkGetInfoParam.getPack().getItems();
            for (int i = 0; i < items.size(); i++) {
                KuLinkInfoT item = items.get(i);
                if (item == null) {
                    continue;
                }

                // 结果需等待异步回调返回，此处不广播
                if (item.getCode() == 102) {
                    // One pending item drops the whole synchronous message, including items
                    // already added to resultArray; for example, items [done, 102, done] broadcast
                    // nothing here and leave the result to the callback.
                    message = null;
                    break;
                }
                JSONObject urlJson = new JSONObject();
                urlJson.put("url", item.getUrl());
                urlJson.put("icon", item.getIcon());
                urlJson.put("name", item.getTitle());
                resultArray.add(urlJson);
            }
            if (message != null) {
                message.setBody(resultArray.toJSONString());
            }
        }

        if (message != null) {
            HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
        }
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        // 不需要处理异步情况
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
