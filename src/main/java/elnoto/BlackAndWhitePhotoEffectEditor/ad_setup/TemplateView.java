/*
 * Custom FrameLayout for native ads. setNativeAd lets NativeAdBinder fill the view with the ad and
 * then re-applies any stored styles; setStyles stores a style set and applies it at once. Styles
 * reach only a NativeAdView that is the first child, and each style slot is matched to one of its
 * asset views.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.ad_setup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Shows a native ad in the native_main_page layout. Styles apply to the headline (primary), body
 * (secondary), advertiser (tertiary) and call to action (quaternary); only non-null backgrounds and
 * typefaces and non-zero sizes and colours are applied.
 */
public class TemplateView extends FrameLayout {
    private NativeAdStyle styles;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeAdStyle styles) {
        this.styles = styles;
        // Styles are applied both here and after setNativeAd, so the two calls may come in either
        // order. Before an ad view exists, this call does nothing.
        applyStyles();
    }

    /**
     * The view must have been inflated with an Activity context.
     */
    public void setNativeAd(NativeAd nativeAd) {
        // The cast throws ClassCastException when the view's context is not an Activity, for
        // example an application context or a theme wrapper.
        NativeAdBinder.populate((Activity) getContext(), this, nativeAd);
        applyStyles();
    }

    private void applyStyles() {
        // Returns without effect when no styles are set yet or the first child is not yet a
        // NativeAdView, so early calls change nothing.
        if (styles == null || getChildCount() == 0 || !(getChildAt(0) instanceof NativeAdView)) {
            return;
        }
        NativeAdView adView = (NativeAdView) getChildAt(0);
        if (styles.getMainBackground() != null) {
            adView.setBackground(styles.getMainBackground());
        }
        applyStyle(adView.getHeadlineView(), styles.getPrimaryBackground(), styles.getPrimaryTypeface(),
                styles.getPrimarySize(), styles.getPrimaryColor());
        applyStyle(adView.getBodyView(), styles.getSecondaryBackground(), styles.getSecondaryTypeface(),
                styles.getSecondarySize(), styles.getSecondaryColor());
        applyStyle(adView.getAdvertiserView(), styles.getTertiaryBackground(), styles.getTertiaryTypeface(),
                styles.getTertiarySize(), styles.getTertiaryColor());
        applyStyle(adView.getCallToActionView(), styles.getQuaternaryBackground(), styles.getQuaternaryTypeface(),
                styles.getQuaternarySize(), styles.getQuaternaryColor());
    }

    /**
     * Asset views that are absent or are not TextViews are skipped; a null view is covered too,
     * since instanceof is false for null.
     */
    private static void applyStyle(View view, ColorDrawable background, Typeface typeface, float size, int color) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (background != null) {
            textView.setBackground(background);
        }
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        // The size is in sp, as setTextSize(float) uses; 0 or a negative value keeps the layout's
        // size.
        if (size > 0) {
            textView.setTextSize(size);
        }
        // Colour 0 is fully transparent black, so that colour cannot be set through styles; it
        // means keep the current colour.
        if (color != 0) {
            textView.setTextColor(color);
        }
    }
}
