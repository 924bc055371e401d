package ar;

/**
 * arbackground.ArBackgroundStore under the name the live and RTC code imports.
 */
public class ArBackgroundStore extends arbackground.ArBackgroundStore {
    private ArBackgroundStore() {
    }
}
