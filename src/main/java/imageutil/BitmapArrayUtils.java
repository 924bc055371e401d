/*
 * Provides small helpers for int arrays plus a bitmap byte-size query: in-place clamping of small
 * values, exclusive prefix sums, totals, a cyclic-range test and an insertion-index lookup on a
 * sorted array.
 */
package imageutil;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.facebook.infer.annotation.Nullsafe;

import java.util.Arrays;

@Nullsafe(Nullsafe.Mode.STRICT)
public class BitmapArrayUtils {
    public static final int REPLACEMENT_VALUE = 100;
    public static final int SMALL_THRESHOLD = 11;

    /**
     * Modifies the array in place. Example: [5, 11, 3] becomes [100, 11, 100], because only values
     * below 11 are replaced.
     */
    public void replaceSmallValues(int[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] < SMALL_THRESHOLD) {
                array[i] = REPLACEMENT_VALUE;
            }
        }
    }

    /**
     * Each slot holds the sum of the elements before it, not including itself. Example: [3, 5, 2]
     * gives [0, 3, 8]; an empty array gives an empty array.
     */
    public int[] computePrefixSums(int[] array) {
        int[] result = new int[array.length];

        int sum = 0;
        for (int i = 0; i < array.length; i++) {
            result[i] = sum;
            sum += array[i];
        }

        return result;
    }

    /**
     * The sum is kept in an int, so totals past Integer.MAX_VALUE wrap around.
     */
    public int sumValues(int[] array) {
        int sum = 0;
        for (int i = 0; i < array.length; i++) {
            sum += array[i];
        }
        return sum;
    }

    /**
     * A -1 for either bound means no bounds and returns true. Otherwise the result is true when
     * item lies outside start..end, inclusive of both ends. When start > end, the range wraps
     * instead. Example: start 8, end 2, item 5 gives true, while item 9 gives false.
     */
    public static boolean isInCyclicRange(int start, int end, int item) {
        if (start == -1 || end == -1) {
            return true;
        } else if (start <= end) {
            return item < start || item > end;
        } else {
            return item < start && item > end;
        }
    }

    public int findInsertionIndex(int[] array, int item) {
        // binarySearch requires the array to be sorted in ascending order; with duplicate values,
        // any matching index may be returned.
        int index = Arrays.binarySearch(array, item);

        // A miss returns the insertion point minus one, which is the index of the last smaller
        // element. Example: for [10, 20, 30], item 25 gets -3 from binarySearch, which gives 1;
        // item 5 gives -1.
        return (index < 0) ? (-index - 1) - 1 : index;
    }

    @SuppressLint("NewApi")
    public int getAllocatedByteCount(Bitmap bitmap) {

        // getAllocationByteCount needs API level 19, and the lint suppression above relies on
        // callers to meet that.
        return bitmap.getAllocationByteCount();
    }
}
