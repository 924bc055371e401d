/*
 * List-channel callback that can also request a sync of its lists.
 */
package app.realtime;

import cloud.mitavel.CloudListCallback;

public interface RealtimeCandidateChannel extends CloudListCallback {

    void subscribe();

}
