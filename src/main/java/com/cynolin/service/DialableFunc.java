package com.cynolin.service;

import com.cynolin.utils.CommonUtils;

import rx.functions.Func1;

/**
 * Passes CommonUtils.isDialable's String result through unchanged; adds no null handling of its
 * own.
 */
final class DialableFunc implements Func1<String, String> {
    private static final DialableFunc instance = new DialableFunc();

    private DialableFunc() {

    }

    public static Func1<String, String> create() {
        return instance;
    }

    @Override
    public String call(final String s) {
        return CommonUtils.isDialable(s);
    }
}
