/*
 * Fetches offline package info for web apps from the server and syncs it into the local ZensaLio
 * database. requestOfflinePackages posts the stored last update time, and hands a successful
 * non-empty reply to handleResponseAsync, which runs processResponse on TaskExecutor.
 * processResponse saves the new update time and gives each package a unique id. It keeps each
 * package's earlier download result and starts downloads for top apps. It then replaces the stored
 * list and deletes the packages the server marks invalid.
 */
package app.zensalio;

import android.text.TextUtils;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.db.ZensaLioDb;
import app.dns.ServerUrls;
import app.webresource.RemoteResourceFilter;
import app.webresource.ResourceSyncManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ZensaLioEntity;
import com.baidu.hi.logic.webres.ResourceBean;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.webapp.core.webview.zensalio.bean.EappZensaLioBean;

import java.util.List;

import net.HttpResponseHandler;

/**
 * 离线包接口支持
 */
public class ZensaLioPresenter {

    public static final String TAG = "ZensaLioPresenter";

    /**
     * 解析离线包接口响应
     *
     * @param respBody 响应数据
     */
    public static void processResponse(final String respBody) {
        try {
            JSONObject responseBody = JSON.parseObject(respBody);
            // Only a body whose code field is 200 is applied; anything else leaves the stored
            // packages and the update time untouched.
            int code = responseBody.getIntValue("code");
            if (code != 200) {
                return;
            }
            String data = responseBody.getString("data");
            EappZensaLioBean zensaLioBean = JSON.parseObject(data, EappZensaLioBean.class);

            // 更新最后更新时间
            PreferenceUtil.putInt(ResourceConfigKeys.LAST_UPDATE_TIME_KEY, zensaLioBean.getLastUpdateTime());
            // The update time is already stored at this point, so even if a later step throws, the
            // next request sends the new time.
            List<ZensaLioEntity> offlinePackages = zensaLioBean.getOfflinePackages();
            if (offlinePackages != null) {
                List<Long> topApps = zensaLioBean.getTopApps();
                for (ZensaLioEntity zensaLioEntity : offlinePackages) {
                    long agentId = zensaLioEntity.getAgentId();
                    // Entries with an agent id of 0 or less get no unique id, no lookup and no
                    // download.
                    if (agentId <= 0) {
                        continue;
                    }
                    // E.g. agent id 42 becomes webapp_resource_42, the key used for the database
                    // lookup below and for the download filter.
                    zensaLioEntity.setUniqueId(ResourceConfigKeys.WEBAPP_RESOURCE_PREFIX + agentId);
                    // 存量数据的下载结果[downloadResource]不可直接覆盖
                    ZensaLioEntity oldEntity = ZensaLioDb.getInstance().getByUniqueId(zensaLioEntity.getUniqueId());
                    // Without this, the replaceAll below would overwrite the stored download
                    // result with whatever the server entry carries.
                    if (oldEntity != null && !TextUtils.isEmpty(oldEntity.downloadResource)) {
                        zensaLioEntity.setDownloadResource(oldEntity.getDownloadResource());
                    }
                    //自动下载TOP应用离线包
                    if (topApps != null && topApps.contains(zensaLioEntity.getAgentId())) {
                        LogUtil.d(TAG, "auto download" + zensaLioEntity.getData());
                        final List<ResourceBean> realPackages = new RemoteResourceFilter().filterList(zensaLioEntity.getUniqueId(), zensaLioEntity.getData());
                        for (ResourceBean bean : realPackages) {
                            ResourceSyncManager.getInstance().downloadIfNeeded(HiApplication.getInstance(), bean);
                        }
                    }
                }
                // The stored list is replaced in one call after the loop, so the entries already
                // carry their unique ids and kept download results.
                ZensaLioDb.getInstance().replaceAll(offlinePackages);
            }

            List<Long> invalidOfflinePackages = zensaLioBean.getInvalidOfflinePackages();
            if (invalidOfflinePackages != null && !invalidOfflinePackages.isEmpty()) {
                // 删除本地不可用的离线包列表
                ZensaLioDb.getInstance().deleteByAgentIds(invalidOfflinePackages);
                LogUtil.w(TAG, "delete invalid::" + JSON.toJSONString(invalidOfflinePackages));

            }
        } catch (Throwable e) {
            // Catching Throwable means malformed JSON or a null data field is only logged; nothing
            // is retried.
            LogUtil.e(TAG, "", e);
        }
    }

    public void requestOfflinePackages() {
        JSONObject jsonObject = new JSONObject();
        // 0 is sent when no update time has been stored yet.
        jsonObject.put("lastUpdateTime", PreferenceUtil.getInt(ResourceConfigKeys.LAST_UPDATE_TIME_KEY, 0));
        LogUtil.d(TAG, "params::" + jsonObject.toJSONString());
        HttpClient.getInstance()
                .post(ServerUrls.getInstance().eappZensaLioUrl
                                + ResourceConfigKeys.OFFLINE_PACKAGE_INFO_PATH, jsonObject.toJSONString(),
                        null, new HttpResponseHandler() {
                            @Override
                            public void onSuccess(int code, HttpHeader[] headers, String respBody) {
                                // A non-200 code or an empty body is ignored without logging.
                                if (code == 200 && !TextUtils.isEmpty(respBody)) {
                                    handleResponseAsync(respBody);
                                }
                            }

                            @Override
                            public void onFailure(int code, HttpHeader[] headers, String respBody) {
                                LogUtil.d(TAG, "code->" + code + "response->" + respBody);
                            }
                        });
    }

    /**
     * 异步解析响应结果
     * @param respBody 响应数据
     */
    public void handleResponseAsync(final String respBody) {
        // Parsing and database work run on TaskExecutor rather than in the HTTP callback itself.
        TaskExecutor.getInstance().execute(() -> processResponse(respBody));
    }

}
