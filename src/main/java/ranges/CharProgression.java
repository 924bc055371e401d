package ranges;

/**
 * Declares a final subclass of CharProgressionBase that adds no members.
 */
public final class CharProgression extends CharProgressionBase  {
}
