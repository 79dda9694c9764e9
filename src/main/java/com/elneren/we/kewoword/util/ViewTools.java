/*
 * Helpers that give views press-state colours from colour selector resources, load images through
 * Glide with placeholders, optionally cropped to a circle or blurred, and decode image bytes. The
 * two nested BitmapTransformation classes are handed to Glide, which runs transform on the decoded
 * bitmap before display and uses getId as part of its cache key. The helpers keep no state, so
 * their calls can be made in any order.
 */
package com.elneren.we.kewoword.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;

public class ViewTools {

    /** Tints the image with the colour selector, so its pressed/selected colours show. */
    public static void setPressImage(Context context, ImageView imageView, int colorRes) {
        ImageViewCompat.setImageTintList(imageView, ContextCompat.getColorStateList(context, colorRes));
    }

    /** Background in the selector's default colour, its pressed colour while pressed. */
    public static void setPressBg(Context context, View view, int colorRes) {
        ColorStateList csl = ContextCompat.getColorStateList(context, colorRes);
        StateListDrawable bg = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first state set
        // that matches, and the empty set added next matches every state. In the other order the
        // pressed colour would never show. getColorForState falls back to the default colour when
        // the selector has no pressed entry.
        bg.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(csl.getColorForState(new int[]{android.R.attr.state_pressed}, csl.getDefaultColor())));
        bg.addState(new int[]{}, new ColorDrawable(csl.getDefaultColor()));
        view.setBackground(bg);
        // The view is made clickable so it receives the pressed state even when it has no click
        // listener.
        view.setClickable(true);
    }

    /**
     * Unlike setPressBg, the background here is taken as is from a drawable resource rather than
     * built from a colour selector. Only the text colour follows the selector.
     */
    public static void setPressText(Context context, TextView textView, int colorRes, int bgRes) {
        textView.setTextColor(ContextCompat.getColorStateList(context, colorRes));
        textView.setBackgroundResource(bgRes);
    }

    public static void setGlide(Context context, String url, ImageView imageView, int placeholder) {
        // The same resource shows while the image loads and again if the load fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void setBlurGlide(Context context, String url, ImageView imageView, int radius, int sampling, int color) {
        // Plain colour drawables fill the view while loading and on failure. A new
        // BlurTransformation is made on each call, and its cache entries are matched through its
        // getId.
        Glide.with(context).load(url).placeholder(new ColorDrawable(color)).error(new ColorDrawable(color))
                .bitmapTransform(new BlurTransformation(context, radius, sampling)).into(imageView);
    }

    /**
     * The three overloads differ only in the source they hand Glide. All of them end in circle.
     */
    public static void setCircleGlide(Context context, String url, ImageView imageView, int placeholder) {
        circle(context, Glide.with(context).load(url), imageView, placeholder);
    }

    public static void setCircleGlide(Context context, byte[] bytes, ImageView imageView, int placeholder) {
        circle(context, Glide.with(context).load(bytes), imageView, placeholder);
    }

    public static void setCircleGlide(Context context, File file, ImageView imageView, int placeholder) {
        circle(context, Glide.with(context).load(file), imageView, placeholder);
    }

    private static void circle(Context context, DrawableRequestBuilder<?> request, ImageView imageView, int placeholder) {
        // A placeholder of 0 or below counts as none, so neither a placeholder nor an error
        // drawable is set and the view keeps what it showed.
        if (placeholder > 0) {
            request.placeholder(placeholder).error(placeholder);
        }
        request.bitmapTransform(new CircleTransformation(context)).into(imageView);
    }

    public static Bitmap Bytes2Bimap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            // Null or empty input gives null without calling the decoder. BitmapFactory also
            // returns null for bytes it cannot decode, so callers must handle null in either case.
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Centre square cropped to a circle. */
    static class CircleTransformation extends BitmapTransformation {
        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // This is the side of the largest centred square. For a 200x100 source, size is 100.
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // The shader is shifted so the centred square starts at the origin. For a 200x100
            // source the shift is (-50, 0), so source columns 50 to 149 fill the result.
            matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            // The circle has radius size/2 at the centre. Pixels outside it stay transparent,
            // because a newly created ARGB_8888 bitmap starts fully clear.
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            // The id is fixed because the result depends on no parameter, so every instance shares
            // cached results.
            return "ViewTools.Circle";
        }
    }

    /** Box blur (three passes) of a copy scaled down by sampling. */
    static class BlurTransformation extends BitmapTransformation {
        private final int radius, sampling;

        BlurTransformation(Context context, int radius, int sampling) {
            super(context);
            this.radius = radius;
            // Sampling below 1 becomes 1, which keeps the divisions in transform from dividing by
            // zero or enlarging the image.
            this.sampling = Math.max(1, sampling);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The scaled size never drops below 1 pixel. A 300x200 source with sampling 4 becomes
            // 75x50, and a 3x3 source with sampling 4 becomes 1x1.
            int w = Math.max(1, source.getWidth() / sampling), h = Math.max(1, source.getHeight() / sampling);
            // The copy gives a mutable ARGB_8888 bitmap, so setPixels can write back and every
            // pixel is a packed 32-bit colour as blur expects.
            Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // Each pass blurs the rows, then the columns, and three box passes in a row
            // approximate a Gaussian blur. For rows, len is the width, with pixels 1 apart and
            // rows w apart. For columns the roles swap: len is the height, pixels are w apart and
            // columns are 1 apart.
            for (int pass = 0; pass < 3; pass++) {
                blur(pixels, w, h, 1, w);
                blur(pixels, h, w, w, 1);
            }
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        }

        // Blurs each of the `lines` lines of `len` pixels; step is the stride along a line, lineStep between lines.
        private void blur(int[] px, int len, int lines, int step, int lineStep) {
            int r = Math.min(radius, len - 1);
            // Reads come from this copy because px is overwritten in place while later windows
            // still need the original values.
            int[] line = new int[len];
            for (int l = 0; l < lines; l++) {
                int base = l * lineStep;
                for (int i = 0; i < len; i++) {
                    line[i] = px[base + i * step];
                }
                long a = 0, rr = 0, g = 0, b = 0;
                // This is the first window, centred on position 0. Indices below 0 are clamped to
                // the first pixel, so for r = 2 it sums line[0] three times plus line[1] and
                // line[2].
                for (int i = -r; i <= r; i++) {
                    int c = line[Math.max(0, Math.min(len - 1, i))];
                    // Alpha is taken with an unsigned shift so that alpha values above 127 do not
                    // come out negative. The sums are longs, so they cannot overflow on long
                    // lines.
                    a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                // The divisor stays 2r+1 at the edges because clamped windows repeat the edge
                // pixels rather than shrinking.
                int n = 2 * r + 1;
                for (int i = 0; i < len; i++) {
                    // This writes the average of the window around i, then slides the window one
                    // pixel on by dropping line[i-r] and adding line[i+r+1]. Both indices are
                    // clamped to the line's ends, so each line costs one step per pixel whatever
                    // the radius.
                    px[base + i * step] = (int) (a / n) << 24 | (int) (rr / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                    int out = line[Math.max(0, i - r)], in = line[Math.min(len - 1, i + r + 1)];
                    a += (in >>> 24) - (out >>> 24);
                    rr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                    g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                    b += (in & 0xff) - (out & 0xff);
                }
            }
        }

        @Override
        public String getId() {
            // Radius and the clamped sampling are part of the id, so Glide's cache never returns a
            // blur made with other settings.
            return "ViewTools.Blur" + radius + "x" + sampling;
        }
    }
}
