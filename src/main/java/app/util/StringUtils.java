/*
 * String helpers that strip characters outside the XML character ranges, format byte counts with
 * the platform Formatter, and read an asset file into a String. removeInvalidXmlChars first scans
 * with containsInvalidXmlChar, so clean input comes back as the same instance with no allocation.
 * Only then does it rebuild the string from the characters isValidXmlChar accepts. The size
 * formatters use the application context from QsHelper to get locale-aware units.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.garletix.qsbase.common.utils.QsHelper;

import java.io.IOException;
import java.io.InputStream;

public class StringUtils {
    /**
     * Removes invalid XML characters from a string.
     *
     * @param content A string maybe contains invalid XML characters.
     * @return A XML valid string.
     */
    public static String removeInvalidXmlChars(String content) {
        // Null or empty content fails this check and is returned unchanged.
        if (containsInvalidXmlChar(content)) {
            StringBuilder builder = null;
            int length = content.length();
            for (int offset = 0; offset < length; offset++) {
                char ch = content.charAt(offset);
                if (isValidXmlChar(ch)) {
                    if (builder == null) {
                        builder = new StringBuilder(content.length());
                    }
                    builder.append(ch);
                }
            }

            if (builder == null) {
                content = "";
            } else if (builder.length() != length) {
                content = builder.toString();
            }
        }

        return content;
    }

    /**
     * @param content String to be checked for invalid characters.
     * @return 'true' if content contains at least one character that is not a valid
     * XML character, else 'false'.
     */
    private static boolean containsInvalidXmlChar(String content) {
        // Null and empty strings report no invalid characters, so removeInvalidXmlChars passes
        // them through.
        if (TextUtils.isEmpty(content)) return false;

        int length = content.length();
        for (int offset = 0; offset < length; offset++) {
            if (!isValidXmlChar(content.charAt(offset))) {
                return true;
            }
        }
        return false;
    }

    /**
     * According to the Extensible Markup Language, the only legal characters in
     * an XML document are tabs, carriage returns, line feeds, and the legal
     * characters of Unicode and ISO/IEC 10646.
     * <p>
     * The NUL character is accepted here as well.
     */
    private static boolean isValidXmlChar(char ch) {
        // Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Surrogate code units
        // 0xD800–0xDFFF match none of these ranges, so they are among the characters removed.
        return (ch == 0x0 || ch == 0x9 || ch == 0xA || ch == 0xD
                || (ch >= 0x20 && ch <= 0xD7FF)
                || (ch >= 0xE000 && ch <= 0xFFFD)
                || ch >= 0x10000);
    }

    public static String formatFileSize(long fileSize) {
        // Formatter chooses the unit from the byte count and formats it for the context's locale.
        // The short variant shows fewer digits.
        return Formatter.formatFileSize(QsHelper.getInstance().getApplication(), fileSize);
    }

    public static String formatShortFileSize(long fileSize) {
        return Formatter.formatShortFileSize(QsHelper.getInstance().getApplication(), fileSize);
    }

    /**
     * @param fileName file under assets dir
     * @return string content of this file
     */
    public static String readAssetAsString(Context context, String fileName) {
        String json = null;
        try {
            // Reads as many bytes as available() reports into one buffer and decodes them with the
            // platform default charset. Any IOException is logged and null is returned.
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }
}
