/*
 * Opens a server-side conversion page for a file shared in a chat, after checking its size against
 * per-type limits stored in preferences. perform queues convertFile on TaskExecutor. convertFile
 * reads the file from the chat information and parses the stored limit JSON into
 * FileConvertLimitInfo. It then either posts a plain chat message saying the file is too large, or
 * builds a query URL, opens it and reports the file type.
 */
package app.chat.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;

import app.fileconvert.FileConvertLimitInfo;
import app.dns.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ConvertFileOnlineAction implements LongClickAction {
    public static final String TAG = "OnlineTransformLongClickListener";

    public static final String CLIENT_TRANSFORM_PATH = "/m/client-transform";

    public final Context context;

    public final ChatInformation chatInfo;

    public ConvertFileOnlineAction(Context context, ChatInformation chatInfo) {
        this.context = context;
        this.chatInfo = chatInfo;
    }

    // 文档转换是否超出限制
    private void convertFile() {
        FShareFile file = chatInfo.getFile();
        if (file == null) {
            LogUtil.e(TAG, "FShareFile is null");
            return;
        }
        String fileKind = FileUtil2.getFileExtension(file.fileName);
        // A name without an extension gives an empty kind, which then matches a type list only if
        // that list contains ",,".
        if (fileKind == null) {
            fileKind = "";
        }
        FileConvertLimitInfo fileConvertLimitInfo = null;
        try {
            // A parse failure is logged and leaves the info null, which ends the action just below
            // without opening anything.
            fileConvertLimitInfo = JSON.parseObject(PreferenceUtil.getFileConvertLimitInfo(),
                    FileConvertLimitInfo.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        // 文件转化后大小限制
        if (fileConvertLimitInfo == null) {
            LogUtil.e(TAG, "fileConvertLimitInfo = null");
            return;
        }
        // Each type list is matched as a comma-delimited string, so the kind is wrapped in commas:
        // with ",doc,docx," the kind "doc" matches but "oc" does not. A file is refused when its
        // kind is in a list and its size exceeds that list's limit; a kind in no list passes.
        if ((fileConvertLimitInfo.getWordTypes().contains("," + fileKind + ",") &&
                fileConvertLimitInfo.getWordLimit() < file.fileSize) ||
                (fileConvertLimitInfo.getExcelTypes().contains("," + fileKind + ",") &&
                        fileConvertLimitInfo.getExcelLimit() < file.fileSize) ||
                (fileConvertLimitInfo.getPdfTypes().contains("," + fileKind + ",") &&
                        fileConvertLimitInfo.getPdfLimit() < file.fileSize) ||
                (fileConvertLimitInfo.getPptTypes().contains("," + fileKind + ",") &&
                        fileConvertLimitInfo.getPptLimit() < file.fileSize)) {
            LogUtil.w(TAG, "convert fail due to file oversize! fileType: " + fileKind);
            // The refusal goes into the chat as a plain message that quotes the file name in 「」
            // brackets before the localized over-size text.
            ChatLogic.getInstance().sendPlainMessage(chatInfo.getChatId(), chatInfo.getMsgType(), 77,
                    0L, file.fileName, "「" + file.fileName + "」" +
                            context.getString(R.string.file_over_size_conversation_msg));
            return;
        }
        // If encoding fails the name is sent empty; otherwise URLEncoder applies form encoding, so
        // a space becomes '+'.
        String encodeFileName = "";
        try {
            encodeFileName = URLEncoder.encode(file.fileName, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            LogUtil.e(TAG, "", exception);
        }
        String extendParam = "?fid=" + file.fileId + "&chatType=" + chatInfo.getMsgType() +
                "&chatId=" + chatInfo.getChatId() + "&fileName=" + encodeFileName +
                "&fileSize=" + file.fileSize + "&fileMd5=" + file.md5;
        String url = ServerUrls.getInstance().parseKnowledgeUrl + CLIENT_TRANSFORM_PATH + extendParam;
        Utils.openUrl(context, url, null);
        SoBigDataReport.builder("80001.7.7").addParam("type", fileKind).reportNow();
    }

    @Override
    public void perform() {
        // convertFile runs through the executor rather than inline, and still uses the captured
        // context for strings and for opening the URL.
        TaskExecutor.getInstance().execute(() -> convertFile());
    }
}
