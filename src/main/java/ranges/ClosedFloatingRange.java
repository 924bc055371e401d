package ranges;

/**
 * A range of floating point values that holds both of its ends. Comparisons go through
 * isLessOrEqual so that each number type can compare its own way (NaN is never less or equal).
 */
public interface ClosedFloatingRange {

    Comparable getStart();

    Comparable getEndInclusive();

    boolean contains(Comparable value);

    boolean isLessOrEqual(Comparable first, Comparable second);

    boolean isEmpty();
}
