/*
 * Builds a business-data update from a parsed response. It copies the base fields, reads the uid
 * header, and decodes the body XML from the original. When that XML is non-empty, parseBizData
 * walks it with a pull parser: each item tag becomes a BizDataEntity, which is added to the list
 * created by the data_list tag.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.BizDataEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizDataUpdateResponse extends BaseResponse2 {

    public static final String TAG = "MessageCenter::BizDataUpdateResponse";
    /**
     * Null until a data_list start tag is seen; stays null when the XML has none or is empty.
     */
    public List<BizDataEntity> bizDataList;
    public final long uid;

    public BizDataUpdateResponse(BaseResponse2 response) {
        super(response);

        xml = response.getXml();
        // A missing uid header gives 0.
        uid = response.getHeaderLong("uid");
        if (xml != null && !xml.isEmpty()) {
            parseBizData(xml);
        }
    }

    public final void parseBizData(String data) {
        XmlPullParser parser = Xml.newPullParser();
        StringReader sr = new StringReader(data);
        try {
            parser.setInput(sr);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if ("data_list".equals(parser.getName())) {
                        // A second data_list tag replaces the list, dropping the items collected
                        // before it.
                        bizDataList = new ArrayList<>();
                    } else if ("item".equals(parser.getName())) {
                        BizDataEntity bizEntity = new BizDataEntity();
                        // Missing or non-numeric numeric attributes become 0; msg_type goes to
                        // content and becomes null when blank.
                        bizEntity.setBizId(getLongAttribute(parser,"chat_id"));
                        bizEntity.setBizType(getIntAttribute(parser,"chat_type"));
                        bizEntity.setMsgId(getLongAttribute(parser, "s_basemsgid"));
                        bizEntity.setChatId(getLongAttribute(parser, "s_msgid2"));
                        bizEntity.setContent(getAttributeIfNotEmpty(parser, "msg_type"));
                        bizEntity.setTimestamp(getLongAttribute(parser,"timestamp"));
                        bizEntity.setState(getIntAttribute(parser,"state"));
                        bizDataList.add(bizEntity);
                    }
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            // Parse errors are logged; items added before the error stay in the list.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }

    public List<BizDataEntity> getBizDataList() {
        return bizDataList;
    }
}
