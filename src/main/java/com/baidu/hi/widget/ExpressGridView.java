/*
 * A GridView that builds its cells from expression groups and forwards item clicks, long clicks
 * and touch releases to one listener shared by every instance. appendItems turns a range of a
 * group into ExpressItem entries and adds them to the list that was passed to ExpressAdapter's
 * constructor. It reads entries from EmotionLogic's custom-face list, from its per-group map, or
 * from the group's own text and drawable arrays, and caches the drawables it loads. Click handlers
 * look items up by position in the adapter's expressList.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.hi.R;
import com.baidu.hi.adapter.ExpressAdapter;
import com.baidu.hi.entity.ExpressGroup;
import com.baidu.hi.entity.ExpressItem;
import com.baidu.hi.listener.ExpressClickListener;
import com.baidu.hi.logic.EmotionLogic;

import java.util.ArrayList;
import java.util.List;

public class ExpressGridView extends GridView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        AdapterView.OnItemSelectedListener {
    private final Context context;
    private ExpressAdapter expressAdapter = null;
    private GestureDetector gestureDetector;
    /**
     * Static, so one listener serves every ExpressGridView, and setting it from anywhere replaces
     * it for all of them.
     */
    private static ExpressClickListener clickListener;
    private List<ExpressItem> list;

    public ExpressAdapter getExpressAdapter() {
        return expressAdapter;
    }

    public ExpressGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initParam must run before initView, because it creates the list that the adapter is
        // built over; in the other order the adapter would get null.
        initParam(context);
        initView(context);
        initListener();
    }

    private void initView(Context context) {
        expressAdapter = new ExpressAdapter(context, list);
        setAdapter(expressAdapter);
    }

    private void initParam(final Context context) {
        list = new ArrayList<>();
        // onDown returns true so the detector keeps tracking the whole gesture, and onLongPress
        // does nothing; onTouchEvent does not use the detector's result.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }
        });
    }

    private void initListener() {
        setOnItemClickListener(this);
        setOnItemSelectedListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check skips positions past the end of expressList: with 5 items, position 5
        // fires no callback.
        if (clickListener != null && expressAdapter.expressList.size() > position) {
            clickListener.onExpressClickListener(expressAdapter.expressList.get(position));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (clickListener != null && expressAdapter.expressList.size() > position) {
            clickListener.onExpressLongClickListener(adapterView,view,expressAdapter.expressList.get(position));
        }
        // Returning true consumes the long press, so AdapterView does not also deliver an item
        // click for it.
        return true;
    }

    public static void setBaseExpressListener(ExpressClickListener listener) {
        ExpressGridView.clickListener = listener;
    }

    public static ExpressClickListener getCallBackClick() {
        return clickListener;
    }

    /**
     * 增加模块
     */
    public void appendItems(int start, int end, ExpressGroup group) {
        // An inverted range adds nothing, not even the delete button, while start == end passes
        // this check, adds no items and can still append the delete button.
        if (start > end) {
            return;
        }

        List<ExpressItem> l = new ArrayList<>();

        // The source length depends on the group kind: add-button groups use customFaceItems,
        // dynamic non-local groups use their map entry (0 when absent), and all others use
        // texts.length.
        int size = 0;
        if (group.hasAddButton) {
            size = EmotionLogic.customFaceItems.size();
        } else if (group.dynamic && !group.local) {
            size = EmotionLogic.groupItemsMap.get(group.id) == null ? 0 : EmotionLogic.groupItemsMap.get(group.id).size();
        } else {
            size = group.texts.length;
        }

        for (int i = start; i < end; i++) {
            // In an add-button group, slot 0 always becomes the add button, and slots from 1 on
            // read customFaceItems at the same index i.
            if (group.hasAddButton && i == 0) {
                ExpressItem expressItem = new ExpressItem();
                expressItem.hasAddButton = true;
                expressItem.displayType = 3;
                expressItem.resId = R.drawable.expression_add_cface_normal;
                expressItem.groupType = 3;
                l.add(expressItem);
                continue;
            }
            // Indices at or beyond size are skipped, so end may exceed the source: start 0, end 21
            // and size 10 give 10 items.
            if (i < size) {
                ExpressItem item = new ExpressItem();
                item.groupType = group.groupType;

                // This branch takes the cached ExpressItem object itself, so the flags and group
                // id set below are written into EmotionLogic's stored instance; if the map has no
                // list, the fresh item with only groupType is used.
                if (group.dynamic
                        || group.hasAddButton) {// 走这里表示一定是缓存过的
                    if (group.hasAddButton) {
                        item = EmotionLogic.customFaceItems.get(i);
                    } else {
                        List<ExpressItem> itemList = EmotionLogic.groupItemsMap.get(group.id);
                        if (itemList != null) {
                            item = itemList.get(i);
                        }
                    }
                    if (item != null) {
                        if (group.dynamic) {
                            item.dynamic = true;
                        }
                        if (group.hasAddButton) {
                            item.hasAddButton = true;
                        }
                        item.setGroupId(group.id);
                    }
                } else {
                    // The static branch needs drawableIds, and suffixes when hasNamePrefix is set,
                    // to be at least as long as texts, since size comes from texts.length.
                    item.text = group.texts[i];
                    item.resId = group.drawableIds[i];

                    // Drawables are cached by resource id across all groups, and a miss loads the
                    // drawable once and stores it.
                    Drawable drawable = EmotionLogic.drawableCache.get(item.resId);
                    if (drawable != null) {
                        item.drawable = drawable;
                    } else {
                        drawable = context.getResources().getDrawable(item.resId);
                        if (drawable != null) {
                            item.drawable = drawable;
                            EmotionLogic.drawableCache.put(item.resId, drawable);
                        }
                    }

                    if (group.deletable) {
                        item.deletable = true;
                    }

                    if (group.hasNamePrefix) {
                        item.hasNamePrefix = true;
                        item.name = group.prefix + group.suffixes[i];
                    }
                }

                l.add(item);
            }
        }

        // At most one delete item is appended per call, after the in-range items, with no
        // groupType set.
        if (group.deletable && group.showDeleteButton) {
            ExpressItem deleteItem = new ExpressItem();
            deleteItem.displayType = 1;
            deleteItem.resId = R.drawable.expression_delete_normal;
            l.add(deleteItem);
        }
        // The list only grows, so repeated calls add to the cells that are already there.
        list.addAll(l);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // UP and CANCEL both notify the listener, so it learns that the touch ended whether or not
        // an item was clicked.
        gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (clickListener != null) {
                    clickListener.onExpressUpListener();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
