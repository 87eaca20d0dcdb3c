/*
 * Callback reporting the sender, which colour slot changed, and its new colour.
 */
package com.nd.android.u.chat.event;

import com.nd.android.u.chat.bean.ColorChooserType;

/**
 * @describe 改变颜色
 */
public interface OnColorChangedListener
{
    void colorChanged(Object sender, ColorChooserType type, int color);
}
