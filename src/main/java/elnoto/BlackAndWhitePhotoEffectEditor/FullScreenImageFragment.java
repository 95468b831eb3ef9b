package elnoto.BlackAndWhitePhotoEffectEditor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import f.a.g.b.a.c_2;

import java.io.File;

import elnoto.BlackAndWhitePhotoEffectEditor.zoom.TapGestureListener;
import elnoto.BlackAndWhitePhotoEffectEditor.zoom.ZoomableDraweeView;

/**
 * Shows one zoomable image. The "Download" type builds a request from a local file; any other type
 * loads the path with Glide.
 */
public class FullScreenImageFragment extends Fragment {

    private ZoomableDraweeView imageView;
    private FullScreenListener listener;


    private String imagePath, type = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Without arguments the view is never initialised and imageView stays null.
        // newDownloadInstance always sets both "image" and "type".
        Bundle bundle = getArguments();
        if (bundle != null) {
            imagePath = bundle.getString("image");
            type = bundle.getString("type");
            initImageView(view);
        }
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_image, container, false);
    }


    private void initImageView(View view) {
        if (getActivity() != null) {
            imageView = view.findViewById(R.id.iv_full);

            imageView.setAllowTouchInterceptionWhileZoomed(true);
            imageView.setTapListener(new TapGestureListener(imageView) {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    // Relies on listener, which is set in onAttach only when the host implements
                    // FullScreenListener.
                    listener.onFullScreenTap();
                    return super.onSingleTapConfirmed(event);
                }
            });


            // Compares type directly. A bundle lacking "type" leaves it null.
            if (type.equals("Download")) {

                f.a.g.b.a.e_2 builder = (f.a.g.b.a.e_2) c_2.d();
                builder.z(imageView.getController());

                // The path is read as a local file through Uri.fromFile, not as a network URL.
                f.a.i.m.b imageRequestBuilder = f.a.i.m.b.r(Uri.fromFile(new File(imagePath)));
                imageRequestBuilder.B(new f.a.i.d.e_2(1080, 1920));
                imageRequestBuilder.v(true);
                builder.y(imageRequestBuilder.a());


                builder.A(true);
                imageView.setController(builder.a());


            } else {

                Drawable progress = ResourcesCompat.getDrawable(App.getInstance().getResources(),
                        R.drawable.ic_autorenew_black_24dp, App.getInstance().getTheme());


                f.a.g.g.b hierarchy = new f.a.g.g.b(getActivity().getResources());
                hierarchy.u(f.a.g.f.p.b.c);
                hierarchy.F(f.a.g.f.p.b.f_4);
                hierarchy.E(new f.a.g.f.b(progress, 1000));
                hierarchy.x(700);
                hierarchy.H(f.a.g.f.p.b.f_4);

                imageView.setHierarchy(hierarchy.a());

                (Glide.with(getActivity())
                        .load(imagePath)
                        .f()
                        .h())
                        .into(imageView);


            }

        }
    }

    /**
     * Factory for the "Download" variant. url is stored under "image" and later read as a file
     * path.
     */
    public static FullScreenImageFragment newDownloadInstance(String url) {
        Bundle arguments = new Bundle();
        arguments.putString("image", url);
        arguments.putString("type", "Download");

        FullScreenImageFragment fragment = new FullScreenImageFragment();
        fragment.setArguments(arguments);

        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that is not a FullScreenListener throws ClassCastException. That exception is
        // caught and printed, and listener stays null.
        try {
            listener = (FullScreenListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
