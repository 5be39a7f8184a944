/*
 * Builds a placeholder for a contact with no picture: the first character of the contact's name
 * and a random color. The number 0 to 95 is drawn once per instance, so generateColor gives the
 * same color each time for that instance. Each band of 16 fixes two channels at 121 and 211 and
 * moves the third from 121 to 211 in steps of 6.
 */
package com.cynolin.utils;

import android.graphics.Color;

import com.cynolin.database.entities.Contact;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.Random;

public class NoAvatar {

	char letter;
	int number = new Random().nextInt(96);

	public NoAvatar(Contact c){
        // The name must be non-empty, since charAt(0) is read directly.
        letter = c.getName().charAt(0);
	}

    @DebugLog
	public int generateColor() {
        int r, g, b;

        // Example: number 20 falls in the 16–31 band, giving r = 121 + 4*6 = 145, g = 211 and b =
        // 121. The top of each band is 121 + 15*6 = 211.
        if ( number < 16 ){
            r = 121 + number*6;
            g = 121;
            b = 211;
        } else if ( 16 <= number && number < 32 ){
            r = 121 + (number -16)*6;
            g = 211;
            b = 121;
        } else if ( 32 <= number && number < 48 ){
            r = 121;
            g = 121 + (number -32)*6;
            b = 211;
        } else if ( 48 <= number && number < 64 ){
            r = 211;
            g = 121 + (number -48)*6;
            b = 121;
        } else if ( 64 <= number && number < 80 ){
            r = 121;
            g = 211;
            b = 121 + (number -64)*6;
        } else {
            r = 211;
            g = 121;
            b = 121 + (number -80)*6;
        }
        Log.d("NoAvatar", "generateColor : " + r + " / " + g + " / " + b);
		return Color.rgb(r, g, b);
	}

    public char getLetter() {
        return letter;
    }
}
