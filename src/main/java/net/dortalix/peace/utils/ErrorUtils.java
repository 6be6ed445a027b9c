/*
 * Passes a StateException to ErrorHandler, which shows a toast unless the context or exception is
 * null.
 */
package net.dortalix.peace.utils;

import android.content.Context;

import net.dortalix.peace.base.StateException;

/**
 * 错误提示（与 ErrorHandler 相同）
 */
public class ErrorUtils {

    public static void handleError(Context context, StateException e) {
        ErrorHandler.handleError(context, e);
    }
}
