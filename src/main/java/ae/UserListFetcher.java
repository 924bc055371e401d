/*
 * Declares fetching a set of user ids, passing a LoadStateListener with onStart and onFinish.
 */
package ae;

import java.util.Set;

public interface UserListFetcher {

    public void fetch(final Set<Long> users, final LoadStateListener iThreadFactory);
}
