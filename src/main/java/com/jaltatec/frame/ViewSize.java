/*
 * Mutable holder for a width and height in pixels, which a parent overwrites through the setters
 * once it has computed the size.
 */
package com.jaltatec.frame;

/**
 * 组件或容器的尺寸（像素），布局时由父容器算出后写回
 */
public class ViewSize {

    private int width;
    private int height;

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
