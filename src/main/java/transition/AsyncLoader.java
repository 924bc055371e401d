package transition;

/**
 * The scales a fit strategy computes for one step of a transition, with the start and end views'
 * current sizes.
 */
public class AsyncLoader {

    public final float startScale;
    public final float endScale;
    public final float currentStartWidth;
    public final float currentStartHeight;
    public final float currentEndWidth;
    public final float currentEndHeight;

    public AsyncLoader(float startScale, float endScale, float currentStartWidth, float currentStartHeight,
                       float currentEndWidth, float currentEndHeight) {
        this.startScale = startScale;
        this.endScale = endScale;
        this.currentStartWidth = currentStartWidth;
        this.currentStartHeight = currentStartHeight;
        this.currentEndWidth = currentEndWidth;
        this.currentEndHeight = currentEndHeight;
    }
}
