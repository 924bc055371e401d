package newhome;

/**
 * Picks the layout of each row for a CommonAdapter whose rows come in several kinds; the layout id
 * it returns is the row's view type.
 */
public interface ItemViewTypeProvider<T> {
    int getLayoutId(int position, T item);
}
