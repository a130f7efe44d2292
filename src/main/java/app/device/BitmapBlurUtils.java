/*
 * Applies a stack blur with a fixed radius of 25 to a copy of a bitmap and returns the copy,
 * leaving the source untouched. The image is blurred in two passes. A horizontal pass reads the
 * ARGB pixels and writes blurred red, green and blue values into three separate channel arrays. A
 * vertical pass blurs those arrays column by column and writes the results back into the pixel
 * buffer, keeping each pixel's original alpha. Each pass slides a ring buffer of 51 samples with
 * running sums, so the cost per pixel does not depend on the radius.
 */
package app.device;

import android.graphics.Bitmap;

public class BitmapBlurUtils {

    /**
     * Returns null for a null input; otherwise returns a new mutable bitmap of the same size and
     * config.
     */
    public static Bitmap fastBlur(Bitmap srcBitmap) {
        if (srcBitmap == null) return null;

        // Work is done on a mutable copy so setPixels at the end can write into it while the
        // caller's bitmap is untouched.
        Bitmap bitmap = srcBitmap.copy(srcBitmap.getConfig(), true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixelBuf = new int[w * h];
        bitmap.getPixels(pixelBuf, 0, w, 0, 0, w, h);

        // wm and hm are the last valid column and row indexes, used to clamp reads at the right
        // and bottom edges.
        int wm = w - 1, hm = h - 1, wh = w * h, radius = 25;
        int[] rp = new int[wh], gp = new int[wh], bp = new int[wh];
        // Sized to the larger dimension because it holds column indexes in the horizontal pass and
        // row offsets in the vertical pass.
        int[] indexBuf = new int[Math.max(w, h)];
        // Ring buffer of 2*radius+1 = 51 samples, each holding R, G and B for one position in the
        // sliding window.
        int[][] radiusStack = new int[2 * radius + 1][3];

        // 预计算除法表
        int[] divTable = new int[256 * (radius + 1) * (radius + 1)];
        // The weights sum to 676: 26 for the centre plus 2*(25+24+...+1) = 650 for the sides. That
        // equals f = 26*26, so divTable[sum] gives the weighted mean and no index can exceed
        // 255*676. For example, a uniform gray of 128 gives sum 86528, and divTable[86528] = 128.
        for (int i = 0, f = (radius + 1) * (radius + 1), limit = 256 * f; i < limit; i++) {
            divTable[i] = i / f;
        }

        int rOutSum, gOutSum, bOutSum, rInSum, gInSum, bInSum, rSum, gSum, bSum;
        int pixelIndex = 0, stackIndex, loopStart, x, y, color, pointer = 0, offset, lastRadiusStack, valueRadiusStack;

        // 水平模糊
        for (y = 0; y < h; y++) {
            rSum = gSum = bSum = 0;
            rOutSum = gOutSum = bOutSum = rInSum = gInSum = bInSum = 0;

            // Fills the window for the first pixel of the row. Positions left of column 0 repeat
            // column 0, and positions past wm repeat the last column.
            for (loopStart = -radius; loopStart <= radius; loopStart++) {
                color = pixelBuf[pixelIndex + Math.min(wm, Math.max(loopStart, 0))];
                stackIndex = loopStart + radius;

                radiusStack[stackIndex][0] = (color & 0x00FF0000) >> 16;
                radiusStack[stackIndex][1] = (color & 0x0000FF00) >> 8;
                radiusStack[stackIndex][2] = color & 0x000000FF;

                // Triangular weight: 26 at the centre, falling to 1 at the ends (loopStart = ±25).
                valueRadiusStack = radius + 1 - Math.abs(loopStart);
                rSum += radiusStack[stackIndex][0] * valueRadiusStack;
                gSum += radiusStack[stackIndex][1] * valueRadiusStack;
                bSum += radiusStack[stackIndex][2] * valueRadiusStack;

                // inSum holds samples to the right of the centre and outSum holds the centre and
                // the samples to its left. Each step uses them to update the weighted sum without
                // re-summing the window.
                if (loopStart > 0) {
                    rInSum += radiusStack[stackIndex][0];
                    gInSum += radiusStack[stackIndex][1];
                    bInSum += radiusStack[stackIndex][2];
                } else {
                    rOutSum += radiusStack[stackIndex][0];
                    gOutSum += radiusStack[stackIndex][1];
                    bOutSum += radiusStack[stackIndex][2];
                }
            }

            // stackIndex marks the centre slot; it starts at 25, the slot for loopStart 0.
            stackIndex = radius;
            for (x = 0; x < w; x++) {
                rp[pixelIndex] = divTable[rSum];
                gp[pixelIndex] = divTable[gSum];
                bp[pixelIndex] = divTable[bSum];

                // Moving the window one step lowers every left-side weight by one, so the whole
                // outSum is subtracted once.
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                // Equals (stackIndex + 26) % 51, the oldest slot. On the first step stackIndex 25
                // gives slot 0, the sample for loopStart -25, which then leaves the window.
                lastRadiusStack = (stackIndex - radius + (2 * radius + 1)) % (2 * radius + 1);

                rOutSum -= radiusStack[lastRadiusStack][0];
                gOutSum -= radiusStack[lastRadiusStack][1];
                bOutSum -= radiusStack[lastRadiusStack][2];

                // The entering column depends only on x, so it is computed on the first row and
                // reused for all later rows. It is clamped so that near the right edge the last
                // column repeats.
                if (y == 0) indexBuf[x] = Math.min(x + radius + 1, wm);

                // pointer is the start of the current row, so this reads the entering pixel from
                // the same row.
                color = pixelBuf[pointer + indexBuf[x]];

                radiusStack[lastRadiusStack][0] = (color & 0x00FF0000) >> 16;
                radiusStack[lastRadiusStack][1] = (color & 0x0000FF00) >> 8;
                radiusStack[lastRadiusStack][2] = color & 0x000000FF;

                rInSum += radiusStack[lastRadiusStack][0];
                gInSum += radiusStack[lastRadiusStack][1];
                bInSum += radiusStack[lastRadiusStack][2];

                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;

                // The centre advances one slot, and that sample moves from the right-side sum to
                // the left-side sum.
                stackIndex = (stackIndex + 1) % (radius * 2 + 1);

                rOutSum += radiusStack[stackIndex][0];
                gOutSum += radiusStack[stackIndex][1];
                bOutSum += radiusStack[stackIndex][2];

                rInSum -= radiusStack[stackIndex][0];
                gInSum -= radiusStack[stackIndex][1];
                bInSum -= radiusStack[stackIndex][2];

                pixelIndex++;
            }
            // Moves to the next row; pixelIndex has already advanced by w inside the loop, so both
            // stay aligned.
            pointer += w;
        }

        // 垂直模糊
        for (x = 0; x < w; x++) {
            rSum = gSum = bSum = 0;
            rOutSum = gOutSum = bOutSum = rInSum = gInSum = bInSum = 0;
            // Starts radius rows above the top; Math.max(0, yp) makes every position above row 0
            // read row 0.
            int yp = -radius * w;

            for (loopStart = -radius; loopStart <= radius; loopStart++) {
                offset = Math.max(0, yp) + x;
                lastRadiusStack = loopStart + radius;

                radiusStack[lastRadiusStack][0] = rp[offset];
                radiusStack[lastRadiusStack][1] = gp[offset];
                radiusStack[lastRadiusStack][2] = bp[offset];

                valueRadiusStack = radius + 1 - Math.abs(loopStart);
                rSum += rp[offset] * valueRadiusStack;
                gSum += gp[offset] * valueRadiusStack;
                bSum += bp[offset] * valueRadiusStack;

                if (loopStart > 0) {
                    rInSum += radiusStack[lastRadiusStack][0];
                    gInSum += radiusStack[lastRadiusStack][1];
                    bInSum += radiusStack[lastRadiusStack][2];
                } else {
                    rOutSum += radiusStack[lastRadiusStack][0];
                    gOutSum += radiusStack[lastRadiusStack][1];
                    bOutSum += radiusStack[lastRadiusStack][2];
                }

                // After the window reaches row hm, yp stops advancing, so for images shorter than
                // the radius the remaining positions repeat the last row.
                if (loopStart < hm) {
                    yp += w;
                }
            }

            int p = x;
            stackIndex = radius;
            for (y = 0; y < h; y++) {
                // Keeps the source alpha and packs the blurred channels. Reads come from rp, gp
                // and bp, so overwriting pixelBuf here does not disturb the pass.
                pixelBuf[p] = (pixelBuf[p] & 0xFF000000) | (divTable[rSum] << 16) | (divTable[gSum] << 8) | divTable[bSum];

                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                lastRadiusStack = (stackIndex - radius + (2 * radius + 1)) % (2 * radius + 1);

                rOutSum -= radiusStack[lastRadiusStack][0];
                gOutSum -= radiusStack[lastRadiusStack][1];
                bOutSum -= radiusStack[lastRadiusStack][2];

                // Row offsets are built on the first column and reused for the others; each is
                // clamped to the last row and multiplied by w.
                if (x == 0) indexBuf[y] = Math.min(y + radius + 1, hm) * w;
                offset = x + indexBuf[y];

                radiusStack[lastRadiusStack][0] = rp[offset];
                radiusStack[lastRadiusStack][1] = gp[offset];
                radiusStack[lastRadiusStack][2] = bp[offset];

                rInSum += radiusStack[lastRadiusStack][0];
                gInSum += radiusStack[lastRadiusStack][1];
                bInSum += radiusStack[lastRadiusStack][2];

                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;

                stackIndex = (stackIndex + 1) % (radius * 2 + 1);

                rOutSum += radiusStack[stackIndex][0];
                gOutSum += radiusStack[stackIndex][1];
                bOutSum += radiusStack[stackIndex][2];

                rInSum -= radiusStack[stackIndex][0];
                gInSum -= radiusStack[stackIndex][1];
                bInSum -= radiusStack[stackIndex][2];

                p += w;
            }
        }

        // The blurred pixels go into the copy made at the start, which is what the caller
        // receives.
        bitmap.setPixels(pixelBuf, 0, w, 0, 0, w, h);
        return bitmap;
    }

}
