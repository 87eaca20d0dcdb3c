/*
 * Checks that GenericTask passes its params to _doInBackground and hands both the result and the
 * message set there to the listener. The listener records "pre", then the result, the message, and
 * whether it ran on the main looper. task.get() waits for the background work, and idling the main
 * looper then runs the post-execute callback.
 */
package com.nd.android.u.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenericTaskTest {

    @Test
    public void resultAndMessageReachTheListenerOnTheMainThread() throws Exception {
        final StringBuilder seen = new StringBuilder();
        GenericTask task = new GenericTask() {
            @Override
            protected TaskResult _doInBackground(TaskParams... params) {
                // message is built from the params, so "x" and 7 give "x7".
                message = params[0].getString("name") + params[0].getInt("n");
                return TaskResult.FAILED;
            }
        };
        task.setListener(new TaskAdapter() {
            @Override
            public void onPreExecute(GenericTask t) {
                seen.append("pre;");
            }

            @Override
            public void onPostExecute(GenericTask t, TaskResult result) {
                seen.append(result).append(';').append(t.getMessage())
                        .append(';').append(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        TaskParams params = new TaskParams();
        params.put("name", "x");
        params.put("n", 7);
        task.execute(params);
        task.get();
        // The post-execute callback is queued on the main looper and runs only when that looper is
        // idled; without this step, seen would hold only "pre;".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pre;FAILED;x7;true", seen.toString());
    }
}
