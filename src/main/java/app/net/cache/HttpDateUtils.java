/*
 * Builds cache entries from HTTP response headers and parses or formats dates in the GMT header
 * format. fromHeaders reads Cache-Control, Date, Expires, Last-Modified and ETag through parseDate
 * and computes an expiry time against the local clock. Both directions share one formatter per
 * thread, held in a ThreadLocal.
 */
package app.net.cache;

import anet.channel.util.HttpHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HttpDateUtils {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets and keeps its own instance.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<>();
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    /**
     * Returns 0 for an empty string, for an unparsable one, or when the parse stops early.
     * Trailing text after a valid date leaves the parse index short of the length, so it gives 0.
     */
    private static long parseDate(String str) {
        if (str.length() == 0) {
            return 0;
        }
        try {
            ParsePosition position = new ParsePosition(0);
            Date date = getDateFormat().parse(str, position);
            if (position.getIndex() == str.length()) {
                return date.getTime();
            }
        } catch (Exception ex) {
            //ignore
        }
        return 0;
    }


    public static Cache.Entry fromHeaders(Map<String, List<String>> responseHeaders) {
        long maxAge = 0L;
        boolean maxAgeCacheControl = false;
        boolean noCache = false;
        long now = System.currentTimeMillis();
        String cacheControl = HttpHelper.getSingleHeaderFieldByKey(responseHeaders, "Cache-Control");
        if (cacheControl != null) {
            // any Cache-Control header makes the expiry depend on max-age only
            maxAgeCacheControl = true;
            String[] tokens = cacheControl.split(",");

            for (int i = 0; i < tokens.length; ++i) {
                String token = tokens[i].trim();
                // no-store rejects caching outright, whatever the other tokens say.
                if (token.equals("no-store")) {
                    return null;
                }
                // no-cache forces the max-age to 0 in either order. Both "max-age=60, no-cache"
                // and "no-cache, max-age=60" end with maxAge 0.
                if (token.equals("no-cache")) {
                    maxAge = 0L;
                    noCache = true;
                }
                if (token.startsWith("max-age=") && !noCache) {
                    try {
                        // A malformed number leaves maxAge at its earlier value.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception ex) {
                        //ignore
                    }
                }
            }
        }
        String headerValue = HttpHelper.getSingleHeaderFieldByKey(responseHeaders, "Date");
        long serverDate = 0L;
        if (headerValue != null) {
            serverDate = parseDate(headerValue);
        }

        headerValue = HttpHelper.getSingleHeaderFieldByKey(responseHeaders, "Expires");
        long serverExpires = 0L;
        if (headerValue != null) {
            serverExpires = parseDate(headerValue);
        }

        headerValue = HttpHelper.getSingleHeaderFieldByKey(responseHeaders, "Last-Modified");
        long lastModified = 0L;
        if (headerValue != null) {
            lastModified = parseDate(headerValue);
        }

        String etag = HttpHelper.getSingleHeaderFieldByKey(responseHeaders, "ETag");
        long softExpire = 0L;

        // Cache-Control wins over Expires. With max-age=60 the expiry is now + 60000. A header
        // without max-age gives an expiry of now.
        if (maxAgeCacheControl) {
            softExpire = now + maxAge * 1000L;
        } else if (serverDate > 0L && serverExpires >= serverDate) {
            // Only the gap between Expires and Date is used, so skew between the server and local
            // clocks does not matter. For example, Date 1000 and Expires 61000 give now + 60000.
            softExpire = now + (serverExpires - serverDate);
        } else if (lastModified > 0L) {
            // Last-Modified alone gives an entry that is stale almost at once.
            softExpire = now;
        }

        // No expiry and no ETag means nothing is cacheable. An ETag alone still gives an entry,
        // with expireTime 0, so isFresh is false.
        if (softExpire == 0L && etag == null) {
            return null;
        } else {
            Cache.Entry entry = new Cache.Entry();
            entry.etag = etag;
            entry.expireTime = softExpire;
            entry.dateMillis = serverDate;
            entry.lastModifiedMillis = lastModified;
            // The data field is left null, and only the header-derived fields are filled here.
            entry.headers = responseHeaders;
            return entry;
        }
    }

    public static String formatDate(long millis) {
        return getDateFormat().format(new Date(millis));
    }

    private static SimpleDateFormat getDateFormat() {
        SimpleDateFormat dateFormat = dateFormatHolder.get();
        if (dateFormat == null) {
            // Locale.US keeps day and month names in English whatever the device locale is.
            dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            dateFormat.setTimeZone(GMT);
            dateFormatHolder.set(dateFormat);
        }
        return dateFormat;
    }
}
