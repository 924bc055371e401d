/*
 * Models a closed interval of floats, from start through endInclusive, for ClosedFloatingRange. A
 * range is empty when start is not at most the end, which includes any NaN bound. All empty ranges
 * compare equal with hash code -1, and non-empty ones compare by both bounds and hash them through
 * floatToIntBits.
 */
package ranges;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FloatClosedRange implements ClosedFloatingRange  {
	public final float start;
    public final float endInclusive;

    public FloatClosedRange(float start, float endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object instanceof FloatClosedRange) {
            if (this.isEmpty() && ((FloatClosedRange)object).isEmpty()) {
                return true;
            }

            if (this.start == ((FloatClosedRange)object).start && this.endInclusive == ((FloatClosedRange)object).endInclusive) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return this.isEmpty() ? -1 : Float.floatToIntBits(this.start) * 31 + Float.floatToIntBits(this.endInclusive);
    }

    @Override
	public boolean isEmpty() {
        return !this.lessThanOrEqual(this.start, this.endInclusive);
    }

    @Override
    @NotNull
    public String toString() {
        return this.start + ".." + this.endInclusive;
    }

    @Override
    @NotNull
    public Float getStart() {
        return Float.valueOf(this.start);
    }

    @Override
    @NotNull
    public Float getEndInclusive() {
        return Float.valueOf(this.endInclusive);
    }

	@Override
	public boolean contains(Comparable f) {
		// The argument must be a Number, otherwise the cast throws ClassCastException. For
		// 1.0..3.0, contains(3.0) is true because the end is inclusive.
		return this.containsValue(((Number) f).floatValue());
	}

	@Override
	public boolean isLessOrEqual(Comparable f1, Comparable f2) {
        // Both arguments must be Numbers. They are converted with floatValue, so a double argument
        // is rounded to float before the comparison.
        return this.lessThanOrEqual(((Number) f1).floatValue(), ((Number) f2).floatValue());
	}

	public boolean containsValue(float value) {
		return (value >= this.start && value <= this.endInclusive);
	}

    public boolean lessThanOrEqual(float first, float second) {
        return first <= second;
    }

}
