package com.m4399.upgrade;

public final class R {
    public static final class dimen {
        public static final int md_base_padding=2131296410;
        public static final int md_base_paddingx2=2131296412;
    }
    public static final class drawable {
        public static final int ic_launcher=2130837581;
        public static final int m4399_patch9_common_edit_blue_bg=2130837652;
        public static final int m4399_xml_selector_btn_white=2130838092;
        public static final int m4399_xml_selector_dialog_button_left=2130838116;
        public static final int m4399_xml_selector_dialog_button_one=2130838117;
        public static final int m4399_xml_selector_dialog_button_right=2130838118;
        public static final int m4399_xml_selector_dialog_buttons_close=2130838119;
        public static final int m4399_xml_selector_dialog_option_cell_bg=2130838121;
        public static final int m4399_xml_selector_dialog_single_checkbox=2130838122;
        public static final int m4399_xml_selector_text_usability_color=2130838302;
        public static final int m4399_xml_sharp_dialog_bg=2130838416;
    }
    public static final class id {
        public static final int btn_close=2131625553;
        public static final int btn_dialog_horizontal_left=2131625532;
        public static final int btn_dialog_horizontal_right=2131625558;
        public static final int btn_one=2131625556;
        public static final int et_dialog=2131625535;
        public static final int iv_logo=2131625536;
        public static final int ll_dialog_content_top=2131623956;
        public static final int ll_dialog_parent=2131623957;
        public static final int ll_options=2131625559;
        public static final int ll_two_buttons=2131625557;
        public static final int radio_group=2131625549;
        public static final int tv_content=2131624657;
        public static final int tv_dialog_content=2131625554;
        public static final int tv_dialog_msg=2131625490;
        public static final int tv_dialog_title=2131625508;
        public static final int tv_title=2131624241;
        public static final int v_horizontal_split_line=2131624987;
        public static final int v_split_button=2131625555;
    }
    public static final class layout {
        public static final int m4399_view_dialog_common_base=2130969082;
        public static final int m4399_view_dialog_one_edittext=2130969093;
        public static final int m4399_view_dialog_option_item=2130969094;
        public static final int m4399_view_dialog_single_checkbox_cell=2130969102;
        public static final int m4399_view_dialog_single_checkbox_with_button=2130969103;
        public static final int m4399_view_dialog_with_buttons=2130969106;
        public static final int m4399_view_dialog_with_options=2130969107;
    }
    public static final class color {
        public static final int bai_ffffff=2131492905;
        public static final int hei_333333=2131492970;
        public static final int hei_404040=2131492972;
        public static final int hong_ff6868=2131492997;
        public static final int huang_ff9d11=2131493011;
        public static final int hui_959595=2131493070;
        public static final int hui_dadada=2131493092;
        public static final int hui_e7e7e7=2131493104;
        public static final int hui_ececec=2131493107;
        public static final int lv_54ba3d=2131493158;
        public static final int transparent=2131493226;
        public static final int transparent_alpha_dd=2131493246;
        public static final int transparent_alpha_de=2131493247;
    }
    public static final class mipmap {
        public static final int m4399_png_dialog_buttons_close_nor=2130903189;
        public static final int m4399_png_dialog_buttons_close_pressed=2130903190;
        public static final int m4399_png_dialog_single_checkbox_bg_nor=2130903196;
        public static final int m4399_png_dialog_single_checkbox_bg_pressed=2130903197;
    }
    public static final class string {
        public static final int app_name=2131165261;
        public static final int cancel=2131165352;
        public static final int confirm=2131165402;
        public static final int game_download_count_unit_below_ten_thousand=2131165801;
        public static final int game_download_count_unit_more_then_ten_thousand_v1=2131165802;
        public static final int game_download_count_unit_more_then_ten_thousand_v2=2131165803;
        public static final int game_download_status_continue=2131165805;
        public static final int game_download_status_download=2131165806;
        public static final int game_download_status_downloading=2131165807;
        public static final int game_download_status_error=2131165808;
        public static final int game_download_status_file_unavailable=2131165809;
        public static final int game_download_status_finish=2131165810;
        public static final int game_download_status_install=2131165811;
        public static final int game_download_status_installing=2131165812;
        public static final int game_download_status_liuliang_contine=2131165813;
        public static final int game_download_status_patch=2131165816;
        public static final int game_download_status_pause=2131165818;
        public static final int game_download_status_paused=2131165819;
        public static final int game_download_status_pausing=2131165820;
        public static final int game_download_status_play=2131165821;
        public static final int game_download_status_retry=2131165822;
        public static final int game_download_status_return_play=2131165823;
        public static final int game_download_status_sdcard_not_enough=2131165824;
        public static final int game_download_status_unpacking=2131165825;
        public static final int game_download_status_unpackppk=2131165826;
        public static final int game_download_status_unpackppkFail=2131165827;
        public static final int game_download_status_upgrade=2131165828;
        public static final int game_download_status_wait=2131165829;
        public static final int game_download_status_wait_net=2131165830;
        public static final int game_download_status_waiting=2131165831;
        public static final int hint_write_content=2131166176;
    }
    public static final class style {
        public static final int Dialog_Button=2131361991;
        public static final int Dialog_Message=2131361992;
        public static final int Dialog_Parent=2131361993;
        public static final int Dialog_Title=2131361994;
        public static final int Theme_Dialog=2131362099;
    }
}
