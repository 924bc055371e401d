/*
 * Shows an expression picker as a grid: the list comes from MeetingChatManager for the current
 * column count, and a group item spans the whole row. Taps forward the chosen ExpressContent to a
 * PanelOperationListener. A long press shows a preview popup above the pressed cell, which closes
 * when the finger lifts. updateLayoutManager sets spanCount and updateExpressData then builds
 * positions from it, always in that order, when the view becomes visible or the orientation
 * changes. itemDecoration reads both values during layout.
 */
package com.baidu.hi.voice.meetingim.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.meetingim.adapter.MeetChatExpressAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import com.facebook.drawee.drawable.ScalingUtils;

import app.messaging.ItemActionListener;
import app.messaging.ItemListenerUtils;
import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.List;

import app.meeting.MeetingChatManager;

/**
 * @brief 表情Panel
 */

public class MeetingChatExpressGrid extends FrameLayout implements ItemActionListener
{

    /** logcat中的TAG */
    public static final String TAG = MeetingChatExpressGrid.class.getSimpleName();

    /** 表情Grid */
    public RecyclerView recyclerView;

    public MeetChatExpressAdapter adapter;

    /** 删除按钮 */
    public ImageView deleteButton;

    /** 上下文实例 */
    public Context context;

    /** 是否显示删除按钮 */
    public boolean showDelete;

    /** 回调接口 */
    public PanelOperationListener listener;

    /** 表情预览的popupWindow */
    public PopupWindow previewPopup;

    /** 坚屏时表情Panel每行的表情个数 */
    public int portraitColumns;

    /** 横屏时表情Panel每行的表情个数 */
    public int landscapeColumns;

    /**
     * Column count in use, set by updateLayoutManager from landscapeColumns or portraitColumns;
     * the span lookup, the decoration and updateExpressData all read it.
     */
    public int spanCount;

    /**
     * For each adapter item, the running count of grid cells filled up to and including it. With 7
     * columns, seven plain items give 1..7, and a following type-6 item gives 14.
     */
    public final List<Integer> positions = new ArrayList<>();

    public final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = recyclerView.getChildAdapterPosition(view);
            int pos = positions.get(position);
            // Ceiling of pos / spanCount, the 1-based row holding the item's last cell: with 7
            // columns, pos 7 gives row 1, pos 8 gives row 2 and pos 14 gives row 2.
            int line = pos / spanCount + (pos % spanCount == 0 ? 0 : 1);
            // Rows 1 and 3 get 12dp above and below, row 2 gets no extra space, and every later
            // row gets 20dp below.
            if (line == 1 ||  line == 3) {
                outRect.top = outRect.bottom = Utils.dpToPx(12.0F);
            } else if (line == 2) {

            } else {
                outRect.bottom = Utils.dpToPx(20.0F);
            }
        }
    };

    /**
     * Only calls the superclass: no attributes are read, context stays unset and no child views
     * are inflated.
     */
    public MeetingChatExpressGrid(Context context) {
        super(context);
    }

    public MeetingChatExpressGrid(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 获取样式的属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeetingChatExpressGrid, 0, 0);
        // The delete button is hidden and both orientations use 7 columns unless the XML
        // attributes say otherwise.
        showDelete = typedArray.getBoolean(4, false);
        portraitColumns = typedArray.getInt(2, 7);
        landscapeColumns = typedArray.getInt(1, 7);
        typedArray.recycle();
        // initViews has to come after the attribute reads because it uses context and showDelete.
        initViews();
        setupListeners();
    }
    /**
     * 删除按钮点击事件处理
     * @param view 删除按钮控件
     */
    private void onDeleteClick(View view) {
        if (listener != null) {
            listener.onPanelClosed();
        }
    }

    /**
     * 手指离开后，取消预览窗口
     */
    private boolean onPreviewTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            closeExpressPreview();
        }
        // Returning false lets the touch keep going to the cell's own handling.
        return false;
    }

    /**
     * 初始化View
     */
    public final void initViews() {
        // 注册View到界面
        View view = LayoutInflater.from(context).inflate(R.layout.meeting_chat_express_grid_view, this);
        // The layout was inflated into this grid as root, so these lookups search inside this
        // grid.
        recyclerView = view.findViewById(R.id.meeting_chat_express_grid);
        deleteButton = view.findViewById(R.id.meeting_chat_express_delete);
        deleteButton.setVisibility(showDelete ? VISIBLE : GONE);
        // 设置adapter
        setupAdapter();
    }

    /**
     * 设置监听器
     */
    public final void setupListeners() {
        deleteButton.setOnClickListener(this::onDeleteClick);
    }
    /**
     * 创建并设置adapter
     */
    public final void setupAdapter() {
        adapter = new MeetChatExpressAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter reports item events back to this grid through its ItemActionListener
        // methods.
        adapter.setOnItemClickListener(this);
    }

    /**
     * 更新LayoutManager
     */
    public final void updateLayoutManager() {
        spanCount = isLandscape() ? landscapeColumns : portraitColumns;
        GridLayoutManager manager = new GridLayoutManager(context, spanCount);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Group items take the full row width; every other item takes one cell.
                return adapter.isGroupItem(position) ? spanCount : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
    }

    /**
     * 是否是横屏
     */
    public final boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 当前view是否可见
     */
    public boolean isVisibility() {
        return getVisibility() == VISIBLE;
    }
    /**
     * 横竖屏切换时的Callback
     * @param newConfig 改变的内容
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration is logged, but updateLayoutManager reads the orientation from
        // context again.
        VoipFacade.logCallInfo(TAG, "Configuration changed, is landscape " + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
        // 更新layout manager
        updateLayoutManager();
        // The data depends on spanCount, so it is rebuilt after the layout manager.
        updateExpressData();
    }

    @Override
    public void onItemBind(Object object) {
        ItemListenerUtils.dispatchItemClickSimple(this, object);
    }

    @Override
    public void onItemClick(@NonNull Object object) {
        // The item is cast to ExpressContent and handed to the typed overload.
        onItemClick((ExpressContent) object);
    }

    // 展示表情的长布局
    @SuppressLint("ClickableViewAccessibility, InflateParams")
    public final void showExpressPreview(@NonNull View view, @NonNull ExpressContent content) {
        final ViewGroup previewLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.meeting_chat_express_preview_layout, null);
        // A failed inflate ends the method before any earlier preview is closed.
        if (previewLayout == null) {
            return;
        }
        // 关闭之前的预览popup
        closeExpressPreview();
        // Extra gap between the popup's bottom edge and the top of the pressed cell.
        float offset = context.getResources().getDimension(R.dimen.px_6);
        // 设置预览控件中的表情内容
        SimpleDraweeView imageView = previewLayout.findViewById(R.id.opt_griditem_imageview);
        TextView textView = previewLayout.findViewById(R.id.opt_griditem__text);
        String name = content.expressTranslation;
        // Strips one pair of surrounding brackets, so "[abc]" is shown as "abc".
        if (name.startsWith("[") && name.endsWith("]")) {
            name = name.substring(1, name.length() - 1);
        }
        textView.setText(name);
        // 设置表情
        // 动态表情
        if (!TextUtils.isEmpty(content.dynamicRes)) {
            // Expressions with a dynamicRes are loaded remotely through Fresco; the rest use the
            // local drawable resId.
            FrescoImageLoader.getInstance().loadImageWithListener(content.dynamicRes, null, imageView, null);
        } else {
            // 本地表情
            imageView.setImageResource(content.resId);
        }
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        // 创建弹出窗并展示
        previewPopup = new PopupWindow(previewLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        previewLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with 0 specs (UNSPECIFIED) gives the preview its natural size, which the x and
        // y math below needs before the popup is shown.
        previewLayout.measure(0, 0);

        // 计算popup在recycle view中的位置，保证不会超出窗口尺寸
        int x = view.getLeft() + (view.getMeasuredWidth() - previewLayout.getMeasuredWidth()) / 2;
        // x centres the preview over the cell. Cell left 100, width 60 and preview width 120 give
        // 100 + (60 - 120) / 2 = 70. x is then kept at least margin away from the left and right
        // edges of the list.
        int margin = (int) context.getResources().getDimension(R.dimen.express_popup_margin);
        if (x < margin) {
            x = margin;
        } else if (recyclerView.getMeasuredWidth() - (x + previewLayout.getMeasuredWidth()) < margin) {
            x = recyclerView.getMeasuredWidth() - previewLayout.getMeasuredWidth() - margin;
        }

        // 手指抬起或触摸取消时关闭预览popup
        view.setOnTouchListener(this::onPreviewTouch);
        // showAsDropDown starts at the list's bottom edge. Going up by (list height - cell top)
        // reaches the cell's top, and going up by the preview height plus offset puts the popup's
        // bottom offset pixels above the cell.
        previewPopup.showAsDropDown(recyclerView, x, (int) ( -previewLayout.getMeasuredHeight() - (recyclerView.getMeasuredHeight() - view.getTop() + offset)));
    }

    // 关闭预览的长布局
    public void closeExpressPreview() {
        // Before the first long press there is no popup, and this does nothing.
        if (previewPopup != null) {
            previewPopup.dismiss();
        }
    }


    //更新表情数据

    public void updateExpressData() {
        // spanCount must already be set by updateLayoutManager, because it is passed to the
        // manager and used for positions.
        final List<ExpressContent> list = MeetingChatManager.getInstance().getExpressList(spanCount);
        positions.clear();
        int pos = 0;
        for (ExpressContent content : list) {
            // 类型为6的项占满一整行
            pos += content.displayType == 6 ? spanCount : 1;
            // Each type-6 item adds a whole row of cells and every other item adds one cell,
            // matching the span lookup.
            positions.add(pos);
        }
        // Removing before adding keeps exactly one copy of the decoration registered and makes the
        // list lay out its offsets again for the new positions.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        // positions is rebuilt before the adapter gets the new list, so the decoration never runs
        // with stale row data.
        adapter.updateExpressData(list);
    }

    public void onItemClick(@NonNull ExpressContent content) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.onExpressSelected(content);
        }
    }

    @Override
    public void onItemLongClick(int position, @NonNull View view, @NonNull Object object) {
        onItemLongClick(position, view, (ExpressContent) object);
    }

    public void onItemLongClick(int position, @NonNull View view, @NonNull ExpressContent content) {
        // Long presses only preview; they never select.
        showExpressPreview(view, content);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        VoipFacade.logCallInfo(TAG, "Express panel visibility changed, visible = " + (visibility == View.VISIBLE));
        // Both the layout and the data are refreshed only when the view becomes visible, so a
        // hidden panel keeps its old grid.
        if (visibility == View.VISIBLE) {
            updateLayoutManager();
            updateExpressData();
        }
    }

    public void setPanelHeight(int panelHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        VoipFacade.logCallNotice(TAG, "setPanelHeight:: height = " + panelHeight);
        // Before the view has layout params, the new height is only logged and not applied.
        if (params != null) {
            params.height = panelHeight;
            setLayoutParams(params);
        }
    }

    /**
     * 设置表情Panel的操作回调接口
     * @param listener 操作回调接口
     */
    public void setPanelOperationListener(PanelOperationListener listener) {
        this.listener = listener;
    }

    /**
     * @brief 表情panel回调接口
     */
    public interface PanelOperationListener {
        /**
         * 表情被点击后的回调接口
         * @param content 表情数据
         */
        void onExpressSelected(ExpressContent content);

        /**
         * 关闭面板
         */
        void onPanelClosed();
    }
}
