/*
 * Serves webview requests from a downloaded or built-in offline package for one page load. The
 * constructor decides once whether offline serving applies, finding the package's ResourceBean by
 * agent id or by URL rules and requesting a download if needed. Each intercepted request then
 * lazily resolves the package directory, reads and caches its URL map file, filters by host, port
 * and excluded paths, and maps the URL path to a local file, either by regex or by plain lookup
 * and substring, as url_reg_ability selects. Any miss returns null so the webview loads the
 * request from the network.
 */
package app.offline;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.webres.ResourceBean;
import com.baidu.hi.logic.webres.event.ResourceDownloadEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.zensalio.WebResourcesJson;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;
import com.baidu.webkit.sdk.WebResourceResponse;

import app.db.ZensaLioDb;

import app.webresource.ResourceBeanUtil;

import app.webresource.WebResourceManager;

import app.zensalio.UrlRuleMatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZensaLioRequest extends OfflineRequest {

    /**
     * Decided in the constructor and turned off for good if no package directory can be found;
     * while false every request passes through.
     */
    public boolean offlineEnabled;
    /**
     * Set when a request reaches the mapping step, whether or not a local file was found.
     */
    public boolean intercepted;

    /**
     * Package directory, resolved on the first intercepted request and reused after.
     */
    public File resourceFile;

    /**
     * Filled as a side effect of checkOfflineEnabled; stays null when no bean was found.
     */
    public ResourceBean resourceBean;

    /**
     * Parsed URL map per package directory; only created when offline serving is enabled, which is
     * also the only case that reaches interceptLocalResource.
     */
    public Map<String, Object> urlRuleCache;

    public ZensaLioRequest(Context context, String agentId, String url, HiWebView webView) {
        super(context, url, webView);
        logMessage("新的页面开始加载，当前页面的agentId为", agentId, false);
        logMessage("加载地址为", url, false);
        LogUtil.w("ZensaLioRequest", "loadURL:url=" + url);
        LogUtil.w("ZensaLioRequest", "loadURL:hiAppKey=" + agentId);

        // Must run before the cache is created, since it sets resourceBean and decides whether the
        // cache is needed at all.
        offlineEnabled = checkOfflineEnabled(agentId, url);

        if (offlineEnabled) {
            urlRuleCache = new ConcurrentHashMap<>();
        }

        onInit();
        LogUtil.w("ZensaLioRequest", "isZensaLioEnable::" + offlineEnabled);
    }

    /**
     * Cheap checks come first: disable_offline=1 anywhere in the URL, an empty agent id, or the
     * global switch off all give false. The bean is looked up under the agent id with a fixed
     * prefix, so agent 123 becomes webapp_resource_123; if none exists the agent is re-derived
     * from the URL rules and looked up once more.
     */
    @Override
    public boolean checkOfflineEnabled(String agentId, String request) {
        if (request.contains("disable_offline=1")) {
            LogUtil.w("ZensaLioRequest", "disable_offline=1");
            return false;
        }

        if (TextUtils.isEmpty(agentId)) {
            LogUtil.w("ZensaLioRequest", "agentId is null");
            return false;
        }

        ZensaLioManager manager = ZensaLioManager.getInstance();

        if (!manager.getEnabled()) {
            return false;
        }

        resourceBean = ZensaLioResolver.findResourceBean("webapp_resource_" + agentId);

        if (resourceBean == null) {
            agentId = resolveAgentId(request);
            if (TextUtils.isEmpty(agentId)) {
                return false;
            }


            LogUtil.w("ZensaLioRequest", "configAgentId::" + agentId);
            logMessage("离线包配置", "resource_config agentId" + agentId, false);

            resourceBean = ZensaLioResolver.findResourceBean("webapp_resource_" + agentId);
        }

        if (resourceBean == null) {
            LogUtil.w("ZensaLioRequest", "agentId:" + agentId + ", resourceBean is null");
            return false;
        }

        // A package that is not yet downloaded still enables offline mode: a download is
        // requested, and serving relies on resolveResourceFile finding a local, earlier downloaded
        // or built-in copy.
        if (!ResourceBeanUtil.isDownloaded(this.context, resourceBean)) {
            HiApplication.getInstance().ottoEventPost(new ResourceDownloadEvent(resourceBean));
            LogUtil.w("ZensaLioRequest", "download resourceBean");
        }

        return true;
    }

    /**
     * Reads web_config.json from the downloaded app_resources_config package and returns the agent
     * id of the first web_offline_resources entry whose match rules accept the URL. Returns null
     * when that package is missing or not downloaded, the key is absent, nothing matches, or any
     * read or parse step throws.
     */
    @Override
    public String resolveAgentId(String url) {

        try {
            final ResourceBean appResourceBean = ZensaLioResolver.findResourceBean("app_resources_config");

            if (appResourceBean != null && ResourceBeanUtil.isDownloaded(context, appResourceBean)) {
                String localDir = ResourceBeanUtil.getLocalPath(context, appResourceBean) + File.separator + "web_config.json";
                JSONObject configJson = JSON.parseObject(UrlRuleMatcher.readFileToString(localDir));

                if (!configJson.containsKey("web_offline_resources")) {
                    return null;
                }

                String resourcesJsonList = configJson.getString("web_offline_resources");
                List<WebResourcesJson> resourcesJsons = JSON.parseArray(resourcesJsonList, WebResourcesJson.class);

                for (WebResourcesJson resourcesJson : resourcesJsons) {
                    if (UrlRuleMatcher.matchRules(url, resourcesJson.getMatchRules()) != null) {
                        return String.valueOf(resourcesJson.getAgentId());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("ZensaLioRequest", "", e);
        }

        return null;
    }

    @Override
    public String getLocalResourceType() {
        if (resourceBean != null) {
            return resourceBean.localResourceType;
        }

        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(HiWebView webView, String url) {
        // The base call always returns null and its result is ignored.
        super.shouldInterceptRequest(webView, url);

        if (!offlineEnabled) {
            return null;
        }

        //优先判断离线包资源
        if (resourceFile == null) {

            // Resolution happens once; on failure offlineEnabled is cleared, so later requests
            // return at the check above without touching disk again.
            resourceFile = resolveResourceFile(this.context, resourceBean);

            if (resourceFile == null) {
                offlineEnabled = false;
                LogUtil.w("ZensaLioRequest", "resourceFile is null");
                logMessage("离线包文件", "未获取到", true);
                return null;
            }

            logMessage("离线包文件地址为", resourceFile.getAbsolutePath(), false);
            LogUtil.w("ZensaLioRequest", "resourceFile: " + resourceFile.getAbsolutePath());
        }

        // Checked on every request, since a built-in path is returned without an existence check
        // and files can be removed after resolution.
        if (!resourceFile.exists()) {
            logMessage("离线包文件", "不存在", true);
            LogUtil.w("ZensaLioRequest", "resourceFile not exists");
            return null;
        }

        // Set before mapping, so isIntercepted reports that an attempt was made, not that a file
        // was served.
        intercepted = true;
        return interceptLocalResource(url, resourceFile.getAbsolutePath());
    }

    @Override
    public boolean isIntercepted() {
        return intercepted;
    }

    public WebResourceResponse interceptLocalResource(String url, String localDir) {
        try {
            // Relies on urlRuleCache, which exists only when offline serving was enabled in the
            // constructor.
            JSONObject config = (JSONObject) urlRuleCache.get(localDir);

            if (config == null) {
                String fileName = localDir + File.separator + "offline-package-url-map.json";
                String jsonText = ZensaLioManager.getInstance().readFileText(fileName);

                // An empty or unreadable map is not cached, so the file is read again on the next
                // request.
                if (TextUtils.isEmpty(jsonText)) {
                    LogUtil.w("ZensaLioRequest", "offline-package-url-map.json is null");
                    logMessage("offline-package-url-map.json is null", "", true);
                    return null;
                }

                logMessage("离线包配置文件", jsonText, false);

                config = JSON.parseObject(jsonText);
                urlRuleCache.put(localDir, config);
            }

            URL requestUrl = new URL(url);
            String host = requestUrl.getHost();

            JSONArray hostsArray = config.getJSONArray("hosts");

            //先判断域名
            if (hostsArray != null && !hostsArray.isEmpty()) {
                // An empty or absent hosts list accepts every host.
                if (!hostsArray.contains(host)) {
                    String msg = "host:" + host + " 不在配置文件::" + requestUrl + ",  hostsArray->" + hostsArray.toJSONString();
                    LogUtil.d("ZensaLioRequest", msg);
                    logMessage(buildMissMessage(url), msg, true);
                    return null;
                }
            }

            int port = requestUrl.getPort();
            JSONArray portArray = config.getJSONArray("ports");

            //判断端口
            if (port != -1 && portArray != null && !portArray.isEmpty()) {
                if (!portArray.contains(port)) {
                    String msg = "port:" + port + " 不在配置文件::" + requestUrl + ",  portsArray->" + portArray.toJSONString();
                    LogUtil.d("ZensaLioRequest", msg);
                    logMessage(buildMissMessage(url), msg, true);
                    return null;
                }
            }

            // 判断排除路径
            String urlPath = requestUrl.getPath();
            JSONArray excludePathsArray = config.getJSONArray("exclude_paths");

            if (excludePathsArray != null && !excludePathsArray.isEmpty()) {
                // Each entry is a regex searched anywhere in the path, query excluded; the first
                // match rejects the request.
                for (String excludePath : (Iterable<String>) (Iterable) excludePathsArray) {
                    if (Pattern.compile(excludePath).matcher(urlPath).find()) {
                        String msg = "exclude_paths:" + excludePath + "匹配::" + requestUrl;
                        LogUtil.d("ZensaLioRequest", msg);
                        logMessage(buildMissMessage(url), msg, true);
                        return null;
                    }
                }
            }

            // 是否支持正则配置
            if (config.getBooleanValue("url_reg_ability")){
                // Regex mode: replace_android_reg keys are searched in the path and the first hit
                // in key order maps the request to localDir plus the value.
                JSONObject regConfig = config.getJSONObject("replace_android_reg");
                // 优先全替换
                if (regConfig == null) {
                    logMessage(buildMissMessage(url), "没有替换路径映射", true);
                    return null;
                }

                for (String key : regConfig.keySet()) {
                    if (Pattern.compile(key).matcher(urlPath).find()) {
                        String newPath = regConfig.getString(key);

                        if (newPath != null) {
                            return buildWebResponse(url, localDir + File.separator + newPath);
                        }
                    }
                }

                // 精准替换
                regConfig = config.getJSONObject("correct_android_reg");

                if (regConfig == null) {
                    logMessage(buildMissMessage(url), "没有校准路径映射", true);
                    return null;
                }

                // correct_android_reg rewrites the path with replaceAll, using the value as
                // replacement text, so group references such as $1 are expanded.
                for (String key : regConfig.keySet()) {
                    Pattern pattern = Pattern.compile(key);
                    Matcher matcher = pattern.matcher(urlPath);
                    if (matcher.find()) {
                        urlPath = matcher.replaceAll(regConfig.getString(key));

                        if (!TextUtils.isEmpty(urlPath)) {
                            String requestPath;
                            // A leading slash already separates, so localDir /data/pkg with
                            // /static/a.js gives /data/pkg/static/a.js; otherwise a separator is
                            // inserted.
                            if (urlPath.startsWith("/")) {
                                requestPath = localDir + urlPath;
                            } else {
                                requestPath = localDir + File.separator + urlPath;
                            }
                            // Rejects rewritten paths that leave the package directory, for
                            // example through .. segments.
                            if (!isWithinDir(localDir, requestPath)) {
                                logMessage(buildMissMessage(url), requestPath, true);
                                return null;
                            }
                            return buildWebResponse(url, requestPath);
                        }
                    }
                }
            } else { // 普通替换
                // 优先全替换
                JSONObject jsonObject = config.getJSONObject("replace_android");
                if (jsonObject == null) {
                    logMessage(buildMissMessage(url), "没有替换路径映射", true);
                    return null;
                }
                // Plain mode: replace_android is an exact lookup keyed by the whole path.
                String newPath = jsonObject.getString(urlPath);

                if (newPath != null) {
                    return buildWebResponse(url, localDir + File.separator + newPath);
                }

                jsonObject = config.getJSONObject("correct_android");

                if (jsonObject == null) {
                    logMessage(buildMissMessage(url), "没有校准路径映射", true);
                    return null;
                }

                // 精准替换
                for (String key : jsonObject.keySet()) {
                    // correct_android keys are plain substrings; String.replace swaps every
                    // occurrence, so key /v2/ with value / turns /v2/app.js into /app.js.
                    if (urlPath.contains(key)) {
                        urlPath = urlPath.replace(key, jsonObject.getString(key));
                        if (!TextUtils.isEmpty(urlPath)) {
                            String requestPath;
                            if (urlPath.startsWith("/")) {
                                requestPath = localDir + urlPath;
                            } else {
                                requestPath = localDir + File.separator + urlPath;
                            }
                            if (!isWithinDir(localDir, requestPath)) {
                                logMessage(buildMissMessage(url), requestPath, true);
                                return null;
                            }
                            return buildWebResponse(url, requestPath);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Malformed URLs, bad regex entries and map values of the wrong type all end here and
            // count as a miss.
            LogUtil.e("ZensaLioRequest", "本地资源获取失败", e);
            logMessage("【异常】", e.getMessage(), true);
        }

        logMessage(buildMissMessage(url), "", true);
        return null;
    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing. The target must lie strictly
     * below the base: /data/pkg/../other/x becomes /data/other/x and fails, as do /data/pkg itself
     * and a sibling like /data/pkg2. An IOException also counts as outside.
     */
    private static boolean isWithinDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public final WebResourceResponse buildWebResponse(String url, String localUrl) {

        // The MIME type comes from the file extension; without one the file is not served.
        String mimeType = getMimeType(localUrl);

        if (TextUtils.isEmpty(mimeType)) {
            LogUtil.d("ZensaLioRequest", "mimeType is null:" + localUrl);
            logMessage(buildMissMessage(url), "", true);
            return null;
        }

        try {
            LogUtil.w("ZensaLioRequest", "mimeType->" + mimeType + ", localUrl->" + localUrl);
            logMessage(buildHitMessage(url), localUrl, false);
            // Every file is declared UTF-8, binaries included; the opened stream is handed to the
            // response, and a missing file drops into the catch and yields null.
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(localUrl));
        } catch (Exception e) {
            String msg = e.getMessage() + "，其本地路径为:" + localUrl;
            LogUtil.e("ZensaLioRequest", msg);
            logMessage("【异常】", msg, true);
        }

        return null;
    }

    /**
     * Tries in order the bean's own local path, then, unless the bean forces online use, the
     * downloaded copy recorded in ZensaLioDb under the same unique id, then the built-in package
     * path. The built-in path is returned without checking that it exists, and any Throwable gives
     * null.
     */
    public final File resolveResourceFile(Context context, @NonNull ResourceBean resourceBean) {

        try {

            File file = new File(ResourceBeanUtil.getLocalPath(context, resourceBean));

            if (file.exists()) {
                LogUtil.w("ZensaLioRequest", "resourceFile::" + file.getAbsolutePath());
                return file;
            }

            //1 优先检测下载包
            if (!resourceBean.forceUseOnline()) {
                ZensaLioDb zensaLioDb = ZensaLioDb.getInstance();
                ResourceBean downloadResourceBean = zensaLioDb.getResourceByUniqueId(resourceBean.uniqueId);

                if (downloadResourceBean != null && ResourceBeanUtil.isUsable(resourceBean)) {
                    File downloadFile = new File(ResourceBeanUtil.getLocalPath(context, downloadResourceBean));

                    if (downloadFile.exists()) {
                        LogUtil.w("ZensaLioRequest", "downloadResourceFile::" + downloadFile.getAbsolutePath());
                        return downloadFile;
                    }
                }
            }


            //2 是否包含内置包
            String uniqueId = resourceBean.uniqueId;
            String buildInPath = WebResourceManager.getInstance().getBuildInPath(context, uniqueId);

            if (TextUtils.isEmpty(buildInPath)) {
                return null;
            }

            return new File(buildInPath);

        } catch (Throwable e) {
            LogUtil.e("ZensaLioRequest", "", e);
        }

        return null;
    }
}
