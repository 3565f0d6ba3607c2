package com.test.dice;

public final class R {
   
	public static final class attr {
    }
    public static final class drawable {
        public static final int bowl=0x7f020000;
        public static final int btn_help=0x7f020001;
        public static final int btn_info=0x7f020002;
        public static final int btn_m=0x7f020003;
        public static final int cadi=0x7f020004;
        public static final int daizhe=0x7f020005;
        public static final int ic_menu_help=0x7f020006;
        public static final int ic_menu_notifications=0x7f020007;
        public static final int icon=0x7f020008;
        public static final int maicai=0x7f020009;
        public static final int mdbtn_minus=0x7f02000a;
        public static final int mdbtn_minus_btn=0x7f02000b;
        public static final int mdbtn_minus_btn1=0x7f02000c;
        public static final int mdbtn_minushit=0x7f02000d;
        public static final int mdbtn_plus=0x7f02000e;
        public static final int mdbtn_plus_btn=0x7f02000f;
        public static final int mdbtn_plus_btn1=0x7f020010;
        public static final int mdbtn_plushit=0x7f020011;
        public static final int mdbtn_roll=0x7f020012;
        public static final int mdbtn_roll_btn=0x7f020013;
        public static final int mdbtn_rollhit=0x7f020014;
        public static final int mdd6_1=0x7f020015;
        public static final int mdd6_2=0x7f020016;
        public static final int mdd6_3=0x7f020017;
        public static final int mdd6_4=0x7f020018;
        public static final int mdd6_5=0x7f020019;
        public static final int mdd6_6=0x7f02001a;
        public static final int mdd6_a1=0x7f02001b;
        public static final int mdd6_a2=0x7f02001c;
        public static final int mdd6_a3=0x7f02001d;
        public static final int mdd6_a4=0x7f02001e;
        public static final int mdd6_a5=0x7f02001f;
        public static final int mdd6_a6=0x7f020020;
        public static final int mdic2_48=0x7f020021;
        public static final int mdscr_gridwhite=0x7f020022;
        public static final int wellcome=0x7f020023;
        public static final int xiwan=0x7f020024;
        public static final int xiyi=0x7f020025;
        public static final int zuofan=0x7f020026;
    }
    public static final class id {
        public static final int SurfaceView01=0x7f050001;
        public static final int adView=0x7f050006;
        public static final int biaoqing=0x7f050003;
        public static final int gsensorkaiguan=0x7f050004;
        public static final int loadingView=0x7f050000;
        public static final int textView=0x7f050002;
        public static final int voicekaiguan=0x7f050005;
    }
    public static final class layout {
        public static final int main1=0x7f030000;
    }
    public static final class raw {
        public static final int mdhd_diceroll=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int cadi=0x7f060005;
        public static final int daizhe=0x7f060004;
        public static final int fanguititle=0x7f060008;
        public static final int fanguitishi=0x7f060009;
        public static final int hello=0x7f060000;
        public static final int helpmsg=0x7f06000b;
        public static final int helptitle=0x7f06000a;
        public static final int maicai=0x7f060006;
        public static final int xiwan=0x7f060007;
        public static final int xiyi=0x7f060003;
        public static final int zuofan=0x7f060002;
    }
}
