package app.base;

/**
 * A row of the work apps list; its item type picks the view that shows it (1 an app, 2 a
 * category, 3 to 5 the fixed rows).
 */
public abstract class BaseValueSource {
    public abstract int getItemType();
}
