/*
 * Gives the IMSDataDecoupImpl behaviour a class in this package, adding no members.
 */
package com.nd.android.u.utils.impl;

import com.nd.android.u.com.impl.IMSDataDecoupImpl;

public class BaseDataDecoup extends IMSDataDecoupImpl {
}
