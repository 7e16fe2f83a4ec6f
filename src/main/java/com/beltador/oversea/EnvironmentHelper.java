/*
 * Reports whether the Apple login class can be loaded. When it is absent, it prints the exception
 * and returns false.
 */
package com.beltador.oversea;

public class EnvironmentHelper {
    public static boolean hasAppleLoginEnv(){
        try {
            Class.forName("com.beltador.oversea.impl.login.apple.AppleLogin");
            return true;
        } catch (ClassNotFoundException e) {
            System.out.println(e);
            return false;
        }
    }
}
