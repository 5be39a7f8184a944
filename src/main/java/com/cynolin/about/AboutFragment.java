package com.cynolin.about;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.databinding.FragmentAboutLayoutBinding;

import hugo.weaving.DebugLog;

/**
 * About tab of the settings screen: app version, store rating, support, FAQ, terms and privacy
 * links, all handled by AboutFragmentViewModel.
 */
public class AboutFragment extends Fragment {

    @DebugLog
    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @DebugLog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentAboutLayoutBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_about_layout, container, false);
        binding.setViewModel(new AboutFragmentViewModel(getContext()));
        return binding.getRoot();
    }
}
