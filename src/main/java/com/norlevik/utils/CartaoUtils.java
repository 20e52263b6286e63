/*
 * Formatting helpers for card numbers and product names.
 */
package com.norlevik.utils;

public class CartaoUtils {

    /**
     * Drops the first three characters and splits indices 3–18 into four groups of four, e.g.
     * "abc1234567890123456" gives "1234 5678 9012 3456"; input shorter than 19 characters throws.
     */
    public static String formatCardNumber(final String card) {
        return card.substring(3, 7) + " " + card.substring(7, 11) + " " + card.substring(11, 15)
            + " " + card.substring(15, 19);
    }

    /**
     * Capitalises each word and appends a space, so "CARTAO VISA" gives "Cartao Visa "; an empty
     * word from consecutive spaces throws at substring.
     */
    public static String adjustProductName(final String name) {
        String formattedName = "";
        String[] names = name.split(" ");
        for (String string : names) {
            formattedName = formattedName + string.substring(0, 1).toUpperCase()
                + string.substring(1).toLowerCase() + " ";
        }
        return formattedName;
    }

}
