package com.cynolin.service;

import com.cynolin.utils.CommonUtils;

import rx.functions.Func1;

/**
 * Passes CommonUtils.isDialable's boolean result through unchanged; adds no null handling of its
 * own.
 */
final class DialableFunc implements Func1<String, Boolean> {
    private static final DialableFunc instance = new DialableFunc();

    private DialableFunc() {

    }

    public static Func1<String, Boolean> create() {
        return instance;
    }

    @Override
    public Boolean call(final String s) {
        return CommonUtils.isDialable(s);
    }
}
