/*
 * An image cell for one answer. The cell is filled from a resource id or a decoded file, and it
 * owns any bitmap it decodes. The first enabled click marks the cell with a colored frame and
 * reports whether the answer was right through SelectCallback. After that, reset clears the mark
 * and release detaches the cell.
 */
package com.jalnoren.plugin.verify.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.util.BitmapUtil;

import java.io.File;

/**
 * 答案：显示一张答案图片；点击后标记为已选，并显示对错（绿色为对，红色为错）
 */
public class AnswerView extends ImageView implements View.OnClickListener {

    public interface SelectCallback {
        void onAnswered(boolean isRight);
    }

    /**
     * Set by the caller before clicks. Defaults to false, which means the cell is treated as a
     * wrong answer.
     */
    private boolean isRight;
    /**
     * Makes a cell answer only once. Further clicks are ignored until reset.
     */
    private boolean picked;
    private boolean clickEnabled = true;
    private SelectCallback selectCallback;
    /**
     * Non-null only for images decoded from a path. Resource images come from setImageResource and
     * are never recycled here.
     */
    private Bitmap bitmap;

    public AnswerView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(this);
    }

    public void setIsRight(boolean isRight) {
        this.isRight = isRight;
    }

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setImageWithResource(int resId) {
        // A bitmap decoded earlier is recycled before the resource replaces it.
        recycleBitmap();
        setImageResource(resId);
    }

    /**
     * 图片文件无法读取时通过 callback 结束
     */
    public void setImageWithPath(String path, VerifyActivity.FinishCallback callback) {
        recycleBitmap();
        // A file that cannot be read is not decoded at all. A failed decode also leaves null.
        bitmap = new File(path).canRead() ? BitmapUtil.decodeFile(path) : null;
        // When there is no bitmap, the cell is cleared and the caller's FinishCallback is told to
        // finish. The method returns without setting any image.
        if (bitmap == null) {
            setImageDrawable(null);
            callback.onFinish();
            return;
        }
        setImageBitmap(bitmap);
    }

    /**
     * 新题目：未选状态
     */
    public void reset() {
        // Clears only the picked mark and its frame. The image, isRight and clickEnabled stay as
        // they are.
        picked = false;
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        if (!clickEnabled || picked) {
            return;
        }
        picked = true;
        // The padding shrinks the image so the background shows as a frame. For example, a 190 px
        // cell gets 11 px on each side. The width is only known after layout, so the padding is
        // worked out at click time.
        int padding = getWidth() / 16;
        setPadding(padding, padding, padding, padding);
        // Green for a right answer and red for a wrong one.
        setBackgroundColor(isRight ? Color.rgb(0x66, 0xBB, 0x6A) : Color.rgb(0xEF, 0x53, 0x50));
        if (selectCallback != null) {
            selectCallback.onAnswered(isRight);
        }
    }

    public void release() {
        selectCallback = null;
        // The drawable is cleared before recycling, so the view never draws a recycled bitmap.
        setImageDrawable(null);
        recycleBitmap();
    }

    private void recycleBitmap() {
        if (bitmap != null) {
            // Detaches the bitmap from the view first, so the view is not left drawing a recycled
            // bitmap.
            setImageDrawable(null);
            bitmap.recycle();
            bitmap = null;
        }
    }
}
