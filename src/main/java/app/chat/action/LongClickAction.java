/*
 * Single-method contract; perform takes no arguments, so implementations receive their inputs
 * through constructors.
 */
package app.chat.action;

public interface LongClickAction {
    void perform();
}
