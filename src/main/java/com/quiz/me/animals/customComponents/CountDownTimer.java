/*
 * Counts down on the main thread by reposting one Runnable to a Handler. The time left is always
 * measured against an absolute stop time on SystemClock.elapsedRealtime, so late ticks do not
 * shift the end. start and resume both go through startFrom, which sets that stop time; pause
 * turns the remaining span back into millisLeft. The running and paused flags decide which calls
 * take effect. Every entry point and the tick itself are synchronized, so the flags change as a
 * unit.
 */
package com.quiz.me.animals.customComponents;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer that can also be paused and later resumed from the
 * time that was left. onTick is called every countDownInterval ms, onFinish when the time is up.
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    /**
     * Bound to the main looper, so onTick and onFinish always run on the UI thread, whichever
     * thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private long stopTimeInFuture;
    private long millisLeft;
    private boolean running = false;
    private boolean paused = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTimerTick();
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final CountDownTimer start() {
        return startFrom(millisInFuture);
    }

    public synchronized final void cancel() {
        running = false;
        paused = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Stops a running countdown and keeps the time left; a cancelled or finished one stays as it
     * is.
     */
    public synchronized final void pause() {
        if (running) {
            millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            running = false;
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    /**
     * Goes on from the time left at pause(); without a pause it does nothing.
     */
    public synchronized final void resume() {
        if (paused) {
            startFrom(millisLeft);
        }
    }

    private CountDownTimer startFrom(long millis) {
        // Clears any pending tick first, so a restart never leaves two tick chains running.
        handler.removeCallbacks(tick);
        paused = false;
        running = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millis;
        // The first tick is posted without delay, so onTick fires almost at once with the full
        // time.
        handler.post(tick);
        return this;
    }

    private synchronized void onTimerTick() {
        if (!running) {
            return;
        }
        long left = stopTimeInFuture - SystemClock.elapsedRealtime();
        // Once time is up, onFinish is called a single time and nothing more is posted.
        if (left <= 0) {
            running = false;
            onFinish();
            return;
        }
        long tickStart = SystemClock.elapsedRealtime();
        onTick(left);
        // onTick may have cancelled or paused the countdown.
        if (!running) {
            return;
        }
        // The next tick comes after the shorter of the interval and the time left, minus how long
        // onTick took. Example: interval 1000, 3500 ms left, onTick took 30 ms, so the delay is
        // 970. If onTick outlasted the interval, whole intervals are added until the delay is no
        // longer negative, which skips the missed ticks.
        long delay = Math.min(left, countDownInterval) - (SystemClock.elapsedRealtime() - tickStart);
        while (delay < 0) {
            delay += countDownInterval;
        }
        handler.postDelayed(tick, delay);
    }
}
