/*
 * Holds the option labels that a choice-answer screen binds to, and turns each button tap into a
 * SystemChoiceAnswerEvent posted on the shared RxBus. setOptions fills the labels first. The
 * chosen methods then send only the zero-based index of the tapped option.
 */
package com.cynolin.conversationsystem.viewmodel;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.SystemChoiceAnswerEvent;

public class SystemChoiceAnswerFragmentViewModel {

    public ObservableField<String> firstOption = new ObservableField<>();

    public ObservableField<String> secondOption = new ObservableField<>();

    public ObservableField<String> thirdOption = new ObservableField<>();

    public ObservableInt thirdOptionVisibility = new ObservableInt(View.GONE);

    private Context context;

    /**
     * Needs at least two choices. A third is shown only when the array has exactly three; with
     * two, the third label keeps its old text but is hidden.
     */
    public void setOptions(String[] choices) {

        firstOption.set(choices[0]);

        secondOption.set(choices[1]);

        if(choices.length == 3){

            thirdOption.set(choices[2]);

            thirdOptionVisibility.set(View.VISIBLE);

        }else{

            thirdOptionVisibility.set(View.GONE);
        }

    }

    public void firstOptionChosen(View view) {

        // Posts 0, the position of firstOption in the array given to setOptions; the other
        // handlers post 1 and 2 the same way.
        RxBus.getInstance().post(new SystemChoiceAnswerEvent(0));

    }

    public void secondOptionChosen(View view) {

        RxBus.getInstance().post(new SystemChoiceAnswerEvent(1));

    }

    public void thirdOptionChosen(View view) {

        RxBus.getInstance().post(new SystemChoiceAnswerEvent(2));

    }

}
