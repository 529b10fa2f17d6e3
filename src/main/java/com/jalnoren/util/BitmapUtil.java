/*
 * Decodes an image file at a path into a Bitmap through BitmapFactory.
 */
package com.jalnoren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
