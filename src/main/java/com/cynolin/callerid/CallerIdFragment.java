package com.cynolin.callerid;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.databinding.FragmentCallerIdBinding;

import hugo.weaving.DebugLog;

/**
 * Content of the caller-ID screen: explains the choice and offers to get a plan or to register a
 * number, through CallerIdViewModel.
 */
public class CallerIdFragment extends Fragment {

    public static final String TAG = "CallerIdFragment";

    @DebugLog
    public static CallerIdFragment newInstance() {
        return new CallerIdFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerInjector.getInjector().getApplicationComponent().inject(this);
    }

    @DebugLog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentCallerIdBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_caller_id, container, false);
        // The view model acts on the host activity: it starts the next screen and may finish it.
        binding.setViewModel(new CallerIdViewModel(getActivity()));
        return binding.getRoot();
    }
}
