package ranges;

/**
 * Common base of the ranges over unsigned values.
 */
public abstract class UnsignedRangeBase {
}
