/*
 * Writes diagnostic text to standard output. Two methods print a message unchanged, and
 * printThrowable prints a decoded prefix followed by the throwable's string form.
 */
package com.fensalix.web.design.core;

public class ConsoleLog {
    public static void printLine(String message) {
        System.out.println(message);
    }

    public static void printMessage(String message) {
        System.out.println(message);
    }

    public static void printThrowable(Throwable t) {
        // The throwable goes through StringBuffer.append(Object), which uses String.valueOf, so a
        // null argument prints as "null" and does not throw.
        System.out.println((new StringBuffer()).append(unscramble("")).append(t)
                .toString());
    }

    /**
     * XORs each char with one of five fixed keys, picked by its index modulo 5. Applying it twice
     * to the same text gives back the input.
     */
    private static String unscramble(String value) {
        char[] c = value.toCharArray();
        int length = c.length;
        for (int i = 0; i < length; i++) {

            char ch = c[i];
            switch (i % 5) {
            case 0:
                ch ^= 50;
                break;
            case 1:
                ch ^= 28;
                break;
            case 2:
                ch ^= 79;
                break;
            case 3:
                ch ^= 37;
                break;
            case 4:
                ch ^= 76;
                break;
            }
            c[i] = ch;
        }
        value = new String(c);
        return value;
    }

}
