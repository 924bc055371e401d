/*
 * Result carrying a status code, which goes to BaseResult, plus four int values; each value is set
 * once in the constructor and exposed both as a public final field and through a getter.
 */
package result;

import api.Result;

/**
 * 返回四个int值的result
 * </br>
 *
 */
public class QuadValue extends BaseResult implements Result{

    public final int first;
    public final int second;
    public final int third;
    public final int fourth;

    public QuadValue(int code, int first, int second, int third, int fourth) {
        super(code);
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public int getFourth() {
        return fourth;
    }

    public int getFirst() {
        return first;
    }

    public int getThird() {
        return third;
    }

    public int getSecond() {
        return second;
    }
}
