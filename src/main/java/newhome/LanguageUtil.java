package newhome;

import com.baidu.hi.utils.LocaleUtil;

/**
 * LocaleUtil under the name the message time limit and web context screens import.
 */
public class LanguageUtil extends LocaleUtil {

    public static boolean isChinese() {
        return isChineseLocale();
    }
}
