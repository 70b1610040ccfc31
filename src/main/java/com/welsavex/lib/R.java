package com.welsavex.lib;

public final class R {
    public static final class anim {
        public static final int grow_from_bottom=0x7f040001;
        public static final int grow_from_top=0x7f040002;
    }
    public static final class color {
        public static final int comm_btn_filter_color_disabled=0x7f070001;
        public static final int comm_btn_filter_color_touched=0x7f070000;
    }
    public static final class dimen {
        public static final int button_height=0x7f080002;
        public static final int resize_tv_high=0x7f080001;
        public static final int resize_tv_low=0x7f080000;
        public static final int text_size_large=0x7f080003;
    }
    public static final class drawable {
        public static final int action_sheet_bg=0x7f020000;
        public static final int action_sheet_btn_bg=0x7f020001;
        public static final int action_sheet_btn_press_bg=0x7f020002;
        public static final int action_sheet_btn_selector=0x7f020003;
        public static final int action_sheet_cancel_btn_bg=0x7f020004;
        public static final int action_sheet_cancel_btn_selector=0x7f020005;
        public static final int action_sheet_title_bg=0x7f020006;
        public static final int number_input_bg_normal=0x7f020056;
        public static final int progress_bg_holo_dark=0x7f020058;
        public static final int progress_horizontal_holo_dark=0x7f020059;
        public static final int progress_indeterminate_horizontal_holo_dark=0x7f02005a;
        public static final int progress_primary_holo=0x7f02005b;
        public static final int progress_secondary_holo=0x7f02005c;
        public static final int progressbar_indeterminate_holo1=0x7f02005d;
        public static final int progressbar_indeterminate_holo2=0x7f02005e;
        public static final int progressbar_indeterminate_holo3=0x7f02005f;
        public static final int progressbar_indeterminate_holo4=0x7f020060;
        public static final int progressbar_indeterminate_holo5=0x7f020061;
        public static final int progressbar_indeterminate_holo6=0x7f020062;
        public static final int progressbar_indeterminate_holo7=0x7f020063;
        public static final int progressbar_indeterminate_holo8=0x7f020064;
        public static final int toast_frame_holo=0x7f020087;
    }
    public static final class id {
        public static final int action_sheet_base_layout=0x7f05000a;
        public static final int action_sheet_cancel_btn1=0x7f05000d;
        public static final int action_sheet_main_view=0x7f05000c;
        public static final int action_sheet_title=0x7f05000b;
        public static final int bottom_layout=0x7f0500c4;
        public static final int cancel_btn=0x7f0500c5;
        public static final int date_label=0x7f05002c;
        public static final int date_picker=0x7f05002d;
        public static final int date_time_cancel=0x7f050034;
        public static final int date_time_group_land=0x7f05002e;
        public static final int date_time_group_port=0x7f050031;
        public static final int date_time_set=0x7f050035;
        public static final int name=0x7f0500c8;
        public static final int ok_btn=0x7f0500c6;
        public static final int picker_group=0x7f0500c1;
        public static final int picker_main_contain=0x7f0500c3;
        public static final int picker_main_group=0x7f0500c2;
        public static final int progress_bar=0x7f0500c7;
        public static final int spinner_item=0x7f0500c9;
        public static final int text=0x7f0500ca;
        public static final int time_label_land=0x7f05002f;
        public static final int time_label_port=0x7f050032;
        public static final int time_picker_land=0x7f050030;
        public static final int time_picker_port=0x7f050033;
    }
    public static final class layout {
        public static final int action_sheet_layout=0x7f030001;
        public static final int button=0x7f030005;
        public static final int date_time_picker_layout=0x7f030007;
        public static final int picker_group_layout=0x7f030018;
        public static final int picker_main_layout=0x7f030019;
        public static final int progress_dlg_main=0x7f03001a;
        public static final int wheel_item_view=0x7f03001b;
        public static final int wheel_text_item=0x7f03001c;
    }
    public static final class string {
        public static final int cancel_title=0x7f06000e;
        public static final int date_label=0x7f06000d;
        public static final int loading_msg=0x7f060010;
        public static final int ok_title=0x7f06000f;
        public static final int set_label=0x7f06000b;
        public static final int time_label=0x7f06000c;
    }
    public static final class style {
        public static final int Animations=0x7f090002;
        public static final int Animations_SmileWindow=0x7f090003;
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int ProgressBarHoloTheme=0x7f090004;
        public static final int button=0x7f090005;
    }
}
