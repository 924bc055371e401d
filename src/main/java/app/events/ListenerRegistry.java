/*
 * Lets callers subscribe and unsubscribe LifecycleListener instances for onStart and onStop
 * events.
 */
package app.events;

import com.facebook.infer.annotation.Nullsafe;

/** Interface to register a listener. */
@Nullsafe(Nullsafe.Mode.STRICT)
public interface ListenerRegistry  {
  void addListener(LifecycleListener listener);

  void removeListener(LifecycleListener listener);
}
