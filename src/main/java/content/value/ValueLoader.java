package content.value;

import common.Result;

/**
 * Loads a string value wrapped in a result.
 */
public interface ValueLoader {
    /**
     * The loaded string comes back wrapped in a Result. The flag asks that it be loaded from
     * remote.
     */
    Result<String> load(boolean forceLoadFromRemote);
}
