/*
 * Fluent contract for assembling the library's Config: each setter returns the builder so calls
 * can chain, and build produces the Config.
 */
package app.eap;

import androidx.annotation.NonNull;

import com.baidu.eap.lib.Config;

import java.util.Locale;

public interface EapConfigBuilder {

    @NonNull
    EapConfigBuilder useBaseUrl(@NonNull String baseUrl);

    EapConfigBuilder useCompanyId(String companyId);

    EapConfigBuilder userAppId(String appId);

    EapConfigBuilder useLanguage(Locale language);

    EapConfigBuilder useNetworkTimeout(int timeMills);

    Config build();
}
