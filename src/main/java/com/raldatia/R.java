package com.raldatia;

public final class R {
    public static final class attr {
        public static final int cpb_colorIndicator = 0x7f01006b;
        public static final int cpb_colorIndicatorBackground = 0x7f01006c;
        public static final int cpb_colorProgress = 0x7f01006a;
        public static final int cpb_cornerRadius = 0x7f01006f;
        public static final int cpb_iconComplete = 0x7f01006e;
        public static final int cpb_iconError = 0x7f01006d;
        public static final int cpb_paddingProgress = 0x7f010070;
        public static final int cpb_selectorComplete = 0x7f010064;
        public static final int cpb_selectorError = 0x7f010065;
        public static final int cpb_selectorIdle = 0x7f010063;
        public static final int cpb_textComplete = 0x7f010066;
        public static final int cpb_textError = 0x7f010068;
        public static final int cpb_textIdle = 0x7f010067;
        public static final int cpb_textProgress = 0x7f010069;
    }
    public static final class color {
        public static final int cpb_blue = 0x7f0b0001;
        public static final int cpb_blue_dark = 0x7f0b0002;
        public static final int cpb_complete_state_selector = 0x7f0b003a;
        public static final int cpb_error_state_selector = 0x7f0b003b;
        public static final int cpb_green = 0x7f0b0005;
        public static final int cpb_green_dark = 0x7f0b0006;
        public static final int cpb_grey = 0x7f0b0000;
        public static final int cpb_idle_state_selector = 0x7f0b003c;
        public static final int cpb_red = 0x7f0b0003;
        public static final int cpb_red_dark = 0x7f0b0004;
        public static final int cpb_white = 0x7f0b0007;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
        public static final int cpb_stroke_width = 0x7f070002;
    }
    public static final class drawable {
        public static final int cpb_background = 0x7f02001a;
        public static final int ic_action_accept = 0x7f02002f;
        public static final int ic_action_cancel = 0x7f020030;
        public static final int ic_launcher = 0x7f020031;
    }
    public static final class id {
        public static final int action_settings = 0x7f08017a;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
    }
    public static final class menu {
        public static final int main = 0x7f0d0000;
    }
    public static final class string {
        public static final int action_settings = 0x7f090008;
        public static final int app_name = 0x7f090000;
        public static final int hello_world = 0x7f090009;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
    }
    public static final class styleable {
        public static final int[] CircularProgressButton = { 0x7f010063, 0x7f010064,
            0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b,
            0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070
        };
        public static final int CircularProgressButton_cpb_colorIndicator = 8;
        public static final int CircularProgressButton_cpb_colorIndicatorBackground = 9;
        public static final int CircularProgressButton_cpb_colorProgress = 7;
        public static final int CircularProgressButton_cpb_cornerRadius = 12;
        public static final int CircularProgressButton_cpb_iconComplete = 11;
        public static final int CircularProgressButton_cpb_iconError = 10;
        public static final int CircularProgressButton_cpb_paddingProgress = 13;
        public static final int CircularProgressButton_cpb_selectorComplete = 1;
        public static final int CircularProgressButton_cpb_selectorError = 2;
        public static final int CircularProgressButton_cpb_selectorIdle = 0;
        public static final int CircularProgressButton_cpb_textComplete = 3;
        public static final int CircularProgressButton_cpb_textError = 5;
        public static final int CircularProgressButton_cpb_textIdle = 4;
        public static final int CircularProgressButton_cpb_textProgress = 6;
    }
}
