/*
 * Builds, inside a caller-supplied LinearLayout, a vertical column with a RecyclerView of
 * suggested devices above a text link for entering a connection code. The adapter reports a pick
 * through onSugItemSelected, which reads the adapter's current selection and passes it to the
 * device listener. Clicks on the link go to the input-code listener. setDevices hands new data to
 * the adapter, and setVisibility shows or hides the list and the link together.
 */
package hitvsuggest;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.hitvlink.adapter.HiTvSuggestAdapter;
import com.baidu.hi.hitvlink.entity.RoomMeetingEntity;

import java.util.List;

/**
 * Suggested TVs on the entrance screen, built into the given container: picking one (or the only
 * one, which the adapter picks by itself) reports it; the link below switches to code entry.
 */
public class HiTvEntranceSuggestView implements HiTvSuggestAdapter.SugItemSelectedListener {

    public interface OnInputCodeClickListener {
        void onInputCodeClick();
    }

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(RoomMeetingEntity entity);
    }

    public final LinearLayout container;
    public final HiTvSuggestAdapter adapter = new HiTvSuggestAdapter();
    public OnInputCodeClickListener inputCodeClickListener;
    public OnDeviceSelectedListener deviceSelectedListener;

    public HiTvEntranceSuggestView(LinearLayout container, Context context) {
        this.container = container;
        container.setOrientation(LinearLayout.VERTICAL);
        adapter.setSugAdapterListener(this);
        RecyclerView listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        // Zero height with weight 1 gives the list only the space the link leaves free, so the
        // link stays on screen however many devices there are.
        container.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView inputCodeView = new TextView(context);
        inputCodeView.setText(R.string.hitv_input_code_to_connect);
        // The listener is read at click time, so it may be set after construction, but it has to
        // be set before the link is tapped.
        inputCodeView.setOnClickListener(v -> inputCodeClickListener.onInputCodeClick());
        container.addView(inputCodeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setVisibility(int visibility) {
        container.setVisibility(visibility);
    }

    public void setDevices(List<RoomMeetingEntity> devices) {
        adapter.refreshData(devices);
    }

    public void setOnInputCodeClickListener(OnInputCodeClickListener listener) {
        this.inputCodeClickListener = listener;
    }

    public void setOnDeviceSelectedListener(OnDeviceSelectedListener listener) {
        this.deviceSelectedListener = listener;
    }

    @Override
    public void onSugItemSelected() {
        // A selection made while no listener is set is dropped, not kept for later.
        if (deviceSelectedListener != null) {
            deviceSelectedListener.onDeviceSelected(adapter.getSelectedDevice());
        }
    }
}
