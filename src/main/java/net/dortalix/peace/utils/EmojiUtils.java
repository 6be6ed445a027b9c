/*
 * Holds two independent string transforms. decodeUnicode turns backslash-u escapes with four hex
 * digits back into chars. filter drops the code points isEmoji matches, then trims. Both return
 * null for null input and walk the string once by index.
 */
package net.dortalix.peace.utils;

/**
 * 表情处理
 */
public class EmojiUtils {

    /**
     * 把 "\\uXXXX\\uXXXX" 形式的转义文本还原为字符
     */
    public static String decodeUnicode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            // An escape needs the two-char prefix plus four more chars. A shorter tail or non-hex
            // digits are copied as they are; a valid escape gives one char and moves on by 6.
            if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
                try {
                    // Each escape gives one UTF-16 unit, so a character outside the BMP needs two
                    // consecutive escapes, which join in the builder.
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // 不是十六进制，按原文保留
                }
            }
            sb.append(text.charAt(i));
            i++;
        }
        return sb.toString();
    }

    /**
     * 去掉表情字符（四字节字符和常见的表情符号区），返回剩下的文本并去掉首尾空白
     */
    public static String filter(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            // Stepping by code point keeps surrogate pairs together, so a supplementary character
            // is judged and dropped as a whole.
            int cp = text.codePointAt(i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString().trim();
    }

    public static String filterEmoji(String text) {
        return filter(text);
    }

    private static boolean isEmoji(int cp) {
        // Any character outside the Basic Multilingual Plane is dropped, whatever it is, along
        // with three BMP ranges and the single code point 0x200D.
        return cp > 0xFFFF
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D;
    }
}
