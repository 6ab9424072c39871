/*
 * Deletes app-private and external storage data, and measures and formats folder sizes.
 * deleteContents removes only the direct children of a directory, so the clear* methods leave the
 * folder itself in place, and File.delete refuses any child folder that still holds files.
 * deleteRecursive walks the whole tree depth-first instead. clearAll and clearAllData chain the
 * per-folder cleaners in the same order; clearAllData also calls SpUtils.clear, shows a toast and
 * removes two SDK folders under external storage.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;

public class CacheCleaner {

    /**
     * 删除方法 这里只会删除某个文件夹下的文件，如果传入的directory是个文件，将不做处理
     */
    private static void deleteContents(File dir) {
        // A null, missing or non-directory argument makes this a no-op. Children are deleted one
        // level deep, so a subdirectory that is not empty survives.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 清除 /data/data/包名/cache 目录下的文件
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * 清除 /data/data/包名/databases 目录下的文件
     */
    public static void clearDatabases(Context context) {
        // The path is built by hand from /data/data and the package name. deleteContents does
        // nothing if that folder does not exist.
        File file = new File("/data/data/" + context.getPackageName() + "/databases");
        deleteContents(file);
    }

    /**
     * 清除 /data/data/包名/shared_prefs 目录下的文件
     */
    public static void clearSharedPrefs(Context context) {
        File file = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        deleteContents(file);
    }

    /**
     * 按名字清除数据库
     * <p>
     * context.databaseList() 可以查看数据库列表
     */
    public static void deleteDatabaseByName(Context context, String dbName) {
        // The boolean result of Context.deleteDatabase is discarded, so an unknown name passes
        // silently.
        context.deleteDatabase(dbName);
    }

    /**
     * 清除 /data/data/包名/files 目录下的文件
     */
    public static void clearFiles(Context context) {
        deleteContents(context.getFilesDir());
    }


    /**
     * 清除 外存/ Android/data/包名/cache 目录下的文件
     */

    public static void clearExternalCache(Context context) {
        // The external cache is cleared only while storage is mounted read-write; in any other
        // state the call is skipped. A null getExternalCacheDir is absorbed by deleteContents.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }


    /**
     * 按目录路径清除 这里只会删除该目录下的文件
     *
     * @param filePath 目录路径
     */
    public static void clearPath(String filePath) {

        // A missing path or a plain file is ignored, and for a directory only its immediate
        // children are deleted.
        deleteContents(new File(filePath));

    }

    /**
     * 清除 缓存
     * 清除 外存缓存
     * 清除 数据库
     * 清除 SharedPreferences
     * 清除 files
     * 清除 自定义 目录
     */
    public static void clearAll(Context context, String... filePathList) {

        // The built-in cleaners run before the caller's extra directories, and each extra path
        // gets only a one-level clear.
        clearCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFiles(context);

        // This skips an explicit null array; when no paths are passed, Java supplies an empty
        // array and the loop runs zero times.
        if (filePathList != null) {
            for (String filePath : filePathList) {
                clearPath(filePath);
            }
        }

    }


    /**
     * 清除应用的缓存、数据库、配置、文件，并删除外存中的 SDK 目录*/
    public static void clearAllData(Context context) {
        clearCache(context);

        clearExternalCache(context);

        clearDatabases(context);

        clearSharedPrefs(context);

        clearFiles(context);

        SpUtils.clear(context);

        // The toast appears before the external folders are removed, and deleteRecursive swallows
        // its own exceptions, so the message shows whatever those deletes do.
        Toast.makeText(context, "已清除", Toast.LENGTH_LONG).show();

        String basePath = getExternalStoragePath();

        // External folders are removed only when getExternalStoragePath reports mounted storage.
        // With del=true each whole folder goes, e.g. base /sdcard gives /sdcard/Android/sswl and
        // /sdcard/Android/min77/<package>.
        if (basePath != null) {
            deleteRecursive(basePath + "/" + "Android" + File.separator + "sswl", true);
            deleteRecursive(basePath + "/" + "Android" + File.separator + "min77" + File.separator + context.getPackageName(), true);
        }

    }

    /**
     * 递归计算文件夹大小
     */
    public static long getFolderSize(File file) {
        // Sums file lengths depth-first, and folders add only what they contain. A plain file or
        // missing path yields 0, because the null list throws inside the try and the exception is
        // caught. An error deep in the tree returns the partial sum for that level.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * 删除文件和文件夹的方法  * 如果 del = true 删除当前文件或文件夹
     * 如果 del = false 不删除当前文件，只删除当前文件夹里面的文件和文件夹
     */
    public static void deleteRecursive(String filePath, boolean del) {
        // A null or empty path returns at once.
        if (TextUtils.isEmpty(filePath))
            return;

        try {
            File fileDir = new File(filePath);

            // Children are always deleted with del=true, so the whole subtree goes regardless of
            // del. del only decides whether filePath itself is removed.
            if (fileDir.isDirectory()) {
                File[] files = fileDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i].getAbsolutePath(), true);
                }
            }

            if (del) {
                if (!fileDir.isDirectory()) {
                    fileDir.delete();
                } else if (fileDir.listFiles().length == 0) {
                    fileDir.delete();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 将字节转换为快取描述文字.
     *
     * @param size 待转换的快取字节容量
     * @return 返回快取描述文字
     */
    public static String formatSize(double size) {

        // Divides by 1024 step by step and stops at the first unit where the next unit's value is
        // below 1, rounding half-up to two decimals. Example: 1536 bytes gives kiloByte 1.5 and
        // megaByte 0.0015 < 1, so "1.50KB"; 512 bytes gives "0.50KB".
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;

        if (megaByte < 1) {
            // Going through Double.toString builds the BigDecimal from the shortest decimal form
            // of the double, so 1.5 is rounded as 1.5.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }


        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }


    /**
     * A plain file or missing path sizes to 0, which formats as "0.00KB".
     */
    public static String getFormattedSize(File file) {
        return formatSize(getFolderSize(file));
    }

    /**
     * 获取SDCard的目录路径功能
     *
     * @return SDCard根目录路径，未挂载时为 null
     */
    public static String getExternalStoragePath() {
        //判断SDCard是否存在
        boolean sdExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File path = null;
        if (sdExist) {
            path = Environment.getExternalStorageDirectory();//获取根目录
        }
        // Null stands for unmounted storage; clearAllData relies on it to skip its external
        // deletes.
        return path == null ? null : path.toString();
    }

}
