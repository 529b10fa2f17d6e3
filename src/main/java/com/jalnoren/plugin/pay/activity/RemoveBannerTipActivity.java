/*
 * Shows a tip screen built from the act_remove_banner_tip layout, sizing its views through
 * base-class helpers and colouring parts of two reason texts orange. The lifecycle hooks share the
 * view fields: initData fills them, and initListener and initView then read them, so both rely on
 * initData having run first. Tapping the button closes the screen with a fade. Tapping qqText logs
 * the tap, sends a statistics event and shows a message dialog.
 */
package com.jalnoren.plugin.pay.activity;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.helper.DialogUtil;
import com.jalnoren.analytics.StatisticsManager;
import com.jalnoren.util.LogUtil;
import com.jalnoren.util.ResUtil;
import com.jalnoren.base.BaseActivity;
import com.jalnoren.plugin.pay.PayResources;

/**
 * 移除广告提示
 */
public class RemoveBannerTipActivity extends BaseActivity implements View.OnClickListener {
	
	/** 根布局 */
	private RelativeLayout rootLayout;
	
	/** 方框布局 */
	private LinearLayout box;
	
	/** Tip标题 */
	private TextView titleText;
	
	/** 理由1布局 */
	private RelativeLayout reasonOneLayout;
	
	/** 理由2布局 */
	private RelativeLayout reasonTwoLayout;
	
	/** 理由1内容 */
	private TextView reasonOneText;
	
	/** 理由2内容 */
	private TextView reasonTwoText;
	
	/** Because提示字 */
	private TextView becauseText;
	
	/** Ring布局 */
	private RelativeLayout ringLayout;
	
	/** LOGO */
	private ImageView logoImage;
	
	/** 提示信息1 */
	private TextView msgOneText;
	
	/** 提示信息2布局 */
	private LinearLayout msgTwoLayout;
	
	/** QQ */
	private TextView qqText;
	
	/** 提示信息2 */
	private TextView msgTwoText;
	
	/**
	 * Closes the screen when tapped. Along with qqText, it is one of the two views given a click
	 * handler.
	 */
	private TextView button;
	
	/** 椭圆圈1 */
	private TextView ovalOneText;
	
	/** 椭圆圈2 */
	private TextView ovalTwoText;
	
	@Override
	protected View initContentView() {
		// Inflated with a null parent, so no parent's layout params are applied to the layout root
		// here.
		return View.inflate(this, PayResources.LayoutRes.act_remove_banner_tip, null);
	}
	
	@Override
	protected void initData() {
		// Each cast must match the element type in the layout; a mismatch throws
		// ClassCastException when the screen opens.
		rootLayout = (RelativeLayout) findView(PayResources.IdRes.rl_root);
		box = (LinearLayout) findView(PayResources.IdRes.ll_box);
		titleText = (TextView) findView(PayResources.IdRes.tv_tip_title);
		reasonOneLayout = (RelativeLayout) findView(PayResources.IdRes.rl_reason_one);
		reasonTwoLayout = (RelativeLayout) findView(PayResources.IdRes.rl_reason_two);
		reasonOneText = (TextView) findView(PayResources.IdRes.tv_reason_one);
		reasonTwoText = (TextView) findView(PayResources.IdRes.tv_reason_two);
		becauseText = (TextView) findView(PayResources.IdRes.tv_because);
		ringLayout = (RelativeLayout) findView(PayResources.IdRes.rl_ring);
		logoImage = (ImageView) findView(PayResources.IdRes.iv_logo);
		msgOneText = (TextView) findView(PayResources.IdRes.tv_msg_one);
		msgTwoLayout = (LinearLayout) findView(PayResources.IdRes.ll_msg_two);
		qqText = (TextView) findView(PayResources.IdRes.tv_msg_two_qq);
		msgTwoText = (TextView) findView(PayResources.IdRes.tv_msg_two);
		button = (TextView) findView(PayResources.IdRes.tv_button);
		ovalOneText = (TextView) findView(PayResources.IdRes.tv_oval_one);
		ovalTwoText = (TextView) findView(PayResources.IdRes.tv_oval_two);
	}
	
	@Override
	protected void initListener() {
		// Both views share this activity as their listener, so onClick tells them apart by
		// reference.
		button.setOnClickListener(this);
		qqText.setOnClickListener(this);
	}
	
	@Override
	protected void initView() {
		initRootView(rootLayout);
		
		initNormalView(box, 1136.0F, 828.0F, 0.0F, 210.0F);
		
		initNormalView(titleText, 1020.0F, 150.0F, 66.0F, 40.0F);
		
		initNormalView(reasonOneLayout, 1080, 80, 74, 120.0F);
		initNormalView(reasonTwoLayout, 1080, 80, 74, 200.0F);
		
		initNormalView(becauseText, 1080, 80, 74, 40.0F);
		
		initNormalView(ringLayout, 990.0F, 152.0F, 0.0F, 300.0F);
		
		initNormalView(logoImage, 88.0F, 88.0F, 66.0F, 0.0F);
		
		initNormalView(msgOneText, 770.0F, 60.0F, 200.0F, 20.0F);
		
		initNormalView(msgTwoLayout, 770.0F, 60.0F, 200.0F, 80.0F);
		
		initNormalView(button, 300.0F, 80.0F, 0.0F, 500.0F);
		
		// The oval labels use the two-argument form, with no offset values passed.
		initNormalView(ovalOneText, 60.0F, 60.0F);
		initNormalView(ovalTwoText, 60.0F, 60.0F);
		
		initTextSize(ovalOneText, 12);
		initTextSize(ovalTwoText, 12);
		
		initTextSize(becauseText, 16);
		
		initTextSize(reasonOneText, 16);
		
		initTextSize(reasonTwoText, 16);
		
		initTextSize(msgOneText, 14);
		
		initTextSize(msgTwoText, 14);
		
		initTextSize(qqText, 16);
		
		initTextSize(titleText, 18);
		
		initTextSize(button, 18);
		
		// Runs after the text sizes are set and reads the texts the views hold at that moment.
		highlightReasons();
	}
	
	/**
	 * 高亮显示颜色文字
	 */
	private void highlightReasons() {
		
		// One span instance is applied to both texts.
		int color = ResUtil.getColor(PayResources.ColorRes.orange);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
		SpannableStringBuilder builder = new SpannableStringBuilder(reasonOneText.getText()
				.toString());
		// Colours characters 4 through 11 (end index 12 is exclusive), eight characters in all.
		// Text shorter than 12 characters makes setSpan throw IndexOutOfBoundsException.
		builder.setSpan(foregroundColorSpan, 4, 12,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Replaces the plain text with the styled copy; a second call would read it back as a
		// plain string, dropping the earlier span before adding a new one.
		reasonOneText.setText(builder);
		
		SpannableStringBuilder builder2 = new SpannableStringBuilder(reasonTwoText
				.getText().toString());
		// Colours the first six characters, indices 0 to 5, so the text needs at least six
		// characters.
		builder2.setSpan(foregroundColorSpan, 0, 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		reasonTwoText.setText(builder2);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the fade pair replaces the default exit transition.
		overridePendingTransition(PayResources.Anims.fade_in, PayResources.Anims.fade_out);
	}
	
	@Override
	public void onClick(View view) {
		// Views other than these two fall through with no action.
		if (view == button) {
			finish();
		} else if (view == qqText) {// QQ
			LogUtil.log("QQ点击");
			// Sent before the dialog opens, with the event identifier passed exactly as written.
			StatisticsManager.getInstance().sendEvent("8CB94C6D0D4C01C9CAE56691C549C6BD");
			// The dialog text comes from the tip_qq string resource.
			DialogUtil.showMessage(this, ResUtil.getString(PayResources.StringRes.tip_qq));
		}
	}
}
