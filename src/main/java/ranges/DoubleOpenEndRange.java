/*
 * Models a half-open interval of doubles, from start up to but not including endExclusive, for
 * OpenEndFloatingRange. It is empty unless start is strictly below the end, so 2.0..<2.0 is empty.
 * All empty ranges compare equal with hash code -1.
 */
package ranges;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DoubleOpenEndRange implements OpenEndFloatingRange {
	public final double start;
	public final double endExclusive;

	public DoubleOpenEndRange(double start, double endExclusive) {
		this.start = start;
		this.endExclusive = endExclusive;
	}

	@Override
	public boolean equals(@Nullable Object object) {
		if(object instanceof DoubleOpenEndRange) {
			if(isEmpty() && ((DoubleOpenEndRange)object).isEmpty()) {
				return true;
			}

			if((this.start == ((DoubleOpenEndRange)object).start) && (this.endExclusive == ((DoubleOpenEndRange)object).endExclusive)) {
				return true;
			}

		}

		return false;

	}

	@Override
	public int hashCode() {
		return this.isEmpty() ? -1 : Double.hashCode(this.start) * 31 + Double.hashCode(this.endExclusive);
	}


	@Override
	public boolean isEmpty() {
		return !(this.start < this.endExclusive);
	}

	@Override
	@NotNull
	public String toString() {
		// Prints as start..<end, for example 1.0..<3.0.
		return this.start + "..<" + this.endExclusive;
	}


	@Override
	@NotNull
	public Double getStart() {
		return Double.valueOf(this.start);
	}

	@Override
	@NotNull
	public Double getEndExclusive() {
		return this.endExclusive;
	}

	@Override
	public boolean contains(Comparable d) {
		// The argument must be a Number or the cast throws. For 1.0..<3.0, contains(3.0) is false
		// and contains(2.9) is true.
		return this.containsValue(((Number)d).doubleValue());
	}

	public boolean containsValue(double value) {
		return (value >= this.start && value < this.endExclusive);
	}

	public final boolean lessThanOrEqual(double first, double second) {
		return first <= second;
	}

}
