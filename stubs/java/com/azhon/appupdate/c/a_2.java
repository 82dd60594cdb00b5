// Stand-in for the azhon app-update library (under the obfuscated names the app calls): the
// download manager a_2 and its builder a_2.b_2. h() downloads the APK from the url with OkHttp on a
// background thread into the app's external cache dir (its cache dir when there is none) under
// the apk name, and reports start(), b(progress, max) and then a(file) or error(e) to the
// listener on the main thread. No dialog or notification is shown; the display options are kept.
package com.azhon.appupdate.c;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.azhon.appupdate.b.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class a_2 {
    private final b_2 config;
    private final Handler main = new Handler(Looper.getMainLooper());

    private a_2(b_2 config) {
        this.config = config;
    }

    /** Starts the download. */
    public void h() {
        final c_2 listener = config.downloadListener;
        main.post(listener::start);
        // Unlike the real library, which downloads in a service with a notification, this uses a
        // plain thread.
        new Thread(() -> {
            try {
                File apk = download();
                // Only the file is reported; nothing is installed here.
                main.post(() -> listener.a(apk));
            } catch (Throwable e) {
                main.post(() -> listener.error(e));
            }
        }, "appupdate-download").start();
    }

    private File download() throws IOException {
        Application app = config.application;
        File dir = app.getExternalCacheDir();
        if (dir == null) {
            dir = app.getCacheDir();
        }
        File apk = new File(dir, config.apkName);
        Request request = new Request.Builder().url(config.apkUrl).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + config.apkUrl);
            }
            ResponseBody body = response.body();
            int max = (int) body.contentLength();
            c_2 listener = config.downloadListener;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[8192];
                int done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // One report per whole percent (every chunk when the length is unknown).
                    int percent = max > 0 ? (int) (done * 100L / max) : -1;
                    if (max <= 0 || percent != lastPercent) {
                        lastPercent = percent;
                        final int progress = done;
                        main.post(() -> listener.b(progress, max));
                    }
                }
            }
        }
        return apk;
    }

    /** The builder: a_2.b_2(application)...g(). */
    public static class b_2 {
        final Application application;
        String apkUrl = "";
        String apkName = "";
        int smallIcon = -1;
        int apkVersionCode = Integer.MIN_VALUE;
        String apkVersionName;
        String apkSize;
        String apkDescription;
        c_2 downloadListener;
        com.azhon.appupdate.b.b_2 buttonListener;
        // Display options the app sets; this stand-in shows no dialog or notification.
        boolean optionN;
        boolean optionI;
        boolean optionJ;
        boolean optionO;
        boolean optionM;
        boolean optionJLower;
        int optionH;

        public b_2(Application application) {
            this.application = application;
        }

        /** APK url. */
        public b_2 d(String url) {
            this.apkUrl = url;
            return this;
        }

        /** File name of the downloaded APK. */
        public b_2 b(String name) {
            this.apkName = name;
            return this;
        }

        /** Small (notification) icon resource. */
        public b_2 P(int icon) {
            this.smallIcon = icon;
            return this;
        }

        /** Version code of the new APK. */
        public b_2 e(int versionCode) {
            this.apkVersionCode = versionCode;
            return this;
        }

        /** Version name of the new APK. */
        public b_2 f(String versionName) {
            this.apkVersionName = versionName;
            return this;
        }

        /** Size of the new APK, as text. */
        public b_2 c(String size) {
            this.apkSize = size;
            return this;
        }

        /** Update description. */
        public b_2 a(String description) {
            this.apkDescription = description;
            return this;
        }

        public b_2 N(boolean value) {
            this.optionN = value;
            return this;
        }

        public b_2 i(boolean value) {
            this.optionI = value;
            return this;
        }

        public b_2 J(boolean value) {
            this.optionJ = value;
            return this;
        }

        public b_2 O(boolean value) {
            this.optionO = value;
            return this;
        }

        public b_2 M(boolean value) {
            this.optionM = value;
            return this;
        }

        public b_2 j(boolean value) {
            this.optionJLower = value;
            return this;
        }

        public b_2 h(int value) {
            this.optionH = value;
            return this;
        }

        /** Download listener. */
        public b_2 L(c_2 listener) {
            this.downloadListener = listener;
            return this;
        }

        /** Dialog button listener. */
        public b_2 K(com.azhon.appupdate.b.b_2 listener) {
            this.buttonListener = listener;
            return this;
        }

        /** The manager, or null when the url or the apk name is empty. */
        public a_2 g() {
            if (apkUrl == null || apkUrl.isEmpty() || apkName == null || apkName.isEmpty()) {
                return null;
            }
            return new a_2(this);
        }
    }
}
