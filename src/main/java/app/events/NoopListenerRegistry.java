/*
 * Lazily created shared registry whose add and remove calls do nothing, so listeners given to it
 * never receive lifecycle events.
 */
package app.events;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public class NoopListenerRegistry implements ListenerRegistry {

  @Nullable
  public static NoopListenerRegistry instance;

  /**
   * synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized NoopListenerRegistry getInstance() {
    if (instance == null) {
      instance = new NoopListenerRegistry();
    }

    return instance;
  }

  @Override
  public void addListener(LifecycleListener listener) {

  }

  @Override
  public void removeListener(LifecycleListener listener) {

  }

}
