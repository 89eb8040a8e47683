package valsavio.playplus;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050004;
        public static final int blue=0x7f050001;
        public static final int blue1=0x7f050008;
        public static final int blue2=0x7f050009;
        public static final int gray=0x7f05000a;
        public static final int green=0x7f050002;
        public static final int red=0x7f050000;
        public static final int translucent_background=0x7f050006;
        public static final int transparent=0x7f05000b;
        public static final int transparent_button=0x7f050007;
        public static final int white=0x7f050005;
        public static final int yellow=0x7f050003;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int list_item_select_color1=0x7f020002;
        public static final int list_item_select_color2=0x7f020003;
        public static final int play=0x7f020004;
        public static final int playplus_advertising=0x7f020005;
        public static final int playplus_advertising_exit=0x7f020006;
        public static final int playplus_arrow2=0x7f020007;
        public static final int playplus_ban_i_p=0x7f020008;
        public static final int playplus_ban_s=0x7f020009;
        public static final int playplus_ban_s_icon2=0x7f02000a;
        public static final int playplus_ban_s_icon2down=0x7f02000b;
        public static final int playplus_ban_s_icon3=0x7f02000c;
        public static final int playplus_ban_s_icon3down=0x7f02000d;
        public static final int playplus_ban_x=0x7f02000e;
        public static final int playplus_ban_x2=0x7f02000f;
        public static final int playplus_challenge_draw=0x7f020010;
        public static final int playplus_challenge_lose=0x7f020011;
        public static final int playplus_challenge_win=0x7f020012;
        public static final int playplus_download=0x7f020013;
        public static final int playplus_icon2_4=0x7f020014;
        public static final int playplus_icon2_5=0x7f020015;
        public static final int playplus_icon2_6=0x7f020016;
        public static final int playplus_icon2_7=0x7f020017;
        public static final int playplus_icon2_8=0x7f020018;
        public static final int playplus_icon_a_mode=0x7f020019;
        public static final int playplus_icon_tab1=0x7f02001a;
        public static final int playplus_icon_tab2=0x7f02001b;
        public static final int playplus_key1_2=0x7f02001c;
        public static final int playplus_key1_2down=0x7f02001d;
        public static final int playplus_key1_3=0x7f02001e;
        public static final int playplus_key1_3down=0x7f02001f;
        public static final int playplus_key_1=0x7f020020;
        public static final int playplus_key_1down=0x7f020021;
        public static final int playplus_list_item_bg6=0x7f020022;
        public static final int playplus_load=0x7f020023;
        public static final int playplus_null=0x7f020024;
        public static final int playplus_pictureback=0x7f020025;
        public static final int playplus_small_key=0x7f020026;
        public static final int playplus_small_keydown=0x7f020027;
    }
    public static final class id {
        public static final int ImageView01=0x7f080002;
        public static final int ProgressBar01=0x7f080003;
        public static final int TextView01=0x7f080004;
        public static final int TextView02=0x7f080005;
        public static final int imageView1=0x7f08000a;
        public static final int item7bg=0x7f080006;
        public static final int item7line=0x7f080008;
        public static final int item7title=0x7f080007;
        public static final int itemtype10layout=0x7f08000e;
        public static final int itemtype10text1=0x7f08000f;
        public static final int itemtype10text10=0x7f080015;
        public static final int itemtype10text11=0x7f080019;
        public static final int itemtype10text2=0x7f080010;
        public static final int itemtype10text3=0x7f080011;
        public static final int itemtype10text4=0x7f080012;
        public static final int itemtype10text5=0x7f080016;
        public static final int itemtype10text6=0x7f080017;
        public static final int itemtype10text7=0x7f080018;
        public static final int itemtype10text8=0x7f080013;
        public static final int itemtype10text9=0x7f080014;
        public static final int itemtype2Icon=0x7f08001b;
        public static final int itemtype2layout=0x7f08001a;
        public static final int itemtype2text1=0x7f08001c;
        public static final int itemtype2text2=0x7f08001d;
        public static final int itemtype3Icon=0x7f08001f;
        public static final int itemtype3layout=0x7f08001e;
        public static final int itemtype3text1=0x7f080020;
        public static final int itemtype3text2=0x7f080021;
        public static final int itemtype3text3=0x7f080022;
        public static final int itemtype3text4=0x7f080023;
        public static final int itemtype3text5=0x7f080024;
        public static final int itemtype3text6=0x7f080025;
        public static final int itemtype5Icon=0x7f080027;
        public static final int itemtype5layout=0x7f080026;
        public static final int itemtype5text1=0x7f080028;
        public static final int itemtype5text2=0x7f080029;
        public static final int itemtype5text3=0x7f08002a;
        public static final int itemtype5text4=0x7f08002b;
        public static final int itemtype5text5=0x7f08002c;
        public static final int itemtype7layout=0x7f08002d;
        public static final int itemtype7text1=0x7f08002f;
        public static final int itemtype7text2=0x7f080030;
        public static final int itemtype7text3=0x7f080031;
        public static final int itemtype7text4=0x7f080032;
        public static final int itemtype7text5=0x7f080033;
        public static final int itemtype7text6=0x7f080034;
        public static final int itemtype7text7=0x7f080035;
        public static final int itemtype7text8=0x7f08002e;
        public static final int itemtype7text9=0x7f080036;
        public static final int linearLayout1=0x7f080009;
        public static final int linearLayout2=0x7f08000b;
        public static final int linearLayout3=0x7f08000c;
        public static final int nullitembg=0x7f080000;
        public static final int textView1=0x7f08000d;
        public static final int widget108=0x7f080001;
    }
    public static final class layout {
        public static final int loading=0x7f030000;
        public static final int main=0x7f030001;
        public static final int notification=0x7f030002;
        public static final int page07_item7=0x7f030003;
        public static final int page67_item=0x7f030004;
        public static final int playplus_list_type10=0x7f030005;
        public static final int playplus_list_type2=0x7f030006;
        public static final int playplus_list_type3=0x7f030007;
        public static final int playplus_list_type5=0x7f030008;
        public static final int playplus_list_type7=0x7f030009;
    }
    public static final class raw {
        public static final int lev01=0x7f040000;
        public static final int lev02=0x7f040001;
        public static final int lev03=0x7f040002;
        public static final int lev04=0x7f040003;
        public static final int lev05=0x7f040004;
        public static final int lev06=0x7f040005;
        public static final int lev07=0x7f040006;
        public static final int lev08=0x7f040007;
        public static final int lev09=0x7f040008;
        public static final int lev10=0x7f040009;
        public static final int lev11=0x7f04000a;
        public static final int lev12=0x7f04000b;
        public static final int lev13=0x7f04000c;
        public static final int lev14=0x7f04000d;
        public static final int lev15=0x7f04000e;
        public static final int lev16=0x7f04000f;
        public static final int lev17=0x7f040010;
        public static final int lev18=0x7f040011;
        public static final int lev19=0x7f040012;
        public static final int lev20=0x7f040013;
        public static final int lev21=0x7f040014;
        public static final int m01=0x7f040015;
        public static final int m02=0x7f040016;
        public static final int m03=0x7f040017;
        public static final int m04=0x7f040018;
        public static final int m05=0x7f040019;
        public static final int m06=0x7f04001a;
        public static final int m07=0x7f04001b;
        public static final int m08=0x7f04001c;
        public static final int m09=0x7f04001d;
        public static final int m10=0x7f04001e;
        public static final int m11=0x7f04001f;
        public static final int m12=0x7f040020;
        public static final int m13=0x7f040021;
        public static final int m14=0x7f040022;
    }
    public static final class string {
        public static final int CHANNEL_TYPE=0x7f070004;
        public static final int DISPLAY_METRICS=0x7f070006;
        public static final int FACTORY_TYPE=0x7f070005;
        public static final int GET_AD=0x7f070007;
        public static final int QUIT_INFO=0x7f070009;
        public static final int SEND_AD=0x7f070008;
        public static final int SEND_AD_INFO=0x7f07000a;
        public static final int app_name=0x7f070000;
        public static final int hello=0x7f07000b;
        public static final int mainUrl=0x7f070001;
        public static final int picUrl=0x7f070003;
        public static final int subUrl=0x7f070002;
    }
    public static final class style {
        public static final int dialog=0x7f060000;
    }
}
