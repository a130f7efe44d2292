/*
 * Loads and resizes Android images for display, reads GIF files into Movie objects and encodes
 * bitmaps as PNG bytes. For a sampled decode, decodeSampledFile reads only the image bounds, asks
 * computeTargetSize for a size based on the ImageView's measured size, its layout params or the
 * screen, and turns that into an inSampleSize. It then decodes the image at the reduced size and
 * stretches it exactly only when the target size asks for it. Most decode and stream errors are
 * logged and give null rather than being thrown.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class BitmapUtils {

    public BitmapUtils() {
    }

    /**
     * Returns 1 when the image already fits both sides, else the larger of the two rounded ratios.
     * Example: a 4000x3000 image for a 1080x1920 target gives 3.70→4 and 1.56→2, so 4. Taking the
     * larger ratio makes the most oversized side decide.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        if(outWidth <= reqWidth && outHeight <= reqHeight) {
            return 1;
        } else {
            float required = (float)reqWidth;
            float widthRatio = (float)outWidth * 1.0F / required;
            required = (float)reqHeight;
            float heightRatio = (float)outHeight * 1.0F / required;
            return Math.max(Math.round(widthRatio), Math.round(heightRatio));
        }
    }

    public static Bitmap decodeResource(Context context, int resId) {
        // A resId of zero or below counts as "no resource" and returns null without touching the
        // context.
        if(resId > 0) {
            try {
                return BitmapFactory.decodeResource(context.getResources(), resId);
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
        }

        return null;
    }

    /**
     * Scales each axis on its own, so the aspect ratio can change: 200x100 to 100x100 gives scaleX
     * 0.5 and scaleY 1. A null bitmap, a zero target side or an unchanged size returns the input
     * as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        if(bitmap != null && targetWidth != 0 && targetHeight != 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if(width != targetWidth || targetHeight != height) {
                Matrix matrix = new Matrix();
                float scaleX = (float)targetWidth / (float)width;
                float scaleY = (float)targetHeight / (float)height;
                matrix.postScale(scaleX, scaleY);
                // Filtering is on for a smoother result. The source bitmap is not recycled, so the
                // caller still owns it as well as the new one.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            }
        }

        return bitmap;
    }

    public static Bitmap decodeFileIntoView(File file, ImageView view) {
        // The file must not be null, since its path is read before any check.
        return decodeSampledFile(file.getAbsolutePath(), view);
    }

    public static Bitmap decodeSampledFile(String path, ImageView view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth/outHeight, without allocating pixels, so the sample
        // size can be chosen before the full decode.
        options.inJustDecodeBounds = true;
        // Set before the bounds pass but kept in options, so it also applies to the real decode;
        // RGB_565 stores two bytes per pixel and no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, options);
        TargetSize size = computeTargetSize(view, options.outWidth, options.outHeight);
        options.inSampleSize = calculateInSampleSize(options, TargetSize.getWidth(size), TargetSize.getHeight(size));
        // Must be turned off again, or the second decode would also return no pixels.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Bitmap result;
        // The exact rescale only runs when computeTargetSize derived one side from a wrap_content
        // dimension. The downsampled decode alone only shrinks by a whole factor and may miss that
        // size. A failed decode leaves bitmap null, and scaleBitmap passes null through.
        if(TargetSize.isNeedsScale(size)) {
            result = scaleBitmap(bitmap, TargetSize.getWidth(size), TargetSize.getHeight(size));
        } else {
            result = bitmap;
        }

        return result;
    }

    public static Bitmap decodeByteArray(byte[] data) {
        // Null or empty data returns null without calling the decoder.
        if(data != null) {
            int length = data.length;
            if(length > 0) {
                try {
                    return BitmapFactory.decodeByteArray(data, 0, length);
                } catch (Exception e) {
                    Logger.error(e.getMessage(), e);
                }
            }
        }

        return null;
    }

    public static Movie decodeMovie(File file) {
        long startTime = System.currentTimeMillis();
        // Files that fail the six-byte signature check are never read and give null.
        if(isGif(file)) {
            FileInputStream input = null;
            ByteArrayOutputStream output = null;
            Movie movie = null;

            try {
                input = new FileInputStream(file);
                output = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];

                // Buffers the whole file in 1 KB chunks, then decodes the collected bytes once
                // read reports end of stream.
                while(true) {
                    int read = input.read(buffer);
                    if(read <= 0) {
                        output.flush();
                        byte[] data = output.toByteArray();
                        movie = Movie.decodeByteArray(data, 0, data.length);
                        break;
                    }

                    output.write(buffer, 0, read);
                }
            } catch (Throwable e) {
                Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 79) + e.getMessage(), e);
            } finally {
                if(input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        Logger.error(e.getMessage(), e);
                    }
                }

                if(output != null) {
                    try {
                        output.close();
                    } catch (Exception e) {
                        Logger.error(e.getMessage(), e);
                    }
                }

            }

            if(movie != null) {
                // File size in KB for the debug line, e.g. 2560 bytes → 2.5.
                float sizeKb = (float)file.length() / 1024.0F;
                long endTime = System.currentTimeMillis();
                int width = movie.width();
                int height = movie.height();
                int duration = movie.duration();
                Object[] args = new Object[6];
                args[0] = Float.valueOf(sizeKb);
                args[1] = Integer.valueOf(width);
                args[2] = Integer.valueOf(height);
                args[3] = Integer.valueOf(duration);
                args[4] = Long.valueOf(endTime - startTime);
                args[5] = file.getAbsoluteFile();
                Logger.debug(String.format(HexDecryptUtils.decrypt(new byte[]{}, 58), args), new Object[0]);
                // A Movie with a zero width or height is logged and rejected as null.
                if(width == 0 || height == 0) {
                    Logger.info(HexDecryptUtils.decrypt(new byte[]{}, 127) + width
                            + Base64DecryptUtils.decrypt(new byte[]{}, 63) + height);
                    return null;
                }
            }

            return movie;
        } else {
            return null;
        }
    }

    /**
     * Resolves each side in order: the view's measured size, then a positive layout-param size,
     * then an aspect-ratio value when only one side is wrap_content, and last the screen size.
     * needsScale is set only in the aspect-ratio branches.
     */
    public static TargetSize computeTargetSize(ImageView view, int imageWidth, int imageHeight) {
        TargetSize size = new TargetSize();
        // height has no initial value because both the view and the no-view branch assign it
        // before use.
        int width = 0;
        int height;
        if(view != null) {
            width = view.getWidth();
            height = view.getHeight();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if(layoutParams != null) {
                if(width <= 0 && layoutParams.width > 0) {
                    width = layoutParams.width;
                }

                if(height <= 0 && layoutParams.height > 0) {
                    height = layoutParams.height;
                }

                if(imageWidth > 0 && imageHeight > 0) {
                    // derive the wrap_content side from the image aspect ratio
                    if(width > 0 && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT
                            && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        // Replaces even a measured height. Example: a fixed width of 300 with a
                        // 600x400 image gives height round(400*300/600) = 200, and needsScale is
                        // true because 600 > 300.
                        height = Math.round((float)(imageHeight * width) / (float)imageWidth);
                        TargetSize.setNeedsScale(size, imageWidth > width);
                    } else if(height > 0 && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT
                            && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        width = Math.round((float)(imageWidth * height) / (float)imageHeight);
                        TargetSize.setNeedsScale(size, imageHeight > height);
                    }
                }
            }
        } else {
            height = 0;
        }

        // The context is fetched even when both sides are already resolved, so SdkContext must be
        // set up before any call.
        Context context = SdkContext.getInstance().getContext();
        // The screen-size fallback leaves needsScale unchanged, false unless an aspect branch set
        // it.
        if(width <= 0) {
            width = ScreenUtil.getScreenWidth(context);
        }

        if(height <= 0) {
            height = ScreenUtil.getScreenHeight(context);
        }

        TargetSize.setWidth(size, width);
        TargetSize.setHeight(size, height);
        return size;
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Recycling happens after compress has written every byte, so the returned array stays
        // valid. The caller must not use the bitmap after passing true.
        if(recycle) {
            bitmap.recycle();
        }

        byte[] bytes = stream.toByteArray();

        try {
            stream.close();
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }

        return bytes;
    }

    public static boolean isGif(File file) {
        boolean result = false;
        String message;
        // A null, missing or shorter-than-six-byte file builds a log message and falls through to
        // the shared info log, returning false.
        if(file == null) {
            message = HexDecryptUtils.decrypt(new byte[]{}, 21);
        } else if(!file.exists()) {
            StringBuilder builder = new StringBuilder();
            message = builder.append(file.getAbsolutePath()).append(Base64DecryptUtils.decrypt(new byte[]{}, 240)).toString();
        } else if(file.length() < 6L) {
            StringBuilder builder = new StringBuilder();
            message = builder.append(file.getAbsolutePath()).append(HexDecryptUtils.decrypt(new byte[]{}, 240)).append(file.length()).toString();
        } else {
            FileInputStream input = null;

            try {
                input = new FileInputStream(file);
                byte[] header = new byte[6];
                int read = input.read(header);
                // A single read may return fewer bytes than asked for; that case is logged and
                // treated as not a GIF.
                if(read < 6) {
                    Logger.info(file.getAbsolutePath() + Base64DecryptUtils.decrypt(new byte[]{}, 222) + read
                            + HexDecryptUtils.decrypt(new byte[]{}, 89));
                } else if(header[0] == 71 && header[1] == 73 && header[2] == 70 && header[3] == 56
                        && (header[4] == 55 || header[4] == 57) && header[5] == 97) {
                    // "GIF87a" or "GIF89a" signature
                    result = true;
                }
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            } finally {
                if(input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        Logger.error(e.getMessage(), e);
                    }
                }

            }

            // Returning here skips the shared log at the end, which is only for the early
            // rejection cases.
            return result;
        }

        Logger.info(message);
        return result;
    }

    /**
     * Mutable result of computeTargetSize. needsScale defaults to false. The static accessors read
     * and write the same public fields as width() and height(), and each setter returns the value
     * it stored.
     */
    public static class TargetSize {
        public int width;
        public int height;
        public boolean needsScale;

        public static int getWidth(TargetSize size) {
            return size.width;
        }

        public static int setWidth(TargetSize size, int width) {
            size.width = width;
            return width;
        }

        public static boolean setNeedsScale(TargetSize size, boolean needsScale) {
            size.needsScale = needsScale;
            return needsScale;
        }

        public static int getHeight(TargetSize size) {
            return size.height;
        }

        public static int setHeight(TargetSize size, int height) {
            size.height = height;
            return height;
        }

        public static boolean isNeedsScale(TargetSize size) {
            return size.needsScale;
        }

        public final int height() {
            return height;
        }

        public final int width() {
            return width;
        }
    }
}
