/*
 * Builds and holds the authentication components from one Config and exposes them through getters.
 * initWith stores the config, runs init and configure, sets initialized and then calls didInit on
 * the session manager that configure built. configure reads config throughout, so it needs that
 * first assignment. getInstance lazily creates one shared instance.
 */
package auth.session;

import android.content.Context;

import com.baidu.bpit.android.servicelocator.AbsComponentFactory;
import com.baidu.bpit.android.utils.AndroidFiles;
import com.baidu.bpit.android.utils.Streams;
import com.baidu.eap.lib.Config;
import com.baidu.eap.lib.IEAPSessionManager;
import com.baidu.eap.lib.internal.EAPLocalReceiver;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;

import app.codec2.UrlKeyCipher;
import token.TokenStore;
import sign.RequestSender;
import sign.SignatureManager;

public class EapComponentFactory extends AbsComponentFactory {

    public static EapComponentFactory instance;
    public AuthSessionManager sessionManager;
    public boolean initialized;
    public AuthService authService;
    public SignatureManager requestSender;
    public RequestSender connection;
    public Config config;

    public static EapComponentFactory getInstance() {
        if (instance == null) {
            instance = new EapComponentFactory();
        }
        return instance;
    }

    public void initWith(Config config) {
        LogUtil.d("Components", "init" + config);
        //初始化config
        this.config = config;
        this.init();
        configure();
        this.initialized = true;
        onConfigureFinished();
    }

    @Override
    public void configure() {
        Context context = config.l();
        //初始化签名辅助类
        requestSender = new SignatureManager(config);
        connection = new RequestSender(config, requestSender);
        TokenStore tokenStore = new TokenStore("baby");
        byte[] publicKey;
        try {
            publicKey = Streams.byteArrayFromInputStream(AndroidFiles
                    .openFileInputStreamFromUrl(context, config.d()));
        } catch (IOException ioException) {
            // If the key cannot be read, configuration stops with IllegalArgumentException naming
            // the location, before any session objects are built.
            throw new IllegalArgumentException("Cannot read public_key from "
                    + config.d(), ioException);
        }
        UrlKeyCipher cipher = new UrlKeyCipher(publicKey);
        SessionManager session = new SessionManager(config);
        SessionRequester sessionRequester = new SessionRequester(config, connection, cipher);

        EAPLocalReceiver receiver = new EAPLocalReceiver();
        // The thread is created before sessionManager is assigned. This works because its run
        // method reads the manager from the factory only once it starts.
        BootLoaderThread bootLoader = new BootLoaderThread(this);
        sessionManager = new AuthSessionManager(config.l(), config, sessionRequester, session,
                receiver, tokenStore, bootLoader);
        // The session requester and the account client share one RequestSender, and the session
        // manager and the auth service share one TokenStore.
        AuthRequestClient authClient = new AuthRequestClient(connection);
        authService = new AuthService(authClient, tokenStore);
    }

    public RequestSender getConnection() {
        return connection;
    }

    public IEAPSessionManager getSessionManager() {
        return sessionManager;
    }

    public AuthService getAuthService() {
        return authService;
    }

    @Override
    public void onConfigureFinished() {
        sessionManager.didInit();
    }
}
