/*
 * Models a half-open interval of floats, from start up to but not including endExclusive, for
 * OpenEndFloatingRange. It is empty unless start is strictly below the end, so 2.0..<2.0 is empty.
 * All empty ranges compare equal with hash code -1.
 */
package ranges;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FloatOpenEndRange implements OpenEndFloatingRange  {

	public final float start;
	public final float endExclusive;

	public FloatOpenEndRange(float start, float endExclusive) {
		this.start = start;
		this.endExclusive = endExclusive;
	}

	@Override
	public boolean equals(@Nullable Object object) {
		if(object instanceof FloatOpenEndRange) {
			if(isEmpty() && ((FloatOpenEndRange)object).isEmpty()) {
				return true;
			}

			if((this.start == ((FloatOpenEndRange)object).start) && (this.endExclusive == ((FloatOpenEndRange)object).endExclusive)) {
				return true;
			}

		}

		return false;
	}

	@Override
	public int hashCode() {
		return this.isEmpty() ? -1 : Float.floatToIntBits(this.start) * 31 + Float.floatToIntBits(this.endExclusive);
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
	public Float getStart() {
		return Float.valueOf(this.start);
	}

	@Override
	@NotNull
	public Float getEndExclusive() {
		return Float.valueOf(this.endExclusive);
	}

	@Override
	public boolean contains(Comparable c) {
		// The argument must be a Number or the cast throws. For 1.0..<3.0, contains(3.0) is false
		// and contains(2.9) is true.
		return this.containsValue(((Number) c).floatValue());
	}

	public boolean containsValue(float value) {
		return value >= this.start && value < this.endExclusive;
	}

	public final boolean lessThanOrEqual(float first, float second) {
		return first <= second;
	}

}
