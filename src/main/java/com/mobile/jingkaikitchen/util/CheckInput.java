/*
 * Validates form input with regular expressions: IPv4 addresses, mobile and landline numbers,
 * names, addresses, registration and licence codes, and passwords. Every regex check goes through
 * matches, which returns false for null. Pattern.matches requires the whole string to match, not
 * just a part of it.
 */
package com.mobile.jingkaikitchen.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class CheckInput {

    /**
     * 点分十进制 IPv4 地址
     */
    public static boolean CheckIP(String ip) {
        if (ip == null) {
            return false;
        }
        // Limit -1 keeps trailing empty parts. Without it, "1.2.3.4." would split into four parts
        // and pass; with it there are five, so the check fails.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // At most three digits, so parseInt cannot overflow. Leading zeros pass, so "010"
            // reads as 10.
            if (!matches("\\d{1,3}", part) || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * 手机号码: 1 开头的 11 位数字
     */
    public static boolean checkPhoneNum(String phone) {
        // A 1, a digit from 3 to 9, then nine more digits: 11 in total. "12..." is rejected.
        return matches("1[3-9]\\d{9}", phone);
    }

    /**
     * 可拨打的电话号码: 7 到 13 位数字,可含区号分隔符 "-"
     */
    public static boolean checkPhoneLength(String phone) {
        if (phone == null || !matches("[0-9-]+", phone)) {
            return false;
        }
        // Only digits are counted: "010-1234567" has 10 and passes. A string made only of dashes
        // counts 0 and fails.
        int digits = phone.replace("-", "").length();
        return digits >= 7 && digits <= 13;
    }

    /**
     * 纯数字
     */
    public static boolean isDigits(String text) {
        return matches("\\d+", text);
    }

    /**
     * 名称: 汉字、字母、数字及括号,1 到 50 个字
     */
    public static boolean isTrueCaption(String caption) {
        return matches("[\\u4e00-\\u9fa5A-Za-z0-9()（）·\\-]{1,50}", caption);
    }

    /**
     * 地址: 汉字、字母、数字及常用符号,1 到 100 个字
     */
    public static boolean isTrueCompanyAddress(String address) {
        return matches("[\\u4e00-\\u9fa5A-Za-z0-9()（）#＃\\-—,，.。、/ ]{1,100}", address);
    }

    /**
     * 统一社会信用代码: 18 位
     */
    public static boolean isTrueCreditCode(String code) {
        // Two characters, six digits, then ten characters from the same set, 18 in total. The set
        // leaves out I, O, S, V and Z.
        return matches("[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10}", code);
    }

    /**
     * 营业执照号: 15 位注册号或 18 位统一社会信用代码
     */
    public static boolean isTrueLicenseCode(String code) {
        return matches("\\d{15}", code) || isTrueCreditCode(code);
    }

    /**
     * 许可证编号: 字母和数字,6 到 30 位
     */
    public static boolean isTruePermitLicenseCode(String code) {
        return matches("[A-Za-z0-9]{6,30}", code);
    }

    /**
     * 登录密码: 6 到 20 位字母或数字
     */
    public static boolean isTruePassword(String password) {
        return matches("[A-Za-z0-9]{6,20}", password);
    }

    /**
     * 联系电话: 手机号码或固定电话(可带区号)
     */
    public static boolean isTruePhone(String phone) {
        // Landline form: an optional area code of 0 plus 2 or 3 digits, with an optional dash,
        // then 7 or 8 digits, as in "021-1234567" or "12345678".
        return checkPhoneNum(phone) || matches("(0\\d{2,3}-?)?\\d{7,8}", phone);
    }

    private static boolean matches(String regex, String text) {
        // The null guard lets every public check take null and return false.
        return text != null && Pattern.matches(regex, text);
    }
}
