/*
 * Shows a dialog listing countries in a RecyclerView, where the user jumps through the list by
 * typing and picks a row. newInstance stores the preselected ISO code in the arguments.
 * setListener, and optionally setCountries, must be called before the view is created, because the
 * load in onCreateView hands their values to the adapter. The list comes from setCountries or
 * CountriesUtil, is installed in the adapter and scrolled to the preselected country. Clicking a
 * row notifies the listener and dismisses the dialog, and onDestroyView cancels a load still
 * pending.
 */
package com.cynolin.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cynolin.R;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.CountriesUtil;
import com.cynolin.utils.Country;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CountriesDialog extends DialogFragment {

    private static final String TAG = "CountriesDialog";
    private static final String ARG_COUNTRY_SELECTED = "selected";

    public interface CountriesDialogListener{
        void onCountrySelected(Country selectedCountry);
    }

    public static CountriesDialog newInstance(@Nullable String selectedCountryCode) {
        CountriesDialog cd = new CountriesDialog();

        Bundle args = new Bundle();
        // A null code is stored as an empty string, so readers only need the TextUtils.isEmpty
        // test.
        args.putString(ARG_COUNTRY_SELECTED, selectedCountryCode == null ? "" : selectedCountryCode);
        cd.setArguments(args);

        return cd;
    }

    @Bind(R.id.countries_rv) RecyclerView countriesRecyclerView;
    @Bind(R.id.search_country_icon) ImageView searchCountryIcon;

    private CountriesDialogListener listener;
    /**
     * Null until setCountries supplies it or the load replaces it; searchCountry does nothing
     * while it is null.
     */
    private List<Country> countries;
    /**
     * Set by the first click in the search field, so only that first click scrolls back to the
     * top.
     */
    private boolean searchStarted = false;
    private Subscription subscription;

    public void setListener(CountriesDialog.CountriesDialogListener listener) {
        this.listener = listener;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.countries_dialog_fragment, container, false);
        ButterKnife.bind(this, v);

        // Window features must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        String selectedCountryISOCode = "";
        Bundle args = getArguments();
        if (args != null) {
            selectedCountryISOCode = args.getString(ARG_COUNTRY_SELECTED, "");
        }
        final String finalSelectedCountryISOCode = selectedCountryISOCode;

        // just captures the current list. subscribeOn runs the map, and thus
        // CountriesUtil.getCountries, on a new thread. observeOn delivers the result on the main
        // thread, where the views may be touched.
        subscription = Observable.just(countries)
                .map((loaded) -> loaded == null ? CountriesUtil.getCountries(getActivity()) : loaded)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(
                        (loadedCountries) -> {
                            countries = loadedCountries;

                            LinearLayoutManager lm = new LinearLayoutManager(getActivity());
                            lm.setSmoothScrollbarEnabled(true);
                            countriesRecyclerView.setLayoutManager(lm);

                            CountriesAdapter adapter = new CountriesAdapter(loadedCountries, listener);
                            countriesRecyclerView.setAdapter(adapter);



                            // Zero keeps the list at the top when no code was given or none
                            // matched. The loop keeps the last match, so with matches at 3 and 7
                            // it scrolls to 7.
                            int indexSelectedCountry = 0;
                            if (!TextUtils.isEmpty(finalSelectedCountryISOCode)) {
                                for (int i = 0; i < loadedCountries.size(); i++) {
                                    if (loadedCountries.get(i).ISOCODE.equals(finalSelectedCountryISOCode)) {
                                        indexSelectedCountry = i;
                                    }
                                }
                            }
                            countriesRecyclerView.scrollToPosition(indexSelectedCountry);
                        },
                        t -> Log.e(TAG, "Fail to create countries dialog : " + t.getLocalizedMessage())
                );

        searchCountryIcon.setImageDrawable(CommonUtils.getDrawableWithColorFilter(getActivity(),
                ContextCompat.getDrawable(getActivity(), R.drawable.search_contact),
                R.color.colorPrimaryDark));

        return v;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing keeps a load still in flight from touching views after they are destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @OnTextChanged(value = R.id.search_country, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void searchCountryAfterTextChanged(Editable s) {
        searchCountry(s.toString());
    }

    @OnClick(R.id.search_country)
    public void onSearchCountryClick() {
        if (!searchStarted) {
            searchStarted = true;

            countriesRecyclerView.scrollToPosition(0);
        }
    }

    @DebugLog
    private void searchCountry(String search) {
        if (countries == null) {
            return;
        }
        // Finds the first country whose lower-cased name compares at or after the lower-cased
        // search. With Chad, Chile and China, "chi" skips "chad" and stops at "chile", giving 1.
        // The jump is only meaningful when the list is in name order.
        int index = 0;
        for(Country country : countries) {
            if (country.CountryName.toLowerCase(Locale.US).compareTo(search.toLowerCase(Locale.US)) >= 0) {
                break;
            }
            index++;
        }
        // index equals the list size when the search sorts after every country
        Log.d(TAG,"go to " + index + ", " + (index < countries.size() ? countries.get(index) : null));
        countriesRecyclerView.scrollToPosition(index);
    }


    public class CountriesAdapter extends RecyclerView.Adapter<CountriesViewHolder> {
        /**
         * The adapter holds the list and listener handed to it when the load completed, not later
         * values of the dialog's fields.
         */
        private List<Country> countries;
        private CountriesDialogListener listener;


        public CountriesAdapter(List<Country> countries, CountriesDialogListener listener) {
            this.countries = countries;
            this.listener = listener;
        }

        @Override
        public CountriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CountriesViewHolder(
                    LayoutInflater.from(getActivity()).inflate(R.layout.country_row, parent, false));
        }

        @Override
        public void onBindViewHolder(CountriesViewHolder holder, int position) {
            // The final local lets each row's click report the country bound to it; rebinding a
            // recycled row replaces the listener.
            final Country country = countries.get(position);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCountrySelected(country);
                    // Dismissing after notifying closes the dialog, which leads to onDestroyView.
                    dismiss();
                }
            });

            CountriesUtil.loadFlag(country,holder.flag);
            holder.name.setText(country.CountryName);
            holder.prefix.setText(country.PhonePrefix);
        }

        @Override
        public int getItemCount() {
            return countries.size();
        }
    }

    /**
     * An inner class, so it binds through its own Butter Knife binder against the row view.
     */
    public class CountriesViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.flag) ImageView flag;
        @Bind(R.id.country_name) TextView name;
        @Bind(R.id.country_prefix) TextView prefix;
        @Bind(R.id.country_layout) RelativeLayout layout;

        public CountriesViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
