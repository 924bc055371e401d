package keyboard;

import android.view.View;

/**
 * Switches between the soft keyboard and the panels shown in its place (expressions, operations):
 * each panel has a trigger view; a click on it shows that panel in the panel layout and hides the
 * keyboard, or, when the panel is already shown, gives the keyboard back.
 */
public class InputKeyboardHelper {

    /**
     * Told after a trigger click: true when a panel was switched in, with the panel's id.
     */
    public interface SwitchListener {
        void onSwitch(boolean switchToPanel, int panelId);
    }

    /**
     * A panel inside the panel layout and the view that toggles it.
     */
    public static class ExpressionPanelHelper {
        public final View panel;
        public final View trigger;
        public final int id;

        public ExpressionPanelHelper(View panel, View trigger, int id) {
            this.panel = panel;
            this.trigger = trigger;
            this.id = id;
        }

        /**
         * Without an id the trigger's view id names the panel.
         */
        public ExpressionPanelHelper(View panel, View trigger) {
            this(panel, trigger, trigger != null ? trigger.getId() : View.NO_ID);
        }
    }

    protected InputKeyboardHelper() {
    }

    public static void attach(final View panelLayout, final View focusView, final SwitchListener listener,
                              final ExpressionPanelHelper... helpers) {
        for (final ExpressionPanelHelper helper : helpers) {
            if (helper.trigger == null) {
                continue;
            }
            helper.trigger.setOnClickListener(v -> {
                boolean toPanel = panelLayout.getVisibility() != View.VISIBLE
                        || helper.panel.getVisibility() != View.VISIBLE;
                if (toPanel) {
                    for (ExpressionPanelHelper other : helpers) {
                        if (other.panel != panelLayout) {
                            other.panel.setVisibility(other == helper ? View.VISIBLE : View.GONE);
                        }
                    }
                    showPanel(panelLayout);
                    KeyboardUtil.hideKeyboard(focusView);
                } else {
                    showKeyboard(panelLayout, focusView);
                }
                if (listener != null) {
                    listener.onSwitch(toPanel, helper.id);
                }
            });
        }
    }

    public static void bindPanels(View panelLayout, View focusView, SwitchListener listener,
                                  ExpressionPanelHelper... helpers) {
        attach(panelLayout, focusView, listener, helpers);
    }

    public static void showPanel(View panelLayout) {
        panelLayout.setVisibility(View.VISIBLE);
    }

    public static void hidePanel(View panelLayout) {
        panelLayout.setVisibility(View.GONE);
    }

    public static void showKeyboard(View panelLayout, View focusView) {
        KeyboardUtil.showKeyboard(focusView);
        hidePanel(panelLayout);
    }

    public static void showSoftKeyboard(View focusView) {
        KeyboardUtil.showKeyboard(focusView);
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        hidePanel(panelLayout);
        View focus = panelLayout.getRootView().findFocus();
        KeyboardUtil.hideKeyboard(focus != null ? focus : panelLayout);
    }
}
