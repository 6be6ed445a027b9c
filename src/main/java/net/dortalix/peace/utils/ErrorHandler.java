/*
 * Shows a StateException to the user as a short toast, with the text chosen by getErrorText, and
 * displays avatars with a default image by gender. handle and handleError are aliases of
 * showError; showAvatar and displayAvatar are aliases of loadAvatar.
 */
package net.dortalix.peace.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import net.dortalix.peace.R;
import net.dortalix.peace.base.StateException;

/**
 * 错误提示与头像显示
 */
public class ErrorHandler {

    /**
     * 以 Toast 提示错误：优先用错误信息，没有时提示错误码
     */
    public static void showError(Context context, StateException e) {
        // A null context or exception shows nothing.
        if (context == null || e == null) {
            return;
        }
        Toast.makeText(context, getErrorText(e), Toast.LENGTH_SHORT).show();
    }

    public static void handle(Context context, StateException e) {
        showError(context, e);
    }

    public static void handleError(Context context, StateException e) {
        showError(context, e);
    }

    static String getErrorText(StateException e) {
        // Text order: the exception's own message field, then the plain message when no cause is
        // wrapped, else a generic busy text with the code. Example: an empty message with code 500
        // and a cause gives the generic text ending in (500).
        if (!TextUtils.isEmpty(e.getExceptionMessage())) {
            return e.getExceptionMessage();
        }
        // 由其他异常包装而来时，详细信息是原异常的说明，不给用户看
        if (e.getCause() == null && !TextUtils.isEmpty(e.getMessage())) {
            return e.getMessage();
        }
        return "服务器繁忙...请稍后刷新页面~(" + e.getExceptionCode() + ")";
    }

    /**
     * 显示头像；没有或加载失败时按性别（"F" 为女）显示默认头像
     */
    public static void loadAvatar(ImageView imageView, String url, String gender) {
        // Only the exact string F selects the female default; null or any other value gives the
        // male one. The same drawable shows while loading, for an empty URL and on failure.
        int defaultRes = "F".equals(gender) ? R.drawable.ic_default_avatar_female : R.drawable.ic_default_avatar_male;
        ImageLoader.displayImage(url, imageView, ImageLoader.getOptionsWithPlaceholder(defaultRes));
    }

    public static void showAvatar(ImageView imageView, String url, String gender) {
        loadAvatar(imageView, url, gender);
    }

    public static void displayAvatar(ImageView imageView, String url, String gender) {
        loadAvatar(imageView, url, gender);
    }
}
