package stubserver;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Arrays;

/**
 * Stand-in for the device's HTTP stack: Android's HttpURLConnection takes PATCH (NetworkManager.patch), the JDK's
 * refuses it. Run on the JDK (Robolectric), this adds PATCH to the methods the JDK's connection accepts.
 * Needs --add-opens java.base/java.net=ALL-UNNAMED.
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    public static synchronized void allowPatch() {
        try {
            Field field = HttpURLConnection.class.getDeclaredField("methods");
            field.setAccessible(true);
            String[] methods = (String[]) field.get(null);
            // TRACE, which the app never sends, gives its slot to PATCH.
            if (!Arrays.asList(methods).contains("PATCH")) methods[Arrays.asList(methods).indexOf("TRACE")] = "PATCH";
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
