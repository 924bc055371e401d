/*
 * Shows a grid of check-box color swatches for picking a note text color and reports the picked
 * hex string to a listener. colorHexes and colorValues are static, so every instance shares them.
 * Each new instance resets them to the built-in ten colors before building a five-column grid.
 * customizeColors swaps in another palette and rebuilds. buildGrid lays out rows through
 * addColorBox and addSpacer, onTouch keeps one swatch checked and maps the touched view back to
 * its palette index, and setSelectedColor checks swatches from code.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.Utils;

import java.util.List;

/**
 * 便签文字颜色自定义的颜色视图
 */
public class CustomNoteFontView extends LinearLayout implements View.OnTouchListener {
    /**
     * Swatches per row, set by buildGrid; addColorBox and onTouch use it to turn a row and column
     * into a palette index.
     */
    public int columnCount;
    /**
     * Palette as hex strings and, below, as parsed ints; the two arrays share indexes, and
     * checkBoxes uses the same indexes.
     */
    public static String[] colorHexes;
    public static int[] colorValues;

    // 每次创建实例时都会把颜色重置为默认值
    public AppCompatCheckBox[] checkBoxes = new AppCompatCheckBox[(colorHexes = new String[]{"#2b3138",
            "#909090",
            "#eb0027",
            "#f6b60a",
            "#f87912",
            "#1789fd",
            "#26d5c7",
            "#33ad3f",
            "#ee47c7",
            "#8511f4"
    }).length];

    public interface ColorSelectListener {
        void onSelect(String colorHex);
    }

    /**
     * Null until setOnSelectListener is called; onTouch skips the callback while it is null.
     */
    public ColorSelectListener onSelectListener;

    public CustomNoteFontView(Context context) {
        this(context,null);
    }

    public CustomNoteFontView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomNoteFontView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //将hex颜色转换成RGB颜色并保存到数组
        parseColorValues();

        // The 10 default colors in 5 columns give (10 - 1) / 5 + 1 = 2 full rows.
        buildGrid(5, Utils.dpToPx(32));
    }

    // 根据列表中的颜色，重新生成网格，并根据颜色深浅添加前景
    public void customizeColors(@Nullable List<String> colors){
        // A null or empty list keeps the current palette and grid.
        if(colors == null || colors.isEmpty()){
            return;
        }

        colorHexes = colors.toArray(new String[0]);
        colorValues = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            colorValues[i] = Color.parseColor(colors.get(i));
        }
        checkBoxes = new AppCompatCheckBox[colors.size()];
        // Seven or more colors are split over two rows with the column count rounded up, so 9
        // colors give (9 + 1) / 2 = 5 columns; fewer than 7 stay on one row of 7 columns, with
        // blank cells after the colors.
        int colCnt = colors.size() >= 7? (colors.size() + 1) / 2 : 7;
        buildGrid(colCnt, Utils.dpToPx(32));
    }

    public final void buildGrid(int columnCount, int boxSize){
        this.columnCount = columnCount;
        removeAllViews();

        // Integer ceiling of colors over columns; for example, 11 colors in 5 columns give 10 / 5
        // + 1 = 3 rows.
        int rowCount = (colorValues.length - 1) / columnCount + 1;
        for (int i = 0; i < rowCount; i++) {
            LinearLayout li = new LinearLayout(getContext());
            LinearLayout.LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rowParams.weight = 1;
            li.setLayoutParams(rowParams);
            addView(li);
            for (int j = 0; j < columnCount; j++) {
                // Cells past the last color get a blank view of the same size, so the last row's
                // swatches line up with the columns of full rows.
                if((i*columnCount + j) >= colorValues.length){
                    View vv = new View(getContext());
                    LinearLayout.LayoutParams lp = new LayoutParams(boxSize, boxSize);
                    if(j != columnCount -1) {
                        lp.setMargins(0, 0, 0, Utils.dpToPx(12));
                    }
                    vv.setLayoutParams(lp);
                    vv.setFocusable(false);   // 空位不获取焦点
                    li.addView(vv);
                    if(j != columnCount -1){
                        addSpacer(li);
                    }
                    continue;
                }
                addColorBox(li, i, j, rowCount, boxSize );
                // Weight-1 spacers sit only between cells and split the leftover width evenly, so
                // a row's children alternate cell, spacer, which onTouch relies on.
                if(j != columnCount -1){
                    addSpacer(li);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("deprecation")
    public final void addColorBox(LinearLayout li, int i, int j, int rowCount, int boxSize ){
        @SuppressLint("InflateParams")
        AppCompatCheckBox cb = (AppCompatCheckBox) LayoutInflater.from(getContext()).inflate(R.layout.custom_notes_image,null,false);
        // Stored by palette index so setSelectedColor can reach the box for a given color.
        checkBoxes[(i * columnCount +  j)] = cb;

        LinearLayout.LayoutParams lp = new LayoutParams(boxSize, boxSize);
        lp.setMargins(0, 0, 0, Utils.dpToPx(12));
        cb.setLayoutParams(lp);
        // The layout's left compound drawable is cast to GradientDrawable, and its fill becomes
        // the swatch color.
        GradientDrawable d = (GradientDrawable)cb.getCompoundDrawables()[0];
        d.setColor(colorValues[(i * columnCount +  j)]);
        // White and the pale gray get a 1dp border and a gray selection foreground so the swatch
        // edge and its checked state stay visible.
        if(colorValues[(i * columnCount +  j)] == Color.parseColor("#FFFFFF") || colorValues[(i * columnCount +  j)] == Color.parseColor("#E1E6F0")){
            d.setStroke(Utils.dpToPx(1), Color.parseColor("#E9EBF0"));
            cb.setForeground(DrawableUtils.loadDrawable(getContext(), R.drawable.note_font_color_gray_selector));
        }else{
            d.setStroke(0, Color.parseColor("#E9EBF0"));
        }
        cb.setOnTouchListener(this);
        li.addView(cb);

        // The first swatch starts checked, matching palette index 0.
        if(i == 0 && j == 0){
            cb.setChecked(true);
        }

    }

    public final void addSpacer(LinearLayout li){
        View vv = new View(getContext());
        LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        vv.setLayoutParams(lp);
        li.addView(vv);

    }

    public final void parseColorValues(){
        colorValues = new int[colorHexes.length];
        for (int i = 0; i < colorHexes.length; i++) {
            colorValues[i] = Color.parseColor(colorHexes[i]);
        }
    }

    public void setOnSelectListener(ColorSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the press is handled, but returning true consumes every event, so the check box
        // never toggles itself and onTouch alone sets the checked state.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            // Stays 0 if the touched view is not found among the rows.
            int index = 0;
            for (int i = 0; i < getChildCount(); i++) {
                if(!(getChildAt(i) instanceof ViewGroup) ){
                    continue;
                }
                ViewGroup viewGroup = (ViewGroup)getChildAt(i);
                for (int j = 0; j < viewGroup.getChildCount(); j++) {
                    View child = viewGroup.getChildAt(j);
                    if(child instanceof AppCompatCheckBox){
                        if(child != view){
                            ((AppCompatCheckBox)viewGroup.getChildAt(j)).setChecked(false);
                        }else{
                            ((AppCompatCheckBox)child).setChecked(true);
                        }
                    }
                    // 每行中色块与间隔视图交替排列
                    if(viewGroup.getChildAt(j) == view){
                        // j counts cells and spacers, so a touched cell has an even j and j / 2 is
                        // its column; with 5 columns, row 1, j = 4 gives (10 + 4) / 2 = 7.
                        index = (columnCount * 2 * i + j) / 2;
                    }
                }
            }
            if(onSelectListener != null){
                onSelectListener.onSelect(colorHexes[index]);
            }

        }
        return true;
    }

    public void setSelectedColor(String color) {
        for (int i = 0; i < colorHexes.length; i++) {
            // Matching ignores case, so "#EB0027" selects the third default swatch; a color not in
            // the palette leaves every swatch unchecked.
            if(colorHexes[i].equalsIgnoreCase(color)){
                checkBoxes[i].setChecked(true);
            }else{
                if(checkBoxes[i].isChecked()) {
                    checkBoxes[i].setChecked(false);
                }
            }
        }
    }

}
