package luckymoney.callback;

/**
 * Common base of the callbacks that deliver users, so one kind of callback can be held for
 * either a single user or a list.
 */
public interface BaseUserCallback {
}
