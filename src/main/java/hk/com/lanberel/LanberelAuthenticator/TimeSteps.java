package hk.com.lanberel.LanberelAuthenticator;

/**
 * Converts between times (in seconds) and time-step counters.
 * The time step TS is 30 seconds and the start time T0 is 0,
 * so that for a counter C the time is T = C * TS + T0.
 */
public final class TimeSteps
{
    private final long timeStep;
    private final long startTime;

    public TimeSteps()
    {
        this(0);
    }

    private TimeSteps
    (
        long startTime
    )
    {
        requireNonNegative(startTime);

        // The step is fixed at 30 seconds whatever start time is given.
        this.timeStep = 30;
        this.startTime = startTime;
    }

    public final long getTimeStep()
    {

        return this.timeStep;
    }

    public final long getStartTime()
    {
        return this.startTime;
    }

    public final long counterAt(long timeSeconds)
    {
        // Negative times are rejected. With a start time of 0, whence is never negative and the
        // else branch does not run.
        requireNonNegative(timeSeconds);

        long whence = timeSeconds - this.startTime;

        if (whence >= 0)

            return whence / this.timeStep;

        else
        {
            // Before the start time: round towards negative infinity
            long numberOfStepsTowardsNegativeInfinity = (whence - (this.timeStep - 1)) / this.timeStep;

            // Floor division: whence -1 gives (-1 - 29) / 30 = -1, not 0.
            return numberOfStepsTowardsNegativeInfinity;
        }
    }

    public final long timeAt(long counter)
    {
        // Counter 3 maps to 90 seconds when the start time is 0.
        return this.startTime + (counter * this.timeStep);
    }

    private static void requireNonNegative(long time)
    {
        if (time < 0)
            throw new IllegalArgumentException("Negative time: " + time);
    }
}
