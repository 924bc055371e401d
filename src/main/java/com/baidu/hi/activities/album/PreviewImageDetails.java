/*
 * Shows chat images full screen in a swipeable pager, with a menu to forward, recognize text,
 * save, edit, add as a sticker, jump to the source message, scan a QR code or send the image to an
 * app entry. initParam reads the launch extras and hands INIT_LIST_DATA to AsyncDataLoader, which
 * runs loadDataCompat_2 on a worker thread and passes the result to loadFinish on the UI thread.
 * Where the images come from depends on the "start_activity_from" extra. Chat history is read from
 * the message database a few messages at a time. Other entries use a static list that a setter
 * fills before launch and the first load clears, or an image list serialized into the extras.
 * loadFinish merges new photos into the adapter's list, sorts them, and refreshes the pager.
 * Page-scroll state changes then call tryToLoadMore, which fetches more at either end, with two
 * atomic flags keeping one request per direction in flight.
 */
package com.baidu.hi.activities.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.viewpager.widget.ViewPager;

import com.baidu.hi.R;
import com.baidu.hi.activities.PictureWallActivity;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.PictureWallEntity;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.QrCodeScanLogic;
import com.baidu.hi.utils.DataLoader;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.QrScanThread;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;

import beep2.BeepOrigin;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import app.entity.EappDetail;

import helper.FileOpenHelper;

import im.message.BaseMsg;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.async.AsyncDataLoader;

import sc.BaseStatusEntity;

import app.config10.StoragePaths;

import app.store.ExpressionLogic;

/**
 * The activity serves as its own data loader, page-change listener, image-edit listener and click
 * and long-click handler, so the pager, the adapter and AsyncDataLoader all call back into this
 * one instance.
 */
@SuppressLint("InflateParams")
public class PreviewImageDetails extends BasePreviewImageDetails implements DataLoader,
    ViewPager.OnPageChangeListener, PhotoDraweePagerAdapter.ImageEditListener,
        View.OnLongClickListener, View.OnClickListener {
    private static final String TAG = "PreviewImageDetails";
    /**
     * Incremented each time the refresh message is handled in handleMessage; the shown code only
     * reads it to build that log line.
     */
    public int count = 0;
    /**
     * Index, within the first prepared photo list, of the image the user tapped. initDataList sets
     * it, preparePathList compares it against its running image count to decide on the automatic
     * edit, and loadFinish passes it to refreshPhotoAdapter after the initial load.
     */
    public int initPosition = 0;
    /**
     * Handed over through setChatInformations before launch; read by the fallback branch of
     * initDataList, which sets it back to null after converting it.
     */
    private static List<ChatInformation> chatInformations;
    /**
     * Filled by setPictureWallEntity, consumed and cleared by the picture-wall branch of
     * initDataList, and also cleared in onDestroy.
     */
    private static List<PictureWallEntity> pictureWallEntities;

    // 搜索漫游到这个界面
    private static List<BaseMsg.ImageMsgBody> searchRoamMsgEntities;

    /**
     * PreviewHandler only holds a weak reference to this activity, so a message still queued after
     * the activity has been collected is dropped instead of dispatched.
     */
    private final PreviewHandler handler = new PreviewHandler(this);
    /**
     * Copied from the EDIT_IMAGE_AFTER_DOWNLOAD extra. While true, startImageEdit opens the editor
     * for the initial image once its file exists, then clears the flag, so the automatic edit
     * happens at most once.
     */
    private boolean shouldGoImageEdit = false;
    public static final String EDIT_IMAGE_AFTER_DOWNLOAD = "EDIT_IMAGE_AFTER_DOWNLOAD";
    /** 转发 */
    public static final int FORWARD = 0;
    /** OCR */
    public static final int OCR = 1;
    /** 保存 */
    public static final int SAVE = 2;
    /** 编辑 */
    public static final int IMAGE_EDIT = 3;
    /** 保存至表情 */
    public static final int SAVE_TO_STICKER = 4;
    /** 扫一扫 */
    public static final int SCAN_QR_CODE = 5;
    /**
     * These keys identify the tapped thumbnail by message key, sub id, cut count and image index
     * inside the message; initDataList uses them as the anchor of the first database page and to
     * find initPosition.
     */
    public static final String KEY_IMAGES_CURRENT_THUMBNAIL_CUT_COUNT = "key_images_current_thumbnail_cut_count";
    public static final String KEY_IMAGES_CURRENT_THUMBNAIL_IMG_INDEX = "key_images_current_thumbnail_img_index";
    public static final String KEY_IMAGES_CURRENT_THUMBNAIL_MSG_KEY_ONE = "key_images_current_thumbnail_msg_key_one";
    public static final String KEY_IMAGES_CURRENT_THUMBNAIL_SUB_ID = "key_images_current_thumbnail_sub_id";
    public static final String KEY_IMAGES_ISGROUP = "key_images_is_group";
    public static final String KEY_IMAGES_PRELOAD_COUNT = "key_images_preload_count";
    /** 从聊天历史跳转到预览图片 **/
    public static final String START_ACTIVITY_FROM_CHAT_HISTORY = "start_activity_from_chat_history";
    // 搜索漫游跳转到预览图片
    public static final String START_ACTIVITY_FROM_GLOBAL_SEARCH_ROAM_MSG = "start_activity_from_global_search_roam_msg";
    /** 从消息跳转到图片预览 */
    public static final String START_ACTIVITY_FROM_MSG = "start_activity_from_msg";
    /** 图片墙的key-value **/
    public static final String START_ACTIVITY_FROM_PICTURE_WALL = "start_activity_from_picture_wall";
    /** 会话类型 **/
    public static final String START_ACTIVITY_CHAT_TYPE = "start_activity_chat_type";
    /** 会话ID **/
    public static final String START_ACTIVITY_CHAT_ID = "start_activity_chat_id";
    /** 当前图片预览列表中的图片信息 **/
    public static final String START_ACTIVITY_MSG_IMG_LIST = "start_activity_msg_img_list";
    /**
     * The launch extras, kept so initDataList (on a worker thread) and onLongClick can read them;
     * it stays null when the intent has no extras, and then initDataList returns null and a long
     * press does nothing.
     */
    private Bundle mInputBundle;
    /**
     * True only when "start_activity_from" equals START_ACTIVITY_FROM_CHAT_HISTORY, ignoring case;
     * a missing extra gives false. It turns on paging through the database, the picture-wall entry
     * and FileOpenHelper setup.
     */
    private boolean isFromChat;
    /**
     * Read from KEY_IMAGES_ISGROUP. queryChatImgMsgFromDb uses it to pick the database helper, and
     * a value of 7 hides the picture-wall entry.
     */
    public int chatType;
    public long chatId;

    /**
     * Passed to setOffscreenPageLimit, so the pager keeps up to five pages on each side of the
     * current one instead of rebuilding them on every swipe.
     */
    private static final int OFFSET_SCREEN_PAGE_LIMIT = 5;
    /**
     * Number of messages, not images, fetched per database page. A page can therefore give more or
     * fewer than five photos, because one message may carry several images or none of display type
     * 2.
     */
    private static final int LOAD_MORE_MSG_LIMIT = 5;
    /**
     * tryToLoadMore requests another page once the current position is this close to either end.
     * Example: with 10 photos, positions 0 and 1 load forward and positions 8 and 9 load backward.
     */
    private static final int LOAD_MORE_MSG_TOGGLE_THRESHOLD = 2;
    private static final int INIT_MSG_LIMIT = LOAD_MORE_MSG_LIMIT;
    /**
     * The three load types go to AsyncDataLoader and come back unchanged in loadDataCompat_2 and
     * loadFinish, which switch on them.
     */
    private static final int INIT_LIST_DATA = 100;
    private static final int LOAD_MORE_LIST_DATA_FORWARD = 101;
    private static final int LOAD_MORE_LIST_DATA_BACKWARD = 102;
    /**
     * Set by compareAndSet in tryToLoadMore before a forward request and cleared in loadFinish, so
     * only one forward page is in flight at a time. It is declared nullable, and tryToLoadMore
     * re-creates it if it is null.
     */
    @Nullable
    private AtomicBoolean loadingMoreForward = new AtomicBoolean(false);
    /**
     * Same guard as loadingMoreForward, but for pages after the last photo.
     */
    @Nullable
    private AtomicBoolean loadingMoreBackward = new AtomicBoolean(false);

    /**
     * Photos with no message sort after every photo that has one. The rest are ordered by message
     * key, then sub id, then cut count, then image index. Example: key 5/sub 0/cut 0/index 1 sorts
     * before key 5/sub 0/cut 1/index 0, because cut count is compared before index. Both messages
     * are cast to MessageChat, so any other BaseStatusEntity type would throw here.
     */
    private static final Comparator<Photo> PHOTO_COMPARATOR = (o1, o2) -> {
        BaseStatusEntity m1 = o1.messageChat;
        BaseStatusEntity m2 = o2.messageChat;
        if (m1 == null && m2 == null) {
            return 0;
        }
        if (m1 == null) {
            return 1;
        }
        if (m2 == null) {
            return -1;
        }
        MessageChat messageChat1 = (MessageChat) m1;
        MessageChat messageChat2 = (MessageChat) m2;
        int compare = Long.compare(messageChat1.getMsgKeyOne(), messageChat2.getMsgKeyOne());
        if (compare == 0) {
            compare = Integer.compare(messageChat1.getSubId(), messageChat2.getSubId());
            if (compare == 0) {
                compare = Integer.compare(messageChat1.getCutCount(), messageChat2.getCutCount());
                if (compare == 0) {
                    compare = Integer.compare(o1.index, o2.index);
                }
            }
        }
        return compare;
    };

    /**
     * Gives the base class the same weak-referencing handler, so messages it posts arrive in
     * handleMessage.
     */
    @Override
    public Handler initHandler() {
        return handler;
    }

    public static class PreviewHandler extends Handler {
        /**
         * Weak reference, so the handler does not keep a destroyed activity in memory.
         */
        public final WeakReference<PreviewImageDetails> detailsRef;

        public PreviewHandler(PreviewImageDetails details) {
            this.detailsRef = new WeakReference<>(details);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Once the activity is collected, the message is dropped.
            PreviewImageDetails details = detailsRef.get();
            if (details == null) {
                return;
            }
            details.handleMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The base class handles every message first; this switch only adds the two cases below.
        super.handleMessage(msg);
        switch (msg.what) {
            // Refreshes with a null list. An existing adapter keeps its photos and is only
            // notified, while a missing adapter is created empty and placed at initPosition.
            case 2097242:
                LogUtil.i(TAG, "PreviewDebug:: ui event refresh:" + count++);
                refreshPhotoAdapter(null, initPosition);
                break;

            // Only logged; nothing else happens for this code.
            case 0:
                LogUtil.i("ImageEventHandler", "PreviewImage: LOGIN_SUCCESS");
                break;

            default:
                break;
        }

    }
    /**
     * 初始化Listener
     * @param context Activity的上下文.
     */
    @Override
    public void initListener(Context context) {
        // The bottom option button opens the same menu as a long press on a photo.
        bottomOptionBtn.setOnClickListener(v -> showMenu());
        // Does nothing until the adapter has a current photo. It passes the chat id, plus the
        // photo's message key and image index when the photo has a message, so the wall can find
        // that picture. chat_type is added only when the intent carries extras.
        pictureWallEntry.setOnClickListener(
                view -> {
                    if (adapter == null || 0 == adapter.getCount()) {
                        return;
                    }
                    final Photo photo = adapter.getCurrentPhoto();
                    if (photo == null) {
                        return;
                    }
                    final Intent intent = new Intent(PreviewImageDetails.this, PictureWallActivity.class);
                    intent.putExtra("chat_id", chatId);
                    BaseStatusEntity messageChat = photo.messageChat;
                    if (messageChat != null) {
                        intent.putExtra("CURRENT_PICTURE_ITEM", ((MessageChat) messageChat).getMsgKeyOne());
                        intent.putExtra("CURRENT_PICTURE_INDEX", photo.index);
                    }
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        intent.putExtra("chat_type", chatType);
                    } else {
                        LogUtil.e(TAG, "getExtras return null");
                    }
                    startActivity(intent);
                }
        );

        // Starts OCR on the adapter's current image; it differs from the menu's OCR item only in
        // its final argument, true here and false there.
        ocrOptionBtn.setOnClickListener(v -> FileOpenHelper.getInstance().startOcr(this, adapter, chatId, chatType, true));
    }

    @Override
    public void initParam(Context context) {
        // Without extras, isFromChat stays false, chatType and chatId keep their defaults, and
        // mInputBundle stays null, so the initial load later returns null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // equalsIgnoreCase returns false for a null argument, so a missing
            // "start_activity_from" counts as not from chat history.
            isFromChat = START_ACTIVITY_FROM_CHAT_HISTORY.equalsIgnoreCase(extras.getString("start_activity_from"));
            this.chatType = extras.getInt(KEY_IMAGES_ISGROUP);
            this.chatId = extras.getLong("chat_intent_chatId");
            //给mInputBundle实例化
            mInputBundle = extras;
            shouldGoImageEdit = extras.getBoolean(EDIT_IMAGE_AFTER_DOWNLOAD, false);
        }
        ocrOptionBtn.setVisibility(View.VISIBLE);
        // FileOpenHelper is set up only for the chat-history entry.
        if (isFromChat) {
            FileOpenHelper.getInstance().init(this);
        }
        pictureWallEntry.setVisibility(isFromChat ? View.VISIBLE : View.GONE);
        // chatType 7 hides the picture-wall entry even when opened from chat history.
        if (chatType == 7) {
            pictureWallEntry.setVisibility(View.GONE);
        }
        // Starts the initial load off the UI thread; the photos reach loadFinish with loadType
        // INIT_LIST_DATA.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, INIT_LIST_DATA, this);
        super.initParam(context);
    }

    /**
     * Builds the first photo set on a worker thread, choosing the source from
     * "start_activity_from". It returns null, which loadFinish treats like no data, when there are
     * no extras, when a database helper is missing, or when the chosen source gave no messages;
     * the last two also call finish. The single-message branch instead returns its own set
     * directly.
     */
    @WorkerThread
    @Nullable
    private Set<Photo> initDataList() {
        if (mInputBundle == null) {
            return null;
        }

        long startQueryTime = System.currentTimeMillis();

        List<MessageChat> messageChatList;
        if (isFromChat) {
            // Anchor of the first page: the tapped image's message key, sub id, cut count and
            // image index inside that message.
            final long currentThumbnailMsgKeyOne = mInputBundle.getLong(KEY_IMAGES_CURRENT_THUMBNAIL_MSG_KEY_ONE);
            final int currentThumbnailSubId = mInputBundle.getInt(KEY_IMAGES_CURRENT_THUMBNAIL_SUB_ID);
            final int currentThumbnailCutCount = mInputBundle.getInt(KEY_IMAGES_CURRENT_THUMBNAIL_CUT_COUNT);
            final int currentThumbnailImgIndex = mInputBundle.getInt(KEY_IMAGES_CURRENT_THUMBNAIL_IMG_INDEX);

            LogUtil.w(TAG, "initDateList::click img msgKeyOne->" + currentThumbnailMsgKeyOne +
                    " imgIndex->" + currentThumbnailImgIndex);

            // 先加载一屏数据
            List<MessageChat> messageList = queryChatImgMsgFromDb(
                    chatType, true, true, INIT_MSG_LIMIT,
                    currentThumbnailMsgKeyOne, currentThumbnailSubId,
                    currentThumbnailCutCount, currentThumbnailImgIndex
                    );

            // A null list means the helper for this chat type was unavailable, and
            // queryChatImgMsgFromDb has already called finish.
            if (messageList == null) {
                finish();
                return null;
            }

            messageChatList = messageList;

            // imgCount counts only images whose display type is 2, the same filter preparePathList
            // applies, so initPosition is the tapped image's position in the photo list built from
            // this page. Example: message A with two such images, then message B with one; tapping
            // B's image 0 gives initPosition 2.
            int imgCount = 0;
            for (MessageChat msg : messageList) {
                // A shared message gets a made-up image info from its thumbnail URL and size, with
                // display type 2, so its preview shows as a photo. This changes the message object
                // itself.
                if (msg.isShareMessage()) {
                    ShareMessage shareMessage = msg.getShareMessage();
                    msg.addImgInfo(new MCImgInfo(
                            shareMessage.getThumbUrl(), shareMessage.contentWidth, shareMessage.contentHeight, null, 0L,
                            2,
                            MessageChat.PICTURE_LABEL));
                    LogUtil.w(TAG, "PreviewDebug::initDateList find shared message: " + msg.getMsgId());
                }
                for (int k = 0; k < msg.getImgInfos().size(); k++) {
                    if (msg.getImgInfos().get(k).getDisplayImgType() == 2) {
                        // k is the raw index into the message's image list, while imgCount only
                        // counts accepted images; the match needs the full key plus that raw
                        // index.
                        if (k == currentThumbnailImgIndex &&
                                (msg.getMsgKeyOne() == currentThumbnailMsgKeyOne &&
                                        msg.getSubId() == currentThumbnailSubId &&
                                        msg.getCutCount() == currentThumbnailCutCount)) {
                            initPosition = imgCount;
                            LogUtil.w(TAG, "initDateList::find init position->" + initPosition +
                                    " msgKeyOne->" + currentThumbnailMsgKeyOne +
                                    " imgIndex->" + currentThumbnailImgIndex);
                        }
                        imgCount++;
                    }
                }
            }

            LogUtil.w(TAG, "PreviewDebug::initDateList imgInfoSize: " + imgCount
                    + " findMessageCost:" + (System.currentTimeMillis() - startQueryTime));
        } else if (START_ACTIVITY_FROM_PICTURE_WALL.equalsIgnoreCase(mInputBundle.getString("start_activity_from"))) {
            List<MessageChat> messageList = new ArrayList<>();
            // Outside chat history the start index comes straight from the "key_image_position"
            // extra and defaults to 0.
            initPosition = mInputBundle.getInt("key_image_position", 0);
            if (pictureWallEntities != null) {
                for (PictureWallEntity entry : pictureWallEntities) {
                    if (entry != null) {
                        messageList.add(entry.toMessageChat());
                    } else {
                        LogUtil.d(TAG, "null PictureWallEntity");
                    }
                }
                messageChatList = messageList;
                pictureWallEntities = null;
            } else {
                messageChatList = new ArrayList<>();
            }
        } else if (START_ACTIVITY_FROM_GLOBAL_SEARCH_ROAM_MSG.equalsIgnoreCase(mInputBundle.getString("start_activity_from"))) {

            List<MessageChat> messageList = new ArrayList<>();
            initPosition = mInputBundle.getInt("key_image_position", 0);
            if (searchRoamMsgEntities != null) {
                for (BaseMsg.ImageMsgBody entry : searchRoamMsgEntities) {
                    if (entry != null) {
                        messageList.add(entry.toMessage());
                    } else {
                        LogUtil.d(TAG, "null PictureWallEntity");
                    }
                }
                messageChatList = messageList;
                searchRoamMsgEntities = null;
            } else {
                messageChatList = new ArrayList<>();
            }
        } else if (START_ACTIVITY_FROM_MSG.equalsIgnoreCase(mInputBundle.getString("start_activity_from"))) {
            initPosition = mInputBundle.getInt("key_image_position", 0);
            final long msgKey = mInputBundle.getLong(KEY_IMAGES_CURRENT_THUMBNAIL_MSG_KEY_ONE);
            final long chatId = mInputBundle.getLong(START_ACTIVITY_CHAT_ID);
            final int chatType = mInputBundle.getInt(START_ACTIVITY_CHAT_TYPE);

            final ArrayList<CIImgInfo> imgInfoList =
                    (ArrayList<CIImgInfo>) mInputBundle.getSerializable(START_ACTIVITY_MSG_IMG_LIST);

            // This branch returns an empty set rather than null and skips the toast below;
            // loadFinish still finishes when the adapter is also empty.
            if (imgInfoList == null) {
                LogUtil.w(TAG, "imgInfoList is null");
                return new HashSet<>();
            }

            MessageChat messageChat = MessageLogic.getInstance().findMessage(msgKey, chatType, chatId);
            if (messageChat == null) {
                return new HashSet<>();
            }

            // Swaps the stored message's image infos for the passed list, so each Photo.index
            // built next points into that list.
            messageChat.setImgInfos(MCImgInfo.parseFromCIImg(imgInfoList));

            return preparePathList(messageChat, imgInfoList);
        } else {
            initPosition = mInputBundle.getInt("key_image_position", 0);
            List<MessageChat> messageList = new ArrayList<>();
            if (chatInformations != null) {
                int chatInfoSize = chatInformations.size();
                for (int i = 0; i < chatInfoSize; i++) {
                    MessageChat currentMessage = MessageDBUtil.fromChatInformation(chatInformations.get(i));
                    if (currentMessage.isShareMessage()) {
                        ShareMessage shareMessage = currentMessage.getShareMessage();
                        MCImgInfo mcImgInfo = new MCImgInfo(
                                shareMessage.getThumbUrl(), shareMessage.contentWidth, shareMessage.contentHeight, null, 0L,
                                2,
                                MessageChat.PICTURE_LABEL);
                        currentMessage.addImgInfo(mcImgInfo);
                        LogUtil.w(TAG, "PreviewDebug::initDateList find shared message: " + currentMessage.getMsgId());
                    }
                    messageList.add(currentMessage);
                }
                chatInformations = null;
            }
            messageChatList = messageList;
        }

        // Any branch that produced no messages shows the invalid-parameter toast and closes the
        // preview.
        if (messageChatList.isEmpty()) {
            Utils.showErrorToastRes(R.string.invalid_parameter);
            finish();
            return null;
        }

        // initPosition is passed so the image at that index can open the editor when
        // EDIT_IMAGE_AFTER_DOWNLOAD was requested.
        return preparePathList(messageChatList, initPosition);
    }

    /**
     * Fetches one more page next to an anchor, for chat history only. The anchor message is left
     * out (includeCurrentMsg is false) because it is already shown. Passing -1 to preparePathList
     * means no image on this page can start the automatic edit.
     */
    @Nullable
    @WorkerThread
    private Collection<Photo> loadMoreDateList(boolean isForward, long currentThumbnailMsgKeyOne, int currentThumbnailSubId, int currentThumbnailCutCount,
                                               int currentThumbnailImgIndex) {
        if (!isFromChat) {
            return null;
        }

        long startQueryTime = System.currentTimeMillis();
        final List<MessageChat> messageChatList = queryChatImgMsgFromDb(
                chatType,
                isForward, false, LOAD_MORE_MSG_LIMIT,
                currentThumbnailMsgKeyOne, currentThumbnailSubId,
                currentThumbnailCutCount, currentThumbnailImgIndex
                );

        LogUtil.i(TAG, "PreviewDebug:: loadMoreDateList:" + (System.currentTimeMillis() - startQueryTime));

        return preparePathList(messageChatList, -1);
    }

    /**
     * Finds the local file for a photo at the moment it is called. It tries the xlarge file, then
     * the thumbnail, compat thumbnail and legacy thumbnail directories. The last candidate is
     * returned even if no file exists; null is returned only when the photo has no message.
     * photo.index must be a valid index into the message's image list.
     */
    @Nullable
    public String getCurrentPath(@NonNull Photo photo) {
        final MessageChat messageChat = (MessageChat) photo.messageChat;
        if (messageChat == null) {
            return null;
        }
        MCImgInfo mcImgInfo = messageChat.getImgInfos().get(photo.index);

        String pathXLarge;
        String path;
        if (!TextUtils.isEmpty(mcImgInfo.getXlargeUrl())) {
            pathXLarge = StoragePaths.xlargeDir + mcImgInfo.getXlargeUrl();
            //查看大图,不存在则检查缩略图.
            File file = new File(pathXLarge);
            if (file.exists()) {
                path = pathXLarge;
            } else {
                path = StoragePaths.thumbnailDir + mcImgInfo.getThumbnailUrl();
            }
        } else {
            path = StoragePaths.thumbnailDir + mcImgInfo.getThumbnailUrl();
        }

        // 依次回退到其他缩略图目录
        if (!new File(path).exists()) {
            path = StoragePaths.compatThumbnailDir + mcImgInfo.getThumbnailUrl();
        }
        if (!new File(path).exists()) {
            path = StoragePaths.legacyThumbnailDir + mcImgInfo.getThumbnailUrl();
        }
        return path;
    }

    /**
     * Builds and shows the action menu for the current photo. It does nothing while the dialog is
     * open or when there is no current photo.
     */
    public void showMenu() {
        if (customDialog != null && customDialog.dialog.isShowing()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        final Photo currentPhoto = adapter.getCurrentPhoto();
        if (currentPhoto == null) {
            LogUtil.e(TAG, "currentPhoto null, list count " + adapter.getCount());
            return;
        }

        String currentPath = currentPhoto.photoPath;
        // photoPath falls back to the raw thumbnail URL in preparePathList when no local file
        // exists; such photos get an error toast instead of a menu.
        if (!currentPath.startsWith(StoragePaths.thumbnailDir) && !currentPath.startsWith(StoragePaths.xlargeDir)) {
            //loadingMode下不能做扫二维码的请求
            Utils.showErrorToastRes(R.string.image_preview_error);
            return;
        }

        if (!TextUtils.isEmpty(currentPath)) {
            // The QR scan runs on its own thread on the file shown when the menu opens; the
            // scan-code item later hands the resulting qrResult to QrCodeScanLogic.
            qrScanThread = new QrScanThread(this, qRScanHandler, currentPath);
            qrScanThread.start();
        }

        final String albumTitle = getString(R.string.chat_image_menu_title);
        final String forwardItem = getString(R.string.chat_preview_image_menu_items_forward);
        final String ocrItem = getString(R.string.chat_preview_image_menu_items_ocr);
        final String saveItem = getString(R.string.chat_preview_image_menu_items_save);
        final String editItem = getString(R.string.chat_preview_image_menu_items_edit);
        final String saveToStickerItem = getString(R.string.chat_preview_image_menu_items_save_to_sticker);
        final String scanQrCodeItem = getString(R.string.chat_preview_image_menu_items_scan_qacode);
        final String sendLocationItem = getString(R.string.picture_wall_location_chat_message);
        List<String> menuItems = new ArrayList<>();
        menuItems.add(forwardItem);
        menuItems.add(ocrItem);
        menuItems.add(saveItem);
        menuItems.add(editItem);
        // fillEappNames is given the list holding the four fixed items. The click handler treats
        // any later position that matches no fixed label as an app entry at index position minus
        // eappPosition. Example: with two app entries the menu is forward, OCR, save, edit, app 0,
        // app 1, sticker, location, scan, so position 5 gives eappDetails.get(1).
        int eappPosition = menuItems.size();
        List<EappDetail> eappDetails = EappLogic.getInstance().fillEappNames(menuItems, 3);
        menuItems.add(saveToStickerItem);
        // The jump-to-message item is left out when the preview was opened from a single message.
        if (!START_ACTIVITY_FROM_MSG.equalsIgnoreCase(getIntent().getStringExtra("start_activity_from"))) {
            menuItems.add(sendLocationItem);
        }
        menuItems.add(scanQrCodeItem);

        // The click handler reads the adapter's current photo at click time; a photo with no
        // message ends most actions early.
        customDialog = DialogLogic.getInstance().createListBuilder(
                this, albumTitle, menuItems.toArray(new String[0]), true,
                (parent, view1, position, id1) -> {
                    Photo currentItem = adapter.getCurrentPhoto();
                    if (currentItem == null) {
                        LogUtil.e(TAG, "currentPhoto is null in dialog.");
                        return;
                    }
                    // Only the first four positions are fixed, so only they are matched to the
                    // constants. The other items are matched by their label in the default branch,
                    // because their positions move with the number of app entries and the optional
                    // location item.
                    switch (position) {
                        case FORWARD:
                            final MessageChat forwardMessageChat = (MessageChat) currentItem.messageChat;
                            if (forwardMessageChat == null) {
                                return;
                            }

                            ChatInformation chatInformation = new ChatInformation();

                            // With bit 8 of the flag set, only the current image is forwarded, as
                            // a single picture message. Otherwise the message body, its type and
                            // all of its images are forwarded.
                            if ((forwardMessageChat.flag & 8L) == 8L) {
                                final MCImgInfo mcImgInfo = forwardMessageChat.getImgInfos().get(currentItem.index);
                                List<CIImgInfo> list = new ArrayList<>();
                                list.add(new CIImgInfo(mcImgInfo));
                                chatInformation.setMsgBody(getString(R.string.picture_label));
                                chatInformation.setDisplayMsgType(3);
                                chatInformation.setImgInfoList(list);
                            } else {
                                chatInformation.setMsgBody(forwardMessageChat.getMsgBody());
                                chatInformation.setDisplayMsgType(forwardMessageChat.getMsgAType());
                                chatInformation.setImgInfoList(CIImgInfo.parseFromMCImgInfo(forwardMessageChat.getImgInfos()));
                            }

                            chatInformation.setOppositeUid(forwardMessageChat.getOppositeUid());
                            chatInformation.setMsgInOut(forwardMessageChat.isInOut());
                            List<ChatInformation> cis = new ArrayList<>();
                            cis.add(chatInformation);
                            ChatLogic.getInstance().forwardMessages(PreviewImageDetails.this, cis, false, true, true);

                            // Each report uses the file name without extension as the image key
                            // and is skipped when that name is empty. Forward reports the path
                            // captured when the menu opened, while save and edit resolve theirs
                            // with getCurrentPath at click time.
                            String forwardMD5 = FileUtil2.getFileNameWithoutExtension(currentPath);
                            if (!TextUtils.isEmpty(forwardMD5)) {
                                String chatName = ConversationLogic.getInstance().getConversationName(forwardMessageChat.getMsgType(), forwardMessageChat.getPeerId());
                                SoBigDataReport.builder("10002.6.8").putString("name", "2").
                                        putString("imgMD5", forwardMD5).putInt("chatType", forwardMessageChat.getMsgType()).
                                        putLong("chatId", forwardMessageChat.getPeerId()).putString("chatName", chatName).send();
                                SoBigDataReport.builder("10008.2.17")
                                        .putString("type", "1")
                                        .putInt("chatType", forwardMessageChat.getMsgType()).send();
                            }
                            break;
                        case OCR:
                            FileOpenHelper.getInstance().startOcr(this, adapter, chatId, chatType, false);
                            break;
                        case SAVE:
                            MessageChat saveMessageChat = (MessageChat) currentItem.messageChat;
                            if (saveMessageChat == null) {
                                return;
                            }
                            // Saves the best local file found at click time; getCurrentPath
                            // returns null only when there is no message, which the check above
                            // already excludes.
                            final String currentPath1 = getCurrentPath(currentItem);
                            if (currentPath1 != null) {
                                ImageUtil.saveToAlbumDefault(currentPath1);

                                String saveMD5 = FileUtil2.getFileNameWithoutExtension(currentPath1);
                                if (!TextUtils.isEmpty(saveMD5)) {
                                    String chatName = ConversationLogic.getInstance().getConversationName(saveMessageChat.getMsgType(), saveMessageChat.getPeerId());
                                    SoBigDataReport.builder("10002.6.8").putString("name", "1").
                                            putString("imgMD5", saveMD5).putString("chatType", String.valueOf(saveMessageChat.getMsgType())).
                                            putString("chatId", String.valueOf(saveMessageChat.getPeerId())).putString("chatName", chatName).send();
                                    SoBigDataReport.builder("10008.2.17")
                                            .putString("type", "2")
                                            .putInt("chatType", saveMessageChat.getMsgType()).send();
                                }
                            }
                            break;
                        case IMAGE_EDIT:
                            MessageChat editMessageChat = (MessageChat) currentItem.messageChat;
                            if (editMessageChat == null) {
                                return;
                            }
                            final String currentPath2 = getCurrentPath(currentItem);
                            if (currentPath2 != null) {
                                // isForce opens the editor whatever shouldGoImageEdit holds, and
                                // also clears that pending flag.
                                startImageEdit(currentPath2, true);

                                String editMD5 = FileUtil2.getFileNameWithoutExtension(currentPath2);
                                if (!TextUtils.isEmpty(editMD5)) {
                                    String chatName = ConversationLogic.getInstance().getConversationName(editMessageChat.getMsgType(), editMessageChat.getPeerId());
                                    SoBigDataReport.builder("10002.6.8").putString("name", "3").
                                            putString("imgMD5", editMD5).putString("chatType", String.valueOf(editMessageChat.getMsgType())).
                                            putString("chatId", String.valueOf(editMessageChat.getPeerId())).putString("chatName", chatName).send();
                                    SoBigDataReport.builder("10008.2.17")
                                            .putString("type", "3")
                                            .putInt("chatType", editMessageChat.getMsgType()).send();
                                }
                            }
                            break;
                        default:
                            // Items past the fixed four are matched by label, which the dialog's
                            // list adapter returns for the clicked position.
                            Object selected = null;
                            final Adapter adapter = parent.getAdapter();
                            if (adapter != null) {
                                selected = adapter.getItem(position);
                            }

                            if (scanQrCodeItem.equals(selected)) {
                                //扫一扫
                                BeepOrigin.getInstance().markFromQr();
                                // qrResult comes from the scan started in showMenu; the selection
                                // is marked as QR-originated before it is handled.
                                QrCodeScanLogic.getInstance().handleResult(this, qrResult);
                            } else if (sendLocationItem.equals(selected)) {
                                // 网络异常时直接返回，不进入定位页面
                                if (!NetworkUtil2.checkNetworkAvailable()) {
                                    return;
                                }
                                // Opens the chat scrolled to the image's message, found by peer,
                                // message type and the two message ids.
                                MessageChat messageChat = (MessageChat) currentItem.messageChat;
                                if (messageChat != null) {
                                    ChatLogic.getInstance().openChatAtMessage(PreviewImageDetails.this, messageChat.getPeerId(), messageChat.getMsgType(), messageChat.getSMsgId2(), messageChat.getMsgKeyOne());
                                    SoBigDataReport.builder("10008.2.17").
                                            putString("type", "7").
                                            putInt("chatType", messageChat.getMsgType()).send();
                                }
                            } else if (saveToStickerItem.equals(selected)) {
                                MessageChat stickerMessageChat = (MessageChat) currentItem.messageChat;
                                if (stickerMessageChat == null) {
                                    LogUtil.e(TAG, "CFACE::add custom from LOCAL fail beacuse MessageChat is null.");
                                    return;
                                }

                                List<MessageChat> mList = new ArrayList<>();
                                mList.add(stickerMessageChat);
                                // Converts the single message into a ChatInformation; a null entry
                                // aborts the sticker add with a log line.
                                ChatInformation mChatInfo = ChatLogic.getInstance().toChatInformationList(mList, false).get(0);

                                if (mChatInfo == null) {
                                    LogUtil.e(TAG, "CFACE::add custom from LOCAL fail because chatInfo is null.");
                                    return;
                                }
                                // The sticker source path is always built from the thumbnail
                                // directory, not from the xlarge or fallback path the pager shows.
                                // Success and failure come back through the callback in
                                // addCustomFace.
                                addCustomFace(
                                        StoragePaths.thumbnailDir + stickerMessageChat.getImgInfos().get(currentItem.index).getThumbnailUrl(),
                                        "", "", "", mChatInfo, currentItem.index);

                                String fileMD5 = FileUtil2.getFileNameWithoutExtension(currentPath);
                                if (!TextUtils.isEmpty(fileMD5)) {
                                    String chatName = ConversationLogic.getInstance().getConversationName(stickerMessageChat.getMsgType(), stickerMessageChat.getPeerId());
                                    SoBigDataReport.builder("10002.6.8").
                                            putString("name", "5").
                                            putString("imgMD5", fileMD5).
                                            putString("chatType", String.valueOf(stickerMessageChat.getMsgType())).
                                            putString("chatId", String.valueOf(stickerMessageChat.getPeerId())).
                                            putString("chatName", chatName).send();

                                    SoBigDataReport.builder("10008.2.17").
                                            putString("type", "6").
                                            putInt("chatType", stickerMessageChat.getMsgType()).send();
                                }
                            } else {
                                // An app entry gets a ChatInformation whose default image is the
                                // current image, with display type 2. The entry at index position
                                // minus eappPosition receives it.
                                int index = position - eappPosition;
                                MessageChat eappMessageChat = (MessageChat) currentItem.messageChat;
                                if (eappMessageChat == null) {
                                    return;
                                }
                                MCImgInfo mcImgInfo = eappMessageChat.getImgInfos().get(currentItem.index);
                                //构建 ChatInfo
                                ChatInformation chatInfo = new ChatInformation();
                                chatInfo.setMsgBody(eappMessageChat.getMsgBody());
                                chatInfo.setDisplayMsgType(eappMessageChat.getMsgAType());
                                chatInfo.setThumbnailUrlDefault(mcImgInfo.getThumbnailUrl());
                                chatInfo.setXlargeUrlDefault(mcImgInfo.getXlargeUrl());
                                chatInfo.setXlargeSizeDefault(mcImgInfo.getXlargeSize());
                                chatInfo.setImageWHDefault(mcImgInfo.getImageWidth(), mcImgInfo.getImageHeight());
                                chatInfo.setOppositeUid(eappMessageChat.getOppositeUid());
                                chatInfo.setMsgInOut(eappMessageChat.isInOut());
                                chatInfo.getDefaultImgInfo().setDisplayImgType(2);
                                List<ChatInformation> cinfos = new ArrayList<>();
                                cinfos.add(chatInfo);
                                EappDetail eappdetail = eappDetails.get(index);
                                EappLogic.getInstance().forwardChatFilesToApp(this, cinfos, eappdetail);

                                String eappMD5 = FileUtil2.getFileNameWithoutExtension(currentPath);
                                if (!TextUtils.isEmpty(eappMD5) && eappdetail.getAgentId() == 10668L) {
                                    SoBigDataReport.builder("10002.6.8").putString("name", "4").
                                            putString("imgMD5", eappMD5).putString("chatType", String.valueOf(eappMessageChat.getMsgType())).
                                            putString("chatId", String.valueOf(eappMessageChat.getPeerId())).send();

                                    SoBigDataReport.builder("10008.2.17").
                                            putString("type", "5").
                                            putInt("chatType", eappMessageChat.getMsgType()).send();
                                }
                            }
                            break;

                    }
                });
    }

    /**
     * Opens the image editor when forced, or when EDIT_IMAGE_AFTER_DOWNLOAD left a pending
     * request. In both cases the pending flag is then cleared, so preparePathList cannot reopen
     * the editor on a later load.
     */
    public void startImageEdit(String originPath, boolean isForce) {
        if (shouldGoImageEdit || isForce) {
            Utils.startImageEdit(PreviewImageDetails.this, originPath, null, 1);
            shouldGoImageEdit = false;
        }
    }

    /**
     * Reads up to countLimit image messages next to the anchor (key, sub id, cut count) from the
     * helper chosen by chat type: 2 uses the group helper, 6 the topic helper (which is not passed
     * the chat type), and any other value the plain message helper. includeCurrentMsg decides
     * whether the anchor message itself is returned. A missing helper finishes the activity and
     * returns null.
     */
    @Nullable
    @WorkerThread
    private List<MessageChat> queryChatImgMsgFromDb(
            int chatType, boolean isForward, boolean includeCurrentMsg,
            int countLimit, long currentThumbnailMsgKeyOne,
            int currentThumbnailSubId, int currentThumbnailCutCount, int currentThumbnailImgIndex
            ) {

        long startQueryTime = System.currentTimeMillis();

        LogUtil.w(TAG, "PreviewDebug:: msg->" + currentThumbnailMsgKeyOne + "|" + currentThumbnailImgIndex +
                " forward->" + isForward + " includeStart->" + includeCurrentMsg +
                " limit->" + countLimit);

        List<MessageChat> messageList;

        switch (chatType) {
            case 2:
                GroupMessageDbUtil groupMessageDbUtil = GroupMessageDbUtil.getInstance();
                if (groupMessageDbUtil == null) {
                    finish();
                    return null;
                }

                messageList = groupMessageDbUtil.queryImageMessages(
                        chatId, chatType,
                        currentThumbnailMsgKeyOne, currentThumbnailSubId,
                        currentThumbnailCutCount, includeCurrentMsg,
                        isForward, countLimit);
                break;
            case 6:
                TopicMessageDBUtil topicMessageDBUtil = TopicMessageDBUtil.getInstance();
                if (topicMessageDBUtil == null) {
                    finish();
                    return null;
                }

                messageList = topicMessageDBUtil.getPicMessagesPage(
                        chatId,
                        currentThumbnailMsgKeyOne, currentThumbnailSubId,
                        currentThumbnailCutCount, includeCurrentMsg,
                        isForward, countLimit);
                break;
            default:
                MessageDBUtil messageDBUtil = MessageDBUtil.getInstance();
                if (messageDBUtil == null) {
                    finish();
                    return null;
                }

                messageList = messageDBUtil.queryPicMessages(
                        chatId, chatType,
                        currentThumbnailMsgKeyOne, currentThumbnailSubId,
                        currentThumbnailCutCount, includeCurrentMsg,
                        isForward, countLimit);
                break;
        }

        // 将向上获取的数据进行翻转
        if (isForward && messageList != null && !messageList.isEmpty()) {
            Collections.reverse(messageList);
        }

        return messageList;
    }

    /**
     * Worker-thread dispatch for AsyncDataLoader. For the two load-more types the varargs must
     * hold, in order, a long message key, an int sub id, an int cut count and an int image index,
     * as tryToLoadMore passes them. An unknown type returns null.
     */
    @Nullable
    @WorkerThread
    @Override
    public Collection<Photo> loadDataCompat_2(int loadType, @Nullable Object... args) {
        switch (loadType) {
            case INIT_LIST_DATA:
                return initDataList();
            case LOAD_MORE_LIST_DATA_FORWARD:
                if (args == null) {
                    return null;
                }

                return loadMoreDateList(true,
                        (long) args[0], (int) args[1], (int) args[2], (int) args[3]);
            case LOAD_MORE_LIST_DATA_BACKWARD:
                if (args == null) {
                    return null;
                }

                return loadMoreDateList(false,
                        (long) args[0], (int) args[1], (int) args[2], (int) args[3]);
        }

        return null;
    }

    @UiThread
    @Override
    public void loadFinish(int loadType, @Nullable Object result) {
        // Runs on the UI thread with whatever loadDataCompat_2 returned; null and an empty
        // collection are treated the same way.
        @SuppressWarnings("unchecked") final Collection<Photo> data = (Collection<Photo>) result;
        final List<Photo> originalList;
        if (adapter == null) {
            originalList = Collections.emptyList();
        } else {
            originalList = adapter.getUnmodifiedPhotos();
        }
        // With nothing loaded and nothing already shown, the preview closes as cancelled.
        if ((data == null ||data.isEmpty()) && originalList.isEmpty()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            // 加载更多数据完成
            if (data != null && !data.isEmpty()) {
                // New and existing photos are joined through a HashSet, so a photo is kept once
                // whenever Photo's equals and hashCode treat two entries as the same. The result
                // is then sorted so that new pages land before or after the current photos.
                final HashSet<Photo> resultPhotoSet = new HashSet<>(data);
                resultPhotoSet.addAll(originalList);

                final List<Photo> resultPhotoList = new ArrayList<>(resultPhotoSet);
                Collections.sort(resultPhotoList, PHOTO_COMPARATOR);

                LogUtil.i(TAG, "PreviewDebug::load finish refresh adapter");
                // Only the initial load passes initPosition; load-more passes -1.
                // refreshPhotoAdapter uses the position only when it creates the adapter.
                refreshPhotoAdapter(resultPhotoList, loadType == INIT_LIST_DATA ? initPosition : -1);
            }

            // After the first load, tryToLoadMore checks at once whether the opening position is
            // already near an end. After a page load, the in-flight flag is reset even when the
            // page was empty, so a later scroll can ask again.
            if (loadType == INIT_LIST_DATA) {
                tryToLoadMore();
            } else if (loadType == LOAD_MORE_LIST_DATA_FORWARD) {
                resetLoadingMoreForward();
            } else if (loadType == LOAD_MORE_LIST_DATA_BACKWARD) {
                resetLoadingMoreBackward();
            }
        }
    }

    /**
     * On first use it creates the adapter, wires its views and listeners, and attaches it to the
     * pager. A position of 0 or more jumps there without animation. Later calls swap in the given
     * list, if any, and notify the adapter.
     */
    private void refreshPhotoAdapter(@Nullable List<Photo> list, @IntRange(from = -1) int initPosition) {
        if (adapter == null) {
            adapter = new PhotoDraweePagerAdapter(list == null ? Collections.emptyList() : list, isFromChat);

            adapter.setProgressBar(progressBar);
            adapter.setTextView(textView);
            adapter.bindViews(bottomOption, bottomFreeDataTips, bottomOptionBtn);
            if (getIntent().getExtras() != null) {
                adapter.setStartFrom(getIntent().getExtras().getString("start_activity_from"));
            }
            adapter.setOnPhotoLongClickListener(this);
            adapter.setPhotoOnClickListener(this);
            adapter.setOnViewTapListener(this);
            adapter.setOnPhotoTapListener(this);
            adapter.setImageEditing(shouldGoImageEdit, this);
            // Removing before adding keeps this activity registered once as page-change listener,
            // even if this branch runs again after the adapter was reset.
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            viewPager.setOffscreenPageLimit(OFFSET_SCREEN_PAGE_LIMIT);
            viewPager.setAdapter(adapter);

            if (initPosition >= 0) {
                viewPager.setCurrentItem(initPosition, false);
            }

            LogUtil.d(TAG, "PreviewDebug::refreshPhotoAdapter: initPosition->" + initPosition +
                    " photoListSize->" + (list == null ? 0 : list.size()));
        } else {
            if (list != null) {
                adapter.setPhotos(list);
            }
            adapter.notifyDataSetChanged();

            LogUtil.d(TAG, "PreviewDebug::refreshPhotoAdapter: notifyDataSetChanged photoListSize->" + (list == null ? 0 : list.size()));
        }
    }

    private void resetLoadingMoreBackward() {
        if (loadingMoreBackward != null) {
            loadingMoreBackward.set(false);
        }
    }

    private void resetLoadingMoreForward() {
        if (loadingMoreForward != null) {
            loadingMoreForward.set(false);
        }
    }

    /**
     * Requests the neighbouring page when the current position is near an end of the list, using
     * the first photo as the anchor for forward and the last for backward. Example: 12 photos at
     * position 1 load forward from photo 0, and position 10 loads backward from photo 11. With 3
     * photos at position 1, both directions are requested.
     */
    private void tryToLoadMore() {
        if (!isFromChat) {
            return;
        }

        final PhotoDraweePagerAdapter photoAdapter = adapter;
        if (photoAdapter == null) {
            return;
        }

        final int count = photoAdapter.getCount();
        final int currentPosition = photoAdapter.currentPosition;

        if (currentPosition < LOAD_MORE_MSG_TOGGLE_THRESHOLD) {
            final Photo firstPhoto = photoAdapter.getPhotoAt(0);
            if (firstPhoto != null) {
                final MessageChat firstPhotoMessageChat = (MessageChat) firstPhoto.messageChat;
                if (firstPhotoMessageChat != null) {
                    if (loadingMoreForward == null) {
                        loadingMoreForward = new AtomicBoolean(false);
                    }

                    // compareAndSet lets only one request per direction through until loadFinish
                    // resets the flag; repeated scroll-state events in the meantime are ignored.
                    if (loadingMoreForward.compareAndSet(false, true)) {
                        AsyncDataLoader.getInstance()
                                .loadAsync(this, LOAD_MORE_LIST_DATA_FORWARD,
                                        this,
                                        firstPhotoMessageChat.getMsgKeyOne(),
                                        firstPhotoMessageChat.getSubId(),
                                        firstPhotoMessageChat.getCutCount(),
                                        firstPhoto.index);
                    }
                }
            }
        }

        // With an empty adapter both conditions hold, but getPhotoAt returns no photo and nothing
        // is requested.
        if (currentPosition >= count - LOAD_MORE_MSG_TOGGLE_THRESHOLD) {
            final Photo firstPhoto = photoAdapter.getPhotoAt(count - 1);
            if (firstPhoto != null) {
                final MessageChat lastPhotoMessageChat = (MessageChat) firstPhoto.messageChat;
                if (lastPhotoMessageChat != null) {
                    if (loadingMoreBackward == null) {
                        loadingMoreBackward = new AtomicBoolean(false);
                    }

                    if (loadingMoreBackward.compareAndSet(false, true)) {
                        AsyncDataLoader.getInstance()
                                .loadAsync(this, LOAD_MORE_LIST_DATA_BACKWARD,
                                        this,
                                        lastPhotoMessageChat.getMsgKeyOne(),
                                        lastPhotoMessageChat.getSubId(),
                                        lastPhotoMessageChat.getCutCount(),
                                        firstPhoto.index);
                    }
                }
            }
        }
    }

    /**
     * Single-message variant: turns the accepted images of one message into photos. count only
     * advances for display type 2 images and is compared with initPosition for the automatic edit,
     * while Photo.index keeps the raw list index k.
     */
    private Set<Photo> preparePathList(MessageChat messageChat, List<CIImgInfo> imgInfoList) {
        final Set<Photo> photoSet = new HashSet<>();
        int count = 0;
        for (int k = 0; k < imgInfoList.size(); k++) {
            MCImgInfo mcImgInfo = imgInfoList.get(k);

            if (mcImgInfo.getDisplayImgType() != 2) {
                continue;
            }

            String path;
            if (!TextUtils.isEmpty(mcImgInfo.getXlargeUrl())) {
                path = StoragePaths.xlargeDir + mcImgInfo.getXlargeUrl();
                //查看大图,不存在则检查缩略图.
                if (!new File(path).exists()) {
                    path = StoragePaths.thumbnailDir + mcImgInfo.getThumbnailUrl();
                }
            } else {
                path = StoragePaths.thumbnailDir + mcImgInfo.getThumbnailUrl();
            }

            // The automatic edit starts only when the xlarge or thumbnail file already exists,
            // before any fallback directory is tried.
            if (initPosition == count && new File(path).exists()) {
                startImageEdit(path, false);
            }

            // 依次回退到其他缩略图目录
            if (!new File(path).exists()) {
                path = StoragePaths.compatThumbnailDir + mcImgInfo.getThumbnailUrl();
            }
            if (!new File(path).exists()) {
                path = StoragePaths.legacyThumbnailDir + mcImgInfo.getThumbnailUrl();
            }
            // When no local copy exists, the thumbnail URL itself becomes the path, and a null URL
            // becomes an empty string. showMenu rejects both with an error toast.
            if (!new File(path).exists()) {
                path = mcImgInfo.getThumbnailUrl();
            }

            if (path == null) {
                LogUtil.w(TAG, "PreviewDebug:: preparePathList path= null =>" + mcImgInfo);
                path = "";
            }

            LogUtil.d(TAG, "PreviewDebug::preparePathList init path: " + path);
            final Photo photo = new Photo(path, 0L, false, messageChat, k);
            // The first two values from getImageSize are stored as the photo's orientation and
            // rotation.
            final int[] size = ImageUtil.getImageSize(path);
            photo.orientation = size[0];
            photo.rotation = size[1];

            photoSet.add(photo);

            count++;
        }
        return photoSet;
    }

    /**
     * List variant: count runs across all messages, so initPosition indexes the images of display
     * type 2 taken together in list order, the same count initDataList uses. Passing -1 never
     * matches, so load-more pages never start the editor. A null list yields an empty set.
     */
    @NonNull
    private Set<Photo> preparePathList(List<MessageChat> messageChatList,  @IntRange(from = -1) int initPosition) {
        if (messageChatList == null) {
            LogUtil.e(TAG, "PreviewDebug::preparePathList not found image message.");
            return Collections.emptySet();
        }

        final HashSet<Photo> photoHashSet = new HashSet<>();

        long startTime = System.currentTimeMillis();
        int count = 0;
        for (MessageChat one : messageChatList) {
            final List<MCImgInfo> imgInfoList = one.getImgInfos();

            if (imgInfoList == null) {
                LogUtil.w(TAG, "imgInfoList is null");
                continue;
            }

            for (int k = 0; k < imgInfoList.size(); k++) {
                MCImgInfo mcImgInfo = imgInfoList.get(k);

                if (mcImgInfo.getDisplayImgType() != 2) {
                    continue;
                }

                String pathXLarge;
                String path;
                if (!TextUtils.isEmpty(mcImgInfo.getXlargeUrl())) {
                    pathXLarge = StoragePaths.xlargeDir + mcImgInfo.getXlargeUrl();
                    //查看大图,不存在则检查缩略图.
                    File file = new File(pathXLarge);
                    if (file.exists()) {
                        path = pathXLarge;
                    } else {
                        path = StoragePaths.thumbnailDir + mcImgInfo.getThumbnailUrl();
                    }
                } else {
                    path = StoragePaths.thumbnailDir + mcImgInfo.getThumbnailUrl();
                }

                if (initPosition == count) {
                    if (new File(path).exists()) {
                        startImageEdit(path, false);
                    }
                }

                // 依次回退到其他缩略图目录
                if (!new File(path).exists()) {
                    path = StoragePaths.compatThumbnailDir + mcImgInfo.getThumbnailUrl();
                }
                if (!new File(path).exists()) {
                    path = StoragePaths.legacyThumbnailDir + mcImgInfo.getThumbnailUrl();
                }
                if (!new File(path).exists()) {
                    path = mcImgInfo.getThumbnailUrl();
                }

                if (path == null) {
                    LogUtil.w(TAG, "PreviewDebug:: preparePathList path= null =>" + mcImgInfo);
                    path = "";
                }

                LogUtil.d(TAG, "PreviewDebug::preparePathList init path: " + path);
                final Photo photo = new Photo(path, 0L, false, one, k);
                final int[] size = ImageUtil.getImageSize(path);
                photo.orientation = size[0];
                photo.rotation = size[1];

                photoHashSet.add(photo);

                count++;
            }
        }

        LogUtil.w(TAG, "PreviewDebug::preparePathList photoSet length: " + photoHashSet.size());
        LogUtil.i(TAG, "PreviewDebug:: preparePathListTime:" + (System.currentTimeMillis() - startTime));
        // Returns the shared empty set when nothing qualified; loadFinish treats empty like null.
        return photoHashSet.isEmpty() ? Collections.emptySet() : photoHashSet;
    }

    /**
     * 设置图片信息列表
     *
     * @param chatInformations ChatInformation列表.
     */
    public static void setChatInformations(List<ChatInformation> chatInformations) {
        // Must be set before the preview starts through the fallback entry; the next initial load
        // consumes it and clears it.
        PreviewImageDetails.chatInformations = chatInformations;
    }

    /**
     * Must be set before starting with START_ACTIVITY_FROM_PICTURE_WALL; the next initial load
     * consumes it and clears it.
     */
    public static void setPictureWallEntity(List<PictureWallEntity> pictureWallEntities) {
        PreviewImageDetails.pictureWallEntities = pictureWallEntities;
    }

    /**
     * Must be set before starting with START_ACTIVITY_FROM_GLOBAL_SEARCH_ROAM_MSG; the next
     * initial load consumes it and clears it.
     */
    public static void setSearchRoamMsgEntities(List<BaseMsg.ImageMsgBody> searchRoamMsgEntities) {
        PreviewImageDetails.searchRoamMsgEntities = searchRoamMsgEntities;
    }

    /**
     * 添加自定义表情
     */
    public void addCustomFace(String path, String name, String md5, String cFaceKey, ChatInformation chatInfo, int imgPosition) {
        // Both callbacks post their toast through runOnUiThread, so the toast appears on the UI
        // thread whichever thread ExpressionLogic reports on.
        ExpressionLogic.getInstance().addCustomFaceFromPath(path, chatInfo, imgPosition, name, md5, cFaceKey, new ExpressionLogic.CustomFaceCallback() {
            @Override
            public void success() {
                runOnUiThread(() -> showFaceAddSuccess());
            }

            @Override
            public void onFailure(int errorCode) {
                LogUtil.e(TAG, "CFACE::add custom from LOCAL fail because errorCode: " + errorCode);
                runOnUiThread(() -> showFaceAddError(errorCode));
            }

            /** 显示添加出错提示 **/
            private void showFaceAddError(int errorCode) {
                String errorMsg;
                // Error code 200 shows the duplicate-sticker message, 201 the sticker-limit
                // message, 707 the network-error message, and any other code the generic
                // add-failure message.
                if (errorCode == 200) {
                    errorMsg = getString(R.string.cface_add_duplicate);
                } else if (errorCode == 201) {
                    errorMsg = getString(R.string.cface_max_add_limit);
                } else if (errorCode == 707) {
                    errorMsg = getString(R.string.alert_network_error);
                } else {
                    errorMsg = getString(R.string.cface_add_loading_fail);
                }
                Toast.makeText(PreviewImageDetails.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            /** 显示添加成功提示 **/
            private void showFaceAddSuccess() {
                Toast.makeText(PreviewImageDetails.this, R.string.cface_add_loading_suc, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tap on a photo closes the preview the same way as the back key.
        onBackPressed();
    }

    @Override
    public boolean onLongClick(View v) {
        //若mInputBundle为空，自然不进行操作
        if (mInputBundle == null) {
            return false;
        }

        // The menu opens only when a start source is set and it is not the global search roam
        // entry. Returning false leaves the long press unconsumed.
        final String startFrom = mInputBundle.getString("start_activity_from");
        if (!TextUtils.isEmpty(startFrom) && !START_ACTIVITY_FROM_GLOBAL_SEARCH_ROAM_MSG.equalsIgnoreCase(startFrom)) {
            showMenu();
        }
        return false;
    }

    @Override
    public void onImageEdit(String expectPath) {
        // Called by the adapter with the path it expects to edit; it only opens the editor while
        // EDIT_IMAGE_AFTER_DOWNLOAD is still pending.
        startImageEdit(expectPath, false);
    }

    @Override
    public boolean showPageNum() {
        // Tells the base class not to show a page number.
        return false;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Paging is checked when a swipe settles or stops, not while dragging. The atomic flags
        // absorb the repeated calls, so each direction sends at most one request at a time.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
            case ViewPager.SCROLL_STATE_SETTLING:
                tryToLoadMore();
                break;
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.w(TAG, "destroy");

        super.onDestroy();

        // Clears a picture-wall list that was set but never consumed, so it is not used by a later
        // preview.
        pictureWallEntities = null;
    }
}
