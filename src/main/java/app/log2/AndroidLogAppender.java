/*
 * Routes log4j events to Android's log, formatting each event with two layouts: the secondary one
 * gives the tag and the main one gives the message. By default the message layout is the message
 * plus a newline and the tag is the logger name. append switches on the event's level, and only
 * the fatal branch calls Log.wtf, passing the throwable when one is attached.
 */
package app.log2;

import android.util.Log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Android平台的日志打印器.
 *
 */
public class AndroidLogAppender extends AppenderSkeleton {
    /**
     * 副输出器
     */
    public Layout secondaryLayout;

    /**
     * 默认构造方法,使用默认布局器.
     */
    public AndroidLogAppender() {
        // %m%n renders the event message followed by the platform line separator.
        this(new PatternLayout("%m%n"));
    }

    /**
     * 带有布局器的构造方法
     *
     * @param layout 用于格式化输出消息的布局器
     */
    public AndroidLogAppender(Layout layout) {
        // %c renders the logger name, so by default the logcat tag is the logger's name, for
        // example com.example.Foo.
        this(layout, new PatternLayout("%c"));
    }

    /**
     * 带有布局器的构造方法
     *
     * @param layout          用于格式化输出消息的布局器
     * @param secondaryLayout 副输出器
     */
    public AndroidLogAppender(Layout layout, Layout secondaryLayout) {
        // The secondary layout is stored as given, but append dereferences it for every level it
        // handles, so it must be non-null before the first event.
        this.secondaryLayout = secondaryLayout;
        // The main layout is held by AppenderSkeleton and read back through getLayout in append,
        // which also formats with it without a null check.
        setLayout(layout);
    }

    /**
     * Implementation of the pure virtual org.apache.log4j.AppenderSkeleton.append method.
     * Only fatal events are written to logcat; other levels are formatted but not printed.
     *
     * @param event event
     */
    @Override
    public void append(final LoggingEvent event) {
        // Cases are keyed on log4j's integer level values, and a value matching no case, such as a
        // custom level, does nothing.
        switch (event.getLevel().toInt()) {
            case org.apache.log4j.Level.FATAL_INT:
                if (event.getThrowableInformation() != null) {
                    // Log.wtf tags the entry with the secondary layout's output, and depending on
                    // system settings Android may record it as a failure report or end the
                    // process.
                    Log.wtf(getSecondaryLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                } else {
                    Log.wtf(getSecondaryLayout().format(event), getLayout().format(event));
                }
                break;
            // This branch and the ones below still run both layouts and read the throwable, so
            // layout side effects and formatting cost happen for these levels too.
            case org.apache.log4j.Level.ERROR_INT:
                if (event.getThrowableInformation() != null) {
                    getSecondaryLayout().format(event);
                    getLayout().format(event);
                    event.getThrowableInformation().getThrowable();
                } else {
                    getSecondaryLayout().format(event);
                    getLayout().format(event);
                }
                break;
            case org.apache.log4j.Level.WARN_INT:
                if (event.getThrowableInformation() != null) {
                    getSecondaryLayout().format(event);
                    getLayout().format(event);
                    event.getThrowableInformation().getThrowable();
                } else {
                    getSecondaryLayout().format(event);
                    getLayout().format(event);
                }
                break;
            case org.apache.log4j.Level.INFO_INT:
                if (event.getThrowableInformation() != null) {
                    getSecondaryLayout().format(event);
                    getLayout().format(event);
                    event.getThrowableInformation().getThrowable();
                } else {
                    getSecondaryLayout().format(event);
                    getLayout().format(event);
                }
                break;
            case org.apache.log4j.Level.DEBUG_INT:
                if (event.getThrowableInformation() != null) {
                    getSecondaryLayout().format(event);
                    getLayout().format(event);
                    event.getThrowableInformation().getThrowable();
                } else {
                    getSecondaryLayout().format(event);
                    getLayout().format(event);
                }
                break;
            case org.apache.log4j.Level.TRACE_INT:
                if (event.getThrowableInformation() != null) {
                    getSecondaryLayout().format(event);
                    getLayout().format(event);
                    event.getThrowableInformation().getThrowable();
                } else {
                    getSecondaryLayout().format(event);
                    getLayout().format(event);
                }
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
    }

    /**
     * This appender requires a layout to produce a record.
     *
     * @return true, requires layout
     */
    @Override
    public boolean requiresLayout() {
        // Returning true tells log4j configuration that a layout must be supplied, since append
        // uses getLayout for every level it handles.
        return true;
    }

    public Layout getSecondaryLayout() {
        return secondaryLayout;
    }

    /**
     * The layout can be swapped at runtime, and the next append picks it up, because append reads
     * it through the getter on each call.
     */
    public void setSecondaryLayout(Layout secondaryLayout) {
        this.secondaryLayout = secondaryLayout;
    }
}
