/*
 * Drives a UI refresh loop: each run reads the corrected clock, tells the listener when the
 * time-step counter changes and how many milliseconds remain in the current step, then reposts
 * itself on the handler's thread. start runs the first tick at once; stop only sets a flag, so the
 * next posted run returns without reposting and the loop ends.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.os.Handler;

/**
 * Time-based task invoked for each time step for the purpose of updating a UI.
 */
final class CodeTicker implements Runnable
{
    private final Handler handler = new Handler();
    private final long intervalMillis;
    private final TimeCorrection correction;
    private final TimeSteps timeSteps;
    /**
     * Long.MIN_VALUE never matches a real step, so the first run always reports a step change.
     */
    private long lastStep = Long.MIN_VALUE;
    private TickListener listener;
    private boolean stopped;


    CodeTicker(TimeSteps ts, TimeCorrection correction)
    {
        this.timeSteps = ts;
        this.correction = correction;
        this.intervalMillis = 100;
    }

    final void setListener(TickListener listener)
    {
        this.listener = listener;
    }

    final void start()
    {
        if (this.stopped)
            throw new IllegalStateException("Task already stopped and cannot be restarted.");

        run();
    }

    final void stop()
    {
        this.stopped = true;
    }

    @Override
    public final void run()
    {
        if (this.stopped)
            return;

        long now = this.correction.getCorrectedTimeMillis();
        long step = toStep(now);

        if (this.lastStep != step)
        {
            this.lastStep = step;

            if (this.listener != null && !this.stopped)
                this.listener.onStepChanged();
        }

        long nextStep = toStep(now) + 1;
        long nextStepTime = this.timeSteps.timeAt(nextStep) * 1000L;
        // For example, at 65,250 ms the step is 2 and step 3 starts at 90,000 ms, so 24,750 ms
        // remain.
        long timeLeft = nextStepTime - now;

        if (this.listener != null && !this.stopped)
            this.listener.onTimeRemaining(timeLeft);

        now = this.correction.getCorrectedTimeMillis();

        long stepStart = this.timeSteps.timeAt(toStep(now)) * 1000L;
        long timeIntoStep = now - stepStart;
        // The clock is read again after the listener calls so ticks stay on 100 ms boundaries: at
        // 65,253 ms the step began at 60,000, 5,253 ms in, so the next run is posted 47 ms later.
        long timeLeftToNextInterval = this.intervalMillis - (timeIntoStep % this.intervalMillis);

        this.handler.postDelayed(this, timeLeftToNextInterval);
    }

    private long toStep(long forTime)
    {
        return this.timeSteps.counterAt(forTime / 1000);
    }

    interface TickListener
    {
        void onStepChanged();
        void onTimeRemaining(long millisLeft);
    }
}
