/*
 * Shows one image, given as a resource id, and passes taps on it to an optional listener.
 * newInstance stores the id in the argument bundle under BUNDLE_IMAGE and attaches the listener
 * directly to the instance. onCreateView reads the id back, makes sure Fresco is initialized, and
 * loads the image through a Drawee controller. The listener lives only in a field and not in the
 * bundle. A fragment the system recreates therefore keeps its image but has no listener until
 * setOnClickListener is called again.
 */
package com.ixnevan.applockscreen.fragment;

import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.databinding.FragmentIntroBinding;

public class IntroFragment extends Fragment {

    public interface onClickListener {
        void onClick();
    }

    public static final String BUNDLE_IMAGE = "BUNDLE_IMAGE";
    private onClickListener onClickListener;
    public static IntroFragment newInstance(int imageId, onClickListener listener) {
        IntroFragment frag = new IntroFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_IMAGE, imageId);
        if (listener != null) {
            frag.setOnClickListener(listener);
        }
        frag.setArguments(bundle);
        return frag;
    }
    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    /**
     * Builds a "res" scheme URI with the numeric resource id as its path, a form Fresco can load
     * from the app's resources.
     */
    private Uri convertUri(int resourceId) {
        return new Uri.Builder().scheme("res")
                .path(String.valueOf(resourceId))
                .build();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fresco must be initialized before a layout holding a Drawee view is inflated, so this
        // check comes before the binding inflate.
        if (!Fresco.hasBeenInitialized())
            Fresco.initialize(getContext());

        final FragmentIntroBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_intro, container, false);
        // The id comes from the arguments that newInstance sets; getInt returns 0 if the key is
        // absent.
        int resource = getArguments().getInt(BUNDLE_IMAGE);
        binding.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.onClick();
            }
        });

        // A zero fade duration makes the image appear at once instead of cross-fading in.
        binding.image.getHierarchy().setFadeDuration(0);
        // setAutoPlayAnimations(true) starts animated images, such as GIFs, playing as soon as
        // they finish loading.
        binding.image.setController(Fresco.newDraweeControllerBuilder()
                .setUri(convertUri(resource))
                .setAutoPlayAnimations(true)
                .build());
        return binding.getRoot();
    }
}
