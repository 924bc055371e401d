/*
 * Recognizes a request-exception class that is loaded by name at runtime, reads its internal
 * integer error code through reflection, and maps such codes to two fixed result codes. The loaded
 * Class is cached in a shared static field, and whichever lookup method runs first fills it.
 * getInternalErrorCode runs the instance check itself, so callers can pass any object.
 */
package app.solteto;

public final class CronetErrors {
    public static final int ERROR_CODE_NEG7 = -7;
    public static final int ERROR_CODE_NEG100 = -100;
    public static final int ERROR_CODE_NEG101 = -101;
    public static final int ERROR_CODE_NEG105 = -105;
    public static final int ERROR_CODE_NEG106 = -106;
    public static final int ERROR_CODE_NEG109 = -109;
    public static final int ERROR_CODE_NEG118 = -118;

    /**
     * Stays null while the class cannot be loaded, so every later call tries Class.forName again.
     * It is unsynchronized, so concurrent first calls may each perform the load.
     */
    public static Class urlRequestExceptionClass;

    /**
     * get solteto internal error code
     *
     * @param exception exception
     */
    public static int getInternalErrorCode(Object exception) {
        // Any object that is not an instance, including null, returns 0 before any reflection
        // happens.
        if (!isUrlRequestException(exception)) {
            return 0;
        }
        int errorCode = 0;
        try {
            Class soltetoUrlRequestExceptionClass = urlRequestExceptionClass;
            if (soltetoUrlRequestExceptionClass == null) {
                soltetoUrlRequestExceptionClass = urlRequestExceptionClass = Class
                        .forName("com.baidu.solteto.net.UrlRequestException");
                // getDeclaredMethod only finds a method declared on that exact class. A missing or
                // inaccessible method, or a null result that fails unboxing, is swallowed, and the
                // method returns 0.
                errorCode = (Integer) soltetoUrlRequestExceptionClass
                        .getDeclaredMethod("getCronetInternalErrorCode")
                        .invoke(exception);
            } else
                errorCode = (Integer) soltetoUrlRequestExceptionClass
                        .getDeclaredMethod("getCronetInternalErrorCode")
                        .invoke(exception);
        } catch (Exception e) {
        }
        return errorCode;
    }

    /**
     * judge the instance is UrlRequestException or not
     *
     * @param exception exception
     */
    public static boolean isUrlRequestException(Object exception) {

        // isInstance returns false for null, so null input yields false here.
        if (urlRequestExceptionClass == null)
            try {
                return (urlRequestExceptionClass = Class.forName("com.baidu.solteto.net.UrlRequestException"))
                        .isInstance(exception);
            } catch (ClassNotFoundException e) {
                // Leaves the cache null, so the next call attempts the load again.
                return false;
            }
        else
            return urlRequestExceptionClass.isInstance(exception);
    }

    /**
     * map internal error to specific error code
     *
     * @param errorCode internal error
     */
    public static int mapErrorCode(int errorCode) {

        int speechError;
        // Example: -105 gives 5004, while -7, 0 or any other code gives 2100.
        switch (errorCode) {
            case ERROR_CODE_NEG105:
                speechError = 5004;
                break;
            default:
                speechError = 2100;
                break;
        }

        return speechError;
    }
}
