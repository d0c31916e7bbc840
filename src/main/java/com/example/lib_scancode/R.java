package com.example.lib_scancode;

public final class R {
    public static final class attr {
        public static final int hint_color = 2130772414;
        public static final int hint_size = 2130772413;
        public static final int hint_text = 2130772412;
    }
    public static final class color {
        public static final int bg_color = 2131623948;
        public static final int contents_text = 2131623987;
        public static final int dialog_bg = 2131623998;
        public static final int encode_view = 2131624003;
        public static final int green = 2131624009;
        public static final int grgray = 2131624010;
        public static final int header = 2131624011;
        public static final int help_button_view = 2131624012;
        public static final int help_view = 2131624013;
        public static final int possible_result_points = 2131624102;
        public static final int result_image_border = 2131624113;
        public static final int result_minor_text = 2131624114;
        public static final int result_points = 2131624115;
        public static final int result_text = 2131624116;
        public static final int result_view = 2131624117;
        public static final int sbc_header_text = 2131624121;
        public static final int sbc_header_view = 2131624122;
        public static final int sbc_layout_view = 2131624123;
        public static final int sbc_list_item = 2131624124;
        public static final int sbc_page_number_text = 2131624125;
        public static final int sbc_snippet_text = 2131624126;
        public static final int share_text = 2131624131;
        public static final int share_view = 2131624132;
        public static final int status_text = 2131624134;
        public static final int status_view = 2131624135;
        public static final int title_bar = 2131624140;
        public static final int transparent = 2131624141;
        public static final int viewfinder_frame = 2131624155;
        public static final int viewfinder_laser = 2131624156;
        public static final int viewfinder_mask = 2131624157;
    }
    public static final class drawable {
        public static final int back_icon = 2130837597;
        public static final int icon_close = 2130837735;
        public static final int shape_back_white = 2130837856;
        public static final int shape_button_green = 2130837866;
    }
    public static final class id {
        public static final int auto_focus = 2131689476;
        public static final int close_btn = 2131689699;
        public static final int decode = 2131689479;
        public static final int decode_failed = 2131689480;
        public static final int decode_succeeded = 2131689481;
        public static final int encode_failed = 2131689482;
        public static final int encode_succeeded = 2131689483;
        public static final int launch_product_query = 2131689490;
        public static final int preview_view = 2131689669;
        public static final int quit = 2131689495;
        public static final int restart_preview = 2131689496;
        public static final int retry_btn = 2131689706;
        public static final int return_scan_result = 2131689497;
        public static final int scanCode_back = 2131689671;
        public static final int scan_hint = 2131689672;
        public static final int search_book_contents_failed = 2131689500;
        public static final int search_book_contents_succeeded = 2131689501;
        public static final int switch_tv = 2131689700;
        public static final int viewfinder_view = 2131689670;
    }
    public static final class layout {
        public static final int capture = 2130968611;
        public static final int dialog_camera = 2130968636;
    }
    public static final class raw {
        public static final int beep = 2131165184;
        public static final int realm_properties = 2131165185;
    }
    public static final class string {
        public static final int code = 2131230885;
        public static final int no_scan_code = 2131230886;
        public static final int open_permission = 2131230887;
        public static final int scan_code_hint = 2131230888;
        public static final int scan_fail = 2131230889;
        public static final int to_set = 2131230890;
    }
    public static final class style {
        public static final int CustomDialog = 2131427531;
    }
    public static final class styleable {
        public static final int[] viewfinderView = { 2130772412, 2130772413, 2130772414 };
        public static final int viewfinderView_hint_color = 2;
        public static final int viewfinderView_hint_size = 1;
        public static final int viewfinderView_hint_text = 0;
    }
}
