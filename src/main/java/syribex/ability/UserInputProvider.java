package syribex.ability;

import java.util.List;

import input.UserInputItem;

/**
 * A card widget the user can fill in: it hands over what was entered when the card is sent.
 */
public interface UserInputProvider {

    List<UserInputItem> getUserInput();
}
