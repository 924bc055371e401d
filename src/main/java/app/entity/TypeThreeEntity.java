/*
 * A BaseValueSource whose item type is always 3.
 */
package app.entity;

import app.base.BaseValueSource;

public class TypeThreeEntity extends BaseValueSource {

    @Override
    public int getItemType() {
        return 3;
    }
}
