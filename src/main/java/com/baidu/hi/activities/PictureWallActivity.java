/*
 * Shows one chat's picture entries, some carrying a video, as a four-column grid, pages them from
 * a server endpoint, and lets the user forward, download, collect or delete a selection. The chat
 * id, chat type and a starting entry id come from the intent. The first refresh anchors the query
 * on that entry, and once it parses, a second request pulls the following page. After that,
 * pull-down and scroll-to-bottom each ask for one more page relative to the adapter's first or
 * last entry. Server replies are parsed under the activity's monitor, which also guards the map
 * that groups entries of one multi-image message, while downloads that finish asynchronously are
 * matched to Otto events through a shared pending list.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.PictureWallAdapter;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.PictureWallEntity;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.file.config.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.otto.FileStatusUpdateEvent;
import com.baidu.hi.file.util.FileCopyUtil;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.MessageReadManager;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.Callback;
import com.baidu.hi.utils.ImageCachePathUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.ScopeStorageQUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.video.otto.OnVideoEvent;
import com.baidu.hi.widget.EmptyView;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.XRecyclerView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import app.dns.ServerUrls;
import app.file.presenter.FShareLogic;
import app.bos.client.HttpClient;
import net.HttpResponseHandler;
import app.bos.http.HttpHeader;
import app.imageload.ImageRequest2;
import app.response.DataSource2;
import app.config10.ImageResult;
import app.image5.ThumbManager;
import chat.message.DownloadTransaction;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片墙
 */
public class PictureWallActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String CURRENT_PICTURE_INDEX = "CURRENT_PICTURE_INDEX";
    /**
     * Intent extra key whose long value is read in initParam as the id of the entry the first
     * request is anchored on.
     */
    public static final String CURRENT_PICTURE_ITEM = "CURRENT_PICTURE_ITEM";
    private static final String TAG = "PictureWallActivity";
    public EmptyView emptyView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public XRecyclerView recyclerView;
    public PictureWallAdapter pictureWallAdapter;
    public Future<?> scrollTime;
    /**
     * 群聊/私聊标识
     */
    public long chatId;
    /**
     * Sent with chatId in every list and delete request, and compared with the chat of incoming
     * recall and delete messages so that messages for other chats are ignored.
     */
    public int chatType;
    /**
     * Returned from initHandler so the base activity routes messages to it; initParam also posts
     * the deferred view setup through it.
     */
    private final UiMessageHandler uiHandler = new UiMessageHandler(this);
    /**
     * 标题栏
     */
    private HiActionBar naviBar;
    /**
     * 等待下载结果的条目列表
     */
    private final List<PictureWallEntity> videoDownList = new ArrayList<>();
    /**
     * Used for the grid layout manager, the adapter and the cell width calculation, so all three
     * agree on the column count.
     */
    private static final int SPAN_COUNT = 4;
    /**
     * Sent as pic_size, so each list request asks for at most this many entries.
     */
    private static final int PAGE_SIZE = 32;
    /**
     * 底部操作栏
     */
    private LinearLayout toolLayout;
    /**
     * 包含多图信息
     */
    public final HashMap<String, List<PictureWallEntity>> oneMsgMultiImageMap = new HashMap<>();
    /**
     * Stays true until a parse reaches the UI step; while true, request anchors on
     * currentEntityId, and the parse that clears it chains one more request. A failed, non-200 or
     * empty first reply leaves it true, so the next refresh anchors on the same entry again.
     */
    public final AtomicBoolean isFirstLoad = new AtomicBoolean(true);
    /**
     * 点击操作次数
     */
    private int optCount = 0;
    /**
     * Created on the first download and reused for later ones, so its cancelable flag and message
     * are set only once.
     */
    public ProgressDialog downloadDialog;
    /**
     * Holds the latest dialog opened by onClick or showExpiredDialog so the next action can
     * dismiss it before opening another.
     */
    private Dialog actionDialog;
    /**
     * 当前选中的图片
     */
    private long currentEntityId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_wall;
    }

    @Override
    public Handler initHandler() {
        return uiHandler;
    }

    @Override
    public void initListener(Context context) {
        naviBar.setForwardListener(v -> changeForwardMenu());
        for (int i = 0; i < toolLayout.getChildCount(); i++) {
            toolLayout.getChildAt(i).setTag(i);
            toolLayout.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void initParam(Context context) {
        chatId = getIntent().getLongExtra("chat_id", 0);
        chatType = getIntent().getIntExtra("chat_type", 0);
        currentEntityId = getIntent().getLongExtra(CURRENT_PICTURE_ITEM, 0);
        if (Utils.isLargeScreenLayout((Activity) context)) {
            uiHandler.post(() -> initPictureWallViews(context));
        } else {
            initPictureWallViews(context);
        }
    }

    @UiThread
    private void initPictureWallViews(Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int space = getResources().getDimensionPixelSize(R.dimen.px_1) * 2;
        int imageWidth = (screenWidth - space * SPAN_COUNT) / SPAN_COUNT;
        ResizeOptions resizeOptions = new ResizeOptions(imageWidth, imageWidth);
        pictureWallAdapter = new PictureWallAdapter(SPAN_COUNT, chatId, chatType, resizeOptions, screenWidth);
        recyclerView.addItemDecoration(pictureWallAdapter.getDecoration());
        recyclerView.setAdapter(pictureWallAdapter);
        // 加载第一次数据
        onRefresh();
    }

    @Override
    public void initView(Context context) {
        HiApplication.getInstance().ottoEventRegister(this);
        naviBar = findViewById(R.id.navibar_layout);
        recyclerView = findViewById(R.id.rv_content);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.closeDefaultAnimator();
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The pull distance in pixels that must be passed before the refresh listener fires.
        swipeRefreshLayout.setDistanceToTriggerSync(35);
        // 监听滚动到底部的事件
        recyclerView.addOnScrollListener(getScrollToBottomListener());
        toolLayout = findViewById(R.id.bottom_layout);
        emptyView = findViewById(R.id.empty_view);
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        List<PictureWallEntity> selectedList = pictureWallAdapter.getSelectedList();
        if (selectedList.isEmpty()) {
            Utils.showErrorToastRes(R.string.picture_wall_select_after_operation);
            return;
        }
        if (!NetworkUtil2.checkNetworkAvailable()) {
            return;
        }
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
        // Counted only after both guards pass, so rejected taps do not reach the reported
        // operation count.
        optCount++;

        // Example: with 5 selected and 1 expired, validSelectedList has 4, and showExpiredDialog
        // later asks before continuing with those 4.
        final List<PictureWallEntity> validSelectedList = new ArrayList<>();
        for (PictureWallEntity entity : selectedList) {
            if (!entity.isExpired()) {
                validSelectedList.add(entity);
            }
        }

        // The tag is the child index set in initListener.
        int operationType = (int) v.getTag();
        switch (operationType) {
            case 0:// 转发
                actionReport(2, selectedList.size());
                // The forward-type dialog opens only after showExpiredDialog hands back the list
                // to use, which is the full selection when nothing was dropped.
                showExpiredDialog(selectedList, validSelectedList, selectedListAfterShowExpiredDialog -> {
                    String[] selectForwardType = getResources().getStringArray(R.array.forward_msg_selection);
                    DialogLogic.getInstance().showNoFlagListDialog(this, getString(R.string.long_click_items_forward),
                            selectForwardType, (parent, view, position, id) -> {
                                List<ChatInformation> chatInformationList = PictureWallEntity.makeList(selectedListAfterShowExpiredDialog);
                                // Checks are cleared as soon as a forward type is picked, before
                                // the forward starts; the report runs even when the list turned
                                // out empty.
                                pictureWallAdapter.cleanCheckedStatus(true);
                                switch (position) {
                                    case 0: //单独转发
                                        if (!chatInformationList.isEmpty()) {
                                            ChatLogic.getInstance().forwardMessages(PictureWallActivity.this,
                                                    chatInformationList, true, false, false);
                                        }
                                        actionReport(7, selectedList.size());
                                        break;
                                    case 1: //合并转发
                                        if (!chatInformationList.isEmpty()) {
                                            MergedMessageLogic.getInstance().selectAndForwardFiles(PictureWallActivity.this,
                                                    chatInformationList, false, false);
                                        }
                                        actionReport(8, selectedList.size());
                                        break;
                                    default:
                                        break;
                                }
                            });
                }, operationType);
                break;
            case 1:// 下载
                actionReport(3, selectedList.size());
                // When every selected entry has expired there is nothing to download, so only a
                // notice is shown and no network dialog appears.
                if (validSelectedList.isEmpty()) {
                    actionDialog = DialogLogic.getInstance().showResTitleDialog(R.string.title_dialog_title,
                            R.string.picture_wall_all_expired, R.string.ok, null);
                    break;
                }
                // Off Wi-Fi the user first confirms mobile data use, then confirms any dropped
                // expired entries, and only then does the download start.
                networkConfirm(() -> showExpiredDialog(selectedList, validSelectedList, selectedListAfterShowExpiredDialog -> {
                    pictureWallAdapter.cleanCheckedStatus(true);
                    if (downloadDialog == null) {
                        downloadDialog = new ProgressDialog(PictureWallActivity.this);
                        downloadDialog.setCancelable(true);
                        downloadDialog.setMessage(getString(R.string.downloading));
                    }
                    downloadDialog.show();
                    // Downloads run one entity at a time on a background task, so the progress
                    // dialog stays up until the whole list has been tried.
                    TaskExecutor.getInstance().execute(() -> {
                        final AtomicInteger successCount = new AtomicInteger(0);
                        for (final PictureWallEntity entity : selectedListAfterShowExpiredDialog) {
                            // A fresh latch per entity makes the loop wait for that entity's
                            // callback, which for file-share and transaction downloads arrives
                            // later through an Otto event.
                            final CountDownLatch countDownLatch = new CountDownLatch(1);
                            download(entity, flag -> {
                                if (flag) {
                                    successCount.incrementAndGet();
                                }
                                LogUtil.d(TAG, "download result:" + flag + ", file=" + entity.getFileName());
                                countDownLatch.countDown();
                            });
                            try {
                                // Waits at most 10 seconds per entity; on timeout the loop moves
                                // on without counting a success, and a callback that fires later
                                // still counts down a latch no one waits on.
                                if (countDownLatch.await(10, TimeUnit.SECONDS)) {
                                    LogUtil.w(TAG, "countDownLatch.await true");
                                }
                            } catch (InterruptedException e) {
                                LogUtil.e(TAG, "", e);
                            }
                        }
                        LogUtil.w(TAG, "download success: " + successCount.get() + "/" + selectedListAfterShowExpiredDialog.size());
                        // The completion toast is shown whatever successCount is, and the count
                        // appears only in the log.
                        Utils.showErrorToastRes(R.string.download_completed);
                        // The dialog is dismissed on the UI thread and skipped when the activity
                        // is finishing.
                        HiApplication.getInstance().runOnUIThread(() -> {
                            if (isFinishing()) {
                                return;
                            }
                            downloadDialog.dismiss();
                        });
                    });
                }, operationType));
                break;
            case 2://收藏
                actionReport(5, selectedList.size());
                // Type 2 makes showExpiredDialog also drop entries that come from BOS, so only the
                // remaining ones are saved to notes.
                showExpiredDialog(selectedList, validSelectedList, selectedListAfterShowExpiredDialog -> {
                    actionReport(10, selectedList.size());
                    pictureWallAdapter.cleanCheckedStatus(true);
                    List<ChatInformation> chatInfoList = PictureWallEntity.makeList(selectedListAfterShowExpiredDialog);
                    NotesNewLogic.getInstance().chatSaveToNotes(PictureWallActivity.this, chatInfoList);
                }, operationType);
                break;
            case 3://删除
                // The loop stops at the first multi-image entry, since that prompt wins over the
                // rich-message one whatever follows.
                boolean hasMultiImage = false;
                boolean isContainRichType = false;
                for (PictureWallEntity entity : selectedList) {
                    if (entity.includeMultiImage()) {
                        hasMultiImage = true;
                        break;
                    }
                    //多条删除中包含富文本消息，删除对应提示需更改
                    if (entity.isRichMsg()) {
                        isContainRichType = true;
                    }
                }

                // Prompt priority: multi-image, then rich message, then the plain delete
                // confirmation.
                int message = R.string.msg_delete_for_sure;
                if (hasMultiImage) {
                    message = R.string.picture_wall_delete_multi_image;
                } else if (isContainRichType) {
                    message = R.string.picture_wall_delete_rich_image;
                }

                //提示下是否删除
                boolean finalHasMultiImage = hasMultiImage;
                actionDialog = DialogLogic.getInstance().showSafeDialog(this, getString(R.string.title_dialog_title),
                        getString(message),
                        getString(R.string.cancel),
                        getString(R.string.ok), new DialogLogic.DefaultDialogListener() {

                            // Clears checks before removing, so no removed entry is left marked as
                            // selected.
                            private void removeDeletedItems(final List<PictureWallEntity> deletedList) {
                                pictureWallAdapter.cleanCheckedStatus(true);
                                pictureWallAdapter.removeAll(deletedList);
                            }

                            // selectListMulti is what the user picked and deletedListMulti may be
                            // larger with sibling images; the report and the delete messages use
                            // the picked list, while the grid drops the larger one.
                            private void onBatchDeleteResult(final List<PictureWallEntity> selectListMulti,
                                                             final List<PictureWallEntity> deletedListMulti,
                                                             final Boolean flag) {
                                if (flag) {
                                    actionReport(9, selectListMulti.size());
                                    // The grid is changed only on the UI thread, since this result
                                    // can arrive from the HTTP callback.
                                    HiApplication.getInstance().runOnUIThread(() -> removeDeletedItems(deletedListMulti));
                                    // Marks the chat read before the delete messages go out.
                                    MessageReadManager.getInstance().setAllReadAsync(chatId, chatType);
                                    List<ChatInformation> chatInfoList = PictureWallEntity.makeList(selectListMulti);
                                    MessageLogic.getInstance().sendDeleteMsgs(chatInfoList);
                                    Utils.showErrorToastRes(R.string.file_delete_success);
                                } else {
                                    Utils.showErrorToastRes(R.string.conv_delete_fail);
                                }
                            }

                            @Override
                            public boolean rightLogic() {
                                // Starts from a copy so that adding sibling images does not change
                                // selectedList, which the result handler still needs.
                                final List<PictureWallEntity> deletedList = new ArrayList<>(selectedList);
                                //如果是多图，则需要删除所有图片
                                if (finalHasMultiImage) {
                                    // Holds the same monitor as parseRequest so the map cannot
                                    // change while it is read. Example: picking 1 image of a
                                    // 3-image message yields a deletedList of 3, and the contains
                                    // check keeps each sibling only once.
                                    synchronized (PictureWallActivity.this) {
                                        for (PictureWallEntity entity : selectedList) {
                                            if (!oneMsgMultiImageMap.containsKey(entity.getMsgKey())) {
                                                continue;
                                            }
                                            List<PictureWallEntity> eList = oneMsgMultiImageMap.get(entity.getMsgKey());
                                            if (eList == null) {
                                                continue;
                                            }
                                            for (PictureWallEntity item : eList) {
                                                if (!deletedList.contains(item)) {
                                                    deletedList.add(item);
                                                }
                                            }
                                        }
                                    }
                                }

                                // The grid changes only after the server confirms the delete,
                                // through onBatchDeleteResult.
                                batchDelete(deletedList, flag -> onBatchDeleteResult(selectedList, deletedList, flag));
                                return true;
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the Otto bus before the base teardown, pairing the registration in
        // initView.
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

    @UiThread
    public void onLoadMore() {
        LogUtil.d(TAG, "onLoadMore");
        if (pictureWallAdapter.isSelectMode()) {
            showRefreshing(false);
        } else {
            showRefreshing(true);
            request(false, true);
        }
    }

    /**
     * 图片墙多选模式时禁止刷新
     */
    @Override
    @UiThread
    public void onRefresh() {
        // Otherwise asks for the page before the adapter's first entry, or anchors on
        // currentEntityId while isFirstLoad is still true.
        LogUtil.d(TAG, "onRefresh");
        if (pictureWallAdapter.isSelectMode()) {
            showRefreshing(false);
        } else {
            showRefreshing(true);
            request(true, true);
        }
    }

    @Subscribe
    public void onVideoEvent(OnVideoEvent event) {
        if (event == null || TextUtils.isEmpty(event.videoPath)) {
            return;
        }
        if (event.eventCode != 0) {
            return;
        }
        if (!new File(event.videoPath).exists()) {
            return;
        }
        // 监听视频下载事件
        synchronized (videoDownList) {
            for (PictureWallEntity entity : videoDownList) {
                VideoEntity videoEntity = entity.getVideoEntity();
                if (videoEntity == null) {
                    continue;
                }
                // Matching is by substring, so the event path must contain the entry's videoMD5.
                if (!event.videoPath.contains(videoEntity.videoMD5)) {
                    continue;
                }
                // Removing inside the for-each is followed straight away by break, so the iterator
                // is not advanced after the change and only the first match is handled.
                videoDownList.remove(entity);
                // The callback gets the copy result, so a failed copy reports the download as
                // failed.
                boolean isSuccess = VideoEntity.copyVideoToLocal(event.videoPath, videoEntity.getFullFileName());
                if (entity.downloadCallback != null) {
                    entity.downloadCallback.run(isSuccess);
                }
                break;
            }
        }
    }

    /**
     * 监听文件下载状态
     */
    @Subscribe
    public void onGetFileStatus(FileStatusUpdateEvent fileStatusUpdate) {
        if (fileStatusUpdate == null) {
            LogUtil.e(TAG, "onGetFileStatus|event=null");
            return;
        }
        if (fileStatusUpdate.status == 3 && !TextUtils.isEmpty(fileStatusUpdate.fid)) {
            synchronized (videoDownList) {
                for (PictureWallEntity entity : videoDownList) {
                    if (!fileStatusUpdate.fid.equals(entity.getFid())) {
                        continue;
                    }
                    if (entity.downloadCallback != null) {
                        entity.downloadCallback.run(true);
                    }
                    videoDownList.remove(entity);
                    break;
                }
            }
        }
    }

    @WorkerThread
    public synchronized void parseRequest(String result, boolean isUpLoadMore, boolean isPullDown) {
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject.getIntValue("code") != 200) {
            setEmptyText(R.string.picture_wall_empty);
            return;
        }
        List<PictureWallEntity> entityList = JSON.parseArray(jsonObject.getString("picture"), PictureWallEntity.class);

        // An empty page sets the empty text when the grid has nothing, or tells the user they are
        // already at the latest when a refresh pulled nothing; either way isFirstLoad is
        // untouched.
        if (entityList.isEmpty()) {
            if (pictureWallAdapter.isEmpty()) {
                setEmptyText(R.string.picture_wall_empty);
            } else if (isPullDown) {
                Utils.showErrorToastRes(R.string.pull_latest);
            }
            return;
        }
        LogUtil.d(TAG, "requestWall size=" + entityList.size()
                + ", first=" + entityList.get(0).getsBaseMsgId() + ", last=" + entityList.get(entityList.size() - 1).getsBaseMsgId());

        Iterator<PictureWallEntity> itr = entityList.iterator();
        while (itr.hasNext()) {
            PictureWallEntity entity = itr.next();
            //过滤重复的数据
            if (pictureWallAdapter.contains(entity)) {
                itr.remove();
                continue;
            }
            entity.prepare();
            entity.setChatId(String.valueOf(chatId));
            entity.setChatType(String.valueOf(chatType));

            // Example: three entries sharing one msgKey, arriving in one or several pages, end up
            // in a single list of three under that key, which the delete path then removes
            // together.
            if (entity.includeMultiImage()) {
                List<PictureWallEntity> eList = null;
                if (oneMsgMultiImageMap.containsKey(entity.getMsgKey())) {
                    eList = oneMsgMultiImageMap.get(entity.getMsgKey());
                }
                if (eList == null) {
                    eList = new ArrayList<>();
                }
                eList.add(entity);
                oneMsgMultiImageMap.put(entity.getMsgKey(), eList);
            }
        }
        // Sorting uses PictureWallEntity's own ordering, and this happens before the batch is
        // added to the adapter.
        Collections.sort(entityList);
        runOnUiThread(() -> {
            // Read before adding, so a grid that was empty scrolls to its last item once the first
            // batch lands.
            boolean isEmptyOld = pictureWallAdapter.isEmpty();
            if (isUpLoadMore) {
                // Refresh results go before the current entries and scroll-to-bottom results go
                // after them, matching request, which anchors on the first entry for one and the
                // last entry for the other.
                pictureWallAdapter.insertBefore(entityList);
            } else {
                pictureWallAdapter.append(entityList);
            }
            if (isEmptyOld) {
                recyclerView.scrollToPosition(pictureWallAdapter.getItemCount() - 1);
            }
            // getAndSet makes only the first batch that reaches this step chain the follow-up
            // request, which then anchors on the adapter's last entry with isFirstLoad already
            // false.
            if (isFirstLoad.getAndSet(false)) {
                // 初次进页面的时候需要先更新至最新的消息
                request(false, false);
            }
        });
    }

    /**
     * Builds the list query from an anchor entry id and posts it; the reply goes to parseRequest.
     * Anchor: currentEntityId while isFirstLoad is set, else the adapter's first entry for
     * isUpLoadMore or its last entry otherwise, else 0 when the adapter is null or empty.
     */
    public synchronized void request(final boolean isUpLoadMore, final boolean isPullDown) {
        long lastBaseMsgId = 0;
        if (isFirstLoad.get()) {
            // 第一次请求需要定位到指定的图片
            lastBaseMsgId = currentEntityId;
        } else if (pictureWallAdapter != null && !pictureWallAdapter.isEmpty()) {
            PictureWallEntity entity = null;
            if (isUpLoadMore) {
                entity = pictureWallAdapter.getFirst();
            } else {
                entity = pictureWallAdapter.getLast();
            }
            if (entity != null) {
                lastBaseMsgId = entity.getsBaseMsgId();
            }
        }
        final String api = ServerUrls.getInstance().fshareUrl + "/picture/get/pictureviewer";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("last_basemsgid", lastBaseMsgId);
        jsonObject.put("to_chat_id", chatId);
        jsonObject.put("to_chat_type", chatType);
        jsonObject.put("file_type", "2,4");
        jsonObject.put("pic_size", PAGE_SIZE);
        // Direction "3" is sent only on the first-load refresh; afterwards isUpLoadMore picks "2"
        // and the other case picks "1".
        if (isFirstLoad.get() && isUpLoadMore) {
            jsonObject.put("direction", "3");
        } else {
            jsonObject.put("direction", isUpLoadMore ? "2" : "1");
        }
        LogUtil.w(TAG, "requestWall=> forward:" + isUpLoadMore + ", lastBaseMsgId=" + lastBaseMsgId
                + ", isFirstLoad:" + isFirstLoad.get() + ", userTriggering:" + isPullDown
                + ", args=" + jsonObject);
        HttpClient.getInstance().post(api, jsonObject.toString(), null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String result) {
                try {
                    // Only JSONException is caught here, and it is turned into the empty-view
                    // text; the spinner is stopped in both outcomes.
                    parseRequest(result, isUpLoadMore, isPullDown);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "request parse json error", e);
                    setEmptyText(R.string.picture_wall_empty);
                }
                showRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String result) {
                setEmptyText(R.string.picture_wall_empty);
                showRefreshing(false);
            }
        });
    }

    /**
     * Decides which list a toolbar action continues with and calls callback with it. selectList is
     * the valid list from onClick and is changed in place for type 2. When it ends up empty only a
     * notice is shown; when it is smaller than originalList the user must confirm first; otherwise
     * originalList is passed on at once.
     */
    public void showExpiredDialog(@NonNull List<PictureWallEntity> originalList,
                                   @NonNull List<PictureWallEntity> selectList,
                                   @NonNull Callback<List<PictureWallEntity>> callback, int type) {
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
        //收藏时移除来自BOS的条目
        if (type == 2) {
            Iterator<PictureWallEntity> it = selectList.iterator();
            while (it.hasNext()) {
                PictureWallEntity entity = it.next();
                if (entity.isFromBos()) {
                    it.remove();
                }
            }
        }
        if (selectList.isEmpty()) {
            actionDialog = DialogLogic.getInstance().showResTitleDialog(R.string.title_dialog_title,
                    R.string.picture_wall_all_expired, R.string.ok, null);
        } else {
            // The message depends on the action type: 1 uses the download text, 2 the collect
            // text, and other types keep the forward text.
            if (selectList.size() != originalList.size()) {
                int messageId = R.string.picture_wall_image_invalid_forwarded;
                switch (type) {
                    case 1:// 下载
                        messageId = R.string.picture_wall_image_invalid_download;
                        break;
                    case 2:// 收藏
                        messageId = R.string.picture_wall_image_invalid_collect;
                        break;
                    default:
                        break;
                }
                actionDialog = DialogLogic.getInstance().showTopFourDialog(R.string.title_dialog_title, messageId,
                        R.string.cancel, R.string.long_click_items_go, new DialogLogic.DefaultDialogListener() {
                            @Override
                            public boolean rightLogic() {
                                callback.run(selectList);
                                return super.rightLogic();
                            }
                        });
            } else {
                // Sizes are equal only when nothing was dropped, so the original list holds the
                // same entries.
                callback.run(originalList);
            }
        }
    }

    /**
     * onScrolled tracks the visible range in fields, and onScrollStateChanged reads them when
     * scrolling stops, to load more only when the last item is fully reached.
     */
    private RecyclerView.OnScrollListener getScrollToBottomListener() {
        return new RecyclerView.OnScrollListener() {
            //可见条目位置
            public int firstVisibleItem;
            public int lastVisibleItem;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The manager is the GridLayoutManager set in initView, which is a
                // LinearLayoutManager subclass, so the visible-position lookups are available.
                LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (manager == null) {
                    return;
                }
                // Example: with 40 items and lastVisibleItem 39 when scrolling goes idle, 39
                // equals 40 - 1 and onLoadMore runs; the visibleItemCount check stops an empty
                // grid from matching.
                int visibleItemCount = manager.getChildCount();
                int totalItemCount = manager.getItemCount();
                LogUtil.d(TAG, "onScrollStateChanged:" + newState + ", firstVisibleItem=" + firstVisibleItem
                        + ", lastVisibleItem=" + lastVisibleItem
                        + ", visibleItemCount=" + visibleItemCount + ", totalItemCount=" + totalItemCount);
                // 判断是否已滑动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (visibleItemCount > 0 && lastVisibleItem == (totalItemCount - 1))) {
                    // 加载更多
                    PictureWallActivity.this.onLoadMore();
                }
            }
        };
    }


    /**
     * Posts to the view, so worker threads and HTTP callbacks can call it.
     */
    public void setEmptyText(@StringRes int stringRes) {
        emptyView.post(() -> emptyView.setText(stringRes));
    }

    @UiThread
    private void networkConfirm(@NonNull Runnable runnable) {
        if (NetworkUtil2.isWifiConnected()) {
            runnable.run();
        } else {
            DialogLogic.getInstance().showSafeDialog(this, getString(R.string.fshare_title_toast),
                    getString(R.string.fshare_networktoast_content), getString(R.string.fshare_button_cancel), getString(R.string.fshare_button_continue),
                    new DialogLogic.DefaultDialogListener() {
                        @Override
                        public boolean rightLogic() {
                            runnable.run();
                            return true;
                        }
                    });
        }
    }

    /**
     * Switches to the UI thread, so request callbacks may call it from any thread.
     */
    public void showRefreshing(final boolean needRefreshing) {
        runOnUiThread(() -> swipeRefreshLayout.setRefreshing(needRefreshing));
    }

    /**
     * Sends the current optCount with each report, so the count reflects toolbar taps made since
     * select mode was last entered.
     */
    public void actionReport(int actionType, int itemCount) {
        BusinessReport.reportPicWall(chatType, actionType, itemCount, optCount);
    }

    /**
     * Posts one JSON array with an object per entry and reports true only when the reply code is
     * 200. No network or an empty list reports false without any request.
     */
    public void batchDelete(@NonNull List<PictureWallEntity> deletedList, @NonNull final Callback<Boolean> callback) {
        if (!NetworkUtil2.checkNetworkAvailable()) {
            callback.run(false);
            return;
        }
        if (deletedList.isEmpty()) {
            callback.run(false);
            return;
        }
        String api = ServerUrls.getInstance().fshareUrl + "/picture/del/pictureviewer";
        JSONArray jsonArray = new JSONArray();
        for (PictureWallEntity entity : deletedList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pic_id", entity.getPicId());
            jsonObject.put("to_chat_id", chatId);
            jsonObject.put("to_chat_type", chatType);
            jsonArray.add(jsonObject);
        }
        LogUtil.d(TAG, "batchDelete args: " + jsonArray);
        HttpClient.getInstance().post(api, jsonArray.toString(), null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String result) {
                // The reply body is parsed without a catch here, unlike the list request.
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject.getIntValue("code") == 200) {
                    callback.run(true);
                } else {
                    callback.run(false);
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String result) {
                callback.run(false);
            }
        });
    }

    /**
     * Does nothing while the grid is null or empty. Entering select mode resets optCount and shows
     * the toolbar; leaving it reports action 0 when no toolbar action was taken.
     */
    public void changeForwardMenu() {
        if (pictureWallAdapter != null && !pictureWallAdapter.isEmpty()) {
            if (pictureWallAdapter.changeSelectMode()) {
                // reset optCount
                optCount = 0;
                naviBar.setForwardTitle(getString(R.string.cancel));
                toolLayout.setVisibility(View.VISIBLE);
            } else {
                if (optCount == 0) { // 未操作
                    actionReport(0, 0);
                }
                naviBar.setForwardTitle(getString(R.string.choose));
                toolLayout.setVisibility(View.GONE);
            }
        }
    }

    @WorkerThread
    public void download(@NonNull PictureWallEntity entity, @NonNull final Callback<Boolean> callback) {
        MessageChat messageChat = entity.toMessageChat();
        if (messageChat == null) {
            callback.run(false);
            return;
        }
        if (entity.isFromBos()) {
            if (entity.showByFile()) {
                FShareFile shareFile = entity.getBosFile();
                if (shareFile == null) {
                    callback.run(false);
                    return;
                }
                // The callback is stored and the entry registered before the download starts, so a
                // fast completion event can still find it.
                entity.downloadCallback = callback;
                synchronized (videoDownList) {
                    videoDownList.add(entity);
                }
                FShareLogic.getInstance().startDownload(PictureWallActivity.this, shareFile, entity.toChatInformation());
            } else {
                entity.downloadCallback = callback;
                synchronized (videoDownList) {
                    videoDownList.add(entity);
                }
                DownloadTransaction downloadTransaction = new DownloadTransaction(entity.toChatInformation(), false);
                TaskExecutor.getInstance().execute(downloadTransaction);
            }
        } else {
            // A non-empty large image URL chooses the OSS path for both the request and the cache
            // lookup that follows.
            boolean ossDownload = !TextUtils.isEmpty(messageChat.getFirstImgXlargeUrl());
            DataSource2 dataSource = imageResult -> {
                // Results that are not complete are skipped without calling back, so the caller's
                // latch waits for a later result or its timeout.
                if (!imageResult.isComplete()) {
                    return;
                }
                String path;
                // Looks first where the chosen request stores its image, then falls back to the
                // chat image file for the same image key.
                if (ossDownload) {
                    path = ImageCachePathUtil.resolveOssPath(messageChat.getFirstImgXlargeUrl()); //先匹配原图
                } else {
                    path = ImageCachePathUtil.resolveAvatarPath(messageChat.getImageKey());
                }
                if (!new File(path).exists()) {
                    path = ImageCachePathUtil.resolveFilePath(messageChat.getImageKey()); //再判断聊天图本地是否存在
                }
                LogUtil.d(TAG, "download success path=" + path);
                if (new File(path).exists()) {
                    // From Android 10 on the image is saved to the album; earlier versions copy
                    // the file into IMAGE_SAVE_DIR, and only FileStatus.SUCCESS counts as success.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (ScopeStorageQUtil.saveImageToAlbum(path)) {
                            callback.run(true);
                        } else {
                            callback.run(false);
                        }
                    } else {
                        FileStatus fileStatus = FileCopyUtil.copyFile(path, Constant.IMAGE_SAVE_DIR, null);
                        LogUtil.d(TAG, "download copy: " + fileStatus);
                        if (fileStatus == FileStatus.SUCCESS) {
                            callback.run(true);
                        } else {
                            callback.run(false);
                        }
                    }
                } else {
                    callback.run(false);
                }
            };
            // An OSS download asks for the full image (type 8) by its OSS url instead of the image key.
            ImageRequest2 request = new ImageRequest2(ossDownload ? messageChat.getFirstImgXlargeUrl() : messageChat.getImageKey(), true,
                    ossDownload ? 8 : 3, entity.getFromUser(),
                    entity.getsBaseMsgId(), entity.getsMsgId2(), 0, entity.getCutCount(), entity.getChatType());
            // The request and the ThumbManager call both follow ossDownload, so the URL, request
            // type and method stay consistent.
            if (ossDownload) {
                ThumbManager.getInstance().downloadFullImage(request, dataSource);
            } else {
                ThumbManager.getInstance().downloadImage(request, dataSource);
            }
        }
    }

    /**
     * Static handler that keeps a direct reference to the activity and removes grid entries when
     * messages of its chat are recalled or deleted.
     */
    public static class UiMessageHandler extends Handler {

        public final PictureWallActivity activity;

        public UiMessageHandler(PictureWallActivity activity) {
            this.activity = activity;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 589825: { // 撤回消息
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    long toChatId = bundle.getLong("chat_id");
                    int toChatType = bundle.getInt("chat_type");
                    int originMsgType = bundle.getInt("origin_msg_type");
                    long msgId2 = bundle.getLong("msg_id_2");
                    long baseMsgId = bundle.getLong("base_msg_id");
                    LogUtil.d(TAG, "recall msg:" + toChatId + "," + toChatType + ", " + originMsgType + ", " + msgId2 + ", " + baseMsgId);
                    // Messages for other chats, or arriving before the adapter exists, are
                    // ignored.
                    if (toChatId != activity.chatId || toChatType != activity.chatType) {
                        return;
                    }
                    if (activity.pictureWallAdapter == null) {
                        return;
                    }
                    // A recall removes at most one entry, so the toast count is fixed at 1 and is
                    // shown only when the adapter actually deleted something.
                    final int deleteItem = 1;
                    if (activity.pictureWallAdapter.delete(baseMsgId, msgId2)) {
                        Utils.postShortToast(HiApplication.context.getString(R.string.picture_wall_msg_recall, deleteItem));
                    }
                    break;
                }
                case 65617: { // 删除消息
                    Bundle bundle = msg.getData();
                    long toChatId = bundle.getLong("chat_id");
                    int toChatType = bundle.getInt("chat_type");
                    LogUtil.d(TAG, "delete msg:" + toChatId + "," + toChatType);
                    if (toChatId != activity.chatId || toChatType != activity.chatType) {
                        return;
                    }
                    // Expects msg.obj to be a list of base message ids; anything else is ignored.
                    if (activity.pictureWallAdapter == null || !(msg.obj instanceof List)) {
                        return;
                    }
                    final List<Long> baseIdList = (List<Long>) msg.obj;
                    int deletedItem = 0;
                    for (long baseMsgId : baseIdList) {
                        // Deleted messages are matched by base id alone with 0 as the second id,
                        // and the toast shows how many grid entries went, only when at least one
                        // did.
                        if (activity.pictureWallAdapter.delete(baseMsgId, 0)) {
                            deletedItem++;
                        }
                    }
                    if (deletedItem > 0) {
                        Utils.postShortToast(HiApplication.context.getString(R.string.picture_wall_msg_recall, deletedItem));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

}
