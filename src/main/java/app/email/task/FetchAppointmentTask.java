/*
 * Loads one calendar item identified by calId and turns it into a stored CalendarEvent. execute
 * first queries the local store; it reuses the cached event only when the event's last-modified
 * field equals accountId, and otherwise deletes the stale copy and fetches from the server.
 * fetchMessageByCalId finds the item by matching an extended Meeting property to calId, loads it
 * fully, and maps subject, location, shifted times, address lists, attachments and body. It then
 * saves the event, which execute passes to notifyResult; failures go through the inherited
 * setError.
 */
package app.email.task;

import android.text.TextUtils;

import com.baidu.hi.email.store.CalendarEvent;
import com.baidu.hi.email.store.HiEmailAttachment;
import com.baidu.hi.email.store.MessageBody2;
import com.baidu.hi.email.store.StoreManager;
import com.baidu.hi.utils.LogUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import microsoft.exchange.webservices.data.core.enumeration.property.BodyType;
import microsoft.exchange.webservices.data.core.enumeration.property.DefaultExtendedPropertySet;
import microsoft.exchange.webservices.data.core.enumeration.property.MapiPropertyType;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.enumeration.search.ItemTraversal;
import microsoft.exchange.webservices.data.core.exception.http.EWSHttpException;
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRequestException;
import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.property.complex.AttachmentCollection;
import microsoft.exchange.webservices.data.property.complex.AttendeeCollection;
import microsoft.exchange.webservices.data.property.complex.EmailAddress;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.property.definition.ExtendedPropertyDefinition;
import microsoft.exchange.webservices.data.search.FindItemsResults;
import microsoft.exchange.webservices.data.search.ItemView;
import microsoft.exchange.webservices.data.search.filter.SearchFilter;

public class FetchAppointmentTask extends FetchMessageTask {

    public static final String TAG = "FetchAppointment";

    /**
     * Matched against the extended property on the server, used as the store key with the account
     * id, and the sole field in equality.
     */
    public final String calId;
    /**
     * Written into the event's last-modified field on fetch and compared in execute to decide
     * whether the cached copy is reused.
     */
    public final long accountId;

    public FetchAppointmentTask(String folderId, long accountId, TaskListener listener) {
        super(listener);

        this.calId = folderId;
        this.accountId = accountId;
    }

    /**
     * Produces a comma-separated list of "Name <address>" or bare addresses. The organizer is
     * skipped only when its address matches and the collection has more than one entry, so an
     * organizer who is the sole attendee still appears. A name with a comma is quoted so it does
     * not read as two entries, e.g. "Sales, East" <address>.
     */
    public final String formatAttendees(AttendeeCollection attendees, EmailAddress organizer) {
        StringBuilder sb = new StringBuilder();
        for (EmailAddress attendee : attendees) {
            // 略过组织者
            if (organizer != null && attendee.getAddress().equals(organizer.getAddress()) && attendees.getCount() > 1) {
                continue;
            }

            if (sb.length() > 0) {
                sb.append(',');
            }

            String name = attendee.getName();
            if (!TextUtils.isEmpty(name)) {
                if (name.contains(",")) {
                    sb.append("\"");
                }

                sb.append(name);

                if (name.contains(",")) {
                    sb.append("\"");
                }

                sb.append(" <");
                sb.append(attendee.getAddress());
                sb.append(">");
            } else {
                sb.append(attendee.getAddress());
            }
        }

        return sb.toString();
    }

    /**
     * Returns null when cancelled after the search, when nothing matches (ERROR_NOT_FOUND is
     * reported), or after an exception has been mapped to an error code; otherwise returns the
     * saved event.
     */
    public final CalendarEvent fetchMessageByCalId(String calId) {
        try {
            LogUtil.d(TAG, "Email::DEBUG fetchMessageIDFromServerByCalId start: " + calId);

            // A view of one item at offset 0, so only the first match is used.
            ItemView vList = new ItemView(1);
            vList.setOffset(0);

            ExtendedPropertyDefinition extendedDef = new ExtendedPropertyDefinition(
                    DefaultExtendedPropertySet.Meeting, 3, MapiPropertyType.Binary);

            SearchFilter.IsEqualTo filter = new SearchFilter.IsEqualTo(extendedDef, calId);

            vList.setTraversal(ItemTraversal.Shallow);

            LogUtil.d(TAG, "Email::DEBUG FolderId:" + calId);
            FindItemsResults<Item> findResults = this.service.findItems(WellKnownFolderName.Calendar, filter, vList);

            // Checked after the search and before load and save, so a task cancelled mid-flight
            // stores nothing.
            if (isCancelled()) {
                return null;
            }

            ArrayList<Item> appointmentList = findResults.getItems();
            if (appointmentList == null || appointmentList.size() == 0) {
                LogUtil.e(TAG, "Email::DEBUG Appointment Not Found");
                setError(ERROR_NOT_FOUND, "没有找到相关邮件");
                return null;
            }

            LogUtil.d(TAG, "Email::DEBUG Appointment Found");
            setEnabled(false);

            // A non-appointment item would fail this cast, and the final catch would report it as
            // ERROR_SERVICE.
            Appointment appointment = (Appointment) appointmentList.get(0);

            LogUtil.d(TAG, "Email::DEBUG Load Appointment start");
            // load fetches the item's full properties from the server before the getters below are
            // read.
            appointment.load();

            final MessageBody body = appointment.getBody();
            CalendarEvent calendarEvent = new CalendarEvent();
            // account is set by configureService; if it is null this throws and ends as
            // ERROR_SERVICE.
            calendarEvent.setAccountKey(account.getId());

            String subject = appointment.getSubject();
            if (subject == null) {
                subject = "";
            }

            calendarEvent.setDisplayName(subject);

            String location = appointment.getLocation();
            if (location == null) {
                location = "";
            }

            calendarEvent.setLocation(location);

            // Adds the default zone's raw offset, which excludes daylight saving, to UTC epoch
            // milliseconds: at a +8h offset, 00:00 UTC is stored as the value for 08:00 (plus
            // 28,800,000 ms).
            calendarEvent.setStartTime(appointment.getStart().getTime() + TimeZone.getDefault().getRawOffset());
            calendarEvent.setEndTime(appointment.getEnd().getTime() + TimeZone.getDefault().getRawOffset());

            calendarEvent.setTimeStamp(appointment.getDateTimeSent().getTime() + TimeZone.getDefault().getRawOffset());
            // Organizer goes to the to-list, required attendees without the organizer to the
            // reply-to list, and optional attendees to the cc list; null is passed for the
            // organizer there, so nobody is skipped.
            calendarEvent.setToList(formatAddress(appointment.getOrganizer()));
            calendarEvent.setReplyToList(formatAttendees(appointment.getRequiredAttendees(), appointment.getOrganizer()));
            calendarEvent.setCcList(formatAttendees(appointment.getOptionalAttendees(), null));

            calendarEvent.setCalendarUid(calId);
            calendarEvent.setMessageId(appointment.getId().toString());

            // Stores accountId rather than a time, so that the check in execute matches on the
            // next run.
            calendarEvent.setLastModifiedTime(accountId);

            AttachmentCollection attachments = appointment.getAttachments();
            if (attachments != null) {
                // Size is kept as a flag: 1 when any attachment exists, else 0.
                calendarEvent.setAttachmentSize(attachments.getCount() > 0 ? 1 : 0);
                calendarEvent.setAttachments(toAttachments(attachments));
            }

            final MessageBody2 messageBody2 = new MessageBody2();
            // For HTML bodies, an attachment whose content id is referenced as src="cid:<id>" is
            // marked inline; with id "img1", the body must contain src="cid:img1.
            if (body.getBodyType() == BodyType.HTML) {
                messageBody2.setHtmlContent(MessageBody.getStringFromMessageBody(body));

                final List<HiEmailAttachment> list = calendarEvent.getAttachments();
                for (HiEmailAttachment attachment : list) {
                    if (!attachment.isInline() && !TextUtils.isEmpty(attachment.getContentId()) &&
                            messageBody2.getHtmlContent().contains("src=\"cid:" + attachment.getContentId())) {
                        attachment.setInline(true);
                    }
                }
            } else {
                messageBody2.setTextContent(MessageBody.getStringFromMessageBody(body));
            }

            calendarEvent.setBody(messageBody2, true);
            // Saved before returning, so the next execute for this calId and accountId finds it in
            // the store.
            StoreManager.getInstance().saveCalendar(calendarEvent);

            LogUtil.d(TAG, "Email::DEBUG fetchEmailDataFromServer end");

            return calendarEvent;
        } catch (final EWSHttpException e) {
            this.setError(ERROR_NETWORK, "HTTP 请求出错误");
            LogUtil.e(TAG, "", e);
        } catch (final ServiceRequestException e) {
            if (e.getCause() instanceof UnknownHostException) {
                this.setError(ERROR_NETWORK, "无法连接到服务器");
            } else if ("User or password is invalid".equals(e.getMessage())) {
                this.setError(ERROR_AUTH, "用户名或者密码错误");
            } else {
                this.setError(ERROR_SERVICE, "EWS 请求请求错误");
            }

            LogUtil.e(TAG, "", e);
        } catch (Error | Exception e) {
            this.setError(ERROR_SERVICE, "处理异常");
            LogUtil.e(TAG, "", e);
        }

        return null;
    }

    /**
     * Equality uses only calId, so tasks for the same item compare equal whatever their account or
     * listener.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj.getClass() != getClass()) {
            return false;
        }

        FetchAppointmentTask _obj = (FetchAppointmentTask) obj;
        return Objects.equals(this.calId, _obj.calId);
    }

    /**
     * Relies on account having been set by configureService, which run calls before execute.
     */
    @Override
    public void execute() {
        LogUtil.d(TAG, "start:" + calId);

        CalendarEvent calendarEvent = StoreManager.getInstance().queryCalendar(account.getId(), calId);
        if (calendarEvent == null || calendarEvent.getLastModifiedTime() != accountId) {
            if (calendarEvent != null) {
                StoreManager.getInstance().deleteCalendar(calendarEvent);
            }

            calendarEvent = this.fetchMessageByCalId(calId);
        }

        if (calendarEvent != null) {
            this.notifyResult(calendarEvent);
        }
    }

    /**
     * Formats one address the same way formatAttendees formats each entry: quoted name when it
     * contains a comma, then the address in angle brackets, or the bare address when the name is
     * empty.
     */
    @Override
    public String formatAddress(final EmailAddress address) {
        StringBuilder sb = new StringBuilder();

        if (sb.length() > 0) {
            sb.append(',');
        }

        String name = address.getName();
        if (!TextUtils.isEmpty(name)) {
            if (name.contains(",")) {
                sb.append("\"");
            }

            sb.append(name);

            if (name.contains(",")) {
                sb.append("\"");
            }

            sb.append(" <");
            sb.append(address.getAddress());
            sb.append(">");
        } else {
            sb.append(address.getAddress());
        }

        return sb.toString();
    }

    /**
     * Hashes calId alone, consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.calId);
    }

    /**
     * Not used here; results go out through notifyResult in execute.
     */
    @Override
    public boolean handleResult(TaskResult result) {
        return false;
    }
}
