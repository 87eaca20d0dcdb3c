package com.nd.android.u.http;

/**
 * 操作请求被拒绝
 */
public class RefuseError {
}
