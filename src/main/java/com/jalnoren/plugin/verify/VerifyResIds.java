/*
 * Gathers the resource ids used by the unlock screen, grouped by type. The lowercase nested class
 * names read like R, for example VerifyResIds.raw.data.
 */
package com.jalnoren.plugin.verify;

import com.ralbetec.jalnoren.bakery.R;

/**
 * 解锁界面的资源id
 */
public class VerifyResIds {

    /**
     * The title fields do not share names with their resources: title1 to title3 point to
     * verify_title1 to verify_title3.
     */
    public static class drawable {
        public static final int bg_verify = R.drawable.bg_verify;
        public static final int btn_close_verify = R.drawable.btn_close_verify;
        public static final int btn_refresh = R.drawable.btn_refresh;
        public static final int title1 = R.drawable.verify_title1;
        public static final int title2 = R.drawable.verify_title2;
        public static final int title3 = R.drawable.verify_title3;
    }

    /**
     * data is the raw question bank that QuestionList is parsed from. The other entries are passed
     * through under the same names.
     */
    public static class raw {
        public static final int data = R.raw.data;
        public static final int unlock_click = R.raw.unlock_click;
        public static final int unlock_refresh = R.raw.unlock_refresh;
        public static final int unlock_right = R.raw.unlock_right;
        public static final int unlock_wrong = R.raw.unlock_wrong;
    }

    /**
     * The same fade pair that PayResources.Anims exposes.
     */
    public static class anim {
        public static final int fade_in = R.anim.fade_in;
        public static final int fade_out = R.anim.fade_out;
    }
}
