/*
 * Pages one airport's flight status over three days: page 0 shows yesterday, 1 today and 2
 * tomorrow. getItem builds a FlightStatusFragment for the page's date and the airport given to the
 * constructor. The date is read from the device clock when getItem runs and formatted with
 * Patterns.DATE_PATTERN in the default locale. Each built fragment is also kept in the fragments
 * array, so getItemAt returns it later; a page that getItem has not yet built reads as null.
 */
package by.talveza.belavia.ui.fragments.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import by.talveza.belavia.patterns.Patterns;
import by.talveza.belavia.service.wsdl.Airport;
import by.talveza.belavia.ui.fragments.FlightStatusFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FlightStatusAdapter extends FragmentPagerAdapter {

    /**
     * Page count; it also sizes the fragments array and is one more than the highest position
     * constant.
     */
    private static final int FRAGMENT_COUNT = 3;
    private Fragment[] fragments;

    private Airport mAirport;

    private static class FragmentStatus {
        public static final int POSITION_YESTERDAY = 0;
        public static final int POSITION_TODAY = 1;
        public static final int POSITION_TOMORROW = 2;
    }

    private enum FlightDate {
        YESTERDAY, TODAY, TOMORROW
    }

    /**
     * Turns a day choice into a date string by shifting a Calendar set to the current moment by
     * -1, 0 or +1 days.
     */
    private static class DateInitializer {

        public static String generateDate(FlightDate date) {
            final Calendar calendar = Calendar.getInstance();
            String result;
            switch (date) {
            case YESTERDAY:
                // Adding to Calendar.DATE rolls over month and year ends, e.g. the first day of a
                // month goes back to the last day of the month before.
                calendar.add(Calendar.DATE, -1);
                result = dateFormatter(calendar.getTimeInMillis());
                break;
            case TODAY:
                result = dateFormatter(calendar.getTimeInMillis());
                break;
            case TOMORROW:
                calendar.add(Calendar.DATE, 1);
                result = dateFormatter(calendar.getTimeInMillis());
                break;
            default:
                result = dateFormatter(calendar.getTimeInMillis());
            }

            return result;
        }

        private static String dateFormatter(long timeInMillis) {
            // A new formatter is built on each call, since a SimpleDateFormat instance holds
            // mutable state.
            SimpleDateFormat format = new SimpleDateFormat(Patterns.DATE_PATTERN, Locale.getDefault());
            return format.format(new Date(timeInMillis));
        }
    }

    /**
     * Constructor.
     * 
     * @param fm
     *            - fragment manager.
     */
    public FlightStatusAdapter(FragmentManager fm, Airport airport) {
        super(fm);

        mAirport = airport;
        fragments = new Fragment[FRAGMENT_COUNT];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        switch (position) {
        case FragmentStatus.POSITION_YESTERDAY:
            result = FlightStatusFragment.newInstance(DateInitializer.generateDate(FlightDate.YESTERDAY), mAirport);
            break;
        case FragmentStatus.POSITION_TODAY:
            result = FlightStatusFragment.newInstance(DateInitializer.generateDate(FlightDate.TODAY), mAirport);
            break;
        case FragmentStatus.POSITION_TOMORROW:
            result = FlightStatusFragment.newInstance(DateInitializer.generateDate(FlightDate.TOMORROW), mAirport);
            break;
        }
        // The slot is filled only when the pager calls getItem, and a later call for the same
        // position replaces the earlier fragment.
        fragments[position] = result;
        return result;
    }

    @Override
    public int getCount() {
        return FRAGMENT_COUNT;
    }

    /**
     * Returns whatever getItem last stored at this index, or null if none.
     */
    public Fragment getItemAt(int id) {
        return fragments[id];
    }
}
