/*
 * Shows one centred line of text that follows the pull-to-refresh cycle driven by
 * SwipeToLoadLayout. The text is normal while the pull is short and ready once the pull reaches
 * this view's own height. It shows refreshing after release, then a result text picked from
 * loadResult, and normal again on reset. onPrepare puts loadResult back to success at the start of
 * every pull or refresh, so the owner must set it after the refresh starts and before it ends.
 */
package com.baidu.hi.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.baidu.hi.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Header of a SwipeToLoadLayout: one line of text for the pull state, and after a load the result
 * the owner stored in loadResult (loaded, nothing more, or failed).
 */
public class SwipeRefreshHeaderLayout extends FrameLayout
        implements SwipeToLoadLayout.SwipeRefreshTrigger, SwipeToLoadLayout.SwipeTrigger {

    /**
     * Values for loadResult; any other value reaches the default branch of onComplete and shows
     * the finished text.
     */
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_NO_MORE = 2;
    public static final int LOAD_FAILED = 3;

    /**
     * Kept only in source, so nothing checks loadResult at run time.
     */
    @IntDef({LOAD_SUCCESS, LOAD_NO_MORE, LOAD_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadResult {
    }

    /**
     * Set by the owner before it ends the refresh; shown by onComplete.
     */
    public int loadResult = LOAD_SUCCESS;

    private final TextView stateText;

    public SwipeRefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        // 16 dp in pixels; at density 2.0 this is 32 px above and below the text, which sets the
        // measured height and so how far a pull must go.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        stateText.setPadding(0, padding, 0, padding);
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        stateText.setText(R.string.pull_normal);
    }

    @Override
    public void onRefresh() {
        stateText.setText(R.string.pull_refreshing);
    }

    @Override
    public void onPrepare() {
        // Clears the previous cycle's result so a stale failure is not shown after the next
        // refresh.
        loadResult = LOAD_SUCCESS;
        stateText.setText(R.string.pull_normal);
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        // Automatic moves come from the scroll animation, so skipping them keeps the refreshing or
        // result text while the header slides.
        if (!automatic) {
            // yScrolled is the layout's offset, and the layout starts a refresh when the offset
            // reaches this view's measured height, so ready appears exactly when releasing would
            // refresh.
            stateText.setText(yScrolled >= getHeight() ? R.string.pull_ready : R.string.pull_normal);
        }
    }

    @Override
    public void onRelease() {
        stateText.setText(R.string.pull_refreshing);
    }

    @Override
    public void onComplete() {
        // Example: the owner sets LOAD_FAILED and then ends the refresh, so the fail text shows
        // while the header scrolls away.
        switch (loadResult) {
            case LOAD_NO_MORE:
                stateText.setText(R.string.loading_no_data);
                break;
            case LOAD_FAILED:
                stateText.setText(R.string.loading_fail);
                break;
            default:
                stateText.setText(R.string.pull_finished);
                break;
        }
    }

    @Override
    public void onReset() {
        stateText.setText(R.string.pull_normal);
    }
}
