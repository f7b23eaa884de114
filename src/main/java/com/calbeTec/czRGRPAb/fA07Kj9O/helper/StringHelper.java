package com.calbeTec.czRGRPAb.fA07Kj9O.helper;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {

    /** * 返回字符串中第一个匹配正则表达式的非空子串 * * @param str * 指定字符串 * @param regex * 正则表达式 * @return 匹配的子串，没有则返回空串 */
    public static String getSubstringByRegular(String str, String regex) {
        Pattern p = Pattern.compile(regex); // 匹配的模式
        Matcher m = p.matcher(str);
        String temp;
        // Empty matches, which patterns such as "a*" can produce, are skipped so that the first
        // non-empty match wins; if there is none, the empty string is returned.
        while (m.find()) {
            temp = m.group();
            if(!TextUtils.isEmpty(temp))
                return temp;
        }
        return "";
    }

    /** * unicode 转字符串 */
    public static String decodeUniCode2ZHN(String unicode) {
        StringBuilder string = new StringBuilder();
        int data;
        String str;
        int start = 0;
        int i;
        while ((i=unicode.indexOf("\\u",start))!=-1){
            string.append(unicode.substring(start,i));

            // An escape needs i+5 to be a valid index; a shorter tail ends parsing, and the text
            // from it on is kept as it is.
            if((i+5)<unicode.length()){
                str = unicode.substring(i+2,i+6);
                data = Integer.parseInt(str, 16);
                string.append((char) data);
                start=i+6;
            } else {
                // 不完整的转义序列，停止解析
                start=i;
                break;
            }
        }
        string.append(unicode.substring(start));
        return string.toString();
    }

    /** * 是否包含中文 */
    public static boolean isContainsChinese(String source) {
        // The range is the basic CJK Unified Ideographs block, and find succeeds on the first such
        // character anywhere in source.
        String regEx ="[\u4e00-\u9fa5]";

        Pattern p = Pattern.compile(regEx);

        Matcher m = p.matcher(source);

        return m.find();
    }

    public static String strTo16(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            // Each UTF-16 char becomes its hex value, padded only when it is one digit, so widths
            // vary: "A中" gives "41" + "4e2d" = "414e2d".
            int ch = s.charAt(i);
            String s4 = Integer.toHexString(ch);
            if (s4.length() == 1) s4 = '0' + s4;
            str = str + s4;
        }
        return str;
    }

    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, so (byte)-1 gives "ff", then
            // "FF" after upper-casing.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    public static String hexStringToString(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.replace(" ", "");
        // An odd-length input drops its last hex digit, since the array holds length / 2 bytes.
        byte[] baKeyword = new byte[hexString.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer
                        .parseInt(hexString.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
                // Any non-hex pair makes the whole result null rather than a partial string.
                return null;
            }
        }
        try {
            // Bytes are decoded with the platform default charset.
            hexString = new String(baKeyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexString;
    }

}
