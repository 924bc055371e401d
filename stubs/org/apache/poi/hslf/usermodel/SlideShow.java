// Stand-in for org.apache.poi.hslf.usermodel.SlideShow of the POI port for Android (its page size
// is an and.awt.Dimension): the served POI's HSLFSlideShow reads the file's records, and each
// slide keeps the text its records hold.
package org.apache.poi.hslf.usermodel;

import and.awt.Dimension;

import java.io.File;
import java.io.IOException;

import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.record.Document;
import org.apache.poi.hslf.record.DocumentAtom;
import org.apache.poi.hslf.record.Record;
import org.apache.poi.hslf.record.SlideListWithText;
import org.apache.poi.hslf.record.TextBytesAtom;
import org.apache.poi.hslf.record.TextCharsAtom;
import org.apache.poi.hslf.record.TextHeaderAtom;

public class SlideShow {
    private final Dimension pageSize;
    private final Slide[] slides;

    public SlideShow(File file) throws IOException {
        Document document = null;
        for (Record record : new HSLFSlideShow(file.getPath()).getRecords()) {
            // A file saved by edits holds each version of the document; the last one is current.
            if (record instanceof Document) {
                document = (Document) record;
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
            boolean title = false;
            for (Record record : sets[i].getSlideRecords()) {
                if (record instanceof TextHeaderAtom) {
                    int type = ((TextHeaderAtom) record).getTextType();
                    title = type == TextHeaderAtom.TITLE_TYPE || type == TextHeaderAtom.CENTER_TITLE_TYPE;
                } else if (record instanceof TextCharsAtom) {
                    slides[i].addText(((TextCharsAtom) record).getText(), title);
                } else if (record instanceof TextBytesAtom) {
                    slides[i].addText(((TextBytesAtom) record).getText(), title);
                }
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
