/*
 * Fills a newly inflated native ad layout with one NativeAd's assets and places it in a target
 * container, replacing whatever that container held. The one static method first registers each
 * child view with the NativeAdView by id. It then copies each asset the ad supplies into its view
 * and hides views whose asset is null. Finally it hands the ad to the view and swaps the view into
 * the container. Nothing is kept between calls, so each call inflates a new view.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.ad_setup;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import elnoto.BlackAndWhitePhotoEffectEditor.R;

public class NativeAdBinder {

    public static void populate(
            Activity activity,
            FrameLayout targetLayout,
            NativeAd nativeAd
    ) {
        // Inflated with a null parent, so the root's layout params are not applied until addView
        // attaches it below. The cast requires the layout's root element to be a NativeAdView.
        NativeAdView view =
                (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_main_page, null);

        // Each getXView() call below returns only what is registered here, or null when the layout
        // has no child with that id, which is why every asset block starts with a null check on
        // its view.
        view.setMediaView(view.findViewById(R.id.ad_media));
        view.setHeadlineView(view.findViewById(R.id.ad_headline));
        view.setBodyView(view.findViewById(R.id.ad_body));
        view.setCallToActionView(view.findViewById(R.id.ad_call_to_action));
        view.setIconView(view.findViewById(R.id.ad_app_icon));
        view.setPriceView(view.findViewById(R.id.ad_price));
        view.setStarRatingView(view.findViewById(R.id.ad_stars));
        view.setStoreView(view.findViewById(R.id.ad_store));
        view.setAdvertiserView(view.findViewById(R.id.ad_advertiser));

        if (view.getHeadlineView() != null) {
            ((TextView) view.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // Media is set only when both the view and the ad's media content exist; otherwise the
        // media view is left as the layout defines it.
        if (view.getMediaView() != null && nativeAd.getMediaContent() != null) {
            view.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        if (view.getBodyView() != null) {
            // A missing text asset makes its view INVISIBLE, which keeps its space, so the rest of
            // the layout does not shift between ads with and without that asset.
            if (nativeAd.getBody() == null) {
                if (view.getBodyView() != null) {
                    view.getBodyView().setVisibility(View.INVISIBLE);
                }
            } else {
                if (view.getBodyView() != null) {
                    view.getBodyView().setVisibility(View.VISIBLE);
                }
                ((TextView) view.getBodyView()).setText(nativeAd.getBody());
            }
        }

        if (view.getCallToActionView() != null) {
            if (nativeAd.getCallToAction() == null) {
                if (view.getCallToActionView() != null) {
                    view.getCallToActionView().setVisibility(View.INVISIBLE);
                }
            } else {
                if (view.getCallToActionView() != null) {
                    view.getCallToActionView().setVisibility(View.VISIBLE);
                }
                ((Button) view.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }

        if (view.getIconView() != null) {
            // Unlike the text assets, a missing icon uses GONE, so the icon's space collapses and
            // neighbouring views can move into it.
            if (nativeAd.getIcon() == null) {
                if (view.getIconView() != null) {
                    view.getIconView().setVisibility(View.GONE);
                }
            } else {
                if (view.getIconView() != null) {
                    ((ImageView) view.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                }

                view.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (view.getPriceView() != null) {
            if (nativeAd.getPrice() == null) {
                if (view.getPriceView() != null) {
                    view.getPriceView().setVisibility(View.INVISIBLE);
                }
            } else {
                if (view.getPriceView() != null) {
                    view.getPriceView().setVisibility(View.VISIBLE);
                }
                ((TextView) view.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        if (view.getStoreView() != null) {
            if (nativeAd.getStore() == null) {
                if (view.getStoreView() != null) {
                    view.getStoreView().setVisibility(View.INVISIBLE);
                }
            } else {
                if (view.getStoreView() != null) {
                    view.getStoreView().setVisibility(View.VISIBLE);
                }
                ((TextView) view.getStoreView()).setText(nativeAd.getStore());
            }
        }

        if (view.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                if (view.getStarRatingView() != null) {
                    view.getStarRatingView().setVisibility(View.INVISIBLE);
                }
            } else {
                // getStarRating returns a Double, converted with floatValue because RatingBar
                // takes a float.
                if (view.getStarRatingView() != null) {
                    ((RatingBar) view.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                }

                view.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (view.getAdvertiserView() != null) {
            if (nativeAd.getAdvertiser() == null) {
                if (view.getAdvertiserView() != null) {
                    view.getAdvertiserView().setVisibility(View.INVISIBLE);
                }
            } else {
                if (view.getAdvertiserView() != null) {
                    ((TextView) view.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                }

                view.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // Called only after every asset view has been filled, and before the view joins the window
        // hierarchy, so the ad is tied to a fully populated view.
        view.setNativeAd(nativeAd);
        // Clearing first means repeated calls leave exactly one ad view in targetLayout rather
        // than stacking them.
        targetLayout.removeAllViews();
        targetLayout.addView(view);
    }
}
