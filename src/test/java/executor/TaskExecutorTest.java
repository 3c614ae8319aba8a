/*
 * Checks TaskExecutor's threading: execute on the main thread runs its task inline, while post and
 * execute from another thread queue onto the main looper, which runs them in order when idled.
 */
package executor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void executeRunsAtOnceOnMainAndPostsFromOtherThreads() throws Exception {
        List<String> ran = new ArrayList<>();
        TaskExecutor.getInstance().execute(() -> ran.add("main"));
        TaskExecutor.getInstance().post(() -> ran.add("posted"));
        Thread worker = new Thread(() -> TaskExecutor.getInstance().execute(() -> ran.add("worker")));
        worker.start();
        worker.join();
        // The worker has been joined, so only the inline main task has run at this point.
        assertEquals(List.of("main"), ran);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("main", "posted", "worker"), ran);
    }
}
