/*
 * Time-stepped variant: each call sets the counter to the current UTC seconds, less OtpTokenUtils'
 * sync value, divided by interval, then generates the code as the parent does.
 */
package token;

import android.content.Context;

import com.quadalor.wallet.base.nopassauth.OtpTokenUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeBasedToken extends HotpToken {
    public int interval;

    public static final String timeTag = "c";

    public TimeBasedToken(String secretHex, int interval, long movingFactor, int digit) {
        // The counter starts at 0 and is replaced on every generateToken call.
        super(secretHex, 0, digit);
        this.interval = interval;
    }

    @Override
    public String generateToken(Context context) {
        // getTimeInMillis counts from the epoch whatever the zone, so GMT does not shift the
        // value.
        Calendar cld = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        long nowSeconds = cld.getTimeInMillis() / 1000;
        // Integer division: with interval 30, differences of 90 and 119 both give 3; interval must
        // not be 0.
        super.setMovingFactor((nowSeconds - OtpTokenUtils.getmSyncWithServerTime(context)) / interval);
        return super.generateToken(context);
    }
}
