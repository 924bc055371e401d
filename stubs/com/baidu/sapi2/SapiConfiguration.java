// Stand-in for com.baidu.sapi2.SapiConfiguration (passport account SDK): the settings the app builds.
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.Language;

public class SapiConfiguration {
    public final Context context;
    public final String tpl;
    public final String appId;
    public final String appSignKey;
    public final Domain environment;
    public final Language language;
    public final boolean debug;
    private boolean agreeDangerousProtocol;

    private SapiConfiguration(Builder b) {
        context = b.context;
        tpl = b.tpl;
        appId = b.appId;
        appSignKey = b.appSignKey;
        environment = b.environment;
        language = b.language;
        debug = b.debug;
        agreeDangerousProtocol = b.agreeDangerousProtocol;
    }

    public void setAgreeDangerousProtocol(boolean agree) {
        agreeDangerousProtocol = agree;
    }

    public boolean isAgreeDangerousProtocol() {
        return agreeDangerousProtocol;
    }

    public static class Builder {
        private final Context context;
        private String tpl;
        private String appId;
        private String appSignKey;
        private Domain environment = Domain.DOMAIN_ONLINE;
        private Language language = Language.CHINESE;
        private boolean debug;
        private boolean agreeDangerousProtocol;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            this.tpl = tpl;
            this.appId = appId;
            this.appSignKey = appSignKey;
            return this;
        }

        public Builder setRuntimeEnvironment(Domain environment) {
            this.environment = environment;
            return this;
        }

        /** The security SDK keys are not needed by the stand-in. */
        public Builder sofireSdkConfig(String appKey, String secKey, int hostId) {
            return this;
        }

        public Builder setLanguage(Language language) {
            this.language = language;
            return this;
        }

        public Builder setAgreeDangerousProtocol(boolean agree) {
            this.agreeDangerousProtocol = agree;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(this);
        }
    }
}
