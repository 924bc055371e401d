package mathutil;

/**
 * Common base of the holders of math constants.
 */
public abstract class MathBase {
}
