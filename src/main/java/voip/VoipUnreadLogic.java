package voip;

import androidx.annotation.NonNull;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.voice.record.logic.ConferenceRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cyleza.CyleZaListener;

/**
 * Counts call records synced since the record list was last loaded (the calls tab badge). A list
 * load runs between beginUpdate and endUpdate: the count is held back meanwhile and endUpdate marks
 * every record read. The count survives restarts in the preferences.
 */
public class VoipUnreadLogic implements CyleZaListener {
    public static final String KEY_UNREAD_COUNT = "voip_record_unread_count";

    public interface UnreadListener {
        void onUnreadChanged(int unreadCount);
    }

    private static volatile VoipUnreadLogic instance;

    public final List<UnreadListener> listeners = new CopyOnWriteArrayList<>();
    public volatile boolean updating;

    public static VoipUnreadLogic getInstance() {
        if (instance == null) {
            synchronized (VoipUnreadLogic.class) {
                if (instance == null) {
                    instance = new VoipUnreadLogic();
                }
            }
        }
        return instance;
    }

    public int getUnreadCount() {
        return (int) PreferenceUtil.getLong(KEY_UNREAD_COUNT, 0);
    }

    public void addListener(UnreadListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void beginUpdate() {
        updating = true;
    }

    public void endUpdate() {
        updating = false;
        setUnreadCount(0);
    }

    @Override
    public synchronized void onRecordsSynced(@NonNull List<ConferenceRecord> records) {
        setUnreadCount(getUnreadCount() + records.size());
    }

    @Override
    public void onSyncFinished() {
        notifyListeners();
    }

    @Override
    public void onSyncFailed() {
        notifyListeners();
    }

    private void setUnreadCount(int count) {
        PreferenceUtil.putLong(KEY_UNREAD_COUNT, count);
        notifyListeners();
    }

    private void notifyListeners() {
        if (updating) {
            return;
        }
        int count = getUnreadCount();
        for (UnreadListener listener : listeners) {
            listener.onUnreadChanged(count);
        }
    }
}
