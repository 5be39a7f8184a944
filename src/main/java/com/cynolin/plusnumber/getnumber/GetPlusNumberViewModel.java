/*
 * Drives the get-number screen through observable fields that the layout binds to. The screen has
 * two collapsible sections, one for picking an area and number and one for picking a plan, and
 * each section's title shows the choice while collapsed. setAreas, noAreas, setNumbers and
 * noNumbers switch the loader, spinner and empty-state visibilities as the fragment reports data.
 * Spinner and click callbacks update area, number and product, and getPlan passes them to the
 * listener only when both number and product are set.
 */
package com.cynolin.plusnumber.getnumber;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cynolin.R;
import com.cynolin.datatypes.plusnumber.Area;
import com.cynolin.datatypes.plusnumber.Number;
import com.cynolin.products.Product;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

public class GetPlusNumberViewModel {

    public ObservableField<String> chooseNumberTitle = new ObservableField<>();
    public ObservableInt chooseNumberLayoutVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt statesSpinnerVisibility = new ObservableInt(View.GONE);
    public ObservableInt numberSpinnerVisibility = new ObservableInt(View.GONE);
    public ObservableInt loadStatesVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt loadNumbersVisibility = new ObservableInt(View.GONE);
    public ObservableInt noNumbersVisibility = new ObservableInt(View.GONE);

    public ObservableField<String> chooseProductTitle = new ObservableField<>();
    public ObservableInt chooseProductLayoutVisibility = new ObservableInt(View.VISIBLE);
    private Context context;
    private GetPlusNumberViewModelListener listener;
    public Area area;
    public Number number;
    public Product product;

    GetPlusNumberViewModel(Context context, GetPlusNumberViewModelListener listener) {
        this.context = context;
        this.listener = listener;
        this.chooseNumberTitle.set(context.getString(R.string.choose_number_title));
        this.chooseProductTitle.set(context.getString(R.string.choose_product_title));
    }

    @DebugLog
    private void closeChooseNumber(boolean close) {
        chooseNumberLayoutVisibility.set(close ? View.GONE : View.VISIBLE);
        // When collapsing with a number chosen, the title shows that number's value; in every
        // other case it goes back to the default prompt.
        chooseNumberTitle.set(close && number != null ? this.number.getValue() : context.getString(R.string.choose_number_title));
    }

    @DebugLog
    private void closeProduct(boolean close) {
        chooseProductLayoutVisibility.set(close ? View.GONE : View.VISIBLE);
        // When collapsing with a product chosen, the title shows the title from its SKU details;
        // expanding restores the prompt.
        chooseProductTitle.set(close && product != null ? this.product.getDetails().getmTitle() : context.getString(R.string.choose_product_title));
    }

    @DebugLog
    public void setProduct(Product product) {
        this.product = product;
        closeProduct(true);
    }

    @DebugLog
    public void setAreas() {
        loadStatesVisibility.set(View.GONE);
        statesSpinnerVisibility.set(View.VISIBLE);
        loadNumbersVisibility.set(View.VISIBLE);
    }

    /**
     * Without areas no numbers can be offered, so every loader and spinner is hidden and only the
     * no-numbers message shows.
     */
    void noAreas() {
        loadStatesVisibility.set(View.GONE);
        statesSpinnerVisibility.set(View.GONE);
        loadNumbersVisibility.set(View.GONE);
        numberSpinnerVisibility.set(View.GONE);
        noNumbersVisibility.set(View.VISIBLE);
    }

    public void onAreaSelected(AdapterView<?> parent, View view, int position, long id) {
        Area selectedArea = (Area) parent.getItemAtPosition(position);
        // Null-safe inequality check: loadNumbers is sent only when the area actually changes,
        // including the first non-null pick, so reselecting the current area does nothing.
        if (this.area == null ? selectedArea != null : !this.area.equals(selectedArea)) {
            this.area = selectedArea;
            this.listener.loadNumbers(area);
            loadNumbersVisibility.set(View.VISIBLE);
            // Hides the number spinner while the new numbers load, so numbers from the previous
            // area are not shown.
            numberSpinnerVisibility.set(View.GONE);
        }
    }

    public void setNumbers() {
        loadNumbersVisibility.set(View.GONE);
        numberSpinnerVisibility.set(View.VISIBLE);
        noNumbersVisibility.set(View.GONE);
    }

    void noNumbers() {
        loadNumbersVisibility.set(View.GONE);
        numberSpinnerVisibility.set(View.GONE);
        noNumbersVisibility.set(View.VISIBLE);
    }

    public void onNumberSelected(AdapterView<?> parent, View view, int position, long id) {
        Number selectedNumber = (Number) parent.getItemAtPosition(position);
        Log.d("GetPlusNumberViewModel", "item : " + selectedNumber);
        // Assigns only when the selection differs, so the number the fragment preset from the
        // first list entry stays until another item is picked.
        if (this.number == null ? selectedNumber != null : !this.number.equals(selectedNumber)) {
            this.number = selectedNumber;
        }
    }

    /**
     * Toggles the section whose title was tapped, collapsing it if visible and expanding it
     * otherwise; other view ids are ignored.
     */
    public void titleLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.choose_number_title_layout:
                closeChooseNumber(this.chooseNumberLayoutVisibility.get() == View.VISIBLE);
                break;
            case R.id.choose_product_title_layout:
                closeProduct(this.chooseProductLayoutVisibility.get() == View.VISIBLE);
                break;
        }
    }

    /**
     * Collapses both sections, then reopens the first one that lacks a value and shows a toast;
     * for example, with a number but no product only the plan section reopens. With both values
     * set, the listener receives them.
     */
    public void getPlan(View view) {
        closeChooseNumber(true);
        closeProduct(true);
        if (this.number == null) {
            Toast.makeText(context, R.string.number_not_set, Toast.LENGTH_LONG).show();
            closeChooseNumber(false);
        } else if (this.product == null) {
            Toast.makeText(context, R.string.plan_not_set, Toast.LENGTH_LONG).show();
            closeProduct(false);
        } else {
            this.listener.getAPlan(this.number, this.product);
        }
    }

    /**
     * Implemented by the fragment, which forwards both calls to its host.
     */
    interface GetPlusNumberViewModelListener {
        void getAPlan(Number number, Product product);
        void loadNumbers(Area area);
    }
}
