package com.hjq.toast.style;

import com.hjq.toast.IToastStyle;

/**
 * Stand-in for ToastUtils' white style (library not served).
 */
public class ToastWhiteStyle implements IToastStyle {
}
