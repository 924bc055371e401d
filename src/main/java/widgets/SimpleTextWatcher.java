package widgets;

import android.text.Editable;
import android.text.TextWatcher;

/** A text watcher whose callers override only the callbacks they need; the others do nothing. */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int before, int start, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
