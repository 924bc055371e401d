/*
 * Declares what VoipFacade drives: a status query, a tag setter, command dispatch keyed by
 * sequence number, and a member lookup for a list of ids.
 */
package app.messaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public interface VoipEngine {
    int getStatus();

    void setTag(String tag);

    int startCall(@NonNull String module, @NonNull String command, @NonNull String version, int sequence, @NonNull Map<String, String> parameter, @Nullable String content);

    int queryMembers(List<Long> friends, int sequence);
}
