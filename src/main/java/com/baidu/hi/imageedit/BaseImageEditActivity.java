package com.baidu.hi.imageedit;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.hi.imageedit.core.IMGMode;
import com.baidu.hi.imageedit.core.IMGView;

import ic.StickerText;

/**
 * The image edit screen: the picture fills the screen, with the edit bar below it (modes, pen
 * colours, undo, cancel and done) or, while a crop is chosen, the crop bar (cancel, reset, turn,
 * done). Subclasses supply the picture and act on the buttons.
 */
public abstract class BaseImageEditActivity extends Activity {
    private static final int[] PEN_COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.BLUE, Color.MAGENTA};

    protected IMGView mImgView;
    private LinearLayout editBar;
    private LinearLayout clipBar;
    private LinearLayout colorBar;
    private Button doodleButton;
    private Button mosaicButton;
    private Button undoButton;
    private int selectedColor = Color.RED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mImgView = new IMGView(this);
        mImgView.setImageBitmap(bitmap);
        root.addView(mImgView, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        colorBar = row();
        for (int color : PEN_COLORS) {
            Button swatch = new Button(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                selectedColor = color;
                onColorChanged(color);
                updateModeUI();
            });
            colorBar.addView(swatch, new LinearLayout.LayoutParams(0, -2, 1f));
        }
        editBar = row();
        doodleButton = button(editBar, "✎", v -> onModeClick(IMGMode.DOODLE));
        button(editBar, "T", v -> onTextModeClick());
        mosaicButton = button(editBar, "▦", v -> onModeClick(IMGMode.MOSAIC));
        button(editBar, "⌗", v -> onModeClick(IMGMode.CLIP));
        undoButton = button(editBar, "↶", v -> onUndoClick());
        button(editBar, "✕", v -> onCancelClick());
        button(editBar, "✓", v -> onDoneClick());
        clipBar = row();
        button(clipBar, "✕", v -> onCancelClipClick());
        button(clipBar, "⟲", v -> onResetClipClick());
        button(clipBar, "↻", v -> onRotateClipClick());
        button(clipBar, "✓", v -> onDoneClipClick());
        bottom.addView(colorBar);
        bottom.addView(editBar);
        bottom.addView(clipBar);
        root.addView(bottom, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        setContentView(root);
        setOpDisplay(0);
        updateModeUI();
        onCreated();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(0xCC000000);
        return row;
    }

    private Button button(LinearLayout row, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        row.addView(button, new LinearLayout.LayoutParams(0, -2, 1f));
        return button;
    }

    /** Asks for the text of a sticker in the current pen colour and hands it to onText. */
    private void onTextModeClick() {
        EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        onText(new StickerText(text, selectedColor));
                    }
                })
                .show();
    }

    /** 0 shows the edit bar, 1 the crop bar. */
    public void setOpDisplay(int op) {
        editBar.setVisibility(op == 0 ? View.VISIBLE : View.GONE);
        colorBar.setVisibility(op == 0 && mImgView.getMode() == IMGMode.DOODLE ? View.VISIBLE : View.GONE);
        clipBar.setVisibility(op == 1 ? View.VISIBLE : View.GONE);
    }

    /** Marks the active mode's button and shows the colours and undo only where they apply. */
    public void updateModeUI() {
        IMGMode mode = mImgView.getMode();
        doodleButton.setSelected(mode == IMGMode.DOODLE);
        doodleButton.setTextColor(mode == IMGMode.DOODLE ? selectedColor : Color.WHITE);
        mosaicButton.setTextColor(mode == IMGMode.MOSAIC ? Color.YELLOW : Color.WHITE);
        colorBar.setVisibility(mode == IMGMode.DOODLE && clipBar.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        undoButton.setVisibility(mode == IMGMode.DOODLE || mode == IMGMode.MOSAIC ? View.VISIBLE : View.INVISIBLE);
        if (mode != IMGMode.CLIP) {
            setOpDisplay(0);
        }
    }

    public abstract Bitmap getBitmap();

    public abstract void onCreated();

    public abstract void onText(StickerText text);

    public abstract void onModeClick(IMGMode mode);

    public abstract void onUndoClick();

    public abstract void onCancelClick();

    public abstract void onDoneClick();

    public abstract void onCancelClipClick();

    public abstract void onDoneClipClick();

    public abstract void onResetClipClick();

    public abstract void onRotateClipClick();

    public abstract void onColorChanged(int checkedColor);
}
