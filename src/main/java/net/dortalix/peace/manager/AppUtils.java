/*
 * Static helpers that load a nested region tree from a raw JSON resource, sign request parameters
 * with an MD5 hash, render amounts held in fen as yuan strings, check account and nickname
 * formats, and format timestamps. The methods share no state. Only formatRelativeTime depends on
 * HappyApp.getInstance() for its string templates, so it needs the application to have been
 * created.
 */
package net.dortalix.peace.manager;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用工具
 */
public class AppUtils {

    /////////////////////////////////////area

    public static class Area {
        /**
         * Node of the tree built by loadAreas; top-level and second-level nodes may carry
         * children, but third-level nodes never do.
         */
        public String name;
        public String id;
        public List<Area> children;    // 子集
    }

    /**
     * Reads the whole pcd resource into one string, dropping line breaks, and parses it as a JSON
     * array. Each top-level object is expected to have a "sub" array, and each item of that array
     * becomes a child node. An exception stops parsing and is only printed, so the caller gets the
     * top-level areas completed before it, which may be an empty list.
     */
    public static List<Area> loadAreas(Context context) {
        List<Area> areas = new ArrayList<Area>();
        try {

            InputStream stream = context.getResources().openRawResource(R.raw.pcd);
            InputStreamReader reader = new InputStreamReader(stream);
            BufferedReader br = new BufferedReader(reader);
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
            JSONArray array = new JSONArray(buffer.toString());
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject p = array.getJSONObject(i);
                Area area = new Area();
                area.name = p.optString("name");
                area.id = p.optString("id");

                JSONArray jsonCs = p.optJSONArray("sub");
                for (int j = 0, cj = jsonCs.length(); j < cj; j++) {
                    JSONObject c = jsonCs.getJSONObject(j);
                    JSONObject province = c;
                    // A non-null nested "sub" marks an intermediate node, and its own entries
                    // become leaves under it; without one the item is added directly as a leaf.
                    if (!c.isNull("sub")) {
                        if (area.children == null) {
                            area.children = new ArrayList<Area>();
                        }
                        Area pro = new Area();
                        pro.name = province.optString("name");
                        pro.id = province.optString("id");
                        pro.children = new ArrayList<Area>();

                        JSONArray jsonCitys = c.getJSONArray("sub");

                        int len = jsonCitys.length();
                        for (int k = 0; k < len; k++) {
                            JSONObject jsonCity = jsonCitys.getJSONObject(k);
                            Area city = new Area();
                            city.name = jsonCity.optString("name");
                            city.id = jsonCity.optString("id");
                            pro.children.add(city);
                        }
                        area.children.add(pro);
                    } else {
                        if (area.children == null) {
                            area.children = new ArrayList<Area>();
                        }
                        Area city = new Area();
                        city.name = province.optString("name");
                        city.id = province.optString("id");
                        area.children.add(city);
                    }
                }
                areas.add(area);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areas;
    }


    /**
     * 请求参数签名
     */
    public static String signString(String param) {
        // Wraps the parameter between a fixed prefix and a fixed suffix before hashing, so the
        // same input always yields the same 32-character hex signature.
        String sign = String.format("SIGN_SALT_PREFIX%sSIGN_SALT_SUFFIX", param);
        return md5Hex(sign);
    }

    /**
     * Hashes the UTF-8 bytes of param and writes each of the 16 digest bytes as two lowercase hex
     * digits. Returns null if MD5 or UTF-8 is unavailable. param must be non-null.
     */
    public static String md5Hex(String param) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(param.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(result.length * 2);
            for (byte b : result) {
                // Masking turns a signed byte into 0..255, so -1 becomes 255 ("ff"). Values below
                // 16 get a leading zero, so 0x0A prints "0a" rather than "a".
                if ((b & 0xFF) < 0x10)
                    sb.append("0");
                sb.append(Integer.toHexString(b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 分转元
     * <p>对人显示的价格，两位小数的固定格式。<br/>
     * 如 0.00, 0.05, 0.50, 5.00, 500.00
     *
     * @param v 单位分
     */
    public static String formatYuanFixed(long v) {
        // Divides as float, so 1032 gives 10.32 and prints "10.32"; the decimal separator follows
        // the default locale.
        return String.format("%.2f", v / 100f);
    }

    /**
     * <p>对人显示的价格，两位小数或整数的格式。<br/>
     * 如 0.05, 0.50, 5, 500.12, 500.23
     */
    public static String formatYuanPlain(long v) {

        // Whole yuan print with no decimals: 500 gives "5", while 505 gives "5.05". Negative
        // amounts follow the same rule, so -150 gives "-1.50".
        if (v % 100 == 0) {
            return String.valueOf(v / 100);
        } else {
            return String.format("%.2f", v / 100f);
        }
    }

    /**
     * 分转元
     * <p>对人显示的价格，两位小数的固定格式。<br/>
     * 如 ¥ 0.00, ¥ 0.05, ¥ 0.50, ¥ 5.00, ¥ 500.00
     *
     * @param v 单位分
     */
    public static String formatYuanWithSymbol(long v) {
        return String.format("¥ %.2f", v / 100f);
    }

    /**
     * <p>对人显示的价格，两位小数或整数的格式。<br/>1032 => 10.32
     * 如 0.05, 0.50, 5, 500.12, 500.23
     *
     * @param v 单位 分
     */
    public static String formatYuanTrimmed(long v) {

        if (v % 100 == 0) {
            return String.valueOf(v / 100);
        } else {
            return String.format("%.2f", v / 100f);
        }
    }

    /**
     * <p>对人显示的价格，两位小数或整数的格式。<br/>
     * 如 ¥ 0.05, ¥ 0.50, ¥ 5, ¥ 500.12, ¥ 500.23
     */
    public static String formatYuanSymbolTrimmed(long v) {

        if (v % 100 == 0) {
            // %d takes the long quotient, so 1200 gives "¥ 12".
            return String.format("¥ %d", v / 100);
        } else {
            return String.format("¥ %.2f", v / 100f);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // common valid
    ///////////////////////////////////////////////////////////////////////////

    public static boolean isValidAccount(String account) {
        // Requires exactly 6 to 12 ASCII letters or digits: "abc12" (5 characters) fails and
        // "abc123" passes. The pattern is compiled again on every call.
        Pattern p = Pattern.compile("^[a-z0-9A-Z]{6,12}$");
        Matcher m = p.matcher(account);
        return m.matches();
    }

    public static boolean isValidNickname(String nickname) {
        // Requires one or more characters, each from the two CJK ideograph ranges or \w; an empty
        // string or one that contains a space fails.
        Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]+$");
        Matcher m = p.matcher(nickname);
        return m.matches();
    }

    //////////////////////////Time

    /**
     * 时间格式化
     *
     * @return 3/12
     */
    public static String formatDateMonthDay(long time) {
        // Builds a new formatter on every call, using the default locale and time zone; March 12
        // prints "3/12" with no zero padding.
        SimpleDateFormat sdf = new SimpleDateFormat("M/d");
        return sdf.format(new Date(time));
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        return sdf.format(new Date(time));
    }


    public static String formatRelativeTime(long time) {
        // Elapsed whole seconds since time. Under an hour shows minutes, never fewer than one (30
        // s shows 1). Under a day shows whole hours (7,300 s shows 2). Zero, future times and
        // anything a day or older fall through to formatDateMonthDay.
        long curTime = (System.currentTimeMillis() - time) / 1000;
        if (curTime > 0) {
            if (curTime < 3600) {
                long minutes = curTime / 60;
                String str = HappyApp
                        .getInstance()
                        .getResources()
                        .getString(R.string.label_time_minute_template);
                return String.format(str,
                        minutes == 0 ? 1 : minutes);
            } else if (curTime < 60 * 60 * 24) {
                long hours = curTime / 3600;
                String str = HappyApp
                        .getInstance()
                        .getResources()
                        .getString(R.string.label_time_hour_template);

                return String.format(str,
                        hours == 0 ? 1 : hours);
            }
        }
        return formatDateMonthDay(time);
    }

}
