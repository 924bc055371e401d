/*
 * Abstract sink whose subclasses deliver a message with a level and identifier.
 */
package app.jallevan;

public abstract class EventSender {
  public abstract void send(int level, String identifier, String message);
}
