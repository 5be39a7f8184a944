/*
 * Declares the app-wide Dagger component built from ApplicationModule. Each inject method fills
 * the @Inject members of one activity, fragment or service with objects the module provides.
 */
package com.cynolin.dagger;

import com.cynolin.account.data.DataFragment;
import com.cynolin.account.profile.ProfileFragment;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.callerid.CallerIdFragment;
import com.cynolin.contactlist.ContactsListFragment;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.conversationscreen.input.InputCustomFragment;
import com.cynolin.conversationscreen.selection.MessagesSelectionFragment;
import com.cynolin.groupchat.GroupInfoActivity;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.homescreen.conversations.ConversationsFragment;
import com.cynolin.newmessage.NewConversationActivity;
import com.cynolin.products.credits.CreditsActivity;
import com.cynolin.registering.SignupLoginActivity;
import com.cynolin.registering.loading.UppTalkLoadingActivity;
import com.cynolin.registering.signup.SignUpFragment;
import com.cynolin.registering.welcome.WelcomeActivity;
import com.cynolin.service.XMPPService;
import com.cynolin.support.ZenDeskActivity;
import com.cynolin.talktime.TalkTimeFragment;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class})
public interface ApplicationComponent {

    // Dagger injects only the members of the declared parameter type and its supertypes. A
    // subclass with its own @Inject fields needs its own inject method here.
    void inject(DataFragment dataFragment);

    void inject(ProfileFragment profileFragment);

    void inject(UppTalkBaseActivity uppTalkBaseActivity);

    void inject(CallerIdFragment callerIdFragment);

    void inject(ContactsListFragment contactsListFragment);

    void inject(ConversationActivity conversationActivity);

    void inject(InputCustomFragment inputCustomFragment);

    void inject(MessagesSelectionFragment messagesSelectionFragment);

    void inject(GroupInfoActivity groupInfoActivity);

    void inject(HomeActivity homeActivity);

    void inject(ConversationsFragment conversationsFragment);

    void inject(NewConversationActivity newConversationActivity);

    void inject(CreditsActivity creditsActivity);

    void inject(SignupLoginActivity signupLoginActivity);

    void inject(UppTalkLoadingActivity uppTalkLoadingActivity);

    void inject(SignUpFragment signUpFragment);

    void inject(WelcomeActivity welcomeActivity);

    void inject(XMPPService xmppService);

    void inject(ZenDeskActivity zenDeskActivity);

    void inject(TalkTimeFragment talkTimeFragment);
}
