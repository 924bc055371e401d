/*
 * Finds the first URL match rule whose hosts, ports and path patterns fit a given URL, and reads a
 * text file into one string. matchRules walks the list in order. A rule must list the URL's host,
 * and must list its port when the URL states one. Then either the rule has no component rules, so
 * host and port are enough, or the path must match one regex from the list stored under key 1.
 */
package app.zensalio;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.zensalio.UrlMatchRules;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL规则检查工具类
 */
public class UrlRuleMatcher {

    public static final String TAG = "ZensaLio";

    /**
     * 匹配符合条件rule
     * @param url 访问的url
     * @param urlMatchRulesList 规则列表
     * @return 匹配的规则，没有则返回null
     */
    @Nullable
    public static UrlMatchRules matchRules(String url, @Nullable List<UrlMatchRules> urlMatchRulesList) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (urlMatchRulesList == null) {
            return null;
        }
        //获取url的hostname
        Uri uri = Uri.parse(url);
        String hostName = uri.getHost();
        //port
        int port = uri.getPort();
        //获取path
        String path = uri.getPath();

        for (UrlMatchRules urlMatchRules : urlMatchRulesList) {
            if (urlMatchRules == null) {
                continue;
            }
            //判断hostName是否包含在urlMatchRules.getHostList(), port是否在urlMatchRules.getPortList()中
            if (!urlMatchRules.getHostList().contains(hostName)) {
                continue;
            }
            // Uri.getPort returns -1 when the URL has no explicit port, so such URLs skip this
            // test; a URL with :8080 needs 8080 in the port list.
            if (port > -1 && !urlMatchRules.getPortList().contains(port)) {
                continue;
            }
            // An empty component map accepts every path on a matching host and port.
            if (urlMatchRules.getComponentsMap().isEmpty()) {
                return urlMatchRules;
            } else {
                //匹配component规则
                List<String> urlRules = urlMatchRules.getComponentsMap().get(1);
                if (urlRules == null) {
                    // A non-empty map without key 1 cannot match, and the search moves on to the
                    // next rule.
                    continue;
                }
                //path满足其中任一正则规则即匹配
                for (String urlRule : urlRules) {
                    Pattern pattern = Pattern.compile(urlRule);
                    Matcher matcher = pattern.matcher(path);
                    // find() matches anywhere in the path, so a pattern /app matches /x/app/y
                    // unless it is anchored with ^.
                    if (matcher.find()) {
                        return urlMatchRules;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Line breaks are dropped: a file holding a, a newline, then b yields ab. Any failure is
     * logged and gives null.
     */
    public static String readFileToString(String path) {
        try {
            InputStreamReader inputReader = new InputStreamReader(new FileInputStream(path));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder result = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
            inputReader.close();
            bufReader.close();
            return result.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return null;
    }

}
