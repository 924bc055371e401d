/*
 * Declares one report call carrying an event code, event id, uid, content id and duration.
 */
package ae;

public interface EventReporter {

    public void report(final int eventCode, final String eventId, final long fromUid, final long contentId, final long duration);

}
