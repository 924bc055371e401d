/*
 * Declares looking up a uid's display name, remark and nickname strings.
 */
package ae;

public interface NameResolver {

    String getDisplayName(long uid);

    String getRemark(long uid);

    String getNickname(long uid);

}
