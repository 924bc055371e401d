/*
 * Turns AudioModeProvider's mode constants into labels for logs; getName does the mapping, and
 * nameOf and getModeName return its result unchanged.
 */
package app.messaging;

/**
 * Readable names of the audio modes, for logs.
 */
public final class AudioModeNames {
    private AudioModeNames() {
    }

    public static String getName(int mode) {
        switch (mode) {
            case AudioModeProvider.MODE_WIRED:
                return "WIRED_HEADSET";
            case AudioModeProvider.MODE_EARPIECE:
                return "EARPIECE";
            case AudioModeProvider.MODE_SPEAKER:
                return "SPEAKER";
            case AudioModeProvider.MODE_BLUETOOTH:
                return "BLUETOOTH";
            default:
                // A value outside the four modes, such as 0 or 3, comes back as UNKNOWN followed
                // by the number in parentheses.
                return "UNKNOWN(" + mode + ")";
        }
    }

    public static String nameOf(int mode) {
        return getName(mode);
    }

    public static String getModeName(int mode) {
        return getName(mode);
    }
}
