package app.tasks;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Serializes work: tasks passed to {@link #enqueue} and {@link #submit} run one after another
 * on the wrapped executor, each after the previous one has completed.
 */
public class SerialExecutor implements Executor {

    public final Object lock = new Object();
    public final ExecutorService executor;

    /**
     * Starts already complete, so the first queued job runs at once.
     */
    public Task tail = Tasks.forResult(null);

    public SerialExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Task enqueue(Runnable runnable) {
        // Reading and replacing tail under one lock stops two callers from chaining to the same
        // tail and running concurrently.
        synchronized(lock) {
            // continueWithTask runs even after a failed predecessor, so one failure does not stall
            // the queue.
            tail = tail.continueWithTask(executor, task -> {
                runnable.run();
                return Tasks.forResult(null);
            });
            return tail;
        }
    }

    @Override
    public void execute(Runnable runnable) {
        // Bypasses the queue and runs unordered.
        executor.execute(runnable);
    }

    public Task submit(Callable callable) {
        synchronized(lock) {
            // The callable must return a Task. The next job waits for that Task, not just for
            // call() to return.
            tail = tail.continueWithTask(executor, task -> (Task) callable.call());
            return tail;
        }
    }
}
