/*
 * Plain holder that pairs a Path with an integer width and height.
 */
package com.ralreren.app.bike.ui.view;

import android.graphics.Path;

/**
 * 保存Path及其尺寸信息的实体类
 */
public class PathInfo {
    public Path path;
    public int width;
    public int height;
}
