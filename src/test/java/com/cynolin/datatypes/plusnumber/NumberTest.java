/*
 * Writes a Number with its Area and Country to a Parcel and reads it back, checking value, type,
 * area code and country type. It also checks that equality and hash code follow digits, type and
 * area, whether the digits came from the constructor or from setValue.
 */
package com.cynolin.datatypes.plusnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberTest {

    @Test
    public void numberSurvivesParcel() {
        // The country's plus-number type must come back after the parcel round trip, just like the
        // number's own type.
        Country country = new Country("US", Number.Type.PAYMENT);
        Area area = new Area(country, Area.Type.MOBILE, "New York", "212");
        Number number = new Number(area, Number.Type.PAYMENT);
        number.setValue("+12125550100");

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(number, 0);
        // Rewinds before reading, since writing left the position at the end.
        parcel.setDataPosition(0);
        // The class loader lets readParcelable find the classes it rebuilds.
        Number read = parcel.readParcelable(Number.class.getClassLoader());
        parcel.recycle();

        assertEquals("+12125550100", read.getValue());
        assertSame(Number.Type.PAYMENT, read.getType());
        assertEquals("212", read.getArea().getCode());
        // assertSame on enum constants: unparcelling must map back to the same constants.
        assertSame(Number.Type.PAYMENT, read.getArea().getCountry().getTypePlusNumber());
        // The spinner of GetPlusNumberFragment shows the digits.
        assertEquals("+12125550100", read.toString());
    }

    @Test
    public void sameDigitsTypeAndAreaAreEqual() {
        Area area = new Area(new Country("US"), Area.Type.LANDLINE, "Boston", "617");
        Number a = new Number("+16175550100", Number.Type.FREE, area);
        // Built through the other constructor plus setValue, yet it must equal a.
        Number b = new Number(area, Number.Type.FREE);
        b.setValue("+16175550100");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Changing only the type, or only the last digit, breaks equality.
        assertNotEquals(a, new Number("+16175550100", Number.Type.PAYMENT, area));
        assertNotEquals(a, new Number("+16175550101", Number.Type.FREE, area));
        // PlusNumberManager builds a number without area.
        assertEquals(new Number("+1", Number.Type.FREE, null), new Number("+1", Number.Type.FREE, null));
    }
}
