/*
 * Holds the logic shared by both strong-remind message forms. toXmlString turns a DOM back into
 * text after markAsRead edits it, and parseStatus finds the read flag in a body by pull parsing.
 * parseCalendar maps a JSON payload onto a PublicCalendar field by field. Implementations pass
 * themselves in, so the MessageChat status overload calls back into their own string overload.
 * Parse errors are logged, and a fallback value is returned instead of the exception.
 */
package calendar.strongremind;

import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.json.PublicCalendar;
import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import app.response.BaseResponse2;

import microsoft.exchange.webservices.data.util.TimeZoneUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public final class StrongRemindHelper {

    /**
     * Returns null for a null document or when the transform fails.
     */
    @Nullable
    public static String toXmlString(StrongRemindable strongRemindable, Document doc) {
        if (doc == null) {
            return null;
        }
        try {
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // The output starts directly with the root element, with no <?xml ...?> declaration.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(doc), new StreamResult(out));
            // The buffered bytes are decoded as UTF-8 to form the string.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("IHiCalendarStrongRemindAble", "getStringFromDom error", e);
        }
        return null;
    }

    /**
     * Scans every event to the end, so when the body holds several <alert> elements, the last one
     * with a readable <op> decides the result. With no match, or on a parse error before one,
     * STATUS_UNREAD is returned.
     */
    public static int parseStatus(StrongRemindable strongRemindable, @NonNull String msgBody) {
        org.xmlpull.v1.XmlPullParser parser = Xml.newPullParser();
        int status = StrongRemindable.STATUS_UNREAD;
        try {
            parser.setInput(new ByteArrayInputStream(msgBody.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            String name;
            while (eventType != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
                name = parser.getName();
                switch (eventType) {
                    case org.xmlpull.v1.XmlPullParser.START_TAG:
                        if ("alert".equals(name)) {
                            // Only the single event right after <alert> is checked. <op> must be
                            // the immediate next tag, with no text such as whitespace in between,
                            // or the status stays as it was. For example, <alert><op
                            // status="1"/></alert> gives 1.
                            int nextStart = parser.next();
                            if (org.xmlpull.v1.XmlPullParser.START_TAG == nextStart && "op".equals(parser.getName())) {
                                // STATUS_UNREAD is passed as the fallback value for the status
                                // attribute.
                                status = BaseResponse2.getIntAttributeOr(parser, "status", StrongRemindable.STATUS_UNREAD);
                            }
                        }
                        break;
                }
                // After an <op> has been read, this step moves past it, and the loop resumes from
                // the following event.
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }
        return status;
    }

    /**
     * Calls back into the implementation's string overload on the message's raw body, so an
     * override of that overload is used.
     */
    public static int parseStatus(StrongRemindable strongRemindable, @NonNull MessageChat message) {
        return strongRemindable.parseStatus(message.getMsgBody());
    }

    /**
     * Never returns null for a non-null object. A fresh PublicCalendar is filled from whichever
     * keys are present, and missing keys leave their setters uncalled.
     */
    public static PublicCalendar parseCalendar(JSONObject jsonObject) {
        PublicCalendar calendar = new PublicCalendar();
        // Each key except this id pair sits in its own try. A value of the wrong type, e.g.
        // "start":"soon" failing getLong, is logged, and only that field is skipped. A failure on
        // calendarId here skips eventId too.
        try {
            if (jsonObject.has(StrongRemindable.CALENDAR_ID_KEY)) {
                calendar.setCalendarId(jsonObject.getString(StrongRemindable.CALENDAR_ID_KEY));
            }
            if (jsonObject.has(StrongRemindable.EVENT_ID_KEY)) {
                calendar.setEventId(jsonObject.getString(StrongRemindable.EVENT_ID_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.SOURCE_KEY)) {
                calendar.setSource(jsonObject.getInt(StrongRemindable.SOURCE_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.RECURRENCE_RULE_KEY)) {
                calendar.setRecurrenceRule(jsonObject.getString(StrongRemindable.RECURRENCE_RULE_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.UPDATE_INFO_KEY)) {
                calendar.setUpdateInfo(jsonObject.getInt(StrongRemindable.UPDATE_INFO_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.ID_KEY)) {
                calendar.setId(jsonObject.getInt(StrongRemindable.ID_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.MASTER_ID_KEY)) {
                calendar.setMasterId(jsonObject.getLong(StrongRemindable.MASTER_ID_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.RECURRENCE_ID_KEY)) {
                calendar.setRecurrenceId(jsonObject.getLong(StrongRemindable.RECURRENCE_ID_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.CREATOR_KEY)) {
                calendar.setNotiCreator(jsonObject.getLong(StrongRemindable.CREATOR_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.CREATOR_NAME_KEY)) {
                calendar.setCreatorName(jsonObject.getString(StrongRemindable.CREATOR_NAME_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.WORD_KEY)) {
                calendar.setWord(jsonObject.getString(StrongRemindable.WORD_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.WORD_EN_KEY)) {
                calendar.setWordEn(jsonObject.getString(StrongRemindable.WORD_EN_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.DESCRIPTION_KEY)) {
                calendar.setDescription(jsonObject.getString(StrongRemindable.DESCRIPTION_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.DESCRIPTION_EN_KEY)) {
                calendar.setDescriptionEn(jsonObject.getString(StrongRemindable.DESCRIPTION_EN_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.TYPE_KEY)) {
                calendar.setType(jsonObject.getInt(StrongRemindable.TYPE_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.SUBJECT_KEY)) {
                calendar.setSubject(jsonObject.getString(StrongRemindable.SUBJECT_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.START_KEY)) {
                calendar.setStartTime(jsonObject.getLong(StrongRemindable.START_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.END_KEY)) {
                calendar.setEndTime(jsonObject.getLong(StrongRemindable.END_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            // A missing start zone defaults to the name TimeZoneUtils.getMicrosoftTimeZoneName
            // gives for the device's default zone; the end zone below does the same.
            if (jsonObject.has(StrongRemindable.START_TIME_ZONE_KEY)) {
                calendar.setStartTimeZone(jsonObject.getString(StrongRemindable.START_TIME_ZONE_KEY));
            } else {
                calendar.setStartTimeZone(TimeZoneUtils.getMicrosoftTimeZoneName(TimeZone.getDefault()));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.END_TIME_ZONE_KEY)) {
                calendar.setEndTimeZone(jsonObject.getString(StrongRemindable.END_TIME_ZONE_KEY));
            } else {
                calendar.setEndTimeZone(TimeZoneUtils.getMicrosoftTimeZoneName(TimeZone.getDefault()));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.LOCATION_KEY)) {
                calendar.setLocation(jsonObject.getString(StrongRemindable.LOCATION_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.IS_ALL_DAY_KEY)) {
                calendar.setIsAllDay(jsonObject.getInt(StrongRemindable.IS_ALL_DAY_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.BZ_TYPE_KEY)) {
                calendar.setBzType(jsonObject.getInt(StrongRemindable.BZ_TYPE_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.BZ_CONTENT_KEY)) {
                calendar.setBzContent(jsonObject.getString(StrongRemindable.BZ_CONTENT_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.TO_RECIPIENTS_KEY)) {
                final JSONArray array = jsonObject.getJSONArray(StrongRemindable.TO_RECIPIENTS_KEY);
                // An empty array leaves the recipients unset.
                if (array.length() > 0) {
                    final List<PublicCalendar.Recipient> recipients = new ArrayList<>(array.length());
                    // The list is attached before it is filled. If a later entry throws, the
                    // recipients added so far stay on the calendar and the rest are dropped.
                    calendar.setRecipients(recipients);
                    for (int i = 0; i < array.length(); i++) {
                        final JSONObject obj = array.getJSONObject(i);
                        if (obj != null) {
                            final PublicCalendar.Recipient recipient = new PublicCalendar.Recipient();
                            recipients.add(recipient);
                            // Each recipient field is optional; a recipient is added even when
                            // none of imid, email or name is present.
                            if (obj.has(StrongRemindable.IMID_KEY)) {
                                recipient.setImid(obj.getLong(StrongRemindable.IMID_KEY));
                            }
                            if (obj.has(StrongRemindable.EMAIL_KEY)) {
                                recipient.setAccount(obj.getString(StrongRemindable.EMAIL_KEY));
                            }
                            if (obj.has(StrongRemindable.NAME_KEY)) {
                                recipient.setName(obj.getString(StrongRemindable.NAME_KEY));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        try {
            if (jsonObject.has(StrongRemindable.RECIPIENTS_COUNT_KEY)) {
                // The count is read on its own and is not checked against the array length.
                calendar.setToRecipientsCount(jsonObject.getInt(StrongRemindable.RECIPIENTS_COUNT_KEY));
            }
        } catch (JSONException e) {
            LogUtil.e(StrongRemindable.TAG, "", e);
        }

        // The full calendar is logged at debug level.
        LogUtil.d(StrongRemindable.TAG, calendar.toString());
        return calendar;
    }

}
