/*
 * Declares resolving a string from an int type and a long.
 */
package ae;

public interface TextResolver {

    String resolve(int type, long room);
}
