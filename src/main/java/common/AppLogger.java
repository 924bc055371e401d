package common;

/**
 * util.AppLogger under the name this caller imports.
 */
public class AppLogger extends util.AppLogger {
    private AppLogger() {
    }
}
