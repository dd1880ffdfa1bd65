/*
 * Static string helpers for the SDK's internal code: argument checks, hex encoding, URL, date and
 * locale formatting, HTML parsing, delimiter joining and placeholder substitution. getHashString
 * is the main composite path. It joins its arguments with joinStringsWithDelimeter and appends a
 * fixed suffix chosen by the run environment. It then takes a SHA-512 digest and turns it into
 * lowercase hex through encodeHexString and encodeHex, which read the shared DIGITS_LOWER table.
 * No mutable state is kept; each method uses only its arguments plus device locale, time zone, API
 * level or library-wide values.
 */
package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.common.StringUtils2;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.Keep;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@Keep
public class StringUtils {
    private static final char[] DIGITS_LOWER = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    private static final String HASH_DELIMITER = "|";

    public static String concateWithOneSpace(String string, String string2) {
        return String.format("%s %s", string, string2);
    }

    /**
     * Checks if any character of a String exists in a given character set.
     *
     * @param string      String to check
     * @param searchChars Reference set of characters to look for in {@code string}
     * @return {@code true} if any character from {@code string} is found in {@code searchChars},
     * {@code false} otherwise (including when {@code string} or {@code searchChars} are null or empty)
     */
    public static boolean containsAny(CharSequence string, char... searchChars) {
        // Null or empty input on either side returns false before any scanning.
        if (!StringUtils2.notNullNonEmpty(string) || searchChars == null || searchChars.length == 0) {
            return false;
        }
        int stringLength = string.length();
        int searchLength = searchChars.length;
        final int stringLastIndex = stringLength - 1;
        final int searchLastIndex = searchLength - 1;
        for (int i = 0; i < stringLength; i++) {
            char stringChar = string.charAt(i);
            for (int j = 0; j < searchLength; j++) {
                if (searchChars[j] == stringChar) {
                    // A matched high surrogate counts only if it is the last search char, or if
                    // the search char after it equals the string char after it, so half of a
                    // surrogate pair alone does not match.
                    if (!Character.isHighSurrogate(stringChar)) {
                        return true;
                    } else if (j == searchLastIndex) {
                        return true;
                    } else if (i < stringLastIndex && searchChars[j + 1] == string.charAt(i + 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static char[] encodeHex(byte[] data) {

        final int l = data.length;

        // Each byte yields two chars, so the 64 bytes of a SHA-512 digest become 128 hex chars.
        final char[] out = new char[l << 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Masking widens the byte to an int without sign extension; e.g. byte -85 (0xAB) gives
            // 0xA0, shifted to 10 for 'a', and its low nibble 0x0B gives 'b'.
            out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_LOWER[0x0F & data[i]];
        }

        return out;
    }

    private static String encodeHexString(byte[] data) {
        return new String(encodeHex(data));
    }

    public static String fixUrl(String URL) {
        if (!URL.startsWith("http://") && !URL.startsWith("https://")) {
            URL = "http://" + URL;
        }
        return URL;
    }

    public static String format(String pattern, Object... args) {
        // Uses the device locale, so digits and decimal separators follow the user's settings.
        return String.format(Locale.getDefault(), pattern, args);
    }

    public static Spanned fromHtml(String htmlText) {
        // From N on, the overload that takes flags is used in legacy mode; older levels use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlText);
        }
    }

    public static String getDisplayableDate(Date date, String format) {
        // A fresh formatter on each call means no SimpleDateFormat instance is shared across
        // callers, since it is not thread-safe; output follows the device locale and default time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat.format(date);
    }

    public static String getHashString(Object... elements) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            StringBuilder forHashBuilder = joinStringsWithDelimeter(HASH_DELIMITER, elements);
            // The delimiter also separates the joined elements from the suffix, so arguments (a,
            // b) hash the text a|b| followed by the suffix.
            forHashBuilder.append(HASH_DELIMITER);
            // Run environment 1 selects one fixed suffix and any other value selects the other, so
            // the same elements hash differently per environment.
            if (WelraroLib.getRunEnvironment() == 1) {
                forHashBuilder.append("email;us;at:hello@sdk-vendor.example");
            } else {
                forHashBuilder.append("email:eng@sdk-vendor.example");
            }
            // getBytes() encodes with the platform default charset.
            md.update(forHashBuilder.toString().getBytes());
            return encodeHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            AnalyticUtils.logException(e);
        }
        return "";
    }

    public static StringBuilder joinStringsWithDelimeter(String delimiter, Object... strings) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        // The delimiter goes only between elements, never leading or trailing; null elements
        // append as "null", and no elements give an empty builder.
        for (Object string : strings) {
            if (first) {
                first = false;
            } else {
                builder.append(delimiter);
            }
            builder.append(string);
        }
        return builder;
    }

    public static StringBuilder removeDanglingDelimiter(String delimiter, StringBuilder stringBuilder) {
        // Deletes from the last occurrence of the delimiter to the end, which is the trailing one
        // because the text ends with it; e.g. "a,b," with "," becomes "a,b". The passed builder
        // itself is changed and returned.
        if (stringBuilder.toString().endsWith(delimiter))
            return stringBuilder.delete(stringBuilder.toString().lastIndexOf(delimiter), stringBuilder.length());
        else
            return stringBuilder;
    }

    public static String removeReservedChars(String content) {
        // Newlines, carriage returns and colons each become one space, so the length is unchanged.
        String newContent = content.replace("\n", " ");
        newContent = newContent.replace("\r", " ");
        newContent = newContent.replace(":", " ");
        return newContent;
    }

    public static String replaceWithUserName(String text) {
        // Every literal [user.name] is replaced with the first name that WelraroUtils supplies.
        String msg = text.replace("[user.name]", WelraroUtils.getUserFirstName());
        return msg;
    }
}
