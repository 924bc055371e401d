/*
 * Holds one shared mutable string, initially "Java", reachable through the static instance field
 * or getInstance.
 */
package app.holder;

public class TextHolder {
    public static final TextHolder instance = new TextHolder();

    /**
     * 静态工厂方法
     */
    public static TextHolder getInstance() {
        return instance;
    }

    public String value = "Java";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
