/*
 * Turns a photo file into a downsampled, upright PNG on disk, and handles small file chores:
 * making directories, deleting a path, taking the text after the last slash, picking a
 * time-stamped JPEG path for a new photo, and copying a file on a background thread.
 * compressAndSave runs decodeSampledBitmap, then getExifRotation through correctRotation, then
 * rotateBitmap and writeBytesToFile, and recycles both bitmaps once the write ends. copyFile is
 * the only instance method. It hands a FileCopyTask to a new thread, and that task reports the
 * target path to the callback on the main looper after the bytes are copied.
 */
package com.dorvolin.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

    /**
     * Decodes the image at path downsampled to roughly 400 px, rotates it upright from its EXIF tag
     * and writes it as PNG to savePath. Returns whatever writeBytesToFile returns, or null when path
     * holds no image that can be decoded.
     */
    public static File compressAndSave(String path, String savePath) {
        Bitmap sampledBitmap = decodeSampledBitmap(path);
        if (sampledBitmap == null) {
            return null;
        }
        //图像的角度纠正
        Bitmap rotatedBitmap = correctRotation(path, sampledBitmap);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100. The whole encoded image is
        // held in memory before it is written.
        rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] datas = baos.toByteArray();
        File file = null;
        try {
            file = writeBytesToFile(datas, savePath);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // createBitmap can return the source itself when nothing changes, as with angle 0, so
            // both names may point to one bitmap. The isRecycled check stops it from being
            // recycled twice.
            if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                rotatedBitmap.recycle();
            }
            if (sampledBitmap != null && !sampledBitmap.isRecycled()) {
                sampledBitmap.recycle();
            }
        }
        return file;
    }

    /**
     * 纠正照片的旋转角度
     * 生成新的bitmap对象
     */
    private static Bitmap correctRotation(String path, Bitmap bitmap) {
        // The angle is 0 when the file has no orientation tag or its EXIF cannot be read, so the
        // result is then an unrotated copy.
        int angle = getExifRotation(path);
        return rotateBitmap(angle, bitmap);
    }

    /**
     * 旋转一个bitmap
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {

        //矩阵技术  (旋转和缩放都是用到了矩阵)
        Matrix matrix = new Matrix();
        // The rotation is about the origin, and createBitmap shifts the result back into view. At
        // 90 degrees a 400x300 bitmap comes out 300x400, and filtering smooths the resampled
        // pixels.
        matrix.postRotate(angle);

        System.out.println("angle2=" + angle);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    /**
     * 通过读取图片的retate 判断图片旋转角度
     *
     * @param path 图片的绝对路径
     */
    public static int getExifRotation(String path) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(path);

            // A missing tag reads as ORIENTATION_NORMAL.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Any value other than the three rotations, including the flipped orientations, leaves
            // rotate at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file yields 0, so the image is kept as decoded.
            e.printStackTrace();
        }

        return rotate;
    }

    /**
     * 将字节流写入文件保存
     */
    public static File writeBytesToFile(byte[] bytes, String fileName) {
        // Failures are printed and give null, as does a null fileName. Closing bos also closes
        // fos.
        BufferedOutputStream bos = null;
        File file = null;
        try {
            file = new File(fileName);
            // This creates or truncates the file, but the parent directory must already exist; if
            // it does not, the call throws and the method returns null.
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception e1) {
            e1.printStackTrace();
            file = null;
        } finally {
            if (bos != null) {
                try {
                    // Closing flushes the buffer, so a failed flush also makes the whole write
                    // count as failed.
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    file = null;
                }
            }
        }
        return file;
    }

    /**
     * 将拍照的原始图按尺寸采样压缩
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, only outWidth and outHeight are filled and no pixels are allocated.
        options.inJustDecodeBounds = true;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;

        int width = 400;
        // Decode bounds only
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        int scale = 1;
        // The smaller of the two ratios is used, so the short side stays near or above 400. For
        // example, a 3000x4000 photo gives round(10)=10 and round(7.5)=8, so scale is 8 and the
        // result is 375x500. If reading the bounds fails, both sizes stay at or below 400, so
        // scale stays 1 and the second decode returns null.
        if (options.outHeight > width || options.outWidth > width) {
            int heightRatio = Math.round(options.outHeight / (float) width);
            int widthRatio = Math.round(options.outWidth / (float) width);
            scale = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        // The copy is an immutable ARGB_8888 bitmap, whatever config was decoded; null when the
        // file is missing, unreadable or no image.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * 如果指定的文件路径不存在 创建文件相关目录
     */
    public static void makeDirs(String desFileDir) {
        File file = new File(desFileDir);
        // Only a missing path triggers mkdirs; an existing path is left alone even if it is a
        // plain file. The result of mkdirs is not checked.
        if (!file.exists()) {
            file.mkdirs();
            Logger.e("file", "目录不存在  创建目录    ");
        } else {
            Logger.e("file", "目录存在");
        }
    }

    /**
     * 根据路径删除图片
     */
    public static void deleteFile(String path) {
        // A null or empty path is ignored, and the delete result is not checked.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 通过URL获取文件名字
     */
    public static String getFileName(String url) {
        String fileName = null;
        // "a/b/c.png" gives "c.png", a trailing slash gives "", and text with no slash gives null.
        // A null url throws.
        int i = url.lastIndexOf("/");
        if (i != -1) {
            fileName = url.substring(i + 1, url.length());
        }
        return fileName;
    }

    public static File createImageFile(Context context) {
        // Only the File object is built here. Neither the file nor the directory is created.
        boolean hasSdCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File targetFile;
        if (hasSdCard) {
            // DCIM/Camera is used when it exists; otherwise DCIM itself is used.
            File parentDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
            if (!parentDir.exists()) {
                parentDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            }
            //注意此处以时间命名
            String timeName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            // Names have the form multi_image_yyyyMMdd_HHmmss.jpg at one-second resolution, so two
            // calls within the same second get the same path.
            String imageFileName = "multi_image_" + timeName;
            targetFile = new File(parentDir, imageFileName + ".jpg");
        } else {
            // When external storage is not mounted, the app's private cache directory holds the
            // file.
            File cacheDir = context.getCacheDir();
            //注意此处以时间命名
            String timeName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            String imageFileName = "multi_image_" + timeName;
            targetFile = new File(cacheDir, imageFileName + ".jpg");
        }
        return targetFile;
    }

    /**
     * onSaved is called on the main thread, and only after a copy has finished without error.
     */
    public interface ImageSaveCallback {
        void onSaved(String path);
    }

    /**
     * 复制图片
     */
    public void copyFile(String oldPath, String newPath, ImageSaveCallback callback) {
        // Each call starts its own new thread. A failure is only logged and the callback is never
        // called.
        new Thread(new FileCopyTask(oldPath, newPath, callback)).start();
    }

    /**
     * As a non-static inner class, each task holds a reference to the ImageUtils instance that
     * created it.
     */
    private class FileCopyTask implements Runnable {
        private String sourcePath, targetPath;
        private InputStream inputStream;
        private ImageSaveCallback callback;


        public FileCopyTask(String sourcePath, String targetPath, ImageSaveCallback callback) {
            this.sourcePath = sourcePath;
            this.targetPath = targetPath;
            this.callback = callback;
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void run() {
            try {
                // mkdirs on the full target path also creates any missing parent directories. The
                // empty leaf directory it makes is removed by the delete below, so createNewFile
                // can put a file in its place.
                File directory = new File(targetPath);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File targetFile = new File(targetPath);

                if (targetFile.exists()) {
                    targetFile.delete();
                }

                targetFile.createNewFile();
                FileInputStream fileInputStream = null;

                if (inputStream != null) {
                    fileInputStream = (FileInputStream) inputStream;
                } else {
                    fileInputStream = new FileInputStream(new File(sourcePath));
                }

                FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                FileChannel inChannel = fileInputStream.getChannel(), outChannel = fileOutputStream.getChannel();
                // Each round moves the lesser of 1 MB and what remains. A 2.5 MB file takes three
                // rounds: 1 MB, 1 MB, then 0.5 MB.
                int chunkSize = 1024 * 1024 * 1;//1mb
                int i = 0;
                while (inChannel.position() != inChannel.size()) {
                    i++;
                    int count = 0;
                    if ((inChannel.size() - inChannel.position()) < chunkSize) {
                        count = (int) (inChannel.size() - inChannel.position());
                    } else {
                        count = chunkSize;
                    }
                    // transferTo with an explicit position does not move the channel, so the next
                    // line advances it by hand, by the bytes actually moved. Without that the loop
                    // would never end.
                    long moved = inChannel.transferTo(inChannel.position(), count, outChannel);
                    inChannel.position(inChannel.position() + moved);
                }
                // Closing a channel obtained from a stream also closes that stream.
                inChannel.close();
                outChannel.close();

                // Posting to the main looper makes onSaved run on the UI thread. A null callback
                // is skipped.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSaved(targetPath);
                        }
                    }
                });


            } catch (Exception e) {
                // Any failure, from creating the file to the copy itself, is only logged here.
                Logger.e("devuser", e.toString());
            }
        }
    }
}
