/*
 * Reads a group-transfer notification: the s_basemsgid and chat_type headers, plus the gid and
 * acceptor attributes of the transfer_notify element. The xml is first cut after its last '>' and
 * then parsed. Any exception during parsing is caught and logged.
 */
package app.response;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 移交群
 */
public class GroupTransferNotifyResponse extends BaseResponse2 {

    public static final String TAG = "GroupTransferNotifyResponse";

    /**
     * Both stay 0 when no transfer_notify element is found.
     */
    public long gid, acceptor;
    public final long baseMsgId;
    public final int chatType;

    public GroupTransferNotifyResponse(BaseResponse2 response) {
        super(response);
        this.baseMsgId= response.getHeaderLong("s_basemsgid");
        this.chatType= response.getHeaderInt("chat_type");
        this.xml= response.getXml();
        if(!TextUtils.isEmpty(xml)) {
            // Drops anything after the last '>', so "<a/>xyz" becomes "<a/>". With no '>' at all,
            // lastIndexOf returns -1 and the string becomes "".
            xml = xml.substring(0,xml.lastIndexOf(">")+1);
            parseTransfer(xml);
        }
    }

    public final void parseTransfer(String data){
        StringReader stringReader=null;
        try{
            final XmlPullParser xmlPullParser = Xml.newPullParser();
            LogUtil.i(TAG,data);
            stringReader = new StringReader(data);
            xmlPullParser.setInput(stringReader);
            int type = xmlPullParser.getEventType();
            String tagname="";
            // The do-while handles the first event before testing for END_DOCUMENT.
            do {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        tagname  = xmlPullParser.getName();
                        if("transfer_notify".equals(tagname)){
                            gid=getLongAttribute(xmlPullParser,"gid");
                            acceptor=getLongAttribute(xmlPullParser,"acceptor");
                        }
                        break;
                }
                type = xmlPullParser.next();
            }while (type != XmlPullParser.END_DOCUMENT);
        }catch (Exception e){
            LogUtil.e(TAG,"",e);
        }finally{
            StreamUtil.closeQuietly(stringReader);
        }
    }
}
