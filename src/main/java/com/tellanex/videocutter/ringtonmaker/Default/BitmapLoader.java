/*
 * Decodes image files into bitmaps scaled down toward a requested size and turned upright from
 * their EXIF orientation, with static helpers for square cropping and background filling. One
 * shared BitmapFactory.Options object holds the decode settings. computeSampleSize decodes only
 * the bounds to pick a power-of-two sample size, and decodeSampledBitmap then decodes the pixels
 * and resets the sample size to 1. loadCorrectedBitmap chains that decode with correctOrientation
 * and recycles the intermediate bitmap when a rotated copy replaced it. Because the options object
 * is mutated per call, decodes on one instance must not interleave.
 */
package com.tellanex.videocutter.ringtonmaker.Default;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class BitmapLoader {

    /**
     * Reused for every decode. The constructor fixes ARGB_8888 with no density scaling and no
     * dithering, while inJustDecodeBounds and inSampleSize are switched per call.
     */
    BitmapFactory.Options options = new BitmapFactory.Options();
    Context context;

    public BitmapLoader(Context context) {
        this.context = context;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = false;
        options.inDither = false;
    }

    /**
     * Returns a new bitmap of the source's size and config, with the colour painted first and the
     * source drawn over it at the origin, so transparent pixels show the colour.
     */
    public static Bitmap fillBackground(Bitmap source, int color) {
        Bitmap dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas c = new Canvas(dest);
        c.drawColor(color);
        c.drawBitmap(source, 0.0f, 0.0f, null);
        return dest;
    }

    /**
     * Keeps the middle square whose side is the shorter dimension. Example: 400x600 gives side 400
     * and startY = 300 - 200 = 100, so rows 100 to 499 are kept; a square input keeps both offsets
     * at 0.
     */
    public static Bitmap centerCropSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int startX = 0;
        int startY = 0;
        if (width < height) {
            int pixel = width;
            startY = (int) (height / 2f - pixel / 2f);
            height = pixel;
        } else if (width > height) {
            int pixel = height;
            startX = (int) (width / 2f - pixel / 2f);
            width = pixel;
        }

        bitmap = cropBitmap(bitmap,
                startX,
                startY,
                width,
                height);
        return bitmap;
    }

    public static Bitmap cropBitmap(Bitmap bitmap,
                                    int startX,
                                    int startY,
                                    int maxWidth,
                                    int maxHeight) {
        // Returns the same bitmap only when its width equals maxWidth - startX and its height
        // equals maxHeight - startY. Otherwise createBitmap copies maxWidth by maxHeight pixels
        // starting at (startX, startY).
        if (bitmap.getWidth() != maxWidth - startX || bitmap.getHeight() != maxHeight - startY) {
            bitmap = Bitmap.createBitmap(bitmap,
                    startX,
                    startY,
                    maxWidth,
                    maxHeight);
        }
        return bitmap;
    }

    /**
     * Returns 0, which is ORIENTATION_UNDEFINED, when the file can't be read because the exception
     * is swallowed; a readable file with no tag gives ORIENTATION_NORMAL.
     */
    public static int readExifOrientation(String path) {
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
        }
        return orientation;
    }

    /**
     * Doubles the factor while the half-size divided by it still meets both requested sides.
     * Example: 4000x3000 for 1000x1000 has halves 2000x1500; factor 1 passes, and at 2 the value
     * 1500/2 = 750 fails, so the result is 2. Images already within the request get 1.
     */
    public static int calculateInSampleSize(int width, int height, int reqwidth, int reqheight) {
        int inSampleSize = 1;
        if (height > reqheight || width > reqwidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqheight && (halfWidth / inSampleSize) >= reqwidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;

    }

    /**
     * Reads only the header, from the file when pathName is set and from resource resId otherwise,
     * to get outWidth and outHeight. It then clears inJustDecodeBounds so the next decode produces
     * pixels.
     */
    private int computeSampleSize(String pathName,
                                  Integer resId,
                                  int reqWidth,
                                  int reqHeight) {
        options.inJustDecodeBounds = true;
        if (pathName != null) {
            BitmapFactory.decodeFile(pathName, options);
        } else {
            BitmapFactory.decodeResource(context.getResources(), resId, options);
        }
        final int width = options.outWidth;
        final int height = options.outHeight;
        options.inJustDecodeBounds = false;
        return calculateInSampleSize(width, height, reqWidth, reqHeight);
    }

    /**
     * Maps each EXIF orientation to the transform that undoes it. Transpose and transverse rotate
     * and then mirror horizontally, and any other value, including NORMAL, gives the identity
     * matrix.
     */
    public static Matrix getExifMatrix(int exifOrientation) {
        Matrix matrix = new Matrix();
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180.0f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1.0f, -1.0f);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90.0f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90.0f);
                break;
        }
        return matrix;
    }

    /**
     * Returns the input unchanged when the orientation is undefined or normal, when the
     * transformed copy runs out of memory, or when anything else throws. Otherwise it returns a
     * new filtered bitmap and leaves the original for the caller to recycle.
     */
    public static Bitmap correctOrientation(String path,
                                            Bitmap bitmap) {
        try {
            int orientation = readExifOrientation(path);
            if (orientation == ExifInterface.ORIENTATION_UNDEFINED || orientation == ExifInterface.ORIENTATION_NORMAL) {
                return bitmap;
            }
            Matrix matrix = getExifMatrix(orientation);
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    public Bitmap loadCorrectedBitmap(String pathName,
                                      int reqWidth,
                                      int reqHeight) {
        Bitmap bitmap = decodeSampledBitmap(pathName, reqWidth, reqHeight);
        Bitmap resultBitmap = correctOrientation(pathName, bitmap);
        // Only a distinct result means the original is no longer needed; recycling when both are
        // the same object would destroy the bitmap being returned.
        if (bitmap != resultBitmap) {
            bitmap.recycle();
        }
        return resultBitmap;
    }

    public Bitmap decodeSampledBitmap(String pathName,
                                      int reqWidth,
                                      int reqHeight) {
        options.inJustDecodeBounds = false;
        options.inSampleSize = computeSampleSize(pathName, null,
                reqWidth, reqHeight);
        Bitmap bmp = BitmapFactory.decodeFile(pathName, options);
        // Reset to 1 so that a later decode through the shared options starts at full resolution.
        options.inSampleSize = 1;
        return bmp;
    }

}
