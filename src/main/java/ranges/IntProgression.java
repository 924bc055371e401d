/*
 * Iterates ints from first toward last by step, counting up for a positive step and down
 * otherwise. A progression whose direction cannot reach last starts with nothing remaining.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgression extends IntIterator {
    public final int step;
    public final int last;
    public boolean hasRemaining;
    public int next;

    public IntProgression(int first, int last, int step) {
        this.step = step;
        this.last = last;
        this.hasRemaining = step > 0 ? first <= last : first >= last;
        this.next = this.hasRemaining ? first : this.last;
    }

    public final int getStep() {
        return this.step;
    }

	@Override
	public boolean hasNext() {
		return this.hasRemaining;
	}


	@Override
	public int nextInt() {
        int value = this.next;
        // Iteration stops only when the returned value equals last. Calling again after that
        // throws NoSuchElementException. Example: first 1, last 7, step 3 yields 1, 4 and 7.
        if (value == this.last) {
            if (!this.hasRemaining) throw new NoSuchElementException();
            this.hasRemaining = false;
        } else {
            this.next += this.step;
        }

		return value;
	}
}
