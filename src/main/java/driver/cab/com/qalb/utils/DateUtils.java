/*
 * Parses the server's ISO date strings with Joda-Time and turns them into the text of headings and
 * rows. The string methods parse first and then format. The heading methods take a DateTime the
 * caller has already built. Month and day names follow the device's default locale.
 */
package driver.cab.com.qalb.utils;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Date;

/**
 * Date parsing and the date texts of the screens. Parsed times are in the device time zone.
 */
public class DateUtils {

    /**
     * Parses an ISO-8601 date-time as the server sends it, e.g. "2018-03-05T14:05:00.000Z".
     */
    public static DateTime parseIso(String date) {
        // dateTimeParser also accepts a date alone, such as "2018-03-05". Malformed text throws
        // IllegalArgumentException. The result is in the device's default zone.
        return ISODateTimeFormat.dateTimeParser().parseDateTime(date);
    }

    /**
     * Parses the text of DateTime.toString(), e.g. "2018-03-05T14:05:00.000+05:30".
     */
    public static DateTime convertStringDateTimeToDateTime(String dateTime) {
        // The String constructor parses ISO text through Joda's converter and throws on text it
        // cannot read.
        return new DateTime(dateTime);
    }

    public static DateTime ConvertDateToDateTime(Date date) {
        // Keeps the same instant and puts it in the device's default zone.
        return new DateTime(date);
    }

    /**
     * Pickup time label, e.g. "Mon, Mar 05, 2018 02:05 PM".
     */
    public static String changeDateFormateForTextView(String dateTime) {
        // hh is the 12-hour clock and aa the AM/PM marker, so a time of 14:05 prints as "02:05
        // PM".
        return convertStringDateTimeToDateTime(dateTime).toString("EEE, MMM dd, yyyy hh:mm aa");
    }

    /**
     * Daily earnings heading, e.g. "Mon, Mar 05, 2018".
     */
    public static String dailyHeadingFormat(DateTime date) {
        return date.toString("EEE, MMM dd, yyyy");
    }

    /**
     * Time of day of one daily earnings row, e.g. "02:05 PM".
     */
    public static String dailyEarningItemFormat(String created) {
        // The instant is shown in the device zone. For example, "2018-03-05T14:05:00.000Z" on a
        // +05:30 device gives "07:35 PM".
        return parseIso(created).toString("hh:mm aa");
    }

    /**
     * Start of a week range, e.g. "Mar 05" in "Mar 05 - Mar 11, 2018".
     */
    public static String weeklyHeadingFormat(DateTime date) {
        return date.toString("MMM dd");
    }

    /**
     * End of a range, e.g. "Mar 11, 2018".
     */
    public static String weeklyWithYearHeadingFormat(DateTime date) {
        return date.toString("MMM dd, yyyy");
    }

    /**
     * Start of a month range, e.g. "Mar 01" in "Mar 01 - Mar 11, 2018".
     */
    public static String monthlyHeadingFormat(DateTime date) {
        // Uses the same pattern as weeklyHeadingFormat; the caller supplies the first day of the
        // month.
        return date.toString("MMM dd");
    }
}
