package com.hjq.toast;

/**
 * Stand-in for ToastUtils' style type (library not served). The system draws text toasts itself,
 * so a style names a look without members.
 */
public interface IToastStyle {
}
