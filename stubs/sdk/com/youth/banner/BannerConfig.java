// Stand-in for youth banner 1.x (not served by any registry): the style and indicator-gravity values used.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}
