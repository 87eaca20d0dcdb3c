/*
 * Outcomes a task can report: success, failure kinds, no result, or waiting.
 */
package com.nd.android.u.task;

public enum TaskResult {
    OK, 
    FAILED, 
    CANCELLED,
    IO_ERROR,
    AUTH_ERROR,
    IMAGEURL_ERROR,
    TICKET_AUTH_ERROR,
    No_RESULT,
    WAIT
}
