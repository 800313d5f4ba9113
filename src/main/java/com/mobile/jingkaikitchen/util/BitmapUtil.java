/*
 * Bitmap helpers: shrinking the camera photo in place, scaling to exact sizes, drawing text
 * watermarks, saving JPEGs and grabbing a frame from a video. loadAsCompressCarema chains several
 * of them. It reads only the photo's bounds, asks reckonThumbnail for a shrink factor, decodes at
 * a power-of-two sample size and hands the result to saveBitmap, which overwrites the file.
 * coverText draws onto a mutable copy so the input bitmap is left unchanged. textToBitmap builds a
 * new image sized to its text.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理: 缩放、加水印、保存、视频缩略图
 */
public class BitmapUtil {

    /**
     * 相机照片的最大边长(像素)
     */
    private static final int CAMERA_MAX_SIZE = 1280;

    /**
     * 压缩相机拍摄的照片(CameraUtil.getPhotopath()),最长边超过 CAMERA_MAX_SIZE 时缩小后按原路径保存
     */
    public static void loadAsCompressCarema() {
        String path = CameraUtil.getPhotopath();
        if (!new File(path).exists()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // For example, 4000x3000 gives max(ceil(4000/1280)=4, ceil(3000/1280)=3) = 4.
        int scale = reckonThumbnail(options.outWidth, options.outHeight, CAMERA_MAX_SIZE, CAMERA_MAX_SIZE);
        // A photo already within 1280x1280 gets scale 1 and is left untouched.
        if (scale <= 1) {
            return;
        }
        options = new BitmapFactory.Options();
        // Rounds scale up to a power of two, because the decoder samples by powers of two. Scale 2
        // gives highestOneBit(1)<<1 = 2, 3 gives highestOneBit(2)<<1 = 4, 4 gives 4, and 5 gives
        // highestOneBit(4)<<1 = 8. Rounding up keeps both sides within the limit.
        options.inSampleSize = Integer.highestOneBit(scale - 1) << 1;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            File file = new File(path);
            // Written back under the same name at quality 80, replacing the full-size photo.
            saveBitmap(file.getParent() + "/", file.getName(), true, bitmap);
        }
    }

    /**
     * 缩小到 maxWidth x maxHeight 以内所需的整数倍数(至少为 1)
     */
    public static int reckonThumbnail(int width, int height, int maxWidth, int maxHeight) {
        // Math.max(...,1) keeps a zero limit from dividing by zero. The larger ratio wins so that
        // both sides fit: 3000x1000 into 1280x1280 gives max(3, 1) = 3.
        int scale = (int) Math.max(Math.ceil((double) width / Math.max(maxWidth, 1)),
                Math.ceil((double) height / Math.max(maxHeight, 1)));
        // Zero-sized input gives 0, which is raised to 1.
        return Math.max(scale, 1);
    }

    public static Bitmap PicZoom(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio is not kept: 200x100 scaled to
        // 100x100 halves only the width.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 在图片 (x, y) 处写上文字水印
     */
    public static Bitmap coverText(Bitmap bitmap, int x, int y, String text, int textSize, int color) {
        // copy returns a new mutable ARGB_8888 bitmap, so the caller's bitmap is never drawn on.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        // y is the text baseline, not the top of the letters.
        canvas.drawText(text, x, y, paint);
        return result;
    }

    /**
     * 保存图片到 dir + fileName
     *
     * @param isCompress true: JPEG 质量 80; false: JPEG 质量 100
     */
    public static void saveBitmap(String dir, String fileName, boolean isCompress, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // If the folder cannot be created, opening the stream below fails and the error is
            // only logged.
            folder.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, fileName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, isCompress ? 80 : 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            L.e("saveBitmap failed: " + e.getMessage());
        }
    }

    /**
     * 视频第一帧作为缩略图,失败返回 null
     */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            L.e("getVideoThumb failed: " + e.getMessage());
            return null;
        } finally {
            // release has its own try so that an exception thrown in finally cannot replace the
            // value already being returned.
            try {
                retriever.release();
            } catch (Exception e) {
                L.e("release failed: " + e.getMessage());
            }
        }
    }

    /**
     * 把一行文字画成透明底的白字图片(视频水印),文字为空时返回 null
     */
    public static Bitmap textToBitmap(String text, Context context) {
        if (TextUtil.isEmpty(text)) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // 12 dp is converted to pixels for the current screen.
        paint.setTextSize(DensityUtil.dip2px(context, 12));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The measured text width is rounded up, with one spare pixel.
        int width = (int) Math.ceil(paint.measureText(text)) + 1;
        // top is negative, so bottom - top spans the full line height.
        int height = (int) Math.ceil(metrics.bottom - metrics.top) + 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Using -top as the baseline puts the tallest glyph's top at row 0, so no glyph is
        // clipped.
        new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);
        return bitmap;
    }
}
