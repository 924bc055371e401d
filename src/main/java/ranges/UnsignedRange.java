package ranges;

/**
 * Declares a final subclass of UnsignedRangeBase that adds no members.
 */
public final class UnsignedRange extends UnsignedRangeBase {
}
