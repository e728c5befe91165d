package com.drarerix.android.phone.ui;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int black=0x7f060001;
        public static final int gray=0x7f060002;
        public static final int white=0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int view_padding=0x7f070003;
        public static final int view_small_padding=0x7f070002;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200d6;
        public static final int icon_empty=0x7f0200e5;
        public static final int icon_error=0x7f0200e6;
        public static final int icon_point=0x7f0200e7;
        public static final int icon_point_pre=0x7f0200e8;
        public static final int icon_stub=0x7f0200f1;
    }
    public static final class id {
        public static final int action_settings=0x7f0a020f;
        public static final int fragment_cycle_viewpager_content=0x7f0a01d3;
        public static final int image_indicator=0x7f0a01f0;
        public static final int layout_viewager_content=0x7f0a01ed;
        public static final int layout_viewpager_indicator=0x7f0a01ee;
        public static final int tv_title=0x7f0a01ef;
        public static final int viewPager=0x7f0a017b;
    }
    public static final class layout {
        public static final int ui_main=0x7f030071;
        public static final int view_banner=0x7f030076;
        public static final int view_cycle_viewpager_contet=0x7f030077;
        public static final int view_cycle_viewpager_indicator=0x7f030078;
    }
    public static final class menu {
        public static final int main=0x7f0e0000;
    }
    public static final class string {
        public static final int action_settings=0x7f080001;
        public static final int app_name=0x7f080000;
        public static final int hello_world=0x7f080002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
