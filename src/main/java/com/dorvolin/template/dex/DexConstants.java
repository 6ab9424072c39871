/*
 * Names of files, folders and reflected members used by the dex handling code.
 */
package com.dorvolin.template.dex;

public class DexConstants {
    public final static String CLASSES_DEX_NAME = "classes.dex";
    public final static String DEX_FOLDER = "dex_folder";//存放classes.dex的目录
    public final static String TEMP_UNZIP_FOLDER = "temp_unzip_folder";//临时解压目录
    public final static String DEX_SUFFIX = ".dex";//dex后缀
    /**
     * Field names read by reflection: pathList on BaseDexClassLoader, then dexElements on that
     * path list.
     */
    public final static String DEX_ELEMENTS = "dexElements";//dexElement
    public final static String PATH_LIST = "pathList";
    public final static String BASE_DEX_CLASS_LOADER = "dalvik.system.BaseDexClassLoader";//BCL
}
