package com.beltador.login;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks of the email login, register and reset dialogs. Passwords follow the account
 * server's rule: 6 to 20 characters, only letters, digits and !@#$%^&*,.()/;:?_+=-, with at least
 * one letter and one digit.
 */
public class MatchUtils {

    private static final Pattern EMAIL = Pattern.compile("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
    /**
     * The "-" comes last in the class, so it is taken literally and not as a range.
     */
    private static final Pattern PWD_CHARS = Pattern.compile("^[0-9a-zA-Z!@#$%^&*,.()/;:?_+=-]+$");
    /**
     * matches() must cover the whole input, hence the .* on both sides; "abcdef" fails the digit
     * check, while "abc123" passes both.
     */
    private static final Pattern HAS_LETTER = Pattern.compile(".*[a-zA-Z].*");
    private static final Pattern HAS_DIGIT = Pattern.compile(".*[0-9].*");

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    /**
     * Length only: 6 to 20 characters.
     */
    public static boolean pwdSizeLegal(String pwd) {
        // Counts UTF-16 chars; null fails.
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 20;
    }

    /**
     * Characters only: every one must be a letter, a digit or one of the allowed symbols.
     */
    public static boolean pwdLegal(String pwd) {
        return !TextUtils.isEmpty(pwd) && PWD_CHARS.matcher(pwd).matches();
    }

    /**
     * Content: at least one letter and at least one digit.
     */
    public static boolean pwdContentLegal(String pwd) {
        return !TextUtils.isEmpty(pwd) && HAS_LETTER.matcher(pwd).matches() && HAS_DIGIT.matcher(pwd).matches();
    }
}
