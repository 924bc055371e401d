/*
 * Holds a fixed set of item texts for a wheel.
 */
package wheel;

/**
 * WheelView的数据：一组文字，位置越界时没有内容
 */
public class ArrayWheelAdapter {

    public final String[] items;

    public ArrayWheelAdapter(String[] items) {
        // A null array becomes empty, so getItemsCount returns 0 and every getItem returns null.
        this.items = items == null ? new String[0] : items;
    }

    public String getItem(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }

    public int getItemsCount() {
        return items.length;
    }
}
