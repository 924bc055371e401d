package encrypt;

import com.baidu.hi.entity.User;
import com.baidu.security.struct.Certificate;

import account2.AccountManager2;
import brivalio.End2EndEncryptUtils;

/**
 * Whether the signed-in user can take part in encrypted meetings: that needs an available
 * certificate for the account.
 */
public final class EncryptManager {

    private EncryptManager() {
    }

    public static boolean isEncryptEnabled() {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            return false;
        }
        Certificate certificate = End2EndEncryptUtils.exportCertificate2(user.account);
        return certificate != null && certificate.isAvailable();
    }
}
