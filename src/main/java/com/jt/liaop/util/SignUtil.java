/*
 * Recomputes a sign by encoding the user id, the time and a fixed key with PasswordEncoder, and
 * returns whether it equals the given sign.
 */
package com.jt.liaop.util;

public class SignUtil {
    private static String signKey = "YOUR_SIGN_KEY";

    public static boolean verify(String userId, String time, String sign) {
        String base = "user_id=" + userId + "&time=" + time + "ss" + signKey;
        String localSign = com.velnolio.utils.PasswordEncoder.encode(base);
        return localSign.equals(sign);
    }
}
