/*
 * Displays one GIF from a URL kept in the fragment arguments and offers a button that copies that
 * URL and closes the host activity. Create it through newInstance, because onCreateView and the
 * click handler both read the URL from getArguments and fail without it.
 */
package com.cynolin.conversationscreen.gif;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynolin.R;
import com.cynolin.utils.Gif;

public class GifFullScreenFragment extends Fragment {

    public static final String ARG_GIF_URL = "gif_url";

    @Bind(R.id.gif) ImageView gifImageView;

    /**
     * Putting the URL in the arguments Bundle lets it survive the fragment being recreated by the
     * system.
     */
    public static GifFullScreenFragment newInstance(String gifUrl) {
        GifFullScreenFragment fragment = new GifFullScreenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GIF_URL, gifUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gif_fullscreen_fragment, container, false);

        // Must run before the load below, since this is what assigns gifImageView.
        ButterKnife.bind(this, view);

        Gif.loadGifFromUrl(getActivity(), getArguments().getString(ARG_GIF_URL), gifImageView);

        return view;
    }

    @OnClick(R.id.button_copy_and_go_back)
    public void onCopyAndGoBackClicked() {
        Gif.copyUrl(getActivity(), getArguments().getString(ARG_GIF_URL));
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }
}
