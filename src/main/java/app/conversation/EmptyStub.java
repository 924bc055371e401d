/*
 * Class with no members, types or behavior of its own.
 */
package app.conversation;

public class EmptyStub {
}
