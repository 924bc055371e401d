package txtlisten;

import com.hw.txtreaderlib.bean.LoadErrorEnum;

/**
 * Progress of loading a text file into the reader: each step is logged, then it ends in success or
 * an error.
 */
public interface LoadCallback {

    void onSuccess();

    void onError(LoadErrorEnum error);

    void log(String tag, String msg);
}
