/*
 * Builds and drives the whiteboard drawing toolbar: a horizontal tool list, a colour list, a
 * pop-up list of size options, undo/redo/delete/save buttons and an exit label. Construction
 * inflates and binds the views, then builds per-tool size option lists into shared fields and a
 * map, then creates the adapters, then attaches the click handlers. Every handler first logs the
 * event through the reporter and then forwards it to a DrawModeListener or
 * WhiteBoardOptionListener when one is set. Orientation changes resize the top bar and bottom
 * container, and the stored orientation decides whether lists auto-scroll to the tapped item.
 */
package com.baidu.hi.voice.whiteboard.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.bubbleview.BubbleFrameLayout;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.whiteboard.IWhiteBoardControl;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;
import com.baidu.hi.voice.whiteboard.bean.DrawColor;
import com.baidu.hi.voice.whiteboard.bean.DrawSizeType;
import com.baidu.hi.voice.whiteboard.bean.WhiteBoardPageState;
import com.baidu.hi.voice.whiteboard.report.WhiteBoardReport;
import com.baidu.hi.voice.whiteboard.ui.adapter.WhiteBoardColorAdapter;
import com.baidu.hi.voice.whiteboard.ui.adapter.WhiteBoardControlAdapter;
import com.baidu.hi.voice.whiteboard.ui.adapter.WhiteBoardSizeAdapter;

import util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import whiteboard2.DrawConfig;
import whiteboard2.ToolbarItem;
import whiteboard2.WhiteBoardControlItem;
import com.baidu.hi.voice.whiteboard.DrawModeListener;

public class WhiteBoardControlView extends FrameLayout {

    public static final String TAG = "WhiteBoardControlView";

    /**
     * All view fields below are assigned in bindViews during construction, and every handler in
     * this class uses them without null checks.
     */
    public RecyclerView controlPanel;
    public RecyclerView colorPanel;
    public RecyclerView sizeRecycler;
    public ImageView undoButton;
    public ImageView redoButton;
    public ImageView deleteButton;
    public ImageButton sizeOptionButton;
    public ImageView saveButton;
    public FrameLayout bottomBackground;
    public BubbleFrameLayout sizePopup;
    public ConstraintLayout topControlBar;
    public TextView exitText;
    public View bottomContainer;

    public View colorSelectPanel;
    public View splitDivider;

    /**
     * Each click handler records its event here before forwarding it, so events are logged even
     * when no listener is registered.
     */
    public final WhiteBoardReport.WhiteBoardEventReporter report =
        WhiteBoardReport.createListener();

    public WhiteBoardControlAdapter controlAdapter;
    public WhiteBoardColorAdapter colorAdapter;
    public WhiteBoardSizeAdapter sizeAdapter;

    /**
     * May be null; every forwarding path checks it first, so clicks without a listener are only
     * reported.
     */
    public DrawModeListener clickBoardListener;

    public WhiteBoardOptionListener whiteboardOptionListener;
    public CenterLayoutManager controlLayoutManager;
    public CenterLayoutManager colorLayoutManager;

    /**
     * Starts at 0 (Configuration.ORIENTATION_UNDEFINED) until applyOrientation runs, so no
     * auto-scrolling happens before the view is attached or reconfigured.
     */
    public int orientationMode;

    //画笔size
    public DrawConfig sizeLevel1;
    /**
     * Together with sizeLevel1 above, these five stroke configs are created in initFreehandSizes
     * and the same objects are reused by the line, arrow, ellipse, rectangle, triangle and hexagon
     * lists, so initFreehandSizes must run before those.
     */
    public DrawConfig sizeLevel2;
    public DrawConfig sizeLevel3;
    public DrawConfig sizeLevel4;
    public DrawConfig sizeLevel5;

    //画笔默认选中的size
    public ToolbarItem freehandDefaultSize;

    //直线size
    public ToolbarItem lineDefaultSize;

    //箭头默认size
    public ToolbarItem arrowDefaultSize;

    //实心、半透明填充size及矩形默认size
    public DrawConfig solidSize;
    /**
     * Both fill configs are created in initEllipseSizes with width 0 and level 1, then reused by
     * the rectangle, triangle and hexagon lists, so that method must run before theirs.
     */
    public DrawConfig translucentSize;
    public ToolbarItem rectangleDefaultSize;

    //圆形默认size
    public ToolbarItem ellipseDefaultSize;

    //三角形默认size
    public ToolbarItem triangleDefaultSize;

    //六边形默认size
    public ToolbarItem hexagonDefaultSize;

    //荧光笔默认size
    public ToolbarItem highlighterDefaultSize;

    //当前白板画笔状态
    public WhiteBoardControlItem freehandControlItem;

    /**
     * Maps a draw mode to the options shown in the size pop-up. Only the eight modes given a list
     * in initData have entries; onSizeOptionClicked returns early for a mode without one.
     */
    public final Map<IWhiteBoardControl.DrawMode, List<ToolbarItem>> sizeItemsByMode = new HashMap<>();

    /**
     * Every constructor ends in initView, so the view is fully built whether it is created in code
     * or inflated from XML.
     */
    public WhiteBoardControlView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public WhiteBoardControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WhiteBoardControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnClickBoardViewListener(final DrawModeListener clickBoardViewListener) {
        clickBoardListener = clickBoardViewListener;
    }

    public void setWhiteboardOptionListener(WhiteBoardOptionListener whiteboardOptionListener) {
        this.whiteboardOptionListener = whiteboardOptionListener;
    }

    /**
     * onSave is called from the save button and onDelete from the delete button.
     */
    public interface WhiteBoardOptionListener {
        void onSave();
        void onDelete();
    }

    /**
     * The order matters: initData attaches adapters to the panels found by bindViews, and
     * initListener registers callbacks on the adapters that initData creates.
     */
    public final void initView(Context context) {
        bindViews(context);
        initData();
        initListener();
    }

    public void initListener() {
        undoButton.setOnClickListener(this::onUndoClicked);
        redoButton.setOnClickListener(this::onRedoClicked);
        deleteButton.setOnClickListener(this::onDeleteClicked);
        saveButton.setOnClickListener(this::onSaveClicked);
        exitText.setOnClickListener(this::onExitClicked);

        // Handles a tap on a tool: scrolls, logs, closes the size pop-up, updates the colour list
        // and shows or hides the colour panel before telling the listener.
        controlAdapter.setClickControlItem((item, position) -> {
            // Scrolls only in portrait; in landscape, or while the orientation is still undefined,
            // the list stays where it is.
            if (orientationMode == Configuration.ORIENTATION_PORTRAIT) {
                controlLayoutManager.smoothScrollToPosition(controlPanel, new RecyclerView.State(),
                    position);
            }

            report.onClickDrawMode(item);
            // Hidden because the pop-up may still hold the previous tool's size options.
            sizePopup.setVisibility(View.GONE);
            // Passes the new tool to the colour adapter so its selection state follows the active
            // tool.
            colorAdapter.setCurrentDrawControlItem(item);

            // Selecting, erasing and panning hide the colour panel and its divider; every other
            // mode shows both again, so switching back from the eraser restores them.
            switch (item.getDrawMode()) {
                case ERASING:
                case PANNING:
                case SELECTING:
                    colorSelectPanel.setVisibility(View.GONE);
                    splitDivider.setVisibility(View.GONE);
                    break;
                default:
                    splitDivider.setVisibility(View.VISIBLE);
                    colorSelectPanel.setVisibility(View.VISIBLE);
            }

            if (clickBoardListener != null) {
                clickBoardListener.onClickDrawMode(item);
            }
        });

        // Handles a colour tap the same way as a tool tap: scroll in portrait, close the pop-up,
        // log, forward to onClickDrawMode.
        colorAdapter.setClickColorListener((item, position) -> {
            if (orientationMode == Configuration.ORIENTATION_PORTRAIT) {
                colorLayoutManager.smoothScrollToPosition(colorPanel, new RecyclerView.State(),
                    position);
            }
            sizePopup.setVisibility(View.GONE);
            report.onClickDrawMode(item);
            if (clickBoardListener != null) {
                clickBoardListener.onClickDrawMode(item);
            }
        });

        // A size choice closes the pop-up right away and is forwarded through the same
        // onClickDrawMode path as tool and colour taps.
        sizeAdapter.setClickSizeListener(item -> {
            sizePopup.setVisibility(View.GONE);
            report.onClickDrawMode(item);
            if (clickBoardListener != null) {
                clickBoardListener.onClickDrawMode(item);
            }
        });

        sizeOptionButton.setOnClickListener(this::onSizeOptionClicked);
    }

    private void onSaveClicked(View view) {
        report.onSaved();
        if (whiteboardOptionListener != null) {
            whiteboardOptionListener.onSave();
        }
    }

    /**
     * Exit is reported and forwarded as a toolbar change; with no listener only the report
     * happens.
     */
    private void onExitClicked(View view) {
        report.onToolbarChanged();
        if (clickBoardListener == null) {
            return;
        }
        clickBoardListener.onToolbarChanged();
    }

    /**
     * Toggles the size pop-up for the selected tool. Tools built with a null size (select, erase)
     * return before anything is logged. Otherwise the mode's list is loaded into the size adapter
     * and the pop-up flips visibility, so tapping twice with freehand selected opens and then
     * closes it, reloading the five options each time.
     */
    private void onSizeOptionClicked(View optionView) {
        final WhiteBoardControlItem selectItem = controlAdapter.getSelectItem();
        if (selectItem.getSize() == null) {
            return;
        }

        report.onClickDrawMode(selectItem);

        // A mode without a map entry returns here after the click has already been reported,
        // leaving the pop-up unchanged.
        final List<ToolbarItem> sizeItems = sizeItemsByMode.get(selectItem.getDrawMode());
        if (sizeItems == null) {
            return;
        }

        sizeAdapter.refreshData(sizeItems);
        sizeAdapter.setCurrentDrawControlItem(selectItem);

        // Visible becomes GONE and any other state becomes VISIBLE, so an INVISIBLE pop-up also
        // opens.
        final int visibility = sizePopup.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        sizePopup.setVisibility(visibility);
    }

    private void onUndoClicked(View view) {
        report.onUndo();
        if (clickBoardListener == null) {
            return;
        }
        clickBoardListener.onUndo();
    }

    private void onRedoClicked(View view) {
        report.onRedo();
        if (clickBoardListener == null) {
            return;
        }
        clickBoardListener.onRedo();
    }

    /**
     * The listener is called before the event is reported here, the opposite order from save.
     */
    private void onDeleteClicked(View view) {
        if (whiteboardOptionListener != null) {
            whiteboardOptionListener.onDelete();
        }
        report.onDelete();
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this
     * FrameLayout and findViewById on this view finds them.
     */
    public final void bindViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.white_board_control_view, this, true);

        controlPanel = findViewById(R.id.white_board_control_panel);

        controlLayoutManager = new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        controlPanel.setLayoutManager(controlLayoutManager);
        // Gives every tool item a 10 dp left gap and the last item an extra 10 dp right gap, so
        // the list has equal margins at both ends. It reads controlAdapter, which is null here but
        // assigned in initData before any layout pass calls this.
        controlPanel.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = Utils.dpToPx(10);
                if (parent.getChildAdapterPosition(view) == controlAdapter.getItemCount() - 1) {
                    outRect.right = Utils.dpToPx(10);
                }
            }
        });

        topControlBar = findViewById(R.id.top_control_bar);
        exitText = findViewById(R.id.tv_exit);
        bottomContainer = findViewById(R.id.bottom_container);
        undoButton = findViewById(R.id.iv_undo);
        // Undo and redo start disabled; setCurrentPageState enables them once the page reports
        // history entries.
        undoButton.setEnabled(false);
        redoButton = findViewById(R.id.iv_redo);
        redoButton.setEnabled(false);
        deleteButton = findViewById(R.id.iv_delete);
        saveButton = findViewById(R.id.iv_save);
        // Below API 24 (Android 7.0) the save button is hidden, so saving is not offered there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            saveButton.setVisibility(View.GONE);
        }
        bottomBackground = findViewById(R.id.fl_white_board_bg_bottom);

        colorPanel = findViewById(R.id.rv_white_board_color);
        colorLayoutManager = new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        colorPanel.setLayoutManager(colorLayoutManager);

        sizeOptionButton = findViewById(R.id.size_option);

        colorSelectPanel = findViewById(R.id.color_select_panel);
        splitDivider = findViewById(R.id.split_h);
        sizePopup = findViewById(R.id.fl_size_option);
        sizeRecycler = findViewById(R.id.rv_size_option);
    }

    /**
     * Order matters: freehand must precede line and arrow because they reuse sizeLevel1 to
     * sizeLevel5, ellipse must precede rectangle, triangle and hexagon because they reuse the fill
     * configs, and all size setup must precede createControlItems, which reads the default size
     * fields and would otherwise get null.
     */
    public void initData() {

        initFreehandSizes();
        initHighlighterSizes();
        initLineSizes();
        initArrowSizes();
        initEllipseSizes();
        initRectangleSizes();
        initTriangleSizes();
        initHexagonSizes();

        final ArrayList<WhiteBoardControlItem> controlItems = createControlItems();
        controlAdapter = new WhiteBoardControlAdapter();
        controlPanel.setAdapter(controlAdapter);
        // freehandControlItem is assigned inside createControlItems, so it is set by this point
        // and becomes the initially selected tool.
        controlAdapter.refreshData(controlItems, freehandControlItem);

        colorAdapter = new WhiteBoardColorAdapter();
        colorPanel.setAdapter(colorAdapter);
        // The order added here is the order the nine colours appear in the colour panel.
        final ArrayList<DrawColor> colors = new ArrayList<>();
        colors.add(DrawColor.BLACK);
        colors.add(DrawColor.GRAY);
        colors.add(DrawColor.RED);
        colors.add(DrawColor.YELLOW);
        colors.add(DrawColor.GREEN);
        colors.add(DrawColor.LIGHT_GREEN);
        colors.add(DrawColor.LIGHT_BLUE);
        colors.add(DrawColor.BLUE);
        colors.add(DrawColor.PURPLE);
        colorAdapter.refreshData(colors);
        // Starts the colour list on the freehand tool, matching the initial tool selection.
        colorAdapter.setCurrentDrawControlItem(freehandControlItem);

        // The size adapter stays empty until onSizeOptionClicked loads a mode's list into it.
        sizeAdapter = new WhiteBoardSizeAdapter();
        sizeRecycler.setAdapter(sizeAdapter);
    }

    /**
     * Builds the ten tool items in display order. Each item carries its icon, label, mode, default
     * size option and starting colour; select and erase get a null size, which disables the size
     * pop-up for them.
     */
    @NonNull
    public final ArrayList<WhiteBoardControlItem> createControlItems() {
        final ArrayList<WhiteBoardControlItem> controlItems = new ArrayList<>();
        // The select tool is always created with red, whatever the board mode.
        controlItems.add(new WhiteBoardControlItem(R.drawable.white_board_select_selector,
            R.string.white_board_select, IWhiteBoardControl.DrawMode.SELECTING, null,
            DrawColor.RED));

        // The other nine tools start black when the manager is in WHITEBOARD mode and red in any
        // other mode.
        DrawColor defaultColor = DrawColor.RED;
        if (WhiteBoardManager.getInstance().getMode() == IWhiteBoardControl.WhiteBoardMode.WHITEBOARD) {
            defaultColor = DrawColor.BLACK;
        }
        // Assigned inline so initData can pass this same instance as the initial selection to the
        // tool and colour adapters.
        controlItems.add(freehandControlItem = new WhiteBoardControlItem(R.drawable.white_board_painter_selector,
            R.string.white_board_painting, IWhiteBoardControl.DrawMode.FREEHAND, freehandDefaultSize, defaultColor));

        controlItems.add(new WhiteBoardControlItem(R.drawable.white_board_highlighter_selector,
            R.string.white_board_highlighter, IWhiteBoardControl.DrawMode.HIGHLIGHTER, highlighterDefaultSize,
            defaultColor));
        controlItems.add(new WhiteBoardControlItem(R.drawable.white_board_erasing_selector,
            R.string.white_board_erasing, IWhiteBoardControl.DrawMode.ERASING, null, defaultColor));

        controlItems.add(new WhiteBoardControlItem(R.drawable.white_board_arrow_selector,
            R.string.white_board_arrow, IWhiteBoardControl.DrawMode.ARROW, arrowDefaultSize, defaultColor));

        controlItems.add(new WhiteBoardControlItem(R.drawable.white_board_square_selector,
            R.string.white_board_square, IWhiteBoardControl.DrawMode.RECTANGLE, rectangleDefaultSize, defaultColor));

        controlItems.add(new WhiteBoardControlItem(R.drawable.white_board_line_selector,
            R.string.white_board_line, IWhiteBoardControl.DrawMode.LINE, lineDefaultSize, defaultColor));

        controlItems.add(new WhiteBoardControlItem(R.drawable.white_board_circle_selector,
            R.string.white_board_circle, IWhiteBoardControl.DrawMode.ELLIPSE, ellipseDefaultSize, defaultColor));

        controlItems.add(new WhiteBoardControlItem(R.drawable.white_board_triangle_selector,
            R.string.white_board_triangle, IWhiteBoardControl.DrawMode.TRIANGLE, triangleDefaultSize, defaultColor));

        controlItems.add(new WhiteBoardControlItem(R.drawable.white_board_hexagon_selector,
            R.string.white_board_hexagon, IWhiteBoardControl.DrawMode.HEXAGON, hexagonDefaultSize, defaultColor));
        return controlItems;
    }

    /**
     * Creates five stroke levels of 1, 2, 4, 8 and 12 dp, numbered 1 to 5, and keeps them in
     * fields for reuse by other tools. The third, 4 dp, is the freehand default.
     */
    public final void initFreehandSizes() {
        final ArrayList<ToolbarItem> sizeItems = new ArrayList<>();

        sizeLevel1 = new DrawConfig(DrawSizeType.STROKE,
            Utils.dpToPx(1), 1);
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_painter_size_1, sizeLevel1));

        sizeLevel2 = new DrawConfig(DrawSizeType.STROKE,
            Utils.dpToPx(2), 2);
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_painter_size_2, sizeLevel2));

        sizeLevel3 = new DrawConfig(DrawSizeType.STROKE,
            Utils.dpToPx(4), 3);

        sizeItems.add(freehandDefaultSize = new ToolbarItem(R.drawable.ic_white_board_painter_size_3, sizeLevel3));

        sizeLevel4 = new DrawConfig(DrawSizeType.STROKE,
            Utils.dpToPx(8), 4);
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_painter_size_4, sizeLevel4));

        sizeLevel5 = new DrawConfig(DrawSizeType.STROKE,
            Utils.dpToPx(12), 5);
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_painter_size_5, sizeLevel5));

        sizeItemsByMode.put(IWhiteBoardControl.DrawMode.FREEHAND, sizeItems);
    }

    /**
     * The highlighter has its own wider scale, 18 to 34 dp in steps of 4 (18, 22, 26, 30, 34),
     * with the third, 26 dp, as default.
     */
    public final void initHighlighterSizes() {
        final ArrayList<ToolbarItem> sizeItems = new ArrayList<>();

        // These locals shadow the sizeLevel fields, so the shared freehand configs are left
        // untouched.
        DrawConfig sizeLevel1 = new DrawConfig(DrawSizeType.STROKE,
            Utils.dpToPx(18), 1);
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_painter_size_1, sizeLevel1));

        DrawConfig sizeLevel2 = new DrawConfig(DrawSizeType.STROKE,
            Utils.dpToPx(22), 2);
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_painter_size_2, sizeLevel2));

        DrawConfig sizeLevel3 = new DrawConfig(DrawSizeType.STROKE,
            Utils.dpToPx(26), 3);
        sizeItems.add(highlighterDefaultSize = new ToolbarItem(R.drawable.ic_white_board_painter_size_3, sizeLevel3));

        DrawConfig sizeLevel4 = new DrawConfig(DrawSizeType.STROKE,
            Utils.dpToPx(30), 4);
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_painter_size_4, sizeLevel4));

        DrawConfig sizeLevel5 = new DrawConfig(DrawSizeType.STROKE,
            Utils.dpToPx(34), 5);
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_painter_size_5, sizeLevel5));

        sizeItemsByMode.put(IWhiteBoardControl.DrawMode.HIGHLIGHTER, sizeItems);
    }

    /**
     * Reuses the five freehand configs with line icons; the third (4 dp) is the default.
     */
    public final void initLineSizes() {
        final ArrayList<ToolbarItem> sizeItems = new ArrayList<>();
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_line_size_1, sizeLevel1));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_line_size_2, sizeLevel2));
        sizeItems.add(lineDefaultSize = new ToolbarItem(R.drawable.ic_white_board_line_size_3, sizeLevel3));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_line_size_4, sizeLevel4));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_line_size_5, sizeLevel5));

        sizeItemsByMode.put(IWhiteBoardControl.DrawMode.LINE, sizeItems);
    }

    /**
     * Same five shared configs with arrow icons; the third (4 dp) is the default.
     */
    public final void initArrowSizes() {
        final ArrayList<ToolbarItem> sizeItems = new ArrayList<>();
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_arrow_size_1, sizeLevel1));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_arrow_size_2, sizeLevel2));
        sizeItems.add(arrowDefaultSize = new ToolbarItem(R.drawable.ic_white_board_arrow_size_3, sizeLevel3));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_arrow_size_4, sizeLevel4));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_arrow_size_5, sizeLevel5));

        sizeItemsByMode.put(IWhiteBoardControl.DrawMode.ARROW, sizeItems);
    }

    /**
     * Seven options: solid fill and 50 % translucent fill, then the five shared stroke levels. The
     * default is the third stroke level (4 dp), the fifth entry in the list.
     */
    public final void initEllipseSizes() {
        final ArrayList<ToolbarItem> sizeItems = new ArrayList<>();
        // Fill options carry width 0 and level 1; their type rather than a width distinguishes
        // them.
        solidSize = new DrawConfig(DrawSizeType.SOLID, 0, 1);
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_circle_size_solid, solidSize));
        translucentSize = new DrawConfig(DrawSizeType.TRANSLUCENT50, 0, 1);
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_circle_size_translucent50, translucentSize));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_circle_size_1, sizeLevel1));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_circle_size_2, sizeLevel2));
        sizeItems.add(ellipseDefaultSize = new ToolbarItem(R.drawable.ic_white_board_circle_size_3, sizeLevel3));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_circle_size_4, sizeLevel4));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_circle_size_5, sizeLevel5));

        sizeItemsByMode.put(IWhiteBoardControl.DrawMode.ELLIPSE, sizeItems);
    }

    /**
     * Same seven-entry layout as the ellipse list, with the default again at the 4 dp stroke.
     */
    public final void initRectangleSizes() {
        final ArrayList<ToolbarItem> sizeItems = new ArrayList<>();
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_square_size_solid, solidSize));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_square_size_translucent50, translucentSize));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_square_size_1, sizeLevel1));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_square_size_2, sizeLevel2));
        sizeItems.add(rectangleDefaultSize = new ToolbarItem(R.drawable.ic_white_board_square_size_3, sizeLevel3));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_square_size_4, sizeLevel4));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_square_size_5, sizeLevel5));

        sizeItemsByMode.put(IWhiteBoardControl.DrawMode.RECTANGLE, sizeItems);
    }

    /**
     * Same seven-entry layout with triangle icons; default is the 4 dp stroke.
     */
    public final void initTriangleSizes() {
        final ArrayList<ToolbarItem> sizeItems = new ArrayList<>();
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_triangle_size_solid, solidSize));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_triangle_size_translucent50, translucentSize));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_triangle_size_1, sizeLevel1));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_triangle_size_2, sizeLevel2));
        sizeItems.add(triangleDefaultSize = new ToolbarItem(R.drawable.ic_white_board_triangle_size_3, sizeLevel3));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_triangle_size_4, sizeLevel4));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_triangle_size_5, sizeLevel5));

        sizeItemsByMode.put(IWhiteBoardControl.DrawMode.TRIANGLE, sizeItems);
    }

    /**
     * Same seven-entry layout with hexagon icons; default is the 4 dp stroke.
     */
    public final void initHexagonSizes() {
        final ArrayList<ToolbarItem> sizeItems = new ArrayList<>();
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_hexagon_size_solid, solidSize));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_hexagon_size_translucent50, translucentSize));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_hexagon_size_1, sizeLevel1));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_hexagon_size_2, sizeLevel2));
        sizeItems.add(hexagonDefaultSize = new ToolbarItem(R.drawable.ic_white_board_hexagon_size_3, sizeLevel3));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_hexagon_size_4, sizeLevel4));
        sizeItems.add(new ToolbarItem(R.drawable.ic_white_board_hexagon_size_5, sizeLevel5));

        sizeItemsByMode.put(IWhiteBoardControl.DrawMode.HEXAGON, sizeItems);
    }

    /**
     * Applies the orientation of the current top activity once attached; if there is none, the
     * stored orientation and layout are left unchanged.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        final AppCompatActivity currentActivity = BaseActivity.getTopActivity();
        if (currentActivity == null) {
            return;
        }

        applyOrientation(currentActivity.getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    /**
     * Stores the orientation and resizes the bars. Landscape: bottom container 510 dp wide,
     * background shown, top bar tall enough for the status bar plus 64 dp, content pushed down by
     * the status bar height (a 60 px status bar gives height 60 px plus 64 dp and padding 60 px).
     * Portrait: full width, background hidden, 111 dp bar with 55 dp top padding. Any other value
     * only updates orientationMode.
     */
    public final void applyOrientation(int orientation) {
        orientationMode = orientation;
        final ViewGroup.LayoutParams layoutParams = bottomContainer.getLayoutParams();
        final ViewGroup.LayoutParams topControlParams = topControlBar.getLayoutParams();
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutParams.width = Utils.dpToPx(510);
                int statusBarHeight = DisplayUtil.getStatusBarHeight(colorSelectPanel.getContext());
                topControlParams.height = statusBarHeight + Utils.dpToPx(64);
                bottomBackground.setVisibility(View.VISIBLE);
                //所有状态拦里面的内容下移statusbar的高度
                topControlBar.setPadding(0, statusBarHeight, 0, 0);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                bottomBackground.setVisibility(View.GONE);
                topControlParams.height = Utils.dpToPx(111);
                topControlBar.setPadding(0, Utils.dpToPx(55), 0, 0);
                break;
        }
        // The mutated params are set back so the views request a new layout with the new sizes.
        topControlBar.setLayoutParams(topControlParams);
        bottomContainer.setLayoutParams(layoutParams);
    }

    /**
     * Enables each button only when its history is non-empty; undo size 0 and redo size 2 leave
     * undo disabled and redo enabled.
     */
    public void setCurrentPageState(WhiteBoardPageState wbPageState) {
        undoButton.setEnabled(wbPageState.getUndoSize() > 0);
        redoButton.setEnabled(wbPageState.getRedoSize() > 0);
    }

    /**
     * Pushes a saved tool item into all three adapters so tool, colour and size selections match
     * it. Only the adapters change; the colour panel's visibility and the pop-up are left as they
     * are, and nothing is reported or forwarded.
     */
    public void restoreData(WhiteBoardControlItem ctrlItem) {
        colorAdapter.setCurrentDrawControlItem(ctrlItem);
        controlAdapter.setSelectItem(ctrlItem);
        sizeAdapter.setCurrentDrawControlItem(ctrlItem);
    }
}
