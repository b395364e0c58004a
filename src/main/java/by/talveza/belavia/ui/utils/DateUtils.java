package by.talveza.belavia.ui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static class Patterns {
        public final static String DATE_TIME_PATTERN_DEFAULT = "yyyy-MM-dd HH:mm:ss";
        public final static String DATE_TIME_PATTERN = "HH:mm";
        public final static String DATE_TIME_EMPTY_PATTERN = "0001-01-01T00:00:00";
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" string and returns only its time as 24-hour "HH:mm", so hours
     * run 0 to 23. On a parse failure it returns "" instead of throwing.
     */
    public static String parseDate(String date) {

        String formattedDate = "";

        try {
            // HH is the 24-hour field, so "2020-01-01 12:30:00" prints "12:30".
            SimpleDateFormat sdf = new SimpleDateFormat(
                    Patterns.DATE_TIME_PATTERN_DEFAULT, Locale.getDefault());
            Date cDate = sdf.parse(date);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    Patterns.DATE_TIME_PATTERN, Locale.getDefault());
            formattedDate = simpleDateFormat.format(cDate);

        } catch (ParseException e) {
            // The stack trace is printed and the method still returns the empty string set above.
            e.printStackTrace();
        }

        return formattedDate;
    }
}
