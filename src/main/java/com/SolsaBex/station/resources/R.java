package com.SolsaBex.station.resources;

public final class R {
    private R() {}

    public static final class xml {
        public static final int file_paths =0x7f090000;
        public static final int mimetypes =0x7f090001;

        private xml() {}
    }
    public static final class style {
        public static final int ActionSheetDialogAnimation =0x7f080000;
        public static final int ActionSheetDialogStyle =0x7f080001;
        public static final int NoAnimationDialog =0x7f080003;
        public static final int anfan_Transparent =0x7f080006;
        public static final int anfan_float_menu =0x7f080007;
        public static final int dialogNoBg =0x7f080008;

        private style() {}
    }

    public static final class string {
        public static final int anfan_input_digits =0x7f070000;
        public static final int mw_num_digits =0x7f070003;

        private string() {}
    }

    public static final class layout {
        public static final int activation_code_box=0x7f050000;
        public static final int anfan_account_item=0x7f050001;

        public static final int anfan_float_ball=0x7f050002;
        public static final int anfan_float_menu=0x7f050003;
        public static final int anfan_login_toast=0x7f050004;
        public static final int coupon_item=0x7f050005;
        public static final int dialog_exit=0x7f050006;
        public static final int dialog_update=0x7f050007;
        public static final int dl_auth_info=0x7f050008;
        public static final int dl_bindid=0x7f050009;
        public static final int dl_registerbyphone=0x7f05000a;
        public static final int dl_server=0x7f05000b;
        public static final int fragment_bind_phone=0x7f05000c;
        public static final int fragment_bindidcenter=0x7f05000d;
        public static final int fragment_changepwd=0x7f05000e;
        public static final int fragment_checknewphone=0x7f05000f;
        public static final int fragment_checkoldphone=0x7f050010;
        public static final int fragment_forgetpwd=0x7f050011;
        public static final int fragment_register_success=0x7f050012;
        public static final int kefu_center_activity=0x7f050013;
        public static final int kefu_investigate_dialog=0x7f050014;
        public static final int kf_activity_image_look=0x7f050015;
        public static final int kf_chatlist_header=0x7f050016;
        public static final int kf_file_left=0x7f050017;
        public static final int kf_file_right=0x7f050018;
        public static final int kf_gridview_item=0x7f050019;
        public static final int kf_head_private_letter=0x7f05001a;
        public static final int kf_image_left=0x7f05001b;
        public static final int kf_image_right=0x7f05001c;
        public static final int kf_text_left=0x7f05001d;
        public static final int kf_text_right=0x7f05001e;
        public static final int kf_viewpager_item_face=0x7f05001f;
        public static final int kf_web_activity=0x7f050020;
        public static final int loginbyname_dl=0x7f050021;
        public static final int moorweb_center_activity=0x7f050022;
        public static final int mw_agreement_first=0x7f050023;
        public static final int mypay_activity =0x7f050024;
        public static final int pay_activity =0x7f050025;
        public static final int pay_code_view =0x7f050026;
        public static final int pop_actionsheet=0x7f050027;
        public static final int qm_fragment_money_charge =0x7f050028;
        public static final int qm_fragment_user_center =0x7f050029;
        public static final int qm_gridview_item =0x7f05002a;
        public static final int qm_notice =0x7f05002b;
        public static final int qm_xieyi =0x7f05002c;

        private layout() {}
    }

    public static final class id {
        public static final int activationCode=0x7f040000;
        public static final int anfan_float_icon=0x7f040001;
        public static final int anfan_float_menu=0x7f040002;
        public static final int anfan_login_toast_img=0x7f040003;
        public static final int anfan_login_toast_nametv=0x7f040004;
        public static final int anfan_menu_center=0x7f040005;
        public static final int anfan_menu_gift=0x7f040006;
        public static final int btn_ok=0x7f040007;
        public static final int cb_xieyi=0x7f040008;
        public static final int chat_content_pb_progress=0x7f040009;
        public static final int chat_list=0x7f04000a;
        public static final int clickHolder=0x7f04000b;
        public static final int code_webview=0x7f04000c;
        public static final int et_bind_code=0x7f04000d;
        public static final int et_bind_phone=0x7f04000e;
        public static final int et_code=0x7f04000f;
        public static final int et_content=0x7f040010;
        public static final int et_find_code=0x7f040011;
        public static final int et_find_phone=0x7f040012;
        public static final int et_find_setpwd=0x7f040013;
        public static final int et_idcard_name=0x7f040014;
        public static final int et_idcard_num=0x7f040015;
        public static final int et_name=0x7f040016;
        public static final int et_new1=0x7f040017;
        public static final int et_new2=0x7f040018;
        public static final int et_oldpwd=0x7f040019;
        public static final int et_phone=0x7f04001a;
        public static final int et_pwd=0x7f04001b;
        public static final int et_setpwd=0x7f04001c;
        public static final int et_text=0x7f04001d;
        public static final int et_uid=0x7f04001e;
        public static final int et_username=0x7f04001f;
        public static final int gridview=0x7f040020;
        public static final int gv_emojis=0x7f040021;
        public static final int imgCycle=0x7f040022;
        public static final int install=0x7f040023;
        public static final int investigate_rg=0x7f040024;
        public static final int item_iv_face=0x7f040025;
        public static final int item_linear_face=0x7f040026;
        public static final int ivBack=0x7f040027;
        public static final int ivHeader=0x7f040028;
        public static final int iv_ali_check=0x7f040029;
        public static final int iv_back=0x7f04002a;
        public static final int iv_bee=0x7f04002b;
        public static final int iv_check=0x7f04002c;
        public static final int iv_close=0x7f04002d;
        public static final int iv_coint=0x7f04002e;
        public static final int iv_emoji=0x7f04002f;
        public static final int iv_file=0x7f040030;
        public static final int iv_icon=0x7f040031;
        public static final int iv_image=0x7f040032;
        public static final int iv_open=0x7f040033;
        public static final int iv_payicon=0x7f040034;
        public static final int iv_select_user=0x7f040035;
        public static final int iv_wx_check=0x7f040036;
        public static final int lLayout_content=0x7f040037;
        public static final int layout =0x7f040038;
        public static final int layout_Text=0x7f040039;
        public static final int line=0x7f04003a;
        public static final int ll_code=0x7f04003b;
        public static final int ll_login=0x7f04003c;
        public static final int ll_main_login=0x7f04003d;
        public static final int ll_phone=0x7f04003e;
        public static final int ll_setpwd=0x7f04003f;
        public static final int ll_username=0x7f040040;
        public static final int llt_1=0x7f040041;
        public static final int llt_2=0x7f040042;
        public static final int llt_ali=0x7f040043;
        public static final int llt_alipay=0x7f040044;
        public static final int llt_alipay0=0x7f040045;
        public static final int llt_alipay_scan=0x7f040046;
        public static final int llt_bind=0x7f040047;
        public static final int llt_bind_idcard=0x7f040048;
        public static final int llt_bind_phone=0x7f040049;
        public static final int llt_charge=0x7f04004a;
        public static final int llt_code=0x7f04004b;
        public static final int llt_findpwd=0x7f04004c;
        public static final int llt_fpay=0x7f04004d;
        public static final int llt_lg=0x7f04004e;
        public static final int llt_name=0x7f04004f;
        public static final int llt_normal_sevice=0x7f040050;
        public static final int llt_o=0x7f040051;
        public static final int llt_out=0x7f040052;
        public static final int llt_pay1=0x7f040053;
        public static final int llt_pay2=0x7f040054;
        public static final int llt_pay3=0x7f040055;
        public static final int llt_pwd=0x7f040056;
        public static final int llt_qm_sevice=0x7f040057;
        public static final int llt_wx=0x7f040058;
        public static final int llt_wxpay=0x7f040059;
        public static final int llt_wxpay0=0x7f04005a;
        public static final int llt_wxpay_scan=0x7f04005b;
        public static final int llt_xieyi=0x7f04005c;
        public static final int llt_zc=0x7f04005d;

        public static final int matrixImageView=0x7f04005e;
        public static final int negtive=0x7f04005f;
        public static final int positive=0x7f040060;
        public static final int pr=0x7f040061;
        public static final int progressBar1=0x7f040062;
        public static final int redown=0x7f040063;

        public static final int rlt_bind_cancel=0x7f040064;
        public static final int rlt_bind_ok=0x7f040065;
        public static final int rlt_cancel=0x7f040066;
        public static final int rlt_coupon=0x7f040067;
        public static final int rlt_idcard_ok=0x7f040068;
        public static final int rlt_login=0x7f040069;
        public static final int rlt_ok=0x7f04006a;
        public static final int title=0x7f04006b;
        public static final int tvIdentify=0x7f04006c;
        public static final int tvName=0x7f04006d;
        public static final int tvQQ=0x7f04006e;
        public static final int tvUid=0x7f04006f;
        public static final int tv_1=0x7f040070;
        public static final int tv_2=0x7f040071;
        public static final int tv_account=0x7f040072;
        public static final int tv_ali=0x7f040073;
        public static final int tv_balance=0x7f040074;
        public static final int tv_bind=0x7f040075;
        public static final int tv_bind_getcode=0x7f040076;
        public static final int tv_code=0x7f040077;
        public static final int tv_code1=0x7f040078;
        public static final int tv_code2=0x7f040079;
        public static final int tv_code3=0x7f04007a;
        public static final int tv_code4=0x7f04007b;
        public static final int tv_code5=0x7f04007c;
        public static final int tv_code6=0x7f04007d;
        public static final int tv_content=0x7f04007e;
        public static final int tv_coupon=0x7f04007f;
        public static final int tv_down=0x7f040080;
        public static final int tv_find_getcode=0x7f040081;
        public static final int tv_fmoney=0x7f040082;
        public static final int tv_forget=0x7f040083;
        public static final int tv_get=0x7f040084;
        public static final int tv_getcode=0x7f040085;
        public static final int tv_item=0x7f040086;
        public static final int tv_money=0x7f040087;
        public static final int tv_name=0x7f040088;
        public static final int tv_order_money=0x7f040089;
        public static final int tv_phone=0x7f04008a;
        public static final int tv_size=0x7f04008b;
        public static final int tv_text=0x7f04008c;
        public static final int tv_time=0x7f04008d;
        public static final int tv_tip=0x7f04008e;
        public static final int tv_title=0x7f04008f;
        public static final int tv_tourist_logon=0x7f040090;
        public static final int tv_true_money=0x7f040091;
        public static final int tv_wvcontent=0x7f040092;
        public static final int tv_wx=0x7f040093;
        public static final int tv_xieyi=0x7f040094;
        public static final int tv_zhuce=0x7f040095;
        public static final int txt_cancel=0x7f040096;
        public static final int txt_title=0x7f040097;
        public static final int webview=0x7f040098;

        private id() {}
    }

    /**
     * 声明了一些位图文件
     */
    public static final class drawable {
        public static final int alipay=0x7f030000;
        public static final int anfan_checkbox_selector=0x7f030001;
        public static final int anfan_del_selector=0x7f030002;
        public static final int anfan_float_ball_bg=0x7f030003;
        public static final int anfan_ico_float_normal=0x7f030004;
        public static final int anfan_ico_float_press=0x7f030005;
        public static final int anfan_pull_arrow=0x7f030006;
        public static final int bee_icon=0x7f030007;
        public static final int buttonstyle_main=0x7f030008;
        public static final int chang_pwd=0x7f030009;
        public static final int change_bind=0x7f03000a;
        public static final int charge=0x7f03000b;
        public static final int close_pay=0x7f03000c;
        public static final int code_ui=0x7f03000d;
        public static final int coint_in=0x7f03000e;
        public static final int coint_out=0x7f03000f;
        public static final int coupon_bg=0x7f030010;
        public static final int coupon_chek=0x7f030011;
        public static final int coupon_uncheck=0x7f030012;
        public static final int coupon_unclick=0x7f030013;
        public static final int coupon_up=0x7f030014;
        public static final int couponlistview_bg=0x7f030015;
        public static final int dialog_background=0x7f030016;
        public static final int edit_hui_shape=0x7f030017;
        public static final int edti_bg=0x7f030018;
        public static final int edti_bg1=0x7f030019;
        public static final int edti_code_bg=0x7f03001a;
        public static final int edtihui_bg=0x7f03001b;
        public static final int emoji_kf_1=0x7f03001c;
        public static final int emoji_kf_10=0x7f03001d;
        public static final int emoji_kf_11=0x7f03001e;
        public static final int emoji_kf_12=0x7f03001f;
        public static final int emoji_kf_13=0x7f030020;
        public static final int emoji_kf_14=0x7f030021;
        public static final int emoji_kf_15=0x7f030022;
        public static final int emoji_kf_16=0x7f030023;
        public static final int emoji_kf_17=0x7f030024;
        public static final int emoji_kf_18=0x7f030025;
        public static final int emoji_kf_19=0x7f030026;
        public static final int emoji_kf_2=0x7f030027;
        public static final int emoji_kf_20=0x7f030028;
        public static final int emoji_kf_21=0x7f030029;
        public static final int emoji_kf_22=0x7f03002a;
        public static final int emoji_kf_23=0x7f03002b;
        public static final int emoji_kf_24=0x7f03002c;
        public static final int emoji_kf_25=0x7f03002d;
        public static final int emoji_kf_26=0x7f03002e;
        public static final int emoji_kf_27=0x7f03002f;
        public static final int emoji_kf_28=0x7f030030;
        public static final int emoji_kf_29=0x7f030031;
        public static final int emoji_kf_3=0x7f030032;
        public static final int emoji_kf_30=0x7f030033;
        public static final int emoji_kf_31=0x7f030034;
        public static final int emoji_kf_32=0x7f030035;
        public static final int emoji_kf_33=0x7f030036;
        public static final int emoji_kf_34=0x7f030037;
        public static final int emoji_kf_35=0x7f030038;
        public static final int emoji_kf_36=0x7f030039;
        public static final int emoji_kf_37=0x7f03003a;
        public static final int emoji_kf_38=0x7f03003b;
        public static final int emoji_kf_39=0x7f03003c;
        public static final int emoji_kf_4=0x7f03003d;
        public static final int emoji_kf_40=0x7f03003e;
        public static final int emoji_kf_5=0x7f03003f;
        public static final int emoji_kf_6=0x7f030040;
        public static final int emoji_kf_7=0x7f030041;
        public static final int emoji_kf_8=0x7f030042;
        public static final int emoji_kf_9=0x7f030043;
        public static final int kefu_emoji=0x7f030044;
        public static final int kefu_image=0x7f030045;
        public static final int kefu_page=0x7f030046;
        public static final int kefu_qustion=0x7f030047;
        public static final int kf_charge_selector=0x7f030048;
        public static final int kf_chat_bg_l=0x7f030049;
        public static final int kf_chat_bg_r=0x7f03004a;
        public static final int kf_ic_cycle=0x7f03004b;
        public static final int kf_image_download_fail_icon=0x7f03004c;
        public static final int kf_item_bg1=0x7f03004d;
        public static final int kf_item_bg2=0x7f03004e;
        public static final int kf_item_viewpager=0x7f03004f;
        public static final int kf_pic_thumb_bg=0x7f030050;
        public static final int kf_radiobutton_selector=0x7f030051;
        public static final int kf_text_selector=0x7f030052;
        public static final int listview_bg=0x7f030053;
        public static final int logout1=0x7f030054;
        public static final int open_pay=0x7f030055;
        public static final int pay_but_bg=0x7f030056;
        public static final int pay_icon1=0x7f030057;
        public static final int pay_icon2=0x7f030058;
        public static final int progressba=0x7f030059;
        public static final int qm_back=0x7f03005a;
        public static final int qm_cancel=0x7f03005b;
        public static final int qm_charge=0x7f03005c;
        public static final int qm_check=0x7f03005d;
        public static final int qm_closeeye=0x7f03005e;
        public static final int qm_code=0x7f03005f;
        public static final int qm_eye=0x7f030060;
        public static final int qm_login_phone=0x7f030061;
        public static final int qm_logo=0x7f030062;
        public static final int qm_name=0x7f030063;
        public static final int qm_password=0x7f030064;
        public static final int qm_phone_gray=0x7f030065;
        public static final int qm_sevice=0x7f030066;
        public static final int qm_uncheck=0x7f030067;
        public static final int qr_code=0x7f030068;
        public static final int qr_code1=0x7f030069;
        public static final int rb_yes=0x7f03006a;
        public static final int wechat=0x7f03006c;
        public static final int white_shape_radius=0x7f03006d;
        public static final int white_shape_radius2=0x7f03006e;
        public static final int window_bg=0x7f03006f;
        public static final int yellow_bg=0x7f030070;

        private drawable() {}
    }

    /**
     * 声明一些颜色值
     */
    public static final class color {
        public static final int ali_tv=0x7f020000;
        public static final int anfan_word_yellow=0x7f020001;
        public static final int db1313=0x7f020002;
        public static final int edit_hint=0x7f020003;
        public static final int lightgrey=0x7f020004;
        public static final int line_bg=0x7f020005;
        public static final int main_text_color=0x7f020006;
        public static final int qm_bg=0x7f020007;//qm背景色
        public static final int text_normal=0x7f020008;
        public static final int text_white=0x7f020009;
        public static final int touming=0x7f02000a;
        public static final int wx_tv=0x7f02000b;
        public static final int yellow_bg=0x7f02000c;

        private color() {}
    }

    public static final class anim {
        public static final int kf_anim_chat_cycle=0x7f010000;
        public static final int pop_dialog_in=0x7f010001;
        public static final int pop_dialog_out=0x7f010002;

        private anim() {}
    }

}
