package newhome;

/** A yes/no check on a value (whether a header may switch, for one). */
public interface v12<T> {
    boolean invoke(T value);
}
