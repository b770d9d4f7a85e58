package app.tasks;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Helpers for combining {@link Task}s.
 */
public abstract class TaskUtils {

    /**
     * A simple executor that utilizes the calling thread in order to directly run the code.
     */
    public static final Executor directExecutor = command -> {
        // Runs on the thread that completes the task, so continuations fire inline with no thread
        // hop.
        command.run();
    };

    /**
     * Returns a Task that completes with the outcome of whichever of the two given
     * {@link Task}s completes first. A cancellation is ignored unless both given tasks are
     * canceled, in which case the returned Task is canceled as well.
     *
     * @param task1 One of the tasks to wait on.
     * @param task2 The other task to wait on.
     * @return a Task that is completed when one of the two given {@link Task}s is completed.
     */
    public static Task firstSuccessful(Task task1, Task task2) {
        CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
        // Tied to the token, so cancel() below cancels the returned Task.
        TaskCompletionSource taskCompletionSource =
                new TaskCompletionSource<>(cancellationTokenSource.getToken());

        // Counts cancellations. The first sets it, and only the second, when both are cancelled,
        // cancels the result.
        final AtomicBoolean done = new AtomicBoolean(false);
        Continuation continuation = task -> {
            if (task.isSuccessful()) {
                // trySet* ignores every outcome after the first, so whichever task finishes first
                // wins.
                taskCompletionSource.trySetResult(task.getResult());
            } else {
                if (task.getException() != null) {
                    taskCompletionSource.trySetException(task.getException());
                } else {
                    if (done.getAndSet(true)) {
                        cancellationTokenSource.cancel();
                    }
                }
            }
            // The result of continueWithTask is discarded; only the completion source matters.
            return Tasks.forResult(null);
        };

        task1.continueWithTask(directExecutor, continuation);
        task2.continueWithTask(directExecutor, continuation);

        return taskCompletionSource.getTask();
    }
}
