/*
 * Empty final subclass that exposes the coroutine helpers of CoroutineIntrinsicsKt under a second
 * class name.
 */
package app.coroutine;

public final class CoroutineIntrinsics extends CoroutineIntrinsicsKt {
}
