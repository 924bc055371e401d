/*
 * Reports soft keyboard visibility to Flutter over the "flutter_keyboard_visibility" event
 * channel. Attaching to the engine installs the channel. Attaching to an activity registers a
 * global layout listener on its content view, and every detach path removes it again. On each
 * layout pass the visible window height is compared with the root view height, and 1 or 0 is sent
 * only when the derived state changes and a Flutter listener is present.
 */
package keyboardvisibility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class KeyboardVisibilityPlugin
        implements FlutterPlugin, ActivityAware, EventChannel.StreamHandler, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Visible part of the window, as a fraction of the root view height, below which the keyboard
     * counts as shown.
     */
    private static final double DISPLAY_HEIGHT_THRESHOLD =  .85;
    /**
     * Starts false, so a first layout with the keyboard hidden sends nothing.
     */
    public boolean keyboardVisible;
    public View rootView;
    public EventChannel.EventSink eventSink;


    public final void setupChannel(BinaryMessenger messenger) {
        EventChannel channel = new EventChannel(messenger, "flutter_keyboard_visibility");
        channel.setStreamHandler(this);
    }

    /**
     * A config change removes the listener and reattaching calls this again with the new
     * activity's content view.
     */
    public final void addLayoutListener(Activity activity) {
        rootView = activity.findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public final void removeLayoutListener() {
        // The null check makes repeated detach calls harmless.
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            rootView = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        if(rootView!=null) {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            double screenHeight = rootView.getRootView().getHeight();
            // Integer height over a double gives a fraction. A frame of 1200 on a 2400 root is
            // 0.5, below 0.85, so the keyboard counts as visible; 2200 gives about 0.92, so it
            // counts as hidden. A zero root height yields NaN or infinity, both treated as hidden.
            double heightDiff = r.height() / screenHeight;
            boolean visible = heightDiff < DISPLAY_HEIGHT_THRESHOLD;

            // The state is updated even without a sink, so a listener that subscribes later gets
            // nothing until the state next changes.
            if (visible != keyboardVisible) {
                keyboardVisible = visible;
                if (eventSink != null)
                    eventSink.success(visible ? 1 : 0);
            }
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // No current value is sent on subscription; only later changes reach this sink.
        eventSink = events;
    }



    @Override
    public void onDetachedFromActivityForConfigChanges() {
        removeLayoutListener();
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        setupChannel(binding.getBinaryMessenger());
    }

    @Override
    public void onCancel(Object p0) {
        // Clearing the sink stops events while layout tracking continues.
        eventSink = null;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        removeLayoutListener();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        addLayoutListener(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        removeLayoutListener();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        addLayoutListener(binding.getActivity());
    }

}
