/*
 * Names the two kinds of assistant, WELCOME and REGISTRATION.
 */
package com.cynolin.conversationsystem.assistant;

public enum AssistantsType {
    WELCOME, REGISTRATION
}
