/*
 * Removes or retains elements of one raw collection based on another and reports whether the
 * origin changed. Both methods return false and do nothing when either argument is null.
 */
package com.baidu.hi.utils;

import java.util.AbstractCollection;
import java.util.Collection;

/**
 * 集合工具类
 */
public class CollectionUtils2 {

    /**
     * 从原集合中移除指定集合中的元素；指定集合为空时跳过 AbstractCollection 类型原集合的移除操作，避免不可变集合抛出UnsupportedOperationException
     *
     * @param origin     原集合
     * @param collection 指定集合范围
     * @return 原集合是否发生变化
     */
    @SuppressWarnings("rawtypes")
    public static boolean removeAllSafely(Collection origin, Collection collection) {
        boolean modify = false;
        if (origin != null && collection != null) {
            // For AbstractCollection origins, an empty argument skips the call entirely. removeAll
            // with nothing to remove would change nothing anyway, so the result matches the
            // non-AbstractCollection branch.
            if (origin instanceof AbstractCollection) {
                if (!collection.isEmpty()) {
                    modify = origin.removeAll(collection);
                }
            } else {
                modify = origin.removeAll(collection);
            }
        }
        return modify;
    }

    /**
     * 原集合中移除不在指定范围内的元素；指定集合为空时跳过 AbstractCollection 类型原集合的操作，避免不可变集合抛出UnsupportedOperationException
     *
     * @param origin     原集合
     * @param collection 指定集合范围
     * @return 原集合是否发生变化
     */
    @SuppressWarnings("rawtypes")
    public static boolean retainAllSafely(Collection origin, Collection collection) {
        boolean modify = false;
        if (origin != null && collection != null) {
            // Unlike removeAll, skipping here changes the outcome. retainAll with an empty
            // argument on an AbstractCollection origin leaves it untouched and returns false. Any
            // other origin type falls to the else branch and is emptied by retainAll.
            if (origin instanceof AbstractCollection) {
                if (!collection.isEmpty()) {
                    modify = origin.retainAll(collection);
                }
            } else {
                modify = origin.retainAll(collection);
            }
        }
        return modify;
    }
}
