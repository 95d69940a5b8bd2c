package dorsatia.main;

/** Automatically generated file. DO NOT MODIFY
 *
 * This file is auto-generated from the resources located in the different
 * res/<resource-type>/ folders of your project. Any modification to this file
 * will be lost upon compilation of the project.
 *
 * It basically is an index that enables applications to reference all resources
 * from the code using symbolic names.
 */
public final class R {
    public static final class anim {
        public static final int loading_rotating=0x7f040000;
    }
    public static final class array {
        public static final int distance_arry=0x7f060002;
        public static final int fonttext=0x7f060000;
        public static final int phonetext=0x7f060001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f050005;
        public static final int green=0x7f050000;
        public static final int huise=0x7f050001;
        public static final int orange=0x7f050003;
        public static final int red=0x7f050004;
        public static final int white_place=0x7f050002;
    }
    public static final class drawable {
        public static final int addr=0x7f020000;
        public static final int bg_dialog=0x7f020001;
        public static final int btn=0x7f020002;
        public static final int btn_categroy=0x7f020003;
        public static final int btn_categroy_pressed=0x7f020004;
        public static final int btn_collect=0x7f020005;
        public static final int btn_collect_pressed=0x7f020006;
        public static final int btn_normal=0x7f020007;
        public static final int btn_pressed=0x7f020008;
        public static final int btn_setting=0x7f020009;
        public static final int btn_setting_pressed=0x7f02000a;
        public static final int btn_surround=0x7f02000b;
        public static final int btn_surround_pressed=0x7f02000c;
        public static final int call_btn=0x7f02000d;
        public static final int call_phone_press=0x7f02000e;
        public static final int call_pressed=0x7f02000f;
        public static final int category_null=0x7f020010;
        public static final int category_tab=0x7f020011;
        public static final int category_tab_none=0x7f020012;
        public static final int collect_btn=0x7f020013;
        public static final int collect_btn_cancel=0x7f020014;
        public static final int collect_btn_cancel_pressed=0x7f020015;
        public static final int collect_btn_pressed=0x7f020016;
        public static final int collect_cancel_press=0x7f020017;
        public static final int collect_press=0x7f020018;
        public static final int contact=0x7f020019;
        public static final int dialog_top=0x7f02001a;
        public static final int distance=0x7f02001b;
        public static final int get_sms_btn=0x7f02001c;
        public static final int get_sms_press=0x7f02001d;
        public static final int get_sms_pressed=0x7f02001e;
        public static final int help_checked=0x7f02001f;
        public static final int help_unchecked=0x7f020020;
        public static final int helpcheckbox=0x7f020021;
        public static final int ic_launcher=0x7f020022;
        public static final int icon_default=0x7f020023;
        public static final int line_bg=0x7f020024;
        public static final int list_item_bg_blue=0x7f020025;
        public static final int list_item_bg_white=0x7f020026;
        public static final int main_bottom_bg=0x7f020027;
        public static final int main_loading=0x7f020028;
        public static final int map_btn=0x7f020029;
        public static final int map_btn_press=0x7f02002a;
        public static final int map_btn_pressed=0x7f02002b;
        public static final int min_point=0x7f02002c;
        public static final int mini_distace=0x7f02002d;
        public static final int mini_tab_bg=0x7f02002e;
        public static final int mobilphone=0x7f02002f;
        public static final int navi_shouqi=0x7f020030;
        public static final int navi_zhankai=0x7f020031;
        public static final int per_amount=0x7f020032;
        public static final int phone=0x7f020033;
        public static final int point_navi=0x7f020034;
        public static final int preview_anim=0x7f020035;
        public static final int return_btn=0x7f020036;
        public static final int return_btn_pressed=0x7f020037;
        public static final int return_press=0x7f020038;
        public static final int search_bg=0x7f020039;
        public static final int serch_btn=0x7f02003a;
        public static final int serch_btn_pressed=0x7f02003b;
        public static final int serch_press=0x7f02003c;
        public static final int setting_item_bg=0x7f02003d;
        public static final int setting_navi=0x7f02003e;
        public static final int show_map=0x7f02003f;
        public static final int show_map_press=0x7f020040;
        public static final int show_map_pressed=0x7f020041;
        public static final int surr_category=0x7f020042;
        public static final int text_btn=0x7f020043;
        public static final int text_btn_press=0x7f020044;
        public static final int text_btn_pressed=0x7f020045;
        public static final int top_bg=0x7f020046;
        public static final int top_text=0x7f020047;
        public static final int work_time=0x7f020048;
        public static final int xlistview_arrow=0x7f020049;
    }
    public static final class id {
        public static final int ad_desc=0x7f080048;
        public static final int ad_image=0x7f080046;
        public static final int ad_title=0x7f080047;
        public static final int add_dialog_cancel=0x7f080009;
        public static final int add_dialog_submit=0x7f080008;
        public static final int add_icon_dialog_layout=0x7f080002;
        public static final int add_icon_name=0x7f080005;
        public static final int add_icon_url=0x7f080007;
        public static final int addr=0x7f080017;
        public static final int addrmap=0x7f08001c;
        public static final int benefits_botton_bg=0x7f08000e;
        public static final int btn1=0x7f080040;
        public static final int btn2=0x7f080041;
        public static final int btn3=0x7f080042;
        public static final int btn4=0x7f080043;
        public static final int category_grid=0x7f080025;
        public static final int category_img=0x7f080026;
        public static final int category_layout=0x7f08001f;
        public static final int category_name=0x7f080027;
        public static final int centertemp=0x7f08002e;
        public static final int change_category=0x7f08004d;
        public static final int change_city=0x7f080049;
        public static final int change_distance=0x7f08004b;
        public static final int change_time_gap=0x7f08004e;
        public static final int city_cancel=0x7f080037;
        public static final int city_id=0x7f08004a;
        public static final int city_list=0x7f080035;
        public static final int city_submit=0x7f080036;
        public static final int collect_id=0x7f08002f;
        public static final int collectid=0x7f08000c;
        public static final int contact=0x7f080019;
        public static final int content=0x7f080010;
        public static final int coupons_id=0x7f080030;
        public static final int cs=0x7f08003c;
        public static final int ctv=0x7f08002a;
        public static final int dialog_layout=0x7f080033;
        public static final int dialog_top=0x7f080004;
        public static final int discount=0x7f080011;
        public static final int distance=0x7f080055;
        public static final int elist=0x7f080053;
        public static final int getsms=0x7f08001d;
        public static final int grlayout=0x7f080038;
        public static final int gtv=0x7f080039;
        public static final int input=0x7f080021;
        public static final int input_edit=0x7f080023;
        public static final int input_layout=0x7f080020;
        public static final int item_check=0x7f08002b;
        public static final int label=0x7f080003;
        public static final int lay1=0x7f08003d;
        public static final int laybtn=0x7f08003e;
        public static final int list=0x7f080032;
        public static final int list_layout=0x7f080031;
        public static final int listimg=0x7f08003a;
        public static final int maxurl=0x7f080012;
        public static final int miandarao=0x7f08004f;
        public static final int mini_distance=0x7f080016;
        public static final int mySpinner=0x7f08004c;
        public static final int navi=0x7f08003b;
        public static final int nightcheck=0x7f080050;
        public static final int none_using=0x7f08001e;
        public static final int ok_btn=0x7f080052;
        public static final int open_btn=0x7f080022;
        public static final int per_amount=0x7f080014;
        public static final int phone=0x7f080018;
        public static final int phonebtn=0x7f08001b;
        public static final int phonenumber=0x7f08001a;
        public static final int point_text=0x7f080056;
        public static final int prompt1=0x7f080006;
        public static final int province_sp=0x7f080034;
        public static final int return_btn=0x7f080028;
        public static final int returnid=0x7f08000b;
        public static final int scroll=0x7f08000d;
        public static final int serch_btn=0x7f080024;
        public static final int shareid=0x7f080051;
        public static final int single_list=0x7f080054;
        public static final int sor_name=0x7f080013;
        public static final int tag_first=0x7f080000;
        public static final int tag_second=0x7f080001;
        public static final int text1=0x7f080045;
        public static final int textView_layout=0x7f08002c;
        public static final int text_value=0x7f08002d;
        public static final int title=0x7f08000f;
        public static final int top_lay=0x7f08000a;
        public static final int txt1=0x7f08003f;
        public static final int usalist=0x7f080029;
        public static final int webmap=0x7f080044;
        public static final int work_time=0x7f080015;
        public static final int xlistview_footer_content=0x7f080057;
        public static final int xlistview_footer_hint_textview=0x7f080059;
        public static final int xlistview_footer_progressbar=0x7f080058;
        public static final int xlistview_header_arrow=0x7f08005e;
        public static final int xlistview_header_content=0x7f08005a;
        public static final int xlistview_header_hint_textview=0x7f08005c;
        public static final int xlistview_header_progressbar=0x7f08005f;
        public static final int xlistview_header_text=0x7f08005b;
        public static final int xlistview_header_time=0x7f08005d;
    }
    public static final class layout {
        public static final int add_icon_dialog=0x7f030000;
        public static final int benefits_data=0x7f030001;
        public static final int category=0x7f030002;
        public static final int category_child=0x7f030003;
        public static final int category_child_item=0x7f030004;
        public static final int category_details=0x7f030005;
        public static final int child_layout=0x7f030006;
        public static final int city_set_item=0x7f030007;
        public static final int collect=0x7f030008;
        public static final int collect_list=0x7f030009;
        public static final int coupons_list=0x7f03000a;
        public static final int dialog_set_city=0x7f03000b;
        public static final int group_layout=0x7f03000c;
        public static final int list_adapter=0x7f03000d;
        public static final int loading=0x7f03000e;
        public static final int main=0x7f03000f;
        public static final int map_view_layout=0x7f030010;
        public static final int mapview_activity=0x7f030011;
        public static final int myspinner_dropdown=0x7f030012;
        public static final int noti_item_layout=0x7f030013;
        public static final int serch_activity=0x7f030014;
        public static final int setting=0x7f030015;
        public static final int setting_push_category=0x7f030016;
        public static final int single_category=0x7f030017;
        public static final int surround_list_adapter=0x7f030018;
        public static final int surrounding=0x7f030019;
        public static final int xlistview_footer=0x7f03001a;
        public static final int xlistview_header=0x7f03001b;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int app_version=0x7f070002;
        public static final int hello=0x7f070000;
        public static final int xlistview_footer_hint_normal=0x7f070007;
        public static final int xlistview_footer_hint_ready=0x7f070008;
        public static final int xlistview_header_hint_loading=0x7f070005;
        public static final int xlistview_header_hint_normal=0x7f070003;
        public static final int xlistview_header_hint_ready=0x7f070004;
        public static final int xlistview_header_last_time=0x7f070006;
    }
    public static final class style {
        public static final int button_style=0x7f090000;
        public static final int dialog=0x7f090001;
    }
}
