/*
 * Shows the sign-in form and connects its view model to the hosting activity. On view creation it
 * inflates the bound layout, creates a LoginViewModel with itself as listener, and subscribes to
 * the model's action stream, which opens the password recovery screen on START_RECOVER_PASSWORD.
 * When the model reports a valid sign-in, the fragment normalises the username and forwards the
 * credentials to the activity. That activity must implement LoginFragmentListener and is held only
 * between attach and detach.
 */
package com.cynolin.registering.signin;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.databinding.FragmentLoginInBinding;
import com.cynolin.registering.RecoverPasswordActivity;
import com.cynolin.utils.logs.Log;

import java.util.Locale;

import rx.Subscriber;

public class LoginFragment extends Fragment implements LoginViewModel.LoginViewModelListener {

    private static final String TAG = "LoginFragment";

    /**
     * Host activity, set in onAttach and cleared in onDetach; sign-in credentials are handed to
     * it.
     */
    private LoginFragmentListener mListener;

    private LoginViewModel loginViewModel;

    public LoginFragment() {
        // Required empty public constructor
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentLoginInBinding binding = DataBindingUtil.inflate(LayoutInflater.from(container.getContext()), R.layout.fragment_login_in, container, false);
        loginViewModel = new LoginViewModel(getContext(), this);
        // Actions reach this fragment only through this subscriber; the model drops any
        // notification sent while no subscriber is set.
        loginViewModel.setActionSubscriber(new Subscriber<LoginViewModel.LoginActions>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "An error ocurred: " + e.getLocalizedMessage());
            }

            @Override
            public void onNext(LoginViewModel.LoginActions loginActions) {
                switch (loginActions) {
                    case START_SIGNIN:
                        startSignIn();
                        break;
                    case START_RECOVER_PASSWORD:
                        openRecoverPassword();
                        break;
                }
            }
        });
        binding.setViewModel(loginViewModel);
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement LoginFragmentListener; any other context fails here at attach
        // time rather than later at sign-in.
        if (context instanceof LoginFragmentListener) {
            mListener = (LoginFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    private void startSignIn() {
    }

    private void openRecoverPassword() {
        Intent intent = new Intent(getActivity(), RecoverPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSignIn(View view) {
        // The username is trimmed and lowercased with Locale.US so the result does not depend on
        // the device locale, e.g. " Alice " becomes "alice"; the password is passed unchanged.
        mListener.onSignIn(loginViewModel.getUsername().trim().toLowerCase(Locale.US), loginViewModel.getPassword(), view);
    }

    /**
     * Implemented by the host activity, which carries out the actual sign-in with the normalised
     * username.
     */
    public interface LoginFragmentListener {
        void onSignIn(String username, String password, View view);
    }
}
