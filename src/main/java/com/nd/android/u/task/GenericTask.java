package com.nd.android.u.task;

import android.os.AsyncTask;

/**
 * Runs _doInBackground off the main thread and reports each stage to its listener on the main
 * thread. Subclasses leave a message (for example a status code) for the listener.
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {

	/**
	 * Starts as "", so listeners can read it without a null check.
	 */
	protected String message = "";
	private TaskListener listener;
	private boolean cancelable;

	protected abstract TaskResult _doInBackground(TaskParams... params);

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	public String getMessage() {
		return message;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		// Runs on the background thread; the listener hears only the on* callbacks, on the main
		// thread.
		return _doInBackground(params);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute(this);
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (listener != null) {
			// Only the first published value is passed on. Publishing none gives null.
			listener.onProgressUpdate(this, values.length > 0 ? values[0] : null);
		}
	}

	@Override
	protected void onCancelled() {
		if (listener != null) {
			listener.onCancelled(this);
		}
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (listener != null) {
			listener.onPostExecute(this, result);
		}
	}
}
