package app.box;

/**
 * The common part of the sample encryption boxes: the four-letter box type they are stored under.
 */
public abstract class SencBase {
    public final String type;

    public SencBase(String type) {
        this.type = type;
    }
}
