/*
 * Splits an MP4 data source into one source per track. It builds an IsoFile over the source and
 * walks its track boxes, wrapping each one as an encrypted or a plain track source depending on
 * the scheme box found under the sample description path. buildSourcesFromPath opens a
 * FileDataSource for a path and delegates to buildSources.
 */
package media.mp4;

import a70.DataSource2;
import a70.FileDataSource;

import a80.Mp4PathUtil;

import track.CencTrackSource;
import track.PlainTrackSource;
import track.TrackSourceList;

import java.io.File;
import java.io.IOException;

import uw.IsoFile;

import vw.SchemeTypeBox;
import vw.TrakBox;

public class Mp4SourceFactory {

    public static TrackSourceList buildSources(DataSource2 source) throws IOException {
        IsoFile file = new IsoFile(source);
        TrackSourceList list = new TrackSourceList();
        for (TrakBox box : file.t().c(TrakBox.class)) {
            SchemeTypeBox schemeTypeBox =  (SchemeTypeBox) Mp4PathUtil.c(box,"mdia[0]/minf[0]/stbl[0]/stsd[0]/enc.[0]/sinf[0]/schm[0]");
            // Tracks with a "cenc" or "cbc1" scheme are encrypted
            if (schemeTypeBox != null && (schemeTypeBox.v().equals("cenc") || schemeTypeBox.v().equals("cbc1"))) {
                // Each source label is the data source's string form followed by a bracketed value
                // taken from the track box.
                list.a(new CencTrackSource(source.toString() + "[" + box.u().C() + "]", box));
            } else {
                list.a(new PlainTrackSource(source.toString() + "[" + box.u().C() + "]", box));
            }
        }
        list.h(file.t().s().y());
        return list;
    }

    public static TrackSourceList buildSourcesFromPath(String filename) throws IOException {
        // Any IOException from building the sources propagates to the caller.
        FileDataSource fileDataSource = new FileDataSource(new File(filename));
        return buildSources(fileDataSource);
    }
}
