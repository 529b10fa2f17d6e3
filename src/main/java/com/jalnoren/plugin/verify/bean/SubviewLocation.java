/*
 * Lays out the unlock panel in design pixels on a 1920-wide canvas. Every horizontal field adds up
 * symmetrically: the background is 360+1200+360, and the answer grid is three columns of 190 with
 * 60 between them, which gives 615+690+615.
 */
package com.jalnoren.plugin.verify.bean;

/**
 * Places of the verify panel's views, in pixels of the 1920x1080 design: a panel with the title,
 * the question, a 2x3 grid of answers and the refresh and close buttons. A packaged game has no
 * banner above the panel, so the panel sits at the top.
 */
public class SubviewLocation {

    public int mBgLayoutWidth = 1200;
    public int mBgLayoutHeight = 960;
    public int mBgLayoutMarginLeft = 360;
    /**
     * Set in the constructor from top, like every other MarginTop field.
     */
    public int mBgLayoutMarginTop;

    public int mTitleParentViewWidth = 600;
    public int mTitleParentViewHeight = 110;
    public int mTitleParentViewMarginLeft = 660;
    public int mTitleParentViewMarginTop;

    public int mTitleCenterViewWidth = 520;
    public int mTitleCenterViewHeight = 110;
    public int mTitleCenterViewMarginLeft = 700;
    public int mTitleCenterViewMarginTop;

    public int mTitleNetWorkViewWidth = 700;
    public int mTitleNetWorkViewHeight = 110;
    public int mTitleNetWorkViewMarginLeft = 610;
    public int mTitleNetWorkViewMarginTop;

    public int mQuestionViewWidth = 300;
    public int mQuestionViewHeight = 220;
    /**
     * Never assigned, so it stays 0.
     */
    public int mQuestionViewMarginLeft;
    public int mQuestionViewMarginTop;

    public int mAnswerViewWidth = 190;
    public int mAnswerViewHeight = 190;
    public int mAnswerViewMarginLeft = 615;
    public int mAnswerViewMarginTop;
    /**
     * The horizontal gap between answer columns: 3×190 + 2×60 = 690.
     */
    public int mAnswerLeftSpacing = 60;
    /**
     * The vertical gap between the two answer rows. The grid is 2×190 + 30 = 410 tall, so without
     * packaging it runs from 460 to 870, just above the refresh button at 880.
     */
    public int mAnswerTopSpacing = 30;

    public int mRefreshBtnWidth = 120;
    public int mRefreshBtnHeight = 120;
    public int mRefreshBtnMarginLeft = 1410;
    public int mRefreshBtnMarginTop;

    public int mCloseBtnWidth = 120;
    public int mCloseBtnHeight = 120;
    /**
     * 1490 + 120 = 1610, which is 50 px past the background's right edge at 1560, so the close
     * button overhangs the corner.
     */
    public int mCloseBtnMarginLeft = 1490;
    public int mCloseBtnMarginTop;

    public SubviewLocation(boolean packaged) {
        // Without packaging everything moves down 60 px. For example, the background sits at 60,
        // the titles at 80, the question at 210, the answers at 460 and refresh at 880. With
        // packaging those become 0, 20, 150, 400 and 820.
        int top = packaged ? 0 : 60;
        mBgLayoutMarginTop = top;
        mTitleParentViewMarginTop = top + 20;
        mTitleCenterViewMarginTop = top + 20;
        mTitleNetWorkViewMarginTop = top + 20;
        mQuestionViewMarginTop = top + 150;
        mAnswerViewMarginTop = top + 400;
        mRefreshBtnMarginTop = top + 820;
        // Sits 30 px above the background. When packaged, 0 − 30 would be negative, so it is
        // clamped to 0.
        mCloseBtnMarginTop = top - 30 < 0 ? 0 : top - 30;
    }
}
