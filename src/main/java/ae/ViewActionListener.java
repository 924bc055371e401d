/*
 * Declares binding a View with version and group strings, and a dismiss callback.
 */
package ae;

import android.view.View;

public interface ViewActionListener {

    public void bindView(final View view, final String version, final String group);

    public void onDismiss();
}
