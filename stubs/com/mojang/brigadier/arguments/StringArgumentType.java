package com.mojang.brigadier.arguments;

import java.util.regex.Pattern;

/** Stand-in for Brigadier's StringArgumentType: word() takes one word of letters, digits and _ - . + */
public class StringArgumentType {
    public static Pattern word() {
        return Pattern.compile("[0-9A-Za-z_\\-.+]+");
    }
}
