package ae;

/**
 * Told whether a friend request sent from the validation screen went through.
 */
public interface AddFriendListener {

    void onSuccess();

    void onFailure();
}
