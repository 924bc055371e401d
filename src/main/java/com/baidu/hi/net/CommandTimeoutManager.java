/*
 * Tracks outstanding protocol requests by sequence number and reports those that get no reply in
 * time. schedule stores an entry in the registry and starts one shared Timer task only if none is
 * running; each tick compares elapsed time with every pending entry's delay, posts the receiver's
 * onTimeout through the host and moves the entry to the timed-out map. getEntryFor and
 * getCommandFor remove an entry from either map, so a late reply still finds its request. A tick
 * that finds nothing pending cancels the task and clears timerStarted, so the next schedule starts
 * a new one.
 */
package com.baidu.hi.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.baidu.hi.utils.LogUtil;

import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.command.ProtocolRequest;
import app.response.BaseResponse2;

/**
 * 指令超时管理器
 */

public class CommandTimeoutManager {
    public static final String TIMEOUT_TAG = "CommandTimeout";
    public static final long DEFAULT_TIMEOUT_MS = 5000;

    /**
     * Guards scheduling, the stop-when-empty check and timeoutAllNow against each other.
     */
    public final Object lock = new Object();

    public final CommandRegistry commands = new CommandRegistry();

    // 一个全局定时器，时间间隔5s，用于检测超时
    public final Timer timer = new Timer();
    /**
     * True while a CommandTimeoutTask is scheduled on the timer; schedule sets it and an idle tick
     * clears it.
     */
    public final AtomicBoolean timerStarted = new AtomicBoolean();
    public CommandTimeoutTask timeoutTask;
    public final TimeoutHost host;

    public CommandTimeoutManager(TimeoutHost host) {
        this.host = host;
    }

    /**
     * Disabled requests are dropped without an entry. A second request with the same sequenceNo
     * replaces the first entry. The compareAndSet lets only the first call after an idle period
     * create and start a task.
     */
    public final void schedule(@NonNull ProtocolRequest request, long delay, CommandReceiver receiver) {
        synchronized (lock) {
            if (request.isEnabled()) {
                CommandEntry entry = new CommandEntry(request, receiver, System.currentTimeMillis(), delay);
                commands.addCommand(request.sequenceNo, entry);
                if (timerStarted.compareAndSet(false, true)) {
                    host.logInfo2("Schedule CommandTimeoutTask.");
                    timeoutTask = new CommandTimeoutTask();
                    // First check 5 s after start, then every 5 s; because checks happen only on
                    // these ticks, a timeout can be reported up to one period after its deadline.
                    timer.scheduleAtFixedRate(timeoutTask, 5000, 5000);
                }
            }
        }
    }

    /**
     * The deadline is the request's reply time (or the 5000 ms default when it is not positive)
     * plus any positive send time, e.g. replyTime 0 and sendTime 2000 give 7000 ms.
     */
    public void scheduleCommand(@NonNull ProtocolRequest request, CommandReceiver receiver) {
        long replyDelay;
        if (request.getReplyTime() > 0) {
            replyDelay = request.getReplyTime();
        } else {
            replyDelay = getDefaultTimeout();
        }

        if (request.getSendTime() > 0) {
            replyDelay += request.getSendTime();
        }

        schedule(request, replyDelay, receiver);
    }

    /**
     * Exceptions from the receiver are logged and swallowed so that one failing callback does not
     * stop the loop that posted it.
     */
    private void invokeTimeoutCallback(CommandEntry entry) {
        try {
            CommandReceiver receiver = entry.getReceiver();
            ProtocolRequest command = entry.getCommand();
            if (null != receiver && null != command) {
                receiver.onTimeout(command);
            }
        } catch (Exception e) {
            host.logError2("onCommandTimeout error. ", e);
        }
    }

    /**
     * Fails every pending entry at once, whatever its deadline: each receiver's onTimeout is
     * posted, then both maps are cleared, so replies arriving later find no entry. With nothing
     * pending only the header tag is logged.
     */
    public void timeoutAllNow() {
        String headTag = "call onCommandTimeout Immediately => ";
        synchronized (lock) {
            StringBuilder pendingName = new StringBuilder(headTag);
            Set<Map.Entry<Integer, CommandEntry>> entries = commands.getAllEntries();
            if (entries.isEmpty()) {
                LogUtil.w(TIMEOUT_TAG, pendingName.toString());
                return;
            }
            for (Map.Entry<Integer, CommandEntry> ele : entries) {
                CommandEntry commandEntry = ele.getValue();
                if (commandEntry == null) {
                    continue;
                }
                pendingName.append(commandEntry).append("; ");
                host.post(() -> invokeTimeoutCallback(commandEntry));
                // 立即超时的消息即时上报
            }
            // Clears the timed-out map as well, not just the entries iterated above.
            clearCommands();
            LogUtil.w(TIMEOUT_TAG, pendingName.toString());
        }
    }

    @VisibleForTesting
    public ProtocolRequest getCommandFor(@NonNull BaseResponse2 resp) {
        // Unlike getEntryFor, this matches any response type.
        CommandEntry entry = commands.removeCommand(resp.seq);
        return entry != null ? entry.getCommand() : null;
    }

    @Nullable
    public CommandEntry getEntryFor(@NonNull BaseResponse2 resp) {
        // Only responses of type "A" are matched; any other type returns null and leaves the entry
        // registered.
        if ("A".equals(resp.type)) {
            return commands.removeCommand(resp.seq);
        }
        return null;
    }

    @VisibleForTesting
    public static long getDefaultTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }

    public void clearCommands() {
        commands.clearAll();
    }

    /**
     * One scheduled request: startTime is the wall-clock time at scheduling and delayMs the
     * allowed wait; the timer task compares their sum against the current time.
     */
    public static class CommandEntry {
        public final ProtocolRequest command;
        public final CommandReceiver receiver;
        public final long startTime; // in millis.
        public final long delayMs;             // in millis.

        public CommandEntry(ProtocolRequest command, CommandReceiver receiver, long timestamp, long delay) {
            this.command = command;
            this.receiver = receiver;
            this.startTime = timestamp;
            this.delayMs = delay;
        }

        public ProtocolRequest getCommand() {
            return command;
        }

        public long getDelay() {
            return delayMs;
        }

        public CommandReceiver getReceiver() {
            return receiver;
        }

        public long getStartTime() {
            return startTime;
        }

        @Override
        public String toString() {
            return "CommandEntry{" +
                    "command=" + command +
                    ", receivedMessageAble=" + receiver +
                    ", startTimestamp=" + startTime +
                    ", delayValue=" + delayMs +
                    '}';
        }
    }

    public class CommandTimeoutTask extends TimerTask {
        @Override
        public void run() {
            host.logInfo2("CommandTimeoutTask is Running.");
            // entrySet is a live view of the concurrent map, so entries added or removed while
            // iterating may or may not be seen, without an exception.
            final Set<Map.Entry<Integer, CommandEntry>> allCommands = commands.getAllEntries();
            synchronized (lock) {
                // An empty pending map stops the periodic task: cancel and purge take it off the
                // Timer, and resetting timerStarted lets schedule start a fresh one. The Timer
                // itself stays usable.
                if (allCommands.isEmpty()) {
                    timeoutTask.cancel();
                    timer.purge();
                    timerStarted.set(false);
                    host.logError2("OnNoCommandTimeout", null);
                    return;
                }
            }

            long currentTimeMs = System.currentTimeMillis();
            for (Map.Entry<Integer, CommandEntry> ele : allCommands) {
                CommandEntry commandEntry = ele.getValue();
                int seq = ele.getKey();
                if (commandEntry == null) {
                    continue;
                }

                // Example: start 1000, delay 7000, tick at 10000 gives cost 9000 ≥ 7000, so the
                // timeout fires; a tick at 6000 gives 5000 and only logs a warning.
                long costTime = currentTimeMs - commandEntry.getStartTime();
                if (costTime >= commandEntry.getDelay()) {
                    // 超时 给出一个结果
                    host.post(() -> invokeTimeoutCallback(commandEntry));
                    // Moving the entry out of pending keeps later ticks from firing it again,
                    // while keeping it where removeCommand can still find it for a late reply.
                    commands.markTimedOut(seq);
                    host.onTimeoutsFired();
                    host.logError2("OnCommandTimeout:" + commandEntry + ". Cost: " + costTime, null);
                } else {
                    host.logInfo2("OnCommandAlmostTimeout:" + commandEntry);
                }
            }
        }
    }

    /**
     * Two maps keyed by sequence number: entries still watched for a timeout and entries already
     * reported. All methods synchronize on the registry, so a move between the maps is atomic with
     * respect to the other calls.
     */
    public static class CommandRegistry {
        public final Map<Integer, CommandEntry> pendingCommands = new ConcurrentHashMap<>();
        public final Map<Integer, CommandEntry> timedOutCommands = new ConcurrentHashMap<>();

        public synchronized void addCommand(int seq, CommandEntry entry) {
            pendingCommands.put(seq, entry);
        }

        public synchronized void clearAll() {
            pendingCommands.clear();
            timedOutCommands.clear();
        }

        /**
         * Pending is checked first; a sequence number found in neither map yields null.
         */
        public synchronized CommandEntry removeCommand(int seq) {
            CommandEntry entry = pendingCommands.remove(seq);
            return entry != null ? entry : timedOutCommands.remove(seq);
        }

        public synchronized void markTimedOut(int seq) {
            CommandEntry entry = pendingCommands.remove(seq);
            if (entry != null) {
                timedOutCommands.put(seq, entry);
            }
        }

        /**
         * Only pending entries are returned, so timed-out entries are never fired twice by the
         * timer.
         */
        public synchronized Set<Map.Entry<Integer, CommandEntry>> getAllEntries() {
            return pendingCommands.entrySet();
        }
    }

}
