package result;

/**
 * Holds the status code that every result carries; subclasses add their payload values.
 */
public class BaseResult {
    public final int code;

    public BaseResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
