/*
 * Holds one prompt text pair in Chinese and English for the receiving and sending sides, plus a
 * type and a description. parseHints builds the list from an XML node whose children follow the
 * hint layout shown above the class. When an english element is missing, the English fields are
 * filled from the Chinese text.
 */
package com.baidu.hi.entity;

import xml.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示用语
 */
// <hint type="..." desc="...">
//	     <recv>
//	      <chinese>...</chinese>
//	      <english>...</english>
//	    </recv>
//	    <send>
//	      <chinese>...</chinese>
//	      <english>...</english>
//	    </send>
//	  </hint>
public class HintItem {

    public String type;

    public String desc;

    public String recvChinese;

    public String recvEnglish;

    public String sendChinese;

    public String sendEnglish;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRecvChinese() {
        return recvChinese;
    }

    public final void setRecvChinese(String recvChinese) {
        this.recvChinese = recvChinese;
    }

    public String getRecvEnglish() {
        return recvEnglish;
    }

    public final void setRecvEnglish(String recvEnglish) {
        this.recvEnglish = recvEnglish;
    }

    public String getSendChinese() {
        return sendChinese;
    }

    public final void setSendChinese(String sendChinese) {
        this.sendChinese = sendChinese;
    }

    public String getSendEnglish() {
        return sendEnglish;
    }

    public final void setSendEnglish(String sendEnglish) {
        this.sendEnglish = sendEnglish;
    }

    /**
     * 通过预定义节点解析出提示用语列表，缺少英文时使用中文
     */
    public static List<HintItem> parseHints(final XmlNode node) {
        final List<HintItem> result = new ArrayList<>();
        List<XmlNode> hints = node.getChildren();
        XmlNode hint = null;
        XmlNode recv = null;
        XmlNode send = null;
        XmlNode recvChinese = null;
        XmlNode recvEnglish = null;
        XmlNode sendChinese = null;
        XmlNode sendEnglish = null;
        HintItem hintItem = null;
        // The working variables live outside the loop, but an item is built only after this
        // iteration has assigned all of them, so no value leaks in from a skipped hint.
        for (int i = 0; i < hints.size(); i++) {
            hint = hints.get(i);
            if (hint != null && "hint".equals(hint.getName())) {
                recv = hint.getChild("recv");
                send = hint.getChild("send");
                // A hint lacking recv or send, or either chinese element, is skipped without
                // error, as is any child not named hint; english elements are optional.
                if (recv == null || send == null) {
                    continue;
                }
                recvChinese = recv.getChild("chinese");
                recvEnglish = recv.getChild("english");
                sendChinese = send.getChild("chinese");
                sendEnglish = send.getChild("english");
                if (recvChinese == null || sendChinese == null) {
                    continue;
                }
            } else {
                continue;
            }
            hintItem = new HintItem();
            hintItem.setType(hint.getAttribute("type"));
            hintItem.setDesc(hint.getAttribute("desc"));
            hintItem.setRecvChinese(recvChinese.getText());
            // Example: recv with chinese "A" and no english gives recvChinese and recvEnglish both
            // "A".
            hintItem.setRecvEnglish(recvEnglish == null ? recvChinese.getText()
                    : recvEnglish.getText());
            hintItem.setSendChinese(sendChinese.getText());
            hintItem.setSendEnglish(sendEnglish == null ? sendChinese.getText()
                    : sendEnglish.getText());
            // Accepted hints keep their document order; a node with no valid hints gives an empty
            // list, never null.
            result.add(hintItem);
        }

        return result;
    }
}
