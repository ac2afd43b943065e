/*
 * Computes whole years of age from a birth instant, using the default time zone and the current
 * date.
 */
package com.mitanor.archiver.realname;

import java.util.Calendar;

public class AgeCalculator {

    /** 从出生时刻（毫秒）到今天满的周岁 */
    public static int ageFromMillis(long millis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        // For example, if today's month and day fall one day before the birthday's and the years
        // differ by 25, the age is 25 - 1 = 24.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (month < 0 || (month == 0 && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
