package com.baidu.pass;

public final class R {
    
    public static final class id {
        
        public static final int negative_btn = 2131300509;
        
        public static final int pass_base_ui_dialog_content = 2131300811;
        
        public static final int pass_base_ui_dialog_horizontal_split_line = 2131300812;
        
        public static final int pass_base_ui_dialog_root_view = 2131300813;
        
        public static final int pass_base_ui_dialog_title = 2131300814;
        
        public static final int pass_base_ui_dialog_vertical_split_line = 2131300815;
        
        public static final int pass_base_ui_first_btn_layout = 2131300816;
        
        public static final int positive_btn = 2131300974;
        
        private id() {
        }
    }
    
    public static final class color {
        
        public static final int pass_base_ui_dialog_bg_color = 2131100977;
        
        public static final int pass_base_ui_dialog_bg_dark_color = 2131100978;
        
        public static final int pass_base_ui_dialog_content_text_color = 2131100979;
        
        public static final int pass_base_ui_dialog_content_text_dark_color = 2131100980;
        
        public static final int pass_base_ui_dialog_negative_btn_text_color = 2131100981;
        
        public static final int pass_base_ui_dialog_negative_btn_text_dark_color = 2131100982;
        
        public static final int pass_base_ui_dialog_positive_btn_text_color = 2131100983;
        
        public static final int pass_base_ui_dialog_positive_btn_text_dark_color = 2131100984;
        
        public static final int pass_base_ui_dialog_split_line_color = 2131100985;
        
        public static final int pass_base_ui_dialog_split_line_dark_color = 2131100986;
        
        public static final int pass_base_ui_dialog_title_dark_text_color = 2131100987;
        
        public static final int pass_base_ui_dialog_title_text_color = 2131100988;
        
        private color() {
        }
    }
    
    public static final class drawable {
        
        public static final int pass_base_ui_common_dialog_bg = 2131234362;
        
        public static final int pass_base_ui_common_dialog_dark_bg = 2131234363;
        
        private drawable() {
        }
    }
    
    public static final class layout {
        
        public static final int pass_sdk_base_ui_common_dialog = 2131493973;
        
        private layout() {
        }
    }
    
    public static final class style {
        
        public static final int pass_base_ui_common_dialog_style = 2131953110;
        
        private style() {
        }
    }
}
