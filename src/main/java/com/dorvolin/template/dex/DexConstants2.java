/*
 * Names used when loading dex code: the file suffix, the default dex file name, keys for the dex
 * and unzip folders, and names that point into the platform's BaseDexClassLoader.
 */
package com.dorvolin.template.dex;

public class DexConstants2 {

	/**
	 * .dex文件后缀
	 */
	public static final String DEX_SUFFIX = ".dex";

	/**
	 * dex名称
	 */
	public static final String CLASSES_DEX_NAME = "classes.dex";

	/**
	 * dex存放的文件夹
	 */
	public static final String DEX_FOLDER_KEY = "dex_folder";

	/**
	 * zip解压后的文件夹
	 */
	public static final String TEMP_UNZIP_FOLDER_KEY = "temp_unzip_folder";


	/**
	 * These must match the internal field names exactly, since they are looked up by name.
	 */
	public static final String DEX_ELEMENTS_FIELD = "dexElements";

	public static final String PATH_LIST_FIELD = "pathList";

	public static final String BASE_DEX_CLASS_LOADER = "dalvik.system.BaseDexClassLoader";
}
