package net.minecraft.commands;

import com.mojang.brigadier.CommandNode;
import java.util.regex.Pattern;

/** Stand-in for Minecraft's Commands: makes the literal and argument nodes of a command tree. */
public class Commands {
    public static CommandNode<CommandSourceStack> literal(String name) {
        return new CommandNode<>(name, null);
    }

    public static CommandNode<CommandSourceStack> argument(String name, Pattern type) {
        return new CommandNode<>(name, type);
    }
}
