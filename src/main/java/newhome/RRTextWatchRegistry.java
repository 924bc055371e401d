package newhome;

import android.widget.EditText;

/** Registers text fields whose edits record-and-replay follows. */
public interface RRTextWatchRegistry {
    void addRRTextChangedListener(EditText... editText);
}
