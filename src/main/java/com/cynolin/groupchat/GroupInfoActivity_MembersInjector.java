/*
 * Fills GroupInfoActivity's participantsAdapter, database and viewModel fields from three
 * providers, either all together through injectMembers or one at a time through the static inject
 * methods. Each field receives whatever instance its provider's get returns at the moment of
 * injection.
 */
package com.cynolin.groupchat;

import com.cynolin.database.DataBase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupInfoActivity_MembersInjector implements MembersInjector<GroupInfoActivity> {
  private final Provider<ParticipantsAdapter> participantsAdapterProvider;

  private final Provider<DataBase> databaseProvider;

  private final Provider<GroupInfoViewModel> viewModelProvider;

  public GroupInfoActivity_MembersInjector(
      Provider<ParticipantsAdapter> participantsAdapterProvider,
      Provider<DataBase> databaseProvider,
      Provider<GroupInfoViewModel> viewModelProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider shows up
    // later as a NullPointerException in get.
    assert participantsAdapterProvider != null;
    this.participantsAdapterProvider = participantsAdapterProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  /**
   * Static entry point equivalent to calling the constructor.
   */
  public static MembersInjector<GroupInfoActivity> create(
      Provider<ParticipantsAdapter> participantsAdapterProvider,
      Provider<DataBase> databaseProvider,
      Provider<GroupInfoViewModel> viewModelProvider) {
    return new GroupInfoActivity_MembersInjector(
        participantsAdapterProvider, databaseProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(GroupInfoActivity instance) {
    // Only injectMembers rejects a null activity; the static inject methods below dereference it
    // directly.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.participantsAdapter = participantsAdapterProvider.get();
    instance.database = databaseProvider.get();
    instance.viewModel = viewModelProvider.get();
  }

  public static void injectParticipantsAdapter(
      GroupInfoActivity instance, Provider<ParticipantsAdapter> participantsAdapterProvider) {
    instance.participantsAdapter = participantsAdapterProvider.get();
  }

  public static void injectDatabase(
      GroupInfoActivity instance, Provider<DataBase> databaseProvider) {
    instance.database = databaseProvider.get();
  }

  public static void injectViewModel(
      GroupInfoActivity instance, Provider<GroupInfoViewModel> viewModelProvider) {
    instance.viewModel = viewModelProvider.get();
  }
}
