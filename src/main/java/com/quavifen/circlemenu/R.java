package com.quavifen.circlemenu;

public final class R {

    public static final class attr {
        public static final int firstChildPosition = 2130968854;
        public static final int isRotating = 2130968903;
        public static final int name = 2130969010;
        public static final int radius = 2130969073;
        public static final int speed = 2130969134;
    }

    public static final class id {
        public static final int East = 2131296263;
        public static final int North = 2131296270;
        public static final int South = 2131296275;
        public static final int West = 2131296278;
    }

    public static final class string {
        public static final int app_name = 2131689549;
    }

    public static final class styleable {
        public static final int[] CircleImageView = new int[]{2130968739, 2130968740, 2130968741, 2130968742, R.attr.name};
        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_fill_color = 3;
        public static final int CircleImageView_name = 4;
        public static final int[] CircleLayout = new int[]{R.attr.firstChildPosition, R.attr.isRotating, R.attr.radius, R.attr.speed};
        public static final int CircleLayout_firstChildPosition = 0;
        public static final int CircleLayout_isRotating = 1;
        public static final int CircleLayout_radius = 2;
        public static final int CircleLayout_speed = 3;
    }
}
