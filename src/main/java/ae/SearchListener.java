package ae;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * search listener
 */
public interface SearchListener {
    /**
     * Set the keywords.
     *
     * @param keywords the keywords.
     */
    public void setKeywords(String keywords);

    /**
     * keyword may be null, errNo is passed as a string, and extData maps int keys to string maps.
     */
    public void onGlobalSearchFinish(@Nullable String keyword, String errNo,
                                     SparseArray<HashMap<String, String>> extData);
}
