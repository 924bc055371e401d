/*
 * Long-click action that can also be run with a variable list of arguments of any type through
 * executeWith.
 */
package app.chat.action;

public interface ParamAction extends LongClickAction {
    void executeWith(Object... param);
}
