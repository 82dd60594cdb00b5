/*
 * Opens the installed APK as a zip file and returns the first line of its META-INF/channel entry.
 * Any exception, such as an unreadable file, gives null instead of propagating.
 */
package channel.packer.reader.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the channel that the packer wrote into the installed APK as META-INF/channel.
 */
public class ChannelReader {

    /**
     * Null when the APK can't be read or holds no channel entry.
     */
    public static String getChannel(Context context) {
        // sourceDir is the path of the base APK. try-with-resources closes the zip on every path,
        // including the early return.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry("META-INF/channel");
            if (entry == null) {
                return null;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(apk.getInputStream(entry), StandardCharsets.UTF_8))) {
                // Only the first line is kept and its line break is dropped; an empty entry gives
                // null.
                return reader.readLine();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
