/*
 * Sends JSON requests and log-file uploads over connections from HttpConnectionFactory and turns
 * the server replies into BaseResponse2. Both methods pass !release() from BPInnerManager as the
 * factory's trustAll flag, read a 200 reply line by line, parse it, and always disconnect in
 * finally. They differ on failure: request logs and rethrows every exception, and treats any
 * status other than 200 as a ServerException, while uploadLog logs the exception and returns
 * false.
 */
package network;

import com.baidu.hi.beep.exception.ServerException;
import com.baidu.hi.beep.inneruse.BPInnerManager;
import com.baidu.hi.beep.inneruse.BeepLogUtil;
import com.baidu.hi.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import app.dns.ServerUrls;

public class NetworkService {

    /**
     * TAG
     */
    public static final String TAG = "NetworkService";
    /**
     * 最大log size 1M = 1024*1024
     */
    public static final int MAX_LOG_BYTES = 1024 * 1024;

    /**
     * timeout is in seconds and is handed to openConnection unchanged. With a null json only
     * doInput is set, so HttpURLConnection sends a GET; setting doOutput switches it to POST. The
     * result can still be null after a 200 when the body is empty or is not valid JSON.
     */
    public BaseResponse2 request(String url, String json, int timeout) throws Exception {
        BaseResponse2 baseResponse = null;
        HttpURLConnection con = null;

        try {
            con = HttpConnectionFactory.getInstance(!BPInnerManager.instance().release()).openConnection(url,timeout);
            con.setDoInput(true);
            con.setRequestProperty("Content-Type", "application/json; ");
            // write post parameters
            if (json != null) {
                con.setDoOutput(true);
                OutputStream output = new BufferedOutputStream(con.getOutputStream());
                output.write(json.getBytes());
                output.flush();
                output.close();
            }
            int httpStatusCode = con.getResponseCode();

            BeepLogUtil.writeLog(TAG, "HttpStatus Code " + httpStatusCode);

            LogUtil.w(TAG, "HttpStatus Code " + httpStatusCode);
            if (httpStatusCode == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(con.getInputStream()), 8192);
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    // Each line gets a newline appended, so the text passed to parse ends with
                    // one; JSON parsing ignores that trailing whitespace.
                    sb.append("\n");
                }

                br.close();
                String httpResponse = sb.toString();
                LogUtil.d(TAG, "HttpRequest server response" + httpResponse);
                baseResponse = BaseResponse2.parse(httpResponse);
            } else {
                throw new ServerException();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            throw e;
        } finally {

            if (con != null) {
                con.disconnect();
            }

        }
        return baseResponse;

    }


    /**
     * 上传日志
     *
     * @param logFile 日志文件
     */
    public boolean uploadLog(File logFile) {
        HttpURLConnection con = null;
        try {
            // The timeout of 30 seconds becomes 15000 ms for both connect and read in
            // openConnection.
            con = HttpConnectionFactory.getInstance(!BPInnerManager.instance().release()).openConnection(ServerUrls.getInstance().beepUrl + "/log/client", 30);
            con.setDoInput(true);
            con.setRequestProperty("Content-Type", "application/json; ");
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(new FileInputStream(logFile)), 8192);
            // 做个简单的流控
            if (logFile.length() > MAX_LOG_BYTES) {
                // File length is counted in bytes but skip counts characters. For single-byte
                // text, a 1.5 MiB file skips 524288 characters and keeps the last 1 MiB; the first
                // kept line may start partway through a line.
                br.skip(logFile.length() - MAX_LOG_BYTES);
            }

            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            br.close();
            String body = sb.toString();

            con.setDoOutput(true);
            OutputStream output = new BufferedOutputStream(con.getOutputStream());
            output.write(body.getBytes());
            output.flush();
            output.close();
            int httpStatusCode = con.getResponseCode();
            LogUtil.d(TAG, "HttpStatus Code " + httpStatusCode);
            if (httpStatusCode == HttpURLConnection.HTTP_OK) {
                StringBuilder sb1 = new StringBuilder();
                BufferedReader br1 = new BufferedReader(
                        new InputStreamReader(con.getInputStream()), 8192);
                String line1;
                while ((line1 = br1.readLine()) != null) {
                    sb1.append(line1);
                    sb1.append("\n");
                }

                br1.close();
                String httpResponse = sb1.toString();
                LogUtil.d(TAG, "HttpRequest server response" + httpResponse);
                BaseResponse2 baseResponse = BaseResponse2.parse(httpResponse);
                // True only for HTTP 200 together with a parsed business code of 1200; any other
                // status, any other code, or an unparsable body falls through to false.
                if (baseResponse != null && baseResponse.isCode1200()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return false;
    }

}
