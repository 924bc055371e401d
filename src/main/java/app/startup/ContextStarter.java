package app.startup;

import android.content.Context;

public class ContextStarter implements Startable {

    public final Context context;

    public ContextStarter(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        // Starting only opens the permission settings screen for the held context.
        PermissionSettingsOpener permissionSettingsOpener = new PermissionSettingsOpener(context);
        permissionSettingsOpener.open();
    }

}
