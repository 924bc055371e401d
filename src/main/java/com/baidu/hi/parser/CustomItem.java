/*
 * Array content for a custom tag: it reuses ArrayItem parsing but stops at the custom end tag.
 */
package com.baidu.hi.parser;

import androidx.annotation.NonNull;

/**
 * @desc: custom class
 */
public class CustomItem extends ArrayItem {
    @Override
    public CharSequence getDCContent() {
        return super.getDCContent();
    }

    @Override
    @NonNull
    public String getTagName() {
        return "custom";
    }
}
