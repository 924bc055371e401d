/*
 * Fetches one byte range of a remote file into the matching offset of a local file, and posts a
 * JSON document enriched with SDK, module and device fields, returning the reply body. Both
 * transfer methods pick the engine-backed connection or a plain one, give any HTTPS connection
 * FALLBACK_HOSTNAME_VERIFIER and apply the same timeouts. Each one cleans up and nulls its
 * connection field in finally. The static resolvedHost that uploadData records feeds
 * mapToVerifyHost, so a later certificate check for that host is made against OtaConstants.host.
 * Failures inside the transfers come back as return codes or null.
 */
package app.solteto;

import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.solteto.net.SoltetoEngine;

import ota.sdk.OtaConstants;
import ota.sdk.OtaManager;

import util.CacheEntry;
import app.codec3.SwitchFlag;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

/**
 * Runs OTA downloads and uploads either through the SoltetoManager engine, when SwitchFlag is on
 * and the engine exists, or through a plain HttpURLConnection. Each instance keeps one connection
 * of each kind in a field, so concurrent calls on one instance overwrite each other's connection.
 */
public class NetworkConnector {
    public static final String LOG_TAG = "c";

    /**
     * Both connection kinds use these values: 5000 ms to connect and 9000 ms for each read.
     */
    public static final int CONNECT_TIMEOUT_MS = 5000;
    public static final int READ_TIMEOUT_MS = 9000;

    public static final String SERVER_IP_1 = "119.75.222.172";
    public static final String SERVER_IP_2 = "182.61.62.25";

    /**
     * Passed only to the engine connection's setRequestTimeout; the plain connection never
     * receives it.
     */
    public static final int REQUEST_TIMEOUT_S = 120;

    /**
     * Each field holds the connection of the call in progress and is reset to null in that call's
     * finally block. So disconnect() only finds something to close while a transfer is running.
     */
    public HttpURLConnection uploadConnection = null;
    public HttpURLConnection downloadConnection = null;
    /**
     * Holds the current download's response stream so the finally block can close it.
     */
    public BufferedInputStream inputStream;

    /**
     * Written only by the engine upload path from resolveDns. When non-empty, it is also set as
     * that upload's destination address.
     */
    public static String resolvedIp = "";
    /**
     * Static, so an upload on any instance changes how mapToVerifyHost treats this host for all
     * instances.
     */
    public static String resolvedHost = ""; // 最近一次上传地址的host

    // 白名单验证
    public final HostnameVerifier whitelistHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            String dns = toVerifyHost(hostname);
            getLogTag();
            new StringBuilder().append("hostname : ").append(hostname).append(" verifyUrl : ").append(dns);
            boolean listed = "vse.baidu.com".equals(dns)
                    || "vop.baidu.com".equals(dns)
                    || "openapi.baidu.com".equals(dns)
                    || "audiotest.baidu.com".equals(dns)
                    || SERVER_IP_1.equals(dns)
                    || SERVER_IP_2.equals(dns)
                    || "httpsdns.baidu.com".equals(dns)
                    || "upl.baidu.com".equals(dns)
                    || "dueros-voice.baidu.com".equals(dns)
                    || "dueros-voice-open.baidu.com".equals(dns);
            return listed && HttpsURLConnection.getDefaultHostnameVerifier().verify(dns, sslSession);
        }
    };

    // 信任的host按映射后的域名校验证书，否则使用系统默认校验
    public static final HostnameVerifier FALLBACK_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            String dns = toVerifyHost(hostname);
            NetworkConnector.getLogTag();
            new StringBuilder().append("hostname : ").append(hostname).append(" verifyUrl : ").append(dns);
            HostnameVerifier v = HttpsURLConnection.getDefaultHostnameVerifier();
            // Example: if hostname equals resolvedHost and CacheEntry trusts it, the certificate
            // must match OtaConstants.host. An untrusted host is checked against its own name,
            // even when the mapping would change it.
            if (CacheEntry.isTrustedHost(hostname)) {
                return v.verify(dns, sslSession);
            }
            return v.verify(hostname, sslSession);
        }
    };

    public static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * The single route to mapToVerifyHost, used by both verifiers.
     */
    public static String toVerifyHost(String ip) {
        return mapToVerifyHost(ip);
    }

    /**
     * The six fixed names map to themselves, and so does any value except resolvedHost, which
     * becomes OtaConstants.host. A null ip gets past the literal comparisons but throws
     * NullPointerException at the resolvedHost comparison.
     */
    public static String mapToVerifyHost(String ip) {

        if ("vse.baidu.com".equals(ip)) {
            return "vse.baidu.com";
        } else if ("vop.baidu.com".equals(ip)) {
            return "vop.baidu.com";
        } else if ("openapi.baidu.com".equals(ip)) {
            return "openapi.baidu.com";
        } else if ("dueros-voice.baidu.com".equals(ip)) {
            return "dueros-voice.baidu.com";
        } else if ("upl.baidu.com".equals(ip)) {
            return "upl.baidu.com";
        } else if ("audiotest.baidu.com".equals(ip)) {
            return "audiotest.baidu.com";
        } else if (ip.equals(resolvedHost)) {
            return OtaConstants.host;
        } else {
            return ip;
        }

    }

    public static NetworkConnector newInstance() {
        return new NetworkConnector();
    }

    /**
     * Each field is nulled in finally even when disconnect throws, so a repeated call does
     * nothing.
     */
    public void disconnect() {
        if (uploadConnection != null) {
            try {
                uploadConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                uploadConnection = null;
            }
        }

        if (downloadConnection != null) {
            try {
                downloadConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                downloadConnection = null;
            }
        }
    }

    /**
     * Null is ignored and close failures are only printed, so cleanup inside a finally block
     * carries on.
     */
    public final void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OtaConstants.placeholder is the proxy URL, and empty means a direct connection. A failed
     * host lookup is an IOException and falls back to no proxy. A URL without a port uses the
     * default port of its scheme.
     */
    public final Proxy getProxy() {

        // A malformed proxy URL raises MalformedURLException, which is also an IOException, so it
        // likewise ends in a direct connection.
        String proxy = OtaConstants.placeholder;
        if (!TextUtils.isEmpty(proxy)) {
            try {
                URL PROXY_URL = new URL(proxy);
                // A proxy host that cannot be resolved throws UnknownHostException here, which
                // makes the method return null.
                String ip = InetAddress.getByName(PROXY_URL.getHost()).getHostAddress();
                // Example: a proxy URL with port 8080 gives 8080, while http without a port gives
                // 80 and https gives 443.
                int port = PROXY_URL.getPort() != -1 ? PROXY_URL.getPort() : PROXY_URL.getDefaultPort();
                new StringBuilder().append("ip: ").append(ip).append(" port: ").append(port);
                return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(PROXY_URL.getHost(), port));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns -1 for an empty url or path, -3 when no connection object exists, -2 for any
     * exception, and otherwise the HTTP status read after the body. Callers judge success from
     * that status, for example 206 for a served range.
     */
    public int downloadFragment(String url, String path, int index, int sectionSize) {
        new StringBuilder().append("[startDownloader...]url=").append(url);
        new StringBuilder().append("[startDownloader...]path=").append(path).append("index:").append(index)
                .append("--fragmentSize:").append(sectionSize);

        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(url)) {
            return -1;
        }

        RandomAccessFile file = null;
        try {
            // The engine path looks up openConnection reflectively, invokes it with the rewritten
            // URL and the engine, configures the returned object through reflected methods and
            // then casts it. setRequestTimeout must be declared on that object's own class, while
            // the other two may be inherited public methods. A missing class or method, or a
            // failed cast, ends in the catch and returns -2.
            if (SwitchFlag.isEnabled() && SoltetoManager.getInstance().getEngine() != null) {
                final URL uploadUrl = SoltetoManager.getInstance().getSoltetoUrl(url, false);
                Class<?> netClass = Class.forName("pu.d");
                Method method = netClass.getDeclaredMethod("openConnection", URL.class, SoltetoEngine.class);
                Object soltetoConnection = method.invoke(null, uploadUrl, SoltetoManager.getInstance().getEngine());
                soltetoConnection.getClass().getDeclaredMethod("setRequestTimeout", int.class).invoke(soltetoConnection, REQUEST_TIMEOUT_S);
                soltetoConnection.getClass().getMethod("disableResponseAutoUngzip").invoke(soltetoConnection);
                soltetoConnection.getClass().getMethod("needFlushDataImmediately", boolean.class).invoke(soltetoConnection, true);
                downloadConnection = (HttpURLConnection) soltetoConnection;
                // The Host header comes from the URL that getSoltetoUrl returns, not from the
                // caller's url.
                downloadConnection.setRequestProperty("Host", uploadUrl.getHost());
            } else {
                Proxy proxy = getProxy();
                if (proxy != null)
                    downloadConnection = (HttpURLConnection) new URL(url).openConnection(proxy);
                else
                    downloadConnection = (HttpURLConnection) new URL(url).openConnection();
            }
            if (downloadConnection == null)
                return -3;
            // Whichever way the connection was made, an HTTPS connection gets
            // FALLBACK_HOSTNAME_VERIFIER.
            if (downloadConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) downloadConnection).setHostnameVerifier(FALLBACK_HOSTNAME_VERIFIER);
            }

            // 设置文本头
            downloadConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            //设置超时间为5秒
            downloadConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            downloadConnection.setReadTimeout(READ_TIMEOUT_MS);
            downloadConnection.setRequestMethod("GET");
            downloadConnection.setRequestProperty("Connection", "Keep-Alive");

            // 只请求当前分片的字节范围
            int compeltesize = index * sectionSize;
            // Example: index 3 with sectionSize 4096 requests bytes=12288-16383, and writing
            // starts at file offset 12288.
            int endPos = compeltesize + sectionSize - 1;
            downloadConnection.setRequestProperty("Range", "bytes=" + compeltesize + "-" + endPos);

            new StringBuilder().append("compeltesize:").append(compeltesize).append(", endPos:").append(endPos);

            inputStream = new BufferedInputStream(downloadConnection.getInputStream());
            // Opening in rws mode does not truncate the file, so fragments already written at
            // other offsets of the same path are kept. Each write is synced to storage.
            file = new RandomAccessFile(path, "rws");
            file.seek(compeltesize);
            int regionLength = 0;
            int fileSize = 0;
            byte[] buffer = new byte[1024 * 4];
            // Reading stops once sectionSize bytes are counted or the stream ends. The count is
            // checked before each read, so the last write can pass sectionSize by less than one
            // 4096-byte buffer.
            while (fileSize < sectionSize && (regionLength = inputStream.read(buffer)) > 0) {
                new StringBuilder().append("fileSize=").append(fileSize).append(", regionLength=").append(regionLength);
                fileSize += regionLength;
                file.write(buffer, 0, regionLength);
            }
            // The status is read only after the body is stored. When getInputStream throws on an
            // error status, the catch returns -2 instead of that status.
            int responseCode = downloadConnection.getResponseCode();
            new StringBuilder().append("responseCode:").append(responseCode);
            return responseCode;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Stream, connection and file are released in that order, and the inner finally nulls
            // the field whatever happens.
            try {
                closeQuietly(inputStream);
                if (downloadConnection != null) {
                    downloadConnection.disconnect();
                }
                if (file != null) {
                    file.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                downloadConnection = null;
            }
        }
        return -2;
    }

    /**
     * Treats data as JSON text, sends it enriched with SDK, module and device fields as a POST,
     * and returns the reply body bytes for status 200. Any other status or caught exception yields
     * null. data must be non-null, because it is decoded for logging before the try.
     */
    public byte[] uploadData(String url, byte[] data) {
        new StringBuilder().append("[startUploader] url = ").append(url).append("-head-").append(new String(data));
        OutputStream out = null;
        try {
            // The bytes are decoded with the platform default charset. Text that is not a JSON
            // object throws JSONException, which is caught below and gives null.
            JSONObject jsonObject = new JSONObject(new String(data));
            jsonObject.put("sdk_version", OtaManager.getInstance().sdkVersion);

            Map<String, String> info = OtaManager.getInstance().moduleInfo;
            // moduleInfo goes in as a JSON object, while extension is stored as its JSON text.
            jsonObject.put("module_info", new JSONObject(info));
            String extension = OtaManager.getInstance().extraParams.toString();
            jsonObject.put("extension", extension);
            // optJSONObject gives null when device_info is missing or is not an object. The next
            // put then throws NullPointerException, which is caught below and gives null.
            JSONObject deviceInfo = jsonObject.optJSONObject("device_info");
            // 剩余空间
            String filePath = OtaManager.getInstance().getFilePath();
            // getAvailableBytes reports the bytes free to the app on the filesystem that holds the
            // OTA file path.
            StatFs sf = new StatFs(filePath);
            deviceInfo.put("space_surplus", sf.getAvailableBytes());
            // 系统版本
            deviceInfo.put("device_os_version", Build.VERSION.RELEASE);
            deviceInfo.put("device_model", Build.MODEL);
            deviceInfo.put("network_state", CacheEntry.getNetworkState(OtaManager.getInstance().context));
            new StringBuilder().append("path=").append(OtaManager.getInstance().getFilePath());
            new StringBuilder().append("").append(jsonObject);
            // A url containing the letters ws anywhere, in its scheme, host or path, leaves
            // resolvedHost unchanged. Otherwise its host is recorded for the certificate mapping
            // in mapToVerifyHost.
            if (!url.contains("ws")) {
                try {
                    resolvedHost = new URL(url).getHost();
                    new StringBuilder().append("url: ").append(url).append(" mHostIp: ").append(resolvedHost);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Uses the same reflective setup as downloadFragment, but calls setNoNeedResponse
            // instead of disableResponseAutoUngzip and can set a destination address.
            // setRequestTimeout and setDestinationAddress must be declared on the returned
            // object's own class.
            if (SwitchFlag.isEnabled() && SoltetoManager.getInstance().getEngine() != null) {
                final URL uploadUrl = SoltetoManager.getInstance().getSoltetoUrl(url, false);
                Class<?> netClass = Class.forName("pu.d");
                Method method = netClass.getDeclaredMethod("openConnection", URL.class, SoltetoEngine.class);
                Object soltetoConnection = method.invoke(null, uploadUrl, SoltetoManager.getInstance().getEngine());
                soltetoConnection.getClass().getDeclaredMethod("setRequestTimeout", int.class).invoke(soltetoConnection, REQUEST_TIMEOUT_S);
                soltetoConnection.getClass().getMethod("needFlushDataImmediately", boolean.class).invoke(soltetoConnection, true);
                soltetoConnection.getClass().getMethod("setNoNeedResponse", boolean.class).invoke(soltetoConnection, true);

                // 返回当前host
                String host = uploadUrl.getHost();
                String scheme = uploadUrl.getProtocol();
                // Overwrites the static resolvedIp even when the lookup is empty. An empty or null
                // result skips setDestinationAddress below.
                resolvedIp = SoltetoManager.getInstance().resolveDns(host);
                new StringBuilder().append("[setupUploadConnection] scheme:").append(scheme)
                        .append(" mIpAddr: ").append(resolvedIp);

                if (!TextUtils.isEmpty(resolvedIp)) {
                    // ip和端口号
                    String ipAddressAndPort = resolvedIp;
                    new StringBuilder().append("uploadConnection set ipAddressAndPort:").append(ipAddressAndPort);
                    soltetoConnection.getClass().getDeclaredMethod("setDestinationAddress", String.class).invoke(soltetoConnection, ipAddressAndPort);
                }

                uploadConnection = (HttpURLConnection) soltetoConnection;
                // The Host header comes from the rewritten URL, as in downloadFragment.
                uploadConnection.setRequestProperty("Host", host);
            } else {
                Proxy proxy = getProxy();
                if (proxy != null)
                    uploadConnection = (HttpURLConnection) new URL(url).openConnection(proxy);
                else
                    uploadConnection = (HttpURLConnection) new URL(url).openConnection();
            }
            if (uploadConnection == null)
                return null;
            if (uploadConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) uploadConnection).setHostnameVerifier(FALLBACK_HOSTNAME_VERIFIER);
            }

            // The result is only logged, so a failed lookup does not abort the upload.
            try {
                String ipAddress = InetAddress.getByName(new URL(url).getHost()).getHostAddress();
                new StringBuilder().append("ip address = ").append(ipAddress);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The body is written before connect(). getOutputStream has already opened the
            // connection, so for a plain HttpURLConnection that later connect() call is ignored.
            uploadConnection.setRequestMethod("POST");
            uploadConnection.setDoInput(true);
            uploadConnection.setDoOutput(true);
            uploadConnection.setUseCaches(false);
            uploadConnection.setRequestProperty("Content-Type", "application/octet-stream");
            //设置超时间为5秒
            uploadConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);

            uploadConnection.setReadTimeout(READ_TIMEOUT_MS);
            out = uploadConnection.getOutputStream();
            // The JSON text is encoded with the platform default charset.
            out.write(jsonObject.toString().getBytes());
            out.flush();
            uploadConnection.connect();

            int responseCode = uploadConnection.getResponseCode();
            new StringBuilder().append("[startUploader] responseCode = ").append(responseCode);
            // Only status 200 reads the body; every other status, including other 2xx codes, falls
            // through to the null return.
            if (HttpURLConnection.HTTP_OK == responseCode) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(uploadConnection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String tmp;
                // readLine drops line breaks, so a two-line body a and b comes back as the bytes
                // of ab.
                while ((tmp = reader.readLine()) != null) {
                    builder.append(tmp);
                }
                try {
                    reader.close();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                new StringBuilder().append("[startUploader] result = ").append(builder.toString());
                return builder.toString().getBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeQuietly also handles a null out when the failure came before getOutputStream,
            // and the connection field is nulled whatever happens.
            try {
                closeQuietly(out);
                if (uploadConnection != null) {
                    uploadConnection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                uploadConnection = null;
            }
        }
        return null;
    }
}
