package reminder;

import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.entity.json.PublicCalendar;

/**
 * One meeting reminder waiting to be shown: the calendar event and the message that carried it.
 */
public class RemindView {

    public PublicCalendar calendar;
    public final MessageNotifyEntity entity;

    public RemindView(PublicCalendar calendar, MessageNotifyEntity entity) {
        this.calendar = calendar;
        this.entity = entity;
    }
}
