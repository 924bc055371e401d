package input;

/**
 * One value a user entered in an interactive card: the field's name, its value, and optionally
 * the name of the function the server applies to the value.
 */
public class UserInputItem {
    public final String name;
    public final String value;
    public final String convertFunc;

    public UserInputItem(String name, String value) {
        this(name, value, null);
    }

    public UserInputItem(String name, String value, String convertFunc) {
        this.name = name;
        this.value = value;
        this.convertFunc = convertFunc;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getConvertFunc() {
        return convertFunc;
    }

    @Override
    public String toString() {
        return "UserInputItem{name='" + name + "', value='" + value + "', convertFunc='" + convertFunc + "'}";
    }
}
