/*
 * Log record for voice upload and download transfers, built on LocalLog. The constructor fixes the
 * header action and log type. reportFromEvent fills the record attached to an AudioUploadSession
 * and passes it to ReportManager. When the record is serialized, prepareContent writes every field
 * as a body entry, with booleans as 1 or 0. isReportImmediately becomes true once isEnd is
 * non-zero, and reportFromEvent sets isEnd from the session's finished flag.
 */
package com.baidu.hi.audio;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.attachment2.AttachmentManager;
import app.attachment3.AttachmentTunnel;
import app.attachment3.TunnelRegistry;
import attachment.AudioUploadSession;

import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;

/**
 * 语音上传下载日志上报
 */
public class AudioReport extends LocalLog{
    /** 记录错误码 */
    public int retCode;

    /** 请求返回的错误码 */
    public int errorCode;

    /** 文件操作类型, upload, download*/
    public String voiceType;

    /** 需要上传/下载的文件对应的md5字段*/
    public String voiceId;

    /** 语音操作针对的会话类型*/
    public long chatType;

    /** owner id*/
    public long ownerId;

    /** 语音发往的会话id*/
    public long chatId;

    /** 语音对应的总长度*/
    public long voiceSize;

    /** 语音对应的持续时间*/
    public long voiceDuration;

    /** 上传/下载消耗的时间*/
    public long timeCost;

    /** 上传的服务器地址*/
    public String relayServer;

    /** 中转类型*/
    public int relayType;

    /** 是否是重发*/
    public boolean isRetry;

    /** 是否是上传/下载结束 0,没有结束，1结束*/
    public int isEnd;

    /** 每个分片大小*/
    public long pieceSize;

    /** 分片中失败索引*/
    public String failIndex;

    /** 当前上传下载的进度*/
    public long progress;

    /** 连接状态、上传状态、收发字节数、是否失败 */
    public int state;
    /**
     * Along with state, these are written only by their setters here and are emitted by
     * prepareContent as upload_status, received_bytes, written_bytes and failed.
     */
    public int uploadStatus;
    public long receivedBytes;
    public long writtenBytes;
    public boolean failed;

    // 上传
    public static final String UPLOAD_TYPE = "upload";

    // 下载
    public static final String DOWNLOAD_TYPE = "download";

    public static final String TAG = "AudioReport";

    public static final int RETCODE_0 = 0;
    public static final int RETCODE_1 = 1;
    public static final int RETCODE_2 = 2;
    public static final int RETCODE_3 = 3;
    public static final int RETCODE_4 = 4;
    public static final int RETCODE_5 = 5;
    public static final int RETCODE_6 = 6;
    public static final int RETCODE_7 = 7;
    public static final int RETCODE_8 = 8;

    public static final int ERROR_CODE_0 = 0;
    public static final int ERROR_CODE_1 = 1;
    public static final int ERROR_CODE_2 = 2;
    public static final int ERROR_CODE_3 = 3;
    public static final int ERROR_CODE_4 = 4;
    public static final int ERROR_CODE_5 = 5;
    public static final int ERROR_CODE_6 = 6;
    public static final int ERROR_CODE_7 = 7;
    public static final int ERROR_CODE_8 = 8;
    public static final int ERROR_CODE_9 = 9;
    public static final int ERROR_CODE_10 = 10;


    public static final int STEP_0 = 0;
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;

    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    /**
     * Every instance gets the same action header and log type 12, whatever the transfer direction.
     */
    public AudioReport() {
        addHeader("action", "voice_trace");
        setLogType(12);
    }

    /**
     * 根据上传/下载会话填充语音日志并上报
     *
     * @param message 上传/下载会话
     */
    @WorkerThread
    public static void reportFromEvent(@NonNull AudioUploadSession message) {
        // Only upload sessions ("audio") and download sessions ("audio_download") are reported;
        // any other type returns without touching the record.
        if (!message.type.equals("audio") && !message.type.equals("audio_download")) {
            return;
        }
        // The record belongs to the session and is changed in place, so fields set earlier (error
        // codes, retry flag, progress) are kept and sent along.
        AudioReport fileReport = message.report;
        fileReport.setVoiceSize(message.length);
        StringBuilder voiceIndexs = new StringBuilder();
        if (message.type.equals("audio")) {
            fileReport.setVoiceId(message.localMd5);
            // Both directions report the same fixed piece size of 7680.
            fileReport.setPieceSize(7680);
            fileReport.setVoiceType(UPLOAD_TYPE);
            // Elapsed time since the upload started, in milliseconds, measured at the moment of
            // reporting.
            fileReport.setTimeCost(System.currentTimeMillis() - message.uploadStartTime);
            // The chat message is looked up by the upload's local md5 to get the real chat type,
            // owner and peer ids.
            MessageChat chatMessage = AttachmentManager.getInstance().getMessage(message.localMd5);
            if (chatMessage != null) {
                fileReport.setChatType(chatMessage.getMsgType());
                fileReport.setOwnerId(chatMessage.getOppositeOwner());
                fileReport.setChatId(chatMessage.getPeerId());
            } else {
                // Without a matching MessageChat, the session ids are stored negated, e.g. toId
                // 123 gives chatId -123.
                fileReport.setChatId(-message.toId);
                fileReport.setOwnerId(-message.fromId);
            }
            // Failed indexes are joined with commas and no trailing comma, so a failed list of 3
            // and 7 gives "3,7".
            for (int i = 0; i < message.getFailedList().size(); i++) {
                voiceIndexs.append(message.getFailedList().get(i));
                if (i != message.getFailedList().size() - 1) {
                    voiceIndexs.append(',');
                }
            }
        } else if (message.type.equals("audio_download")) {
            fileReport.setVoiceId(message.md5);
            fileReport.setPieceSize(7680);
            fileReport.setTimeCost(System.currentTimeMillis() - message.downloadStartTime);
            fileReport.setVoiceType(DOWNLOAD_TYPE);
            // Ids already on the record are kept unless either is 0; then both fall back to the
            // negated session ids, as in the upload branch.
            if (fileReport.getChatId() == 0 || fileReport.getOwnerId() == 0) {
                fileReport.setChatId(-message.toId);
                fileReport.setOwnerId(-message.fromId);
            }
            // Each segment with at least two values adds "first/second," with a trailing comma, so
            // {0,5} and {7,9} give "0/5,7/9,". Null or shorter entries are skipped.
            for (short[] shorts : message.getFailedSegments()) {
                if (shorts == null || shorts.length < 2) {
                    continue;
                }
                voiceIndexs.append(shorts[0] + "/" + shorts[1]);
                voiceIndexs.append(',');
            }
        }
        fileReport.setFailIndex(voiceIndexs.toString());
        fileReport.setIsEnd(message.finished ? 1 : 0);
        // The voice duration field is filled from the session's finishTime.
        fileReport.setVoiceDuration(message.finishTime);
        // The tunnel is looked up by session type. Relay server and relay type 1 are set only when
        // a tunnel exists; otherwise their earlier values stay.
        AttachmentTunnel tunnel = TunnelRegistry.getInstance().getTunnel(message.type);
        if (tunnel != null) {
            fileReport.setRelayServer(tunnel.getAddress());
            fileReport.setRelayType(1);
        }
        LogUtil.d(TAG, fileReport.getContent());
        // isEnd was just set from message.finished, so isReportImmediately is true for this call
        // only when the transfer finished.
        ReportManager.getInstance().reportLog(fileReport);
    }

    @Override
    public void prepareContent(){
        // The base class adds its entries first, then each field follows under a fixed key, with
        // isRetry and failed turned into 1 or 0.
        super.prepareContent();
        addBody("retcode", retCode);
        addBody("errorCode", errorCode);
        addBody("voice_type", voiceType);
        addBody("voice_id", voiceId);
        addBody("chat_type", chatType);
        addBody("owner_id", ownerId);
        addBody("chat_id", chatId);
        addBody("voice_size", voiceSize);
        addBody("voice_duration", voiceDuration);
        addBody("time_cost", timeCost);
        addBody("relay_server", relayServer);
        addBody("relay_type", relayType);
        addBody("is_retry", isRetry ? 1 : 0);
        addBody("is_end", isEnd);
        addBody("piece_size", pieceSize);
        addBody("failIndex", failIndex);
        addBody("progress", progress);
        addBody("state", state);
        addBody("upload_status", uploadStatus);
        addBody("received_bytes", receivedBytes);
        addBody("written_bytes", writtenBytes);
        addBody("failed", failed ? 1 : 0);
    }

    public void setState(final int state) {
        this.state = state;
    }

    public void setUploadStatus(final int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setReceivedBytes(final long receivedBytes) {
        this.receivedBytes = receivedBytes;
    }

    public void setWrittenBytes(final long writtenBytes) {
        this.writtenBytes = writtenBytes;
    }

    public void setFailed(final boolean failed) {
        this.failed = failed;
    }

    public final long getChatId() {
        return chatId;
    }

    public final long getOwnerId() {
        return ownerId;
    }

    public void setChatId(final long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(final long chatType) {
        this.chatType = chatType;
    }

    public void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }

    public final void setFailIndex(final String failIndex) {
        this.failIndex = failIndex;
    }

    @Override
    public boolean isReportImmediately() {
        // Any non-zero isEnd counts, not only the value 1.
        return isEnd != 0;
    }

    public final void setIsEnd(final int isEnd) {
        this.isEnd = isEnd;
    }

    public void setOwnerId(final long ownerId) {
        this.ownerId = ownerId;
    }

    public final void setPieceSize(final long pieceSize) {
        this.pieceSize = pieceSize;
    }

    public void setProgress(final long progress) {
        this.progress = progress;
    }

    public final void setRelayServer(final String relayServer) {
        this.relayServer = relayServer;
    }

    public final void setRelayType(final int relayType) {
        this.relayType = relayType;
    }

    public void setRetCode(final int retCode) {
        this.retCode = retCode;
    }

    public void setIsRetry(final boolean isRetry) {
        this.isRetry = isRetry;
    }

    public final void setTimeCost(final long timeCost) {
        this.timeCost = timeCost;
    }

    public final void setVoiceDuration(final long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public final void setVoiceId(final String voiceId) {
        this.voiceId = voiceId;
    }

    public final void setVoiceSize(final long voiceSize) {
        this.voiceSize = voiceSize;
    }

    public final void setVoiceType(final String voiceType) {
        this.voiceType = voiceType;
    }
}
