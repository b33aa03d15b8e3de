/*
 * Holds the server address settings, the logged-in ids and the screen selections that screens pass
 * to one another through static fields, plus date, time and mark-entry helpers. The date helpers
 * work in pairs: longconversion gives device-zone epoch milliseconds that the FormattedDate
 * methods print, and longconversion1 gives UTC milliseconds after midnight that FormateTimeMap0
 * prints. The parseDateToddMMyyyy methods convert text between the server and form patterns. Every
 * parse goes through one private parse that tries its patterns strictly in order. A failure turns
 * into a fixed value: 0 for the long converters, "" for the text converters and the input
 * unchanged for showtimeago.
 */
package info.regin.yesenglishstaff.login;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Settings, shared screen state and small date and input helpers used across the staff and admin
 * modules. Everything is static; nothing here holds a Context.
 */
public class Global {

    // ---------------------------------------------------------------- server addresses (settings)

    /** API root. Callers append "Controller/Action?...", so it ends with "/". */
    public static String url = "http://127.0.0.1:8085/api/";

    /** Web pages root. Callers append a page name such as "AppStaffSubstitution.aspx". */
    public static String web_url = "http://127.0.0.1:8085/";

    /** File root. Callers append "/EventFile/...", "/AssignmentFile/..." or "/Photos/...". */
    public static String event_url = "http://127.0.0.1:8085";

    /** Album file root. Callers append "/Video/" and the file name. */
    public static String image_url = "http://127.0.0.1:8085";

    /** Voice file root. Callers append the VOICE_MAIL_FILE value directly, so it ends with "/". */
    public static String voice_url = "http://127.0.0.1:8085/";

    /** Volley timeout in milliseconds; callers pair it with zero retries. */
    public static int timeoutms = 30000;

    // ---------------------------------------------------------------- logged-in user and screen state

    /** ADMIN_ID of the stored login; set by the login screens from EventDB. */
    public static String Admin_id;

    /** STAFF_ID of the stored login. */
    public static String staff_id;

    /** Name of the screen on show, for example "dashboard" or "markup". */
    public static String screenstate;

    /** Message or voice template chosen for the send dialogs. */
    public static String message_id;

    /** Virtual mail chosen for the send dialogs. */
    public static String mail_id;

    /** Student chosen for the view, edit and delete screens. */
    public static String student_id;

    /** Conveyor chosen for edit or delete. */
    public static String conveyr_id;

    /**
     * "SUCCESS" after an assignment update, so the list reloads on resume; otherwise "0". The
     * list calls equals on it before any update has run, so it starts as "0".
     */
    public static String reload_id = "0";

    /** Attendance summary request: class id, month, academic year id and name. */
    public static String class_id;
    public static String month_name;
    public static String accedamic_id;
    public static String accedamic_name;

    /** Attendance summary URL built from the four values above. */
    public static String attend_summary;

    // ---------------------------------------------------------------- date and time helpers

    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Server date and time to epoch milliseconds in the device time zone.
     * In: "yyyy-MM-dd HH:mm:ss", e.g. "2020-06-15 10:30:00" (a server "2020-06-15T10:30:00" with
     * the "T" replaced by a space). Unpadded parts ("2024-3-5 00:00:00"), trailing fractions and
     * a missing seconds or time part are accepted. Out: milliseconds, or 0 when the text does not
     * parse (the FormattedDate helpers show 0 as "").
     */
    public static long longconversion(String dateTime) {
        // Patterns go from longest to shortest. "2020-06-15 10:30:00.5" matches the first, with
        // the fraction left unread. "2020-06-15 10:30" fails the first and matches the second.
        // "2020-06-15" falls through to the third and gives local midnight.
        Date date = parse(dateTime, Locale.ENGLISH, SERVER_DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
        return date == null ? 0 : date.getTime();
    }

    /**
     * Server time of day to milliseconds after midnight (UTC based, so no zone offset is added).
     * In: "HH:mm:ss", e.g. "14:05:00" (the part after "T"), or "HH:mm". Out: 50700000 for
     * "14:05:00", or 0 (midnight) when the text does not parse. Read back by FormateTimeMap0.
     */
    public static long longconversion1(String time) {
        // Parsing in UTC with no date part leaves 1 January 1970 UTC, so the result is the time of
        // day alone: 14 × 3600000 + 5 × 60000 = 50700000 for "14:05:00".
        Date date = parse(time, Locale.ENGLISH, TimeZone.getTimeZone("UTC"), "HH:mm:ss", "HH:mm");
        return date == null ? 0 : date.getTime();
    }

    /**
     * Milliseconds after midnight from longconversion1 to 12-hour clock text.
     * In: 50700000. Out: "hh:mm aa", e.g. "02:05 PM", which the time pickers and the save
     * buttons parse back with "hh:mm aa".
     */
    public static String FormateTimeMap0(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        // Must stay UTC to match longconversion1. In the device zone the shown time would move by
        // the zone offset; at UTC+5:30, for example, 50700000 would print as "07:35 PM".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * Epoch milliseconds from longconversion to date and time.
     * Out: "dd MMM yyyy, hh:mm aa", e.g. "15 Jun 2020, 10:30 AM"; "" for 0 (unparseable date).
     */
    public static String FormattedDate(long millis) {
        // The FormattedDate methods share format, which prints in the device zone that
        // longconversion parsed in. So "2020-06-15 10:30:00" comes back as "15 Jun 2020, 10:30 AM"
        // in the same zone.
        return format(millis, "dd MMM yyyy, hh:mm aa");
    }

    /**
     * Epoch milliseconds from longconversion to a date alone; callers put the weekday before it.
     * Out: "dd MMM yyyy", e.g. "15 Jun 2020"; "" for 0 (unparseable date).
     */
    public static String FormattedDate2(long millis) {
        return format(millis, "dd MMM yyyy");
    }

    /**
     * Epoch milliseconds from longconversion to a numeric date (birth and absence dates).
     * Out: "dd-MM-yyyy", e.g. "15-06-2020"; "" for 0 (unparseable date).
     */
    public static String FormattedDate3(long millis) {
        return format(millis, "dd-MM-yyyy");
    }

    /**
     * Epoch milliseconds from longconversion to a numeric date with time (start and end times).
     * Out: "dd-MM-yyyy hh:mm aa", e.g. "15-06-2020 10:30 AM"; "" for 0 (unparseable date).
     */
    public static String FormattedDate4(long millis) {
        return format(millis, "dd-MM-yyyy hh:mm aa");
    }

    /**
     * Server date to the text shown in the student forms, which parseDateToddMMyyyy2 reads back.
     * In: "yyyy-MM-dd", e.g. "2015-06-03" (the part before "T"). Out: "dd-MMM-yyyy", e.g.
     * "03-Jun-2015"; "" when the text does not parse (a JSON null arrives as "null").
     */
    public static String parseDateToddMMyyyy(String date) {
        return convert(date, "yyyy-MM-dd", "dd-MMM-yyyy");
    }

    /**
     * Date shown in the exam and assignment edit forms to the form the server takes.
     * In: "dd/MMM/yyyy", e.g. "05/Mar/2024" (from parseDateToddMMyyyyCal). Out: "yyyy/MM/dd",
     * e.g. "2024/03/05", the same form the add screens send; "" when the text does not parse.
     */
    public static String parseDateToddMMyyyy1(String date) {
        return convert(date, "dd/MMM/yyyy", "yyyy/MM/dd");
    }

    /**
     * Date shown in the student forms back to the server's date form.
     * In: "dd-MMM-yyyy", e.g. "03-Jun-2015" (from parseDateToddMMyyyy or a date picker). Out:
     * "yyyy-MM-dd", e.g. "2015-06-03"; "" when the text does not parse (e.g. the " " a failed
     * pick leaves).
     */
    public static String parseDateToddMMyyyy2(String date) {
        return convert(date, "dd-MMM-yyyy", "yyyy-MM-dd");
    }

    /**
     * Picker or server date to the text shown in the date fields.
     * In: "yyyy-MM-dd", zero-padded or not, e.g. "2024-3-5" or "2024-03-05". Out: "dd/MMM/yyyy",
     * e.g. "05/Mar/2024", which the screens' own parsers and parseDateToddMMyyyy1 read back;
     * "" when the text does not parse.
     */
    public static String parseDateToddMMyyyyCal(String date) {
        // Numeric fields read any number of digits, so the unpadded "2024-3-5" a date picker
        // builds parses the same as "2024-03-05".
        return convert(date, "yyyy-MM-dd", "dd/MMM/yyyy");
    }

    /**
     * Server date and time to a relative label.
     * In: "yyyy-MM-dd HH:mm:ss", e.g. "2020-06-15 10:30:00". Out: "just now", "5 minutes ago",
     * "3 hours ago", "yesterday", "4 days ago", "2 months ago" or "1 year ago"; a time in the
     * future counts as "just now". Text that does not parse is returned unchanged.
     */
    public static String showtimeago(String dateTime) {
        Date date = parse(dateTime, Locale.ENGLISH, SERVER_DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
        if (date == null) {
            return dateTime;
        }
        // A time in the future gives a negative count, which is under 60 and so reads "just now".
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            return "just now";
        }
        // Each unit is cut down from the one before: 90000 seconds is 1500 minutes, then 25 hours,
        // then 1 day, which gives "yesterday".
        long minutes = seconds / 60;
        if (minutes < 60) {
            return plural(minutes, "minute");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return plural(hours, "hour");
        }
        long days = hours / 24;
        if (days == 1) {
            return "yesterday";
        }
        if (days < 30) {
            return plural(days, "day");
        }
        // Months are 30-day blocks. So 45 days gives "1 month ago", and 360 to 364 days give "12
        // months ago" before the year case starts at 365.
        if (days < 365) {
            return plural(days / 30, "month");
        }
        return plural(days / 365, "year");
    }

    // ---------------------------------------------------------------- mark entry checks

    /**
     * Whole-number mark entry.
     * In: keypad or field text. Out: true for "ABS" or "NIL" (any case) or 1 to 9 digits, e.g.
     * "45"; false for "", "4.5", "-3" or anything else. Callers run Integer.parseInt on a
     * numeric value, so the digit count stays within int range.
     */
    public static boolean isValidinput(String input) {
        // Capping at 9 digits keeps the largest entry, 999999999, below Integer.MAX_VALUE
        // (2147483647), so parseInt cannot overflow. Any 10-digit entry is rejected.
        return isAbsentOrNil(input) || (input != null && input.matches("\\d{1,9}"));
    }

    /**
     * Fractional mark entry (Mark_Register_Fraction).
     * In: keypad text. Out: true for "ABS" or "NIL" (any case) or a number with at most one
     * decimal point, e.g. "12", "12.5", ".5" or "12."; false for "", ".", "1..", "1.2.3". Callers
     * run Double.valueOf on a numeric value.
     */
    public static boolean isValidinputpoint(String input) {
        return isAbsentOrNil(input) || isDecimal(input);
    }

    /**
     * Mark and limit entry in the registers that allow decimals.
     * In: keypad or field text. Out: true for "ABS" or "NIL" (any case) or a number with at most
     * one decimal point, e.g. "35", "4.5"; false for "", ".", "1..". Callers run Float.parseFloat
     * (or Integer.parseInt for some limits) on a numeric value.
     */
    public static boolean isValidinputpoint1(String input) {
        // Accepts exactly what isValidinputpoint accepts.
        return isAbsentOrNil(input) || isDecimal(input);
    }

    // ---------------------------------------------------------------- private helpers

    private static boolean isAbsentOrNil(String input) {
        // Null gives false here, and isDecimal and the digit check also test for null, so every
        // public check rejects null.
        return input != null && (input.equalsIgnoreCase("ABS") || input.equalsIgnoreCase("NIL"));
    }

    private static boolean isDecimal(String input) {
        // The first branch takes digits with an optional point and optional digits after it ("12",
        // "12.", "12.5"). The second takes a point with no digits before it (".5"). matches needs
        // the whole text to fit, so "." alone and "1.2.3" fail.
        return input != null && input.matches("\\d+(\\.\\d*)?|\\.\\d+");
    }

    private static String plural(long count, String unit) {
        // Singular only for exactly 1: "1 hour ago" but "3 hours ago".
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }

    /** Formats epoch milliseconds in the device time zone; 0, the failure value, gives "". */
    private static String format(long millis, String pattern) {
        if (millis == 0) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * Reformats a date from one pattern to another, or gives "" when it does not parse. Month
     * names are read in English first and then in the device language, since some screens build
     * the shown text with the device locale.
     */
    private static String convert(String text, String inPattern, String outPattern) {
        Date date = parse(text, Locale.ENGLISH, inPattern);
        // The second try runs only when the device language is not English; otherwise it would
        // repeat the first parse.
        if (date == null && !Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            date = parse(text, Locale.getDefault(), inPattern);
        }
        // Output month names are always English, so the English-first parsers can read the text
        // back whatever the device language.
        return date == null ? "" : new SimpleDateFormat(outPattern, Locale.ENGLISH).format(date);
    }

    private static Date parse(String text, Locale locale, String... patterns) {
        // Without a zone argument, text is read in the device's default zone.
        return parse(text, locale, TimeZone.getDefault(), patterns);
    }

    /**
     * Tries each pattern in turn (strict field values, text after a match is ignored) and gives
     * null when none fits.
     */
    private static Date parse(String text, Locale locale, TimeZone zone, String... patterns) {
        if (text == null) {
            return null;
        }
        // Trimming lets padded text parse and turns the " " a failed pick leaves into "", which no
        // pattern matches.
        String trimmed = text.trim();
        for (String pattern : patterns) {
            // A new formatter for each pattern and call, since SimpleDateFormat keeps parse state
            // and is not safe to share across threads.
            SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
            format.setTimeZone(zone);
            // Strict mode rejects out-of-range fields instead of rolling them over, so a February
            // 30 fails here rather than becoming the first of March.
            format.setLenient(false);
            try {
                // parse(String) reads from the start and throws only when nothing matches there,
                // which is why trailing text after a match is ignored.
                return format.parse(trimmed);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
