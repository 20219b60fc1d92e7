// Stand-in for PersianMaterialDateTimePicker's PersianCalendar (library not served by Maven
// Central): a Gregorian calendar that also reports its date in the Persian (Jalali) calendar.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;

/**
 * Persian months are 0-based like java.util.Calendar months (0 = Farvardin ... 11 = Esfand);
 * years and days are as written (1399, 1..31). Leap years follow the 33-year cycle, which agrees
 * with the official calendar for the present era.
 */
public class PersianCalendar extends GregorianCalendar {
    /** 1 Farvardin 1400 was 21 March 2021 (Gregorian). */
    private static final int ANCHOR_YEAR = 1400;
    private static final long ANCHOR_EPOCH_DAY = epochDay(2021, 3, 21);

    public PersianCalendar() {
        super();
    }

    public int getPersianYear() { return toPersian()[0]; }

    public int getPersianMonth() { return toPersian()[1]; }

    public int getPersianDay() { return toPersian()[2]; }

    public static boolean isPersianLeapYear(int year) {
        int r = ((year % 33) + 33) % 33;
        return r == 1 || r == 5 || r == 9 || r == 13 || r == 17 || r == 22 || r == 26 || r == 30;
    }

    /** Days in a Persian month, month 0-based. */
    public static int getPersianMonthLength(int year, int month) {
        if (month < 6) return 31;
        if (month < 11) return 30;
        return isPersianLeapYear(year) ? 30 : 29;
    }

    /** {year, month (0-based), day} of this calendar's date. */
    private int[] toPersian() {
        long days = epochDay(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)) - ANCHOR_EPOCH_DAY;
        int year = ANCHOR_YEAR;
        while (days < 0) {
            year--;
            days += isPersianLeapYear(year) ? 366 : 365;
        }
        while (days >= (isPersianLeapYear(year) ? 366 : 365)) {
            days -= isPersianLeapYear(year) ? 366 : 365;
            year++;
        }
        int month = 0;
        while (days >= getPersianMonthLength(year, month)) {
            days -= getPersianMonthLength(year, month);
            month++;
        }
        return new int[]{year, month, (int) days + 1};
    }

    /** Days since 1970-01-01 of a proleptic Gregorian date (month 1-based). */
    private static long epochDay(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        long era = (y >= 0 ? y : y - 399) / 400;
        long yearOfEra = y - era * 400;
        long dayOfYear = (153L * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }
}
