/*
 * A static map parsed with fastjson from the preference saved under WHITEBOARD_SWITCH_KEY. The
 * value is read only once, when the class initializes, so later preference changes are not picked
 * up.
 */
package whiteboard2;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.common.PreferenceUtil;

import java.util.Map;

/**
 * 白板的启用配置
 */
public class WhiteBoardSwitchConfig {
    public static final String AUDIO_TYPE = "audio";
    public static final String VIDEO_TYPE = "video";
    public static final String WHITEBOARD_SWITCH_KEY = "voip_whiteboard_switch";

    public static Map<String, String> switchMap = (Map<String, String>) JSON.parse(PreferenceUtil.getString(WHITEBOARD_SWITCH_KEY, ""));
}
