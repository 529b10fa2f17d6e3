/*
 * One answer slot. Whether it is correct is fixed at construction, and the image source is set
 * afterwards as either a local index or a file path.
 */
package com.jalnoren.plugin.verify.bean;

/**
 * 一个答案：本地图片的下标或广告图片的路径
 */
public class Answer {

    /**
     * Final, so an answer cannot change between right and wrong after it is built.
     */
    private final boolean right;
    /**
     * Stays 0 until setIndex is called, so an unset index looks the same as the first answer
     * image.
     */
    private int index;
    /**
     * Null until setPath is called.
     */
    private String path;

    public Answer(boolean right) {
        this.right = right;
    }

    public boolean isRight() {
        return right;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
