/*
 * Declares one method that returns the current time as a long.
 */
package ae;

public interface TimeSource {

    long currentTime();

}
