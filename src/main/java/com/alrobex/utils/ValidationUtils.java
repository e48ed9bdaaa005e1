/*
 * Validates user-entered nickname, email and password strings. The get...Error methods check rules
 * in order and return the first failing rule's message from app string resources, or null when the
 * input passes. The is...Valid methods return plain booleans without messages.
 */
package com.alrobex.utils;

import androidx.annotation.StringRes;

import com.dating.justmen.R;
import com.alrobex.App;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ValidationUtils {

    private static String getErrorById(@StringRes int resId) {
        return App.getContext().getString(resId);
    }

    public static String getNicknameError(String name) {
        if (name.isEmpty()) {
            return getErrorById(R.string.error_nickname_empty);
        } else if (name.contains(" ")) {
            return getErrorById(R.string.error_nickname_space);
        } else if (name.length() < 2) {
            return getErrorById(R.string.error_nickname_small);
        } else if (name.length() > 16) {
            return getErrorById(R.string.error_nickname_big);
        } else {
            // In Java, \w means ASCII letters, digits and underscore. Underscores are rejected
            // here and digits by the next check, so only letters pass: "ab_c" fails here and "ab1"
            // fails next.
            if (!Pattern.compile("^\\w+$").matcher(name).matches() || name.contains("_")) {
                return getErrorById(R.string.error_nickname_special_symbols);
            }
            else if (Pattern.compile("(.)*(\\d)(.)*").matcher(name).matches()) {
                return getErrorById(R.string.error_nickname_numbers);
            }
        }
        return null;
    }

    public static String getEmailError(String email) {
        if (email.isEmpty()) {
            return getErrorById(R.string.error_email_empty);
        } else if (email.contains(" ")) {
            return getErrorById(R.string.error_email_space);
        } else if (!email.contains("@")) {
            return getErrorById(R.string.error_email_incorrect);
        }
        return null;
    }

    public static String getPasswordError(String password) {
        if (password.isEmpty()) {
            return getErrorById(R.string.error_password_empty);
        } else if (password.length() < 6) {
            return getErrorById(R.string.error_password_small);
        }
        return null;
    }

    public static boolean isNicknameValid(String nickname) {
        // Accepts 2 to 16 ASCII letters, the same set of nicknames for which getNicknameError
        // returns null.
        Pattern pattern = Pattern.compile("^[a-zA-Z]{2,16}$");
        Matcher matcher = pattern.matcher(nickname);
        return !nickname.isEmpty() && matcher.matches();
    }

    public static boolean isEmailValid(String email) {
        // Only the presence of "@" is checked, so "a@" is valid; unlike getEmailError, spaces are
        // not rejected.
        return !email.isEmpty() && email.contains("@");
    }

    public static boolean isPasswordValid(String password) {
        // An empty string has length 0, so it fails here too.
        return password.length() >= 6;
    }

}
