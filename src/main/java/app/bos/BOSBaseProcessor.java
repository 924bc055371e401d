/*
 * Chooses a network-type object from the device's current network generation, then sends a
 * loader's request and retries until the inherited timeout counter runs out. sendHttpRequest
 * drives the inherited BaseProcessor steps in order: prepareLoader, the loader's load,
 * waitForResponse, then isNetworkError. On success it logs the response code and text it reads
 * back from the processor. appendUrlSuffix merges a loader's relative path into its base URL.
 */
package app.bos;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;

import app.bos.loader.BosBaseLoader;
import app.bos.network.NetworkType2G;
import app.bos.network.NetworkType3G;
import app.bos.network.NetworkType4G;
import app.bos.network.NetworkType5G;
import app.bos.network.NetworkTypeUnknown;
import app.bos.network.NetworkTypeWifi;
import app.processor.BaseProcessor;

/**
 * 基本的处理器，包含了对网络类型的处理，以及添加URL后缀的方法。
 *
 * 网络请求失败时，在超时次数用完之前会重试发送。
 *
 */
public abstract class BOSBaseProcessor<T> extends BaseProcessor<T> {
    /**
     * appendUrlSuffix 设置url后缀.
     *
     * @param loader ：实体中的参数.
     */
    public void appendUrlSuffix(BosBaseLoader loader) {
        // Hands the loader the full URL: baseUrl followed by relativeUrl, with a null relativeUrl
        // counting as empty. The suffix is then cleared, so load() sends that URL once.
        loader.setBaseUrl(loader.baseUrl + (loader.relativeUrl != null ? loader.relativeUrl : ""));
        loader.relativeUrl = null;
    }

    /**
     * sendHttpRequest 发送HTTP请求.
     *
     * @param loader ：HTTP请求体.
     *
     * @return 请求是否发送成功
     */
    public boolean sendHttpRequest(BosBaseLoader loader) {
        // With no application context the generation is not queried and the unknown type is used;
        // the send loop below also skips loading in that case.
        if (HiApplication.context != null) {
            switch (NetworkUtil2.getNetworkGeneration()) {
                case "2G":
                    setNetworkType(new NetworkType2G());
                    break;

                case "3G":
                    setNetworkType(new NetworkType3G());
                    break;

                case "4G":
                    setNetworkType(new NetworkType4G());
                    break;

                case "5G":
                    setNetworkType(new NetworkType5G());
                    break;

                case "WIFI":
                    setNetworkType(new NetworkTypeWifi());
                    break;

                // Any other generation string falls back to the unknown type.
                default:
                    setNetworkType(new NetworkTypeUnknown());
                    break;
            }
        } else {
            setNetworkType(new NetworkTypeUnknown());
        }
        // Each failed pass uses one count: with three remaining and a network error every time,
        // load runs three times and the method returns false.
        while (getTimeout().remainingCount() > 0) {
            if (HiApplication.context != null) {
                prepareLoader();
                loader.load(HiApplication.context);

                try {
                    waitForResponse();
                } catch (InterruptedException ie) {
                    // Interruption is only logged; the pass is still judged by isNetworkError
                    // below.
                    LogUtil.e(getProcessorName(),
                            "sendHttpRequest exception.", ie);
                }

                // Success means only that no network error occurred; the HTTP status is left for
                // the caller to judge.
                if (!isNetworkError()) {
                    LogUtil.i(getProcessorName(),
                            "sendHttpRequest loader: " + loader.getTag() + " receive code: " + getResponseCode()
                                    + " response: " + getResponseText());
                    return true;
                }
            }

            // Also reached when the context is null, so those passes use up counts without sending
            // anything.
            getTimeout().decrement();
            LogUtil.i(getProcessorName(),
                    "sendHttpRequest network timeout, loader: " + loader.getTag());
        }

        LogUtil.i(getProcessorName(), "sendHttpRequest retry timeout, loader: " + loader.getTag());
        return false;
    }
}
