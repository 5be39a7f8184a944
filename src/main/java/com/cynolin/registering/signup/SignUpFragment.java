/*
 * Runs the sign-up form by building the view model from the injected phone profile and relaying
 * username availability checks over the RxBus. Each view creation records the registering start
 * time in the profile and stores it. It then creates the view model, whose constructor already
 * proposes a username and requests its availability through checkUsernameAvailability, which posts
 * a UserAvailabilityEvent. RESULT events coming back on the bus are fed to the view model, which
 * updates the form. A valid submission is forwarded to the host activity only when a data
 * connection is available.
 */
package com.cynolin.registering.signup;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.cynolin.R;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.databinding.FragmentSignUpBinding;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.UserAvailabilityEvent;
import com.cynolin.utils.ConnectionUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.Date;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * A {@link Fragment} subclass.
 */
public class SignUpFragment extends Fragment implements SignUpViewModel.SignUpViewModelListener {

    private static final String TAG = "SignUpFragment";

    /**
     * Host activity, held from onAttach to onDetach; it receives the validated sign-up data.
     */
    private SignUpFragmentListener mListener;

    /**
     * Filled by injection at the start of onCreateView, before anything reads it.
     */
    @Inject
    PhoneProfile phoneProfile;

    private SignUpViewModel signUpViewModel;

    /**
     * Bus registration for availability results, kept so that a later onCreateView can end the
     * previous one.
     */
    private Subscription availabilitySubscription;

    public SignUpFragment() {
        // Required empty public constructor
    }

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first, because phoneProfile is used in the lines right below.
        DaggerInjector.getInjector().getApplicationComponent().inject(this);
        FragmentSignUpBinding binding = DataBindingUtil.inflate(LayoutInflater.from(container.getContext()), R.layout.fragment_sign_up, container, false);
        // The start time is overwritten on every view creation, including when the view is
        // recreated.
        phoneProfile.setRegisteringStartTime(System.currentTimeMillis());
        phoneProfile.storePref(getActivity());
        signUpViewModel = new SignUpViewModel(getContext(), this, phoneProfile);
        binding.setViewModel(signUpViewModel);
        // The host must be an RxAppCompatActivity, or this cast throws ClassCastException.
        // The subscription of an earlier view is ended first, so only one handles the events.
        if (availabilitySubscription != null) {
            availabilitySubscription.unsubscribe();
        }
        availabilitySubscription = RxBus.getInstance().register((RxAppCompatActivity) getActivity(), UserAvailabilityEvent.class, new Action1() {
            @Override
            public void call(Object o) {
                handleUserAvailabilityEvent((UserAvailabilityEvent) o);
            }
        });
        return binding.getRoot();
    }

    @DebugLog
    final void handleUserAvailabilityEvent(UserAvailabilityEvent event) {
        // Only RESULT events carry an answer; events of any other type are ignored.
        if (event.getType() == UserAvailabilityEvent.UserAvailabilityEventType.RESULT) {
            signUpViewModel.setUsernameAvailability(event.isAvailable(), event.getUsername());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SignUpFragmentListener) {
            mListener = (SignUpFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @DebugLog
    @Override
    public void checkUsernameAvailability(String username) {
        // The answer comes back asynchronously through the bus subscription registered in
        // onCreateView, not as a return value.
        RxBus.getInstance().post(new UserAvailabilityEvent(username));
    }

    /**
     * Connectivity is checked only at submit time, after the view model has validated the form;
     * without a connection the data is not forwarded and a toast is shown.
     */
    @Override
    public void onSignUp(View view) {

        // avoid starting registration if there is no data connection
        if(!ConnectionUtils.checkConnection(getActivity())){
            Log.e(TAG, "[createAccount] No internet connection available, abort");
            Toast.makeText(getActivity(), getString(R.string.internet_connection_not_available), Toast.LENGTH_SHORT).show();
        } else {
            // Values are read straight from the fields, untrimmed; getBirthday can parse the age
            // here because the view model calls onSignUp only after the age has parsed into the
            // range 14 to 100.
            mListener.onSignUp(signUpViewModel.getEmail(), signUpViewModel.getUsername(), signUpViewModel.getBirthday(), view);
        }
    }

    public interface SignUpFragmentListener {
        void onSignUp(String email, String username, Date birthday, View view);
    }
}
