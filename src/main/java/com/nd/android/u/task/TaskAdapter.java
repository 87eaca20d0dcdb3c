package com.nd.android.u.task;

/**
 * A TaskListener that does nothing; listeners override only the callbacks they need.
 */
public abstract class TaskAdapter implements TaskListener {

	public String getName() {
		// The subclass's class name, so different adapter classes get different names.
		return getClass().getName();
	}

	public void onPreExecute(GenericTask task) {
	}

	public void onProgressUpdate(GenericTask task, Object param) {
	}

	public void onCancelled(GenericTask task) {
	}

	public void onPostExecute(GenericTask task, TaskResult result) {
	}
}
