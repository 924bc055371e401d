/*
 * Mutable pair of a boolean flag and an int count, each with a getter and setter and no check on
 * either.
 */
package app.multimedia;

/**
 * provide status flags
 */
public class StatusFlags {
    public boolean flag;
    public int count;

    public int getCount() {
        return count;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
