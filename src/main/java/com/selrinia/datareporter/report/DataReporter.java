/*
 * Keeps two static queues, one for element reports and one for ad reports, each locked on itself,
 * and posts their flushes to a main-looper Handler. add decides when a flush is posted. flush
 * copies the queue and empties it under the lock, then calls the sender outside it. The sender's
 * callback puts a failed batch back at the front of the queue.
 */
package com.selrinia.datareporter.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selrinia.datareporter.bean.ElementData;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects element and ad reports and hands them to the registered sender in batches: a batch
 * goes out once BATCH_SIZE reports are waiting or FLUSH_DELAY_MS after the first one. A batch the
 * sender reports as failed is put back and goes out with the next one, FLUSH_DELAY_MS later at the
 * latest. Reports made before a sender is registered wait for it.
 */
public class DataReporter {

    /**
     * Gets a copy of the queue, the flush time in milliseconds and which queue it came from. It
     * must answer through the callback: success false requeues the batch.
     */
    public interface Sender {
        void send(List<ElementData> datas, long time, boolean isAdData, ReportCallback callback);
    }

    static final int BATCH_SIZE = 10;
    static final long FLUSH_DELAY_MS = 5000;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final List<ElementData> elements = new ArrayList<>();
    private static final List<ElementData> ads = new ArrayList<>();
    /**
     * Null until registerSender, and while it is null flush returns at once and reports pile up.
     */
    private static Sender sender;

    public static void registerSender(Context context, Sender newSender) {
        sender = newSender;
        flush(false);
        flush(true);
    }

    public static void reportElement(ElementData data) {
        add(data, false);
    }

    public static void reportAd(ElementData data) {
        add(data, true);
    }

    /**
     * Sends whatever is waiting, e.g. when the app closes.
     */
    public static void release() {
        flush(false);
        flush(true);
    }

    private static void add(ElementData data, boolean isAdData) {
        List<ElementData> queue = isAdData ? ads : elements;
        synchronized (queue) {
            queue.add(data);
            // Only the report that makes a queue non-empty starts the delay timer. For example,
            // reports 2 to 9 rely on report 1's timer, and report 10 posts an immediate flush.
            if (queue.size() >= BATCH_SIZE) {
                HANDLER.post(() -> flush(isAdData));
            } else if (queue.size() == 1) {
                HANDLER.postDelayed(() -> flush(isAdData), FLUSH_DELAY_MS);
            }
        }
    }

    private static void flush(boolean isAdData) {
        List<ElementData> queue = isAdData ? ads : elements;
        List<ElementData> batch;
        synchronized (queue) {
            if (sender == null || queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        // The lock is not held while sending, so reports added meanwhile go into the now-empty
        // queue, and the first of them starts its own timer.
        sender.send(batch, System.currentTimeMillis(), isAdData, (success, time) -> {
            if (!success) {
                synchronized (queue) {
                    queue.addAll(0, batch);
                }
                HANDLER.postDelayed(() -> flush(isAdData), FLUSH_DELAY_MS);
            }
        });
    }
}
