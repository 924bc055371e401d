/*
 * Shared integer list-type codes, one string type code and a source-only ListType marker
 * annotation.
 */
package com.baidu.hi.strategy.bizdata;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BizStrategyConstant {
    int TYPE_DEFAULT = 0;
    int TYPE_ONE = 1;
    int TYPE_THREE = 3;
    int TYPE_FOUR = 4;

    @Retention(RetentionPolicy.SOURCE)
    @interface ListType {}

    String TYPE_CODE_ONE = "1";
}
