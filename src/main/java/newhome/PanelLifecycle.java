package newhome;

/**
 * A panel embedded in a screen: it sets itself up when attached and releases what it registered
 * when detached.
 */
public interface PanelLifecycle {
    void onAttachedToWindow();

    void onDetachedFromWindow();
}
