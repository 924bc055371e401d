package track;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

import media.AtSpan;
import media.ConversationManager2;
import media.NoOpHiLogCenter;
import media.SampleEntryTable;
import sample.group.entry.SampleGroupEntry;

/**
 * Callers own closing a track; a wrapping track closes the one it wraps.
 */
public interface Track extends Closeable {
    /**
     * The media specific handler type for the track.
     *
     * @return media specific handler type
     */
    String getHandler();

    /**
     * Duration of the track.
     *
     * @return duration
     */
    long getDuration();

    long[] getSyncSamples();

    List<SampleEntryTable.SampleEntry> getSampleEntries();

    List<Segment> getSegments();

    List<MetadataItem> getMetadataItems();

    List<ConversationManager2.EditEntry> getEditList();

    /**
     * Each group entry maps to its own array of values.
     */
    Map<SampleGroupEntry, long[]> getTrackOffsets();

    String getName();

    AtSpan getSampleDescription();

    NoOpHiLogCenter getMediaInfo();

    TrackHeader getHeader();

    long[] getChunkOffsets();
}
