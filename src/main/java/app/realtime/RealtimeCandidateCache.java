package app.realtime;

import androidx.annotation.Nullable;

/**
 * getCache returns one nullable string; rebuildCache and refresh are separate entry points.
 */
public interface RealtimeCandidateCache {
    void rebuildCache();

    // become valid after calling refresh()
    @Nullable
    String getCache();

    void refresh();
}
