package app.fixed;

import app.value.BaseValueSource;

/**
 * Value source whose getValue always returns the fixed value 5.
 */
public class FiveValueSource extends BaseValueSource {
    @Override
    public int getValue() {
        return 5;
    }
}
