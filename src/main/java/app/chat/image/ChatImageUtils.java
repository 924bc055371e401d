package app.chat.image;

import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.utils.ReportManager;

import java.util.List;

/**
 * Reports what the user does with a chat image (share, download) through the image log type.
 * The "from" code names the entry point, e.g. "2" forward, "4" forward to contact, "5" add as
 * custom face, "6" save to notes, "3" edit.
 */
public final class ChatImageUtils {

    private ChatImageUtils() {
    }

    public static void reportImageShare(ChatInformation info, String from) {
        if (info == null) {
            return;
        }
        List<CIImgInfo> images = info.getImgInfoList();
        report("pic_share", info, images == null || images.isEmpty() ? null : images.get(0), from);
    }

    public static void reportImageDownload(ChatInformation info, MCImgInfo image, String from) {
        if (info == null) {
            return;
        }
        report("pic_download", info, image, from);
    }

    private static void report(final String action, final ChatInformation info, final MCImgInfo image, final String from) {
        LocalLog log = new LocalLog() {
            @Override
            public void prepareContent() {
                super.prepareContent();
                addHeader("action", action);
                addBody("chat_type", info.getMsgType());
                addBody("chat_id", info.to);
                addBody("msg_id", info.msgid);
                addBody("base_msg_id", info.basemsgid);
                addBody("pic_id", image == null ? "" : image.getThumbnailUrl());
                addBody("from", from);
            }
        };
        log.setLogType(LocalLog.LOG_TYPE_IMAGE);
        ReportManager.getInstance().reportLog(log);
    }
}
