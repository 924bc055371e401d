// Stand-in for pt.a_2 (speech synthesis SDK, shortened name): a synthesis error: code and description.
package pt;

public class a_2 {
    public final int code;
    public final String description;

    public a_2(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "(" + code + ")" + description;
    }
}
