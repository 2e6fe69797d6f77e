/*
 * Turns a millisecond count into a zero-padded clock string, using the nested MilliSeconds
 * constants as unit sizes.
 */
package lorranor.safegallerylock.Global;

public class TimeUtils {

    public class MilliSeconds {
        public static final int ONE_SECOND = 1000;
        public static final int ONE_MINUTE = ONE_SECOND * 60;
        public static final int ONE_HOUR = ONE_MINUTE * 60;
    }

    /*
    *Convert milliseconds to formatted time 00:00
    *trims hours if not needed
    */
    public static String toFormattedTime(int milliseconds) {

        String formattedTime;

        int hours = milliseconds / MilliSeconds.ONE_HOUR;
        int minutes = milliseconds / MilliSeconds.ONE_MINUTE;
        // Seconds come from the remainder after whole minutes, so they stay 0-59; this must run
        // before minutes is overwritten below.
        int seconds = (milliseconds - minutes * MilliSeconds.ONE_MINUTE) / MilliSeconds.ONE_SECOND;
        // Minutes is reused as the remainder after whole hours, e.g. 3,725,000 ms gives hours 1,
        // seconds 5, minutes 2, printed as 01:02:05.
        minutes = milliseconds - hours * MilliSeconds.ONE_HOUR;
        minutes = minutes / MilliSeconds.ONE_MINUTE;


        if (hours > 0) {

            //hh:mm:ss
            formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {

            //mm:ss
            formattedTime = String.format("%02d:%02d", minutes, seconds);
        }

        return formattedTime;
    }
}
