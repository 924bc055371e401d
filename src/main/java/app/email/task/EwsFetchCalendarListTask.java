package app.email.task;

import com.baidu.hi.utils.LogUtil;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import microsoft.exchange.webservices.data.core.PropertySet;
import microsoft.exchange.webservices.data.core.enumeration.property.DefaultExtendedPropertySet;
import microsoft.exchange.webservices.data.core.enumeration.property.MapiPropertyType;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.enumeration.search.ItemTraversal;
import microsoft.exchange.webservices.data.core.exception.http.EWSHttpException;
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRequestException;
import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.schema.AppointmentSchema;
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema;
import microsoft.exchange.webservices.data.property.definition.ExtendedPropertyDefinition;
import microsoft.exchange.webservices.data.search.CalendarView;
import microsoft.exchange.webservices.data.search.FindItemsResults;

/**
 * 获取邮件所有日程
 */
public class EwsFetchCalendarListTask extends EmailTask {

    /**
     * Fetches every appointment in the calendar between startMillis and endMillis, up to
     * MAX_RESULTS, and hands the list to listener2 rather than the inherited TaskListener. execute
     * calls fetchAppointments, which asks for a fixed property set through a CalendarView. Any
     * failure is mapped to an error code and sent to listener2 by the overridden setError. equals
     * and hashCode depend only on the time window, so two tasks for the same range compare equal.
     */
    public final static String TAG = "EwsFetchCalendarListTask";
    /**
     * Passed to CalendarView as the largest number of items one call returns; items beyond it in
     * the window are not fetched.
     */
    public static final int MAX_RESULTS = 800;

    public final long startMillis;
    public final long endMillis;

    /**
     * May be null, in which case execute makes no request at all.
     */
    public final AppointmentListListener listener2;

    public EwsFetchCalendarListTask(long startMillis, long endMillis, AppointmentListListener listener) {
        super();
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.listener2 = listener;
    }

    /**
     * Compares only the window, not the listener; the getClass check means a subclass instance is
     * never equal to this class.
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

        EwsFetchCalendarListTask _obj = (EwsFetchCalendarListTask) obj;
        return Objects.equals(this.startMillis, _obj.startMillis) && Objects.equals(this.endMillis, _obj.endMillis);
    }

    /**
     * A null list means an error was already sent through setError; an empty list is still
     * delivered as a result.
     */
    @Override
    public void execute() {
        LogUtil.d(TAG, "start:");

        if (this.listener2 != null) {
            List<Appointment> appointments = fetchAppointments();
            if (appointments != null) {
                this.listener2.onAppointments(appointments);
            }
        }
    }

    /**
     * Overridden so errors go to listener2, the same listener that receives results; the inherited
     * TaskListener gets nothing.
     */
    @Override
    public synchronized void setError(final int code, final String message) {
        LogUtil.d(TAG, "Email::setError" + code + " " + message);
        AppointmentListListener listener = this.listener2;
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    /**
     * Returns an empty list when the task is already cancelled, the result is null or nothing is
     * found, the server's list when items exist, and null after reporting an exception.
     */
    public final List<Appointment> fetchAppointments() {
        try {
            LogUtil.d(TAG, "EwsFetchCalendarListTask");

            if (isCancelled()) {
                return Collections.emptyList();
            }

            // Same extended property definition that FetchAppointmentTask filters on, so each
            // returned appointment carries the value used to look it up there.
            ExtendedPropertyDefinition extendedDef = new ExtendedPropertyDefinition(DefaultExtendedPropertySet.Meeting, 3, MapiPropertyType.Binary);
            PropertySet ps = new PropertySet();

            ps.add(AppointmentSchema.AppointmentType);
            ps.add(extendedDef);
            ps.add(ItemSchema.Subject); // ItemSchema.Subject
            ps.add(AppointmentSchema.Location);// AppointmentSchema.Location
            ps.add(AppointmentSchema.IsMeeting);// AppointmentSchema.IsMeeting
            ps.add(AppointmentSchema.Start);// AppointmentSchema.Start
            ps.add(AppointmentSchema.StartTimeZone);
            ps.add(AppointmentSchema.End);
            ps.add(AppointmentSchema.EndTimeZone);
            ps.add(AppointmentSchema.AppointmentType);
            ps.add(AppointmentSchema.MyResponseType);// 参会状态
            ps.add(AppointmentSchema.ICalUid);
            ps.add(AppointmentSchema.ICalRecurrenceId);
            ps.add(AppointmentSchema.IsRecurring);
            ps.add(AppointmentSchema.AppointmentState);
            ps.add(AppointmentSchema.IsCancelled);
            ps.add(AppointmentSchema.Organizer);
            ps.add(ItemSchema.LastModifiedTime);

            // Window bounds are epoch milliseconds; for example startMillis 0 and endMillis
            // 86400000 cover the first day after the epoch in UTC.
            CalendarView view = new CalendarView(new Date(startMillis), new Date(endMillis), MAX_RESULTS);
            view.setTraversal(ItemTraversal.Shallow);
            view.setPropertySet(ps);

            FindItemsResults<Appointment> findResults = this.service.findAppointments(WellKnownFolderName.Calendar, view);
            if (findResults == null) {
                return Collections.emptyList();
            }

            if (findResults.getItems().size() == 0) {
                LogUtil.e(TAG, "no data");
                return Collections.emptyList();
            } else {
                LogUtil.d(TAG, "find:" + findResults.getItems().size());
                // Cleared only on a non-empty result; empty and failed fetches leave the task
                // enabled.
                setEnabled(false);

                return findResults.getItems();
            }
        } catch (final EWSHttpException e) {
            setError(ERROR_NETWORK, "HTTP 请求出错误");
            LogUtil.e(TAG, "", e);
        } catch (final ServiceRequestException e) {
            if (e.getCause() instanceof UnknownHostException) {
                setError(ERROR_NETWORK, "无法连接到服务器");
            } else if ("User or password is invalid".equals(e.getMessage())) {
                setError(ERROR_AUTH, "用户名或者密码错误");
            } else {
                setError(ERROR_SERVICE, "EWS 请求请求错误");
            }

            LogUtil.e(TAG, "", e);
        } catch (Error | Exception e) {
            setError(ERROR_SERVICE, "处理异常");
            LogUtil.e(TAG, "", e);
        }

        return null;
    }

    /**
     * Uses the same two fields as equals, so equal tasks hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.startMillis, this.endMillis);
    }

    /**
     * Not used by this task; results go straight to listener2.
     */
    @Override
    public boolean handleResult(TaskResult result) {
        return false;
    }
}
