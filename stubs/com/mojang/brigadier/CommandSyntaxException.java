package com.mojang.brigadier;

/** Stand-in for Brigadier's CommandSyntaxException: unknown, refused or incomplete input. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
