/*
 * Models a closed interval of doubles, from start through endInclusive, for ClosedFloatingRange. A
 * range is empty when start is not at most the end, which includes any NaN bound. All empty ranges
 * compare equal and share hash code -1, while non-empty ones compare by both bounds.
 */
package ranges;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DoubleClosedRange implements ClosedFloatingRange  {

    public final double start;

    public final double endInclusive;

    public DoubleClosedRange(double start, double endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object instanceof DoubleClosedRange) {
            if (this.isEmpty() && ((DoubleClosedRange) object).isEmpty()) {
                return true;
            }

            if (this.start == ((DoubleClosedRange) object).start && this.endInclusive == ((DoubleClosedRange) object).endInclusive) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return this.isEmpty() ? -1 : Double.hashCode(this.start) * 31 + Double.hashCode(this.endInclusive);
    }

    @Override
	public boolean isEmpty() {
        // For 2.0..1.0 this is true, while 1.0..1.0 is a non-empty one-point range.
        return !this.lessThanOrEqual(this.start, this.endInclusive);
    }


    @Override
    @NotNull
    public String toString() {
        return this.start + ".." + this.endInclusive;
    }

    @Override
    @NotNull
    public Double getStart() {
        return Double.valueOf(this.start);
    }

    @Override
    @NotNull
    public Double getEndInclusive() {
        return this.endInclusive;
    }

	@Override
	public boolean contains(Comparable d) {
		// The argument must be a Number, otherwise the cast throws ClassCastException. For
		// 1.0..3.0, contains(3.0) is true because the end is inclusive.
		return this.containsValue(((Number) d).doubleValue());
	}

	@Override
	public boolean isLessOrEqual(Comparable d1, Comparable d2) {
        return this.lessThanOrEqual(((Number) d1).doubleValue(), ((Number) d2).doubleValue());
	}

    public boolean lessThanOrEqual(double first, double second) {
        return first <= second;
    }

	public boolean containsValue(double d) {
		return d >= this.start && d <= this.endInclusive;
	}

}
