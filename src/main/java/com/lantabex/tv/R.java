package com.lantabex.tv;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int tv_banner = 2131231032;
        public static int ic_launcher_background = 2131230946;
        public static int ic_launcher_foreground = 2131230947;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689475;
        public static int ic_launcher_background = 2131689473;
        public static int ic_launcher_foreground = 2131689474;

        private mipmap() {
        }
    }

    public static final class style {
        public static int Theme_tmg_tv = 2131886740;

        private style() {
        }
    }

    public static final class color {
        public static int purple_200 = 2131100416;
        public static int purple_500 = 2131100417;
        public static int purple_700 = 2131100418;
        public static int teal_200 = 2131100431;
        public static int teal_700 = 2131100432;
        public static int black = 2131099681;
        public static int white = 2131100435;
        public static int ic_launcher_background = 2131099751;

        private color() {
        }
    }

    public static final class string {
        public static int app_name = 2131820572;
        public static int main_activity_title = 2131820667;

        private string() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131558428;

        private layout() {
        }
    }

    public static final class xml {
        public static int file_paths = 2132017152;

        private xml() {
        }
    }
}
