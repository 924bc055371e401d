/*
 * Interface for file-share requests: set params, method and listener, then call load; cancel stops
 * a request by tag.
 */
package fileshare.loader;

import android.content.Context;

import com.baidu.hi.file.fileshare.loader.FShareMethodType;

/**
 * 云文件请求Loader接口
 */
public interface FShareLoader {

    void load(Context context);

    void cancel(String requestTag);

    void setParams(String params);

    void setListener(FShareLoaderListener listener);

    void setMethod(FShareMethodType method);
}
