package com.prirarix.egapp.com;

public final class R {
    public static final class color {
        public static final int black=0x7f060004;
        public static final int custom=0x7f06000a;
        public static final int main_background=0x7f060001;
        public static final int menu_bg=0x7f060002;
        public static final int transparent=0x7f060000;
        public static final int txt_blue=0x7f060007;
        public static final int txt_gray=0x7f060006;
        public static final int txt_green=0x7f060009;
        public static final int txt_red=0x7f060005;
        public static final int txt_yellow=0x7f060008;
        public static final int ui_bg_divider=0x7f06000d;
        public static final int ui_dialog_divider=0x7f06000c;
        public static final int ui_top_bar_under_line=0x7f06000b;
        public static final int ui_touch=0x7f06000e;
        public static final int white=0x7f060003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int dialog_margin=0x7f070004;
        public static final int global_dialog_padding=0x7f070003;
        public static final int global_padding=0x7f070002;
    }
    public static final class drawable {
        public static final int dialog_background=0x7f020000;
        public static final int dialog_btn_cancel_normal=0x7f020001;
        public static final int dialog_btn_cancel_pressed=0x7f020002;
        public static final int dialog_btn_cancel_selector=0x7f020003;
        public static final int dialog_btn_ok_normal=0x7f020004;
        public static final int dialog_btn_ok_pressed=0x7f020005;
        public static final int dialog_btn_ok_selector=0x7f020006;
        public static final int dot_line=0x7f020007;
        public static final int dot_line_long=0x7f020008;
    }
    public static final class id {
        public static final int button_bar=0x7f0a0003;
        public static final int button_bar_divider=0x7f0a0002;
        public static final int button_divder=0x7f0a0005;
        public static final int button_well=0x7f0a009b;
        public static final int content_container=0x7f0a0001;
        public static final int dialog_header=0x7f0a0000;
        public static final int negative_bt=0x7f0a0004;
        public static final int positive_bt=0x7f0a0006;
        public static final int subtitle_tv=0x7f0a009d;
        public static final int title_divder=0x7f0a009e;
        public static final int title_tv=0x7f0a009c;
        public static final int update_progress=0x7f0a0099;
        public static final int update_progress_text=0x7f0a009a;
    }
    public static final class layout {
        public static final int dialog_pinterest=0x7f030000;
        public static final int update_progress=0x7f030024;
        public static final int view_dialog_header=0x7f030025;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int progressdialog_message=0x7f080007;
        public static final int progressdialog_title=0x7f080006;
        public static final int sd_not_install=0x7f080008;
        public static final int update_alertdialog_button_cancel=0x7f080005;
        public static final int update_alertdialog_button_no=0x7f080004;
        public static final int update_alertdialog_button_yes=0x7f080003;
        public static final int update_alertdialog_title=0x7f080001;
        public static final int updating_alertdialog_title=0x7f080002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme2=0x7f090001;
        public static final int Theme_Sherlock_Light_Dialog=0x7f090003;
        public static final int dialog_button=0x7f090004;
        public static final int dialog_cancel_button=0x7f090006;
        public static final int dialog_divider=0x7f090009;
        public static final int dialog_ok_button=0x7f090005;
        public static final int dialog_pinterest=0x7f090002;
        public static final int dialog_pinterest_text=0x7f09000c;
        public static final int dialog_subtitle=0x7f090008;
        public static final int dialog_title=0x7f090007;
        public static final int section_item_divider=0x7f09000a;
        public static final int section_item_divider_vertical=0x7f09000b;
    }
}
