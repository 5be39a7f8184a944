/*
 * Converts layout tag strings and layout resource ids into generated binding objects, and converts
 * small integer property ids into property names. getLayoutId turns a tag of the form
 * "layout/<name>_0" into the matching com.cynolin.R.layout id. That id, together with an inflated
 * root view, is the input that getDataBinder dispatches on to call the corresponding generated
 * binding class's static bind method. convertBrIdToString reads from a fixed string table held in
 * a nested holder class. The class keeps no per-instance state, and no match is reported as 0 from
 * getLayoutId and as null from the other lookups.
 */
package android.databinding;

import android.view.View;

import com.cynolin.databinding.ActivityCallBinding;
import com.cynolin.databinding.ActivityGroupinfoBinding;
import com.cynolin.databinding.ActivitySystemConversationBinding;
import com.cynolin.databinding.ActivityUppTalkLoadingBinding;
import com.cynolin.databinding.ActivityWelcomeBinding;
import com.cynolin.databinding.ActivityZendeskBinding;
import com.cynolin.databinding.ContactSearchItemBinding;
import com.cynolin.databinding.ContactSelectedItemBinding;
import com.cynolin.databinding.ContactsListLayoutBinding;
import com.cynolin.databinding.ConversationPreviewCardBinding;
import com.cynolin.databinding.ConversationsFragmentBinding;
import com.cynolin.databinding.CreditsHistoryItemBinding;
import com.cynolin.databinding.FragmentAboutLayoutBinding;
import com.cynolin.databinding.FragmentCallerIdBinding;
import com.cynolin.databinding.FragmentDataBinding;
import com.cynolin.databinding.FragmentFreeCreditsBinding;
import com.cynolin.databinding.FragmentGetCreditsBinding;
import com.cynolin.databinding.FragmentGetPlanBinding;
import com.cynolin.databinding.FragmentGetPlusNumberBinding;
import com.cynolin.databinding.FragmentInputCustomBinding;
import com.cynolin.databinding.FragmentLoginInBinding;
import com.cynolin.databinding.FragmentMessagesSelectionBinding;
import com.cynolin.databinding.FragmentRegistrationFormBinding;
import com.cynolin.databinding.FragmentSignUpBinding;
import com.cynolin.databinding.FragmentSystemChoiceAnswerBinding;
import com.cynolin.databinding.FragmentTalkTimeBinding;
import com.cynolin.databinding.ItemZenDeskTicketFieldSpinnerBinding;
import com.cynolin.databinding.ItemZenDeskTicketFieldTextBinding;
import com.cynolin.databinding.MessageInfoLayoutBinding;
import com.cynolin.databinding.MinutesFlagsContactsLayoutBinding;
import com.cynolin.databinding.MsgIncomingCallBinding;
import com.cynolin.databinding.MsgInfoRowBinding;
import com.cynolin.databinding.MsgOutgoingCallBinding;
import com.cynolin.databinding.MsgReceivedAudioRowBinding;
import com.cynolin.databinding.MsgReceivedMediaBinding;
import com.cynolin.databinding.MsgReceivedMediaNotGrantedBinding;
import com.cynolin.databinding.MsgReceivedTextRowBinding;
import com.cynolin.databinding.MsgSentAudioRowBinding;
import com.cynolin.databinding.MsgSentMediaBinding;
import com.cynolin.databinding.MsgSentTextRowBinding;
import com.cynolin.databinding.MsgWelcomeUpdateBinding;
import com.cynolin.databinding.NewConversationActivityLayoutBinding;
import com.cynolin.databinding.OfferwallReportDialogBinding;
import com.cynolin.databinding.ProductBaseItemBinding;
import com.cynolin.databinding.ProductBaseItemCardBinding;
import com.cynolin.databinding.ProductOwnedBaseItemBinding;
import com.cynolin.databinding.ProfileFragmentLayoutBinding;
import com.cynolin.databinding.RemoveAdsFragmentBinding;
import com.cynolin.databinding.RowParticipantBinding;
import com.cynolin.databinding.SettingsFragmentBinding;
import com.cynolin.databinding.SignupScrollPage1Binding;
import com.cynolin.databinding.SignupScrollPage2Binding;
import com.cynolin.databinding.SignupScrollPage3Binding;
import com.cynolin.databinding.SystemConversationMessageReceivedItemBinding;
import com.cynolin.databinding.SystemConversationMessageSentItemBinding;
import com.cynolin.databinding.VcardTopbarLayoutBinding;
import com.cynolin.databinding.VerifyNumberFragmentBinding;

/**
 * A package-private, stateless lookup class: each method answers only from its switch tables or
 * the static key array, so any two instances give identical results for the same input.
 */
class DataBinderMapper {
  /**
   * A package-visible compile-time constant with the value 15; no method in this class reads it.
   */
  final static int TARGET_MIN_SDK = 15;
  /**
   * The constructor does no work because all lookups use switch statements or the static
   * InnerBrLookup table, so there is nothing to initialise per instance.
   */
  public DataBinderMapper() {
  }
  /**
   * Returns the binding for a single root view by switching on layoutId and delegating to the
   * matching generated class. Note that the argument order flips: this method takes
   * (bindingComponent, view), but each bind call receives (view, bindingComponent). Any id not
   * listed returns null rather than throwing, so callers must be ready for a null binding. A
   * typical input is the non-zero result of getLayoutId for the same view's tag.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Case labels must be compile-time constants, so every com.cynolin.R.layout field used here
    // must be a static final int. Each case passes the caller's bindingComponent straight to that
    // layout's bind method without checking it.
    switch(layoutId) {
      // The cases follow the alphabetical order of the layout names, but the order has no effect
      // on the result because a switch jumps directly to the matching constant. If two R.layout
      // fields ever shared a value, this switch would no longer compile because of duplicate case
      // labels.
      case com.cynolin.R.layout.activity_call:
        return ActivityCallBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.activity_groupinfo:
        return ActivityGroupinfoBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.activity_system_conversation:
        return ActivitySystemConversationBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.activity_upp_talk_loading:
        return ActivityUppTalkLoadingBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.activity_welcome:
        return ActivityWelcomeBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.activity_zendesk:
        return ActivityZendeskBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.contact_search_item:
        return ContactSearchItemBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.contact_selected_item:
        return ContactSelectedItemBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.contacts_list_layout:
        return ContactsListLayoutBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.conversation_preview_card:
        return ConversationPreviewCardBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.conversations_fragment:
        return ConversationsFragmentBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.credits_history_item:
        return CreditsHistoryItemBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_about_layout:
        return FragmentAboutLayoutBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_caller_id:
        return FragmentCallerIdBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_data:
        return FragmentDataBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_free_credits:
        return FragmentFreeCreditsBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_get_credits:
        return FragmentGetCreditsBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_get_plan:
        return FragmentGetPlanBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_get_plus_number:
        return FragmentGetPlusNumberBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_input_custom:
        return FragmentInputCustomBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_login_in:
        return FragmentLoginInBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_messages_selection:
        return FragmentMessagesSelectionBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_registration_form:
        return FragmentRegistrationFormBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_sign_up:
        return FragmentSignUpBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_system_choice_answer:
        return FragmentSystemChoiceAnswerBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.fragment_talk_time:
        return FragmentTalkTimeBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.item_zen_desk_ticket_field_spinner:
        return ItemZenDeskTicketFieldSpinnerBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.item_zen_desk_ticket_field_text:
        return ItemZenDeskTicketFieldTextBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.message_info_layout:
        return MessageInfoLayoutBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.minutes_flags_contacts_layout:
        return MinutesFlagsContactsLayoutBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.msg_incoming_call:
        return MsgIncomingCallBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.msg_info_row:
        return MsgInfoRowBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.msg_outgoing_call:
        return MsgOutgoingCallBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.msg_received_audio_row:
        return MsgReceivedAudioRowBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.msg_received_media:
        return MsgReceivedMediaBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.msg_received_media_not_granted:
        return MsgReceivedMediaNotGrantedBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.msg_received_text_row:
        return MsgReceivedTextRowBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.msg_sent_audio_row:
        return MsgSentAudioRowBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.msg_sent_media:
        return MsgSentMediaBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.msg_sent_text_row:
        return MsgSentTextRowBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.msg_welcome_update:
        return MsgWelcomeUpdateBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.new_conversation_activity_layout:
        return NewConversationActivityLayoutBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.offerwall_report_dialog:
        return OfferwallReportDialogBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.product_base_item:
        return ProductBaseItemBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.product_base_item_card:
        return ProductBaseItemCardBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.product_owned_base_item:
        return ProductOwnedBaseItemBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.profile_fragment_layout:
        return ProfileFragmentLayoutBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.remove_ads_fragment:
        return RemoveAdsFragmentBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.row_participant:
        return RowParticipantBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.settings_fragment:
        return SettingsFragmentBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.signup_scroll_page1:
        return SignupScrollPage1Binding.bind(view, bindingComponent);
      case com.cynolin.R.layout.signup_scroll_page2:
        return SignupScrollPage2Binding.bind(view, bindingComponent);
      case com.cynolin.R.layout.signup_scroll_page3:
        return SignupScrollPage3Binding.bind(view, bindingComponent);
      case com.cynolin.R.layout.system_conversation_message_received_item:
        return SystemConversationMessageReceivedItemBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.system_conversation_message_sent_item:
        return SystemConversationMessageSentItemBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.vcard_topbar_layout:
        return VcardTopbarLayoutBinding.bind(view, bindingComponent);
      case com.cynolin.R.layout.verify_number_fragment:
        return VerifyNumberFragmentBinding.bind(view, bindingComponent);
    }
    // This is reached for any id without a case, including 0. An unrecognised tag therefore flows
    // from getLayoutId as 0 and ends here as null.
    return null;
  }
  /**
   * This multi-view overload ignores all three arguments and returns null for every layout id.
   * None of the layouts listed in this class get a binding through the View[] path.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // This is the unconditional null result for the View[] overload, whatever layoutId is passed.
    return null;
  }
  /**
   * Maps a layout tag string to its layout resource id. A match requires the exact text
   * "layout/<name>_0" for one of the listed names. Anything else returns 0, for example a
   * different numeric suffix such as "layout/activity_call_1", a different prefix, or a name that
   * is not listed.
   */
  int getLayoutId(String tag) {
    // A null tag returns 0 immediately. Without this check, the hashCode call below would throw
    // NullPointerException. Because of it, null and unknown tags give the same result.
    if (tag == null) {
      return 0;
    }
    // String.hashCode is defined by the Java platform as s[0]*31^(n-1) + ... + s[n-1] in int
    // arithmetic, so it is the same on every JVM. That stability is what allows the case labels
    // below to be fixed int literals.
    final int code = tag.hashCode();
    // The switch on the hash only narrows the search to one candidate string. Because distinct
    // strings can share a hash, every case still confirms the full text with equals before
    // returning an id.
    switch(code) {
      // The cases are sorted by ascending hash value, and the order does not affect results. For
      // example, "layout/fragment_get_plan_0" falls into this case, equals confirms the text, and
      // the fragment_get_plan id is returned.
      case -2078338931: {
        // This equals check rejects any other string that happens to hash to -2078338931. Such a
        // string is not returned the fragment_get_plan id; it falls through to the final return 0.
        if(tag.equals("layout/fragment_get_plan_0")) {
          return com.cynolin.R.layout.fragment_get_plan;
        }
        // Each case ends in break rather than falling into the next case, so a hash match with a
        // text mismatch leaves the switch and yields 0. Without the break, the mismatch would run
        // the next case's equals check for no reason.
        break;
      }
      case -2056115065: {
        if(tag.equals("layout/fragment_talk_time_0")) {
          return com.cynolin.R.layout.fragment_talk_time;
        }
        break;
      }
      case -2052249370: {
        if(tag.equals("layout/remove_ads_fragment_0")) {
          return com.cynolin.R.layout.remove_ads_fragment;
        }
        break;
      }
      case -1541535526: {
        if(tag.equals("layout/row_participant_0")) {
          return com.cynolin.R.layout.row_participant;
        }
        break;
      }
      case -1510804163: {
        if(tag.equals("layout/msg_info_row_0")) {
          return com.cynolin.R.layout.msg_info_row;
        }
        break;
      }
      case -1243235131: {
        if(tag.equals("layout/fragment_data_0")) {
          return com.cynolin.R.layout.fragment_data;
        }
        break;
      }
      case -1191659281: {
        if(tag.equals("layout/conversation_preview_card_0")) {
          return com.cynolin.R.layout.conversation_preview_card;
        }
        break;
      }
      case -972392200: {
        if(tag.equals("layout/fragment_get_credits_0")) {
          return com.cynolin.R.layout.fragment_get_credits;
        }
        break;
      }
      case -961414604: {
        if(tag.equals("layout/fragment_messages_selection_0")) {
          return com.cynolin.R.layout.fragment_messages_selection;
        }
        break;
      }
      case -917303899: {
        if(tag.equals("layout/msg_incoming_call_0")) {
          return com.cynolin.R.layout.msg_incoming_call;
        }
        break;
      }
      case -906188290: {
        if(tag.equals("layout/msg_sent_audio_row_0")) {
          return com.cynolin.R.layout.msg_sent_audio_row;
        }
        break;
      }
      case -891357791: {
        if(tag.equals("layout/fragment_input_custom_0")) {
          return com.cynolin.R.layout.fragment_input_custom;
        }
        break;
      }
      case -873141543: {
        if(tag.equals("layout/system_conversation_message_received_item_0")) {
          return com.cynolin.R.layout.system_conversation_message_received_item;
        }
        break;
      }
      case -869031407: {
        if(tag.equals("layout/fragment_registration_form_0")) {
          return com.cynolin.R.layout.fragment_registration_form;
        }
        break;
      }
      case -800327085: {
        if(tag.equals("layout/new_conversation_activity_layout_0")) {
          return com.cynolin.R.layout.new_conversation_activity_layout;
        }
        break;
      }
      case -730351713: {
        if(tag.equals("layout/msg_outgoing_call_0")) {
          return com.cynolin.R.layout.msg_outgoing_call;
        }
        break;
      }
      case -722374412: {
        if(tag.equals("layout/msg_received_text_row_0")) {
          return com.cynolin.R.layout.msg_received_text_row;
        }
        break;
      }
      case -684750253: {
        if(tag.equals("layout/item_zen_desk_ticket_field_text_0")) {
          return com.cynolin.R.layout.item_zen_desk_ticket_field_text;
        }
        break;
      }
      case -626236010: {
        if(tag.equals("layout/fragment_login_in_0")) {
          return com.cynolin.R.layout.fragment_login_in;
        }
        break;
      }
      case -503019116: {
        if(tag.equals("layout/product_base_item_card_0")) {
          return com.cynolin.R.layout.product_base_item_card;
        }
        break;
      }
      case -425104072: {
        if(tag.equals("layout/settings_fragment_0")) {
          return com.cynolin.R.layout.settings_fragment;
        }
        break;
      }
      case -376864039: {
        if(tag.equals("layout/credits_history_item_0")) {
          return com.cynolin.R.layout.credits_history_item;
        }
        break;
      }
      case -333781506: {
        if(tag.equals("layout/vcard_topbar_layout_0")) {
          return com.cynolin.R.layout.vcard_topbar_layout;
        }
        break;
      }
      case -277527388: {
        if(tag.equals("layout/fragment_sign_up_0")) {
          return com.cynolin.R.layout.fragment_sign_up;
        }
        break;
      }
      case -42929434: {
        if(tag.equals("layout/offerwall_report_dialog_0")) {
          return com.cynolin.R.layout.offerwall_report_dialog;
        }
        break;
      }
      case 75916967: {
        if(tag.equals("layout/fragment_system_choice_answer_0")) {
          return com.cynolin.R.layout.fragment_system_choice_answer;
        }
        break;
      }
      case 137549018: {
        if(tag.equals("layout/activity_call_0")) {
          return com.cynolin.R.layout.activity_call;
        }
        break;
      }
      case 170808570: {
        if(tag.equals("layout/msg_received_media_0")) {
          return com.cynolin.R.layout.msg_received_media;
        }
        break;
      }
      case 213327321: {
        if(tag.equals("layout/activity_system_conversation_0")) {
          return com.cynolin.R.layout.activity_system_conversation;
        }
        break;
      }
      case 237442596: {
        if(tag.equals("layout/contact_selected_item_0")) {
          return com.cynolin.R.layout.contact_selected_item;
        }
        break;
      }
      case 255536906: {
        if(tag.equals("layout/msg_received_media_not_granted_0")) {
          return com.cynolin.R.layout.msg_received_media_not_granted;
        }
        break;
      }
      case 267265071: {
        if(tag.equals("layout/activity_upp_talk_loading_0")) {
          return com.cynolin.R.layout.activity_upp_talk_loading;
        }
        break;
      }
      case 352459447: {
        if(tag.equals("layout/fragment_about_layout_0")) {
          return com.cynolin.R.layout.fragment_about_layout;
        }
        break;
      }
      case 476404061: {
        if(tag.equals("layout/msg_sent_text_row_0")) {
          return com.cynolin.R.layout.msg_sent_text_row;
        }
        break;
      }
      case 482975034: {
        if(tag.equals("layout/msg_welcome_update_0")) {
          return com.cynolin.R.layout.msg_welcome_update;
        }
        break;
      }
      case 532541807: {
        if(tag.equals("layout/message_info_layout_0")) {
          return com.cynolin.R.layout.message_info_layout;
        }
        break;
      }
      case 586384711: {
        if(tag.equals("layout/msg_received_audio_row_0")) {
          return com.cynolin.R.layout.msg_received_audio_row;
        }
        break;
      }
      case 619516597: {
        if(tag.equals("layout/item_zen_desk_ticket_field_spinner_0")) {
          return com.cynolin.R.layout.item_zen_desk_ticket_field_spinner;
        }
        break;
      }
      case 631444597: {
        if(tag.equals("layout/contacts_list_layout_0")) {
          return com.cynolin.R.layout.contacts_list_layout;
        }
        break;
      }
      case 822900130: {
        if(tag.equals("layout/fragment_free_credits_0")) {
          return com.cynolin.R.layout.fragment_free_credits;
        }
        break;
      }
      case 829989484: {
        if(tag.equals("layout/fragment_get_plus_number_0")) {
          return com.cynolin.R.layout.fragment_get_plus_number;
        }
        break;
      }
      case 969949288: {
        if(tag.equals("layout/activity_welcome_0")) {
          return com.cynolin.R.layout.activity_welcome;
        }
        break;
      }
      case 1133538454: {
        if(tag.equals("layout/fragment_caller_id_0")) {
          return com.cynolin.R.layout.fragment_caller_id;
        }
        break;
      }
      case 1154663855: {
        if(tag.equals("layout/profile_fragment_layout_0")) {
          return com.cynolin.R.layout.profile_fragment_layout;
        }
        break;
      }
      case 1195322806: {
        if(tag.equals("layout/verify_number_fragment_0")) {
          return com.cynolin.R.layout.verify_number_fragment;
        }
        break;
      }
      case 1306369699: {
        if(tag.equals("layout/product_owned_base_item_0")) {
          return com.cynolin.R.layout.product_owned_base_item;
        }
        break;
      }
      case 1358774653: {
        if(tag.equals("layout/product_base_item_0")) {
          return com.cynolin.R.layout.product_base_item;
        }
        break;
      }
      case 1472894101: {
        if(tag.equals("layout/conversations_fragment_0")) {
          return com.cynolin.R.layout.conversations_fragment;
        }
        break;
      }
      case 1490999671: {
        if(tag.equals("layout/contact_search_item_0")) {
          return com.cynolin.R.layout.contact_search_item;
        }
        break;
      }
      case 1500094643: {
        if(tag.equals("layout/activity_groupinfo_0")) {
          return com.cynolin.R.layout.activity_groupinfo;
        }
        break;
      }
      case 1570073794: {
        if(tag.equals("layout/system_conversation_message_sent_item_0")) {
          return com.cynolin.R.layout.system_conversation_message_sent_item;
        }
        break;
      }
      case 1637139010: {
        if(tag.equals("layout/activity_zendesk_0")) {
          return com.cynolin.R.layout.activity_zendesk;
        }
        break;
      }
      // The three signup page tags differ only in the digit just before "_0". That digit is the
      // third character from the end, weighted by 31^2 = 961. So the hashes step by exactly 961:
      // 1821859875, 1821860836 and 1821861797.
      case 1821859875: {
        if(tag.equals("layout/signup_scroll_page1_0")) {
          return com.cynolin.R.layout.signup_scroll_page1;
        }
        break;
      }
      // This hash is 961 more than the page1 case, matching the digit '2' being one greater than
      // '1' at the position weighted by 31^2.
      case 1821860836: {
        if(tag.equals("layout/signup_scroll_page2_0")) {
          return com.cynolin.R.layout.signup_scroll_page2;
        }
        break;
      }
      // This hash is another 961 higher for '3'. A page4 tag would hash to 1821862758, which has
      // no case, so that tag would return 0.
      case 1821861797: {
        if(tag.equals("layout/signup_scroll_page3_0")) {
          return com.cynolin.R.layout.signup_scroll_page3;
        }
        break;
      }
      case 1912932554: {
        if(tag.equals("layout/minutes_flags_contacts_layout_0")) {
          return com.cynolin.R.layout.minutes_flags_contacts_layout;
        }
        break;
      }
      case 1929145649: {
        if(tag.equals("layout/msg_sent_media_0")) {
          return com.cynolin.R.layout.msg_sent_media;
        }
        break;
      }
    }
    // This is reached when no hash case matched, or when a matched case's equals check failed. It
    // gives the same 0 that a null tag returns.
    return 0;
  }
  /**
   * Converts an integer property id to its name by using the id directly as an index into
   * InnerBrLookup.sKeys. Per the table, 0 gives "_all" and 1 gives "viewModel".
   */
  String convertBrIdToString(int localId) {
    // Both bounds are checked so the array read never throws ArrayIndexOutOfBoundsException. With
    // the two-entry table, only 0 and 1 pass; -1 and 2 both skip the read.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
        return InnerBrLookup.sKeys[localId];
    }
    // Any id outside the table's range returns null instead of throwing. Callers have to handle
    // null for unknown ids.
    return null;
  }
  /**
   * A nested static holder for the key table. By the Java rules on class initialisation, the array
   * is built only when this class is first accessed, which happens on the first
   * convertBrIdToString call.
   */
  private static class InnerBrLookup {
    /**
     * The position of each entry is its id, so the order of entries matters. Inserting a name
     * before "viewModel" would shift its id from 1 to 2 and change what convertBrIdToString
     * returns for existing ids.
     */
    static String[] sKeys = new String[]{
        "_all"
      , "viewModel"};
  }
}
