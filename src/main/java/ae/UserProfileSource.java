/*
 * Declares looking up a profile name string and a profile id for a user id.
 */
package ae;

public interface UserProfileSource {

    public String getProfileName(final long userId);

    public long getProfileId(final long userId);
}
