package com.ixtatec.assistant;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down a fixed duration, calling {@link #onTick(long)} about once a second
 * and {@link #onFinish()} when the time is up.
 * <p>
 * <p>The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete.</p>
 */
public abstract class CountdownTimer {
    /**
     * Total countdown length in ms. Ticks are spaced at a fixed 1000 ms whatever this value is.
     */
    private final long interval;
    private boolean cancelled = false;
    private Handler tickHandler;
    private long finishTime;

    public CountdownTimer(long interval) {
        // Bound to the looper of the constructing thread, so the timer must be created on a thread
        // that has a Looper.
        this.tickHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                // Shares the lock with cancel and start. A message already being dispatched sees
                // cancelled and stops.
                synchronized (CountdownTimer.this) {
                    if (!cancelled) {
                        final long millisInFuture = finishTime
                                - SystemClock.elapsedRealtime();

                        // Example: 2500 ms left gives onTick(2500), then about 1500 gives
                        // onTick(1500). At about 500 ms left there is no tick, only a 500 ms wait
                        // before onFinish.
                        if (millisInFuture <= 0) {
                            onFinish();
                        } else if (millisInFuture < 1000L) {
                            // no tick, just delay until done
                            sendMessageDelayed(obtainMessage(1), millisInFuture);
                        } else {
                            long lastTickStart = SystemClock.elapsedRealtime();
                            onTick(millisInFuture);

                            // take into account user's onTick taking time to execute
                            long delay = lastTickStart + 1000L - SystemClock.elapsedRealtime();

                            // special case: user's onTick took more than a second to
                            // complete, skip to next second
                            while (delay < 0) delay += 1000L;

                            sendMessageDelayed(obtainMessage(1), delay);
                        }
                    }
                }
            }
        };
        this.interval = interval;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        cancelled = true;
        tickHandler.removeMessages(1);
    }

    /**
     * Resets cancelled and recomputes finishTime from now.
     */
    public final synchronized CountdownTimer start() {
        cancelled = false;
        // An interval of zero or less calls onFinish at once on the caller's thread and queues no
        // message.
        if (interval <= 0) {
            onFinish();
        } else {
            finishTime = SystemClock.elapsedRealtime() + interval;
            tickHandler.sendMessage(tickHandler.obtainMessage(1));
        }
        return this;
    }
}
