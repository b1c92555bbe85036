/*
 * Static helpers shared across screens. They cover date formatting and parsing in fixed patterns,
 * start and end of day bounds for restaurant queries, and Gson conversion of CategoryItemAndCharge
 * with dates as epoch milliseconds. They also set orientation and status bar colour, read the
 * logged-in user from the application's preference manager, pick a greeting and image type by
 * hour, and convert phone numbers between the 07 and 254 forms. The shared formatters sit in
 * ThreadLocals because SimpleDateFormat keeps mutable state and is not safe to share across
 * threads.
 */
package ke.co.creswave.swiftfood.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.CategoryItemAndCharge;
import ke.co.creswave.swiftfood.models.auth.ValidToken;

public class Utilities {
    /**
     * Compact pattern with no separators: four-digit year, then two digits each for month, day,
     * 24-hour hour, minute and second. Only getActualDateSaf uses it, to parse.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormatterSaf = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMddHHmmss");
        }
    };

    /**
     * Minute precision, so the seconds that the end-of-day helpers set to 59 do not appear in the
     * query string.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormatterRestaurantQuery = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };

    private static ThreadLocal<SimpleDateFormat> dateFormatterDisplay = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * getStringDateSaf formats with this dashed day-first pattern, not the compact one that
     * getActualDateSaf parses, so the two are not inverses.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormatterSafDisplay = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        }
    };


    /**
     * Indexed by Calendar.MONTH, which counts from 0, so index 0 is January.
     */
    public static String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    public static String[] orderStatuses = {"New Orders", "In Kitchen", "Pending Delivery", "Cancelled", "Delivered", "Paid", "Unpaid"};


    /**
     * Large and xlarge screens get landscape; every other size class gets portrait.
     */
    public static void switchOrientation(Activity activity) {
        if (isScreenLarge(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }

    public static void switchOrientationTablet(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static boolean isScreenLarge(Context context) {
        // The mask keeps only the size class bits of screenLayout, so other layout flags do not
        // affect the comparison.
        final int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }


    /**
     * Any exception, such as one from a null date, is printed and null is returned, so callers
     * must handle null.
     */
    public static String getStringDateDisplay(Date date) {
        String stringDate = null;

        try {
            stringDate = dateFormatterDisplay.get().format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringDate;
    }

    public static String getStringDateSaf(Date date) {
        String stringDate = null;

        try {
            stringDate = dateFormatterSafDisplay.get().format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringDate;
    }

    /**
     * Returns null when the text does not match the compact pattern. DateFormat is lenient by
     * default, so out-of-range fields roll over instead of failing.
     */
    public static Date getActualDateSaf(String stringDate) {
        Date actualDate = null;

        try {
            actualDate = dateFormatterSaf.get().parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return actualDate;
    }


    /**
     * Creates a new formatter on each call, so this method does not use the shared ThreadLocal
     * instances.
     */
    public static String getDate(Date date) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        return simpleDateFormat.format(date);
    }

    /**
     * Hour, minute and second are zeroed, and the minute-precision query format then renders the
     * time as 00:00.
     */
    public static String getRestaurantQueryTimeStartOfDay(Date date) {
        Calendar startOfDayCalendar = Calendar.getInstance();
        startOfDayCalendar.setTime(date);
        startOfDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startOfDayCalendar.set(Calendar.MINUTE, 0);
        startOfDayCalendar.set(Calendar.SECOND, 0);

        return getRestaurantQueryTime(startOfDayCalendar.getTime());
    }

    /**
     * Milliseconds are not cleared, so the result can be up to 999 ms after midnight, carrying
     * over the input's millisecond value.
     */
    public static Date getRestaurantQueryTimeStartOfDayAsDate(Date date) {
        Calendar startOfDayCalendar = Calendar.getInstance();
        startOfDayCalendar.setTime(date);
        startOfDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startOfDayCalendar.set(Calendar.MINUTE, 0);
        startOfDayCalendar.set(Calendar.SECOND, 0);

        return startOfDayCalendar.getTime();
    }

    /**
     * Sets 23:59:59, but the query string shows 23:59 because its pattern drops seconds.
     */
    public static String getRestaurantQueryTimeEndOfDay(Date date) {
        Calendar endOfDayCalendar = Calendar.getInstance();
        endOfDayCalendar.setTime(date);
        endOfDayCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endOfDayCalendar.set(Calendar.MINUTE, 59);
        endOfDayCalendar.set(Calendar.SECOND, 59);

        return getRestaurantQueryTime(endOfDayCalendar.getTime());
    }

    /**
     * Milliseconds keep the input's value, so the bound can fall anywhere within the last second
     * of the day.
     */
    public static Date getRestaurantQueryTimeEndOfDayAsDate(Date date) {
        Calendar endOfDayCalendar = Calendar.getInstance();
        endOfDayCalendar.setTime(date);
        endOfDayCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endOfDayCalendar.set(Calendar.MINUTE, 59);
        endOfDayCalendar.set(Calendar.SECOND, 59);

        return endOfDayCalendar.getTime();
    }

    public static String getRestaurantQueryTime(Date date) {
        return dateFormatterRestaurantQuery.get().format(date);
    }

    public static String getCurrentYear() {
        String pattern = "yyyy";
        Date today = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(today);
    }


    /**
     * Builds Gson with DateLongFormatTypeAdapter so Date fields become epoch milliseconds.
     * convertJsonToCategoryItemAndCharge must register the same adapter for the JSON to
     * round-trip.
     */
    public static String convertCategoryItemAndChargeToJson(CategoryItemAndCharge categoryItemAndCharge) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateLongFormatTypeAdapter()).create();
        return gson.toJson(categoryItemAndCharge);
    }

    public static CategoryItemAndCharge convertJsonToCategoryItemAndCharge(String json) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateLongFormatTypeAdapter()).create();
        return gson.fromJson(json, CategoryItemAndCharge.class);
    }

    /**
     * The input must be a decimal string of epoch milliseconds, or Long.parseLong throws
     * NumberFormatException. The month abbreviation follows the default locale.
     */
    public static String longToDate(String dateLong) {
        String pattern = "dd-MMM-yyyy HH:mm:ss";
        Date date = new Date(Long.parseLong(dateLong));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }


    /**
     * write emits a number for a date and JSON null for a null date. read calls nextLong directly,
     * so a JSON null in a Date field throws instead of producing null.
     */
    static class DateLongFormatTypeAdapter extends TypeAdapter<Date> {

        @Override
        public void write(JsonWriter jsonWriter, Date date) throws IOException {
            if (date != null) {
                jsonWriter.value(date.getTime());
            } else {
                jsonWriter.nullValue();
            }
        }

        @Override
        public Date read(JsonReader jsonReader) throws IOException {
            return new Date(jsonReader.nextLong());
        }
    }

    /**
     * The window flags are changed on every version, but the colour is set only from Lollipop on,
     * where setStatusBarColor exists.
     */
    public static void changeStatusBarColor(Activity activity) {
        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }

    }

    /**
     * Logged in means the preference manager holds a non-null stored user.
     */
    public static boolean isUserLoggedIn(SwiftFoodApplication swiftFoodApplication) {
        return swiftFoodApplication.getPrefManager().getUser() != null;
    }

    /**
     * Requires a stored user; call isUserLoggedIn first, since getUser() is dereferenced directly.
     */
    public static boolean isTabletUser(SwiftFoodApplication swiftFoodApplication) {
        return swiftFoodApplication.getPrefManager().getUser().isTabletUser();
    }

    public static ValidToken getLoggedInUser(SwiftFoodApplication swiftFoodApplication) {
        return swiftFoodApplication.getPrefManager().getUser();
    }


    /**
     * Buckets the current hour: 0 to 11 gives 1, 12 to 15 gives 2, and 16 to 23 gives 3. For
     * example, at 14:00 the result is 2.
     */
    public static int getImageType() {
        int imageType = 1;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int month = calendar.get(Calendar.MONTH);
        String strDate = Utilities.months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.YEAR);

        if (hour >= 0 && hour < 12) {            //12am-12pm
            imageType = 1;
        } else if (hour >= 12 && hour < 16) {    //12pm-4pm
            imageType = 2;
        } else if (hour >= 16 && hour < 21) {    //4pm-9pm
            imageType = 3;
        } else if (hour >= 21 && hour < 24) {    //9pm-12am
            imageType = 3;
        }
        return imageType;
    }

    /**
     * Uses the same hour buckets as getImageType but splits late hours: 16 to 20 is "Good Evening"
     * and 21 to 23 is "Good Night". For example, hour 17 gives "Good Evening".
     */
    public static String getMessage() {
        String message = "GoodMorning";

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int month = calendar.get(Calendar.MONTH);
        String strDate = Utilities.months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.YEAR);

        if (hour >= 0 && hour < 12) {            //12am-12pm
            message = "Good Morning";
        } else if (hour >= 12 && hour < 16) {    //12pm-4pm
            message = "Good Afternoon";
        } else if (hour >= 16 && hour < 21) {    //4pm-9pm
            message = "Good Evening";
        } else if (hour >= 21 && hour < 24) {    //9pm-12am
            message = "Good Night";
        }

        return message;
    }

    /**
     * Builds "month-name day year" from the current calendar. For example, with month index 2 and
     * day 5 it gives "March 5" followed by the year.
     */
    public static String getTime() {
        String strDate = "";

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int month = calendar.get(Calendar.MONTH);
        strDate = Utilities.months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.YEAR);

        return strDate;
    }

    /**
     * Converts to the 254 form: "0712345678" and "712345678" both become "254712345678", and
     * "+254712345678" becomes "254712345678". "07" is tested before "7" so the leading zero is not
     * kept. replaceFirst takes a regex, hence the escaped plus. Other inputs are returned
     * unchanged.
     */
    public static String formatNumber(String phoneNumber) {
        if (phoneNumber.startsWith("07")) {
            return phoneNumber.replaceFirst("07", "2547");
        } else if (phoneNumber.startsWith("7")) {
            return phoneNumber.replaceFirst("7", "2547");
        } else if (phoneNumber.startsWith("+254")) {
            return phoneNumber.replaceFirst("\\+254", "254");
        }

        return phoneNumber;
    }

    /**
     * "254712345678" becomes "0712345678". A "+254" input only loses the plus, giving the 254 form
     * rather than 07, and anything else is returned unchanged.
     */
    public static String reformatPhoneNumber(String phoneNumber) {
        if (phoneNumber.startsWith("2547")) {
            return phoneNumber.replaceFirst("2547", "07");
        } else if (phoneNumber.startsWith("+254")) {
            return phoneNumber.replaceFirst("\\+254", "254");
        }

        return phoneNumber;
    }

}
