package keyboardvisibility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import oc0.c_2;

import vc0.e_2;
import vc0.g_2;

public class KeyboardVisibilityPlugin
        implements nc0.a_2, oc0.a_2, g_2.d_2, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Visible part of the window, as a fraction of the root view height, below which the keyboard
     * counts as shown.
     */
    private static final double DISPLAY_HEIGHT_THRESHOLD =  .85;
    public boolean keyboardVisible;
    public View rootView;
    public g_2.b_2 eventSink;


    public final void setupChannel(e_2 messenger) {
        g_2 channel = new g_2(messenger, "flutter_keyboard_visibility");
        channel.d(this);
    }

    public final void addLayoutListener(Activity activity) {
        rootView = activity.findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public final void removeLayoutListener() {
        // Can be called repeatedly. Clearing rootView also makes any late onGlobalLayout call do
        // nothing.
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
            // Fraction of the root view's height that is still visible. For example, 1600 / 2000 =
            // 0.80, which is below 0.85, so the keyboard counts as shown. A root height of 0 gives
            // Infinity or NaN, and both compare false, so the keyboard counts as hidden.
            double heightDiff = r.height() / screenHeight;
            boolean visible = heightDiff < DISPLAY_HEIGHT_THRESHOLD;

            // Only changes are sent. If the state flips while no sink is attached, the new state
            // is stored but never sent later.
            if (visible != keyboardVisible) {
                keyboardVisible = visible;
                if (eventSink != null)
                    eventSink.a(visible ? 1 : 0);
            }
        }
    }

    @Override
    public void b(Object arguments, g_2.b_2 events) {
        eventSink = events;
    }



    @Override
    public void e() {
        removeLayoutListener();
    }

    @Override
    public void f(nc0.a_2.b_2 binding) {
        setupChannel(binding.b());
    }

    @Override
    public void g(Object p0) {
        eventSink = null;
    }

    @Override
    public void l(nc0.a_2.b_2 binding) {
        removeLayoutListener();
    }

    @Override
    public void o(c_2 binding) {
        addLayoutListener(binding.getActivity());
    }

    @Override
    public void r() {
        removeLayoutListener();
    }

    @Override
    public void u(c_2 binding) {
        addLayoutListener(binding.getActivity());
    }

}
