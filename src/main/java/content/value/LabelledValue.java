package content.value;

/**
 * Pair of two strings
 */
public interface LabelledValue {
    /**
     * @return label of the value
     */
    String getLabel();

    /**
     * @return the value
     */
    String getValue();
}
