/*
 * Builds small fastjson JSONObject payloads whose values are mostly strings and hands them, or a
 * null payload, to the SyriBexHub instance under fixed keys. cancelEvent1 instead calls
 * removeCardData with only a key.
 */
package app.dc.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.logic.SyriBexHub;

public class DcReporter {
    public static void reportLinkRecgToggle(boolean isOpen) {
        JSONObject json = new JSONObject();
        // Encodes the toggle as "1" when isOpen is true and as "0" when it is false.
        json.put("type", isOpen ? "1" : "0");
        SyriBexHub.getInstance().saveCardObject("10009.2.3", json);
    }

    /**
     * 域名埋点
     * @param msgSendTime 消息发送时间
     * @param msgReceiveTime 消息接收时间
     * @param msgId 消息ID
     * @param msgUrl 消息中的链接
     * @param msgSender 消息发送人uid
     * @param cType 消息会话类型
     * @param cid 消息会话cId
     * @param agentId appId
     */
    public static void reportMsgUrl(long msgSendTime,long msgReceiveTime,long msgId,String msgUrl,
                             long msgSender,int cType,long cid,String agentId){
        JSONObject json = new JSONObject();
        // Numeric arguments are converted with String.valueOf, so these fields are sent as text;
        // for example, msgId 42 becomes "42".
        json.put("msg_send_time", String.valueOf(msgSendTime));
        json.put("msg_receiveN_time", String.valueOf(msgReceiveTime));
        json.put("msg_id",String.valueOf(msgId));
        json.put("msg_url", msgUrl);
        json.put("msg_sender",String.valueOf(msgSender));
        json.put("chat_type", String.valueOf(cType));
        json.put("chat_id", String.valueOf(cid));
        json.put("agent_id", agentId);
        // url_msg is fixed to "1" here and to "2" in reportCardTemplateDownload.
        json.put("url_msg", "1");
        SyriBexHub.getInstance().removeCardObject("15001.1.1", json);
    }

    /**
     * 模板下载埋点
     * @param msgUrl 卡片模板地址
     * @param startTime 开始下载模板时间
     * @param endTime 模板下载结束时间
     * @param agentId appId
     * @param msgId msg_id
     */
    public static void reportCardTemplateDownload(String msgUrl,long startTime,long endTime,String agentId,long msgId){
        JSONObject json = new JSONObject();
        json.put("cardtemplate_url",msgUrl);
        json.put("cardtemplate_download_start_time",String.valueOf(startTime));
        json.put("cardtemplate_download_end_time",String.valueOf(endTime));
        json.put("agent_id",agentId);
        json.put("msg_id", String.valueOf(msgId));
        json.put("url_msg","2");
        SyriBexHub.getInstance().removeCardObject("15001.1.2", json);
    }

    public static void reportEvent2(){
        // Sends only the key with a null payload.
        SyriBexHub.getInstance().saveCardObject("10009.2.2", null);
    }

    public static void cancelEvent1(){
        SyriBexHub.getInstance().removeCardData("10009.2.1");
    }
}
