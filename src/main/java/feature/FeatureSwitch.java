package feature;

import app.feature.FeatureFlagBase;

/**
 * Switches of the message sync that are read outside the feature toggles' modules.
 */
public class FeatureSwitch extends FeatureFlagBase {

    /** Switch name of the query for messages deleted by a group admin. */
    public static final String MSG_ADMIN_DELETE = "msg_admin_delete";

    /**
     * Whether MessageLogic asks the server for the messages a group admin deleted.
     */
    public static boolean isAdminDeleteEnabled() {
        return isFeatureEnabled(MSG_ADMIN_DELETE);
    }
}
