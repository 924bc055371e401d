/*
 * Single-method contract: implementers do their work in start(), which takes no arguments and
 * returns nothing.
 */
package app.startup;

public interface Startable {

    void start();
}
