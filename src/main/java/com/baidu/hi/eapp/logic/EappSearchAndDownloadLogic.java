/*
 * Runs the eapp install lifecycle. installEapp posts the agent id to the server's "app/add"
 * endpoint and turns the reply into an EappDetail. handleEappState then branches on its install
 * type: it finishes at once, starts a download, opens a URL, or rejects the type. Downloads go
 * through the shared downloadManager and report to downloadListener, which either marks the eapp
 * done or hands the zip to unzipEapp for extraction. ActiveEappManager holds the per-agent
 * in-progress state, and most steps return early once an agent is no longer tracked there. Each
 * state change is also posted as an otto event.
 */
package com.baidu.hi.eapp.logic;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.json.EappAndPublicComplexJsonEntity;
import com.baidu.hi.eapp.event.ChangeStateEvent;
import com.baidu.hi.eapp.event.GetAllEappEvent;
import com.baidu.hi.eapp.event.UpdateProgressEvent;
import com.baidu.hi.file.config.FileStatus;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;

import app.bos.client.HttpClient;

import eapp.db.EappDao;

import app.download.DownloadListener;
import app.download.DownloadManager;
import app.download.DownloadRequest;
import app.download.DownloadTask;

import app.bos.http.HttpHeader;

import app.entity.ActiveEappManager;
import app.entity.EappDetail;

import net.HttpResponseHandler;

import app.dns.ServerUrls;

import app.file2.FileCallback;
import app.file2.WebAppManager;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * eapp 下载、安装逻辑
 */
public class EappSearchAndDownloadLogic {


    public static final String TAG = "EappSearchAndDownloadLogic";
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    public static volatile EappSearchAndDownloadLogic instance;
    /**
     * Both directories are resolved once, during class initialization, so HiApplication.context
     * must already be set when this class is first touched; otherwise the static initializer
     * throws.
     */
    public static final String TEMP_DIR = HiApplication.context.getFilesDir() + "/temp";
    public static final String PLUGIN_DIR = HiApplication.context.getFilesDir() + "/app/plugin";

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static EappSearchAndDownloadLogic getInstance() {
        if (instance == null) {
            synchronized (EappSearchAndDownloadLogic.class) {
                if (instance == null) {
                    instance = new EappSearchAndDownloadLogic();
                }
            }
        }
        return instance;
    }

    /**
     * eapp的下载进度listener
     */
    public final DownloadListener<Long> downloadListener = new DownloadListener<Long>() {
        // Only status 3 is acted on, and it is routed into downloadSuccess with a null third
        // argument; every other status is ignored here.
        @Override
        public void downloadStatusChanged(Long agentId, String url, int status) {
            if (status == 3) {
                downloadSuccess(agentId, url, null);
            }
        }

        @Override
        public void progressUpdated(String url, String tag, int progress) {
            // The agent id is read back from the tag that startDownload builds as
            // "eapp@<agentId>", taking the text after the first '@'. For example, "eapp@1024"
            // gives 1024. A tag with no '@' makes indexOf return -1, so the whole tag is parsed
            // and parseLong throws.
            long agentId = Long.parseLong(tag.substring(tag.indexOf('@') + 1));
            ActiveEappManager.getInstance().setState(agentId, progress);
            // After the tracker is updated, an UpdateProgressEvent with kind 3 carries the same
            // percentage to subscribers.
            HiApplication.getInstance().ottoEventPost(new UpdateProgressEvent(agentId, 3, progress));
        }

        @Override
        public void downloadFailure(Long agentId, String s1, int i) {
            // Failures for agents that are no longer tracked are dropped, so an install that was
            // already cleared up produces no toast or event.
            if (!ActiveEappManager.getInstance().containsEappDetail(agentId)) {
                return;
            }
            if (agentId == 0) {
                return;
            }
            // All three pieces of tracked state are cleared before ChangeStateEvent 0 resets the
            // displayed state.
            ActiveEappManager.getInstance().removeEappDetail(agentId);
            ActiveEappManager.getInstance().removeActiveInfo(agentId);
            ActiveEappManager.getInstance().removeProgressBar(agentId);
            HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(agentId, 0));
            HiApplication.getInstance().runOnUIThread(new Runnable() {
                public void run() {
                    showDownloadFailedToast();
                }
            });
            // Removes the partial zip. deleteZipFile itself does nothing for type-1 eapps or for
            // agents with no stored record.
            deleteZipFile(agentId + "");
        }

        @Override
        public void downloadSuccess(Long agentId, String s1, String s2) {
            if (!ActiveEappManager.getInstance().containsEappDetail(agentId)) {
                return;
            }
            // The stored record, not the downloader's data, decides the branch, so saveEapp in
            // handleEappState must have run before the download started.
            EappDetail eappDetail = EappDao.getInstance().getEappById(agentId);
            // Type 4 needs no extraction: it goes straight to state 5 in the database, in the
            // tracker and in the event, and is then removed from the tracker. Every other type is
            // unpacked from TEMP_DIR.
            if (eappDetail.getInstallType() == 4) {
                EappDao.getInstance().setEappState(agentId, 5);
                ActiveEappManager.getInstance().setProgress(agentId, 5);
                ActiveEappManager.getInstance().removeEapp(agentId);
                HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(agentId, 5));
            } else {
                unzipEapp(agentId);
            }

        }

        @Override
        public void downloadStarted(Long agentId, String s1, boolean b) {
            // Any leftover zip from an earlier attempt is deleted when a download starts, so the
            // new file is written fresh.
            deleteZipFile(agentId + "");
        }
    };

    /**
     * Shared by startDownload and cancelDownload. Requests are identified by URL, which is the
     * record's introduction field in both places.
     */
    public final DownloadManager downloadManager = new DownloadManager();

    public void deleteEappLocal(long agentId) {
        // The record is read before it is deleted so deleteEappFile can still find its files
        // afterwards. If there is no record, file cleanup is skipped, but the database delete, the
        // tracker removal, the md5 reset and GetAllEappEvent still run.
        EappDetail eappDetail = EappDao.getInstance().getEappById(agentId);
        EappDao.getInstance().deleteById(agentId);
        ActiveEappManager.getInstance().removeEapp(agentId);
        EappLogic.getInstance().saveEappMd5("");
        HiApplication.getInstance().ottoEventPost(new GetAllEappEvent());
        if (eappDetail != null) {
            EappLogic.getInstance().deleteEappFile(eappDetail);
        }
    }

    public void cancelDownload(EappDetail eappDetail) {
        // The stored record is looked up because the URL to cancel is its introduction, the same
        // value startDownload enqueued. With no record nothing is cancelled.
        EappDetail eappDetailResult = EappDao.getInstance().getEappById(eappDetail.getAgentId());
        if (eappDetailResult == null) {
            return;
        }
        String currentUrl = eappDetailResult.getIntroduction();
        downloadManager.cancel(currentUrl);
    }

    public void addEapp(long agentId) {
        installEapp(agentId);
    }

    public void cancelEapp(final long agentId) {
        // Delegates to EappLogic.fetchAndAddEapp; it does not call cancelDownload or touch
        // downloadManager.
        EappLogic.getInstance().fetchAndAddEapp(agentId);
    }

    /**
     * 安装eapp
     */
    public final void installEapp(final long agentId) {
        // Agent id 0 is rejected before any request is built.
        if (agentId == 0) {
            return;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("agent_id", agentId);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        HttpClient.getInstance().post(ServerUrls.getInstance().eappUrl + "app/add", jsonObject.toString(), null, new HttpResponseHandler() {

            // On a network failure, tracking is dropped, the state is reset to 0 and a toast is
            // shown; nothing is written to EappDao.
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String responseString) {
                ActiveEappManager.getInstance().removeEapp(agentId);
                HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(agentId, 0));
                HiApplication.getInstance().runOnUIThread(new Runnable() {
                    public void run() {
                        showInstallFailedFromFailure();
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] response, String responseString) {
                // An empty body is treated as a failure, the same as onFailure.
                if (!TextUtils.isEmpty(responseString)) {
                    EappAndPublicComplexJsonEntity item = JSON.parseObject(responseString, EappAndPublicComplexJsonEntity.class);
                    EappDetail eappDetail = EappLogic.getInstance().buildEappFromEntity(item);
                    // The reply must describe the agent that was asked for; a different agent id
                    // is treated as a failed install rather than applied.
                    if (agentId == eappDetail.getAgentId()) {
                        handleEappState(eappDetail);
                    } else {
                        ActiveEappManager.getInstance().removeEapp(agentId);
                        HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(agentId, 0));
                        HiApplication.getInstance().runOnUIThread(new Runnable() {
                            public void run() {
                                showInstallFailedFromMismatch();
                            }
                        });
                    }

                } else {
                    ActiveEappManager.getInstance().removeEapp(agentId);
                    HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(agentId, 0));
                    HiApplication.getInstance().runOnUIThread(new Runnable() {
                        public void run() {
                            showInstallFailedFromEmpty();
                        }
                    });
                }
            }

            private void showInstallFailedFromEmpty() {
                Toast.makeText(HiApplication.context, R.string.eapp_install_fail, Toast.LENGTH_LONG).show();
            }

            private void showInstallFailedFromFailure() {
                Toast.makeText(HiApplication.context, R.string.eapp_install_fail, Toast.LENGTH_LONG).show();
            }

            private void showInstallFailedFromMismatch() {
                Toast.makeText(HiApplication.context, R.string.eapp_install_fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void handleEappState(EappDetail eappDetail) {
        // Only agents still present in ActiveEappManager are handled, so a reply that arrives
        // after tracking was dropped changes nothing.
        if (!ActiveEappManager.getInstance().containsEappDetail(eappDetail.getAgentId())) {
            return;
        }
        switch (eappDetail.getInstallType()) {
            // Type 1 completes without any download: progress 5 is stored, announced with
            // ChangeStateEvent 5, and then the agent leaves the tracker.
            case 1:
                eappDetail.setProgress(5);
                EappDao.getInstance().saveEapp(eappDetail);
                ActiveEappManager.getInstance().setProgress(eappDetail.getAgentId(), eappDetail.getProgress());
                HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(eappDetail.getAgentId(), 5));
                ActiveEappManager.getInstance().removeEapp(eappDetail.getAgentId());
                EappLogic.getInstance().saveEappMd5("");
                HiApplication.getInstance().ottoEventPost(new GetAllEappEvent());
                break;
            case 2:
                eappDetail.setProgress(1);
                // saveEapp must come before startDownload, because startDownload reads the record
                // back from EappDao and returns false when it is missing.
                EappDao.getInstance().saveEapp(eappDetail);
                ActiveEappManager.getInstance().setProgress(eappDetail.getAgentId(), eappDetail.getProgress());
                EappLogic.getInstance().saveEappMd5("");
                HiApplication.getInstance().ottoEventPost(new GetAllEappEvent());
                // A false result undoes the tracking and resets the state to 0. startDownload
                // returns true for untracked agents, so those get no toast.
                if (!EappSearchAndDownloadLogic.getInstance().startDownload(eappDetail)) {
                    ActiveEappManager.getInstance().removeEapp(eappDetail.getAgentId());
                    HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(eappDetail.getAgentId(), 0));
                    HiApplication.getInstance().runOnUIThread(new Runnable() {
                        public void run() {
                            showDownloadFailed();
                        }
                    });
                }
                break;
            // Same flow as case 2, except that startDownload stores type 4 as an .apk in
            // PLUGIN_DIR rather than a zip in TEMP_DIR.
            case 4:
                eappDetail.setProgress(1);
                EappDao.getInstance().saveEapp(eappDetail);
                ActiveEappManager.getInstance().setProgress(eappDetail.getAgentId(), eappDetail.getProgress());
                EappLogic.getInstance().saveEappMd5("");
                HiApplication.getInstance().ottoEventPost(new GetAllEappEvent());
                if (!EappSearchAndDownloadLogic.getInstance().startDownload(eappDetail)) {
                    ActiveEappManager.getInstance().removeEapp(eappDetail.getAgentId());
                    HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(eappDetail.getAgentId(), 0));
                    HiApplication.getInstance().runOnUIThread(new Runnable() {
                        public void run() {
                            showDownloadFailedAgain();
                        }
                    });
                }
                break;
            case 3:
                eappDetail.setProgress(1);
                EappDao.getInstance().saveEapp(eappDetail);
                ActiveEappManager.getInstance().setProgress(eappDetail.getAgentId(), eappDetail.getProgress());
                EappLogic.getInstance().saveEappMd5("");
                HiApplication.getInstance().ottoEventPost(new GetAllEappEvent());
                // Type 3 leaves state 1 and does no download; the introduction field is opened as
                // a URL instead.
                HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(eappDetail.getAgentId(), 1));
                openUrl(eappDetail.getIntroduction());
                break;
            default:
                // Any other install type is reset to 0, dropped from tracking, and reported with
                // the not-supported toast.
                ActiveEappManager.getInstance().setProgress(eappDetail.getAgentId(), 0);
                ActiveEappManager.getInstance().removeEapp(eappDetail.getAgentId());
                HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(eappDetail.getAgentId(), 0));
                HiApplication.getInstance().runOnUIThread(new Runnable() {
                    public void run() {
                        showNotSupportedToast();
                    }
                });
        }
    }


    /**
     * Local data is removed only when the server call succeeds and its body passes isSuccessCode.
     * Both the network failure and the server-reported failure show the same toast and leave local
     * data in place.
     */
    public void deleteEapp(final long agentId) {
        if (agentId == 0) {
            return;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("agent_id", agentId);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        HttpClient.getInstance().post(ServerUrls.getInstance().eappUrl + "app/delete", jsonObject.toString(), null, new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] response, String responseString) {
                HiApplication.getInstance().runOnUIThread(new Runnable() {
                    public void run() {
                        showDeleteFailedFromFailure();
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] response, String responseString) {
                if (!TextUtils.isEmpty(responseString) && EappLogic.getInstance().isSuccessCode(responseString)) {
                    deleteEappLocal(agentId);
                } else {
                    HiApplication.getInstance().runOnUIThread(new Runnable() {
                        public void run() {
                            showDeleteFailedFromSuccess();
                        }
                    });
                }
            }

            //这是网络层回调成功的失败
            private void showDeleteFailedFromSuccess() {
                Toast.makeText(HiApplication.context, R.string.delete_eapp_fail, Toast.LENGTH_LONG).show();
            }

            //这是网络层回调失败的失败
            private void showDeleteFailedFromFailure() {
                Toast.makeText(HiApplication.context, R.string.delete_eapp_fail, Toast.LENGTH_LONG).show();
            }
        });

    }

    public void deleteFile(String path) {
        // A missing file is a no-op, and a failed delete is only logged.
        File toDeleteFile = new File(path);
        if (toDeleteFile.exists()) {
            if (!toDeleteFile.delete()) {
                LogUtil.e(TAG, "delete file failed:" + toDeleteFile.getName());
            }
        }
    }

    /**
     * 开始下载
     */
    public boolean startDownload(EappDetail eappDetail) {
        // An untracked agent returns true so handleEappState shows no failure for it. A missing
        // database record returns false.
        if (!ActiveEappManager.getInstance().containsEappDetail(eappDetail.getAgentId())) {
            return true;
        }
        EappDetail eappDetailResult = EappDao.getInstance().getEappById(eappDetail.getAgentId());
        if (eappDetailResult == null) {
            return false;
        }
        DownloadTask<Long> downloadRequest;
        // Type 2 saves "<id>.zip" into TEMP_DIR, the path unzipEapp and deleteZipFile expect.
        // Every other type saves "<id>.apk" into PLUGIN_DIR. For example, type 2 with id 1024
        // becomes TEMP_DIR/1024.zip.
        if (eappDetail.getInstallType() == 2) {
            downloadRequest = new DownloadRequest<>(eappDetail.getAgentId(), "eapp" + "@" + eappDetail.getAgentId(), eappDetailResult.getIntroduction(),
                    eappDetail.getAgentId() + ".zip", TEMP_DIR);
        } else {
            downloadRequest = new DownloadRequest<>(eappDetail.getAgentId(), "eapp" + "@" + eappDetail.getAgentId(), eappDetailResult.getIntroduction(),
                    eappDetail.getAgentId() + ".apk", PLUGIN_DIR);

        }
        downloadRequest.setListener(downloadListener);
        // The result is whatever downloadManager.enqueue reports; this file does not retry.
        return downloadManager.enqueue(downloadRequest);
    }

    public final void openUrl(String introduction) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(introduction);
        intent.setData(content_url);
        // FLAG_ACTIVITY_NEW_TASK is needed because startViewActivity launches from the application
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when no installed app can handle the URL, and that case
        // shows the no-browser toast instead of launching.
        if (intent.resolveActivity(HiApplication.context.getPackageManager()) != null) {
            HiApplication.getInstance().runOnUIThread(new Runnable() {
                public void run() {
                    startViewActivity(intent);
                }
            });
        } else {
            HiApplication.getInstance().runOnUIThread(new Runnable() {
                public void run() {
                    showNoBrowserToast();
                }
            });
        }
    }

    public static void showNoBrowserToast() {
        Toast.makeText(HiApplication.context,
                R.string.eapp_download_fail_by_no_brower, Toast.LENGTH_LONG).show();
    }

    public void deleteZipFile(String agentId) {
        // The id arrives as a string and is parsed, so non-numeric input throws. Only the TEMP_DIR
        // zip is considered, so an .apk in PLUGIN_DIR is never removed here.
        EappDetail item = EappDao.getInstance().getEappById(Long.parseLong(agentId));
        if (item == null) {
            return;
        }
        // Type 1 eapps are never downloaded, so there is no zip to remove.
        if (item.getInstallType() == 1) {
            return;
        }
        File toDeleteFile = new File(TEMP_DIR + "/" + agentId + ".zip");
        if (toDeleteFile.exists()) {
            if (!toDeleteFile.delete()) {
                LogUtil.e(TAG, "delete file failed:" + toDeleteFile.getName());
            }
        }
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        // A null context or an empty name returns false without querying the PackageManager.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            // Names are compared without regard to case over a linear scan of all installed
            // packages.
            if (packageInfos.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Extraction has two asynchronous steps: loadWebAppRoot supplies the target directory for this
     * user and agent, then decompressFileAsync unpacks TEMP_DIR/<id>.zip into it. The directory
     * from the first step is captured for the database write in the second.
     */
    public void unzipEapp(final long agentId) {
        if (!ActiveEappManager.getInstance().containsEappDetail(agentId)) {
            return;
        }
        final String unzipFile = TEMP_DIR + "/" + agentId + ".zip";
        final FileCallback loadCallback = new FileCallback() {
            @Override
            public void onFailure(FileStatus status, String errorMessage) {

                // If the root cannot be loaded, only a toast is shown; tracking and the zip are
                // left as they are.
                HiApplication.getInstance().runOnUIThread(new Runnable() {
                    public void run() {
                        showUnzipFailed();
                    }
                });
            }

            @Override
            public void onSuccess(final String path) {
                FileCallback unzipCallback = new FileCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Tracking is checked again after the asynchronous extraction, since other
                        // paths in this file can drop the agent in between.
                        if (ActiveEappManager.getInstance().getEappDetail(agentId) == null) {
                            return;
                        }
                        ContentValues values = new ContentValues();
                        // The state and the install path are written in one update keyed on "_id",
                        // before tracking is cleared and the zip is removed.
                        values.put("ea_state", 5);
                        values.put("ea_path", path);
                        EappDao.getInstance().updateWhereLong(values, "_id", agentId);
                        ActiveEappManager.getInstance().setProgress(agentId, 5);
                        HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(agentId, 5));
                        ActiveEappManager.getInstance().removeEappDetail(agentId);
                        ActiveEappManager.getInstance().removeActiveInfo(agentId);
                        ActiveEappManager.getInstance().removeProgressBar(agentId);
                        deleteZipFile(agentId + "");
                    }

                    @Override
                    public void onFailure(FileStatus status, String errorMessage) {
                        // If the agent is no longer tracked, the zip and the stored path's files
                        // are deleted and no toast is shown.
                        if (!ActiveEappManager.getInstance().containsEappDetail(agentId)) {
                            EappDetail eappDetail = EappDao.getInstance().getEappById(agentId);
                            deleteZipFile(agentId + "");
                            if (eappDetail != null) {
                                deleteFile(eappDetail.getPath());
                            }
                            return;
                        }
                        ActiveEappManager.getInstance().removeEapp(agentId);
                        // Unlike the other failure paths, which reset the state to 0, an
                        // extraction failure reports state 1.
                        HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(agentId, 1));
                        HiApplication.getInstance().runOnUIThread(new Runnable() {
                            public void run() {
                                showUnzipFailed();
                            }
                        });
                    }
                };
                WebAppManager.getInstance().decompressFileAsync(unzipFile, path, true, unzipCallback);
            }
        };
        WebAppManager.getInstance().loadWebAppRoot(HiApplication.context, AccountManager2.getInstance().getUserIdValue(), agentId + "", loadCallback);
    }

    private static void showUnzipFailed() {
        Toast.makeText(HiApplication.context,
                R.string.eapp_unzip_fail, Toast.LENGTH_LONG).show();
    }

    /**
     * showDownloadFailed and showDownloadFailedAgain show the same string; they serve case 2 and
     * case 4 of handleEappState respectively.
     */
    public static void showDownloadFailed() {
        Toast.makeText(HiApplication.context,
                R.string.download_eapp_fail, Toast.LENGTH_LONG).show();
    }

    public static void showDownloadFailedAgain() {
        Toast.makeText(HiApplication.context,
                R.string.download_eapp_fail, Toast.LENGTH_LONG).show();
    }

    private static void showDownloadFailedToast() {
        Toast.makeText(HiApplication.context,
                R.string.download_eapp_fail, Toast.LENGTH_LONG).show();
    }

    public static void showNotSupportedToast() {
        Toast.makeText(HiApplication.context,
                R.string.eapp_not_supported, Toast.LENGTH_LONG).show();
    }

    /**
     * Launches from the application context, which is why openUrl sets FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startViewActivity(Intent intent) {
        HiApplication.context.startActivity(intent);
    }

}
