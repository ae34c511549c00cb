package com.landalin.resmanager;

import com.jaltatec.chat.model.Constant;

/**
 * 移动资源的目录：资源包解压在 UNZIP_DIR，其中 Package 为菜单注册表，Image 为图片
 */
public class ResFileManager {
    /** 解压目录 */
    public static final String UNZIP_DIR = Constant.UNZIP_DIR;
    /** 图片根目录 */
    public static final String IMAGE_DIR = UNZIP_DIR + "/Image";
    /** 菜单根目录 */
    public static final String PACKAGE_DIR = Constant.PACKAGE_DIR;
}
