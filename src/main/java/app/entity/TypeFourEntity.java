/*
 * A BaseValueSource whose item type is always 4.
 */
package app.entity;

import app.base.BaseValueSource;

public class TypeFourEntity extends BaseValueSource {

    @Override
    public int getItemType() {
        return 4;
    }
}
