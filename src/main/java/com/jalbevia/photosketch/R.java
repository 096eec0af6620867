package com.jalbevia.photosketch;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int alert_msg=0x7f020000;
        public static final int back_btn=0x7f020001;
        public static final int back_btn1=0x7f020002;
        public static final int back_btn2=0x7f020003;
        public static final int camera_btn=0x7f020004;
        public static final int camera_btn1=0x7f020005;
        public static final int camera_btn2=0x7f020006;
        public static final int gallery_btn=0x7f020007;
        public static final int gallery_btn1=0x7f020008;
        public static final int gallery_btn2=0x7f020009;
        public static final int ic_action_search=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int indeterminate=0x7f02000c;
        public static final int lock_img=0x7f02000d;
        public static final int main_bg=0x7f02000e;
        public static final int more_btn=0x7f02000f;
        public static final int more_btn1=0x7f020010;
        public static final int more_btn2=0x7f020011;
        public static final int no_btn=0x7f020012;
        public static final int no_btn1=0x7f020013;
        public static final int no_btn2=0x7f020014;
        public static final int progress=0x7f020015;
        public static final int save_btn=0x7f020016;
        public static final int save_btn1=0x7f020017;
        public static final int save_btn2=0x7f020018;
        public static final int seek_thumb=0x7f020019;
        public static final int share_btn=0x7f02001a;
        public static final int share_btn1=0x7f02001b;
        public static final int share_btn2=0x7f02001c;
        public static final int shop_btn1=0x7f02001d;
        public static final int shop_btn2=0x7f02001e;
        public static final int sketch_bg=0x7f02001f;
        public static final int sketch_img_border=0x7f020020;
        public static final int sketch_item_bg=0x7f020021;
        public static final int sketch_thumb_1=0x7f020022;
        public static final int sketch_thumb_10=0x7f020023;
        public static final int sketch_thumb_11=0x7f020024;
        public static final int sketch_thumb_12=0x7f020025;
        public static final int sketch_thumb_13=0x7f020026;
        public static final int sketch_thumb_14=0x7f020027;
        public static final int sketch_thumb_15=0x7f020028;
        public static final int sketch_thumb_16=0x7f020029;
        public static final int sketch_thumb_17=0x7f02002a;
        public static final int sketch_thumb_18=0x7f02002b;
        public static final int sketch_thumb_19=0x7f02002c;
        public static final int sketch_thumb_2=0x7f02002d;
        public static final int sketch_thumb_20=0x7f02002e;
        public static final int sketch_thumb_21=0x7f02002f;
        public static final int sketch_thumb_22=0x7f020030;
        public static final int sketch_thumb_23=0x7f020031;
        public static final int sketch_thumb_24=0x7f020032;
        public static final int sketch_thumb_25=0x7f020033;
        public static final int sketch_thumb_26=0x7f020034;
        public static final int sketch_thumb_27=0x7f020035;
        public static final int sketch_thumb_28=0x7f020036;
        public static final int sketch_thumb_29=0x7f020037;
        public static final int sketch_thumb_3=0x7f020038;
        public static final int sketch_thumb_30=0x7f020039;
        public static final int sketch_thumb_31=0x7f02003a;
        public static final int sketch_thumb_32=0x7f02003b;
        public static final int sketch_thumb_33=0x7f02003c;
        public static final int sketch_thumb_34=0x7f02003d;
        public static final int sketch_thumb_35=0x7f02003e;
        public static final int sketch_thumb_36=0x7f02003f;
        public static final int sketch_thumb_4=0x7f020040;
        public static final int sketch_thumb_5=0x7f020041;
        public static final int sketch_thumb_6=0x7f020042;
        public static final int sketch_thumb_7=0x7f020043;
        public static final int sketch_thumb_8=0x7f020044;
        public static final int sketch_thumb_9=0x7f020045;
        public static final int yes_btn=0x7f020046;
        public static final int yes_btn1=0x7f020047;
        public static final int yes_btn2=0x7f020048;
    }
    public static final class id {
        public static final int alpha_seek=0x7f07000c;
        public static final int back_btn=0x7f070008;
        public static final int camera_btn=0x7f070000;
        public static final int gallery_btn=0x7f070001;
        public static final int menu_settings=0x7f07000e;
        public static final int more_btn=0x7f070002;
        public static final int no_btn=0x7f070004;
        public static final int save_btn=0x7f070009;
        public static final int share_btn=0x7f07000a;
        public static final int sketch_img=0x7f07000b;
        public static final int sketch_item_img=0x7f070005;
        public static final int sketch_item_lock_img=0x7f070006;
        public static final int sketch_lst=0x7f07000d;
        public static final int top_panel=0x7f070007;
        public static final int yes_btn=0x7f070003;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int alert_dialog=0x7f030001;
        public static final int sketch_item=0x7f030002;
        public static final int sketch_layout=0x7f030003;
    }
    public static final class menu {
        public static final int activity_main=0x7f060000;
    }
    public static final class string {
        public static final int all_sketch_effects=0x7f040006;
        public static final int app_name=0x7f040000;
        public static final int fileIOIssue=0x7f040004;
        public static final int hello_world=0x7f040001;
        public static final int menu_settings=0x7f040002;
        public static final int no_photo_picked=0x7f040005;
        public static final int title_activity_main=0x7f040003;
    }
    public static final class style {
        public static final int AppTheme=0x7f050000;
        public static final int SeekBar=0x7f050001;
    }
}
