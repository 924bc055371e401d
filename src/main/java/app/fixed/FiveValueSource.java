/*
 * Value source that always reports item type 5.
 */
package app.fixed;

import app.base.BaseValueSource;

public class FiveValueSource extends BaseValueSource {
    @Override
    public int getItemType() {
        return 5;
    }
}
