/*
 * Keeps an on-disk cache of web pages and the CSS and JavaScript files they reference, and serves
 * those files back to a WebView as WebResourceResponse objects. Each CacheItem in the CacheManager
 * store owns a folder under CacheFileUtil.ROOT_DIR named by its itemId. Inside that folder, a
 * URL's host and directories form the subpath, and a version taken from the query string is
 * stamped into the file name. preDownloadResources downloads a page, then onDownloadFinished
 * parses the saved HTML and fetches the referenced files through downloadAndSave;
 * getCachedResponse maps a request URL back to the same path. store stays null until init runs,
 * and most methods quietly do nothing or return null or empty results before that.
 */
package app.webcache;

import android.content.Context;

import androidx.collection.LongSparseArray;

import app.cache.CacheFileUtil;
import app.cache.CacheItem;
import app.cache.CacheManager;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.webapp.core.webview.cachemannager.downloadmannager.DownloadTask;
import com.baidu.hi.webapp.core.webview.cachemannager.downloadmannager.DownloadTaskState;
import com.baidu.hi.webapp.core.webview.cachemannager.downloadmannager.FileDownloadMannager;
import com.baidu.webkit.sdk.WebResourceResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebviewCacheManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public volatile static WebviewCacheManager instance;
    public static final String LOG_TAG = "WebviewCache";
    /**
     * Created by init; until then getAllEntries returns an empty map and getFileFromCache returns
     * null.
     */
    public CacheManager store = null;
    /**
     * Five minutes (300000 ms), the least time between two refreshEntry runs for the same item.
     */
    public static final int CHECK_INTERVAL_MS = 5 * 60 * 1000;
    /**
     * Keyed by CacheItem.itemId; holds the time of the last refreshEntry run for that item, which
     * is what throttles it.
     */
    public final LongSparseArray<Long> lastRefreshTimes = new LongSparseArray<>();
    /**
     * 86400000 ms; initPreDownload schedules a refresh once the stored pre-download time is older
     * than this.
     */
    public static final int ONE_DAY_MS = 24 * 60 * 60 * 1000;

    /**
     * Lazy singleton: the second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static WebviewCacheManager getInstance() {
        if (instance == null) {
            synchronized (WebviewCacheManager.class) {
                if (instance == null) {
                    instance = new WebviewCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listener for page downloads started by preDownloadResources. The task's total size carries
     * the CacheItem's itemId, so the item can be looked up again here. Only DONE tasks are
     * handled: the saved HTML is read back, and every CSS or JS URL it references is fetched
     * unless that URL starts with one of the item's tags.
     */
    private void onDownloadFinished(DownloadTask task, DownloadTaskState state) {
        if (DownloadTaskState.DONE == state) {
            try {
                DownloadTask.DownloadTaskInfo info = task.getInfo();
                String fileName = info.getFileName();
                String filePath = info.getSaveDir() + File.separator + fileName;
                long totalSize = info.getTotalSize();
                String fileContent = readFileToString(filePath);
                // An unreadable file, a non-file path and an empty page all give "", so nothing
                // more is fetched for them.
                if (!Objects.equals(fileContent, "")) {
                    URL url = new URL(info.getUrl());
                    Map<Long, CacheItem> itemMap = getAllEntries();
                    // The item may have been removed from the store while the download ran; in
                    // that case the referenced files are not fetched.
                    CacheItem item = itemMap.get(totalSize);
                    if (null == item) {
                        return;
                    }
                    ArrayList<String> tags = item.tags;
                    // The page URL is the base that turns relative references such as "./a.css"
                    // into absolute URLs.
                    List<String> resources = parseHtmlResources(fileContent, url.toString());
                    for (String resource : resources) {
                        // True when no tag is a prefix of this resource URL; only those resources
                        // are downloaded into the item's folder.
                        boolean not_has_file = true;
                        for (String tag : tags) {
                            if (resource.startsWith(tag)) {
                                not_has_file = false;
                                break;
                            }
                        }
                        if (not_has_file) {
                            downloadAndSave(resource, totalSize);
                        }
                    }
                }
            } catch (MalformedURLException e) {
                LogUtil.e(LOG_TAG, "downloadFiles MalformedURLException");
            } catch (ConcurrentModificationException e) {
                LogUtil.e(LOG_TAG, "downloadFiles ConcurrentModificationException");
            }
        }
    }

    /**
     * Entry point for the delayed task posted by initPreDownload.
     */
    public static void refreshPreDownload() {
        LogUtil.d(LOG_TAG, "超过24小时了，重新预下载，检车HI应用是否更新");
        getInstance().refreshExpiredEntries();
    }

    /**
     * 是否是 html css js 等需要缓存的页面资源
     */
    public Boolean isResourceUrl(String string) {
        // find() looks anywhere in the string, so any text with at least one character before
        // ".js", ".html" or ".css" matches, with or without an http(s) scheme.
        String regex = "^(http(s)?:\\/\\/)?[\\s\\S]+?(?:(\\.js|\\.html|\\.css))";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        return matcher.find();
    }

    /**
     * Downloads one referenced file into the folder of item totalSize, but only when its versioned
     * file is not already there. Before the download, older versions of the same file are removed.
     * The total size is not set on this download task and it has no listener.
     */
    public void downloadAndSave(String url, long totalSize) {
        Map<String, String> data = parseUrl(url);
        // Compares against the versioned name. For example, "a.js?v=2" checks for "a_2.js", so a
        // new version counts as missing even when "a_1.js" exists.
        boolean needDownload = isFileMissing(data, totalSize);
        if (needDownload) {
            String baseDir = CacheFileUtil.ROOT_DIR + totalSize;
            String saveDir = baseDir + File.separator + data.get("dirPath");
            String fileName = data.get("parsedName");
            // Both the folder and the final file must resolve inside the item's folder, so path
            // pieces taken from the URL cannot place a file elsewhere.
            if (!isInsideDir(baseDir, saveDir) || !isInsideDir(baseDir, saveDir + File.separator + fileName)) {
                LogUtil.e(LOG_TAG, "downloadAndSave invalid path: " + url);
                return;
            }
            // Removes earlier versions such as "a_1.js" before "a_2.js" is fetched. A file with no
            // version stamp ("a.js") does not match the "a_" prefix and stays.
            deleteMatchingFiles(saveDir, data.get("originName"), data.get("suffix"));
            String originUrl = data.get("originUrl");
            downloadFile(fileName, saveDir, originUrl);
        }
    }

    /**
     * Compares canonical paths, so "..", "." and links are resolved before the check. Appending
     * the separator keeps a sibling such as ".../1234" from passing as inside ".../123".
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Depth-first: a folder's children are deleted before the folder itself, because File.delete
     * fails on a non-empty folder. Failures are only logged, and any exception stops the walk
     * quietly.
     */
    public void deleteRecursively(String filePath) {
        if (filePath == null) return;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                if (file.isFile()) {
                    boolean success = file.delete();
                    if (!success) {
                        LogUtil.e(LOG_TAG, "delete file failed:" + file.getName());
                    }
                } else {
                    String[] files = file.list();
                    if (files != null) {
                        for (String str : files) {
                            String path = file.getAbsolutePath() + File.separator + str;
                            deleteRecursively(new File(path).getPath());
                        }
                    }
                    boolean success = file.delete();
                    if (!success) {
                        LogUtil.e(LOG_TAG, "delete file failed:" + file.getName());
                    }
                }
            }
        } catch (Exception e1) {
            LogUtil.e(LOG_TAG, "", e1);
        }
    }

    /**
     * 如果该文件已经存在于 指定目录中 则删除
     *
     * @param dirPath    指定目录
     * @param originName 指定文件
     * @param suffix     指定文件后缀
     * @return 如果有指定要删除的文件，返回true;
     */
    public final boolean deleteMatchingFiles(String dirPath, String originName, String suffix) {
        // Any null argument or a missing or unlistable folder gives false without touching the
        // disk.
        boolean success = false;
        if (dirPath == null || originName == null || suffix == null) {
            return success;
        }
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                return success;
            }
            File[] files = dir.listFiles();
            if (files == null) {
                return success;
            }
            for (File file : files) {
                String fileName = file.getName();
                // Matches names of the form originName + "_" + version + suffix, as built by
                // parseUrl. For originName "app" and suffix ".js", "app_5.js" matches and "app.js"
                // does not.
                if (file.exists() && fileName.startsWith(originName + "_") && fileName.endsWith(suffix)) {
                    boolean res = file.delete();
                    if (!res) {
                        LogUtil.e(LOG_TAG, "delete file failed:" + file.getName());
                    }
                    // The result reports that a matching file was found, even if deleting it
                    // failed.
                    if (!success) {
                        success = true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        }

        return success;
    }

    /**
     * 预先下载 url 对应的页面文件，下载完成后再下载其引入的 css js 文件
     */
    public final void preDownloadResources(URL url, CacheItem entry) {
        // The page is downloaded only when its host equals the item's key and no item tag is a
        // prefix of the URL. Otherwise the call does nothing.
        if (null == entry) {
            return;
        }
        Map<String, String> data = parseUrl(url.toString());
        String userHost = data.get("host");
        if (null == userHost) {
            return;
        }
        if (!userHost.equals(entry.key)) {
            return;
        }
        for (String tag : entry.tags) {
            if (url.toString().startsWith(tag)) {
                return;
            }
        }
        // An empty name becomes "index.html" here. refreshExpiredEntries checks for the file under
        // the same name, so the two must stay in step.
        String fileName = pageFileName(data.get("parsedName"));
        String baseDir = CacheFileUtil.ROOT_DIR + entry.itemId;
        String saveDir = baseDir + File.separator + data.get("dirPath");
        if (!isInsideDir(baseDir, saveDir) || !isInsideDir(baseDir, saveDir + File.separator + fileName)) {
            LogUtil.e(LOG_TAG, "preDownloadResources invalid path: " + url);
            return;
        }
        String originUrl = data.get("originUrl");
        // setTotalSize carries the itemId, not a byte count, so that onDownloadFinished can find
        // the CacheItem again.
        DownloadTask downloadTask = new DownloadTask.DownloadTaskBuilder().setTotalSize(entry.itemId)
                .setFileName(fileName).setSaveDir(saveDir).setUrl(originUrl).setListener(this::onDownloadFinished)
                .build();
        downloadTask.start2();
    }

    /**
     * The page's file name: "" becomes index.html and a name without a dot gets ".html".
     */
    private static String pageFileName(String parsedName) {
        // For example, "" gives "index.html", "about" gives "about.html", and "a_3.htm" stays
        // unchanged.
        if (Objects.equals(parsedName, "")) {
            return "index.html";
        }
        return parsedName.contains(".") ? parsedName : parsedName + ".html";
    }
    /**
     * 对于url中 v = xxxx 或 _ = xxxx 的情况，取出最后一个xxxx并返回
     *
     * @param url String
     * @return 匹配到的字符串
     */
    public final String getFileEndString(String url) {
        // A null or empty query gives "", so the file name is left without a version stamp.
        String fileEndString = "";
        if (null != url) {
            // The bracket is a character class, so a "v", "|" or "_" directly before "=" starts a
            // match. For "a=1&v=3&_=9", the loop keeps the last value and the result is "_9".
            Pattern pattern = Pattern.compile("[v|_]=([^&]+)");
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()) {
                try {
                    fileEndString = matcher.group(1);
                } catch (IndexOutOfBoundsException e) {
                    System.out.println("没有对应匹配组");
                    LogUtil.e(LOG_TAG, "getFileEndString error: IndexOutOfBoundsException");
                }
            }
        }
        // The leading underscore is what deleteMatchingFiles relies on to spot older versions of a
        // file.
        return Objects.equals(fileEndString, "") ? fileEndString : "_" + fileEndString;
    }

    /**
     * 根据后缀拼接正确的 contentType ，并返回 WebResourceResponse
     *
     * @param path   文件路径
     * @param suffix 拓展名
     * @return WebResourceResponse
     */
    public final WebResourceResponse getFileFromCache(String path, String suffix) {
        // Returns null when there is no store or the stream cannot be opened, which lets the
        // WebView load the resource from the network.
        InputStream stream;
        if (null != store) {
            stream = store.openStream(path);
        } else {
            return null;
        }

        String mimeType = "text/html";
        if (suffix.contains(".html")) {
            mimeType = "text/html";
        } else if (suffix.contains(".js")) {
            mimeType = "text/javascript";
        }
        // Checked on its own after the html/js chain, so a suffix containing ".css" always ends up
        // as text/css. Anything matching none of the three stays text/html.
        if (suffix.contains(".css")) {
            mimeType = "text/css";
        }
        WebResourceResponse response = null;
        if (null != stream) {
            response = new WebResourceResponse(mimeType, "UTF-8", stream);
        }

        return response;
    }

    public final Map<String, String> parseUrl(String url) {
        Map<String, String> map = new ConcurrentHashMap<>();
        try {
            URL u = new URL(url);
            String path = u.getPath();
            String host = u.getHost();
            String query = u.getQuery();
            int lastIndex = path.lastIndexOf("/");
            int length = path.length();
            String fileName = "";
            String saveDir = "";
            int index = lastIndex + 1;
            if (length > 0 && index <= length) {
                fileName = path.substring(index);
                saveDir = path.substring(0, lastIndex);
                saveDir = host + saveDir;
            }
            String originName = fileName;
            String suffix = "";
            boolean isMatch = fileName.contains(".");
            if (isMatch) {
                originName = fileName.substring(0, fileName.lastIndexOf("."));
                suffix = fileName.substring(fileName.lastIndexOf("."));
            }
            // The query string carries the version; the part after the last dot is kept as the
            // suffix so the file type stays visible.
            String endString = getFileEndString(query);
            String parsedName = originName + endString + suffix;
            map.put("filePath", saveDir + File.separator + parsedName);
            map.put("dirPath", saveDir);
            map.put("parsedName", parsedName);
            map.put("originName", originName);
            map.put("originFileName", fileName);
            map.put("suffix", suffix);
            map.put("originUrl", u.toString());
            map.put("host", host);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Exception: " + url);
        }

        return map;
    }

    /**
     * Returns an empty map rather than null when there is no store or the store throws. Callers
     * therefore see no entries instead of failing.
     */
    public Map<Long, CacheItem> getAllEntries() {
        Map<Long, CacheItem> entries = new ConcurrentHashMap<>();
        try {
            if (null != store) {
                entries = store.getEntries();
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        return entries;
    }

    /**
     * Creating the store and the download manager happens only once. The clean flag wipes ROOT_DIR
     * the first time it reads 0, and it is marked before the wipe so a failed wipe is not retried.
     */
    public final void init(Context context) {
        if (null == store) {
            store = new CacheManager(context);
            FileDownloadMannager.init(context, CacheFileUtil.ROOT_DIR);
        }
        if (0 == PreferenceUtil.getWebviewCacheCleanFlag()) {
            PreferenceUtil.markWebviewCacheCleaned();
            deleteRecursively(CacheFileUtil.ROOT_DIR);
        }
    }

    /**
     * Runs only on Wi-Fi. An expired item (now past lastAccess + size) has its folder deleted, its
     * lastAccess reset and saved, and its page downloaded again. An item still in date is
     * downloaded again only if its page file is missing.
     */
    public void refreshExpiredEntries() {
        if (!NetworkUtil2.isWifiConnected()) {
            return;
        }

        Map<Long, CacheItem> entries = getAllEntries();
        if (entries == null) {
            return;
        }

        // Stored before the loop, so initPreDownload waits another day even if some items fail.
        PreferenceUtil.setWebviewPreDownloadTime(System.currentTimeMillis());
        for (Map.Entry<Long, CacheItem> entry : entries.entrySet()) {
            try {
                CacheItem item = entry.getValue();
                String eTag = item.etag;
                URL url = new URL(eTag);
                long key = item.itemId;
                // size is added to a millisecond timestamp, so it acts as the item's lifetime. For
                // lastAccess 1000 and size 500, the item is expired from time 1501 on.
                long time = item.lastAccess + item.size;
                Map<String, String> parsedUrl = parseUrl(url.toString());
                long cur = System.currentTimeMillis();
                if (cur > time) {
                    // Deletion comes before the new download so stale CSS and JS versions do not
                    // outlive the page.
                    deleteRecursively(CacheFileUtil.ROOT_DIR + key);
                    item.lastAccess = System.currentTimeMillis();
                    store.saveEntry(item);
                    preDownloadResources(url, item);
                } else {
                    String pageName = parsedUrl.get("parsedName");
                    if (null != pageName) {
                        // parseUrl's filePath uses the raw parsed name. It is rewritten with
                        // pageFileName because preDownloadResources saves the page under that
                        // name, for example "index.html" for an empty name.
                        parsedUrl.put("filePath", parsedUrl.get("dirPath") + File.separator + pageFileName(pageName));
                    }
                    boolean fileMissing = isFileMissing(parsedUrl, key);
                    if (fileMissing) {
                        preDownloadResources(url, item);
                    }
                }
            } catch (MalformedURLException e) {
                LogUtil.e(LOG_TAG, "initPreDownload error: MalformedURLException");
            }
        }
    }

    /**
     * Makes sure the store exists, then schedules a full refresh 25 seconds later if more than a
     * day has passed since the last pre-download time.
     */
    public void initPreDownload() {
        getInstance().init(HiApplication.context);
        long gap = System.currentTimeMillis() - PreferenceUtil.getWebviewPreDownloadTime();
        if (gap > ONE_DAY_MS) {
            TaskExecutor.getInstance().postDelayed(() -> refreshPreDownload(), 25 * 1000);
        }
    }

    /**
     * With key 0 the item is found by host: the first entry whose key equals the URL's host.
     * Otherwise it is looked up by itemId, and null means no such item.
     */
    public final CacheItem findEntry(URL url, long key) {
        Map<Long, CacheItem> entries = getAllEntries();
        if (key == 0L){
            for (Map.Entry<Long, CacheItem> entry : entries.entrySet()) {
                if (entry.getValue().key.equals(url.getHost())) {
                    return entry.getValue();
                }
            }
            return null;
        }
        return entries.get(key);
    }

    /**
     * 提取url中的 html css js 文件名
     */
    public String extractFileName(String url) {
        String pattern = "([^\\/]+?)(?:(\\.js|\\.html|\\.css))";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(url);
        if (m.find()) { //提取文件名字
            return m.group();
        }
        return "";
    }

    /**
     * 解析 html 内容 所有引入的 css、js
     */
    public List<String> parseHtmlResources(String htmlContent, String url) {
        // The capture takes the href or src value of a link or script tag, up to the closing quote
        // or ">". It must contain ".js" or ".css", so "main.css?v=2" is kept whole.
        List<String> matchedFilePath = new ArrayList<>();
        if (null != htmlContent) {
            String pattern = "<(?:link|script)[^\\>]*?(?:href|src)\\s*=\\s*[\\\"\\']?([^\\\"\\']+?(?:\\.js|\\.css)[^\\\"\\'\\>]*)[\\\"\\']?[^\\\"\\'\\>]*>";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(htmlContent);
            while (m.find()) {
                //提取文件路径
                try {
                    String filePath = m.group(1);
                    if (null != filePath) {
                        filePath = toAbsoluteUrl(url, filePath);
                        matchedFilePath.add(filePath);
                    }
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.e(LOG_TAG, "parseHtmlContent error: IndexOutOfBoundsException");
                }
            }
        }
        return matchedFilePath;
    }

    /**
     * Returns path unchanged when either argument is null or URL resolution fails.
     */
    public final String toAbsoluteUrl(String url, String path) {
        if (null != path && null != url) {
            // Only "http:" and protocol-relative "//" paths skip resolution. Everything else,
            // including "https:" paths, goes through new URL(base, path), which leaves full URLs
            // as they are.
            if (!path.startsWith(".") && (!path.startsWith("/") || path.startsWith("//"))
                    && (path.startsWith("http:") || path.startsWith("//"))) {
                //绝对路径
                if (path.startsWith("//")) {
                    path = url.substring(0, url.indexOf(':') + 1) + path;
                }
            } else {
                try {
                    URL baseUrl = new URL(url);
                    URL absoluteUrl = new URL(baseUrl, path);
                    path = absoluteUrl.toString();
                } catch (MalformedURLException e) {
                    LogUtil.e(LOG_TAG, "get absolute path error: " + path);
                }
            }
        }
        return path;
    }

    /**
     * Runs only on Wi-Fi. It adds the given items to the store, then starts a page download for
     * every stored item whose etag is a valid URL; preDownloadResources still filters by host and
     * tags.
     */
    public void preDownloadEntries(List<CacheItem> list) {
        if (!NetworkUtil2.isWifiConnected()) {
            return;
        }
        init(HiApplication.context);

        if (null != list) {
            store.putAll(list);
        }

        Map<Long, CacheItem> entries = getAllEntries();
        if (entries == null) {
            return;
        }

        for (Map.Entry<Long, CacheItem> entry : entries.entrySet()) {
            try {
                CacheItem item = entry.getValue();
                String eTag = item.etag;
                URL url = new URL(eTag);
                preDownloadResources(url, item);
            } catch (MalformedURLException e) {
                LogUtil.e(LOG_TAG, "preDownloadFiles MalformedURLException");
            }
        }
    }

    /**
     * 将文件中的字节读成字符串，并换行加上换行符
     */
    public String readFileToString(String filePath) {
        // Returns "" for a path that is not a regular file. If a read error happens partway, the
        // lines read so far are returned.
        StringBuilder fileContents = new StringBuilder();
        try {
            File file = new File(filePath);
            if (!file.isFile()) {
                return fileContents.toString();
            }
            if (file.exists()) {
                String line;
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    while ((line = reader.readLine()) != null) {
                        fileContents.append(line);
                        fileContents.append("\n");
                    }
                    reader.close();
                } catch (IOException e) {
                    LogUtil.e(LOG_TAG, "readFileByLines error: IOException");
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            LogUtil.e(LOG_TAG, "readFileByLines error: IOException");
                        }
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        return fileContents.toString();
    }

    /**
     * 判断本地是否缺少 filePath 对应的文件
     *
     * @return true：返回文件缺失；false：返回 文件完好
     */
    public final boolean isFileMissing(Map<String, String> data, long totalSize){
        // Returns false, meaning "not missing", when the map has no filePath, for example after
        // parseUrl failed. Callers then skip the download.
        String relativePath = data.get("filePath");
        if (null == relativePath) {
            return false;
        }
        String filePath = CacheFileUtil.ROOT_DIR + totalSize + File.separator + relativePath;
        File file = new File(filePath);
        return !file.exists();
    }

    /**
     * 将url文件下载至 本地目录中
     * @param fileName  文件名
     * @param saveDir   保存路径
     * @param originUrl 文件原始 url
     */
    public final void downloadFile(String fileName, String saveDir, String originUrl) {
        if (null == fileName || null == saveDir || null == originUrl) {
            return;
        }
        DownloadTask downloadTask = new DownloadTask.DownloadTaskBuilder()
                .setFileName(fileName)
                .setSaveDir(saveDir)
                .setUrl(originUrl)
                .build();
        downloadTask.start2();
    }

    /**
     * 根据传入的url，匹配当前页面下载保存在本地的资源，返回对应结果
     * @param url       请求网络资源的url
     * @param totalSize 当前页面业务id
     * @return  WebResourceResponse
     */
    public WebResourceResponse getCachedResponse(String url, long totalSize) {
        // Only .html, .css and .js suffixes are served. Any other suffix, an unknown item or a
        // path outside the item's folder returns null.
        Map<String, String> data = parseUrl(url);
        String suffix = data.get("suffix");
        WebResourceResponse response = null;
        if (null != suffix) {
            switch (suffix) {
                case ".html":
                case ".css":
                case ".js":
                    // An id of 0 means the caller does not know the item, so the first item whose
                    // key equals the host is used. If none matches, null is returned.
                    if (totalSize == 0L){
                        Map<Long, CacheItem> itemMap = getAllEntries();
                        for (Map.Entry<Long, CacheItem> entry : itemMap.entrySet()) {
                            if (entry.getValue().key.equals(data.get("host"))) {
                                totalSize = entry.getValue().itemId;
                                break;
                            }
                        }
                        if (totalSize == 0L){
                            return null;
                        }
                    }
                    String relativePath = totalSize + File.separator + data.get("filePath");
                    String path = CacheFileUtil.ROOT_DIR + relativePath;
                    // Keeps a URL containing ".." from reading files outside the item's folder.
                    if (!isInsideDir(CacheFileUtil.ROOT_DIR + totalSize, path)) {
                        return null;
                    }
                    response = getFileFromCache(path, data.get("suffix"));
                    break;
                default:
            }
        }
        return response;
    }

    /**
     * 校验是否需要更新资源
     * @param url       需要从本地获取的网络资源url
     * @param totalSize 当前页面业务id
     */
    public void refreshEntry(URL url, long totalSize) {
        // Does nothing when no item matches. Otherwise the work runs at most once per
        // CHECK_INTERVAL_MS for each item, and a page download is started on every run, whether or
        // not the item had expired.
        CacheItem entry = findEntry(url, totalSize);
        if (entry != null) {
            Long lastTime = lastRefreshTimes.get(entry.itemId);
            Long now = System.currentTimeMillis();
            // For example, after a run at t, a call at t + 200000 ms does nothing and a call at t
            // + 300001 ms runs again.
            if ((lastTime == null) || (now - lastTime > CHECK_INTERVAL_MS)) {
                long time = entry.lastAccess + entry.size;
                if (now > time) {
                    deleteRecursively(CacheFileUtil.ROOT_DIR + entry.itemId);
                    entry.lastAccess = System.currentTimeMillis();
                    if (null != store) {
                        store.saveEntry(entry);
                    }
                }

                //网络预下载
                preDownloadResources(url, entry);

                // Stored only after the work is started, so a call with no matching item never
                // sets a time.
                lastRefreshTimes.put(entry.itemId, now);
            }
        }
    }
}
