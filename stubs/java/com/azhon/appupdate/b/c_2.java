// Stand-in for the azhon app-update library (under the obfuscated names the app calls): the
// download listener. Called on the main thread.
package com.azhon.appupdate.b;

import java.io.File;

public interface c_2 {
    /** The download finished into apk. */
    void a(File apk);

    /** Progress in bytes: progress of max (max is -1 when the server gives no length). */
    void b(int progress, int max);

    /**
     * This stub never cancels, so never calls it.
     */
    void cancel();

    void error(Throwable e);

    void start();
}
