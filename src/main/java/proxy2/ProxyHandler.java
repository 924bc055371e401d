package proxy2;

/**
 * What a MethodHook returns when it leaves a call alone, so the controller calls the target itself.
 */
public final class ProxyHandler {
    public static final Object NO_RESULT = new Object();
}
