/*
 * Checks two task helpers built on Play services Tasks. TaskUtils.firstSuccessful completes with
 * the first result or failure among its tasks, ignores a cancelled task while others remain, and
 * is cancelled only when all are. SerialExecutor runs jobs one at a time on a pool, and a job
 * given through submit holds back the next one until the Task it returns completes.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
  @Test
  public void firstCompletedTaskWins() {
    TaskCompletionSource<String> one = new TaskCompletionSource<>(), two = new TaskCompletionSource<>();
    Task<?> race = TaskUtils.firstSuccessful(one.getTask(), two.getTask());
    // two completes first, so its result wins and one's later result is ignored.
    two.setResult("two");
    one.setResult("one");
    assertEquals("two", race.getResult());

    TaskCompletionSource<String> failing = new TaskCompletionSource<>();
    Task<?> failed = TaskUtils.firstSuccessful(failing.getTask(), new TaskCompletionSource<String>().getTask());
    Exception boom = new Exception("boom");
    // A failure with the other task still pending completes the race with that exact exception
    // object.
    failing.setException(boom);
    assertSame(boom, failed.getException());

    CancellationTokenSource c1 = new CancellationTokenSource(), c2 = new CancellationTokenSource();
    TaskCompletionSource<String> ok = new TaskCompletionSource<>(c2.getToken());
    Task<?> oneCancelled = TaskUtils.firstSuccessful(new TaskCompletionSource<String>(c1.getToken()).getTask(), ok.getTask());
    c1.cancel();
    shadowOf(getMainLooper()).idle(); // cancellation is delivered on the main thread
    // Cancelling one task alone leaves the race open for the other.
    assertFalse(oneCancelled.isComplete());
    ok.setResult("ok");
    assertEquals("ok", oneCancelled.getResult());

    CancellationTokenSource c3 = new CancellationTokenSource(), c4 = new CancellationTokenSource();
    Task<?> bothCancelled = TaskUtils.firstSuccessful(new TaskCompletionSource<String>(c3.getToken()).getTask(),
        new TaskCompletionSource<String>(c4.getToken()).getTask());
    c3.cancel();
    c4.cancel();
    shadowOf(getMainLooper()).idle();
    // Once every task is cancelled, the race is cancelled.
    assertTrue(bothCancelled.isCanceled());
  }

  @Test
  public void serialExecutorRunsInOrder() throws Exception {
    ExecutorService pool = Executors.newFixedThreadPool(3);
    SerialExecutor serial = new SerialExecutor(pool);
    List<Integer> order = Collections.synchronizedList(new ArrayList<>());
    TaskCompletionSource<Void> gate = new TaskCompletionSource<>();
    CountDownLatch second = new CountDownLatch(1), done = new CountDownLatch(1);
    // Job 1 sleeps 40 ms, so on a three-thread pool job 2 would finish first if jobs ran in
    // parallel.
    serial.enqueue(() -> { sleep(40); order.add(1); });
    // The next job waits for the Task this job returns, here gate's task, not just for the call to
    // return.
    serial.submit(() -> { order.add(2); second.countDown(); return gate.getTask(); });
    serial.enqueue(() -> { order.add(3); done.countDown(); });
    assertTrue(second.await(5, TimeUnit.SECONDS));
    // The extra 50 ms gives job 3 time to run, so its absence shows it is being held back.
    sleep(50);
    assertEquals(List.of(1, 2), order); // job 3 waits for the task job 2 returned
    gate.setResult(null);
    assertTrue(done.await(5, TimeUnit.SECONDS));
    assertEquals(List.of(1, 2, 3), order);
    pool.shutdown();
  }

  /**
   * Wraps InterruptedException in an unchecked exception so the job lambdas can call it.
   */
  static void sleep(long ms) {
    try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
  }
}
