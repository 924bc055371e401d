/*
 * Sends single HTTP or HTTPS requests (GET, POST with a text or form body, or POST with a file
 * upload) and returns the result as a two-element String array. Each public method builds its own
 * client with the given timeout, seeds a fresh cookie store from a cookie string, runs the
 * request, then reads the cookies back out and shuts the client down. Nothing is kept between
 * calls. The GET and text or form POST methods use one cookie string format, written by
 * mapToString and read by stringToMap, so the cookie string returned by one call can be passed
 * into the next. Failures are logged and leave empty or null entries in the array instead of
 * throwing.
 */
package com.baidu.hi.plugin.logcenter.utils;

import com.baidu.hi.plugin.logcenter.DebugLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Static helpers only. Every public method closes its own client before returning, so callers
 * never hold a connection.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    private static final String HTTP = "http";

    /**
     * Used both as the scheme name registered for TLS and as the case-sensitive URL prefix that
     * selects the TLS setup.
     */
    private static final String HTTPS = "https";

    /**
     * Same as the private overload with the body decoded as UTF-8. result[0] is the body with any
     * JSONP wrapper removed, and result[1] is the cookie string after the request.
     */
    public static String[] getResponse(String url, String cookie, String referer, int connectionTimeout) {
        return getResponse(url, cookie, referer, "utf-8", connectionTimeout);
    }

    /**
     * Runs a GET, decodes the body with encode and removes a JSONP callback wrapper. On a network
     * or read error result[0] is "" and result[1] still holds the cookies.
     */
    private static String[] getResponse(String url, String cookie, String referer, String encode, int connectionTimeout) {
        String[] result = new String[2];
        // 设置超时时间
        HttpParams httpParams = new BasicHttpParams();
        // HttpClient reads both values in milliseconds. The same number bounds the connect and
        // each socket read.
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout); // 下载响应时间
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1); // 设置访问协议
        DefaultHttpClient httpClient = null;
        if (!url.startsWith(HTTPS)) {
            httpClient = new DefaultHttpClient(httpParams);
            HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
        } else {
            // Builds a registry with plain sockets on 80 and a TLS socket factory with
            // browser-compatible hostname checks for the https scheme.
            SchemeRegistry registry = new SchemeRegistry();
            try {
                registry.register(new Scheme(HTTP, PlainSocketFactory.getSocketFactory(), 80));

                KeyStore trustStore;
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                SSLSocketFactory sf = new SSLSocketFactory((KeyStore) null);
                sf.setHostnameVerifier(new BrowserCompatHostnameVerifier());

                registry.register(new Scheme(HTTPS, sf, 8443));
                registry.register(new Scheme(HTTPS, sf, 443));

            } catch (KeyStoreException | UnrecoverableKeyException
                    | KeyManagementException | IOException | CertificateException
                    | NoSuchAlgorithmException e) {
                // The exception is only logged, so the client below is still built with whatever
                // schemes were registered before the error.
                DebugLogUtil.e(TAG, e);
            }
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, registry);
            httpClient = new DefaultHttpClient(ccm, httpParams);

        }
        HttpGet get = null;
        get = new HttpGet(url);
        // Browser-compatibility cookie parsing is also set on the request itself, so it applies to
        // this GET whatever the client holds.
        get.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
        // Unlike getResponseNormal, an empty referer is not sent as a header.
        if (referer != null && referer.length() != 0) {
            get.setHeader("Referer", referer);
        }

        // 设置httpClient的cookie策略
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2965);
        // setCookiePolicy writes the same COOKIE_POLICY parameter, so browser compatibility
        // replaces the RFC 2965 value set just above.
        HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);

        // 设置此次请求set的cookie
        CookieStore cookieStore = new BasicCookieStore();
        cookieStore.clear();
        // For example the input "a"="1";"b"="2"; becomes {a=1, b=2}. A null or empty cookie gives
        // no cookies.
        HashMap<String, String> inputCookieMap = stringToMap(cookie);
        for (String key : inputCookieMap.keySet()) {
            BasicClientCookie clientCookie = new BasicClientCookie(key, inputCookieMap.get(key));
            clientCookie.setVersion(0);
            // Each input cookie is pinned to this fixed domain, path "/" and version 0, so it is
            // only sent to a host that matches that domain.
            clientCookie.setDomain("portal.example");
            clientCookie.setPath("/");
            cookieStore.addCookie(clientCookie);
        }

        // The client also writes any Set-Cookie values from the response into this store, which is
        // why it is read back after execute.
        httpClient.setCookieStore(cookieStore);

        HttpResponse response = null;
        String getResponseStr = "";
        try {
            response = httpClient.execute(get);
            HttpEntity entity = response.getEntity();
            getResponseStr = EntityUtils.toString(entity, encode);
        } catch (Exception e) {
            DebugLogUtil.e(TAG, e);
        }
        // The map keeps one value per name. If the store lists two cookies with the same name, the
        // later one in the list wins.
        List<Cookie> cookies = cookieStore.getCookies();
        HashMap<String, String> outputCookieMap = new HashMap<>();
        for (Cookie cook : cookies) {
            outputCookieMap.put(cook.getName(), cook.getValue());
        }
        result[1] = mapToString(outputCookieMap);

        // The client is local to this call, so shutting down its connection manager releases every
        // socket it opened.
        get.abort();
        httpClient.getConnectionManager().shutdown();
        // jsonp
        if (getResponseStr.length() == 0) {
            result[0] = getResponseStr;
        } else {
            try {
                // For cb({"x":1}) start is 3 and last is length-1, giving {"x":1}. With no "("
                // start is 0, and with no trailing ")" last is the full length.
                int start = getResponseStr.indexOf("(") + 1;
                int last = getResponseStr.lastIndexOf(")") == getResponseStr.length() - 1 ? getResponseStr.length() - 1
                        : getResponseStr.length();
                result[0] = getResponseStr.substring(start, last);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * GET like getResponse, but the body is always UTF-8 and returned exactly as received, with no
     * JSONP trimming.
     */
    public static String[] getResponseNormal(String url, String cookie, String referer, int connectionTimeout) {
        String[] result = new String[2];
        // 设置超时时间
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout); // 下载响应时间
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1); // 设置访问协议
        DefaultHttpClient httpClient = null;
        if (!url.startsWith(HTTPS)) {
            // http协议
            httpClient = new DefaultHttpClient(httpParams);
        } else {
            // https协议

            SchemeRegistry registry = new SchemeRegistry();
            try {
                registry.register(new Scheme(HTTP, PlainSocketFactory.getSocketFactory(), 80));

                KeyStore trustStore;
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);

                SSLSocketFactory sf = new SSLSocketFactory((KeyStore) null);
                sf.setHostnameVerifier(new BrowserCompatHostnameVerifier());

                registry.register(new Scheme(HTTPS, sf, 8443));
                registry.register(new Scheme(HTTPS, sf, 443));

            } catch (KeyStoreException | UnrecoverableKeyException
                    | KeyManagementException | IOException | CertificateException
                    | NoSuchAlgorithmException e) {
                DebugLogUtil.e(TAG, e);
            }
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, registry);
            httpClient = new DefaultHttpClient(ccm, httpParams);

        }

        HttpGet get = null;
        get = new HttpGet(url);
        // Only null skips the header. An empty referer is still sent as an empty Referer header.
        if (referer != null) {
            get.setHeader("Referer", referer);
        }

        // 设置httpClient的cookie策略
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2965);
        HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);

        // 设置此次请求set的cookie
        CookieStore cookieStore = new BasicCookieStore();
        get.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
        HashMap<String, String> inputCookieMap = stringToMap(cookie);
        for (String key : inputCookieMap.keySet()) {
            BasicClientCookie clientCookie = new BasicClientCookie(key, inputCookieMap.get(key));
            clientCookie.setVersion(0);
            clientCookie.setDomain("portal.example");
            clientCookie.setPath("/");
            cookieStore.addCookie(clientCookie);
        }

        httpClient.setCookieStore(cookieStore);

        String getResponseStr = "";
        try {
            HttpResponse response = httpClient.execute(get);
            HttpEntity entity = response.getEntity();
            // A failed request leaves the body "". The cookies are still read back below.
            getResponseStr = EntityUtils.toString(entity, "utf-8");
        } catch (Exception e) {
            DebugLogUtil.e(TAG, e);
        }
        List<Cookie> cookies = cookieStore.getCookies();
        HashMap<String, String> outputCookieMap = new HashMap<>();
        for (Cookie cook : cookies) {
            outputCookieMap.put(cook.getName(), cook.getValue());
        }
        result[1] = mapToString(outputCookieMap);

        get.abort();
        httpClient.getConnectionManager().shutdown();
        // Raw body. Callers that expect JSONP must unwrap it themselves.
        result[0] = getResponseStr;

        return result;
    }
    /**
     * Writes each entry as "key"="value"; so {a=1} becomes "a"="1";. Entry order follows HashMap
     * iteration and is not stable.
     */
    private static String mapToString(HashMap<String, String> inputMap) {
        StringBuilder outputString = new StringBuilder();
        for (String key : inputMap.keySet()) {
            outputString.append("\"");
            outputString.append(key);
            outputString.append("\"=");
            outputString.append("\"");
            outputString.append(inputMap.get(key));
            outputString.append("\";");
        }
        return  outputString.toString();
    }

    /**
     * Reverses mapToString. Any error returns an empty map, so a bad cookie string just means no
     * cookies are sent.
     */
    private static HashMap<String, String> stringToMap(String inputString) {
        try {
            HashMap<String, String> outputMap = new HashMap<>();
            if (inputString == null || inputString.length() == 0) {
                return outputMap;
            }
            // Splitting "a"="1";"b"="2"; on "; gives "a"="1 and "b"="2. The trailing empty piece
            // is dropped by String.split.
            String[] strArr = inputString.split("\";");
            for (int i = 0; i < strArr.length; ++i) {
                // Dropping the leading quote leaves a"="1, which splits into a and 1. A piece
                // without exactly one "=" separator is skipped.
                String[] tempStrArr = strArr[i].substring(1).split("\"=\"");
                if (tempStrArr.length == 2) {
                    outputMap.put(tempStrArr[0], tempStrArr[1]);

                }
            }
            return outputMap;
        }catch (Throwable e){
            e.printStackTrace();
            return new HashMap<>();
        }

    }

    /**
     * POSTs data as a UTF-8 text body and returns the same shape as getResponse. The JSONP trim
     * here is narrower: see the start index below.
     */
    public static String[] getPostResponse(String url, String data, String cookie, String referer, int connectionTimeout) {
        String[] result = new String[2];
        // 设置超时时间
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout); // 下载响应时间
        DefaultHttpClient httpClient = null;
        if (!url.startsWith(HTTPS)) {
            // http协议
            httpClient = new DefaultHttpClient(httpParams);
        } else {
            // https协议
            SchemeRegistry registry = new SchemeRegistry();
            try {
                registry.register(new Scheme(HTTP, PlainSocketFactory.getSocketFactory(), 80));

                KeyStore trustStore;
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);

                SSLSocketFactory sf = new SSLSocketFactory((KeyStore) null);
                sf.setHostnameVerifier(new BrowserCompatHostnameVerifier());

                registry.register(new Scheme(HTTPS, sf, 8443));
                registry.register(new Scheme(HTTPS, sf, 443));
            } catch (KeyStoreException | UnrecoverableKeyException
                    | KeyManagementException | IOException | CertificateException
                    | NoSuchAlgorithmException e) {
                DebugLogUtil.e(TAG, e);
            }
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, registry);
            httpClient = new DefaultHttpClient(ccm, httpParams);
        }

        // 设置httpClient的cookie策略
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2965);
        HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);

        // 设置此次请求set的cookie
        CookieStore cookieStore = new BasicCookieStore();
        HashMap<String, String> inputCookieMap = stringToMap(cookie);
        for (String key : inputCookieMap.keySet()) {
            BasicClientCookie clientCookie = new BasicClientCookie(key, inputCookieMap.get(key));
            clientCookie.setVersion(0);
            clientCookie.setDomain("portal.example");
            clientCookie.setPath("/");
            cookieStore.addCookie(clientCookie);
        }
        httpClient.setCookieStore(cookieStore);

        // 创建HttpPost
        HttpPost post = null;
        StringEntity se = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        String postResponseStr = "";

        try {
            // If building the entity throws a RuntimeException, it is printed and the post goes
            // out with no body.
            se = new StringEntity(data, "utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // Here Referer is set whatever its value, with no null or empty check as in the GET
        // methods.
        post = new HttpPost(url);
        // 设置referer
        post.setHeader("Referer", referer);
        // 设置httppost的cookie策略
        post.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

        if (se != null) {
            // 传递参数
            post.setEntity(se);
        }

        try {
            response = httpClient.execute(post);
            entity = response.getEntity();
            postResponseStr = EntityUtils.toString(entity, "utf-8");
        } catch (Exception e) {
            DebugLogUtil.e(TAG, e);
        }
        List<Cookie> cookies = cookieStore.getCookies();
        HashMap<String, String> outputCookieMap = new HashMap<>();
        for (Cookie cook : cookies) {
            outputCookieMap.put(cook.getName(), cook.getValue());
        }
        result[1] = mapToString(outputCookieMap);
        post.abort();
        httpClient.getConnectionManager().shutdown();
        // A null or empty body is returned unchanged.
        if (postResponseStr == null || postResponseStr.length() == 0) {
            result[0] = postResponseStr;
        } else {
            // Only a one-character callback is removed from the front. c({"k":1}) gives {"k":1},
            // while cb({"k":1}) keeps its prefix and loses only the trailing ")".
            int start = postResponseStr.indexOf("(") == 1 ? 2 : 0;
            // 如果右括号在最后，则去掉它
            int last = postResponseStr.lastIndexOf(")") == postResponseStr.length() - 1 ? postResponseStr.length() - 1
                    : postResponseStr.length();
            result[0] = postResponseStr.substring(start, last);
        }

        return result;
    }

    /**
     * POSTs data as an application/x-www-form-urlencoded body in UTF-8. Response and cookie
     * handling match the text-body overload, and a substring error here leaves result[0] null.
     */
    public static String[] getPostResponse(String url, Map<String, String> data, String cookie, String referer, int connectionTimeout) {
        String[] result = new String[2];
        // 设置超时时间
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout); // 下载响应时间
        DefaultHttpClient httpClient = null;
        if (!url.startsWith(HTTPS)) {
            // http协议
            httpClient = new DefaultHttpClient(httpParams);
        } else {
            // https协议
            SchemeRegistry registry = new SchemeRegistry();
            try {
                registry.register(new Scheme(HTTP, PlainSocketFactory.getSocketFactory(), 80));

                KeyStore trustStore;
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);

                SSLSocketFactory sf = new SSLSocketFactory((KeyStore) null);
                sf.setHostnameVerifier(new BrowserCompatHostnameVerifier());

                registry.register(new Scheme(HTTPS, sf, 8443));
                registry.register(new Scheme(HTTPS, sf, 443));
            } catch (KeyStoreException | UnrecoverableKeyException
                    | KeyManagementException | IOException | CertificateException
                    | NoSuchAlgorithmException e) {
                DebugLogUtil.e(TAG, e);
            }
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, registry);
            httpClient = new DefaultHttpClient(ccm, httpParams);
        }

        // 设置httpClient的cookie策略
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2965);
        HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);

        // 设置此次请求set的cookie
        CookieStore cookieStore = new BasicCookieStore();
        HashMap<String, String> inputCookieMap = stringToMap(cookie);
        for (String key : inputCookieMap.keySet()) {
            BasicClientCookie clientCookie = new BasicClientCookie(key, inputCookieMap.get(key));
            clientCookie.setVersion(0);
            clientCookie.setDomain("portal.example");
            clientCookie.setPath("/");
            cookieStore.addCookie(clientCookie);
        }
        httpClient.setCookieStore(cookieStore);

        // 创建HttpPost
        HttpPost post;
        HttpResponse response;
        HttpEntity entity;
        String postResponseStr = "";

        List<BasicNameValuePair> paramList = new ArrayList<>();
        // Each map entry becomes one form field. For example {a=1, b=x y} is encoded as a=1&b=x+y,
        // in HashMap order.
        String[] strings = data.keySet().toArray(new String[0]);
        for (int i = 0; i < strings.length; i++) {
            BasicNameValuePair parm = new BasicNameValuePair(strings[i], data.get(strings[i]));
            paramList.add(parm);
        }

        UrlEncodedFormEntity se = null;
        try {
            // If this throws, the error is logged and the request is sent with no form body.
            se = new UrlEncodedFormEntity(paramList, "utf-8");
        } catch (UnsupportedEncodingException e) {
            DebugLogUtil.e(TAG, e);
        }

        post = new HttpPost(url);
        // 设置referer
        post.setHeader("Referer", referer);
        // 设置httppost的cookie策略
        post.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

        if (se != null) {
            // 传递参数
            post.setEntity(se);
        }

        try {
            response = httpClient.execute(post);
            entity = response.getEntity();
            postResponseStr = EntityUtils.toString(entity, "utf-8");
        } catch (Exception e) {
            DebugLogUtil.e(TAG, e);
        }
        List<Cookie> cookies = cookieStore.getCookies();
        HashMap<String, String> outputCookieMap = new HashMap<>();
        for (Cookie cook : cookies) {
            outputCookieMap.put(cook.getName(), cook.getValue());
        }
        result[1] = mapToString(outputCookieMap);
        post.abort();
        httpClient.getConnectionManager().shutdown();
        if (postResponseStr == null || postResponseStr.length() == 0) {
            result[0] = postResponseStr;
        } else {
            try {
                // A one-character callback is removed as in the text overload, so x(data) gives
                // data.
                int start = postResponseStr.indexOf("(") == 1 ? 2 : 0;
                // 如果右括号在最后，则去掉它
                int last = postResponseStr.lastIndexOf(")") == postResponseStr.length() - 1 ? postResponseStr.length() - 1
                        : postResponseStr.length();
                result[0] = postResponseStr.substring(start, last);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Uploads a file and returns the HTTP status in result[0] and the body in result[1]. No
     * cookies or referer are sent. Both entries stay null if the request does not complete.
     */
    public static String[] getPostResponse(String url, File sourceFile, int connectionTimeout, String name){
        String[] result = new String[2];

        // 设置超时时间
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout); // 下载响应时间
        DefaultHttpClient httpClient = null;
        if (!url.startsWith(HTTPS)) {
            // http协议
            httpClient = new DefaultHttpClient(httpParams);
        } else {
            // https协议

            SchemeRegistry registry = new SchemeRegistry();
            try {
                registry.register(new Scheme(HTTP, PlainSocketFactory.getSocketFactory(), 80));

                KeyStore trustStore;
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);

                SSLSocketFactory sf = new SSLSocketFactory((KeyStore) null);
                sf.setHostnameVerifier(new BrowserCompatHostnameVerifier());

                registry.register(new Scheme(HTTPS, sf, 8443));
                registry.register(new Scheme(HTTPS, sf, 443));
            } catch (Exception e) {
                DebugLogUtil.e(TAG, e);
            }
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, registry);
            httpClient = new DefaultHttpClient(ccm, httpParams);
        }

        HttpPost post = new HttpPost(url);
        // The payload is sent as raw octets, not as a multipart form.
        post.addHeader(new BasicHeader("Content-Type", "application/octet-stream"));

        ByteArrayOutputStream bos = null;
        FileInputStream fis = null;
        ByteArrayEntity byteArrayEntity;
        try {
            bos = new ByteArrayOutputStream();
            // The body is name's UTF-8 bytes followed directly by the file bytes with no
            // separator. name "ab" and a 3-byte file give a 5-byte body, so the server must know
            // the name's length.
            bos.write(name.getBytes(StandardCharsets.UTF_8));
            fis = new FileInputStream(sourceFile);
            // The file is read in 50 KiB chunks and held entirely in memory before sending.
            byte[] buf = new byte[50 * 1024];
            int len;
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            byte[] bytes = bos.toByteArray();

            byteArrayEntity = new ByteArrayEntity(bytes);

            BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(byteArrayEntity);
            post.setEntity(bufferedHttpEntity);

        } catch (IOException e) {
            // If reading fails the entity is never set, and the post is still sent below with no
            // body.
            DebugLogUtil.e("Http Post IOException", e);

        } catch (Throwable e){
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not reading succeeded. A close error is printed
            // and does not stop the upload.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            HttpResponse response = httpClient.execute(post);
            // The status code is recorded even for error statuses. Only an exception leaves the
            // result null.
            if (response != null && response.getStatusLine() != null) {
                int returnCode = response.getStatusLine().getStatusCode();
                String returnValue = EntityUtils.toString(response.getEntity(), "utf-8");
                result[0] = Integer.toString(returnCode);
                result[1] = returnValue;
            }
        } catch (Exception e) {
            DebugLogUtil.e(TAG, e);
        } finally {
            // The request is aborted and the client shut down in finally, so connections are
            // released on both success and failure.
            post.abort();
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

}
