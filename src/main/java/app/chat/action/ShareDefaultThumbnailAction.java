/*
 * Copies a chat's default thumbnail to the clipboard as an image path and stores paste data in
 * RichTextSettings. perform joins the default thumbnail directory and the chat's thumbnail URL
 * into a path. It records the copy time only when the clipboard copy succeeds, then stores the
 * path as the primary setting and the XML from buildThumbnailXml as the secondary one.
 */
package app.chat.action;

import android.content.Context;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageClipboardUtil;

import app.chat.richtext.RichTextSettings;
import app.config10.StoragePaths;

public class ShareDefaultThumbnailAction implements LongClickAction {

    public final Context context;

    public final ChatInformation chatInfo;

    public ShareDefaultThumbnailAction(Context context, ChatInformation chatInfo) {
        this.context = context;
        this.chatInfo = chatInfo;
    }

    @Override
    public void perform() {
        String imgPath = StoragePaths.defaultThumbnailDir + chatInfo.getDefaultThumbnailUrl();
        boolean isSuccess = ImageClipboardUtil.copyImagePathToClipboard(context, imgPath);
        if (isSuccess) {
            PreferenceUtil.setLastCopyTime(System.currentTimeMillis());
        }
        // Both settings are written whether or not the clipboard copy succeeded.
        RichTextSettings.getInstance().setPrimarySetting(imgPath);
        RichTextSettings.getInstance().setSecondarySetting(buildThumbnailXml());
    }

    /**
     * Wraps the image between two line-feed text elements (&#x000A;) so it pastes on its own line.
     * Unlike the chat image XML, there is no original-image data or inline thumb.
     */
    public final String buildThumbnailXml() {
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append("<msg>");
        msgBuilder.append("<text c=\"&#x000A;\"/>");
        String thumbnailUrl = chatInfo.getDefaultThumbnailUrl();
        // md5 and n both use the URL without its extension and t uses the extension, the same
        // scheme as the chat image XML.
        String imgMd5 = FileUtil2.stripExtension(thumbnailUrl);
        String imgType = FileUtil2.getFileExtension(thumbnailUrl);

        msgBuilder.append("<img");
        msgBuilder.append(" md5=\"").append(imgMd5).append("\"");
        msgBuilder.append(" t=\"").append(imgType).append("\"");
        msgBuilder.append(" n=\"").append(imgMd5).append("\"");

        // Dimensions come from the chat information, and both must be positive to be written; e.g.
        // 800x0 omits w and h.
        int w = chatInfo.getImageWidth();
        int h = chatInfo.getImageHeight();
        if (w > 0 && h > 0) {
            msgBuilder.append(" w=\"").append(w).append("\"");
            msgBuilder.append(" h=\"").append(h).append("\"");
        }
        // The img element is self-closed, since it has no thumb child.
        msgBuilder.append("/>");
        msgBuilder.append("<text c=\"&#x000A;\"/>");
        msgBuilder.append("</msg>");
        return msgBuilder.toString();
    }
}
