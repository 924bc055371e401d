/*
 * Orders contact-selection entries by their sort key. Null entries and null keys come first, "@"
 * keys come ahead of all others, "#" keys come behind all others, and the rest follow plain string
 * order.
 */
package com.baidu.hi.utils;

import com.baidu.hi.entity.ContactsSelectSort;

import java.util.Comparator;

/**
 * ContactsSortComparator: 按照拼音排序
 */

public class ContactsSortComparator implements Comparator<ContactsSelectSort> {

    @Override
    public int compare(ContactsSelectSort sort1, ContactsSelectSort sort2) {
        // Nulls sort first and two null entries are equal, so the dereferences further down only
        // run when both entries are non-null.
        if (null == sort1 && null != sort2) {
            return -1;
        } else if (null != sort1 && null == sort2) {
            return 1;
        }

        if (null == sort1) {
            return 0;
        }

        if (null == sort1.getSortKey() && null != sort2.getSortKey()) {
            return -1;
        } else if (null != sort1.getSortKey() && null == sort2.getSortKey()) {
            return 1;
        }

        if (null == sort1.getSortKey() && null == sort2.getSortKey()) {
            return 0;
        }

        // For keys "B", "@", "#", "A" the result is "@", "A", "B", "#". Two "#" keys reach the
        // final branch and compare as 0.
        if (sort1.getSortKey().equals("@") && !sort2.getSortKey().equals("@")) {
            return -1;
        } else if (sort1.getSortKey().equals("#") && !sort2.getSortKey().equals("#")) {
            return 1;
        } else if (!sort1.getSortKey().equals("@") && sort2.getSortKey().equals("@")) {
            return 1;
        } else if (!sort1.getSortKey().equals("#") && sort2.getSortKey().equals("#")) {
            return -1;
        } else if (sort1.getSortKey().equals("@") && sort2.getSortKey().equals("@")) {
            // Two "@" keys put the higher sortIndex first; equal indexes give 0.
            return Integer.compare(sort2.getSortIndex(), sort1.getSortIndex());
        } else {
            // String.compareTo compares UTF-16 code units, so it is case-sensitive: "Z" comes
            // before "a".
            return sort1.getSortKey().compareTo(sort2.getSortKey());
        }
    }
}
