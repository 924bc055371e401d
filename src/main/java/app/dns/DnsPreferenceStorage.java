/*
 * Keeps DNS endpoint data separately for each network, storing every value through
 * PreferenceStorageUtil under a fixed item key plus a network key. The setters write raw response
 * strings and timestamps. Those strings are read back directly or through getResponseByBizType,
 * which maps a business type to its stored item. getEndpointsWithDefaults parses that text into
 * Endpoints, falls back to built-in addresses for some types, drops entries without an IP-like
 * address or with the wrong protocol, and sorts by score. shouldQueryEndpoints and
 * getQueryIntervalMs turn the stored query time and count into a backoff check, and each
 * single-value getter turns a storage exception into 0 or an empty string.
 */
package app.dns;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.json.Endpoints;
import com.baidu.hi.utils.PreferenceStorageUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 按网络 key 存取 DNS 端点数据的本地缓存
 */
public class DnsPreferenceStorage {
    /**
     * Tag for the LogUtil.e, LogUtil.d and LogUtil.w lines written here; the voip reads and saves
     * log under a separate literal tag instead.
     */
    public static final String LOG_TAG = "HiDnsPreferenceStorageUtil";
    /**
     * Every dns_ item key is the first half of a stored entry and the network key is the second,
     * so one item key holds a separate value for each network.
     */
    public static final String DNS_COMMON_HTTP_KEY = "dns_common_http";
    public static final String DNS_HTTP_PROXY_KEY = "dns_http_proxy";
    public static final String DNS_VOIP_V2_KEY = "dns_voip_v2";
    public static final String DNS_VOIP_V3_KEY = "dns_voip_v3";
    public static final String DNS_VOIP_WSS_KEY = "dns_voip_wss";
    /**
     * The BIZ_ values are the bizType strings that getResponseByBizType and
     * getEndpointsWithDefaults switch on; any other string yields an empty response and no
     * defaults.
     */
    public static final String BIZ_LOGIN = "login";//登录
    public static final String BIZ_IMAGE = "image";//图片 网关
    public static final String BIZ_BIG_IMAGE = "bigimage";//大图 网关
    public static final String BIZ_VOICE = "voice";//语音 网关
    public static final String BIZ_FILE = "file";//文件下载 bos
    public static final String BIZ_COMMON_HTTP = "common_http";
    public static final String BIZ_VOIP_V2 = "voip_v2";//voip
    public static final String BIZ_VOIP_V3 = "voip_v3";
    /**
     * In getResponseByBizType this type reads the voip wss item, but getEndpointsWithDefaults
     * gives it no default addresses and no protocol filter.
     */
    public static final String BIZ_VOIP_V4 = "voip_v4";


    /**
     * The visible address is stored as a long by setVisibleIp, not as dotted text.
     */
    public static final String VISIBLE_IP_KEY = "visible_ip";
    public static final String DNS_DOMAIN_KEY = "dns_domain";
    public static final String DNS_SUB_DOMAIN_KEY = "dns_sub_domain";
    public static final String DNS_LOCAL_UPDATE_TIME_KEY = "dns_local_update_time";
    public static final String DNS_UPDATE_TIME_KEY = "dns_update_time";
    public static final String DNS_EXPIRE_TIME_KEY = "dns_expire_time";
    public static final String DNS_ENV_PASSPORT_KEY = "dns_env_passport";
    /**
     * Time of the last endpoint query, stored for the active network by setLocalQueryTimestamp and
     * read by shouldQueryEndpoints.
     */
    public static final String LOCAL_QUERY_TIME_KEY = "dns_opt_local_query_time_key";
    /**
     * Base backoff step of 60,000 ms (one minute); getQueryIntervalMs doubles it for each recorded
     * query, up to 32 times this value.
     */
    public static final long QUERY_INTERVAL_MS = 1000 * 60;
    /**
     * Number of endpoint queries on the active network; it only drives getQueryIntervalMs and is
     * reset only by clearLocalQueryCount or clearLocalQuery.
     */
    public static final String LOCAL_QUERY_COUNT_KEY = "dns_opt_local_query_count_key";
    public static final String DNS_LOGIN_KEY = "dns_login";
    public static final String DNS_IMAGE_KEY = "dns_image";
    public static final String DNS_BIG_IMAGE_KEY = "dns_big_image";
    public static final String DNS_VOICE_KEY = "dns_voice";
    public static final String DNS_FILE_KEY = "dns_file";
    /**
     * Written by setVoipV1Response and removed by clearVoipV1Response and clearAllForNetwork;
     * getResponseByBizType has no case that reads it.
     */
    public static final String DNS_VOIP_V1_KEY = "dns_voip_v1";
    /**
     * Fallback addresses are used only by getEndpointsWithDefaults, and only when the cache for
     * the type parses to no entries; each address becomes one Endpoints entry.
     */
    public static final String[] DEFAULT_IMAGE_IPS =
            new String[]{"203.0.113.1", "203.0.113.2", "203.0.113.3"};
    public static final String[] DEFAULT_VOIP_V2_IPS = {
            "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9"};
    public static final String[] DEFAULT_VOIP_V3_IPS = {
            "203.0.113.4", "203.0.113.5", "203.0.113.6"};
    public static final String[] DEFAULT_BIG_IMAGE_IPS =
            new String[]{"203.0.113.10", "203.0.113.11", "203.0.113.12"};
    public static final String[] DEFAULT_VOICE_IPS =
            new String[]{"203.0.113.13", "203.0.113.11", "203.0.113.12"};
    /**
     * Ports for the image fallback entries; the voice and big image fallbacks in
     * getEndpointsWithDefaults use this same array.
     */
    public static final Integer[] DEFAULT_IMAGE_PORTS = {2122, 443};
    public static final Integer[] DEFAULT_VOIP_V2_PORTS = {9000};
    /**
     * Each fallback entry of a type receives the whole port list, so every voip v3 fallback
     * endpoint carries all three ports.
     */
    public static final Integer[] DEFAULT_VOIP_V3_PORTS = {9600, 9602, 9604};

    /**
     * 获取过期时间戳
     *
     * @param networkKey 网络key
     * @return 过期时间戳
     */
    public static long getExpireTimestamp(String networkKey) {
        // Returns 0 both when no expiry is stored for the network and when the read throws, so a
        // caller cannot tell the two apart.
        try {
            return PreferenceStorageUtil.getLongValue(DNS_EXPIRE_TIME_KEY, networkKey, 0);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingExpireTimestamp", e);
            return 0;
        }
    }

    /**
     * 设置过期时间戳
     *
     * @param networkKey    网络key
     * @param expireTimeSpm 过期时间戳
     */
    public static void setExpireTimestamp(String networkKey, long expireTimeSpm) {
        // A storage exception is logged and swallowed, so the caller gets no signal that the save
        // failed.
        try {
            LogUtil.d(LOG_TAG, "Save local timestamp. " + expireTimeSpm);
            PreferenceStorageUtil.saveLongValue(DNS_EXPIRE_TIME_KEY, networkKey, expireTimeSpm);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingExpireTimestamp", e);
        }
    }

    /**
     * 删除对应网络下过期时间戳的缓存
     *
     * @param networkKey 网络key
     */
    public static void clearExpireTimestamp(String networkKey) {
        // Removes only the expiry item for this network; clearTimestamps pairs this call with the
        // update timestamp.
        try {
            PreferenceStorageUtil.clearValue(DNS_EXPIRE_TIME_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingExpireTimestamp", e);
        }
    }

    /**
     * 获取本地上次查询时间戳
     *
     * @return 时间戳
     */
    public static long getLocalQueryTimestamp() {
        // Unlike most accessors here, the network key comes from the current connection, so this
        // reads the active network's value; 0 when nothing is stored, which makes the elapsed time
        // in shouldQueryEndpoints very large.
        String networkKey = NetworkUtil2.getNetworkTypeKey(HiApplication.context);
        try {
            return PreferenceStorageUtil.getLongValue(LOCAL_QUERY_TIME_KEY, networkKey, 0);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingLocalQueryTimestamp", e);
            return 0;
        }
    }

    /**
     * 记录本次查询时间戳，即当前时间
     */
    public static void setLocalQueryTimestamp() {
        // The stored value is wall-clock time, so changing the device clock moves the backoff
        // window computed by shouldQueryEndpoints.
        long localQueryTimestamp = System.currentTimeMillis();
        String networkKey = NetworkUtil2.getNetworkTypeKey(HiApplication.context);
        try {
            LogUtil.d(LOG_TAG, "Save LocalQuery timestamp. " + localQueryTimestamp + "networkKey:" + networkKey);
            PreferenceStorageUtil.saveLongValue(LOCAL_QUERY_TIME_KEY, networkKey, localQueryTimestamp);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingLocalQueryTimestamp", e);
        }
    }

    /**
     * 删除本地上次查询时间戳
     *
     * @param networkKey 网络key
     */
    public static void clearLocalQueryTimestamp(String networkKey) {
        // Takes an explicit network key, unlike the getter and setter, so a caller can reset a
        // network other than the active one.
        try {
            PreferenceStorageUtil.clearValue(LOCAL_QUERY_TIME_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingLocalQueryTimestamp", e);
        }
    }

    /**
     * 本地查询次数
     *
     * @return 次数
     */
    public static int getLocalQueryCount() {
        // Defaults to 0, which getQueryIntervalMs treats as no backoff at all.
        String networkKey = NetworkUtil2.getNetworkTypeKey(HiApplication.context);
        try {
            return PreferenceStorageUtil.getIntValue(LOCAL_QUERY_COUNT_KEY, networkKey, 0);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingLocalQueryCount", e);
            return 0;
        }
    }

    /**
     * 递增查询次数
     */
    public static void incrementLocalQueryCount() {
        String networkKey = NetworkUtil2.getNetworkTypeKey(HiApplication.context);
        try {
            // getLocalQueryCount looks up the network key again and returns 0 on failure, so a
            // failed read restarts the count at 1 here.
            int localQueryCount = getLocalQueryCount();
            localQueryCount = localQueryCount + 1;
            LogUtil.d(LOG_TAG, "Save LocalQueryTime timestamp. " + localQueryCount + "networkKey:" + networkKey);

            // Example: a stored count of 2 is saved as 3, which getQueryIntervalMs turns into
            // 240,000 ms.
            PreferenceStorageUtil.saveIntValue(LOCAL_QUERY_COUNT_KEY, networkKey, localQueryCount);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingLocalQueryTimestamp", e);
        }
    }

    /**
     * 删除本地查询次数
     *
     * @param networkKey 网络key
     */
    public static void clearLocalQueryCount(String networkKey) {
        try {
            PreferenceStorageUtil.clearValue(LOCAL_QUERY_COUNT_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingLocalQueryCount", e);
        }
    }

    /**
     * 删除本地查询时间戳和查询次数
     *
     * @param networkKey 网络key
     */
    public static void clearLocalQuery(String networkKey) {
        // Resets both parts of the backoff state for the given network; if that is the active
        // network, the next shouldQueryEndpoints call returns true.
        clearLocalQueryTimestamp(networkKey);
        clearLocalQueryCount(networkKey);
    }

    /**
     * 获取网络环境
     *
     * @param networkKey 网络key
     * @return 网络环境
     */
    public static String getEnvPassport(String networkKey) {
        try {
            // Returns an empty string when nothing is stored or the read fails.
            return PreferenceStorageUtil.getStringValue(DNS_ENV_PASSPORT_KEY, networkKey, "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingExpireTimestamp", e);
            return "";
        }
    }

    /**
     * 设置网络环境
     *
     * @param networkKey 网络key
     * @param envEntry   网络环境
     */
    public static void setEnvPassport(String networkKey, String envEntry) {
        try {
            LogUtil.d(LOG_TAG, "Save local EnvPassportEntry. " + envEntry);
            PreferenceStorageUtil.saveStringValue(DNS_ENV_PASSPORT_KEY, networkKey, envEntry);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingEnvPassportEntry", e);
        }
    }

    /**
     * 获取本地数据更新时间戳
     *
     * @param networkKey 网络key
     * @return 时间戳
     */
    public static long getLocalUpdateTimestamp(String networkKey) {
        try {
            // Separate from the DNS_UPDATE_TIME_KEY item; clearOtherNetworks removes this one
            // explicitly because clearTimestamps does not cover it.
            return PreferenceStorageUtil.getLongValue(DNS_LOCAL_UPDATE_TIME_KEY, networkKey, 0);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingUpdateTimestamp", e);
            return 0;
        }
    }

    /**
     * 设置本地数据更新时间戳
     *
     * @param networkKey 网络key
     * @param timestamp  时间戳
     */
    public static void setLocalUpdateTimestamp(String networkKey, long timestamp) {
        try {
            LogUtil.d(LOG_TAG, "Save local timestamp. " + timestamp);
            PreferenceStorageUtil.saveLongValue(DNS_LOCAL_UPDATE_TIME_KEY, networkKey, timestamp);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingUpdateTimestamp", e);
        }
    }

    /**
     * 删除本地数据更新时间戳
     *
     * @param networkKey 网络key
     */
    public static void clearLocalUpdateTimestamp(String networkKey) {
        try {
            PreferenceStorageUtil.clearValue(DNS_LOCAL_UPDATE_TIME_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingLocalUpdateTimestamp", e);
        }
    }

    /**
     * 获取domain
     *
     * @param networkKey 网络key
     * @return 数据内容
     */
    public static String getDomainResponse(String networkKey) {
        try {
            // The domain and sub-domain items are not removed by clearAllForNetwork or
            // clearOtherNetworks, and this class has no clear method for them.
            return PreferenceStorageUtil.getStringValue(DNS_DOMAIN_KEY, networkKey, "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingDoMainResponse", e);
            return "";
        }
    }

    /**
     * 设置domain 内容
     *
     * @param networkKey 网络key
     * @param domain     domain内容
     */
    public static void setDomainResponse(String networkKey, String domain) {
        try {
            // Stores the text verbatim; nothing here checks its format.
            PreferenceStorageUtil.saveStringValue(DNS_DOMAIN_KEY, networkKey, domain);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingDoMainResponse", e);
        }
    }

    /**
     * get subDomain 内容
     *
     * @param networkKey 网络key
     * @return subDomain
     */
    public static String getSubDomainResponse(String networkKey) {
        try {
            return PreferenceStorageUtil.getStringValue(DNS_SUB_DOMAIN_KEY, networkKey, "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingDoMainResponse", e);
            return "";
        }
    }

    /**
     * 设置 subDomain 内容
     *
     * @param networkKey 网络KEY
     * @param subDomain  subDomain
     */
    public static void setSubDomainResponse(String networkKey, String subDomain) {
        try {
            PreferenceStorageUtil.saveStringValue(DNS_SUB_DOMAIN_KEY, networkKey, subDomain);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingSubDoMainResponse", e);
        }
    }

    /**
     * 获取更新时间戳
     *
     * @param networkKey key
     * @return number
     */
    public static long getUpdateTimestamp(String networkKey) {
        try {
            // Distinct from the local update timestamp; clearTimestamps removes this item together
            // with the expiry.
            return PreferenceStorageUtil.getLongValue(DNS_UPDATE_TIME_KEY, networkKey, 0);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingUpdateTimestamp", e);
            return 0;
        }
    }

    /**
     * 设置更新时间戳
     *
     * @param networkKey    网络KEY
     * @param updateTimeSpm 更新时间戳
     */
    public static void setUpdateTimestamp(String networkKey, long updateTimeSpm) {
        try {
            LogUtil.d(LOG_TAG, "Save local timestamp. " + updateTimeSpm);
            PreferenceStorageUtil.saveLongValue(DNS_UPDATE_TIME_KEY, networkKey, updateTimeSpm);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingUpdateTimestamp", e);
        }
    }

    /**
     * 删除更新时间戳
     *
     * @param networkKey 网络key
     */
    public static void clearUpdateTimestamp(String networkKey) {
        try {
            PreferenceStorageUtil.clearValue(DNS_UPDATE_TIME_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingUpdateTimestamp", e);
        }
    }

    /**
     * 获取 file 内容
     *
     * @param networkKey 网络key
     * @return file 返回内容
     */
    public static String getFileResponse(String networkKey) {
        try {
            // This is the text that getResponseByBizType returns for BIZ_FILE and that the
            // endpoint parsers read as a JSON array of Endpoints; it is returned unchanged.
            return PreferenceStorageUtil.getStringValue(DNS_FILE_KEY, networkKey, "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingFileResponse", e);
            return "";
        }
    }

    /**
     * 设置 file 内容
     *
     * @param networkKey 网络key
     * @param fileSerial file 内容
     */
    public static void setFileResponse(String networkKey, String fileSerial) {
        try {
            // Saved as given; JSON errors surface only when getEndpointsWithDefaults or
            // parseEndpoints later parses the text.
            PreferenceStorageUtil.saveStringValue(DNS_FILE_KEY, networkKey, fileSerial);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingFileResponse", e);
        }
    }

    /**
     * 删除 file 内容
     *
     * @param networkKey 网络key
     */
    public static void clearFileResponse(String networkKey) {
        try {
            PreferenceStorageUtil.clearValue(DNS_FILE_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingFileResponse", e);
        }
    }

    /**
     * 获取 login 返回内容
     *
     * @param networkKey 网络key
     * @return login 返回内容
     */
    public static String getLoginResponse(String networkKey) {
        try {
            // Login endpoints read from here must carry the ts/v1 protocol to survive the filter
            // in getEndpointsWithDefaults.
            return PreferenceStorageUtil.getStringValue(DNS_LOGIN_KEY, networkKey, "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingLoginResponse", e);
            return "";
        }
    }

    /**
     * 设置 login 内容
     *
     * @param networkKey    网络key
     * @param responseLogin login 内容
     */
    public static void setLoginResponse(String networkKey, String responseLogin) {
        try {
            PreferenceStorageUtil.saveStringValue(DNS_LOGIN_KEY, networkKey, responseLogin);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingLoginResponse", e);
        }
    }

    /**
     * 清除 login 内容
     *
     * @param networkKey 网络key
     */
    public static void clearLoginResponse(String networkKey) {
        try {
            PreferenceStorageUtil.clearValue(DNS_LOGIN_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingLoginResponse", e);
        }
    }

    /**
     * 获取 image 内容
     *
     * @param networkKey 网络key
     * @return image 返回内容
     */
    public static String getImageResponse(String networkKey) {
        try {
            // Image entries survive getEndpointsWithDefaults only with protocol relay/v1, the same
            // as voice and big image.
            return PreferenceStorageUtil.getStringValue(DNS_IMAGE_KEY, networkKey, "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingImageResponse", e);
            return "";
        }
    }

    /**
     * 设置 image 内容
     *
     * @param networkKey    网络key
     * @param responseImage image 内容
     */
    public static void setImageResponse(String networkKey, String responseImage) {
        try {
            PreferenceStorageUtil.saveStringValue(DNS_IMAGE_KEY, networkKey, responseImage);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingImageResponse", e);
        }
    }

    /**
     * 清除 image 内容
     *
     * @param networkKey 网络key
     */
    public static void clearImageResponse(String networkKey) {
        try {
            PreferenceStorageUtil.clearValue(DNS_IMAGE_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingImageResponse", e);
        }
    }

    /**
     * 获取 big image 内容
     *
     * @param networkKey 网络key
     * @return big image 返回内容
     */
    public static String getBigImageResponse(String networkKey) {
        try {
            return PreferenceStorageUtil.getStringValue(DNS_BIG_IMAGE_KEY, networkKey, "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingBigImageResponse", e);
            return "";
        }
    }

    /**
     * 设置 big image 内容
     *
     * @param networkKey      网络key
     * @param responseBigImag big image 内容
     */
    public static void setBigImageResponse(String networkKey, String responseBigImag) {
        try {
            PreferenceStorageUtil.saveStringValue(DNS_BIG_IMAGE_KEY, networkKey, responseBigImag);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingBigImageResponse", e);
        }
    }

    /**
     * 清除 big image 内容
     *
     * @param networkKey 网络key
     */
    public static void clearBigImageResponse(String networkKey) {
        try {
            PreferenceStorageUtil.clearValue(DNS_BIG_IMAGE_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingBigImageResponse", e);
        }
    }

    /**
     * 获取 voice 内容
     *
     * @param networkKey 网络key
     * @return voice 返回内容
     */
    public static String getVoiceResponse(String networkKey) {
        try {
            // Voice has its own stored item but shares the relay/v1 filter and the image port
            // defaults with image and big image.
            return PreferenceStorageUtil.getStringValue(DNS_VOICE_KEY, networkKey, "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingVoiceResponse", e);
            return "";
        }
    }

    /**
     * 设置 voice 内容
     *
     * @param networkKey    网络key
     * @param responseVoice voice内容
     */
    public static void setVoiceResponse(String networkKey, String responseVoice) {
        try {
            PreferenceStorageUtil.saveStringValue(DNS_VOICE_KEY, networkKey, responseVoice);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingVoiceResponse", e);
        }
    }

    /**
     * 清除  voice 内容
     *
     * @param networkKey 网络key
     */
    public static void clearVoiceResponse(String networkKey) {
        try {
            PreferenceStorageUtil.clearValue(DNS_VOICE_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingVoiceResponse", e);
        }
    }

    /**
     * 获取 common http 内容
     *
     * @param networkKey 网络key
     * @return common http 返回内容
     */
    public static String getCommonHttpResponse(String networkKey) {
        try {
            // Common http entries are kept by getEndpointsWithDefaults only with protocol web/v1,
            // and this type has no fallback addresses.
            return PreferenceStorageUtil.getStringValue(DNS_COMMON_HTTP_KEY, networkKey, "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingCommonHttpResponse", e);
            return "";
        }
    }

    /**
     * 设置 common http 内容
     *
     * @param networkKey   网络key
     * @param responseHttp http 内容
     */
    public static void setCommonHttpResponse(String networkKey, String responseHttp) {
        try {
            PreferenceStorageUtil.saveStringValue(DNS_COMMON_HTTP_KEY, networkKey, responseHttp);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingCommonHttpResponse", e);
        }
    }

    /**
     * 清除 common http 内容
     *
     * @param networkKey 网络key
     */
    public static void clearCommonHttpResponse(String networkKey) {
        try {
            PreferenceStorageUtil.clearValue(DNS_COMMON_HTTP_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingCommonHttpResponse", e);
        }
    }

    /**
     * 根据业务Type获取endpoints列表数据
     *
     * @param networkKey 网络key
     * @param bizType    服务类型
     * @return 返回端点数据
     */
    public static List<Endpoints> getEndpointsWithDefaults(String networkKey, String bizType) {
        // bizType must not be null: getResponseByBizType and both switches below switch on it, and
        // a switch on a null String throws NullPointerException.
        String response = getResponseByBizType(networkKey, bizType);
        // The cached text is parsed as a JSON array of Endpoints; a null result is replaced by an
        // empty list so the size checks below can run.
        List<Endpoints> endpointsList = JSON.parseArray(response, Endpoints.class);
        if (endpointsList == null) {
            endpointsList = new ArrayList<>();
        }
        // Fallback happens only when the cache yields no entries at all; a non-empty cached list
        // is never mixed with defaults, even if the filters below later remove every cached entry.
        if (endpointsList.size() == 0) {
            LogUtil.e(LOG_TAG, "endpointsList is null. use default bizType:" + bizType);
            List<Integer> ports = new ArrayList<>();
            // Stays empty for login, file, common http, voip v4 and unknown types, so those get no
            // defaults and the method returns the empty list at the next size check.
            String[] defaultIps = new String[]{};
            // relay/v1 matches the filter applied later to image, voice and big image; the voip
            // cases overwrite it so that their defaults pass their own protocol filter.
            String protocol = "relay/v1";
            switch (bizType) {
                case DnsPreferenceStorage.BIZ_LOGIN:
                    break;
                case BIZ_IMAGE:
                    defaultIps = DnsPreferenceStorage.DEFAULT_IMAGE_IPS;
                    ports.addAll(Arrays.asList(DnsPreferenceStorage.DEFAULT_IMAGE_PORTS));
                    protocol = "relay/v1";
                    break;
                case BIZ_VOICE:
                    defaultIps = DnsPreferenceStorage.DEFAULT_VOICE_IPS;
                    ports.addAll(Arrays.asList(DnsPreferenceStorage.DEFAULT_IMAGE_PORTS));
                    protocol = "relay/v1";
                    break;
                case BIZ_BIG_IMAGE:
                    defaultIps = DnsPreferenceStorage.DEFAULT_BIG_IMAGE_IPS;
                    ports.addAll(Arrays.asList(DnsPreferenceStorage.DEFAULT_IMAGE_PORTS));
                    protocol = "relay/v1";
                    break;
                case BIZ_FILE:
                    break;
                case BIZ_COMMON_HTTP:
                    break;
                case DnsPreferenceStorage.BIZ_VOIP_V2:
                    defaultIps = DnsPreferenceStorage.DEFAULT_VOIP_V2_IPS;
                    ports.addAll(Arrays.asList(DnsPreferenceStorage.DEFAULT_VOIP_V2_PORTS));
                    protocol = "voip/v2";
                    break;
                case DnsPreferenceStorage.BIZ_VOIP_V3:
                    defaultIps = DnsPreferenceStorage.DEFAULT_VOIP_V3_IPS;
                    ports.addAll(Arrays.asList(DnsPreferenceStorage.DEFAULT_VOIP_V3_PORTS));
                    protocol = "voip/v3";
                    break;
                default:
                    break;
            }
            // Example for image: three addresses yield three entries, each with ports [2122, 443],
            // protocol relay/v1 and a score from 0 to 2, so their order after sorting can differ
            // between calls.
            Random random = new Random();
            for (String defaultImageIp : defaultIps) {
                Endpoints endpoints = new Endpoints();
                endpoints.setProtocol(protocol);
                endpoints.setIp(defaultImageIp);
                // All fallback entries built in one call share this one ports list instance rather
                // than getting a copy each.
                endpoints.setPorts(ports);
                //随机生成 score
                endpoints.setScore(random.nextInt(defaultIps.length));
                endpointsList.add(endpoints);
            }
        }
        // Nothing was cached and there are no defaults for this type, so the empty list is
        // returned without filtering or sorting.
        if (endpointsList.size() == 0) {
            LogUtil.e(LOG_TAG, "endpointsList is null." + "bizType:" + bizType);
            return endpointsList;
        }
        //清空不合法的ip数据，从后面移除
        for (int i = endpointsList.size() - 1; i >= 0; i--) {
            Endpoints endpoints = endpointsList.get(i);
            if (TextUtils.isEmpty(endpoints.getIp()) || !isIp(endpoints.getIp())) {
                LogUtil.w(LOG_TAG, "endpoints getIp is not ip.");
                endpointsList.remove(i);
            }
        }
        //过滤掉协议不匹配的节点
        Iterator<Endpoints> iterator = endpointsList.iterator();
        // The IP pass above can empty the list, so hasNext is checked before the first next()
        // call; together with the do-while this acts like a plain while loop.
        if (iterator.hasNext()) {
            do {
                Endpoints endpoints = iterator.next();
                if (endpoints == null || endpoints.getProtocol() == null) {
                    // Inside a do-while, continue jumps to the hasNext condition, so a null entry
                    // or an entry with a null protocol stays in the list.
                    continue;
                }
                // Deleting through iterator.remove avoids the ConcurrentModificationException that
                // endpointsList.remove would cause during this iteration.
                switch (bizType) {
                    case BIZ_LOGIN:
                        if (!endpoints.getProtocol().equals("ts/v1")) {
                            iterator.remove();
                        }
                        break;
                    case BIZ_IMAGE:
                    case BIZ_VOICE:
                    case BIZ_BIG_IMAGE:
                        if (!endpoints.getProtocol().equals("relay/v1")) {
                            iterator.remove();
                        }
                        break;
                    case BIZ_FILE:
                        if (!endpoints.getProtocol().equals("bos/v1")) {
                            iterator.remove();
                        }
                        break;
                    case BIZ_COMMON_HTTP:
                        if (!endpoints.getProtocol().equals("web/v1")) {
                            iterator.remove();
                        }
                        break;
                    case BIZ_VOIP_V2:
                        if (!endpoints.getProtocol().equals("voip/v2")) {
                            iterator.remove();
                        }
                        break;
                    case BIZ_VOIP_V3:
                        if (!endpoints.getProtocol().equals("voip/v3")) {
                            iterator.remove();
                        }
                        break;
                    // voip v4 and unknown types land here and keep entries of any protocol.
                    default:
                        break;
                }
            } while (iterator.hasNext());
        }
        //根据score数值进行排序 从大到小
        Collections.sort(endpointsList, (o1, o2) -> compareByScore(o1, o2));
        return endpointsList;
    }

    /**
     * 从本地数据中获取更新端点数据
     *
     * @param networkKey 网络key
     * @param bizType    业务类型
     * @return 端点数据
     */
    @NonNull
    public static List<Endpoints> parseEndpoints(String networkKey, String bizType) {
        // Same lookup and parse as getEndpointsWithDefaults but with no defaults, validation or
        // sorting; the null check is what lets the method keep its @NonNull promise.
        String response = getResponseByBizType(networkKey, bizType);
        List<Endpoints> endpointsList = JSON.parseArray(response, Endpoints.class);
        if (endpointsList == null) {
            endpointsList = new ArrayList<>();
        }
        return endpointsList;
    }

    /**
     * 在本地获取缓存数据
     *
     * @param networkKey 网络key
     * @param bizType    业务类型
     * @return 数据
     */
    public static String getResponseByBizType(String networkKey, String bizType) {
        // An unknown bizType falls to default and returns this empty string; the getters below
        // also return an empty string when a read fails.
        String response = "";
        switch (bizType) {
            case BIZ_LOGIN://ts
                response = getLoginResponse(networkKey);
                break;
            case BIZ_IMAGE://relay/v1 图片
                response = getImageResponse(networkKey);
                break;
            case BIZ_FILE://bos/v1
                response = getFileResponse(networkKey);
                break;
            case BIZ_VOICE://relay/v1 语音
                response = getVoiceResponse(networkKey);
                break;
            case BIZ_BIG_IMAGE://relay/v1 大图
                response = getBigImageResponse(networkKey);
                break;
            case BIZ_COMMON_HTTP://web/v1 http
                response = getCommonHttpResponse(networkKey);
                break;
            case BIZ_VOIP_V2://voip/v2
                response = getVoipV2Response(networkKey);
                // Voip reads log the full cached text under a separate tag.
                LogUtil.voipWarning("VoipDns", "get from SP " + BIZ_VOIP_V2 + " " + response);
                break;
            case BIZ_VOIP_V3://voip/v3
                response = getVoipV3Response(networkKey);
                LogUtil.voipWarning("VoipDns", "get from SP " + BIZ_VOIP_V3 + " " + response);
                break;
            case BIZ_VOIP_V4://wss
                // BIZ_VOIP_V4 reads the wss item, not an item named for v4.
                response = getVoipWssResponse(networkKey);
                LogUtil.voipWarning("VoipDns", "get from SP voip_wss " + response);
                break;
            default:
                break;
        }
        return response;
    }

    /**
     * 设置 voipV1 内容
     *
     * @param networkKey      网络key
     * @param responseVoipFV1 voip V1 内容
     */
    @Deprecated
    public static void setVoipV1Response(String networkKey, String responseVoipFV1) {
        try {
            // No getter reads this item back; it is only written here and removed by the clear
            // methods.
            PreferenceStorageUtil.saveStringValue(DNS_VOIP_V1_KEY, networkKey, responseVoipFV1);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingVoipV1Response", e);
        }
    }

    /**
     * 清除 VoipV1 内容
     *
     * @param networkKey 网络key
     */
    public static void clearVoipV1Response(String networkKey) {
        try {
            PreferenceStorageUtil.clearValue(DNS_VOIP_V1_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingVoipV1Response", e);
        }
    }

    /**
     * 设置 voip V2 内容
     *
     * @param networkKey      网络key
     * @param responseVoipFV2 voip V2 内容
     */
    public static void setVoipV2Response(String networkKey, String responseVoipFV2) {
        try {
            // The full response text is logged before the save, so it appears in the log even if
            // the save then fails.
            LogUtil.voipWarning("VoipDns", "save " + BIZ_VOIP_V2 + " " + responseVoipFV2);
            PreferenceStorageUtil.saveStringValue(DNS_VOIP_V2_KEY, networkKey, responseVoipFV2);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingVoipV2Response", e);
        }
    }

    /**
     * 获取 voip V2 内容
     *
     * @param networkKey 网络key
     * @return voip V2 返回内容
     */
    public static String getVoipV2Response(String networkKey) {
        try {
            return PreferenceStorageUtil.getStringValue(DNS_VOIP_V2_KEY, networkKey, "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingVoipV2Response", e);
            return "";
        }
    }

    /**
     * 清除 VoipV2 内容
     *
     * @param networkKey 网络key
     */
    public static void clearVoipV2Response(String networkKey) {
        try {
            PreferenceStorageUtil.clearValue(DNS_VOIP_V2_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingVoipV2Response", e);
        }
    }

    /**
     * 设置 voip V3 内容
     *
     * @param networkKey      网络key
     * @param responseVoipFV3 voip V3 内容
     */
    public static void setVoipV3Response(String networkKey, String responseVoipFV3) {
        try {
            LogUtil.voipWarning("VoipDns", "save " + BIZ_VOIP_V3 + " " + responseVoipFV3);
            PreferenceStorageUtil.saveStringValue(DNS_VOIP_V3_KEY, networkKey, responseVoipFV3);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingVoipV3Response", e);
        }
    }

    /**
     * 获取 voip V3 内容
     *
     * @param networkKey 网络key
     * @return voip V3 返回内容
     */
    public static String getVoipV3Response(String networkKey) {
        try {
            return PreferenceStorageUtil.getStringValue(DNS_VOIP_V3_KEY, networkKey, "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingVoipV3Response", e);
            return "";
        }
    }

    /**
     * 清除 VoipV3 内容
     *
     * @param networkKey 网络key
     */
    public static void clearVoipV3Response(String networkKey) {
        try {
            PreferenceStorageUtil.clearValue(DNS_VOIP_V3_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingVoipV3Response", e);
        }
    }

    /**
     * 设置 voip WSS 内容
     *
     * @param networkKey         网络key
     * @param responseVoipWSSKey voip WSS 内容
     */
    public static void setVoipWssResponse(String networkKey, String responseVoipWSSKey) {
        try {
            LogUtil.voipWarning("VoipDns", "save " + "voip_wss " + responseVoipWSSKey);
            PreferenceStorageUtil.saveStringValue(DNS_VOIP_WSS_KEY, networkKey, responseVoipWSSKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setHiDNSOptimizingVoipWSSResponse", e);
        }
    }

    /**
     * 获取 voip WSS 内容
     *
     * @param networkKey 网络key
     * @return voip WSS 返回内容
     */
    public static String getVoipWssResponse(String networkKey) {
        try {
            return PreferenceStorageUtil.getStringValue(DNS_VOIP_WSS_KEY, networkKey, "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getHiDNSOptimizingVoipWSSResponse", e);
            return "";
        }
    }

    /**
     * 清除 VoipWSS 内容
     *
     * @param networkKey 网络key
     */
    public static void clearVoipWssResponse(String networkKey) {
        try {
            PreferenceStorageUtil.clearValue(DNS_VOIP_WSS_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingVoipWSSResponse", e);
        }
    }

    /**
     * 清除 http 内容
     *
     * @param networkKey 网络key
     */
    public static void clearHttpProxyResponse(String networkKey) {
        try {
            // The http proxy item has no setter or getter here; it is only removed, individually
            // or through clearAllForNetwork.
            PreferenceStorageUtil.clearValue(DNS_HTTP_PROXY_KEY, networkKey);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearHiDNSOptimizingHttpProxyResponse", e);
        }
    }

    /**
     * 清理除当前网络以外的其他网络保存的数据
     *
     * @param networkKey 网络key
     */
    public static void clearOtherNetworks(String networkKey) {
        try {
            // Networks are found only through the expiry item, so a network that never stored an
            // expiry is not cleared here.
            Set<String> otherNetworkKeys = PreferenceStorageUtil.getAllNetworkKeys(DNS_EXPIRE_TIME_KEY);
            if (otherNetworkKeys != null && otherNetworkKeys.size() > 0) {
                for (String otherNetworkKey : otherNetworkKeys) {
                    // A null networkKey throws here, and the catch logs it and ends the whole
                    // loop. Other networks keep their query time and count, env passport, domain,
                    // sub-domain and visible ip, because none of the calls below remove them.
                    if (!networkKey.equals(otherNetworkKey)) {
                        //清空单个网络下的值
                        clearAllForNetwork(otherNetworkKey);
                        //再清空时间戳
                        clearLocalUpdateTimestamp(otherNetworkKey);
                        clearTimestamps(otherNetworkKey);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "clearOtherNetworkKeyHiDNSOptimizingExpireTimestamp", e);
        }
    }

    /**
     * Removes the update and expiry timestamps for one network, leaving the local update timestamp
     * and the query backoff state alone.
     */
    public static void clearTimestamps(String networkKey) {
        clearUpdateTimestamp(networkKey);
        clearExpireTimestamp(networkKey);
    }

    /**
     * Removes every cached response item for one network, including the v1 and http proxy items
     * that have no getter here; timestamps are left alone, so a caller clears them separately, as
     * clearOtherNetworks does.
     */
    public static void clearAllForNetwork(String networkKey) {
        clearLoginResponse(networkKey);
        clearImageResponse(networkKey);
        clearFileResponse(networkKey);
        clearVoiceResponse(networkKey);
        clearBigImageResponse(networkKey);
        clearCommonHttpResponse(networkKey);
        clearHttpProxyResponse(networkKey);
        clearVoipV1Response(networkKey);
        clearVoipV2Response(networkKey);
        clearVoipV3Response(networkKey);
        clearVoipWssResponse(networkKey);
    }

    /**
     * 判断是否查询端点接口
     *
     * @return 是或否
     */
    public static boolean shouldQueryEndpoints() {
        // Both inputs are the stored query time and count of the active network.
        long localQueryTimestamp = getLocalQueryTimestamp();
        long intervalMs = getQueryIntervalMs();

        // Example: with a count of 3 the interval is 240,000 ms, so a last query 200,000 ms ago
        // gives false and one 250,000 ms ago gives true; with nothing stored both values are 0 and
        // the result is true.
        long spaceTime = System.currentTimeMillis() - localQueryTimestamp;

        LogUtil.w(LOG_TAG, "queryDnsEndPoints 拉取时间：" + intervalMs);

        // The comparison is strict, but with a count of 0 the interval is 0, so any positive
        // elapsed time allows a query.
        return spaceTime > intervalMs;
    }

    /**
     * 查询间隔，随查询次数按指数增长
     *
     * @return 时间间隔
     */
    public static long getQueryIntervalMs() {
        // Counts 1 to 6 map to 1, 2, 4, 8, 16 and 32 minutes; any count above 6 stays at 32
        // minutes.
        int localQueryCount = getLocalQueryCount();
        long intervalMs = 0;
        if (localQueryCount == 0) {
            intervalMs = 0;
        } else if (localQueryCount > 6) {
            intervalMs = QUERY_INTERVAL_MS * 32;
        } else {
            // Decremented so that the first recorded query gives 2^0 = 1 minute; for example, a
            // count of 4 becomes 3 and yields 60,000 × 8 = 480,000 ms.
            localQueryCount--;
            intervalMs = (long) (QUERY_INTERVAL_MS * Math.pow(2, localQueryCount));
        }
        return intervalMs;
    }

    /**
     * 更新现看到的自己的ip
     *
     * @param netWorkKey 网络key
     * @param visibleIp  公网IP
     */
    public static void setVisibleIp(String netWorkKey, long visibleIp) {
        try {
            // Stored per network as a long; this method does not define how the caller packs the
            // address into it.
            PreferenceStorageUtil.saveLongValue(VISIBLE_IP_KEY, netWorkKey, visibleIp);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setVisibleIp", e);
        }
    }

    /**
     * 返回可见ip
     *
     * @param netWorkKey 网络key
     * @return 公网Ip
     */
    public static long getVisibleIp(String netWorkKey) {
        try {
            // Returns 0 when nothing is stored or the read fails.
            return PreferenceStorageUtil.getLongValue(VISIBLE_IP_KEY, netWorkKey, 0);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getVisibleIp", e);
            return 0;
        }
    }

    /**
     * 按 score 从大到小比较
     *
     * @param o1 arg1
     * @param o2 arg2
     * @return 比较结果
     */
    public static int compareByScore(Endpoints o1, Endpoints o2) {
        // Positive when o2 has the higher score, which makes Collections.sort place higher scores
        // first; for scores 1 and 3 it gives 3 - 1 = 2, so o2 comes first.
        return o2.getScore() - o1.getScore();
    }

    /**
     * 判断字符串中是否含有 ip 形式的内容，格式类似： "10.0.0.1"
     *
     * @return 返回判断结果
     */
    public static boolean isIp(String str) {
        // Because find is used, a match anywhere in str counts, not only a match of the whole
        // string; getEndpointsWithDefaults checks TextUtils.isEmpty before calling this.
        return CommonUtil.IP_PATTERN.matcher(str).find();
    }
}
