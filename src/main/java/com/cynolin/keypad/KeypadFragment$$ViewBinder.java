/*
 * Connects the keypad fragment's layout to its fields and handlers. bind looks up each view by
 * resource id through the ButterKnife Finder. When the fragment keeps a field for that view, bind
 * stores the view in it, and it hangs listeners on views that forward clicks, long clicks and text
 * changes to the fragment's methods. unbind only nulls the stored fields and leaves the listeners
 * in place. ButterKnife.bind in the fragment's onCreateView reaches this binder before the
 * fragment touches any field, so every field read elsewhere depends on that order.
 */
package com.cynolin.keypad;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.clans.fab.FloatingActionButton;
import com.cynolin.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * T is any KeypadFragment subtype, so subclasses reuse this binding. Because it assigns the
 * fragment's fields and calls its handlers directly, those members must stay visible to this
 * package.
 */
public class KeypadFragment$$ViewBinder<T extends KeypadFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that includes the quoted description when the id is
   * absent from source, so a layout missing any of these ids breaks binding at once rather than
   * later. The local view is reused for every lookup, and each listener attaches to the view
   * fetched just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.number_preview, "field 'numberPreview' and method 'onTextChanged'");
    // castView converts to the field's declared type, here EditText; the TextView cast below works
    // on the same object because EditText extends TextView.
    target.numberPreview = finder.castView(view, R.id.number_preview, "field 'numberPreview'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.contact_info, "field 'contactInfo' and method 'onFirstContactClick'");
    target.contactInfo = finder.castView(view, R.id.contact_info, "field 'contactInfo'");
    // DebouncingOnClickListener drops a click that arrives before its re-enable post has run on
    // the main thread, so a quick double tap on the row reaches onFirstContactClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFirstContactClick();
      }
    });
    // Avatar, name and limit views get no listener; the fragment's searchContacts, setContact and
    // setMaxCallSMS fill them in.
    view = finder.findRequiredView(source, R.id.contact_avatar, "field 'contactAvatar'");
    target.contactAvatar = finder.castView(view, R.id.contact_avatar, "field 'contactAvatar'");
    view = finder.findRequiredView(source, R.id.contact_name, "field 'contactName'");
    target.contactName = finder.castView(view, R.id.contact_name, "field 'contactName'");
    view = finder.findRequiredView(source, R.id.calling_time, "field 'callingTime'");
    target.callingTime = finder.castView(view, R.id.calling_time, "field 'callingTime'");
    view = finder.findRequiredView(source, R.id.flag, "field 'flag'");
    target.flag = finder.castView(view, R.id.flag, "field 'flag'");
    view = finder.findRequiredView(source, R.id.country_prefix, "field 'countryPrefix'");
    target.countryPrefix = finder.castView(view, R.id.country_prefix, "field 'countryPrefix'");
    // The add-contact button starts hidden, and updateNumber and setContact drive its visibility.
    // Clicks open the system contact editor through addNewContact.
    view = finder.findRequiredView(source, R.id.add_contact_button, "field 'addContact' and method 'addNewContact'");
    target.addContact = finder.castView(view, R.id.add_contact_button, "field 'addContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewContact();
      }
    });
    view = finder.findRequiredView(source, R.id.search_button, "field 'searchButton'");
    target.searchButton = finder.castView(view, R.id.search_button, "field 'searchButton'");
    // onNewConnectionStatus disables this button on statuses 0 and -1, and a disabled view
    // delivers no clicks, so callToNumber is not reached while the fragment has marked the
    // connection down.
    view = finder.findRequiredView(source, R.id.call_button, "field 'callButton' and method 'callToNumber'");
    target.callButton = finder.castView(view, R.id.call_button, "field 'callButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callToNumber();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_number_button, "field 'deleteNumberButton'");
    target.deleteNumberButton = finder.castView(view, R.id.delete_number_button, "field 'deleteNumberButton'");
    view = finder.findRequiredView(source, R.id.contact_info_2, "field 'contactInfo2' and method 'onSecondContactClick'");
    target.contactInfo2 = finder.castView(view, R.id.contact_info_2, "field 'contactInfo2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSecondContactClick();
      }
    });
    view = finder.findRequiredView(source, R.id.contact_avatar_2, "field 'contactAvatar2'");
    target.contactAvatar2 = finder.castView(view, R.id.contact_avatar_2, "field 'contactAvatar2'");
    view = finder.findRequiredView(source, R.id.contact_name_2, "field 'contactName2'");
    target.contactName2 = finder.castView(view, R.id.contact_name_2, "field 'contactName2'");
    view = finder.findRequiredView(source, R.id.calling_time_2, "field 'callingTime2'");
    target.callingTime2 = finder.castView(view, R.id.calling_time_2, "field 'callingTime2'");
    view = finder.findRequiredView(source, R.id.contact_info_3, "field 'contactInfo3' and method 'onThirdContactClick'");
    target.contactInfo3 = finder.castView(view, R.id.contact_info_3, "field 'contactInfo3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThirdContactClick();
      }
    });
    view = finder.findRequiredView(source, R.id.contact_avatar_3, "field 'contactAvatar3'");
    target.contactAvatar3 = finder.castView(view, R.id.contact_avatar_3, "field 'contactAvatar3'");
    view = finder.findRequiredView(source, R.id.contact_name_3, "field 'contactName3'");
    target.contactName3 = finder.castView(view, R.id.contact_name_3, "field 'contactName3'");
    view = finder.findRequiredView(source, R.id.calling_time_3, "field 'callingTime3'");
    target.callingTime3 = finder.castView(view, R.id.calling_time_3, "field 'callingTime3'");
    // The quality row holds five ok/ko image pairs, and putQualityStars shows exactly one image of
    // each pair.
    view = finder.findRequiredView(source, R.id.quality, "field 'quality'");
    target.quality = finder.castView(view, R.id.quality, "field 'quality'");
    view = finder.findRequiredView(source, R.id.quality_1_ok, "field 'qualityOneOk'");
    target.qualityOneOk = finder.castView(view, R.id.quality_1_ok, "field 'qualityOneOk'");
    view = finder.findRequiredView(source, R.id.quality_1_ko, "field 'qualityOneKo'");
    target.qualityOneKo = finder.castView(view, R.id.quality_1_ko, "field 'qualityOneKo'");
    view = finder.findRequiredView(source, R.id.quality_2_ok, "field 'qualityTwoOk'");
    target.qualityTwoOk = finder.castView(view, R.id.quality_2_ok, "field 'qualityTwoOk'");
    view = finder.findRequiredView(source, R.id.quality_2_ko, "field 'qualityTwoKo'");
    target.qualityTwoKo = finder.castView(view, R.id.quality_2_ko, "field 'qualityTwoKo'");
    view = finder.findRequiredView(source, R.id.quality_3_ok, "field 'qualityThreeOk'");
    target.qualityThreeOk = finder.castView(view, R.id.quality_3_ok, "field 'qualityThreeOk'");
    view = finder.findRequiredView(source, R.id.quality_3_ko, "field 'qualityThreeKo'");
    target.qualityThreeKo = finder.castView(view, R.id.quality_3_ko, "field 'qualityThreeKo'");
    view = finder.findRequiredView(source, R.id.quality_4_ok, "field 'qualityFourOk'");
    target.qualityFourOk = finder.castView(view, R.id.quality_4_ok, "field 'qualityFourOk'");
    view = finder.findRequiredView(source, R.id.quality_4_ko, "field 'qualityFourKo'");
    target.qualityFourKo = finder.castView(view, R.id.quality_4_ko, "field 'qualityFourKo'");
    view = finder.findRequiredView(source, R.id.quality_5_ok, "field 'qualityFiveOk'");
    target.qualityFiveOk = finder.castView(view, R.id.quality_5_ok, "field 'qualityFiveOk'");
    view = finder.findRequiredView(source, R.id.quality_5_ko, "field 'qualityFiveKo'");
    target.qualityFiveKo = finder.castView(view, R.id.quality_5_ko, "field 'qualityFiveKo'");
    // The back arrow keeps no field, so unbind has nothing to clear for it. The clicked view p0 is
    // passed on because onClickBack takes a View parameter.
    view = finder.findRequiredView(source, R.id.back_arrow, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
    // Each keypad key forwards to a no-argument handler that inserts its single character at the
    // cursor through addDigit.
    view = finder.findRequiredView(source, R.id.keypad_1, "method 'onClickOne'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOne();
      }
    });
    view = finder.findRequiredView(source, R.id.keypad_2, "method 'onClickTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTwo();
      }
    });
    view = finder.findRequiredView(source, R.id.keypad_3, "method 'onClickThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickThree();
      }
    });
    view = finder.findRequiredView(source, R.id.keypad_4, "method 'onClickFour'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFour();
      }
    });
    view = finder.findRequiredView(source, R.id.keypad_5, "method 'onClickFive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFive();
      }
    });
    view = finder.findRequiredView(source, R.id.keypad_6, "method 'onClickSix'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSix();
      }
    });
    view = finder.findRequiredView(source, R.id.keypad_7, "method 'onClickSeven'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSeven();
      }
    });
    view = finder.findRequiredView(source, R.id.keypad_8, "method 'onClickEight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEight();
      }
    });
    view = finder.findRequiredView(source, R.id.keypad_9, "method 'onClickNine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNine();
      }
    });
    view = finder.findRequiredView(source, R.id.keypad_star, "method 'onClickStar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStar();
      }
    });
    // Key zero has two handlers: a debounced click that inserts 0 and a long-click listener for +.
    // onClickPlus always returns true, which tells Android the long press was consumed, so
    // releasing the key does not also fire the click and insert a 0.
    view = finder.findRequiredView(source, R.id.keypad_0, "method 'onClickZero' and method 'onClickPlus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickZero();
      }
    });
    // The long-click listener is a plain View.OnLongClickListener, so long presses are not
    // debounced the way the clicks are.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onClickPlus();
      }
    });
    view = finder.findRequiredView(source, R.id.keypad_hashtag, "method 'onClickHashtag'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHashtag();
      }
    });
    // The delete area clears one character on click and the whole number on long press.
    // onLongClickDeleteNumber returns false when the number is already empty, so Android then also
    // delivers the click on release, and onClickDeleteNumber does nothing on an empty number.
    view = finder.findRequiredView(source, R.id.delete_number_button_layout, "method 'onClickDeleteNumber' and method 'onLongClickDeleteNumber'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteNumber();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickDeleteNumber();
      }
    });
    // Search clicks come from the surrounding layout rather than from the searchButton image bound
    // earlier, so the whole area is tappable.
    view = finder.findRequiredView(source, R.id.search_button_layout, "method 'searchFriend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchFriend();
      }
    });
  }

  /**
   * unbind clears the thirty fields assigned in bind and nothing else; views bound only for
   * listeners have no field. Fragment code that reads these fields, including callbacks already
   * posted to views, must not run after this point.
   */
  @Override public void unbind(T target) {
    target.numberPreview = null;
    target.contactInfo = null;
    target.contactAvatar = null;
    target.contactName = null;
    target.callingTime = null;
    target.flag = null;
    target.countryPrefix = null;
    target.addContact = null;
    target.searchButton = null;
    target.callButton = null;
    target.deleteNumberButton = null;
    target.contactInfo2 = null;
    target.contactAvatar2 = null;
    target.contactName2 = null;
    target.callingTime2 = null;
    target.contactInfo3 = null;
    target.contactAvatar3 = null;
    target.contactName3 = null;
    target.callingTime3 = null;
    target.quality = null;
    target.qualityOneOk = null;
    target.qualityOneKo = null;
    target.qualityTwoOk = null;
    target.qualityTwoKo = null;
    target.qualityThreeOk = null;
    target.qualityThreeKo = null;
    target.qualityFourOk = null;
    target.qualityFourKo = null;
    target.qualityFiveOk = null;
    target.qualityFiveKo = null;
  }
}
