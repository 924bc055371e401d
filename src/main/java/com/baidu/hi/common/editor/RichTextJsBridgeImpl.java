/*
 * Backs the rich-text editor's JavaScript bridge for one chat: it turns editor XML into outgoing
 * messages, stores and reports drafts, and fills in link previews. A send runs encodeSurrogates,
 * then addThumbData, which attaches base64 tiny thumbnails from createThumbBase64, then
 * decodeSurrogates. RichTextParser then builds the entity that TransactionChannel dispatches.
 * updateDraft writes drafts to the cached Conversation's extra info, and getDraftJson reads them
 * back. Link work is split between setTextLinks, which stores the JSON array and starts
 * recognition, and onFetchLinkRegResult, which fills matching entries and hands the array to the
 * page. The send, save and link-result paths run on TaskExecutor, so the bridge methods return
 * before that work finishes.
 */
package com.baidu.hi.common.editor;

import app.dc.report.DcUtils;
import app.bos.client.HttpClient;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.apollon.utils.Md5Utils;
import com.baidu.hi.HiApplication;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.Constant;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.ImgTextEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.common.msg.MsgContent;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.presenter.RichTextPresenter;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UserImageSpan;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.textlink.LinkRegLogic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import account2.AccountManager2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.chat.richtext.RichTextParser;

import app.push.local.LocalKuLinkInfo;

import app.config10.ImageCompressedResult;
import app.config10.StoragePaths;
import transaction.TransactionChannel;

/**
 * 富文本编辑器Js桥
 *
 */
@SuppressWarnings("all")
public class RichTextJsBridgeImpl implements RichTextJsBridge {

    public static final String TAG = "RichTextEditorJs";
    /**
     * convertToMsgXml writes this marker over each mention span and then splits lines on it.
     */
    public static final String AT_TAG = "at_tag";

    public final long chatId;
    public final int chatType;
    public long userId;
    /**
     * setTextLinks replaces this array and onFetchLinkRegResult edits its entries on a
     * TaskExecutor thread; it stays null until setTextLinks runs.
     */
    public JSONArray textLinks;

    public RichTextJsBridgeImpl(long chatId, int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
        User nowUser = AccountManager2.getInstance().getNowUser();
        // With no logged-in user the constructor stops here, leaving userId at 0; chatId and
        // chatType are already set.
        if (nowUser == null) {
            return;
        }
        userId = nowUser.imid;
    }

    /**
     * 特殊符号编码,例如emoji等,解码时要与编码保持一致
     */
    public static String encodeSurrogates(String src) {
        // Matches each supplementary character and any lone surrogate unit.
        Pattern p = Pattern.compile("([\\x{10000}-\\x{10ffff}\\ud800-\\udfff])");
        Matcher m = p.matcher(src);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            try {
                // Each match becomes its UTF-8 bytes percent-encoded inside double brackets, so a
                // four-byte character becomes [[, four %XX groups, then ]]. That text holds no $
                // or backslash, so it needs no quoting.
                m.appendReplacement(sb, "[[" + URLEncoder.encode(m.group(1), "UTF-8") + "]]");
            } catch (UnsupportedEncodingException e) {
                // On this checked exception the whole input is returned unencoded and any partial
                // output is discarded.
                return src;
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 特殊符号解码
     */
    public static String decodeSurrogates(String src) {
        // Accepts only [[...]] holding one or more %XX groups, so double brackets around other
        // text are left alone.
        Pattern p = Pattern.compile("\\[\\[((?:%[0-9A-Fa-f]{2})+)\\]\\]");
        Matcher m = p.matcher(src);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            try {
                // quoteReplacement is needed because decoded text may contain $ or a backslash,
                // which appendReplacement would read as group references or escapes.
                m.appendReplacement(sb, Matcher.quoteReplacement(URLDecoder.decode(m.group(1), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                return src;
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 根据msgBody加入thumb数据
     *
     */
    public static String addThumbData(String body) {
        // Turning CR and LF into character references before parsing keeps line breaks inside
        // attribute values, which XML attribute normalization would otherwise turn into spaces.
        body = body.trim().replace("\n", "&#10;").replace("\r", "&#13;");
        // This trimmed, escaped string is returned if parsing or serializing fails, so the result
        // may hold &#10; references instead of raw newlines.
        String originalMsgBody = body;
        ByteArrayInputStream input = new ByteArrayInputStream(originalMsgBody.getBytes(StandardCharsets.UTF_8));
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            // The editor's message bodies carry no DOCTYPE; refusing it keeps external entities out.
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // 解析器不支持该特性时按默认配置解析
        }
        DocumentBuilder documentBuilder;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document doc = documentBuilder.parse(input);
            NodeList imgNodeList = doc.getElementsByTagName("img");
            for (int i = 0; i < imgNodeList.getLength(); i++) {
                Element element = (Element) imgNodeList.item(i);
                String md5 = element.getAttribute("md5");
                String type = element.getAttribute("t");
                String oMd5 = element.getAttribute("o_md5");
                Element thumb = doc.createElement("thumb");
                String thumbFile;
                // When o_md5 is present it picks the original-image directory and also sets o_size
                // to that file's length (0 when the file is absent, per File.length) and o_t to
                // the type. Otherwise md5 picks the normal image directory.
                if (!TextUtils.isEmpty(oMd5)) {
                    thumbFile = StoragePaths.ORIGIN_IMAGE_DIR + oMd5 + "." + type;
                    // A path that resolves outside its directory is skipped, so that img gets no
                    // thumb child and no size attributes.
                    if (!isInsideDir(StoragePaths.ORIGIN_IMAGE_DIR, thumbFile)) {
                        continue;
                    }
                    element.setAttribute("o_size", String.valueOf(new File(thumbFile).length()));
                    element.setAttribute("o_t", type);
                } else {
                    thumbFile = StoragePaths.IMAGE_DIR + md5 + "." + type;
                    if (!isInsideDir(StoragePaths.IMAGE_DIR, thumbFile)) {
                        continue;
                    }
                }
                // The value can be null when no tiny file under 3072 bytes could be read.
                String thumbDataBase64 = createThumbBase64(thumbFile);
                thumb.setAttribute("thumbdata", thumbDataBase64);
                element.appendChild(thumb);
            }

            Transformer transform =
                    TransformerFactory.newInstance().newTransformer();
            // Omitting the declaration makes the output start directly at the root element.
            transform.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(output);
            transform.transform(source, result);
            return output.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, "clearGroupAtInfoOfMsgBody error", e);
        }
        return originalMsgBody;
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. Appending the
     * separator stops a sibling such as /a/bc from passing as inside /a/b. An IOException counts
     * as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 生成小图的base64数据
     *
     */
    public static String createThumbBase64(String thumbFile) {
        String fileName = FileUtil2.getFileName(thumbFile);
        ImageCompressedResult compressedResult = BitmapLoader.compressToWebp(thumbFile,
                StoragePaths.TINY_THUMB_DIR +
                        fileName, 180, Bitmap.Config.RGB_565, 10, false, false, null, false);
        // 小图超过3072字节时删除压缩结果
        if (compressedResult.result == 1 &&
                new File(compressedResult.path).exists() &&
                new File(compressedResult.path).length() > 3072L) {
            LogUtil.e(TAG, "MsgSender::createTinyThumbImageFile is fail. ");
            FileUtil2.deleteFile(compressedResult.path);
        }
        // The file is read back by name, so a tiny file left by an earlier call is read when this
        // compression produced none.
        String filePath = StoragePaths.TINY_THUMB_DIR + fileName;
        File file = new File(filePath);
        long fileSize = file.length();
        if (fileSize > 0 && fileSize < 3072L) {
            byte[] data = new byte[(int) fileSize];
            long len = -1;
            // A single read must fill the whole buffer; a short read or an IOException makes the
            // method return null.
            try (FileInputStream inStream = new FileInputStream(file)) {
                len = inStream.read(data);
            } catch (IOException e) {
                fileSize = 0;
            }
            if (len > 0 && len == fileSize) {
                return Base64.encodeToString(data, Base64.DEFAULT);
            }
        }
        return null;
    }

    /**
     * 链接抽取结果
     */
    private void onFetchLinkRegResult(List<LocalKuLinkInfo> localKuLinkInfos) {
        // Nothing reaches the page until setTextLinks has supplied an array.
        if (textLinks == null) {
            LogUtil.d(TAG, "onFetchLinkRegResult:textLinkUrls is null");
            return;
        }
        for (int i = 0; i < localKuLinkInfos.size(); i++) {
            LocalKuLinkInfo localKuLinkInfo = localKuLinkInfos.get(i);
            // Only results with HTTP 200 and a non-empty icon, title and url are merged; the
            // others leave their links untouched.
            if (localKuLinkInfo == null || localKuLinkInfo.getCode() != HttpURLConnection.HTTP_OK) {
                continue;
            }
            String icon = localKuLinkInfo.getIcon();
            String title = localKuLinkInfo.getTitle();
            if (icon == null || title == null || TextUtils.isEmpty(icon) || TextUtils.isEmpty(title)) {
                continue;
            }
            String url = localKuLinkInfo.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Every entry with an equal url is updated, so duplicate urls all get the same name,
            // icon, type and local icon path.
            for (int j = 0; j < textLinks.size(); j++) {
                JSONObject jsonObject = textLinks.getJSONObject(j);
                if (url.equals(jsonObject.getString("url"))) {
                    jsonObject.put("name", localKuLinkInfo.getTitle());
                    jsonObject.put("icon", localKuLinkInfo.getIcon());
                    jsonObject.put("type", localKuLinkInfo.getType());
                    // downloadLinkIcon can return null; postLinkRegResult runs this whole method
                    // on TaskExecutor.
                    jsonObject.put("localIcon", downloadLinkIcon(localKuLinkInfo.getIcon()));
                }
            }
        }
        // The whole array, including links with no usable result, goes to the page's
        // text_link_listener wrapped as {content: [...]}.
        JSONObject result = new JSONObject();
        result.put("content", textLinks);
        LogUtil.d(TAG, "onFetchLinkRegResult:" + result.toJSONString());
        CallJsFunctionEvent.callFunction("text_link_listener", result.toJSONString());
    }

    public void postLinkRegResult(List<LocalKuLinkInfo> localKuLinkInfos) {
        TaskExecutor.getInstance().execute(() -> {
            onFetchLinkRegResult(localKuLinkInfos);
        });
    }

    public static void updateDraft(long chatId, int chatType, String msgBody) {
        //保存草稿
        Conversation conversation = ConversationCache.getInstance().getConversation(chatId, chatType, false);
        if (conversation != null) {
            conversation.setExtraInfo(msgBody);
        }
        RichTextPresenter.saveDraftAsync(chatId, chatType, msgBody);
        // Posts the save event before the close-panel event; sendRichMessage posts the same pair
        // in the same order.
        HiApplication.getInstance().ottoEventPost(new RichTextSaveDraftEvent());
        //关闭编辑面板
        HiApplication.getInstance().ottoEventPost(new CloseEditorPanelEvent());
    }

    public static void sendRichMessage(String msgBodyStr, long chatId, int chatType, int msgType, String chatNumber) {
        RichTextParser richTextParser = new RichTextParser();
        // Supplementary characters are swapped for [[%XX]] tokens while addThumbData parses and
        // reserializes the XML, then restored, so that step sees only basic-plane text.
        msgBodyStr = decodeSurrogates(addThumbData(encodeSurrogates(msgBodyStr)));
        ImgTextEntity imgTextEntity = richTextParser.parseXml(HiApplication.getInstance(), msgBodyStr);
        // When the parser gives no entity, the send stops with a warning: nothing is dispatched
        // and the draft is kept.
        if (imgTextEntity == null) {
            LogUtil.w(TAG, "parseMsgBodyToDisplayMsg error");
            return;
        }
        imgTextEntity.setChatId(chatId);
        imgTextEntity.setChatType(chatType);
        imgTextEntity.setMsgType(msgType);
        // The stored body is the thumbnail-augmented, restored string, not the caller's original.
        imgTextEntity.setMsgBody(msgBodyStr);
        MsgContent content = new MsgContent();
        content.setMsgType(MsgContent.TYPE_5);
        content.setImgTextEntity(imgTextEntity);
        TransactionChannel.getInstance().dispatchNotify(content);
        //msgType为0时清空草稿并关闭编辑界面
        if (msgType == 0) {
            RichTextPresenter.saveDraftAsync(chatId, chatType, "");
            HiApplication.getInstance().ottoEventPost(new RichTextSaveDraftEvent());
            //关闭编辑面板
            HiApplication.getInstance().ottoEventPost(new CloseEditorPanelEvent());
            // Only msgType 0 sends are reported, keyed by chatNumber.
            SoBigDataReport.builder("10001.6.17").put("number", chatNumber).report();
        }
        LogUtil.d(TAG, "sendMessage: chatId=" + chatId
                + ", chatType=" + chatType
                + ", chatNumber=" + chatNumber
                + ", msgBody=" + msgBodyStr);
    }

    @Override
    public void sendMessage(long chatId, int chatType, String msgBody, String chatNumber, int msgType) {
        // Returns at once; parsing, thumbnail work and dispatch run on a TaskExecutor thread, with
        // the arguments reordered to match sendRichMessage.
        TaskExecutor.getInstance().execute(() -> sendRichMessage(msgBody, chatId, chatType, msgType, chatNumber));
    }

    @Override
    public String getDraftJson() {
        JSONObject result = new JSONObject();
        result.put("chatId", String.valueOf(chatId));
        // chatId goes out as a string and chatType in DcUtils' normalized form.
        result.put("chatType", DcUtils.normalizeChatType(chatType));
        Conversation conversation = ConversationCache.getInstance().getConversation(chatId, chatType, true);
        // A missing conversation and empty extra info both give an empty msgBody string; the key
        // is never left out.
        if (conversation != null && !TextUtils.isEmpty(conversation.getExtraInfo())) {
            result.put("msgBody", conversation.getExtraInfo());
        } else {
            result.put("msgBody", "");
        }
        // getPlainText in this class returns an empty sequence, so here normalText comes out as
        // "".
        CharSequence normalText = getPlainText();
        if (!TextUtils.isEmpty(normalText)) {
            // A conversion exception is logged with the text and gives an empty normalText, so
            // JSON is still returned.
            try {
                String msgBody = convertToMsgXml(normalText);
                result.put("normalText", msgBody);
            } catch (Exception e) {
                LogUtil.w(TAG, normalText.toString(), e);
                result.put("normalText", "");
            }
        } else {
            result.put("normalText", "");
        }
        return result.toJSONString();
    }

    @Override
    public void setTextLinks(JSONArray textLinks) {
        this.textLinks = textLinks;
        List<String> textLinkUrls = new ArrayList<>();
        for (int i = 0; i < textLinks.size(); i++) {
            JSONObject jsonObject = textLinks.getJSONObject(i);
            textLinkUrls.add(jsonObject.getString("url"));
        }
        // The array is stored before recognition starts, so onFetchLinkRegResult merges results
        // into this same array by url.
        LinkRegLogic.getInstance().startLinkReg(textLinkUrls, 3, chatId, true);
    }

    /**
     * 将普通描述域的文本转换为消息xml格式
     *
     */
    public final String convertToMsgXml(CharSequence normalText) {
        // The builder holds its own copy, so the caller's text and spans are left unchanged.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(normalText);
        UserImageSpan[] userImageSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), UserImageSpan.class);
        Stack<UserImageSpan> atSpans = new Stack<>();
        if (userImageSpans != null) {
            for (UserImageSpan span : userImageSpans) {
                int spanStart = spannableStringBuilder.getSpanStart(span);
                int spanEnd = spannableStringBuilder.getSpanEnd(span);
                // A span with no position (-1) or ending past the text is skipped and never
                // queued, so it produces no at element.
                if (spanStart <= -1) {
                    continue;
                }
                if (spanEnd > spannableStringBuilder.length()) {
                    continue;
                }
                atSpans.push(span);
                spannableStringBuilder = spannableStringBuilder.replace(spanStart, spanEnd, AT_TAG);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<msg>");
        String content = spannableStringBuilder.toString();
        String[] lines = content.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // A line without a marker becomes one trimmed text element, even when it is empty.
            if (lines[i].contains(AT_TAG)) {
                // The -1 limit keeps trailing empty pieces, so a line with N markers splits into
                // N+1 pieces. For example "hi at_tag there" gives "hi " and " there", which emit
                // text hi, the mention, then text there.
                String[] split = lines[i].split(AT_TAG, -1);
                for (int j = 0; j < split.length; j++) {
                    // Pieces are trimmed and empty ones skipped, so spaces around a mention are
                    // dropped.
                    String s = split[j].trim();
                    if (!TextUtils.isEmpty(s)) {
                        sb.append("<text c=\"");
                        sb.append(CommonUtil.escapeXml(s));
                        sb.append("\"");
                        sb.append("/>");
                    }
                    if (j < split.length - 1 && !atSpans.isEmpty()) {
                        // remove(0) takes from the bottom of the Stack, so spans are used in push
                        // order, the first marker getting the first span.
                        UserImageSpan atSpan = atSpans.remove(0);
                        if (atSpan != null) {
                            if (chatId == atSpan.getImId()) {
                                sb.append("<text c=\"@all\" cfn=\"6\"" + ">");
                                sb.append("<at_all />");
                                sb.append("</text>");
                            } else {
                                sb.append("<text c=\"" + CommonUtil.escapeXml(String.valueOf(atSpan.getText())) + "\" cf5=\"1\">");
                                sb.append("<at imid=\"" + atSpan.getImId() + "\"/>");
                                sb.append("</text>");
                            }
                        }
                    }
                }
            } else {
                String line = lines[i].trim();
                sb.append("<text c=\"");
                sb.append(CommonUtil.escapeXml(line));
                sb.append("\"");
                sb.append("/>");
            }
            // Newlines come back as separate text elements between lines; String.split drops
            // trailing empty strings, so newlines at the very end vanish.
            if (i < lines.length - 1) {
                sb.append("<text c=\"&#x000A;\"" + "/>");
            }
        }
        sb.append("</msg>");
        return sb.toString();
    }

    /**
     * 下载链接图标
     *
     */
    public final String downloadLinkIcon(String iconUrl) {
        int fillIndex = iconUrl.lastIndexOf(".");
        if (fillIndex <= iconUrl.lastIndexOf("/")) {
            fillIndex = iconUrl.length();
        }
        String prefix = iconUrl.substring(0, fillIndex);
        String subfix = iconUrl.substring(fillIndex);
        String newIconUrl = prefix + "_42_42" + subfix;
        String fileName;
        int fileFillIndex = newIconUrl.lastIndexOf(".");
        if (fileFillIndex > newIconUrl.lastIndexOf("/")) {
            fileName = newIconUrl.substring(fileFillIndex);
        } else {
            // Without an extension the suffix is "png" with no dot, so the name is the MD5 string
            // followed directly by png.
            fileName = "png";
        }
        // Naming by the MD5 of the resized URL gives each URL one cached file, returned without
        // any download when it exists.
        fileName = Md5Utils.toMD5(newIconUrl) + fileName;
        File file = new File(Constant.LINK_ICON_DIR, fileName);
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            // Success is judged only by whether the file exists after downloadFile returns;
            // otherwise the result is null.
            HttpClient.getInstance().downloadFile(newIconUrl, file.getParent(), fileName, null, null);
            if (file.exists()) {
                return file.getAbsolutePath();
            } else {
                return null;
            }
        }
    }

    @Override
    public CharSequence getPlainText() {
        return "";
    }

    @Override
    public void deleteNormalText(boolean isSend) {
        // Only posts the flag on the Otto bus; subscribers to the event do any deleting.
        HiApplication.getInstance().ottoEventPost(new DeleteNormalTextEvent(isSend));
    }

    @Override
    public void saveDraft(long chatId, int chatType, String msgBody) {
        // Returns at once; the conversation update, the save and the event posts run on
        // TaskExecutor.
        TaskExecutor.getInstance().execute(() -> updateDraft(chatId, chatType, msgBody));
    }
}
