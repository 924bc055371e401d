/*
 * Collects the string literals shared by the dynamic card code: log tags, structural keys, widget
 * type names, attribute names, content and event keys and message-menu keys, followed by marker
 * annotations. As interface fields, all of them are implicitly public static final compile-time
 * constants, so their values are inlined into each class that reads them, and a changed value only
 * takes effect where those callers are recompiled. Many constants share one value under different
 * names, so code that compares strings cannot tell such twins apart.
 */
package com.baidu.hi.syribex;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 动态卡片中使用到的常量
 *
 **/
public interface DCConstant {

    /**
     * TASKFLOW holds the same value as MENU_TASKFLOW further down, so both constants name one and
     * the same key.
     */
    String IFENGINE = "ifengine";
    String TASKFLOW = "taskflow";
    String IMID2USERID = "imid2userid";
    String COLON = ":";

    //TAG
    String PARSE_ENGINE_TAG = "[DC_PARSE_ENGINE]";
    /**
     * Like PARSE_ENGINE_TAG just above, each of these values is wrapped in square brackets, and
     * they are the only constants here that are, which sets them apart from the bare lowercase
     * keys.
     */
    String GET_VIEW_TAG = "[DC_GET_VIEW]";
    String EVENT_TAG = "[DC_EVENT]";
    String CONTENT_TAG = "[DC_CONTENT]";
    String PROTOCOL_TAG = "[DC_PROTOCOL]";
    String DB_TAG = "[DC_DB]";
    String REPORT_TAG = "[DC_REPORT]";

    /**
     * Structural keys. ITEM has the same value as WIDGET_ITEM, and DATA has the same value as
     * CONTACTS_DATA and EVENT_DATA.
     */
    String LAYOUT = "layout";
    String VIEWS = "views";
    String CONTENTS = "contents";
    String INIT_PERSONAL_MSG_CONTENT = "init_personal_msg_content";
    String PERSONAL_MSG_CONTENT = "personal_msg_content";
    String PERSONAL_MSG_CONTENT_CHANGED = "personal_msg_content_changed";
    String DATA = "data";
    String ITEM = "item";
    String EVENTS = "events";
    String MSG_MENU = "msg_menu";
    String TAGS = "tags";
    String DIFFER = "differ";
    String DIFFERS = "differs";

    /**
     * Widget type names. WIDGET_ITEM equals ITEM, so a lookup by that string matches whichever
     * constant the caller used.
     */
    String FLEXBOX = "flexbox";
    String WIDGET_ITEM = "item";
    String CELL = "cell";
    String LABEL = "label";
    String BUTTON = "button";
    String IMAGEVIEW = "imageview";
    String TEXT_FIELD = "text_field";
    String LINE = "line";
    String TEXTS_SELECTOR = "texts_selector";
    String CONTACTS_SELECTOR = "contacts_selector";
    String LIST_VIEW = "list_view";
    String PROGRESS_BAR = "progress_bar";
    String TIME_SELECTOR = "time_selector";
    String RADIO_GROUP = "radio_group";

    /**
     * General attribute names, several of which recur under prefixed names: ID equals CONTENT_ID,
     * EVENT_ID, EVENT_ATTR_ID and MENU_ID; TEXT equals TEXT_FIELD_TEXT, TEXTS_SELECTOR_TEXT and
     * MENU_TEXT; MODE equals CONTACTS_MODE and TIME_MODE; CONTENT equals LIST_VIEW_CONTENT.
     */
    String WIDTH_MARGIN_MOBILE = "width_margin_mobile";
    String APPEAR = "appear";
    String MULTI_APPEAR = "multi_appear";
    String APPEAR_INTERVAL = "appear_interval";
    String PLATFORM = "platform";
    String CHATTYPE = "chattype";
    String ID = "id";
    String WIDTH = "width";
    String HEIGHT = "height";
    String MARGIN_LEFT = "margin_left";
    String MARGIN_TOP = "margin_top";
    String MARGIN_RIGHT = "margin_right";
    String MARGIN_BOTTOM = "margin_bottom";
    String PADDING = "padding";
    String SPACE = "space";
    String HIDDEN = "hidden";
    String CLICK = "click";
    String COLOR = "color";
    String BACKGROUND_COLOR = "background_color";
    String INSTALL = "install";
    String STATE = "state";
    String V_MAX = "v_max";
    String THEME = "theme";
    String KEEP_INPUT_TEMP = "keep_input_temp";
    String DRAFT = "draft";
    String DIRECTION = "direction";
    String VIEW = "view";
    String GROW = "grow";
    String SHRINK = "shrink";
    String RATIO = "ratio";
    String WIDTH_PERCENT = "width_percent";
    String BACKGROUND_COLORS = "background_colors";
    String FLEX_WRAP = "flex_wrap";
    String BACKGROUND_IMAGE = "background_image";
    String BORDER_RADIUS = "border_radius";
    String BOX_SHADOW = "box_shadow";
    String JUSTIFY_CONTENT = "justify_content";
    String ALIGN_ITEMS = "align_items";
    String CONTENT = "content";
    String ROW_GAP = "row_gap";
    String COLUMN_GAP = "column_gap";
    String FONT = "font";
    String BOLD = "bold";
    String TEXT = "text";
    String RICHTEXT = "richtext";
    String CAN_COPY = "can_copy";
    String LINES = "lines";
    String ALIGN = "align";
    String PRINT = "print";
    /**
     * PRINT_TIME is camelCase, unlike the snake_case values around it, so a key spelled with an
     * underscore would not match it.
     */
    String PRINT_TIME = "printTime";
    String AUTO_FOLD = "auto_fold";
    String FOLD_TEXT = "fold_text";
    String TITLE = "title";
    String BORDER_COLOR = "border_color";
    String BORDER_WIDTH = "border_width";
    String BORDER_CORNER = "border_corner";
    String NORMAL = "normal";
    String HIGHLIGHT = "highlight";
    String DISABLED = "disabled";
    String SRC = "src";
    String AUTH = "auth";
    String LOCAL = "local";
    String MODE = "mode";
    String TINT_COLOR = "tint_color";
    String CORNER_RADIUS = "corner_radius";

    /**
     * Text field attribute names. TEXT_FIELD_LIMIT equals RADIO_LIMIT, and every placeholder
     * constant in this file has the same value.
     */
    String TEXT_FIELD_TEXT = "text";
    String TEXT_FIELD_LIMIT = "limit";
    String TEXT_FIELD_PLACEHOLDER = "placeholder";
    String MAX_DISPLAY_LINES = "max_display_lines";

    /**
     * Text selector attribute names. The color, border and font constants hold the same strings as
     * their unprefixed counterparts, and OPTIONS_CONFIG is camelCase like RADIO_OPTIONS_CONFIG.
     */
    String TEXTS_SELECTOR_TEXT = "text";
    String TEXTS_SELECTOR_PLACEHOLDER = "placeholder";
    String TEXTS_SELECTOR_OPTIONS = "options";
    String TEXTS_SELECTOR_OPTIONS_CONFIG = "optionsConfig";
    String TEXTS_SELECTOR_SELECT = "select";
    String TEXTS_SELECTOR_COLOR = "color";
    String TEXTS_SELECTOR_BORDER_COLOR = "border_color";
    String TEXTS_SELECTOR_BORDER_WIDTH = "border_width";
    String TEXTS_SELECTOR_BORDER_CORNER = "border_corner";
    String TEXTS_SELECTOR_FONT = "font";
    String NO_DATA_TOAST = "no_data_toast";

    /**
     * Contacts selector attribute names. CONTACTS_SELECT equals TEXTS_SELECTOR_SELECT and
     * RADIO_SELECT.
     */
    String CONTACTS_MODE = "mode";
    String MULTI_LIMIT_COUNT = "multi_limit_count";
    String CONTACTS_SELECT = "select";
    String CONTACTS_PLACEHOLDER = "placeholder";
    String CONTACTS_DATA = "data";

    String LIST_VIEW_CONTENT = "content";
    String MAX_WIDTH = "max_width";
    String MAX_HEIGHT = "max_height";

    String PERCENT = "percent";
    String FILL_COLOR = "fill_color";

    /**
     * Time selector attribute names. TIME_MODE repeats the value of MODE.
     */
    String TIME_PLACEHOLDER = "placeholder";
    String SEL_TYPE = "sel_type";
    String TIMESTAMP = "timestamp";
    String RANGE = "range";
    String TIME_MODE = "mode";

    /**
     * Radio group attribute names. Each one repeats a value defined earlier: DIRECTION,
     * TEXTS_SELECTOR_OPTIONS, TEXTS_SELECTOR_OPTIONS_CONFIG, FONT, TEXT_FIELD_LIMIT and
     * TEXTS_SELECTOR_SELECT.
     */
    String RADIO_DIRECTION = "direction";
    String RADIO_OPTIONS = "options";
    String RADIO_OPTIONS_CONFIG = "optionsConfig";
    String RADIO_FONT = "font";
    String RADIO_LIMIT = "limit";
    String RADIO_SELECT = "select";

    /**
     * Content type names. PERSON and CONTENT_PERSON are both "person", and RICHTEXT and
     * CONTENT_RICHTEXT are both "richtext".
     */
    String PERSON = "person";
    String ARRAY = "array";
    String CUSTOM = "custom";
    String BIZ_DATA = "biz_data";
    String MIX_DATA = "mix_data";
    String TTAG = "ttag";
    String T_AT = "t_at";
    String COUNT_DOWN = "count_down";
    String IMAGE = "image";
    String CONTENT_PERSON = "person";
    String GROUP = "group";
    String CONTENT_RICHTEXT = "richtext";

    String CONTENT_ID = "id";
    String CONTENT_C = "c";

    String BROWSER = "browser";
    String JSSDK = "jssdk";
    String INTERACTIVE_MSG = "interactive_msg";
    String LOCAL_EVENT = "local_event";
    String CONTENT_SHIFT = "content_shift";

    /**
     * Event attribute names. EVENT_VIEWS equals VIEWS, EVENT_ACTION equals ACTION, and EVENT_ID
     * and EVENT_ATTR_ID are both "id".
     */
    String EVENT_ID = "id";
    String EVENT_ATTR_ID = "id";
    String URL = "url";
    String TYPE = "type";
    String NEED_PROCESS = "need_process";
    String METHOD = "method";
    String EVENT_VIEWS = "views";
    String NEXT = "next";
    String EVENT_ACTION = "action";
    String DIDOPEN = "didopen";
    String DIDCLOSE = "didclose";
    String SILENT = "silent";
    String VERSION = "version";
    String EVENT_DATA = "data";
    String ONFAIL = "onfail";
    String ONSUCCESS = "onsuccess";
    String LISTENER = "listener";
    String DATA_SUBMIT = "data_submit";
    String DATA_QUERY = "data_query";
    String DATA_LOAD = "data_load";
    String TAG = "tag";
    String NAME = "name";
    String VALUE = "value";
    String STYLE = "style";
    String INTERACTIVITY_EXPIRE = "interactivity_expire";
    String INTERACTIVITY_TOKEN = "interactivity_token";
    String INTERACTIVITY_MODE = "interactivity_mode";

    String AGENT_ID = "agent_id";
    String LOG_JSON = "log_json";
    String CARD_ID = "card_id";

    /**
     * Menu type names. MULTI_SELECT is camelCase, and MENU_TASKFLOW equals TASKFLOW.
     */
    String RECALL = "recall";
    String DELETE = "delete";
    String FORWARD = "forward";
    String REPLY = "reply";
    String QUOTE = "quote";
    String MULTI_SELECT = "multiSelect";
    String MENU_TASKFLOW = "taskflow";
    String TOP = "top";

    /**
     * Menu attribute names. MENU_SRC, MENU_LOCAL, MENU_INSTALL and MENU_CLICK repeat SRC, LOCAL,
     * INSTALL and CLICK, and V is distinct from V_MAX.
     */
    String MENU_ID = "id";
    String MENU_TEXT = "text";
    String TEXT_EN = "text_en";
    String MENU_SRC = "src";
    String MENU_LOCAL = "local";
    String ACTION = "action";
    String ACTION_CONTENT = "action_content";
    String MENU_INSTALL = "install";
    String MENU_CLICK = "click";
    String V = "v";

    /**
     * Both values begin with the value of IFENGINE followed by an underscore.
     */
    String IFENGINE_STRONG_REMIND_CALENDAR = "ifengine_strong_remind_calendar";
    String IFENGINE_MERGED_MSG_URL = "ifengine_merged_msg_url";

    /**
     * Like every annotation below it, this is a marker with SOURCE retention and no elements. The
     * compiler discards it, reflection can never see it at runtime, and on its own it adds no
     * check. It only labels source code for readers and source-level tools.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ReservedId {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface DifferKey {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface MenuAttr {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface MenuType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface TagAttr {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface AdditionalType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface EventInteractMethod {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface EventAttr {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface EventType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ContentAttr {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ContentType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface WidgetEventAttr {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface WidgetAttr {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface WidgetType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface BasicTag {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface LogSubTag {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ConvertFunction {
    }
}
