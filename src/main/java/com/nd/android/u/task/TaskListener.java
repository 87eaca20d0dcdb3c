/*
 * Callbacks for following a GenericTask: start, progress with any object, cancellation, and
 * completion with a TaskResult.
 */
package com.nd.android.u.task;

public interface TaskListener {
	public String getName();

	public void onPreExecute(GenericTask task);

	public void onProgressUpdate(GenericTask task, Object param);

	public void onCancelled(GenericTask task);

	public void onPostExecute(GenericTask task, TaskResult result);
}
