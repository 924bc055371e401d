// Stand-in for org.apache.poi.hslf.model.Slide of the POI port for Android: a plain renderer that
// draws the slide's text, titles larger, top-down from the left margin (no shapes or pictures).
package org.apache.poi.hslf.model;

import graphics.DrawingCanvas;

import java.util.ArrayList;
import java.util.List;

public class Slide {
    private final List<String> texts = new ArrayList<>();
    private final List<Boolean> titles = new ArrayList<>();

    public void addText(String text, boolean title) {
        texts.add(text);
        titles.add(title);
    }

    public void draw(DrawingCanvas canvas) {
        float height = canvas.getHeight();
        float margin = canvas.getWidth() / 20f;
        float y = margin;
        for (int i = 0; i < texts.size(); i++) {
            float size = height / (titles.get(i) ? 12f : 20f);
            canvas.setFontSize(size);
            // Paragraphs end with a carriage return, line breaks inside one are vertical tabs.
            for (String line : texts.get(i).split("[\r\n\u000b]")) {
                y += size * 1.2f;
                if (y > height) {
                    return;
                }
                canvas.drawString(line, margin, y);
            }
        }
    }
}
