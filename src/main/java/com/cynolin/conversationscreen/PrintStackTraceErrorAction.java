/*
 * Prints the stack trace of a received Throwable to standard error and does nothing else, so the
 * error goes no further than this action.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class PrintStackTraceErrorAction implements Action1 {
    private static final PrintStackTraceErrorAction instance = new PrintStackTraceErrorAction();

    private PrintStackTraceErrorAction() {}

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object o) {
        ((Throwable) o).printStackTrace();
    }
}
