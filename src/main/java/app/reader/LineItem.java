package app.reader;

import java.util.List;

/**
 * One laid-out line of a page: its characters in order.
 */
public class LineItem {
    private final List<TextElement> elements;

    public LineItem(List<TextElement> elements) {
        this.elements = elements;
    }

    public List<TextElement> getElements() {
        return elements;
    }

    public boolean isValid() {
        return !elements.isEmpty();
    }
}
