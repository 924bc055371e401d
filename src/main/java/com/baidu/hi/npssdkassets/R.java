package com.baidu.hi.npssdkassets;

public final class R {

    public static final class drawable {
        public static final int entrance_menu = 2131232303;
        public static final int unentrance_menu = 2131235051;
        public static final int menu_create_notes = 2131234003;
        public static final int black_more = 2131231432;
        public static final int share_menu = 2131234892;
        public static final int send_to_eapp = 2131234869;
        public static final int multitask_unshelve = 2131234094;
        public static final int other_app = 2131234338;
        public static final int share_to_ecloud_menu = 2131234905;
        public static final int back_normal = 2131231201;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886278;

        private string() {
        }
    }

    public static final class dimen {
        public static final int f_0 = 2131165824;
        public static final int f_1 = 2131165825;
        public static final int f_2 = 2131165827;
        public static final int f_3 = 2131165828;
        public static final int f_4 = 2131165829;
        public static final int f_5 = 2131165830;
        public static final int f_6 = 2131165831;
        public static final int f_7 = 2131165832;
        public static final int conversation_list_divider_left_space = 2131165505;
        public static final int popup_menu_radius = 2131166630;
        public static final int page_general_margin = 2131166604;

        private dimen() {
        }
    }

    public static final class color {
        public static final int L_3 = 2131099717;
        public static final int L_10 = 2131099696;
        public static final int L_11 = 2131099697;
        public static final int L_4 = 2131099726;
        public static final int L_12 = 2131099698;
        public static final int L_0 = 2131099694;
        public static final int L_9 = 2131099731;
        public static final int L_5 = 2131099727;
        public static final int L_6 = 2131099728;
        public static final int L_7 = 2131099729;
        public static final int L_8 = 2131099730;
        public static final int L_1 = 2131099695;
        public static final int L_2 = 2131099706;
        public static final int C1_1 = 2131099649;
        public static final int C1_2 = 2131099652;
        public static final int C1_3 = 2131099653;
        public static final int C1_4 = 2131099654;
        public static final int C1_5 = 2131099655;
        public static final int C1_7 = 2131099656;
        public static final int C1_8 = 2131099657;
        public static final int C1_9 = 2131099658;
        public static final int C1_10 = 2131099650;
        public static final int C7_1 = 2131099660;
        public static final int C7_10 = 2131099661;
        public static final int C7_2 = 2131099665;
        public static final int C7_3 = 2131099666;
        public static final int C7_4 = 2131099667;
        public static final int C7_5 = 2131099668;
        public static final int C7_7 = 2131099669;
        public static final int C7_8 = 2131099670;
        public static final int C7_9 = 2131099671;
        public static final int C_1 = 2131099673;
        public static final int C_10 = 2131099674;
        public static final int C_2 = 2131099676;
        public static final int C_3 = 2131099677;
        public static final int C_4 = 2131099678;
        public static final int C_5 = 2131099679;
        public static final int C_6 = 2131099680;
        public static final int C_7 = 2131099681;
        public static final int C_8 = 2131099682;
        public static final int C_9 = 2131099683;

        private color() {
        }
    }

    public static final class id {
        public static final int plugin_statusbarutil_fake_status_bar_view = 2131300960;

        private id() {
        }
    }
}
