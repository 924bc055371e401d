package app.diagnostics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The version the performance and log SDK reports under: the app, started from its manifest, sets
 * it up, and the SDK reads it back from the app's provider.
 */
@RunWith(RobolectricTestRunner.class)
public class AppVersionProviderTest {

    @Test
    public void theStartedAppReportsItsVersion() {
        assertEquals("8.47.3.0", new AppVersionProvider().getAppVersion());
    }
}
