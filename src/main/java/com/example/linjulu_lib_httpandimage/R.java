package com.example.linjulu_lib_httpandimage;

public final class R {

    public static final class attr {
        public static final int cpb_colorIndicatorBackground = 2130772076;
        public static final int cpb_colorIndicator = 2130772075;
        public static final int cpb_colorProgress = 2130772074;
        public static final int cpb_cornerRadius = 2130772079;
        public static final int cpb_iconComplete = 2130772078;
        public static final int cpb_iconError = 2130772077;
        public static final int cpb_paddingProgress = 2130772080;
        public static final int cpb_selectorComplete = 2130772068;
        public static final int cpb_selectorError = 2130772069;
        public static final int cpb_selectorIdle = 2130772067;
        public static final int cpb_textComplete = 2130772070;
        public static final int cpb_textError = 2130772072;
        public static final int cpb_textIdle = 2130772071;
        public static final int cpb_textProgress = 2130772073;
    }

    public static final class string {
        public static final int action_settings = 2131296264;
        public static final int app_name = 2131296256;
        public static final int hello_world = 2131296265;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int cpb_stroke_width = 2131165186;
    }

    public static final class drawable {
        public static final int cpb_background = 2130837530;
        public static final int ic_action_accept = 2130837551;
        public static final int ic_action_cancel = 2130837552;
        public static final int ic_launcher = 2130837553;
    }

    public static final class id {
        public static final int action_settings = 2131231098;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
    }

    public static final class menu {
        public static final int main = 2131558400;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
    }

    public static final class color {
        public static final int cpb_blue = 2131427329;
        public static final int cpb_blue_dark = 2131427330;
        public static final int cpb_complete_state_selector = 2131427386;
        public static final int cpb_error_state_selector = 2131427387;
        public static final int cpb_green = 2131427333;
        public static final int cpb_green_dark = 2131427334;
        public static final int cpb_grey = 2131427328;
        public static final int cpb_idle_state_selector = 2131427388;
        public static final int cpb_red = 2131427331;
        public static final int cpb_red_dark = 2131427332;
        public static final int cpb_white = 2131427335;
    }

    public static final class styleable {
        public static final int[] CircularProgressButton = {R.attr.cpb_selectorIdle, R.attr.cpb_selectorComplete, R.attr.cpb_selectorError, R.attr.cpb_textComplete, R.attr.cpb_textIdle, R.attr.cpb_textError, R.attr.cpb_textProgress, R.attr.cpb_colorProgress, R.attr.cpb_colorIndicator, R.attr.cpb_colorIndicatorBackground, R.attr.cpb_iconError, R.attr.cpb_iconComplete, R.attr.cpb_cornerRadius, R.attr.cpb_paddingProgress};
        public static final int CircularProgressButton_cpb_colorIndicatorBackground = 9;
        public static final int CircularProgressButton_cpb_colorIndicator = 8;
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
