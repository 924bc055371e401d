/*
 * Holds string key and suffix constants used for theme management, plus a factory that returns a
 * new, empty, mutable list of j_2 on each call.
 */
package theme;

import com.baidu.pyramid.runtime.multiprocess.j_2;

import java.util.ArrayList;
import java.util.List;

public class ThemeConstants {

    public static List<j_2> createProcessList() {
        return new ArrayList<j_2>();
    }

    public static final String THEME_MGR_EXT = "theme_mgr_ext";
    public static final String THEME_MGR_SUFFIX = "_theme_mgr";
    public static final String SHARED_PREF_SUFFIX = "_shared_pref";
}
