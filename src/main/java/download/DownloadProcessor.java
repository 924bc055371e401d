/*
 * Runs on its own thread to load the emotion package list from a JSON config, taken either from a
 * copy cached on disk or freshly fetched over HTTP, and writes the parsed packages to the
 * database. When asked to, run tries the cached file first. It falls back to the network when that
 * file is missing or cannot be parsed. A fetched body is saved to the same file and then parsed
 * from there. Every return path of run reports either onSuccess or onFailure when a listener is
 * set.
 */
package download;

import android.content.Context;
import android.util.SparseArray;

import app.bos.client.HttpClient;
import app.db.EmotionPackageDBUtil;
import app.store.ExpressionLogic;

import com.baidu.hi.expression.market.EmotionPackage;
import com.baidu.hi.utils.ExpressionHelper;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;

import net.HttpResponse2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadProcessor extends Thread {
    public static final String TAG = "DownloadProcessor";

    public final EmotionListCallback listener;

    // data
    public final String url;
    public final Set<Long> emotionIds;
    public final boolean useLocalConfig;

    /**
     * Static, so it is shared by all instances. It is set to true when a run starts its HTTP
     * request.
     */
    public static boolean connecting;

    public DownloadProcessor(Context context, boolean useLocalConfig, EmotionListCallback listener,
                             String url, boolean isForeign, Set<Long> emotionIds) {
        this.listener = listener;
        this.url = url;
        this.useLocalConfig = useLocalConfig;
        this.emotionIds = emotionIds;
    }

    /**
     * Drops a single leading U+FEFF byte order mark. null, and strings without the mark, come back
     * unchanged.
     */
    public static String stripBom(String content) {
        if (content != null && content.startsWith("\uFEFF")) {
            content = content.substring(1);
        }
        return content;
    }

    /**
     * Sizes the buffer from available() and decodes one read as UTF-8. On any exception it logs
     * and returns an empty string.
     */
    public final String readStream(InputStream is) {
        String result = "";
        try {
            int available = is.available();
            byte[] buffer = new byte[available];
            is.read(buffer);
            result = new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return result;
    }

    /**
     * Returns false when the file is missing or anything throws, which makes run fall back to the
     * network. Returns true when the emotions array is empty, leaving the database untouched. The
     * emotions value is read with optString and then reparsed, so a missing key gives an empty
     * string, new JSONArray throws, and the result is false.
     */
    public boolean parseConfig() {
        ArrayList<EmotionPackage> dataList = new ArrayList<>();
        boolean success = true;
        try {
            File configFile = new File(ExpressionHelper.EMOJI_DIR, "emojconfig.json");
            if (!configFile.exists()) {
                //如果本地包不存在，那么就去服务器拿
                return false;
            }
            FileInputStream fis = new FileInputStream(configFile);
            String content = readStream(fis);
            fis.close();
            JSONObject json = new JSONObject(content);
            String emotionsStr = json.optString("emotions");
            JSONArray emotions = new JSONArray(emotionsStr);
            if (emotions.length() <= 0) {
                return true;
            }

            SparseArray<EmotionPackage> existMap = ExpressionLogic.getInstance().getEmotionPackageMap();
            LogUtil.i(TAG, "Express::parseJsonToDB size: " + emotions.length());
            for (int i = 0; i < emotions.length(); ++i) {
                JSONObject item = emotions.getJSONObject(i);
                EmotionPackage data = new EmotionPackage();
                data.setEmotionId(item.getInt("emo_id"));
                data.setName(item.getString("name"));
                data.setDescription(item.getString("desc"));
                data.setUrl(item.getString("storepath"));
                data.setThumbnail(item.getString("subimgpath"));
                data.setPrice(item.getString("price"));
                data.setRank(item.getInt("rank"));

                // Size, status and order are kept from the package already known under the same
                // emo_id, so refreshing the config preserves these locally held values.
                if (existMap != null && existMap.size() > 0) {
                    EmotionPackage existData = existMap.get(item.getInt("emo_id"));
                    if (existData != null) {
                        data.setSize(existData.getSize());
                        data.setStatus(existData.getStatus());
                        data.setOrder(existData.getOrder());
                    }
                }

                // emotionIds holds longs, so the int id is widened before the lookup; a boxed
                // Integer would never match a Long entry.
                if (this.emotionIds != null && this.emotionIds.contains((long) data.emotionId)) {
                    data.setIsRecommendation(1);
                }

                dataList.add(data);
            }
            if (dataList.size() > 0) {
                EmotionPackageDBUtil.getInstance().replaceAll(dataList);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            success = false;
        }

        return success;
    }

    /**
     * Overwrites the cached config file in UTF-8. try-with-resources closes the stream, and an
     * IOException yields false.
     */
    public boolean saveConfig(String content) {
        File configFile = new File(ExpressionHelper.EMOJI_DIR, "emojconfig.json");
        try (OutputStream os = new FileOutputStream(configFile)) {
            os.write(content.getBytes(StandardCharsets.UTF_8));
            os.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        }

        return false;
    }

    @Override
    public void run() {
        if (useLocalConfig) {
            boolean success = parseConfig();
            if (success) {
                if (null != listener) {
                    listener.onSuccess();
                }
                return;
            }
        }

        boolean networkAvailiable = NetworkUtil2.isNetworkConnected();
        if (!networkAvailiable) {
            if (null != listener) {
                listener.onFailure();
            }
            return;
        }

        LogUtil.i(TAG, "Express::Connecting..." + url);
        connecting = true;

        // fetch the sticker config over http
        HttpResponse2 httpResponseBean = HttpClient.getInstance().get(url, null, null);

        if (!httpResponseBean.isSuccess()) {
            if (null != listener) {
                listener.onFailure();
            }
            return;
        }

        String content = httpResponseBean.getContent();
        if (null == content) {
            if (null != listener) {
                listener.onFailure();
            }
        } else if (saveConfig(content) && parseConfig()) {
            if (null != listener) {
                listener.onSuccess();
            }
        } else {
            if (null != listener) {
                listener.onFailure();
            }
        }
    }
}
