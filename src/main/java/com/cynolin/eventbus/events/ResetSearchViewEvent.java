/*
 * Empty marker event recognised by bus subscribers through its exact class.
 */
package com.cynolin.eventbus.events;

public class ResetSearchViewEvent {}
