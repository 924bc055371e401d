package newhome;

import java.util.concurrent.ConcurrentHashMap;

/** The login source of each wallet home card group, by group key, as the home's data gives it. */
public final class LoginSourceMap {
    public static final ConcurrentHashMap<String, String> sourceByGroupKey = new ConcurrentHashMap<>();

    private LoginSourceMap() {
    }
}
