/*
 * Scroll-aware page that parses a URL, has a title, and receives forwarded activity results.
 */
package app.conversation;

import android.content.Intent;

public interface UrlResultPage extends ScrollStateListener {

    void parseUrl();

    String getTitle();

    void onActivityResultToFragment(int requestCode, int resultCode, Intent data);

}
