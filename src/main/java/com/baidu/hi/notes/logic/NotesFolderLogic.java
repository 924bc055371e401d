/*
 * Sends note-folder requests to the server as JSON POSTs under apiBaseUrl: create, delete, list
 * and rename. On success, only create and list do more than log. Create stores the server-assigned
 * id on the entity, inserts the folder into the local folder table and posts an update event. List
 * parses the body and posts it as a list event. createDirInBackground builds the entity from
 * server time on a background task before calling createDir, and fetchDirList requests the first
 * page of the list.
 */
package com.baidu.hi.notes.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.notes.bean.NotesDirEntity;
import com.baidu.hi.notes.bean.NotesDirListEntity;
import com.baidu.hi.notes.otto.NotesDirListOtto;
import com.baidu.hi.notes.otto.NotesDirUpdateOtto;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import net.HttpResponseHandler;

import app.dns.ServerUrls;

/**
 * 文件夹逻辑代码类
 *
 */
public class NotesFolderLogic {

    public static final String TAG = "NotesFolderLogic";

    /**
     * volatile together with the double-checked lock in getInstance ensures that another thread
     * never sees a half-built instance.
     */
    public static volatile NotesFolderLogic instance;

    /**
     * 获取文件夹逻辑代码类实例
     */
    public static NotesFolderLogic getInstance() {
        if (instance == null) {
            synchronized (NotesFolderLogic.class) {
                if (instance == null) {
                    instance = new NotesFolderLogic();
                }
            }
        }

        return instance;
    }

    /**
     * 向server发送create文件夹请求
     * @param dirEntity 文件夹
     */
    public void createDir(final Context c, final NotesDirEntity dirEntity) {
        JSONObject reqJson = new JSONObject();
        reqJson.put("dirName", dirEntity.getDirName());
        reqJson.put("createTime", dirEntity.getCreateTime());
        HttpClient.getInstance().post(ServerUrls.getInstance().apiBaseUrl + "note/dir/create",
                reqJson.toString(), null, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers,
                                          String responseBody) {
                        LogUtil.d(TAG, "--createDir--onSuccess--" + responseBody);
                        JSONObject resultJson = JSON.parseObject(responseBody);
                        // Success requires a code of 200 in the body; any other code is sent to
                        // onFailure, which only logs, so nothing is stored.
                        int code = resultJson.getInteger("code");
                        if (code == 200) {
                            // The server id replaces the temporary id set in createDirInBackground
                            // before the folder is inserted into the database.
                            long dirId = resultJson.getLong("dirId");
                            dirEntity.setDirId(dirId);
                            NotesDirDbLogic.getInstance().insertDir(dirEntity);

                            HiApplication.getInstance().ottoEventPost(new NotesDirUpdateOtto(dirEntity)); // post更新文件夹列表
                        } else {
                            onFailure(code, null, null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers,
                                          String responseBody) {
                        LogUtil.e(TAG, "--createDir--onFailure--" + statusCode);
                    }
                });
    }

    /**
     * 向server发送delete文件夹请求
     * @param dirId 文件夹id
     * @param deleteNotes 为true时needDeleteNote传0，否则传1
     */
    public void deleteDir(final Context c, final long dirId, final boolean deleteNotes) {
        JSONObject reqJson = new JSONObject();
        reqJson.put("dirId", dirId);
        // true is sent as 0 and false as 1.
        reqJson.put("needDeleteNote", deleteNotes ? 0 : 1);
        HttpClient.getInstance().post(ServerUrls.getInstance().apiBaseUrl + "note/dir/delete",
                reqJson.toString(), null, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers,
                                          String responseBody) {
                        LogUtil.d(TAG, "--deleteDir--onSuccess--" + responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers,
                                          String responseBody) {
                        LogUtil.e(TAG, "--deleteDir--onFailure--" + statusCode);
                    }
                });
    }

    /**
     * 向服务器发送文件夹列表请求
     * @param context 上下文环境
     * @param lastSyncTime 翻页用
     * @param sessionId 翻页用
     * @param lastDirType 翻页用
     * @param lastDirId 翻页用
     */
    public final void getDirList(final Context context, final long lastSyncTime,
                            final long sessionId, final long lastDirType, final long lastDirId) {
        JSONObject reqJson = new JSONObject();
        reqJson.put("sortType", 3);
        // The list is requested 30 folders per page.
        reqJson.put("pageSize", 30);
        // The four paging fields are sent only when all of them are non-zero; any zero requests
        // the first page.
        if (lastSyncTime != 0 && sessionId != 0 && lastDirType != 0 && lastDirId != 0) {
            reqJson.put("lastSyncTime", lastSyncTime);
            reqJson.put("sessionId", sessionId);
            reqJson.put("lastDirType", lastDirType);
            reqJson.put("lastDirId", lastDirId);
        }

        HttpClient.getInstance().post(ServerUrls.getInstance().apiBaseUrl + "note/dir/get",
                reqJson.toString(), null, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers,
                                          String responseBody) {
                        LogUtil.d(TAG, "--dirListGet--onSuccess--" + responseBody);
                        // The body is parsed and posted without checking a result code, so
                        // listeners see whatever the server returned.
                        NotesDirListEntity dirListEntity = JSON.parseObject(responseBody, NotesDirListEntity.class);

                        HiApplication.getInstance().ottoEventPost(new NotesDirListOtto(dirListEntity));
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers,
                                          String responseBody) {
                        LogUtil.e(TAG, "--dirListGet--onFailure--" + statusCode);
                    }
                });
    }

    /**
     * 向服务器发送updataDir请求
     * @param c 上下文环境
     * @param dirName 文件夹名字
     * @param dirId 文件夹id
     */
    public void updateDir(final Context c, final String dirName, final long dirId) {
        JSONObject reqJson = new JSONObject();
        reqJson.put("dirId", dirId);
        reqJson.put("dirName", dirName);
        // updateTime comes from the server-synchronized clock, not the device clock.
        reqJson.put("updateTime", ServerTimeSync.getInstance().getServerTime());
        HttpClient.getInstance().post(ServerUrls.getInstance().apiBaseUrl + "note/dir/update",
                reqJson.toString(), null, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers,
                                          String responseBody) {
                        LogUtil.d(TAG, "--updateDir--onSuccess--" + responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers,
                                          String responseBody) {
                        LogUtil.e(TAG, "--updateDir--onFailure--" + statusCode);
                    }
                });
    }

    /**
     * 后台线程创建文件夹
     * @param name 文件夹名字
     */
    public void createDirInBackground(final Context c, final String name) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NotesDirEntity dirEntity = new NotesDirEntity();
                dirEntity.setCreateTime(ServerTimeSync.getInstance().getServerTime());
                // createTime serves as a temporary dirId and as the initial updateTime; createDir
                // replaces the id after the server confirms.
                dirEntity.setDirId(dirEntity.getCreateTime()); //本地生成的id，与createTime相同
                dirEntity.setUpdateTime(dirEntity.getCreateTime());
                dirEntity.setDirName(name);
                createDir(c, dirEntity);
            }
        });
    }

    /**
     * 第一次请求文件夹列表，都为0
     */
    public void fetchDirList(final Context c) {
        // Passing zeros for every paging field makes getDirList leave them out of the request.
        getDirList(c, 0, 0, 0, 0);
    }
}
