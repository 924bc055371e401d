package newhome;

/** A device the password manager is set up on: its model name. */
public class DeviceItem {
    private final String model;

    public DeviceItem(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }
}
