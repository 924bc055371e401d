/*
 * Wraps another Track and passes every call straight through to it. The only exception is getName,
 * which appends an apostrophe to the wrapped name, so a wrapped "audio" reports "audio'". Closing
 * this wrapper closes the wrapped track.
 */
package track;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import media.AtSpan;
import media.ConversationManager2;
import media.NoOpHiLogCenter;
import media.SampleEntryTable;
import sample.group.entry.SampleGroupEntry;

public class ForwardingTrack implements Track {
    /**
     * Public and mutable; assigning a new track redirects every later call, close included.
     */
    public Track delegate;

    public ForwardingTrack(Track delegate) {
        this.delegate = delegate;
    }

    public List<Segment> getSegments() {
        return delegate.getSegments();
    }

    public List<MetadataItem> getMetadataItems() {
        return delegate.getMetadataItems();
    }

    public List<SampleEntryTable.SampleEntry> getSampleEntries() {
        return delegate.getSampleEntries();
    }

    public long[] getSyncSamples() {
        return delegate.getSyncSamples();
    }

    public AtSpan getSampleDescription() {
        return delegate.getSampleDescription();
    }

    public Map<SampleGroupEntry, long[]> getTrackOffsets() {
        return delegate.getTrackOffsets();
    }

    public List<ConversationManager2.EditEntry> getEditList() {
        return delegate.getEditList();
    }

    public TrackHeader getHeader() {
        return delegate.getHeader();
    }

    public void close() throws IOException {
        // Closes the wrapped track, so the wrapped track should not be closed separately.
        delegate.close();
    }

    public long getDuration() {
        return delegate.getDuration();
    }

    public String getHandler() {
        return delegate.getHandler();
    }

    public String getName() {
        // Example: a delegate named "video" is reported as "video'", and wrapping twice gives
        // "video''".
        return delegate.getName() + "'";
    }

    public long[] getChunkOffsets() {
        return delegate.getChunkOffsets();
    }

    public NoOpHiLogCenter getMediaInfo() {
        return delegate.getMediaInfo();
    }

}
