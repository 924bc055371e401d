package nativelibs.elveren;

/**
 * Part of the stand-in for the native library libelveren-jni (see elveren_jni.c): how its login
 * answers. By default the core signs the user in; only a test makes it refuse.
 */
public final class SignInAnswer {

    /** 0: the login succeeds; otherwise the core answers not logged in with this code. */
    static volatile int refusal;

    private SignInAnswer() {
    }

    /** For tests: the core refuses every login with this code (0: it signs users in again). */
    public static void refuseForTest(int code) {
        refusal = code;
    }
}
