package com.zenvelix.chinese.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.zenvelix.chinese.PandaApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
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
     * cannot be opened or closed.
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
        try (FileOutputStream fos = new FileOutputStream(imagePathStr)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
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
            try (BufferedInputStream in = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url1), IO_BUFFER_SIZE)) {
                final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                final BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
                com.google.common.io.ByteStreams.copy(in, out);
                out.flush();

                final byte[] data = dataStream.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The file takePhoto has the camera write to.
     */
    public static String getCameraPhotoPath() {
        return new File(PandaApplication.getInstance().getExternalCacheDir(), "camera_photo.jpg").getPath();
    }

    /**
     * The file startCrop has the cropper write to.
     */
    public static String getCroppedPhotoPath(Context context) {
        return new File(context.getExternalCacheDir(), "cropped_photo.jpg").getPath();
    }

    /**
     * Picks an image; the result comes back to the activity with request code 1.
     */
    public static void pickFromGallery(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    /**
     * Takes a photo into getCameraPhotoPath; request code 2.
     */
    public static void takePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCameraPhotoPath())));
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Crops the image into getCroppedPhotoPath; request code 3. A size above 0 asks for a square
     * of that many pixels, 0 leaves shape and size free.
     */
    public static void startCrop(Activity activity, Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        if (size > 0) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
        }
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCroppedPhotoPath(activity))));
        activity.startActivityForResult(intent, 3);
    }

    /**
     * A successful camera result (request 2) goes on to startCrop: the returned URI if the camera
     * gave one, else the photo file. imageView is left alone: the caller shows the cropped photo
     * when request 3 returns.
     */
    public static void handleCameraResult(Activity activity, ImageView imageView, int requestCode,
                                          int resultCode, Intent data) {
        if (requestCode != 2 || resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = data != null && data.getData() != null ? data.getData()
                : Uri.fromFile(new File(getCameraPhotoPath()));
        startCrop(activity, uri, 0);
    }

    /**
     * Saves the bitmap as a JPEG in the cache directory and returns the file's path, or null if it
     * cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
