/*
 * Three stateless overflow policies share one interface, and each is reached through a static
 * constant that points at a singleton instance. A caller whose buffer is full calls onOverflow and
 * acts on the outcome. The error policy throws MissingBackpressureException, the keep policy
 * answers true and the drop policy answers false.
 */
package app.reactive;

import rx.annotations.Experimental;
import rx.exceptions.MissingBackpressureException;

@Experimental
public final class BackpressureOverflow {
  public static final OverflowStrategy ERROR = ErrorStrategy.INSTANCE;
  
  /**
   * Same instance as ERROR, so either constant can be compared by identity.
   */
  public static final OverflowStrategy ERROR_DEFAULT = ERROR;
  
  public static final OverflowStrategy KEEP = KeepStrategy.INSTANCE;
  
  public static final OverflowStrategy DROP = DropStrategy.INSTANCE;
  
  public static interface OverflowStrategy {
    
    boolean onOverflow() throws MissingBackpressureException;
  }
  
  public static class ErrorStrategy implements OverflowStrategy {
    public static final ErrorStrategy INSTANCE = new ErrorStrategy();
    @Override
    public boolean onOverflow() throws MissingBackpressureException {
      throw new MissingBackpressureException("Overflowed buffer");
    }
  }
  
  public static class KeepStrategy implements OverflowStrategy {
    public static final KeepStrategy INSTANCE = new KeepStrategy();
    @Override
    public boolean onOverflow() {
      return true;
    }
  }
  
  public static class DropStrategy implements OverflowStrategy {
    public static final DropStrategy INSTANCE = new DropStrategy();
    @Override
    public boolean onOverflow() {
      return false;
    }
  }
}
