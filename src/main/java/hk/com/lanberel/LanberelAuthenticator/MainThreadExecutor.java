package hk.com.lanberel.LanberelAuthenticator;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor
{
    /**
     * A no-argument Handler binds to the looper of the constructing thread, so this must be
     * created on the main thread.
     */
    private final Handler handler = new Handler();


    @Override
    public final void execute(Runnable command)
    {
        // Run at once when already on the handler's thread, else post it
        if (Thread.currentThread() == this.handler.getLooper().getThread())
            command.run();
        else
            this.handler.post(command);
    }
}
