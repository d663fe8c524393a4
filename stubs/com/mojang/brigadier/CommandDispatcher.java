package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Brigadier's CommandDispatcher: walks the typed words through the command tree. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public CommandNode<S> register(CommandNode<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.split(" ", -1)) {
            CommandNode<S> parent = node.redirect != null ? node.redirect : node;
            // Takes the first matching child, whereas Brigadier parses every relevant child and
            // keeps the best parse.
            node = parent.children.stream().filter(child -> child.requirement.test(source) && child.matches(word))
                    .findFirst().orElseThrow(() -> new CommandSyntaxException("Unknown or incomplete command: " + input));
            if (node.type != null) arguments.put(node.name, word);
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.applyAsInt(new CommandContext<>(source, arguments));
    }
}
