/*
 * Maps the names in the question bank to drawable ids using position in the arrays: name qN or aN
 * is found at index N−1.
 */
package com.jalnoren.plugin.verify;

import com.ralbetec.jalnoren.bakery.R;

/**
 * 本地题库的图片：questionImages[i] 是 raw/data.json 中 "q(i+1)" 的题目，answerImages[i] 是 "a(i+1)"。
 */
public class AnswerResources {

    /**
     * Four question images. Names q1 to q4 in the bank map to indices 0 to 3.
     */
    public static final int[] questionImages = {
            R.drawable.verify_q1, R.drawable.verify_q2, R.drawable.verify_q3, R.drawable.verify_q4};

    /**
     * Twelve answer images. A bank entry of "a4" maps to answerImages[3], and "a12" maps to index
     * 11. The arrays are final, but their elements can still be reassigned.
     */
    public static final int[] answerImages = {
            R.drawable.verify_a1, R.drawable.verify_a2, R.drawable.verify_a3, R.drawable.verify_a4,
            R.drawable.verify_a5, R.drawable.verify_a6, R.drawable.verify_a7, R.drawable.verify_a8,
            R.drawable.verify_a9, R.drawable.verify_a10, R.drawable.verify_a11, R.drawable.verify_a12};
}
