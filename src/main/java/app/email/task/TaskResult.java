/*
 * Holds an integer result code that listeners read through getCode.
 */
package app.email.task;

/**
 * Task返回结果
 */

public abstract class TaskResult {

    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
