package ranges;

/**
 * Common base of the progressions over chars.
 */
public abstract class CharProgressionBase {
}
