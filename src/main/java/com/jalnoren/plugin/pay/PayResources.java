/*
 * Re-exports resource ids from the host app's R class so the pay code can use them through one
 * class. Each nested class groups one resource type, such as PayResources.LayoutRes.act_pay or
 * PayResources.IdRes.tv_purchase. Every field has the same name as its R entry, so renaming or
 * removing a resource means changing the matching field here too.
 */
package com.jalnoren.plugin.pay;

import com.ralbetec.jalnoren.bakery.R;

/**
 * 支付插件界面的资源id
 */
public class PayResources {

    /**
     * Layout ids, one per inflated screen, dialog or list item, each named exactly as its R.layout
     * entry.
     */
    public static class LayoutRes {
        public static final int act_remove_banner = R.layout.act_remove_banner;
        public static final int act_remove_banner_tip = R.layout.act_remove_banner_tip;
        public static final int act_pay = R.layout.act_pay;
        public static final int act_protocol = R.layout.act_protocol;
        public static final int act_remove_success = R.layout.act_remove_success;
        public static final int dialog_pay_exit = R.layout.dialog_pay_exit;
        public static final int item_dl_apk = R.layout.item_dl_apk;
    }

    /**
     * View ids looked up inside those layouts. An id only resolves in a layout that declares it.
     */
    public static class IdRes {
        public static final int rl_root = R.id.rl_root;
        public static final int iv_box = R.id.iv_box;
        public static final int iv_close_dialog = R.id.iv_close_dialog;
        public static final int iv_close_ad = R.id.iv_close_ad;
        public static final int tv_purchase = R.id.tv_purchase;
        public static final int iv_tip_box = R.id.iv_tip_box;
        public static final int iv_tip = R.id.iv_tip;
        public static final int ll_box = R.id.ll_box;
        public static final int tv_tip_title = R.id.tv_tip_title;
        public static final int rl_reason_one = R.id.rl_reason_one;
        public static final int rl_reason_two = R.id.rl_reason_two;
        public static final int tv_reason_one = R.id.tv_reason_one;
        public static final int tv_reason_two = R.id.tv_reason_two;
        public static final int tv_because = R.id.tv_because;
        public static final int rl_ring = R.id.rl_ring;
        public static final int iv_logo = R.id.iv_logo;
        public static final int tv_msg_one = R.id.tv_msg_one;
        public static final int ll_msg_two = R.id.ll_msg_two;
        public static final int tv_msg_two_qq = R.id.tv_msg_two_qq;
        public static final int tv_msg_two = R.id.tv_msg_two;
        public static final int tv_button = R.id.tv_button;
        public static final int tv_oval_one = R.id.tv_oval_one;
        public static final int tv_oval_two = R.id.tv_oval_two;
        public static final int cb_protocol = R.id.cb_protocol;
        public static final int tv_agree_protocol = R.id.tv_agree_protocol;
        public static final int tv_protocol = R.id.tv_protocol;
        public static final int wv = R.id.wv;
        public static final int dialog_exit_btn = R.id.dialog_exit_btn;
        public static final int dialog_cancel_btn = R.id.dialog_cancel_btn;
        public static final int ll_main = R.id.ll_main;
        public static final int ll_recommend_content = R.id.ll_recommend_content;
        public static final int ll_recommend = R.id.ll_recommend;
        public static final int tv_tip_one = R.id.tv_tip_one;
        public static final int tv_tip_two = R.id.tv_tip_two;
        public static final int ll_tip_bottom = R.id.ll_tip_bottom;
        public static final int tv_tip_bottom_qq = R.id.tv_tip_bottom_qq;
        public static final int tv_jump = R.id.tv_jump;
        public static final int ll_guess = R.id.ll_guess;
        public static final int rv_recommend = R.id.rv_recommend;
        public static final int sv_remove_success = R.id.sv_remove_success;
        public static final int iv_icon = R.id.iv_icon;
        public static final int tv_name = R.id.tv_name;
        public static final int tpb_dl = R.id.tpb_dl;
    }

    /**
     * String ids. Each field has the same name as its R.string entry.
     */
    public static class StringRes {
        public static final int protocol = R.string.protocol;
        public static final int title_pay = R.string.title_pay;
        public static final int tip_qq = R.string.tip_qq;
        public static final int pay_exit_confirm = R.string.pay_exit_confirm;
        public static final int pay_remove_success_download_all = R.string.pay_remove_success_download_all;
        public static final int pay_remove_success_cancel_download_all = R.string.pay_remove_success_cancel_download_all;
        public static final int pay_trafic_confirm = R.string.pay_trafic_confirm;
    }

    /**
     * Drawable ids, mirrored from R.drawable under the same names.
     */
    public static class DrawableRes {
        public static final int selector_button_orange = R.drawable.selector_button_orange;
        public static final int shape_button_gray = R.drawable.shape_button_gray;
        public static final int shape_pb_update = R.drawable.shape_pb_update;
        public static final int shape_pb_bg_ing = R.drawable.shape_pb_bg_ing;
        public static final int shape_pb_progress = R.drawable.shape_pb_progress;
        public static final int shape_pb_install = R.drawable.shape_pb_install;
    }

    /**
     * Color ids, mirrored from R.color under the same names.
     */
    public static class ColorRes {
        public static final int orange = R.color.orange;
        public static final int blue = R.color.blue;
    }

    /**
     * Animation ids, mirrored from R.anim under the same names.
     */
    public static class Anims {
        public static final int fade_in = R.anim.fade_in;
        public static final int fade_out = R.anim.fade_out;
    }
}
