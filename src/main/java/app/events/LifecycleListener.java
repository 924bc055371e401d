package app.events;

import com.facebook.infer.annotation.Nullsafe;

/**
 * Lifecycle events that can be subscribed to.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public interface LifecycleListener {
  /**
   * Delivered only by registries that keep listeners; NoopListenerRegistry drops them.
   */
  void onStart();

  void onStop();
}
