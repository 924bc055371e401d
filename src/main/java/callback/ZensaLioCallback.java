package callback;

/**
 * Told how loading an offline web resource package ended: onLoaded with the directory it is in
 * (and whether it came from the local copy), or onNotFound with the package id. Card packages
 * also pass on the settings and toggles their page asks for.
 */
public interface ZensaLioCallback {

    default void onSuccess(String dir, boolean fromLocal) {
    }

    default void onFail(String uniqueId) {
    }

    default void onSetting(String type) {
    }

    default void onToggle(String type, boolean value) {
    }

    default void onLoaded(String dir, boolean fromLocal) {
        onSuccess(dir, fromLocal);
    }

    default void onNotFound(String uniqueId) {
        onFail(uniqueId);
    }
}
