package newhome;

/**
 * Base of the events posted on the app's event bus; each subclass carries its own fields.
 */
public class BaseEvent {
}
