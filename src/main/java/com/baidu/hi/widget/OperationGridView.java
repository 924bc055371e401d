/*
 * A GridView of operation items, shown through a GridImageAdapter over a list, that sends item
 * clicks and long clicks to an OperationListener. Each constructor fills a missing list with an
 * empty one and builds the adapter on it. It then registers the grid as its own click, long-click
 * and selection listener. Taps are mapped by position into adapter.items before the listener is
 * called.
 */
package com.baidu.hi.widget;

import ae.OperationListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.hi.adapter.GridImageAdapter;
import com.baidu.hi.entity.ListItemEntity;
import com.baidu.hi.utils.ThrottleGate;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作项的GridView控件
 */
public class OperationGridView extends GridView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {

    public OperationListener operationListener;

    public GridImageAdapter adapter = null;

    public List<ListItemEntity> list;

    /**
     * 初始化，绑定、绑定监听器
     * @param context 上下文
     */
    public OperationGridView(Context context, List<ListItemEntity> list) {
        super(context);
        this.list = list;
        // initList must run before initAdapter so the adapter never receives a null list.
        initList(context);
        initAdapter(context);
        initLayout();
        bindListeners(context);
    }

    /**
     * 初始化，绑定、绑定监听器
     * @param context 上下文
     * @param attrs AttributeSet 属性
     */
    public OperationGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No list is given here, so the grid starts with an empty one.
        initList(context);
        initAdapter(context);
        initLayout();
        bindListeners(context);
    }


    /**
     * 初始化，绑定、绑定监听器
     * @param context 上下文
     * @param attrs AttributeSet 属性
     */
    public OperationGridView(Context context, AttributeSet attrs , List<ListItemEntity> list) {
        super(context, attrs);
        this.list = list;
        initList(context);
        initAdapter(context);
        initLayout();
        bindListeners(context);
    }

    public final void initList(Context context) {
        if (list == null) {
            list = new ArrayList<>();
        }
    }

    /**
     * 初始化布局
     */
    public final void initLayout() {
    }

    /**
     * 绑定监听器
     * @param context 上下文
     */
    public final void bindListeners(Context context) {
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        setOnItemSelectedListener(this);
    }

    /**
     * 初始化适配器
     * @param context 上下文
     */
    public final void initAdapter(Context context) {
        adapter = new GridImageAdapter(context, this, list);
        setAdapter(adapter);
    }

    /**
     * Appends initList elements from start up to but not including end, stopping at initList's
     * size: start 2, end 6 and a 4-item list add items 2 and 3. A start greater than end, or a
     * null initList, adds nothing; finalList is written once those checks pass.
     */
    public void initGridData(int start, int end, List<ListItemEntity> finalList, List<ListItemEntity> initList) {
        if (start > end) {
            return;
        }

        if (initList == null) {
            return;
        }

        List<ListItemEntity> tempList = new ArrayList<>();
        int size = initList.size();
        for (int index = start; index < end && index < size; ++index) {
            tempList.add(initList.get(index));
        }
        finalList.addAll(tempList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The gate key is the class rather than this instance, and a refused tap is dropped.
        if (!ThrottleGate.forKey(OperationGridView.class).allow()) {
            return;
        }
        if (operationListener == null) {
            return;
        }

        // Positions at or past the end of adapter.items are ignored.
        if (position < adapter.items.size()) {
            operationListener.onOperationListener(adapter.items.get(position));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        if (operationListener == null) {
            return false;
        }

        if (position < adapter.items.size()) {
            // When no listener or item handles it, returning false leaves the long press
            // unconsumed.
            return operationListener.onOperationLongClickListener(adapter.items.get(position));
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 设置回调监听
     * @param listener 回调监听
     */
    public void setBaseOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    public void reFreshGridView() {
        // Redraws from the adapter's current data; call this after changing the entries the
        // adapter holds.
        adapter.notifyDataSetChanged();
    }

    public OperationListener getCallBackClick() {
        return operationListener;
    }

    public List<ListItemEntity> getList() {
        return list;
    }

    public void setList(List<ListItemEntity> list) {
        // Only this field is replaced; the adapter built in the constructor is neither rebuilt nor
        // refreshed.
        this.list = list;
    }
}
