package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Pattern;

/** Stand-in for Brigadier's command tree node together with its builders (literal and argument). */
public class CommandNode<S> {
    final String name;
    final Pattern type;
    final List<CommandNode<S>> children = new ArrayList<>();
    Predicate<S> requirement = source -> true;
    ToIntFunction<CommandContext<S>> command;
    CommandNode<S> redirect;

    public CommandNode(String name, Pattern type) {
        this.name = name;
        this.type = type;
    }

    public CommandNode<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    /**
     * Adds children even to a redirected node, where Brigadier's builder throws
     * IllegalStateException.
     */
    public CommandNode<S> then(CommandNode<S> child) {
        children.add(child);
        return this;
    }

    public CommandNode<S> executes(ToIntFunction<CommandContext<S>> command) {
        this.command = command;
        return this;
    }

    public CommandNode<S> redirect(CommandNode<S> target) {
        redirect = target;
        return this;
    }

    boolean matches(String word) {
        return type == null ? name.equals(word) : type.matcher(word).matches();
    }
}
