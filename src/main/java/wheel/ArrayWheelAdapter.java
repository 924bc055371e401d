package wheel;

/**
 * The items a wheel shows, taken from an array of texts.
 */
public class ArrayWheelAdapter {

    private final String[] items;

    public ArrayWheelAdapter(String[] items) {
        this.items = items == null ? new String[0] : items;
    }

    public int getItemsCount() {
        return items.length;
    }

    /** The item's text, or null for an index outside the array. */
    public String getItem(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }
}
