/*
 * Holds two shared integer limits: 500 short and 1000 long.
 */
package account2;

public interface LimitConstants {

    int SHORT_LIMIT = 500;

    int LONG_LIMIT = 1000;
}
