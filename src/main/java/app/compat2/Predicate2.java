package app.compat2;

/**
 * Predicate represents a condition that can be evaluated on a value.
 */
public interface Predicate2<T> {
    /**
     * Test the predicate.
     *
     * @return Returns the value of the expression.
     */
    boolean test(T t);
}
