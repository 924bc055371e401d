/*
 * Declares lookups for the current uid and corp id, plus a corp's name and avatar by id.
 */
package ae;

public interface CorpInfo {

    long currentUid();

    String getCorpName(long corpId);

    String getCorpAvatar(long corpId);

    long getCorpId();

}
