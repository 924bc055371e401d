package newhome;

import com.baidu.hi.email.store.EmailAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * What the password manager got from its last sync: the mail accounts with their encrypted
 * passwords, the devices it is set up on and the secret key. Screens read it; the sync fills it.
 */
public final class AccountManager {
    public static final AccountManager instance = new AccountManager();

    private final List<AccountInfo> accounts = new ArrayList<>();
    private final List<DeviceItem> devices = new ArrayList<>();
    private String secretKey = "";

    private AccountManager() {
    }

    /** The last sync's result replaces what was held. */
    public synchronized void update(List<AccountInfo> newAccounts, List<DeviceItem> newDevices, String newSecretKey) {
        accounts.clear();
        if (newAccounts != null) {
            accounts.addAll(newAccounts);
        }
        devices.clear();
        if (newDevices != null) {
            devices.addAll(newDevices);
        }
        secretKey = newSecretKey == null ? "" : newSecretKey;
    }

    public synchronized List<AccountInfo> getAccounts() {
        return new ArrayList<>(accounts);
    }

    /** The accounts as mail accounts, named by their addresses. */
    public synchronized List<EmailAccount> getEmailAccounts() {
        List<EmailAccount> list = new ArrayList<>();
        for (AccountInfo info : accounts) {
            EmailAccount account = new EmailAccount();
            account.setDisplayName(info.getEmail());
            list.add(account);
        }
        return list;
    }

    public synchronized List<DeviceItem> getDeviceList() {
        return new ArrayList<>(devices);
    }

    public synchronized String getSecretKey() {
        return secretKey;
    }

    /** Drops the decrypting key when a screen that used it goes away; the lists stay. */
    public synchronized void release() {
        secretKey = "";
    }

    /** Forgets everything the sync brought. */
    public synchronized void reset() {
        update(null, null, null);
    }
}
