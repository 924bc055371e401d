/*
 * Holds a server reply listing web-cache packages to refresh and packages to drop, and applies
 * that reply to the local cache. Each update entry's version is passed through RSA decryption as a
 * check. A readable result records the package in the Init state and starts its download, while an
 * unreadable one removes the cached resource instead. Every invalid entry is then removed, and
 * each outcome reports a statistics event carrying the package name.
 */
package com.baidu.wallet.webcache.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.webcache.CacheManager;
import com.baidu.wallet.webcache.ResourceDownloader;

import java.io.Serializable;

public class PackagesResponse implements IBeanResponse {
    private static final String LOG_TAG = PackagesResponse.class.getSimpleName();
    public InvalidPackage[] invalidPackages;
    public UpdatePackage[] updatePackages;

    public static class UpdatePackage implements NoProguard, Serializable {
        public int isSharedResource;
        public String name;
        public String resourceUrl;
        public String version;
    }

    public static class InvalidPackage implements NoProguard, Serializable {
        public String name;
    }

    /**
     * Both arrays must be present for the reply to count as valid; empty arrays still pass.
     */
    @Override
    public boolean checkResponseValidity() {
        LogUtil.i(LOG_TAG, "checkResponseValidity: " + this.updatePackages + "," + this.invalidPackages);
        return this.updatePackages != null && this.invalidPackages != null;
    }

    @Override
    public void storeResponse(Context ctx) {
        if (this.updatePackages != null && this.updatePackages.length > 0) {
            for (UpdatePackage ui : this.updatePackages) {
                if (ui != null) {
                    // The decrypted text only decides the branch; the download call below still
                    // receives the original version string.
                    String decryptVer = SafePay.getInstance().rsaDecrypt(ui.version);
                    // A null or empty decryption result counts as a rejected package, so its
                    // cached copy is deleted rather than refreshed.
                    if (TextUtils.isEmpty(decryptVer)) {
                        CacheManager.getInstance().deleteInvalidResource(ui.name, true);
                        PayStatisticsUtil.onEventWithValue("WRC_decryptFail", ui.name);
                    } else {
                        CacheManager.getInstance().updateResourceInfo(ui, CacheManager.PackageState.Init);
                        ResourceDownloader.getInstance().download(ui.name, ui.version, ui.resourceUrl, ui.isSharedResource);
                        PayStatisticsUtil.onEventWithValue("WRC_decrypt", ui.name);
                    }
                }
            }
        }
        // Invalid entries are processed only after all updates, and null entries in either array
        // are skipped.
        if (this.invalidPackages != null && this.invalidPackages.length > 0) {
            for (InvalidPackage ii : this.invalidPackages) {
                if (ii != null) {
                    CacheManager.getInstance().deleteInvalidResource(ii.name, true);
                    PayStatisticsUtil.onEventWithValue("WRC_invalidPkg", ii.name);
                }
            }
        }
    }
}
