/*
 * Removes the code points that EmojiUtils.filter rejects and trims the result.
 */
package net.dortalix.peace.utils;

/**
 * 评论内容过滤（去掉表情，与 EmojiUtils.filter 相同）
 */
public class ContentFilter {

    public static String filter(String text) {
        return EmojiUtils.filter(text);
    }
}
