// Stand-in for com.andrognito.patternlockview.PatternLockView (not served): a 3x3 grid of dots
// on which the user draws a pattern by touch; listeners get the dots in drawing order.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    /**
     * The grid is always three by three here; the library takes its dot count from setDotCount,
     * and dot ids follow that count.
     */
    private static final int DOT_COUNT = 3;

    /** The view modes: how the drawn pattern is coloured. */
    public static final class AndroidLockPatternViewMode {
        public static final int CORRECT = 0;
        public static final int AUTO_DRAW = 1;
        public static final int WRONG = 2;

        private AndroidLockPatternViewMode() {
        }
    }

    /** One dot of the grid; its id is row * 3 + column. */
    public static final class Dot {
        private final int row;
        private final int column;

        /**
         * Dot has no equals or hashCode here, so dots compare by identity; the library's Dot
         * compares by row and column.
         */
        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getId() {
            return row * DOT_COUNT + column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    private final Dot[][] dots = new Dot[DOT_COUNT][DOT_COUNT];
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewMode = AndroidLockPatternViewMode.CORRECT;
    private boolean inputEnabled = true;
    private boolean hapticFeedback = true;
    private boolean drawing;
    private float touchX = -1;
    private float touchY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                dots[r][c] = new Dot(r, c);
            }
        }
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setViewMode(int viewMode) {
        // AUTO_DRAW is only stored and drawn like CORRECT here; the library animates the pattern
        // in that mode and throws IllegalStateException if the pattern is empty.
        this.viewMode = viewMode;
        invalidate();
    }

    public int getPatternViewMode() {
        return viewMode;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void setEnableHapticFeedback(boolean enable) {
        this.hapticFeedback = enable;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    public List<Dot> getPattern() {
        return new ArrayList<>(pattern);
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        viewMode = AndroidLockPatternViewMode.CORRECT;
        drawing = false;
        invalidate();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onCleared();
        }
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
    }

    private Dot hit(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                if (Math.hypot(x - centerX(c), y - centerY(r)) <= radius) {
                    return dots[r][c];
                }
            }
        }
        return null;
    }

    private void add(Dot dot) {
        if (!pattern.isEmpty()) {
            // A dot passed over on the straight line between two picked dots is picked too.
            Dot last = pattern.get(pattern.size() - 1);
            int dr = dot.row - last.row;
            int dc = dot.column - last.column;
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1 && (dr % 2 == 0) && (dc % 2 == 0)) {
                Dot middle = dots[last.row + dr / 2][last.column + dc / 2];
                if (!selected[middle.row][middle.column]) {
                    selected[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        selected[dot.row][dot.column] = true;
        pattern.add(dot);
        if (hapticFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        List<Dot> progress = getPattern();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onProgress(progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Here every touch-down clears the pattern, fires onCleared and onStarted, and
                // begins drawing even off a dot; the library starts a pattern, and calls
                // onStarted, only when the touch lands on a dot.
                clearPattern();
                drawing = true;
                for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                    l.onStarted();
                }
                // fall through: the first dot may be under the finger
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    Dot dot = hit(x, y);
                    if (dot != null && !selected[dot.row][dot.column]) {
                        add(dot);
                    }
                    touchX = x;
                    touchY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    invalidate();
                    List<Dot> done = getPattern();
                    for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                        // onComplete fires here even when no dot was picked; the library reports a
                        // finished pattern only when it holds at least one dot.
                        l.onComplete(done);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    clearPattern();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int accent = viewMode == AndroidLockPatternViewMode.WRONG ? Color.RED : Color.WHITE;
        float dotRadius = Math.min(cellWidth(), cellHeight()) * 0.1f;
        pathPaint.setColor(accent);
        for (int i = 1; i < pattern.size(); i++) {
            Dot a = pattern.get(i - 1);
            Dot b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), pathPaint);
        }
        if (drawing && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, pathPaint);
        }
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                dotPaint.setColor(selected[r][c] ? accent : Color.GRAY);
                canvas.drawCircle(centerX(c), centerY(r), selected[r][c] ? dotRadius * 1.5f : dotRadius, dotPaint);
            }
        }
    }
}
