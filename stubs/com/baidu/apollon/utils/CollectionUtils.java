// Stand-in for com.baidu.apollon.utils.CollectionUtils (wallet base SDK).
package com.baidu.apollon.utils;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
