/*
 * Shows a set of answer options as a bound view. newInstance stores the option strings in the
 * fragment's argument Bundle, and onCreateView reads them back, gives them to a fresh view model
 * and binds that view model to the inflated layout.
 */
package com.cynolin.conversationsystem;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.conversationsystem.viewmodel.SystemChoiceAnswerFragmentViewModel;
import com.cynolin.databinding.FragmentSystemChoiceAnswerBinding;

public class SystemChoiceAnswerFragment extends Fragment {

    private static final String ARG_OPTIONS = "options";

    private SystemChoiceAnswerFragmentViewModel viewModel;

    /**
     * The framework re-creates fragments through this no-argument constructor, so all inputs
     * travel through the arguments Bundle rather than constructor parameters.
     */
    public SystemChoiceAnswerFragment() {
    }

    public static SystemChoiceAnswerFragment newInstance(String[] options) {
        SystemChoiceAnswerFragment fragment = new SystemChoiceAnswerFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_OPTIONS, options);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentSystemChoiceAnswerBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.fragment_system_choice_answer, container, false);
        // Reads the same key that newInstance wrote, which is also the key
        // SystemConversationActivity compares when deciding whether to reuse this fragment.
        String[] options = getArguments().getStringArray(ARG_OPTIONS);
        viewModel = new SystemChoiceAnswerFragmentViewModel();
        viewModel.setOptions(options);
        binding.setViewModel(viewModel);
        return binding.getRoot();
    }
}
