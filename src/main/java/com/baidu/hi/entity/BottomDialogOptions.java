/*
 * Parameter bag for a bottom dialog; the class runs no logic. Callers create it with a fixed
 * width, height and context, fill whichever public fields their dialog needs, and hand it on.
 * Texts, item arrays, listeners, an adapter, selection state and layout hints sit side by side.
 * The ITEM_TYPE and ITEM_MODE numbers are plain ints meant for itemType and itemMode.
 */
package com.baidu.hi.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.baidu.hi.adapter.BottomDialogRecyclerViewAdapter;
import com.baidu.hi.logic.DialogLogic;
import ae.DialogCallbacks;

public class BottomDialogOptions {

    /**
     * Only the values are defined here; nothing in this class checks that itemType holds one of
     * them.
     */
    public static final int ITEM_TYPE_1 = 1;

    public static final int ITEM_TYPE_2 = 2;

    public static final int ITEM_TYPE_3 = 3;

    public static final int ITEM_TYPE_4 = 4;

    public static final int ITEM_TYPE_5 = 5;

    public static final int ITEM_TYPE_6 = 6;

    public static final int ITEM_TYPE_7 = 7;

    public static final int ITEM_TYPE_8 = 8;

    public static final int ITEM_TYPE_9 = 9;

    public static final int ITEM_TYPE_10 = 10;

    public static final int ITEM_TYPE_11 = 11;

    public static final int ITEM_TYPE_12 = 12;

    public static final int ITEM_TYPE_13 = 13;

    public static final int ITEM_TYPE_14 = 14;

    public static final int ITEM_TYPE_15 = 15;

    public static final int ITEM_TYPE_16 = 16;

    public static final int ITEM_TYPE_17 = 17;

    public static final int ITEM_TYPE_18 = 18;

    public static final int ITEM_TYPE_19 = 19;

    public static final int ITEM_TYPE_20 = 20;

    public static final int ITEM_TYPE_21 = 21;

    public static final int ITEM_TYPE_22 = 22;

    /**
     * itemMode is likewise a bare int, and no value is validated on assignment.
     */
    public static final int ITEM_MODE_1 = 1;

    public static final int ITEM_MODE_2 = 2;

    public static final int ITEM_MODE_3 = 3;

    public static final int ITEM_MODE_4 = 4;

    public static final int ITEM_MODE_5 = 5;

    public static final int ITEM_MODE_6 = 6;

    public static final int ITEM_MODE_7 = 7;

    public static final int ITEM_MODE_8 = 8;

    public static final int ITEM_MODE_9 = 9;

    public Context context;
    public boolean cancelable;
    /**
     * width and height are final and set only by the constructor, so the dialog size cannot be
     * changed on an existing options object.
     */
    public final int width;
    public final int height;
    public CharSequence titleText;
    public CharSequence subtitleText;
    public CharSequence messageText;
    public CharSequence itemSubtitle;
    public CharSequence itemHint;
    public CharSequence hintText;
    /**
     * items may stay null, since no default array is set here, unlike selectedIndices.
     */
    public CharSequence[] items;
    public DialogLogic.DialogListener itemStyle;
    public DialogLogic.DoneCallback itemLayout;
    public DialogLogic.ActionCallback itemBinder;
    public DialogLogic.CheckCallback itemCallback;
    public DialogCallbacks.OnConfirmCallback itemHolder;
    public DialogCallbacks.OnViewSelectCallback itemAdapter;
    public DialogLogic.InputCallback itemRenderer;
    public CharSequence negativeText;
    public boolean checkable;
    public AdapterView.OnItemClickListener itemClickListener;
    public CharSequence itemTitle;
    public int checkedPosition;
    public boolean visible;
    public BaseAdapter adapter;
    /**
     * Starts as an empty array rather than null, so readers can take its length without a null
     * check.
     */
    public int[] selectedIndices = new int[0];
    public int itemType;
    public int itemMode;
    public BottomDialogRecyclerViewAdapter.OnItemClickListener footerItem;
    public Bitmap bitmap;
    public View.OnClickListener clickListener;
    public int gravity;
    /**
     * Off by default; checkedPosition and selectedPosition are separate ints that both start at 0.
     */
    public boolean multiSelect = false;
    public Drawable icon;
    public String title;
    public int selectedPosition;
    public int[] itemIds;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    public CharSequence leftButtonText;
    public CharSequence rightButtonText;
    public String neutralButtonText;
    /** A list of icon rows (IconTextAdapter) instead of plain text rows. */
    public boolean iconTextList;
    /** The last item stays out of the plain list. */
    public boolean hideLastItem;
    /** "groupId:headFile:groupType" of the group whose avatar the dialog shows. */
    public String groupInfo;
    public String middleDisplayText;
    public CharSequence listTitleText;


    /**
     * Besides the required values, the constructor sets visible to true and bitmap to null, so a
     * fresh object describes a shown dialog. cancelable, checkable and the other booleans start
     * false.
     */
    public BottomDialogOptions(int width, int height, Context ctx) {
        this.width = width;
        this.height = height;
        this.context = ctx;
        bitmap = null;
        visible = true;
    }
}
