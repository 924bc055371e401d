/*
 * Generic list row with an id, name, icon, three text lines, a summary, a count and a rank. Three
 * constructors fill different subsets for different row shapes and leave the rest at their
 * defaults; setters adjust name, icon, summary and count afterwards. The SPECIAL_ID strings are
 * fixed id values kept as text beside the long id field.
 */
package com.baidu.hi.entity;

import android.graphics.drawable.Drawable;

import androidx.annotation.IdRes;

public class ListItemEntity {

    /**
     * These are strings while id is a long, so a comparison needs a conversion such as
     * String.valueOf(id).
     */
    public static final String SPECIAL_ID_MINUS_15 = "-15";
    public static final String SPECIAL_ID_MINUS_16 = "-16";
    public static final String SPECIAL_ID_MINUS_17 = "-17";
    public static final String SPECIAL_ID_MINUS_18 = "-18";
    public static final String SPECIAL_ID_MINUS_19 = "-19";
    public static final String SPECIAL_ID_MINUS_20 = "-20";
    public static final String SPECIAL_ID_MINUS_21 = "-21";
    public static final String SPECIAL_ID_MINUS_22 = "-22";
    public static final String SPECIAL_ID_MINUS_23 = "-23";
    public static final String SPECIAL_ID_MINUS_24 = "-24";

    public static final String SPECIAL_ID_MINUS_6 = "-6";

    public static final String SPECIAL_ID_MINUS_5 = "-5";
    public static final String SPECIAL_ID_MINUS_4 = "-4";
    public static final String SPECIAL_ID_MINUS_3 = "-3";
    public static final String SPECIAL_ID_MINUS_2 = "-2";
    public static final String SPECIAL_ID_MINUS_1 = "-1";
    public static final String SPECIAL_ID_ZERO = "0";
    public static final String SPECIAL_ID_ONE = "1";
    public static final String SPECIAL_ID_MINUS_7 = "-7";
    public static final String SPECIAL_ID_MINUS_8 = "-8";
    public static final String SPECIAL_ID_MINUS_9 = "-9";
    public static final String SPECIAL_ID_MINUS_10 = "-10";
    public static final String SPECIAL_ID_MINUS_11 = "-11";
    public static final String SPECIAL_ID_MINUS_12 = "-12";
    public static final String SPECIAL_ID_MINUS_14 = "-14";
    public static final String SPECIAL_ID_MINUS_13 = "-13";

    public long id;
    public String name;
    public Drawable icon;
    public int iconResId;
    public String primaryText;
    public String secondaryText;
    public String tertiaryText;
    public String summary;
    public int count;
    public int rank;

    /**
     * icon, iconResId, count and rank stay at zero or null.
     */
    public ListItemEntity(String name, String primaryText, String secondaryText, String tertiaryText, String summaryText, long id) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.summary = summaryText;
        this.name = name;
        this.id = id;
    }

    /**
     * Only name, count and rank are set; the texts, id and icon keep their defaults.
     */
    public ListItemEntity(String name, int count, int rank) {
        this.name = name;
        this.count = count;
        this.rank = rank;
    }

    /**
     * Puts the department name in name, the number in count, the status in secondaryText and the
     * summary in tertiaryText. primaryText and summary stay null.
     */
    public ListItemEntity(String departmentName, int number, String status, String summary) {
        this.name = departmentName;
        this.count = number;
        this.secondaryText = status;
        this.tertiaryText = summary;
    }

    public ListItemEntity(){}

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTertiaryText() {
        return tertiaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Boxes the int field, so it never returns null.
     */
    public Integer getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(Drawable mIcon) {
        this.icon = mIcon;
    }

    public void setIconResId(@IdRes int iconResId) {
        this.iconResId = iconResId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Unboxes into the int field, so passing null throws NullPointerException.
     */
    public void setCount(Integer mCount) {
        this.count = mCount;
    }
}
