package com.zenvelix.chinese.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Image utils
 */
public class ImageUtil {
    /**
     * Returns "" when the query fails or the cursor is empty, since getString on an empty cursor
     * throws inside the try.
     */
    public static String getPathFromUri(Context context, Uri uri) {

        String path = "";
        Cursor cursor = null;

        try {
            String[] proj = {MediaStore.Images.Media.DATA};

            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }

    /**
     * 读取图片的旋转的角度
     *
     * @param path 图片绝对路径
     * @return 图片的旋转角度
     */
    public static int getExifRotation(String path) {
        // Mirrored or unknown orientations, and unreadable files, give 0.
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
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
            e.printStackTrace();
        }
        return rotate;
    }


    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * maxSize is a pixel count, 3 × 1024 × 1024 = 3,145,728, not bytes; minSize -1 turns off the
     * side-length limit. The first decode reads only the bounds. Rotation is read from the source
     * file because the decoded bitmap carries no EXIF. Returns false only when the output file
     * cannot be opened.
     */
    public static boolean compressImage(String srcPath, String imagePathStr) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);

        final int minSize = -1;
        final int maxSize = 3 * 1024 * 1024;
        int sampleSize = calculateSampleSize(opts, minSize, maxSize);

        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        int rotate = getExifRotation(srcPath);
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        bitmap = ImageUtil.rotateBitmap(rotate, bitmap);
        try {
            FileOutputStream fos = new FileOutputStream(imagePathStr);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Rounds the raw factor up: to a power of two up to 8 (3 gives 4, 5 gives 8), and to a
     * multiple of 8 beyond that (9 gives 16, 17 gives 24).
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength,
                                          int maxNumOfPixels) {
        int initialSize = calculateRawSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * -1 disables a limit. For a 4000×3000 image and 3,145,728 pixels, lowerBound =
     * ceil(sqrt(12,000,000 / 3,145,728)) = ceil(1.95) = 2. With no overlap the lower bound wins,
     * keeping the pixel limit.
     */
    private static int calculateRawSampleSize(BitmapFactory.Options options, int minSideLength,
                                              int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * The whole response is held in memory before decoding. Returns null on an I/O failure;
     * decodeByteArray also yields null for data it cannot decode.
     */
    public static Bitmap downloadBitmap(String url) {
        final int IO_BUFFER_SIZE = 2 * 1024;

        try {
            URL url1 = new URL(url);
            BufferedInputStream in = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url1), IO_BUFFER_SIZE);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            final BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
            com.google.a.b.a_2.a(in, out);
            out.flush();

            final byte[] data = dataStream.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
