package newhome;

/** A yes/no check on a value (whether a header may switch, for one). */
public interface Condition<T> {
    boolean invoke(T value);
}
