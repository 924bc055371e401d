/*
 * Iterates longs from first toward last by step, counting up for a positive step and down
 * otherwise. A progression that cannot reach last starts with nothing remaining.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongProgression  extends LongIterator {
	public final long step;
	public final long last;
	public boolean hasRemaining;
	public long next;

	public LongProgression(long first, long last, long step) {
		this.step = step;
		this.last = last;
		this.hasRemaining = step > 0L ? first <= last : first >= last;
		this.next = this.hasRemaining ? first : this.last;
	}

	public final long getStep() {
		return this.step;
	}

	@Override
	public boolean hasNext() {
		return this.hasRemaining;
	}

	@Override
	public long nextLong() {
		long value = this.next;
		// Returning last ends the iteration, and any later call throws NoSuchElementException.
		if (value == this.last) {
			if (!this.hasRemaining) throw new NoSuchElementException();
			this.hasRemaining = false;
		} else {
			this.next += this.step;
		}

		return value;
	}

}
