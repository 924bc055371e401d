// Stand-in for org.apache.poi.hslf.usermodel.SlideShow of the POI port for Android (its page size
// is an and.awt.Dimension): the served POI's HSLFSlideShow reads the file's records, and each
// slide keeps the text its records hold.
package org.apache.poi.hslf.usermodel;

import and.awt.Dimension;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.record.Document;
import org.apache.poi.hslf.record.DocumentAtom;
import org.apache.poi.hslf.record.EscherTextboxWrapper;
import org.apache.poi.hslf.record.PersistPtrHolder;
import org.apache.poi.hslf.record.PositionDependentRecord;
import org.apache.poi.hslf.record.Record;
import org.apache.poi.hslf.record.SlideListWithText;
import org.apache.poi.hslf.record.TextBytesAtom;
import org.apache.poi.hslf.record.TextCharsAtom;
import org.apache.poi.hslf.record.TextHeaderAtom;

/**
 * Builds each slide from its text records alone, so a slide here holds only its text runs with a
 * title flag, while the slides of POI's HSLF SlideShow also carry their shapes and pictures.
 */
public class SlideShow {
    private final Dimension pageSize;
    private final Slide[] slides;

    public SlideShow(File file) throws IOException {
        Document document = null;
        Map<Integer, Integer> offsets = new HashMap<>();
        Map<Integer, Record> byOffset = new HashMap<>();
        for (Record record : new HSLFSlideShow(file.getPath()).getRecords()) {
            // A file saved by edits holds each version of a record; the later one is current.
            if (record instanceof Document) {
                document = (Document) record;
            } else if (record instanceof PersistPtrHolder) {
                offsets.putAll(((PersistPtrHolder) record).getSlideLocationsLookup());
            }
            if (record instanceof PositionDependentRecord) {
                byOffset.put(((PositionDependentRecord) record).getLastOnDiskOffset(), record);
            }
        }
        if (document == null) {
            throw new IOException("No document record in " + file);
        }
        DocumentAtom atom = document.getDocumentAtom();
        // Master units (576 per inch) to points (72 per inch).
        pageSize = new Dimension((int) (atom.getSlideSizeX() * 72 / 576), (int) (atom.getSlideSizeY() * 72 / 576));
        SlideListWithText list = document.getSlideSlideListWithText();
        SlideListWithText.SlideAtomsSet[] sets = list == null
                ? new SlideListWithText.SlideAtomsSet[0] : list.getSlideAtomsSets();
        slides = new Slide[sets.length];
        for (int i = 0; i < sets.length; i++) {
            slides[i] = new Slide();
            // Placeholder text stands in the slide list, other text boxes in the slide's drawing.
            addTexts(slides[i], sets[i].getSlideRecords());
            Integer offset = offsets.get(sets[i].getSlidePersistAtom().getRefID());
            Record record = offset == null ? null : byOffset.get(offset);
            if (record instanceof org.apache.poi.hslf.record.Slide) {
                for (EscherTextboxWrapper box : ((org.apache.poi.hslf.record.Slide) record).getPPDrawing().getTextboxWrappers()) {
                    addTexts(slides[i], box.getChildRecords());
                }
            }
        }
    }

    private static void addTexts(Slide slide, Record[] records) {
        boolean title = false;
        for (Record record : records) {
            if (record instanceof TextHeaderAtom) {
                int type = ((TextHeaderAtom) record).getTextType();
                title = type == TextHeaderAtom.TITLE_TYPE || type == TextHeaderAtom.CENTER_TITLE_TYPE;
            } else if (record instanceof TextCharsAtom) {
                slide.addText(((TextCharsAtom) record).getText(), title);
            } else if (record instanceof TextBytesAtom) {
                slide.addText(((TextBytesAtom) record).getText(), title);
            }
        }
    }

    public Dimension getPageSize() {
        return pageSize;
    }

    public Slide[] getSlides() {
        return slides;
    }
}
