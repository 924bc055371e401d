package ranges;

/**
 * A range of floating point values that holds its start but not its end.
 */
public interface OpenEndFloatingRange {

    Comparable getStart();

    Comparable getEndExclusive();

    boolean contains(Comparable value);

    boolean isEmpty();
}
