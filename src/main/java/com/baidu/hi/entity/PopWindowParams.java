package com.baidu.hi.entity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.expression.ExpressContent;

import listener.ItemClickListener2;
import menu.ActionSheetBuilder;

/**
 * What a popup shows and where: the layout type, its anchor, menu titles and icons or tip texts,
 * and the listeners its items report to.
 */
public class PopWindowParams {
    public Context context;
    public View anchorView;
    public int type;
    public String[] titles;
    public Integer[] icons;
    public ActionSheetBuilder.MenuListener[] menuListeners;
    public CharSequence[] tips;
    public AdapterView.OnItemClickListener itemClickListener;
    public ItemClickListener2<ExpressContent> expressionClickListener;
    public boolean withExpression;
    /** Screen y of the title bar's bottom and of the input bar's top: the room a menu has. */
    public int titleY;
    public int chatY;
    public int fillColor = -1;

    public PopWindowParams(View anchorView, int type, Context context) {
        this.anchorView = anchorView;
        this.type = type;
        this.context = context;
    }
}
