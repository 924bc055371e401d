/*
 * Packages one chat message into a Bundle of extras and hands it to MessageLogic.setExtras, as
 * either a text selection or a full message. The constructor keeps the list item, the text and the
 * mode flag, and reads the ChatInformation once. executeWith then takes chat id, type and name
 * from the item's bubble style and picks the display content. It builds XML copy text from an
 * image info passed as the first parameter, or by parsing the text spans, and adds a one-element
 * JSON message list from buildMessageJson. perform runs executeWith with no parameters, so the
 * image path is taken only when a caller passes a CIImgInfo.
 */
package app.chat.action;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatListitemLeftCS;
import com.baidu.hi.common.chat.listitem.MarkdownRightItem;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ContactResolver;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SpanParser;
import com.baidu.hi.utils.report.SoBigDataReport;

import account2.AccountManager2;
import app.config10.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Instances hold state that executeWith can change: textMode is cleared when an image is passed,
 * so any later call on the same instance also runs in non-text mode.
 */
public class ChatMessageToAiAction implements ParamAction {

    public final ChatItemBase listItem;

    public final ChatInformation chatInfo;

    public final CharSequence text;

    /**
     * True sends the item's rendered content with selectType 1 and no copy text; false sends the
     * typed text plus XML copy text with selectType 2.
     */
    public boolean textMode;

    public ChatMessageToAiAction(ChatItemBase listItem, CharSequence text, boolean textMode) {
        this.listItem = listItem;
        this.text = text;
        this.textMode = textMode;
        // listItem must be non-null because it is dereferenced here; the chat information read now
        // is reused for the non-markdown display text below.
        this.chatInfo = listItem.getChatInformation();
    }

    @Override
    public void executeWith(Object... param) {
        // Returns without setting extras when the item, its bubble style or its chat information
        // is missing, since the chat fields and msg_id all come from them.
        if (listItem == null || listItem.getBubbleStyle() == null
                || listItem.getChatInformation() == null) {

            return;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("chat_id", listItem.getBubbleStyle().getChatImid());
        bundle.putInt("chat_type", listItem.getBubbleStyle().getChatType());
        bundle.putString("chat_name", listItem.getBubbleStyle().getChatName2());

        // Both markdown item types give the text their markdown view shows. Any other item has
        // LINE_BREAK_PATTERN matches in its display message turned into <br> before HTML
        // rendering, so those breaks survive as newlines in the plain string.
        String listContent;
        if (listItem instanceof ChatListitemLeftCS) {
            listContent = ((ChatListitemLeftCS) listItem).getMarkdownView().getText().toString();
        } else if (listItem instanceof MarkdownRightItem) {
            listContent = ((MarkdownRightItem) listItem).getMarkdownView().getText().toString();
        } else {
            listContent = Html.fromHtml(CommonUtil.LINE_BREAK_PATTERN.matcher(chatInfo.getDisplayMsg())
                    .replaceAll("<br>"), 0).toString();
        }

        // Newlines are dropped from the typed text, e.g. "a\nb" becomes "ab"; this is the
        // msg_content used when textMode is off.
        String content = text.toString().replaceAll("\\n", "");

        // 获取图片信息，若有则显示文案改成"图片"
        CIImgInfo imgInfo = null;
        // Only a CIImgInfo in the first slot counts. It replaces content with the localized
        // picture label and turns textMode off for this and any later run.
        if (param != null && (param.length> 0) && (param[0] instanceof CIImgInfo) ) {
            imgInfo = (CIImgInfo) param[0];
            content = HiApplication.getInstance().getString(R.string.picture_label);
            this.textMode = false;
        }

        bundle.putString("msg_content", textMode ? listContent : content);

        String copyText;
        // Image input yields an <msg><img .../></msg> block; otherwise SpanParser converts
        // this.text, newlines kept, into XML.
        if (imgInfo != null) {
            copyText = buildImageXml(imgInfo);
        } else {
            copyText = new SpanParser().parseToXml(this.text);
        }
        LogUtil.d("AiMessageLongListener", copyText);

        bundle.putString("msg_copy_text", textMode ? "" : copyText);
        bundle.putInt("selectType", textMode ? 1 : 2);
        // msg_id is an array-style string; for example, base message id 123 gives "[123]".
        bundle.putString("msg_id", Arrays.toString(
                new String[]{String.valueOf(listItem.getChatInformation().getBasemsgid())}));

        JSONArray selectedChatInformations = new JSONArray();
        selectedChatInformations.add(buildMessageJson());
        bundle.putString("msg_list", selectedChatInformations.toJSONString());

        MessageLogic.getInstance().setExtras(bundle);
        // Both branches report the same event key; only the source differs, 1 for text mode and 2
        // otherwise.
        if (textMode) {
            SoBigDataReport.reportWithSource("10002.13.7", 1);
        } else {
            SoBigDataReport.reportWithSource("10002.13.7", 2);
        }
    }

    /**
     * Ids are written as strings while userId stays numeric. The sender is the current user when
     * msgInOut is true, else the opposite uid; fromName is added only when ContactResolver finds
     * that uid. The current user is used without a null check, so one must be logged in.
     */
    public final JSONObject buildMessageJson() {
        JSONObject messageJson = new JSONObject();
        messageJson.put("sbaseMsgId", String.valueOf(listItem.getChatInformation().getMsgKeyOne()));
        messageJson.put("smsgId2", String.valueOf(listItem.getChatInformation().msgid2));
        User u = AccountManager2.getInstance().getNowUser();
        long fromUid = listItem.getChatInformation().msgInOut ? u.imid : listItem.getChatInformation().getOppositeUid();
        Friend ci = ContactResolver.getUser(fromUid);
        if (ci != null) {
            messageJson.put("fromName", ci.getShowName());
        }

        messageJson.put("fromUid", String.valueOf(fromUid));
        messageJson.put("userId", u.imid);
        return messageJson;
    }

    @Override
    public void perform() {
        executeWith(null);
    }

    /**
     * md5 and n both come from the thumbnail URL with its extension stripped, and t from that
     * extension.
     */
    public final String buildImageXml(CIImgInfo imgInfo) {
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append("<msg>");
        String thumbnailUrl = imgInfo.getThumbnailUrl();
        String imgMd5 = FileUtil2.stripExtension(thumbnailUrl);
        String imgType = FileUtil2.getFileExtension(thumbnailUrl);

        msgBuilder.append("<img");
        msgBuilder.append(" md5=\"").append(imgMd5).append("\"");
        msgBuilder.append(" t=\"").append(imgType).append("\"");
        msgBuilder.append(" n=\"").append(imgMd5).append("\"");
        int w = imgInfo.getImageWidth();
        int h = imgInfo.getImageHeight();

        String originalUrl = null;
        if (imgInfo.getXlargeUrl() != null) {
            originalUrl = imgInfo.getXlargeUrl().trim();
        }
        long originalSize = imgInfo.getXlargeSize();
        // Original-image attributes need a non-blank URL and a positive size.
        if (!TextUtils.isEmpty(originalUrl) && originalSize > 0) {
            String originalMd5 = FileUtil2.stripExtension(originalUrl);
            String originalType = FileUtil2.getFileExtension(originalUrl);
            msgBuilder.append(" o_md5=\"").append(originalMd5).append("\"");
            msgBuilder.append(" o_size=\"").append(originalSize).append("\"");
            msgBuilder.append(" o_t=\"").append(originalType).append("\"");
            int originalW = imgInfo.getXlargeWidth();
            int originalH = imgInfo.getXlargeHeight();
            // Original dimensions replace the thumbnail's only when both are positive; e.g. 0x600
            // keeps the thumbnail size. The chosen pair is then written only if both values are
            // positive.
            if (originalW > 0 && originalH > 0) {
                w = originalW;
                h = originalH;
            }
        }
        if (w > 0 && h > 0) {
            msgBuilder.append(" w=\"").append(w).append("\"");
            msgBuilder.append(" h=\"").append(h).append("\"");
        }
        msgBuilder.append(">");

        // Only thumbnails from 1 to 3071 bytes are inlined. A missing file has length 0 and is
        // skipped, and a 3072-byte file is already too large.
        File thumbnailFile = new File(StoragePaths.thumbnailDir + thumbnailUrl);
        long thumbnailFileSize = thumbnailFile.length();
        if (thumbnailFileSize > 0 && thumbnailFileSize < 3 * 1024) {
            byte[] thumbnailData = new byte[(int) thumbnailFileSize];
            // bytes starts at -1 and an IOException sets both counters to 0, so the thumb is
            // written only when one read fills the whole buffer; a short read leaves it out.
            long bytes = -1;
            try {
                FileInputStream fis = new FileInputStream(thumbnailFile);
                bytes = fis.read(thumbnailData);
                fis.close();
            } catch (IOException exp) {
                bytes = thumbnailFileSize = 0;
            }
            if (bytes > 0 && bytes == thumbnailFileSize) {
                msgBuilder.append("<thumb thumbdata=\"");
                // Base64.DEFAULT inserts line breaks into the output, so the thumbdata value can
                // span several lines.
                msgBuilder.append(new String(Base64.encode(thumbnailData, Base64.DEFAULT), StandardCharsets.UTF_8));
                msgBuilder.append("\"/>");
            }
        }

        msgBuilder.append("</img>");
        msgBuilder.append("</msg>");
        return msgBuilder.toString();
    }
}
