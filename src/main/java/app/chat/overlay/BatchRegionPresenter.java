package app.chat.overlay;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.R;

/**
 * Builds the batch-select region (forward and delete) at the bottom of the chat window and hands
 * its clicks to the listener.
 */
public class BatchRegionPresenter implements ChatBottomController {

    public final BatchRegionListener listener;
    public LinearLayout region;
    public TextView forwardView;
    public TextView deleteView;
    public boolean expanded;

    public BatchRegionPresenter(BatchRegionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showBatchRegion(Activity activity) {
        AudioModeController audioMode = listener.getAudioModeStubCallback();
        if (audioMode != null) {
            audioMode.hide();
        }
        if (region == null) {
            region = new LinearLayout(activity);
            region.setOrientation(LinearLayout.HORIZONTAL);
            region.setGravity(Gravity.CENTER_VERTICAL);
            forwardView = addAction(activity, R.string.chat_preview_image_menu_items_forward, v -> listener.forwardMsgForSure());
            deleteView = addAction(activity, R.string.button_delete, v -> listener.deleteMsgForSure());
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(region, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        region.setVisibility(View.VISIBLE);
    }

    private TextView addAction(Context context, int textRes, View.OnClickListener onClick) {
        TextView action = new TextView(context);
        action.setText(textRes);
        action.setGravity(Gravity.CENTER);
        action.setOnClickListener(onClick);
        region.addView(action, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return action;
    }

    @Override
    public void initialize(Context context) {
        setActionsEnabled(false);
    }

    @Override
    public void release(Context context) {
        setActionsEnabled(true);
    }

    private void setActionsEnabled(boolean enabled) {
        if (region == null) {
            return;
        }
        forwardView.setEnabled(enabled);
        deleteView.setEnabled(enabled);
        region.setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public void expand() {
        expanded = true;
    }

    @Override
    public void collapse() {
        expanded = false;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void reset() {
        expanded = false;
        if (region != null) {
            region.setVisibility(View.GONE);
        }
    }
}
