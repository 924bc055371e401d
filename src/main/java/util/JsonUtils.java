package util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * JSON of the casting kit's beans, through fastjson.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static String toJson(Object bean) {
        return JSON.toJSONString(bean);
    }

    /**
     * The parser for generic types (a TypeHolder's type).
     */
    public static final class Holder {
        private static final Parser PARSER = new Parser();

        private Holder() {
        }

        public static Parser parser() {
            return PARSER;
        }
    }

    public static final class Parser {
        public <T> T fromJson(String json, Type type) {
            return JSON.parseObject(json, type);
        }
    }
}
