/*
 * Starts the upload for an image message, choosing the file, directory and ThumbManager call by
 * the chat info's display message type. Type 2 uploads one image of a rich-text multi-image
 * message, 3 a plain image, 28 a thumbnail and 30 a custom sticker; other types are only logged.
 * The large flag picks the extra-large file over the thumbnail for types 2 and 3. Each upload call
 * is given the attached ProgressCallback, so attach must run first.
 */
package chat.msg.transfer;

import android.text.TextUtils;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.file.util.FileCopyUtil;

import app.chat.message.BaseMessage;
import app.chat.message.MultiImageMessage;
import app.config10.ImageCompressedResult;
import app.config10.StoragePaths;
import app.image5.ThumbManager;
import app.imaging.ProgressCallback;
import app.store.ExpressionLogic;
import app.db.EmotionDbUtil;

public class ImgTransferRequest extends MsgRequest {
    public static final String TAG = "MsgImgTransferRequest";

    public ProgressCallback listener;
    public boolean large;

    public ImgTransferRequest(BaseMessage holder) {
        super(holder);
    }

    public ImgTransferRequest(BaseMessage holder, boolean large) {
        super(holder);
        this.large = large;
    }

    @Override
    public void attach(Object listener) {
        this.listener = (ProgressCallback) listener;
    }

    public boolean isLarge() {
        return large;
    }

    @Override
    public void start() {
        ChatInformation chatInfo = getHolder().getChatInfo();
        final int displayMsgType = chatInfo.getDisplayMsgType();
        switch (displayMsgType) {
            // Nothing is uploaded unless the chat info is rich text. The holder must then be a
            // MultiImageMessage, whose current image supplies the path and url.
            case 2:
                // 富文本信息，检查是否有大图的发送
                if (chatInfo.isRichText()) {
                    // 因为这条可能是富文本信息中的某一条信息，所以应该根据是不是大图来点头是否执行
                    final MCImgInfo tempData = ((MultiImageMessage) getHolder()).getCurrentImage();
                    if (large) {
                        String path = StoragePaths.xlargeDir + tempData.getXlargeUrl();
                        ThumbManager.getInstance().uploadImage(path, chatInfo, tempData.getXlargeUrl(), chatInfo.to, chatInfo.msgType, chatInfo.basemsgid, chatInfo.msgid, chatInfo.subId, chatInfo.getCutCount(), listener);
                    } else {
                        String path = StoragePaths.thumbnailDir + tempData.getThumbnailUrl();
                        ThumbManager.getInstance().uploadImage(path, chatInfo, tempData.getThumbnailUrl(), chatInfo.to, chatInfo.msgType, chatInfo.basemsgid, chatInfo.msgid, chatInfo.subId, chatInfo.getCutCount(), listener);
                    }
                }
                break;
            // The large file is used only when large is set and the default xlarge url is
            // non-empty with a non-zero size. Otherwise the thumbnail is uploaded, including for
            // large requests that lack an xlarge file.
            case 3:
                // 普通的图片，需要检查是否是大图
                if (large && !TextUtils.isEmpty(chatInfo.getXlargeUrlDefault()) && chatInfo.getXlargeSizeDefault() != 0) {
                    // 上传大图
                    String path = StoragePaths.xlargeDir + chatInfo.getXlargeUrlDefault();
                    ThumbManager.getInstance().uploadFullImage(path, chatInfo, chatInfo.getXlargeUrlDefault(), chatInfo.to, chatInfo.msgType, chatInfo.basemsgid, chatInfo.msgid, chatInfo.subId, chatInfo.getCutCount(), listener);
                }
                // 上传缩略图
                else {
                    String path = StoragePaths.thumbnailDir + chatInfo.getDefaultThumbnailUrl();
                    ThumbManager.getInstance().uploadImage(path, chatInfo, chatInfo.getDefaultThumbnailUrl(), chatInfo.to, chatInfo.msgType, chatInfo.basemsgid, chatInfo.msgid, chatInfo.subId, chatInfo.getCutCount(), listener);
                }
                break;
            case 28:
                String path = StoragePaths.thumbnailDir + chatInfo.getDefaultThumbnailUrl();
                LogUtil.d(TAG, "start upload thumbnail img: " + path);
                ThumbManager.getInstance().uploadImage(path, chatInfo, chatInfo.getDefaultThumbnailUrl(), chatInfo.to, chatInfo.msgType, chatInfo.basemsgid, chatInfo.msgid, chatInfo.subId, chatInfo.getCutCount(), listener);
                break;
            case 30:
                String filePath = StoragePaths.customFaceDir + chatInfo.getDefaultThumbnailUrl();
                // Display image type 6 skips the size check and compression entirely and uploads
                // the file as is.
                if (chatInfo.getDisplayImageTypeDefault() != 6) {
                    // compress image
                    long fileSize = 0;
                    try {
                        fileSize = FileCopyUtil.getFileSize(filePath);
                        // 2 * 1024 * 1024 is 2,097,152 bytes. Files at or below that size are
                        // uploaded unchanged.
                        if (fileSize > 2 * 1024 * 1024) {
                            // The url is split at its last dot, so "abc.gif" gives name "abc" and
                            // suffix "gif". With no dot, both stay empty.
                            int index = chatInfo.getDefaultThumbnailUrl().lastIndexOf(".");
                            String name = "";
                            String suffix = "";
                            if (index != -1) {
                                name = chatInfo.getDefaultThumbnailUrl().substring(0, index);
                                suffix = chatInfo.getDefaultThumbnailUrl().substring(index + 1);
                            }
                            String md5 = FileUtil2.getPartialMd5(filePath);
                            // An empty partial MD5, or one equal to the current name, ends the
                            // send here: onPrepare reports the chat info and no upload starts.
                            if (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(name)) {
                                LogUtil.e(TAG, "custom sticker size exceed, md5 no difference." + fileSize + "|" + chatInfo);
                                this.listener.onPrepare(chatInfo);
                                return;
                            }
                            LogUtil.e(TAG, "custom sticker size exceed and compress. " + fileSize + "|" + md5 + "|" + chatInfo);
                            ImageCompressedResult result = ExpressionLogic.compressImageForCustomFace(filePath, StoragePaths.customFaceDir, chatInfo.getDefaultThumbnailUrl());
                            LogUtil.d(TAG, "compress result: " + result);
                            // Only a result of 1 renames anything. Any other result falls through
                            // and uploads the original path.
                            if (result.result == 1) {
                                md5 = result.md5;
                                long newSize = result.size;
                                if (TextUtils.isEmpty(md5)) {
                                    LogUtil.e(TAG, "compress no md5.");
                                    this.listener.onPrepare(chatInfo);
                                    return;
                                }
                                // The sticker is renamed to md5 plus its suffix, and its thumbnail
                                // from name.png to md5.png. If either rename fails, or the
                                // database update fails, the send stops through onPrepare.
                                String md5Path = md5 + "." + suffix;
                                boolean success = FileCopyUtil.renameFile(filePath, StoragePaths.customFaceDir + md5Path, true);
                                String oldThumbPath = name + ".png";
                                boolean subSuccess = FileCopyUtil.renameFile(StoragePaths.customFaceThumbDir + oldThumbPath, StoragePaths.customFaceThumbDir + md5 + ".png", true);
                                if (!success || !subSuccess) {
                                    LogUtil.e(TAG, "rename fail.");
                                    this.listener.onPrepare(chatInfo);
                                    return;
                                }
                                if (!EmotionDbUtil.getInstance().updateMd5AndSizeByPackage(name, md5, newSize)) {
                                    LogUtil.e(TAG, "update DB fail.");
                                    this.listener.onPrepare(chatInfo);
                                    return;
                                }
                                // The url and path are switched only after both renames and the
                                // database update succeed, so the upload below reads the renamed
                                // file.
                                chatInfo.setThumbnailUrlDefault(md5Path);
                                filePath = StoragePaths.customFaceDir + chatInfo.getDefaultThumbnailUrl();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from sizing, hashing, compressing or renaming lands here.
                        // Like the other early exits, it reports through onPrepare without
                        // uploading.
                        LogUtil.e(TAG, "get custom sticker size fail." + fileSize + "|" + chatInfo);
                        this.listener.onPrepare(chatInfo);
                        return;
                    }
                    LogUtil.d(TAG, "custom sticker size " + fileSize);
                }

                LogUtil.d(TAG, "start upload custom sticker img: " + filePath);
                // Unlike the other branches, this call also passes the display image type.
                ThumbManager.getInstance().uploadCustomSticker(filePath, chatInfo, chatInfo.getDefaultThumbnailUrl(),
                        chatInfo.getDisplayImageTypeDefault(), chatInfo.to, chatInfo.msgType, chatInfo.basemsgid,
                        chatInfo.msgid, chatInfo.subId, chatInfo.getCutCount(), listener);
                break;
            default:
                LogUtil.e(TAG, "please check display msg type. ");
                break;
        }
    }
}
