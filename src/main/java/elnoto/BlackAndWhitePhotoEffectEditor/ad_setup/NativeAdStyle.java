/*
 * Groups the style values for a native ad template into four text levels plus one main background,
 * all exposed only through getters. The nested holder creates one style in its constructor and
 * returns that same instance from every getStyle call. Callers that share a holder therefore share
 * a single style object.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.ad_setup;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

/**
 * Style values for four text levels (background, size, typeface, color) plus one main background.
 * Nothing in this class assigns a field, so every getter returns the Java default: null for
 * drawables and typefaces, and 0 for sizes and colors.
 */
public class NativeAdStyle {
    /**
     * Each text level has the same four values: a background drawable, a float size, a typeface
     * and an int color. The primary, secondary, tertiary and quaternary groups follow the same
     * layout.
     */
    private ColorDrawable primaryBackground;
    private float primarySize;
    private Typeface primaryTypeface;
    private int primaryColor;

    /**
     * The only background that is not tied to a text level.
     */
    private ColorDrawable mainBackground;

    private ColorDrawable secondaryBackground;
    private float secondarySize;
    private Typeface secondaryTypeface;
    private int secondaryColor;

    private ColorDrawable tertiaryBackground;
    private float tertiarySize;
    private Typeface tertiaryTypeface;
    private int tertiaryColor;

    private ColorDrawable quaternaryBackground;
    private float quaternarySize;
    private Typeface quaternaryTypeface;
    private int quaternaryColor;

    /**
     * Like every getter here, it returns the field as is, with no copy and no fallback value.
     */
    public ColorDrawable getPrimaryBackground() {
        return primaryBackground;
    }

    public float getPrimarySize() {
        return primarySize;
    }

    public Typeface getPrimaryTypeface() {
        return primaryTypeface;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public ColorDrawable getMainBackground() {
        return mainBackground;
    }

    public ColorDrawable getSecondaryBackground() {
        return secondaryBackground;
    }

    public float getSecondarySize() {
        return secondarySize;
    }

    public Typeface getSecondaryTypeface() {
        return secondaryTypeface;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public ColorDrawable getTertiaryBackground() {
        return tertiaryBackground;
    }

    public float getTertiarySize() {
        return tertiarySize;
    }

    public Typeface getTertiaryTypeface() {
        return tertiaryTypeface;
    }

    public int getTertiaryColor() {
        return tertiaryColor;
    }

    public ColorDrawable getQuaternaryBackground() {
        return quaternaryBackground;
    }

    public float getQuaternarySize() {
        return quaternarySize;
    }

    public Typeface getQuaternaryTypeface() {
        return quaternaryTypeface;
    }

    public int getQuaternaryColor() {
        return quaternaryColor;
    }

    /**
     * Each holder owns exactly one NativeAdStyle, created eagerly when the holder is constructed.
     */
    public static class NativeAdStyleHolder {
        private NativeAdStyle style;

        public NativeAdStyleHolder() {
            style = new NativeAdStyle();
        }

        /**
         * Returns the same instance on every call, so a style is never null once a holder exists.
         */
        public NativeAdStyle getStyle() {
            return style;
        }
    }
}
