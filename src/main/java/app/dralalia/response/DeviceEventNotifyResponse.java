/*
 * Wraps a response that has already been received and turns its XML body into one device event
 * plus a list of function entries. The constructor copies the source's transport fields and
 * headers, seeds the event's device id from the "auth_token" header, and then parses the body once
 * if it is present. Parsing fills the rest of the event from a "device" element and collects each
 * "func" element in document order.
 */
package app.dralalia.response;

import android.util.Xml;

import com.baidu.hi.devicelinkage.DeviceConstant;
import com.baidu.hi.devicelinkage.entity.EventFuncEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import app.meeting.state.DeviceEventEntity;
import app.response.BaseResponse2;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceEventNotifyResponse extends BaseResponse2 {
    public static final String TAG = "DeviceEventNotifyResponse";

    /**
     * Holds the device id from the header plus whatever the "device" element supplied.
     */
    public final DeviceEventEntity deviceEvent;
    /**
     * Receives one entry per "func" element; stays empty when the body has none.
     */
    public final List<EventFuncEntity> funcEntities;

    public DeviceEventNotifyResponse(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
        this.setResponseHead(new HashMap<>(response.getHeaders()));
        this.contentLength = response.contentLength;
        this.contentType = response.contentType;
        this.code = response.code;
        this.type = response.type;
        this.superCommand = response.superCommand;
        this.seq = response.seq;
        this.command = response.command;
        this.version = response.version;
        this.setResponseTime(response.getResponseTime());
        deviceEvent = new DeviceEventEntity();
        deviceEvent.setDeviceId(response.getHeaderString("auth_token"));
        funcEntities = new ArrayList<>();

        // StringReader throws NullPointerException on a null string, and parseEvents does not
        // catch it, so a response without a body skips parsing.
        if (xml != null) {
            parseEvents();
        }
    }

    /**
     * Reads the "device" and "func" elements of the response body into the event entity.
     */
    public final void parseEvents() {
        // The list is never cleared, so calling this again on the same object appends every func
        // entry a second time.
        XmlPullParser pullParser = Xml.newPullParser();
        StringReader studentReader = new StringReader(xml);
        try {
            pullParser.setInput(studentReader);

            int eventType = pullParser.getEventType();
            // Only START_TAG events are acted on, so text and end tags are passed over.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // If the body holds several device elements, each one overwrites the
                        // fields set by the one before.
                        if (pullParser.getName().equals("device")) {
                            deviceEvent.setDeviceType(DeviceConstant.DeviceType.value(getIntAttribute(pullParser, "type")));
                            deviceEvent.setFuncId(getIntAttribute(pullParser, "func_id"));
                            deviceEvent.setFuncType(getIntAttribute(pullParser, "func_type"));
                            deviceEvent.setFromUid(getLongAttribute(pullParser, "func_fromuid"));
                            deviceEvent.setData(getAttributeIfNotEmpty(pullParser, "data"));
                            deviceEvent.setResCode(getIntAttribute(pullParser, "res_code"));
                            deviceEvent.setResMsg(getAttributeIfNotEmpty(pullParser, "res_msg"));
                            deviceEvent.setResInternalMsg(getAttributeIfNotEmpty(pullParser, "res_i18n_msg"));
                        }
                        // This is a separate check rather than an else, and each func element adds
                        // a new entry.
                        if (pullParser.getName().equals("func")) {
                            EventFuncEntity func = new EventFuncEntity();
                            func.setFuncId(getIntAttribute(pullParser, "func_id"));
                            func.setFuncName(getAttributeIfNotEmpty(pullParser, "func_name"));
                            func.setFuncI18nName(getAttributeIfNotEmpty(pullParser, "func_i18n_name"));
                            func.setData(getAttributeIfNotEmpty(pullParser, "data"));

                            funcEntities.add(func);
                            // The event gets the list only if at least one func element appears;
                            // otherwise setEventFuncs is never called.
                            deviceEvent.setEventFuncs(funcEntities);
                        }
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Fields read before the failure stay set, and the constructor still completes
            // normally.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(studentReader);
        }
    }
}
