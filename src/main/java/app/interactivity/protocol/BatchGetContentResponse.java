/*
 * Turns the server's reply to a batch content request into two lists: personal message items and
 * dynamic content items. It takes chatType from the matching BatchGetContentCommand and derives
 * sequence from its chatId. It then parses the reply XML and hands each child item to parseItem.
 * parseItem pulls the DCContent media out of the item text and builds either a ChatMessageItem or
 * a DynamicContent.
 */
package app.interactivity.protocol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.parser.MediaItem;
import com.baidu.hi.parser.MsgParser;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.command.ProtocolRequest;
import app.dc.report.DcUtils;
import app.interactivity.content.ChatMessageItem;
import app.interactivity.content.ContentItem;
import app.interactivity.content.DynamicContent;
import app.response.BaseResponse2;
import xml.XmlNode;
import xml.XmlParser;

public class BatchGetContentResponse extends BaseResponse2 {

    // 由BatchGetContentCommand的chatId解析得到，解析失败时为-1
    public long sequence;

    public int chatType;

    /**
     * <item content_id="xxxx" version="long" agent_id="long">xxxxxx</item>
     */
    @Nullable
    public List<DynamicContent> dynamicContents;

    /**
     * <item s_basemsgid="long" s_msgid2="long">xxxxxx</item>
     */
    @Nullable
    public List<ChatMessageItem> personalMsgs;

    public BatchGetContentResponse(BaseResponse2 rsp, ProtocolRequest req) {
        super(rsp);
        // If the request is not a BatchGetContentCommand, sequence and chatType keep their default
        // value of 0. A value of -1 only appears when parsing the id fails.
        if (req instanceof BatchGetContentCommand) {
            BatchGetContentCommand cmd = (BatchGetContentCommand) req;
            chatType = cmd.getChatType();
            String chatIdStr = DcUtils.parseChatId(cmd.getChatId(), chatType);
            try {
                // A null result from parseChatId becomes an exception here, so it takes the same
                // -1 path as a non-numeric id.
                Objects.requireNonNull(chatIdStr);
                sequence = Long.parseLong(chatIdStr);
            } catch (Exception e) {
                LogUtil.e("BatchGetContentResponse[DC_PROTOCOL]", "", e);
                sequence = -1;
            }
        }
        xml = rsp.getXml();
        if (xml != null) {
            // The text is trimmed first. Raw LF and CR characters are then replaced with numeric
            // character references, so the parser receives them escaped rather than as literal
            // line breaks.
            xml = xml.trim()
                    .replace("\n", "&#10;")
                    .replace("\r", "&#13;");
        }
        XmlNode xmlResult = new XmlParser().parse(xml);
        // If parsing yields nothing, both lists stay null.
        if (xmlResult == null) {
            LogUtil.e("BatchGetContentResponse[DC_PROTOCOL]", "PersonalContentGetResponse xml is null");
            return;
        }
        MsgParser mediaParser = new MsgParser();
        // init personalMsgs
        XmlNode personalMsgContentNode = xmlResult.findChild("personal_msg_content");
        // The reply uses personal_msg_content, while the request used msgs. If the node is
        // missing, the list stays null. If it is present but no item survives parsing, the list is
        // empty.
        if (personalMsgContentNode != null) {
            personalMsgs = new ArrayList<>();
            for (XmlNode msgItemNode : personalMsgContentNode.getChildren()) {
                ContentItem msgItem = parseItem(mediaParser, msgItemNode, false);
                if (msgItem != null) {
                    // The cast holds because parseItem with isDynamic false only builds
                    // ChatMessageItem.
                    personalMsgs.add((ChatMessageItem) msgItem);
                }
            }
        }
        // init dynamicContents
        XmlNode dynamicContentsNode = xmlResult.findChild("dynamic_content");
        if (dynamicContentsNode != null) {
            dynamicContents = new ArrayList<>();
            for (XmlNode dynamicItemNode : dynamicContentsNode.getChildren()) {
                ContentItem dynamicItem = parseItem(mediaParser, dynamicItemNode, true);
                if (dynamicItem != null) {
                    dynamicContents.add((DynamicContent) dynamicItem);
                }
            }
        }
    }

    /**
     * Returns null for any child not named item, for a personal item whose s_basemsgid reads as 0,
     * and when the media parser returns null. The full item text is kept as contents, and only the
     * DCContent entries among the parsed media go into dcContents. For dynamic items the fourth
     * DynamicContent argument is fixed at 1.
     */
    @Nullable
    public final ContentItem parseItem(MsgParser mediaParser, @NonNull XmlNode itemNode, boolean isDynamic) {
        if (!"item".equals(itemNode.getName())) {
            return null;
        }
        long baseMsgId = 0;
        if (!isDynamic) {
            baseMsgId = itemNode.getLong("s_basemsgid");
            if (baseMsgId == 0) {
                return null;
            }
        }
        String contents = itemNode.getText();
        List<MediaItem> mediaItems = mediaParser.parseMediaItems(contents);
        if (mediaItems == null) {
            return null;
        }
        List<DCContent> dcContents = new ArrayList<>();
        for (MediaItem item : mediaItems) {
            if (item instanceof DCContent) {
                dcContents.add((DCContent) item);
            }
        }
        if (isDynamic) {
            String contentId = itemNode.getAttribute("content_id");
            long version = itemNode.getLong("version");
            long agentId = itemNode.getLong("agent_id");
            return new DynamicContent(contentId, version, agentId, 1, contents, dcContents);
        } else {
            long msgId2 = itemNode.getLong("s_msgid2");
            return new ChatMessageItem(baseMsgId, msgId2, contents, dcContents);
        }
    }

    /**
     * Shares MODULE and ACTION with the command, so a request and its reply use the same key.
     */
    public static String getKey() {
        return BatchGetContentCommand.MODULE + ":" + BatchGetContentCommand.ACTION;
    }

    public long getSequence() {
        return sequence;
    }

    public int getChatType() {
        return chatType;
    }

    @Nullable
    public List<DynamicContent> getDynamicContents() {
        return dynamicContents;
    }

    @Nullable
    public List<ChatMessageItem> getPersonalMsgs() {
        return personalMsgs;
    }

    public static final String RESPONSE_NAME = "BatchGetContentResponse";
}
