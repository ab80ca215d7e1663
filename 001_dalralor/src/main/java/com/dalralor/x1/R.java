package com.dalralor.x1;

public final class R {
    public static final class anim {
        public static final int mlxy_progress_anim=0x7f040000;
    }
    public static final class array {
        public static final int mlxy_friendly_tips=0x7f0b0001;
        public static final int mlxy_game_tips=0x7f0b0000;
    }
    public static final class color {
        public static final int tips_color=0x7f080017;
    }
    public static final class drawable {
        public static final int bpush_gray_logo=0x7f020001;
        public static final int bpush_list_item_bg=0x7f020002;
        public static final int bpush_message_prompt=0x7f020003;
        public static final int bpush_return_btn=0x7f020004;
        public static final int bpush_top_bg=0x7f020005;
        public static final int icon=0x7f020035;
        public static final int mlxy_bg=0x7f02003f;
        public static final int mlxy_gname=0x7f020040;
        public static final int mlxy_my_progress=0x7f020041;
        public static final int mlxy_progress2=0x7f020042;
        public static final int mlxy_progress3=0x7f020043;
        public static final int simple_notification_icon=0x7f020044;
    }
    public static final class id {
        public static final int bpush_download_icon=0x7f050016;
        public static final int bpush_download_progress=0x7f05001a;
        public static final int bpush_media_list_from_text=0x7f050020;
        public static final int bpush_media_list_img=0x7f05001e;
        public static final int bpush_media_list_return_btn=0x7f05001b;
        public static final int bpush_media_list_time_text=0x7f050021;
        public static final int bpush_media_list_title=0x7f05001f;
        public static final int bpush_media_none_layout=0x7f05001c;
        public static final int bpush_progress_percent=0x7f050017;
        public static final int bpush_progress_text=0x7f050019;
        public static final int bpush_progress_title=0x7f050018;
        public static final int bpush_type_listview=0x7f05001d;
        public static final int game_layout=0x7f050030;
        public static final int mlxy_bottom_layout=0x7f05002b;
        public static final int mlxy_canvas=0x7f050035;
        public static final int mlxy_cancel=0x7f050037;
        public static final int mlxy_comfirm=0x7f050036;
        public static final int mlxy_game_gl_surfaceview=0x7f050032;
        public static final int mlxy_game_tips=0x7f050039;
        public static final int mlxy_imageView1=0x7f050038;
        public static final int mlxy_imageview_game=0x7f050034;
        public static final int mlxy_imageview_splashview=0x7f05003a;
        public static final int mlxy_layout_back=0x7f05002a;
        public static final int mlxy_mem_info_text=0x7f050033;
        public static final int mlxy_notification_icon=0x7f05003b;
        public static final int mlxy_notification_text=0x7f05003d;
        public static final int mlxy_notification_time=0x7f05003e;
        public static final int mlxy_notification_title=0x7f05003c;
        public static final int mlxy_progress_back=0x7f05002c;
        public static final int mlxy_splashview_main=0x7f05002f;
        public static final int mlxy_textField=0x7f050031;
        public static final int mlxy_textview_loading_content=0x7f05002e;
        public static final int mlxy_update_progress_bar=0x7f05002d;
    }
    public static final class layout {
        public static final int bpush_download_progress=0x7f030000;
        public static final int bpush_media_list=0x7f030001;
        public static final int bpush_media_list_item=0x7f030002;
        public static final int mlxy_act_main=0x7f03000c;
        public static final int mlxy_game=0x7f03000d;
        public static final int mlxy_pic_cut_activity=0x7f03000e;
        public static final int mlxy_prepare_activity=0x7f03000f;
        public static final int mlxy_view_imagesplay=0x7f030010;
        public static final int mlxy_view_splash=0x7f030011;
        public static final int notification_custom_builder=0x7f030012;
    }
    public static final class string {
        public static final int app_name=0x7f06002c;
        public static final int mlxy_building_package=0x7f06005b;
        public static final int mlxy_cancel=0x7f06003a;
        public static final int mlxy_cancel_btn_label=0x7f06005f;
        public static final int mlxy_check_res=0x7f060054;
        public static final int mlxy_check_update=0x7f060031;
        public static final int mlxy_check_version=0x7f060032;
        public static final int mlxy_checking_res=0x7f060055;
        public static final int mlxy_confirm=0x7f06002f;
        public static final int mlxy_continue=0x7f06003e;
        public static final int mlxy_defrag_start=0x7f06005c;
        public static final int mlxy_done=0x7f060061;
        public static final int mlxy_download_fatal_error=0x7f060036;
        public static final int mlxy_download_res=0x7f060052;
        public static final int mlxy_download_res_dialog_msg=0x7f06005a;
        public static final int mlxy_downloading_metaxml=0x7f060057;
        public static final int mlxy_downloading_res=0x7f060053;
        public static final int mlxy_exit=0x7f06003b;
        public static final int mlxy_exit_game=0x7f06002e;
        public static final int mlxy_function_closed=0x7f060050;
        public static final int mlxy_game_init=0x7f060051;
        public static final int mlxy_get_assets_failed=0x7f060059;
        public static final int mlxy_get_metaxml_failed=0x7f060058;
        public static final int mlxy_input_tips=0x7f060062;
        public static final int mlxy_install_fatal_error=0x7f060039;
        public static final int mlxy_install_tips=0x7f06002d;
        public static final int mlxy_loading_and_wait=0x7f060060;
        public static final int mlxy_login_cancel=0x7f06004d;
        public static final int mlxy_login_error=0x7f06004c;
        public static final int mlxy_login_logout=0x7f06004e;
        public static final int mlxy_message_get_orderid=0x7f060044;
        public static final int mlxy_message_get_remote_info=0x7f060045;
        public static final int mlxy_message_get_server_list=0x7f060046;
        public static final int mlxy_message_start=0x7f060047;
        public static final int mlxy_network_error=0x7f060040;
        public static final int mlxy_network_notify=0x7f060041;
        public static final int mlxy_new_version_msg=0x7f060049;
        public static final int mlxy_new_version_title=0x7f060048;
        public static final int mlxy_no_space_notify=0x7f060043;
        public static final int mlxy_not_now=0x7f060030;
        public static final int mlxy_notify_download_error=0x7f060035;
        public static final int mlxy_notify_recovery=0x7f060042;
        public static final int mlxy_restart=0x7f06003c;
        public static final int mlxy_restart_game=0x7f06004f;
        public static final int mlxy_sdk_init_failed=0x7f060033;
        public static final int mlxy_send_btn_label=0x7f06005e;
        public static final int mlxy_setting=0x7f06003d;
        public static final int mlxy_setting_network=0x7f06003f;
        public static final int mlxy_sim_card_not_exist=0x7f06005d;
        public static final int mlxy_unziping_package=0x7f060056;
        public static final int mlxy_update_apk=0x7f06004a;
        public static final int mlxy_update_fatal_error=0x7f060038;
        public static final int mlxy_update_main_resouce=0x7f060063;
        public static final int mlxy_update_main_resouce_already_update=0x7f060066;
        public static final int mlxy_update_main_resouce_later=0x7f060065;
        public static final int mlxy_update_main_resouce_now=0x7f060064;
        public static final int mlxy_update_res=0x7f060034;
        public static final int mlxy_verify_failed=0x7f060037;
        public static final int mlxy_waiting=0x7f06004b;
    }
}
