/*
 * Checks DateConversionUtils in two ways. It builds a date from year, month and day and formats it
 * as yyyy-MM-dd. It also parses text with a pattern that must consume the whole text, returning
 * null when the pattern cannot.
 */
package com.cynolin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateConversionUtilsTest {

    @Test
    public void daysAreFormattedForTheServer() {
        // Months are 1-12.
        assertEquals("1990-05-17", DateConversionUtils.getDateFormated(DateConversionUtils.getDate(1990, 5, 17)));
        // A null date formats to null, not to an exception.
        assertNull(DateConversionUtils.getDateFormated(null));
    }

    @Test
    public void aPatternMustMatchTheWholeText() {
        Date date = DateConversionUtils.getDate("10/11/1976", "MM/dd/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        assertEquals(1976, calendar.get(Calendar.YEAR));
        // Calendar months count from 0, so the parsed 10 reads back as OCTOBER.
        assertEquals(Calendar.OCTOBER, calendar.get(Calendar.MONTH));
        assertEquals(11, calendar.get(Calendar.DAY_OF_MONTH));

        // The order WelcomeActivity tries: "10/11" is not a year, "1976" is not a full date.
        assertNull(DateConversionUtils.getDate("10/11", "yyyy"));
        assertNull(DateConversionUtils.getDate("1976", "MM/dd/yyyy"));
        // A year alone parses to January 1 of that year.
        assertEquals(DateConversionUtils.getDate(1976, 1, 1), DateConversionUtils.getDate("1976", "yyyy"));
        // Month 13 and day 40 are rejected rather than rolled over into a later date.
        assertNull(DateConversionUtils.getDate("13/40/1976", "MM/dd/yyyy"));
        assertNull(DateConversionUtils.getDate(null, "yyyy"));
    }
}
