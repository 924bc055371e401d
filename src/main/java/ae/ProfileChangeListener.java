/*
 * Declares argument-free notifications for avatar, display name and signature changes.
 */
package ae;

public interface ProfileChangeListener {

    public void onAvatarChanged();

    public void onDisplayNameChanged();

    public void onSignatureChanged();
}
