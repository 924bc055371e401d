package newhome;

/** A synced mail account of the password manager: its address, user name and encrypted password. */
public class AccountInfo {
    private final String email;
    private final String userName;
    private final String encryptedPassword;

    public AccountInfo(String email, String userName, String encryptedPassword) {
        this.email = email;
        this.userName = userName;
        this.encryptedPassword = encryptedPassword;
    }

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }
}
