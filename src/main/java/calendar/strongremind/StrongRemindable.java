/*
 * Sets the contract for both strong-remind message forms: marking a body read, reading its status
 * and extracting a calendar, from either a raw body or a MessageChat. The constants are the JSON
 * keys read by StrongRemindHelper.parseCalendar, plus the two status values.
 */
package calendar.strongremind;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.json.PublicCalendar;

import org.w3c.dom.Document;

public interface StrongRemindable {

    /**
     * Log tag used by StrongRemindHelper's status and calendar parsing.
     */
    String TAG = "IHiCalendarStrongRemindAble";

    /**
     * Keys of the calendar JSON payload. to_recipients holds an array whose objects use imid,
     * email and name.
     */
    String CALENDAR_ID_KEY = "calendarId";
    String EVENT_ID_KEY = "eventId";
    String SOURCE_KEY = "source";
    String RECURRENCE_RULE_KEY = "recurrence_rule";
    String UPDATE_INFO_KEY = "update_info";
    String ID_KEY = "id";
    String MASTER_ID_KEY = "masterId";
    String RECURRENCE_ID_KEY = "recurrenceId";
    String CREATOR_KEY = "creator";
    String CREATOR_NAME_KEY = "creator_name";
    String WORD_KEY = "word";
    String WORD_EN_KEY = "word_en";
    String DESCRIPTION_KEY = "description";
    String DESCRIPTION_EN_KEY = "description_en";
    String TYPE_KEY = "type";
    String END_KEY = "end";
    String START_KEY = "start";
    String SUBJECT_KEY = "subject";
    String START_TIME_ZONE_KEY = "start_time_zone";
    String END_TIME_ZONE_KEY = "end_time_zone";
    String LOCATION_KEY = "location";
    String IS_ALL_DAY_KEY = "isAllDay";
    String BZ_TYPE_KEY = "bz_type";
    String BZ_CONTENT_KEY = "bz_content";
    String TO_RECIPIENTS_KEY = "to_recipients";
    String IMID_KEY = "imid";
    String EMAIL_KEY = "email";
    String NAME_KEY = "name";
    String RECIPIENTS_COUNT_KEY = "to_recipients_count";

    /**
     * Values of the op status attribute; markAsRead writes 1, and parseStatus falls back to 0.
     */
    int STATUS_UNREAD = 0;
    int STATUS_READ = 1;

    /**
     * 将对应的msgBody置为已读
     */
    String markAsRead(String msgBody);

    @Nullable String toXmlString(Document doc);

    int parseStatus(@NonNull String msgBody);

    @Nullable PublicCalendar parseCalendar(@NonNull String msgBody);

    int parseStatus(@NonNull MessageChat message);

    @Nullable PublicCalendar parseCalendar(@NonNull MessageChat message);
}
