/*
 * Declares an empty multipart entity type with no fields or methods.
 */
package com.nd.android.u.http;

public class MultipartEntity  {
}
