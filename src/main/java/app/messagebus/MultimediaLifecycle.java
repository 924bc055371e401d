/*
 * Callbacks for attach, bind and their reversals, plus a create-multimedia event that MessageBus
 * raises.
 */
package app.messagebus;

public interface MultimediaLifecycle {
    void onAttach();
    void onDetach();
    void onBind();
    void onUnbind();
    void onCreateMultimedia();
}
