/*
 * Abstract base whose subclasses supply one execute method taking no arguments and returning
 * nothing.
 */
package app.multimedia;

public abstract class Task {
    public abstract void execute();
}
