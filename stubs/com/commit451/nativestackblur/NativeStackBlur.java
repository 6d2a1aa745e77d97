package com.commit451.nativestackblur;

import android.graphics.Bitmap;

/**
 * Blur in plain Java: two rounds of a horizontal and a vertical box blur, whose sum gives the
 * tent-shaped weights of a stack blur reaching about radius pixels on each side.
 */
public class NativeStackBlur {

    /** Returns a blurred ARGB_8888 copy of original; the original is left as it is. */
    public static Bitmap process(Bitmap original, int radius) {
        Bitmap out = original.copy(Bitmap.Config.ARGB_8888, true);
        int r = radius / 2;
        if (r < 1)
            r = 1;
        int w = out.getWidth(), h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int round = 0; round < 2; round++) {
            blurLines(pixels, temp, h, w, w, 1, r);
            blurLines(temp, pixels, w, h, 1, w, r);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Box-blurs lines of pixels from src into dst with a running sum; pixels beyond the ends repeat
     * the edge pixel. Line l starts at l * lineStep and its pixels are step apart.
     */
    private static void blurLines(int[] src, int[] dst, int lines, int length, int lineStep, int step, int r) {
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[base + Math.min(Math.max(i, 0), length - 1) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[base + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int in = src[base + Math.min(i + r + 1, length - 1) * step];
                int out = src[base + Math.max(i - r, 0) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
