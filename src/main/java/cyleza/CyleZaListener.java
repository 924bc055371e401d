/*
 * Callbacks from CyleZaLogic when records are saved, a sync finishes, or a server sync fails.
 */
package cyleza;

import androidx.annotation.NonNull;

import com.baidu.hi.voice.record.logic.ConferenceRecord;

import java.util.List;

public interface CyleZaListener {
    void onRecordsSynced(@NonNull List<ConferenceRecord> records);
    void onSyncFinished();
    void onSyncFailed();
}
