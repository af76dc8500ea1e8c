/*
 * Stateless helpers shared across screens: distance and minute arithmetic, key and input checks,
 * one-letter codes mapped to labels, toasts, and styling of a TextView from a TravelRequest's
 * status fields. Every method is static and EMAIL_PATTERN, compiled once when the class loads, is
 * the only field. The code-mapping methods compare case-insensitively and throw a
 * NullPointerException when handed a null code.
 */
package com.dalrivel.sawaari.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.DateUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.model.TravelRequest;

import java.util.Date;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Location.distanceTo does the work and returns metres as a float, which is widened to double
     * here.
     */
    public static final double distanceBetween(double srcLat, double srcLng, double dstLat, double dstLng) {
        Location source = new Location(LocationManager.GPS_PROVIDER);
        source.setLatitude(srcLat);
        source.setLongitude(srcLng);

        Location dest = new Location(LocationManager.GPS_PROVIDER);
        dest.setLatitude(dstLat);
        dest.setLongitude(dstLng);

        return source.distanceTo(dest);
    }

    public static int minutesBetween(Date src, Date dest) {
        if (src == null || dest == null) {
            return 0;
        } else {
            // Each time is cut to whole minutes before subtracting, so 10:00:59 and 10:01:00 give
            // 1 although a second apart, while 10:00:00 and 10:00:59 give 0; the absolute value
            // makes argument order irrelevant.
            long srcMins = src.getTime() / DateUtils.MINUTE_IN_MILLIS;
            long destMins = dest.getTime() / DateUtils.MINUTE_IN_MILLIS;
            return Math.abs((int) (destMins - srcMins));
        }
    }

    public static String sanitizeKey(final String key) {
        return key.replaceAll("\\.", "_").replaceAll("@", "_");
    }

    public static boolean isValidPassword(final String phone) {
        return phone != null && phone.length() >= 7;
    }

    public static boolean isValidEmail(String emailAddress) {
        return EMAIL_PATTERN.matcher(emailAddress).matches();
    }

    public static void showShortToast(Context context, final int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(final Context context, final int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static Date dateFromMillis(final long millis) {
        // -1 marks "no date" and maps to null; any other value, including 0 (the epoch), becomes a
        // Date.
        return millis != -1 ? new Date(millis) : null;
    }

    public static final String distanceUnitName(final String unit) {
        if (unit.equalsIgnoreCase("M")) {
            return "miles";
        } else if (unit.equalsIgnoreCase("K")) {
            return "kMs";
        } else {
            return null;
        }
    }

    public static final String genderCode(final String gender) {
        if (gender.equalsIgnoreCase("female")) {
            return "f";
        } else if (gender.equalsIgnoreCase("male")) {
            return "m";
        } else {
            return null;
        }
    }

    public static String getFareText(final TravelRequest req) {
        // A charge type of "F" in any case shows "Free"; otherwise the amount is rounded to the
        // nearest whole number with halves going up, so 12.5 shows "13" and 12.49 shows "12".
        if (req.chargeType.equalsIgnoreCase("F")) {
            return "Free";
        } else {
            return String.valueOf((int) Math.round(req.chargeAmount));
        }
    }

    public static void applyStatusStyle(final TravelRequest req, final TextView statusView, Context context) {
        // bookingStatus is checked before status, so a cancelled or waiting booking hides the
        // request's own open or confirmed state. Only Cancelled gets a red background and no icon;
        // every other branch clears the background and puts a coloured circle at the right end,
        // and any unmatched code falls back to the yellow Waiting style.
        if (req.bookingStatus.equalsIgnoreCase("X")) {
            statusView.setText("Cancelled");
            statusView.setBackgroundColor(context.getResources().getColor(R.color.red));
            statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        } else if (req.bookingStatus.equalsIgnoreCase("W")) {
            statusView.setText("Waiting");
            statusView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_yellow_gradient, 0);
        } else if (req.status.equalsIgnoreCase("O")) {
            statusView.setText("Open");
            statusView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_orange_gradient, 0);
        } else if (req.status.equalsIgnoreCase("F")) {
            statusView.setText("Confirmed");
            statusView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_green_gradient, 0);
        } else {
            statusView.setText("Waiting");
            statusView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_yellow_gradient, 0);
        }
    }

    public static CharSequence getRelativeTime(Date timestamp) {
        CharSequence timeString = null;
        try {
            if (timestamp == null) {
                timeString = null;
            } else {
                // The span is measured from the current clock at one-second resolution in
                // abbreviated form.
                final long startTime = timestamp.getTime();
                final long now = System.currentTimeMillis();
                timeString = DateUtils.getRelativeTimeSpanString(startTime, now, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            }
        } catch (NumberFormatException e) {
        }

        return timeString;
    }

    public static CharSequence getGenderLabel(Context context, final String gender) {
        // "A" gives the anyone label and "M" the males-only label; every other value, unknown
        // codes included, gives the females-only label.
        return gender.equalsIgnoreCase("A") ? context.getText(R.string.anyone_label) : (gender
                .equalsIgnoreCase("M") ? context.getText(R.string.males_only_label) : context
                .getText(R.string.females_only_label));
    }

    public static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
            "\\@" +
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
            "(" +
            "\\." +
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
            ")+"
    );
}
