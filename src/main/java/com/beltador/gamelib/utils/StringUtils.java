/*
 * Text helpers for account screens: copying to the clipboard, masking account names for display,
 * and format checks for phone numbers, emails, national ID numbers and passwords. dimAccount uses
 * the phone and email checks to pick its masking rule.
 */
package com.beltador.gamelib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static void copyString(Context context, String str) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", str);
        manager.setPrimaryClip(clipData);

    }

    public static String dimAccount(String account) {
        return dimAccount(account, true);
    }

    /**
     * Checks run in order: phone, email, the G_ prefix, then a general rule; empty or null input
     * gives "****".
     */
    public static String dimAccount(String account, boolean containEmailHost) {
        if (TextUtils.isEmpty(account)) {
            return "****";
        }
        if (isChinaPhoneLegal(account)) { //中国手机号
            // Keeps the first three and last four digits, e.g. 13812345678 becomes 138****5678.
            return account.substring(0, 3) + "****" + account.substring(7);
        } else if (isEmail(account)) {
            int mailEndIndex = account.indexOf("@");
            String account2 = account.substring(0, mailEndIndex);
            if (account2.length() < 4) {
                return containEmailHost ? account : account2;
            } else {
                account2 = account2.substring(0, 3) + "****";
                return containEmailHost ? account2 + account.substring(mailEndIndex) : account2;
            }
        } else if (account.startsWith("G_")) {
            if (account.length() < 6) {
                return account;
            }
            // Keeps the prefix plus four more characters, e.g. G_12345678 becomes G_1234****.
            return account.substring(0, 6) + "****";
        }
        // Any other value longer than three characters keeps its first three, e.g. player01
        // becomes pla****.
        if (account.length() > 3) {
            return account.substring(0, 3) + "****";
        }
        return account;
    }

    /**
     * 验证手机格式
     */
    public static boolean isChinaPhoneLegal(String str) {
        boolean b = false;
        if (TextUtils.isEmpty(str)) {
            return b;
        }
        // 验证手机号
        String regex = "^1[23456789]\\d{9}$";
        // Exactly 11 digits, starting with 1 and a second digit from 2 to 9.
        return Pattern.matches(regex, str);
    }

    /**
     * 邮箱校验
     */
    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // The domain needs at least one dot-separated part after its first label, so a@localhost
        // fails.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 身份证校验
     */
    public static boolean isIDNumber(String IDNumber) {
        if (IDNumber == null || "".equals(IDNumber)) {
            return false;
        }
        // 定义判别用户身份证号的正则表达式（15位或者18位，最后一位可以为字母）
        String regularExpression = "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|" +
                "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
        //假设18位身份证号码:41000119910101123X  410001 19910101 123X
        //^开头
        //[1-9] 第一位1-9中的一个      4
        //\\d{5} 五位数字           10001（前六位省市县地区）
        //(18|19|20)                19（现阶段可能取值范围18xx-20xx年）
        //\\d{2}                    91（年份）
        //((0[1-9])|(10|11|12))     01（月份）
        //(([0-2][1-9])|10|20|30|31)01（日期）
        //\\d{3} 三位数字            123（第十七位奇数代表男，偶数代表女）
        //[0-9Xx] 0123456789Xx其中的一个 X（第十八位为校验值）
        //$ 结尾
        //假设15位身份证号码:410001910101123  410001 910101 123
        //^开头
        //[1-9] 第一位1-9中的一个      4
        //\\d{5} 五位数字           10001（前六位省市县地区）
        //\\d{2}                    91（年份）
        //((0[1-9])|(10|11|12))     01（月份）
        //(([0-2][1-9])|10|20|30|31)01（日期）
        //\\d{3} 三位数字            123（第十五位奇数代表男，偶数代表女），15位身份证不含X
        //$结尾

        boolean matches = IDNumber.matches(regularExpression);

        //判断第18位校验值
        if (matches) {

            // Only 18-character numbers get the check-digit test; 15-character matches return the
            // regex result as is. The first 17 digits are weighted and summed, and sum % 11
            // indexes the expected last character, e.g. a sum of 200 gives 2, so the last
            // character must be X or x.
            if (IDNumber.length() == 18) {
                try {
                    char[] charArray = IDNumber.toCharArray();
                    //前十七位加权因子
                    int[] idCardWi = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                    //这是除以11后，可能产生的11位余数对应的验证码
                    String[] idCardY = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
                    int sum = 0;
                    for (int i = 0; i < idCardWi.length; i++) {
                        int current = Integer.parseInt(String.valueOf(charArray[i]));
                        int count = current * idCardWi[i];
                        sum += count;
                    }
                    char idCardLast = charArray[17];
                    int idCardMod = sum % 11;
                    // Both sides are upper-cased, so a lower-case x passes.
                    if (idCardY[idCardMod].toUpperCase().equals(String.valueOf(idCardLast).toUpperCase())) {
                        return true;
                    } else {
                        return false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

        }

        return matches;
    }

    /**
     * 密码校验，仅支持以下字符，英文字母，数字[0-9]，以及特殊字符[!@#$%^&*,.()/;:?_+=-]。长度6-20位
     */
    public static boolean isPasswordLegal(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }

        // Length 6 to 20, drawn only from the listed letters, digits and symbols; a space or any
        // non-ASCII character fails.
        String regex = "^[0-9a-zA-Z!@#$%^&*,.()/;:?_+=-]{6,20}$";
        return Pattern.matches(regex, password);
    }
}
