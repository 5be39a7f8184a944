/*
 * Fieldless marker event; subscribers on RxBus match it by its exact class.
 */
package com.cynolin.eventbus.events;

public class CountriesRefreshedEvent {}
