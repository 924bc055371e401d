package com.baidu.meetkitlib;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131886278;
        public static final int code_not_exist = 2131887091;
        public static final int mqtt_server_hint = 2131889447;
        public static final int server_error_hint = 2131890761;
        public static final int server_null_hint = 2131890762;
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 2132082691;
    }
}
