/*
 * Binds a click on a calendar chat item's whole layout. Calendars of type 8 report the click and
 * open the calendar main page, and every other type opens that calendar's detail.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatCalendarListItem;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.json.PublicCalendar;
import com.baidu.hi.utils.BusinessReport;

import app.calendar.CalendarLogic;

public class PublicCalendarClickListener extends BaseChatItemHelper {

    public PublicCalendarClickListener(Context context, ChatItemBase item) {
        super(context, item);
    }

    @Override
    public void bind() {
        // Items that are not calendar items get no listener.
        if (!(item instanceof ChatCalendarListItem)) {
            return;
        }
        ChatCalendarListItem calendarItem = (ChatCalendarListItem)item;
        // The calendar is read once at bind time, so the listener keeps this object even if the
        // item later holds another.
        PublicCalendar calendar = calendarItem.getCalendar();
        calendarItem.getLayoutTotal().setOnClickListener(view -> onCalendarClick(calendar, view));
    }

    private void onCalendarClick(PublicCalendar calendar, View view) {
        if (calendar.getType() == 8) {
            BusinessReport.reportCalendar(3);
            CalendarLogic.getInstance().openMainPage(context);
        } else {
            CalendarLogic.getInstance().openDetail(context, calendar, 3);
        }
    }

}
