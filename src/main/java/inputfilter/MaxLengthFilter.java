package inputfilter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.baidu.hi.R;

/**
 * Caps an edit text at maxLength chars: an insertion is cut to what fits (never splitting a
 * surrogate pair) and a toast tells the user once nothing more fits.
 */
public class MaxLengthFilter implements InputFilter {
    public final Context context;
    public final int maxLength;

    public MaxLengthFilter(Context context, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int room = maxLength - (dest.length() - (dend - dstart));
        if (room <= 0) {
            Toast.makeText(context, R.string.number_reached_limit, Toast.LENGTH_SHORT).show();
            return "";
        }
        if (room >= end - start) {
            return null;
        }
        int keep = start + room;
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
