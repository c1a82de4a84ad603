package dg.widgets.gaugebattery;

public final class R {
    public static final class attr {
    }

    public static final class drawable {
        public static final int battery_back_large=0x7f020000;
        public static final int battery_back_small=0x7f020001;
        public static final int battery_glass_large=0x7f020002;
        public static final int battery_glass_small=0x7f020003;
        public static final int battery_hand_large=0x7f020004;
        public static final int battery_hand_small=0x7f020005;
        public static final int battery_icon_green_large=0x7f020006;
        public static final int battery_icon_green_small=0x7f020007;
        public static final int battery_icon_orange_large=0x7f020008;
        public static final int battery_icon_orange_small=0x7f020009;
        public static final int battery_icon_red_large=0x7f02000a;
        public static final int battery_icon_red_small=0x7f02000b;
        public static final int battery_icon_white_large=0x7f02000c;
        public static final int battery_icon_white_small=0x7f02000d;
        public static final int ic_action_search=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
    }

    public static final class id {
        public static final int imgBatteryBack=0x7f070000;
        public static final int imgBatteryOver=0x7f070003;
        public static final int imgHand=0x7f070002;
        public static final int imgIcon=0x7f070001;
    }

    public static final class layout {
        public static final int battery_large_layout=0x7f030000;
        public static final int battery_small_layout=0x7f030001;
    }

    public static final class string {
        public static final int app_name=0x7f050000;
    }

    public static final class style {
        public static final int AppTheme=0x7f060000;
    }

    public static final class xml {
        public static final int battery_large_widget=0x7f040000;
        public static final int battery_small_widget=0x7f040001;
    }
}
