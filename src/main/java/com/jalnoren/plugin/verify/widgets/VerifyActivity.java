/*
 * Runs a picture quiz as a gate: one question image sits above a two-by-three grid of answer
 * tiles, and the caller gets result 1 only after every right tile of one question is tapped.
 * Questions come from the ad question bank parsed from LocalAdManager JSON, with images loaded
 * from the ad's folder, or else from a raw JSON resource with bundled images. initContentView
 * builds the view tree, and then initData reads the intent extras and loads the first question.
 * AnswerView reports each tap back through onAnswered, which updates correctCount and wrongCount.
 * Refresh, wrong taps and loading all go through loadQuestions, which reuses the same six
 * AnswerView objects. Exposure, success and wrong-answer events go to StatisticsManager and, for
 * ads, to the ad's own URLs.
 */
package com.jalnoren.plugin.verify.widgets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.ad.LocalAdManager;
import com.jalnoren.analytics.StatisticsManager;
import com.jalnoren.app.App;
import com.jalnoren.base.BaseActivity;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.network.ApiManager;
import com.jalnoren.plugin.babybusad.bean.QBankBean;
import com.jalnoren.plugin.verify.AnswerResources;
import com.jalnoren.plugin.verify.VerifyResIds;
import com.jalnoren.plugin.verify.bean.Answer;
import com.jalnoren.plugin.verify.bean.QuestionBean;
import com.jalnoren.plugin.verify.bean.QuestionList;
import com.jalnoren.plugin.verify.bean.SubviewLocation;
import com.jalnoren.util.BitmapUtil;
import com.jalnoren.util.IOUtil;
import com.jalnoren.util.LogUtil;
import com.jalnoren.util.UIUtil;
import com.jalnoren.util.network.HttpCallback;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 答题的Activity
 * <p/>
 * 有广告题库时使用广告的题目，否则使用本地题目；选对全部正确答案即解锁，答错4次关闭。
 */
public class VerifyActivity extends BaseActivity implements View.OnClickListener, AnswerView.SelectCallback {

    /**
     * Used as the log tag for the logWithTag calls below.
     */
    private final String className = getClass().getName();

    /**
     * Holds maskLayout first and contentLayout second, so the content draws above the dimmed mask.
     */
    private RelativeLayout rootLayout;
    private RelativeLayout maskLayout;
    private RelativeLayout bgLayout;
    private ImageView titleImage;
    private ImageView questionImage;
    private RelativeLayout refreshBtn;
    private RelativeLayout closeBtn;
    private RelativeLayout contentLayout;

    /**
     * Passed to SubviewLocation, which supplies every size and margin used to place the views.
     */
    private boolean isPackaged;
    /**
     * At most one player is kept; playSound releases the previous one before creating the next.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Created empty in loadAdData and grown to six on the first fill, then reused for every later
     * question; releaseAnswers sets it back to null.
     */
    private List<AnswerView> answerViews;

    /**
     * 广告还是本地
     */
    private boolean hasAdData;

    /**
     * Lets onExit call setResult(RESULT_CANCELED) only on its first run.
     */
    private boolean isResultSet;

    private SubviewLocation layoutLocation;


    /**
     * Gate for the refresh button: while false, a press does not shrink the button and a release
     * does not reload.
     */
    private boolean canClick = true;


    /**
     * 解锁类型，决定显示的标题图片（1、2、3）
     */
    private int kind;
    /**
     * Set only when the "fromKind" extra is exactly the string "1".
     */
    private boolean isFromKind;

    /**
     * 当前题目的下标
     */
    private int questionIndex;


    /**
     * 解锁的广告数据
     */
    private String jsonData;
    /**
     * Parsed from jsonData in loadAdData; stays null when there is no ad JSON.
     */
    private LocalADBean adBean;
    /**
     * q 的集合
     */
    private List<QBankBean> qBankList;
    /**
     * 正确的数量
     */
    private int rightCount;
    /**
     * 当前题目已答对的答案数量
     */
    private int correctCount;
    /**
     * Counts wrong taps over the whole life of the activity; refreshing does not reset it.
     */
    private int wrongCount;


    /**
     * Raw-resource JSON, cached by getQuestionBean after the first read that returns text.
     */
    private String questionJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // releaseAnswers frees each AnswerView before the root's children are dropped below.
        super.onDestroy();
        // A sound started after finishActivity, such as the last right answer's, is released here.
        if (mediaPlayer != null) mediaPlayer.release();
        releaseAnswers();
        rootLayout.removeAllViews();
        rootLayout = null;
    }

    @Override
    protected View initContentView() {
        rootLayout = new RelativeLayout(this);
        initLayoutLocation();
        initMaskLayout();
        initContentLayout();
        initBgView();
        initRefreshButton();
        initCloseButton();
        initTitleImage();
        initQuestionImage();
        return rootLayout;
    }


    private void initLayoutLocation() {
        isPackaged = App.getInstance().packaged;
        layoutLocation = new SubviewLocation(isPackaged);
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing; only 1, 2 and 3 give the title a drawable and a
        // position.
        kind = intent.getIntExtra("kind", 0);
        String fromKind = intent.getStringExtra("fromKind");
        if ("1".equals(fromKind)) {
            isFromKind = true;
        }
        // Needs titleImage and layoutLocation, so initContentView must already have run.
        setTitleImage(kind);
        // A null or empty result leaves hasAdData false, so local questions are used.
        jsonData = LocalAdManager.getAdJson(9);
        loadAdData();
        // Only a fully correct answer changes it, to 1, so the caller sees 1 on success and
        // RESULT_CANCELED (0) on every other exit.
        setResult(RESULT_CANCELED);
    }

    /**
     * 加载广告的数据
     */
    private void loadAdData() {
        if (null == answerViews) {
            answerViews = new ArrayList<>();
        }
        // hasAdData is decided here, but loadQuestionsFromAd can still turn it false if an ad
        // question fails.
        if (!TextUtils.isEmpty(jsonData)) {
            hasAdData = true;
            LogUtil.logWithTag(className, "解锁" + " 获取数据"+" ＝ " + jsonData);
            Gson gson = new Gson();
            adBean = gson.fromJson(jsonData, LocalADBean.class);
        }
        // Runs once per activity, after hasAdData is known, so it picks the ad or the local
        // exposure event; a refresh does not report it again.
        reportExposure();
        loadQuestions();
    }

    private void initContentLayout() {
        // Full-screen layer that holds every visible control and tile.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout = new RelativeLayout(this);
        contentLayout.setLayoutParams(contentParams);
        initRootView(contentLayout);
        rootLayout.addView(contentLayout);
    }

    private void initMaskLayout() {
        maskLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskLayout.setLayoutParams(maskParams);
        // A 60% black overlay; its click listener makes a tap on the dimmed area leave through
        // onExit.
        maskLayout.setBackgroundColor(Color.BLACK);
        maskLayout.setAlpha(0.6f);

        maskLayout.setOnClickListener(this);

        rootLayout.addView(maskLayout);
    }

    private void initBgView() {
        bgLayout = new RelativeLayout(this);
        initNormalView(bgLayout, layoutLocation.mBgLayoutWidth, layoutLocation.mBgLayoutHeight, layoutLocation.mBgLayoutMarginLeft, layoutLocation.mBgLayoutMarginTop);
        UIUtil.setBackground(bgLayout, VerifyResIds.drawable.bg_verify);
        // Making the panel clickable consumes taps on it, so they don't fall through to the mask
        // below and close the activity.
        bgLayout.setOnClickListener(this);
        contentLayout.addView(bgLayout);
    }


    private void initCloseButton() {
        closeBtn = new RelativeLayout(this);
        UIUtil.setBackground(closeBtn, VerifyResIds.drawable.btn_close_verify);
        initNormalView(closeBtn, layoutLocation.mCloseBtnWidth, layoutLocation.mCloseBtnHeight, layoutLocation.mCloseBtnMarginLeft, layoutLocation.mCloseBtnMarginTop);
        closeBtn.setOnClickListener(this);
        // Shrinks the button to 80% while pressed and restores it on release; returning false lets
        // onClick still run the exit.
        closeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setScaleX(0.8f);
                    v.setScaleY(0.8f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                }
                return false;
            }
        });
        contentLayout.addView(closeBtn);
    }


    private void initRefreshButton() {
        refreshBtn = new RelativeLayout(this);
        UIUtil.setBackground(refreshBtn, VerifyResIds.drawable.btn_refresh);
        initNormalView(refreshBtn, layoutLocation.mRefreshBtnWidth, layoutLocation.mRefreshBtnHeight, layoutLocation.mRefreshBtnMarginLeft, layoutLocation.mRefreshBtnMarginTop);
        refreshBtn.setOnClickListener(this);

        refreshBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    LogUtil.log("ACTION_DOWN");
                    // A press during the one-second block gets no shrink feedback.
                    if (canClick) {
                        v.setScaleX(0.8f);
                        v.setScaleY(0.8f);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    LogUtil.log("ACTION_UP");
                    // Scale is restored on every release, even when the press was blocked.
                    v.setScaleX(1f);
                    v.setScaleY(1f);

                    // The refresh runs on ACTION_UP in this listener, not in onClick. It reloads a
                    // question and blocks the answers and itself for one second.
                    if (canClick) {
                        lockAnswerClicks();
                        blockClickTemporarily(v);
                    }
                }
                // Returning false lets the click listener run as well, but onClick only logs for
                // this button.
                return false;
            }
        });
        contentLayout.addView(refreshBtn);
    }

    /**
     * 多次点击和多个点击处理，一定间隔内禁止点击
     */
    private void blockClickTemporarily(View refreshBtn) {
        LogUtil.log("delayClick");
        // canClick stays false for 1000 ms after a release. During that time a new press shows no
        // shrink feedback and its release reloads nothing.
        canClick = false;
        // Also drops clickability until the delayed runnable restores both flags.
        refreshBtn.setClickable(false);
        UIUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                canClick = true;
                refreshBtn.setClickable(true);
            }
        }, 1000);
    }

    /**
     * 重新加载question，一定时间内禁止点击answer
     */
    private void lockAnswerClicks() {
        // Used both by refresh and by a wrong answer, so each of them swaps in a new question
        // before the tiles are locked.
        loadQuestions();
        for (int i = 0; i < answerViews.size(); i++) {
            answerViews.get(i).setClickEnabled(false);
        }

        UIUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check covers the case where releaseAnswers has set the list to null in
                // onDestroy before the second has passed.
                if (answerViews != null && answerViews.size() > 0) {
                    for (int i = 0; i < answerViews.size(); i++) {
                        answerViews.get(i).setClickEnabled(true);
                    }
                }
            }
        }, 1000);
    }


    /**
     * Detaches the question image and every tile from contentLayout; the tiles stay in
     * answerViews.
     */
    private void removeAnswerViews() {
        contentLayout.removeView(questionImage);
        LogUtil.log("mAnswerViewList size = " + answerViews.size());
        for (int i = 0; i < answerViews.size(); i++) {
            contentLayout.removeView(answerViews.get(i));
        }
    }

    private void initTitleImage() {
        titleImage = new ImageView(this);
    }

    private void setTitleImage(int kind) {
        // kind picks both the title drawable and which of three layout boxes from layoutLocation
        // it uses.
        if (kind == 1) {
            UIUtil.setBackground(titleImage, VerifyResIds.drawable.title1);
            initNormalView(titleImage, layoutLocation.mTitleParentViewWidth, layoutLocation.mTitleParentViewHeight, layoutLocation.mTitleParentViewMarginLeft, layoutLocation.mTitleParentViewMarginTop);
        } else if (kind == 2) {
            UIUtil.setBackground(titleImage, VerifyResIds.drawable.title2);
            initNormalView(titleImage, layoutLocation.mTitleCenterViewWidth, layoutLocation.mTitleCenterViewHeight, layoutLocation.mTitleCenterViewMarginLeft, layoutLocation.mTitleCenterViewMarginTop);
        } else if (kind == 3) {
            UIUtil.setBackground(titleImage, VerifyResIds.drawable.title3);
            initNormalView(titleImage, layoutLocation.mTitleNetWorkViewWidth, layoutLocation.mTitleNetWorkViewHeight, layoutLocation.mTitleNetWorkViewMarginLeft, layoutLocation.mTitleNetWorkViewMarginTop);
        }
        // Added even when kind matches none of the three, in which case it has no background.
        contentLayout.addView(titleImage);
    }

    /**
     * 加载问题和答案
     */
    private void loadQuestions() {
        // A new question starts with no right taps. rightCount is set again by parseAnswers or
        // loadAdQuestion, and every load, including the first, plays the refresh sound.
        correctCount = 0;
        playRefreshSound();
        if (!hasAdData) {
            loadQuestionsFromLocal();
        } else {
            loadQuestionsFromAd();
        }
    }


    /**
     * 从广告加载题目
     */
    private void loadQuestionsFromAd() {

        if (null != adBean) {
            qBankList = adBean.getQbank();
            if (null != qBankList && qBankList.size() > 0) {
                int size = qBankList.size();
                LogUtil.logWithTag(className, "解锁" + " size =" + qBankList.size());
                // With three questions and the current index 1, this returns 0 or 2, so a refresh
                // never repeats the same question.
                questionIndex = randomDifferentIndex(size);
                QBankBean qBankBean = qBankList.get(questionIndex);
                // Any exception while showing or building the ad question turns hasAdData off for
                // the rest of the activity. This question and all later ones, events included,
                // then take the local path.
                try {
                    showQuestion(questionIndex);
                    loadAdQuestion(qBankBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    hasAdData = false;
                    loadQuestionsFromLocal();
                }
            }
        } else {
            loadQuestionsFromLocal();
        }

    }

    /**
     * 从本地加载题目
     */
    private void loadQuestionsFromLocal() {
        QuestionBean questionBean = getQuestionBean();
        if (null != questionBean) {
            String qName = questionBean.getqName();
            // Drops the first character of qName and reads the rest as a 1-based number; a name
            // whose digits are 12 shows questionImages[11].
            showQuestion(Integer.parseInt(qName.substring(1, qName.length())) - 1);
            fillAnswerViews(parseAnswers(questionBean.getrImage()));
        }
    }

    /**
     * 解析正确答案
     */
    private List<Answer> parseAnswers(String rImage) {
        // Each comma-separated entry is read the same way as qName, one leading character then a
        // 1-based number, and becomes an index into answerImages.
        String[] strs = rImage.split(",");
        List<Answer> answerList = new ArrayList<>();
        for (String str : strs) {
            int index = Integer.parseInt(str.substring(1, str.length())) - 1;
            Answer answer = new Answer(true);
            answer.setIndex(index);
            answerList.add(answer);
        }
        // Counted before padding, so rightCount covers only the right answers; for example, two
        // entries give rightCount 2 and four wrong tiles are added.
        rightCount = answerList.size();
        // A list of six or more is returned unshuffled, and fillAnswerViews shows only its first
        // six.
        if (answerList.size() < 6) {
            return fillAnswers(answerList);
        }
        return answerList;
    }

    /**
     * 用错误答案填满6个answer
     */
    private List<Answer> fillAnswers(List<Answer> answerList) {
        // With two right answers, this adds four wrong ones; the shuffle that follows keeps the
        // right ones from always filling the first cells.
        int size = 6 - answerList.size();
        for (int i = 0; i < size; i++) {
            Answer answer = pickRandomAnswer(answerList);
            answerList.add(answer);
        }
        Collections.shuffle(answerList);
        return answerList;
    }

    /**
     * 随机获取answer
     */
    private Answer pickRandomAnswer(List<Answer> answerList) {
        // Redraws until the index is not already in the list, so wrong tiles never repeat a right
        // or another wrong image. This needs answerImages to have more entries than the list
        // holds.
        int rand = new Random().nextInt(AnswerResources.answerImages.length);
        while (containsIndex(answerList, rand)) {
            rand = new Random().nextInt(AnswerResources.answerImages.length);
        }
        Answer answer = new Answer(false);
        answer.setIndex(rand);
        return answer;
    }

    /**
     * 是否已经包含了该answer
     */
    private boolean containsIndex(List<Answer> answerList, int rand) {
        // A linear scan by image index; it stops at the first match.
        boolean isContains = false;
        for (int i = 0; i < answerList.size(); i++) {
            if (answerList.get(i).getIndex() == rand) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * 初始化问题view
     */
    private void initQuestionImage() {
        questionImage = new ImageView(this);

        initNormalView(questionImage, layoutLocation.mQuestionViewWidth, layoutLocation.mQuestionViewHeight, layoutLocation.mQuestionViewMarginLeft, layoutLocation.mQuestionViewMarginTop);
        // The cast depends on initNormalView having given the view RelativeLayout params; the
        // added rule centers it horizontally.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) questionImage.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        questionImage.setLayoutParams(params);
        contentLayout.addView(questionImage);
    }


    /**
     * 显示问题
     */
    private void showQuestion(int questionIndex) {
        // For ads, questionIndex indexes qBankList and the image is decoded from disk. For local
        // questions, it indexes the bundled questionImages.
        if (hasAdData) {
            Bitmap bitmap = loadBitmap(questionIndex);
            questionImage.setImageBitmap(bitmap);
        } else {
            questionImage.setImageResource(AnswerResources.questionImages[questionIndex]);
        }

        // Grows from 10% to 110% around the view's center in 150 ms; with no fill-after, the view
        // returns to its normal size when the animation ends.
        Animation anim = new ScaleAnimation(0.1f, 1.1f, 0.1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(150);
        questionImage.startAnimation(anim);
    }

    private Bitmap loadBitmap(int questionIndex) {
        QBankBean qBankBean = qBankList.get(questionIndex);
        // For example, a folder path F and an image name N give "F/N.png".
        String path = adBean.getFolderPath() + "/" + qBankBean.getqNameImage() + ".png";
        LogUtil.logWithTag(className, path);
        return BitmapUtil.decodeFile(path);
    }

    /**
     * Right image names come first and wrong ones after, so Answer(i < rightCount) marks exactly
     * the first rightCount paths as right before the shuffle. With right "a,b" and wrong
     * "c,d,e,f", there are six paths and the first two are right. If the lists hold fewer than six
     * names in total, fillAnswerViews throws when it reaches the missing entry, and
     * loadQuestionsFromAd's catch falls back to a local question.
     */
    private void loadAdQuestion(QBankBean qBankBean) {
        List<String> pictureList = new ArrayList<>();

        String qRImage = qBankBean.getqRImage();

        String[] rightImage = new String[0];
        if (!TextUtils.isEmpty(qRImage)) {
            rightImage = qRImage.split(",");
        }
        // An empty qRImage leaves rightCount at 0.
        rightCount = rightImage.length;
        String qWImage = qBankBean.getqWImage();

        String[] wrongImage = new String[0];

        if (!TextUtils.isEmpty(qWImage)) {
            wrongImage = qWImage.split(",");
        }
        String folderPath = adBean.getFolderPath() + "/";


        for (int i = 0; i < rightImage.length; i++) {
            pictureList.add(folderPath + rightImage[i] + ".png");
        }

        for (int i = 0; i < wrongImage.length; i++) {
            pictureList.add(folderPath + wrongImage[i] + ".png");
        }

        List<Answer> answerList = new ArrayList<>();

        for (int i = 0; i < pictureList.size(); i++) {
            Answer answer = new Answer(i < rightCount);
            answer.setPath(pictureList.get(i));
            answerList.add(answer);
        }
        Collections.shuffle(answerList);
        fillAnswerViews(answerList);
    }

    /**
     * Fills the grid row by row, so count runs from 0 to 5 as (row, col) goes from (0,0) to (1,2).
     * The first call creates and places each tile. Later calls find six tiles and only swap the
     * image, reset the tile and set its right flag.
     */
    private void fillAnswerViews(List<Answer> answerList) {
        int count = 0;
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 3; col++) {
                // Checked per cell; on the first fill the list grows from 0 to 5, so every cell
                // takes the creating branch.
                if (answerViews.size() == 6) {
                    if (hasAdData) {
                        // FinishListener lets the tile close the activity through onExit when it
                        // invokes the callback.
                        answerViews.get(count).setImageWithPath(answerList.get(count).getPath(), new FinishListener());
                    } else {
                        answerViews.get(count).setImageWithResource(AnswerResources.answerImages[answerList.get(count).getIndex()]);
                    }

                    answerViews.get(count).reset();
                    answerViews.get(count).setIsRight(answerList.get(count).isRight());
                } else {
                    //不足6个直接add
                    AnswerView answerView = new AnswerView(this);
                    answerView.setIsRight(answerList.get(count).isRight());
                    if (hasAdData) {
                        answerView.setImageWithPath(answerList.get(count).getPath(), new FinishListener());
                    } else {
                        answerView.setImageWithResource(AnswerResources.answerImages[answerList.get(count).getIndex()]);
                    }

                    answerView.setSelectCallback(this);
                    // Each column steps by spacing plus width; for col 2, startX = marginLeft + 2
                    // × spacing + 2 × width, and startY works the same way by row.
                    int startX = layoutLocation.mAnswerViewMarginLeft + layoutLocation.mAnswerLeftSpacing * col + layoutLocation.mAnswerViewWidth * col;
                    int startY = layoutLocation.mAnswerViewMarginTop + layoutLocation.mAnswerTopSpacing * row + layoutLocation.mAnswerViewHeight * row;

                    initNormalView(answerView, layoutLocation.mAnswerViewWidth, layoutLocation.mAnswerViewHeight, startX, startY);
                    answerViews.add(answerView);
                    contentLayout.addView(answerView);
                }
                count++;
            }
        }
    }


    private QuestionBean getQuestionBean() {
        // An empty result from readRawJson is not cached, so the next call reads the resource
        // again.
        if (TextUtils.isEmpty(questionJson)) {
            questionJson = readRawJson();
        }
        Gson gson = new Gson();
        QuestionList questionList = gson.fromJson(questionJson, QuestionList.class);
        List<QuestionBean> questionBeanList = questionList.getQbank();
        if (questionBeanList.size() > 0) {
            return pickRandomQuestion(questionBeanList);
        }
        return null;
    }


    private QuestionBean pickRandomQuestion(List<QuestionBean> questionBeanList) {
        QuestionBean questionBean = new QuestionBean();
        // The index is drawn over the number of bundled question images and differs from the last
        // question's index. The chosen entry's name and right images are copied into a new bean.
        questionIndex = randomDifferentIndex(AnswerResources.questionImages.length);
        if (questionBeanList.size() > 0 && questionBeanList.size() > questionIndex) {
            questionBean.setqName(questionBeanList.get(questionIndex).getqName());
            questionBean.setrImage(questionBeanList.get(questionIndex).getrImage());
        }
        return questionBean;
    }


    /**
     * 正确答案和其他答案数据处理
     */
    private void onCorrectAnswer() {
        // With rightCount 2, the first right tap makes correctCount 1 and the second makes it 2,
        // which reports the click, sets result 1 and finishes.
        correctCount++;
        if (correctCount == rightCount) {
            LogUtil.log("111全选对了");
            reportClick();
            setResult(1);
            finishActivity();
        }
    }

    private void onWrongAnswer() {
        reportWrongAnswer();
        wrongCount++;
        // A wrong tap wipes any right taps on the current question, and the replacement question
        // starts from zero.
        correctCount = 0;
        // The fourth wrong tap in the activity's life closes it with the RESULT_CANCELED set in
        // initData.
        if (wrongCount == 4) {
            finishActivity();
        } else {
            lockAnswerClicks();

        }
    }

    /**
     * Joins the lines with no separators. On any exception it returns "", and the finally block
     * closes all three streams quietly either way.
     */
    private String readRawJson() {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = App.getInstance().getResources().openRawResource(VerifyResIds.raw.data);
            isr = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(isr);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            LogUtil.log(builder.toString());
            return builder.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(br);
            IOUtil.closeQuietly(isr);
            IOUtil.closeQuietly(is);
        }
        return "";
    }

    public void onExit() {
        // Exit goes through here for the mask, the close button, back and FinishListener; the
        // success path calls finishActivity directly and keeps result 1.
        if (!isResultSet) {
            isResultSet = true;
            setResult(RESULT_CANCELED);
        }
        finishActivity();
    }

    private void finishActivity() {
        // Stops any playing sound before the fade-out transition.
        if (mediaPlayer != null) mediaPlayer.release();
        finish();
        overridePendingTransition(VerifyResIds.anim.fade_in, VerifyResIds.anim.fade_out);
    }

    /**
     * Passed to AnswerView through FinishListener, so the tile can end the quiz.
     */
    public interface FinishCallback {
        void onFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAnswered(boolean isRight) {
        // Counting runs before the sound; on a wrong tap, loadQuestions has already played the
        // refresh sound, and playWrongSound releases and replaces it.
        LogUtil.logWithTag(className, "isRight = " + isRight);
        if (isRight) {
            onCorrectAnswer();
            playRightSound();
        } else {
            onWrongAnswer();
            playWrongSound();
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the close button, minus the click sound.
        onExit();
    }

    @Override
    public void onClick(View v) {
        // Only the mask and the close button act here; bgLayout is handled only so its taps are
        // consumed, and refresh works in its touch listener.
        if (v == maskLayout) {
            LogUtil.logWithTag(className, "点击幕布");
            onExit();
        } else if (v == bgLayout) {
            LogUtil.log("mBgLayout");
        } else if (v == closeBtn) {
            LogUtil.log("mCloseBtn");
            playClickSound();
            onExit();
        } else if (v == refreshBtn) {
            LogUtil.log("mRefreshBtn");
        }
    }

    private void releaseAnswers() {
        // Setting the list to null also makes a pending re-enable runnable from lockAnswerClicks
        // skip its loop.
        if (answerViews != null && answerViews.size() > 0) {
            for (AnswerView answer : answerViews) {
                answer.release();
            }
            answerViews.clear();
            answerViews = null;
        }
    }

    /**
     * An inner class so it can reach the activity's onExit.
     */
    class FinishListener implements FinishCallback {

        @Override
        public void onFinish() {
            onExit();
        }
    }

    private void playClickSound() {
        playSound(VerifyResIds.raw.unlock_click);
    }

    private void playRefreshSound() {
        playSound(VerifyResIds.raw.unlock_refresh);
    }

    private void playRightSound() {
        playSound(VerifyResIds.raw.unlock_right);
    }

    private void playWrongSound() {
        playSound(VerifyResIds.raw.unlock_wrong);
    }

    private void playSound(int resourceId) {
        // A new sound cuts off the one before it instead of mixing with it.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(App.getInstance(), resourceId);
        mediaPlayer.start();
    }

    /**
     * 随机取一个与当前题目不同的下标（只有一个题目时直接返回）
     */
    private int randomDifferentIndex(int length) {
        // questionIndex is 0 before the first question, so the first draw also avoids 0 when there
        // is more than one question. With length 4 and a current index of 2, draws repeat until 0,
        // 1 or 3 comes up; with length 1, 0 is returned at once.
        int rand = new Random().nextInt(length);
        while (length > 1 && questionIndex == rand) {
            rand = new Random().nextInt(length);
        }
        return rand;
    }

    private void reportWrongAnswer() {
        // The local event is used whenever there is no ad data or no parsed adBean; otherwise the
        // ad event carries the ad id.
        if (!hasAdData || null == adBean) {
            StatisticsManager.getInstance().sendEvent("77b4535c9d664a0d87df4e45a51046b9");
        } else {
            StatisticsManager.getInstance().sendEvent("77382891d49e47508c316ac4b2901d11", adBean.getAdId());
        }
    }

    /**
     * 上报广告显示
     */
    private void reportExposure() {
        if (!hasAdData) {
            StatisticsManager.getInstance().sendEvent("e068cf8fc4294894b93d03612e5b4995");
        } else {
            StatisticsManager.getInstance().sendEvent("0f3c161df8ed42f591c49b343713963d", adBean.getAdId());
            if (!TextUtils.isEmpty(adBean.getExposureUrl())) {
                //上报广告第三方
                ApiManager.getInstance().request(adBean.getExposureUrl()).enqueue(new HttpCallback<String>() {

                    @Override
                    protected void onSuccess(Call<String> call, Response<String> response) {

                    }

                    @Override
                    protected void onFailure(String body) {

                    }
                });
            }
        }
    }

    /**
     * Called only from onCorrectAnswer, so a click here means the quiz was solved, not a tap.
     */
    private void reportClick() {
        if (!hasAdData || null == adBean) {
            StatisticsManager.getInstance().sendEvent("8bbe52b7e22543ba9b0e62b0de579e7f");
        } else {
            StatisticsManager.getInstance().sendEvent("9dbc11acac62421ca6a03e3f18e3b538", adBean.getAdId());
            if (!TextUtils.isEmpty(adBean.getClickUrl())) {
                ApiManager.getInstance().request(adBean.getClickUrl()).enqueue(new HttpCallback<String>() {
                    @Override
                    protected void onSuccess(Call<String> call, Response<String> response) {

                    }

                    @Override
                    protected void onFailure(String body) {

                    }
                });
            }
        }
    }

}
