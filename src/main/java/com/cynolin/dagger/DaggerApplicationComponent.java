/*
 * Builds the object graph that supplies app-wide services and screen dependencies, and fills the
 * injectable members of activities, fragments and XMPPService on request. Builder collects the one
 * required ApplicationModule, build() hands it to the private constructor, and initialize() wires
 * every Provider and MembersInjector once, in dependency order. Bindings that come from the module
 * are wrapped in DoubleCheck, so each is created once per component and shared by every injector
 * holding it. View models and adapters come from plain factories instead. Each inject overload
 * passes its target to the matching injector, or to a no-op injector when the type has nothing to
 * fill.
 */
package com.cynolin.dagger;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import com.facebook.CallbackManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynolin.account.data.DataFragment;
import com.cynolin.account.data.DataFragment_MembersInjector;
import com.cynolin.account.data.creditshistory.CreditsHistoryAdapter;
import com.cynolin.account.data.creditshistory.CreditsHistoryAdapter_Factory;
import com.cynolin.account.profile.ProfileFragment;
import com.cynolin.account.profile.ProfileFragment_MembersInjector;
import com.cynolin.account.profile.ProfileViewModel;
import com.cynolin.account.profile.ProfileViewModel_Factory;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.callerid.CallerIdFragment;
import com.cynolin.contactlist.ContactListAdapter;
import com.cynolin.contactlist.ContactListAdapter_Factory;
import com.cynolin.contactlist.ContactListViewModel_Factory;
import com.cynolin.contactlist.ContactsListFragment;
import com.cynolin.contactlist.ContactsListFragment_MembersInjector;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.conversationscreen.ConversationActivity_MembersInjector;
import com.cynolin.conversationscreen.input.InputCustomFragment;
import com.cynolin.conversationscreen.selection.MessagesSelectionFragment;
import com.cynolin.conversationscreen.selection.MessagesSelectionFragment_MembersInjector;
import com.cynolin.conversationscreen.selection.MessagesSelectionViewModel;
import com.cynolin.conversationscreen.selection.MessagesSelectionViewModel_Factory;
import com.cynolin.database.DataBase;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.groupchat.GroupInfoActivity;
import com.cynolin.groupchat.GroupInfoActivity_MembersInjector;
import com.cynolin.groupchat.GroupInfoViewModel;
import com.cynolin.groupchat.GroupInfoViewModel_Factory;
import com.cynolin.groupchat.ParticipantsAdapter;
import com.cynolin.groupchat.ParticipantsAdapter_Factory;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.homescreen.HomeActivity_MembersInjector;
import com.cynolin.homescreen.conversations.ConversationsAdapter;
import com.cynolin.homescreen.conversations.ConversationsAdapter_Factory;
import com.cynolin.homescreen.conversations.ConversationsFragment;
import com.cynolin.homescreen.conversations.ConversationsFragment_MembersInjector;
import com.cynolin.homescreen.conversations.ConversationsViewModel_Factory;
import com.cynolin.newmessage.NewConversationActivity;
import com.cynolin.newmessage.NewConversationActivity_MembersInjector;
import com.cynolin.newmessage.viewmodel.NewConversationViewModel;
import com.cynolin.newmessage.viewmodel.NewConversationViewModel_Factory;
import com.cynolin.products.ProductAdapter;
import com.cynolin.products.ProductAdapter_Factory;
import com.cynolin.products.credits.CreditsActivity;
import com.cynolin.products.credits.CreditsActivity_MembersInjector;
import com.cynolin.registering.SignupLoginActivity;
import com.cynolin.registering.SignupLoginActivity_MembersInjector;
import com.cynolin.registering.loading.UppTalkLoadingActivity;
import com.cynolin.registering.loading.UppTalkLoadingActivity_MembersInjector;
import com.cynolin.registering.loading.UppTalkLoadingViewModel;
import com.cynolin.registering.loading.UppTalkLoadingViewModel_Factory;
import com.cynolin.registering.signup.SignUpFragment;
import com.cynolin.registering.signup.SignUpFragment_MembersInjector;
import com.cynolin.registering.welcome.WelcomeActivity;
import com.cynolin.registering.welcome.WelcomeActivity_MembersInjector;
import com.cynolin.registering.welcome.WelcomeViewModel;
import com.cynolin.registering.welcome.WelcomeViewModel_Factory;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.retrofit.services.ZendeskService;
import com.cynolin.service.XMPPService;
import com.cynolin.service.XMPPService_MembersInjector;
import com.cynolin.support.ZenDeskActivity;
import com.cynolin.support.ZenDeskActivityViewModel_Factory;
import com.cynolin.support.ZenDeskActivity_MembersInjector;
import com.cynolin.support.ZenDeskTicketAdapter;
import com.cynolin.support.ZenDeskTicketAdapter_Factory;
import com.cynolin.talktime.TalkTimeFragment;
import com.cynolin.talktime.TalkTimeFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds one field per binding. The fields are written only in initialize(), which runs inside the
 * constructor, so a component is fully wired by the time build() returns it.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<CallbackManager> providesCallbackManagerProvider;

  private Provider<UserService> providesUserServiceProvider;

  /**
   * The Context binding is the root of most other bindings here: PhoneProfile, DataBase,
   * SharedPreferences, the view-model factories and several adapters all take it.
   */
  private Provider<Context> providesContextProvider;

  private Provider<PhoneProfile> providesPhoneProfileProvider;

  private MembersInjector<HomeActivity> homeActivityMembersInjector;

  private Provider<DataBase> providesDataBaseProvider;

  private MembersInjector<ConversationActivity> conversationActivityMembersInjector;

  private Provider<NewConversationViewModel> newConversationViewModelProvider;

  private MembersInjector<NewConversationActivity> newConversationActivityMembersInjector;

  private Provider<ParticipantsAdapter> participantsAdapterProvider;

  private Provider<GroupInfoViewModel> groupInfoViewModelProvider;

  private MembersInjector<GroupInfoActivity> groupInfoActivityMembersInjector;

  private Provider<SharedPreferences> providesSharedPreferencesProvider;

  private MembersInjector<SignupLoginActivity> signupLoginActivityMembersInjector;

  private Provider<UppTalkLoadingViewModel> uppTalkLoadingViewModelProvider;

  private MembersInjector<UppTalkLoadingActivity> uppTalkLoadingActivityMembersInjector;

  private Provider<WelcomeViewModel> welcomeViewModelProvider;

  private MembersInjector<WelcomeActivity> welcomeActivityMembersInjector;

  private Provider<ZenDeskTicketAdapter> zenDeskTicketAdapterProvider;

  private Provider<ZendeskService> providesZendeskServiceProvider;

  private MembersInjector<ZenDeskActivity> zenDeskActivityMembersInjector;

  private MembersInjector<CreditsActivity> creditsActivityMembersInjector;

  private Provider<ConversationsAdapter> conversationsAdapterProvider;

  private MembersInjector<ConversationsFragment> conversationsFragmentMembersInjector;

  private MembersInjector<TalkTimeFragment> talkTimeFragmentMembersInjector;

  private Provider<LayoutInflater> providesLayoutInflaterProvider;

  private Provider<ImageLoader> providesImageLoaderProvider;

  private Provider<ContactListAdapter> contactListAdapterProvider;

  private Provider<InputMethodManager> providesInputMethodManagerProvider;

  private MembersInjector<ContactsListFragment> contactsListFragmentMembersInjector;

  private Provider<CreditsHistoryAdapter> creditsHistoryAdapterProvider;

  private Provider<ProductAdapter> productAdapterProvider;

  private MembersInjector<DataFragment> dataFragmentMembersInjector;

  private Provider<CynolinXMPPCredentials> providesCynolinXMPPCredentialsProvider;

  private Provider<ProfileViewModel> profileViewModelProvider;

  private MembersInjector<ProfileFragment> profileFragmentMembersInjector;

  private Provider<MessagesSelectionViewModel> messagesSelectionViewModelProvider;

  private MembersInjector<MessagesSelectionFragment> messagesSelectionFragmentMembersInjector;

  private MembersInjector<SignUpFragment> signUpFragmentMembersInjector;

  private Provider<AlarmManager> providesAlarmManagerProvider;

  private MembersInjector<XMPPService> xMPPServiceMembersInjector;

  /**
   * The assertion runs only when the JVM enables assertions. The constructor is private, so only
   * Builder.build() reaches it, and build() has already rejected a missing module.
   */
  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point for creating a component. The returned Builder must be given
   * applicationModule(...) before build() is called, or build() throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each create call receives the current value of a provider field. A
   * dependent created before its dependency is assigned would capture null. Example:
   * providesPhoneProfileProvider takes providesContextProvider, so Context is set first.
   */
  private void initialize(final Builder builder) {

    // The first get() on this DoubleCheck provider creates the CallbackManager. Every later get()
    // returns that same object, whether it comes from the HomeActivity, WelcomeActivity,
    // ConversationsFragment or ProfileFragment injector.
    this.providesCallbackManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesCallbackManagerFactory.create(builder.applicationModule));

    this.providesUserServiceProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesUserServiceFactory.create(builder.applicationModule));

    this.providesContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesContextFactory.create(builder.applicationModule));

    // Takes both the module and the already-assigned Context provider. Like the other module
    // bindings, it is cached, so every screen shares one PhoneProfile.
    this.providesPhoneProfileProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesPhoneProfileFactory.create(
                builder.applicationModule, providesContextProvider));

    // Holds only shared singleton providers, so every HomeActivity receives the same
    // CallbackManager, UserService and PhoneProfile.
    this.homeActivityMembersInjector =
        HomeActivity_MembersInjector.create(
            providesCallbackManagerProvider,
            providesUserServiceProvider,
            providesPhoneProfileProvider);

    // One DataBase per component. It is shared by the conversation, group info, conversations list
    // and talk time screens.
    this.providesDataBaseProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesDataBaseFactory.create(
                builder.applicationModule, providesContextProvider));

    this.conversationActivityMembersInjector =
        ConversationActivity_MembersInjector.create(
            providesPhoneProfileProvider, providesDataBaseProvider);

    // Not wrapped in DoubleCheck, so this factory builds a new NewConversationViewModel on each
    // get(). Each injected NewConversationActivity therefore gets its own view model rather than a
    // shared one.
    this.newConversationViewModelProvider =
        NewConversationViewModel_Factory.create(providesContextProvider);

    this.newConversationActivityMembersInjector =
        NewConversationActivity_MembersInjector.create(
            newConversationViewModelProvider, providesDataBaseProvider, providesPhoneProfileProvider);

    // The noOp members injector means the adapter has no injectable fields or methods beyond its
    // constructor argument. Being unscoped, a fresh adapter is built for each GroupInfoActivity
    // injection.
    this.participantsAdapterProvider =
        ParticipantsAdapter_Factory.create(MembersInjectors.<ParticipantsAdapter>noOp(), providesContextProvider);

    this.groupInfoViewModelProvider = GroupInfoViewModel_Factory.create(providesContextProvider);

    this.groupInfoActivityMembersInjector =
        GroupInfoActivity_MembersInjector.create(
            participantsAdapterProvider, providesDataBaseProvider, groupInfoViewModelProvider);

    // One SharedPreferences instance, read by both SignupLoginActivity and TalkTimeFragment.
    this.providesSharedPreferencesProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesSharedPreferencesFactory.create(
                builder.applicationModule, providesContextProvider));

    this.signupLoginActivityMembersInjector =
        SignupLoginActivity_MembersInjector.create(
            providesSharedPreferencesProvider, providesUserServiceProvider);

    this.uppTalkLoadingViewModelProvider =
        UppTalkLoadingViewModel_Factory.create(providesContextProvider);

    this.uppTalkLoadingActivityMembersInjector =
        UppTalkLoadingActivity_MembersInjector.create(uppTalkLoadingViewModelProvider);

    // Also unscoped: each WelcomeActivity gets its own WelcomeViewModel, but they share the cached
    // CallbackManager.
    this.welcomeViewModelProvider = WelcomeViewModel_Factory.create(providesContextProvider);

    this.welcomeActivityMembersInjector =
        WelcomeActivity_MembersInjector.create(
            welcomeViewModelProvider, providesCallbackManagerProvider);

    this.zenDeskTicketAdapterProvider =
        ZenDeskTicketAdapter_Factory.create(MembersInjectors.<ZenDeskTicketAdapter>noOp(), providesContextProvider);

    this.providesZendeskServiceProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesZendeskServiceFactory.create(builder.applicationModule));

    // ZenDeskActivityViewModel_Factory.create() takes no arguments because that view model needs
    // no bindings. It is passed inline rather than kept in a field, since only this injector uses
    // it.
    this.zenDeskActivityMembersInjector =
        ZenDeskActivity_MembersInjector.create(
            ZenDeskActivityViewModel_Factory.create(),
            zenDeskTicketAdapterProvider,
            providesPhoneProfileProvider,
            providesZendeskServiceProvider);

    this.creditsActivityMembersInjector =
        CreditsActivity_MembersInjector.create(providesPhoneProfileProvider);

    this.conversationsAdapterProvider =
        ConversationsAdapter_Factory.create(MembersInjectors.<ConversationsAdapter>noOp(), providesContextProvider);

    // ConversationsViewModel_Factory is built inline, as with ZenDeskActivity. The adapter,
    // CallbackManager and DataBase come from the fields set above.
    this.conversationsFragmentMembersInjector =
        ConversationsFragment_MembersInjector.create(
            ConversationsViewModel_Factory.create(),
            conversationsAdapterProvider,
            providesCallbackManagerProvider,
            providesDataBaseProvider);

    this.talkTimeFragmentMembersInjector =
        TalkTimeFragment_MembersInjector.create(
            providesSharedPreferencesProvider, providesDataBaseProvider, providesPhoneProfileProvider);

    // LayoutInflater and ImageLoader are created once and reused by every ContactListAdapter that
    // the next factory builds.
    this.providesLayoutInflaterProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesLayoutInflaterFactory.create(
                builder.applicationModule, providesContextProvider));

    this.providesImageLoaderProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesImageLoaderFactory.create(builder.applicationModule));

    // Depends on both providers above, so those two assignments must come first.
    this.contactListAdapterProvider =
        ContactListAdapter_Factory.create(
            MembersInjectors.<ContactListAdapter>noOp(), providesLayoutInflaterProvider, providesImageLoaderProvider);

    this.providesInputMethodManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesInputMethodManagerFactory.create(
                builder.applicationModule, providesContextProvider));

    this.contactsListFragmentMembersInjector =
        ContactsListFragment_MembersInjector.create(
            ContactListViewModel_Factory.create(),
            contactListAdapterProvider,
            providesInputMethodManagerProvider);

    // The two adapters needed by DataFragment are unscoped, so each DataFragment injection gets
    // new instances of both.
    this.creditsHistoryAdapterProvider =
        CreditsHistoryAdapter_Factory.create(MembersInjectors.<CreditsHistoryAdapter>noOp(), providesContextProvider);

    this.productAdapterProvider = ProductAdapter_Factory.create(MembersInjectors.<ProductAdapter>noOp(), providesContextProvider);

    this.dataFragmentMembersInjector =
        DataFragment_MembersInjector.create(
            creditsHistoryAdapterProvider, productAdapterProvider, providesPhoneProfileProvider);

    // Must be assigned before profileViewModelProvider, which takes it as a constructor
    // dependency.
    this.providesCynolinXMPPCredentialsProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesCynolinXMPPCredentialsFactory.create(
                builder.applicationModule, providesContextProvider));

    // Each ProfileViewModel is new, but the PhoneProfile and credentials it receives are the
    // shared cached ones.
    this.profileViewModelProvider =
        ProfileViewModel_Factory.create(providesPhoneProfileProvider, providesCynolinXMPPCredentialsProvider);

    // ProfileFragment is the widest consumer: it takes four bindings, including both the view
    // model and the PhoneProfile that the view model also holds.
    this.profileFragmentMembersInjector =
        ProfileFragment_MembersInjector.create(
            providesUserServiceProvider,
            profileViewModelProvider,
            providesPhoneProfileProvider,
            providesCallbackManagerProvider);

    this.messagesSelectionViewModelProvider =
        MessagesSelectionViewModel_Factory.create(providesContextProvider);

    this.messagesSelectionFragmentMembersInjector =
        MessagesSelectionFragment_MembersInjector.create(messagesSelectionViewModelProvider);

    this.signUpFragmentMembersInjector =
        SignUpFragment_MembersInjector.create(providesPhoneProfileProvider);

    // The AlarmManager binding is used only by the XMPPService injector below.
    this.providesAlarmManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesAlarmManagerFactory.create(
                builder.applicationModule, providesContextProvider));

    this.xMPPServiceMembersInjector =
        XMPPService_MembersInjector.create(
            providesUserServiceProvider, providesAlarmManagerProvider, providesPhoneProfileProvider);
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    homeActivityMembersInjector.injectMembers(homeActivity);
  }

  @Override
  public void inject(UppTalkBaseActivity uppTalkBaseActivity) {
    // The noOp injector injects nothing. UppTalkBaseActivity has no members for this component to
    // fill, so the call only satisfies the ApplicationComponent contract.
    MembersInjectors.<UppTalkBaseActivity>noOp().injectMembers(uppTalkBaseActivity);
  }

  @Override
  public void inject(ConversationActivity conversationActivity) {
    conversationActivityMembersInjector.injectMembers(conversationActivity);
  }

  @Override
  public void inject(NewConversationActivity newConversationActivity) {
    newConversationActivityMembersInjector.injectMembers(newConversationActivity);
  }

  @Override
  public void inject(GroupInfoActivity groupInfoActivity) {
    groupInfoActivityMembersInjector.injectMembers(groupInfoActivity);
  }

  @Override
  public void inject(SignupLoginActivity signupLoginActivity) {
    signupLoginActivityMembersInjector.injectMembers(signupLoginActivity);
  }

  @Override
  public void inject(UppTalkLoadingActivity uppTalkLoadingActivity) {
    uppTalkLoadingActivityMembersInjector.injectMembers(uppTalkLoadingActivity);
  }

  @Override
  public void inject(WelcomeActivity welcomeActivity) {
    welcomeActivityMembersInjector.injectMembers(welcomeActivity);
  }

  @Override
  public void inject(ZenDeskActivity zenDeskActivity) {
    zenDeskActivityMembersInjector.injectMembers(zenDeskActivity);
  }

  @Override
  public void inject(CreditsActivity creditsActivity) {
    creditsActivityMembersInjector.injectMembers(creditsActivity);
  }

  @Override
  public void inject(ConversationsFragment conversationsFragment) {
    conversationsFragmentMembersInjector.injectMembers(conversationsFragment);
  }

  @Override
  public void inject(TalkTimeFragment talkTimeFragment) {
    talkTimeFragmentMembersInjector.injectMembers(talkTimeFragment);
  }

  @Override
  public void inject(ContactsListFragment contactsListFragment) {
    contactsListFragmentMembersInjector.injectMembers(contactsListFragment);
  }

  @Override
  public void inject(CallerIdFragment callerIdFragment) {
    // No-op as well: CallerIdFragment has no injectable members.
    MembersInjectors.<CallerIdFragment>noOp().injectMembers(callerIdFragment);
  }

  @Override
  public void inject(DataFragment dataFragment) {
    dataFragmentMembersInjector.injectMembers(dataFragment);
  }

  @Override
  public void inject(ProfileFragment profileFragment) {
    profileFragmentMembersInjector.injectMembers(profileFragment);
  }

  @Override
  public void inject(MessagesSelectionFragment messagesSelectionFragment) {
    messagesSelectionFragmentMembersInjector.injectMembers(messagesSelectionFragment);
  }

  @Override
  public void inject(InputCustomFragment inputCustomFragment) {
    // No-op as well: InputCustomFragment has no injectable members.
    MembersInjectors.<InputCustomFragment>noOp().injectMembers(inputCustomFragment);
  }

  @Override
  public void inject(SignUpFragment signUpFragment) {
    signUpFragmentMembersInjector.injectMembers(signUpFragment);
  }

  @Override
  public void inject(XMPPService xmppService) {
    // The service receives the same cached UserService and PhoneProfile that the screens use, so
    // state held in those objects is shared between the service and the UI.
    xMPPServiceMembersInjector.injectMembers(xmppService);
  }

  /**
   * Collects the single required module. build() checks for it before any provider is created, so
   * a half-wired component is never returned.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public ApplicationComponent build() {
      // The message names the module class, so a forgotten applicationModule(...) call is easy to
      // trace.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull throws NullPointerException immediately on a null module, so the failure
      // points at this call rather than at build().
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
