package net.minecraft.network.chat;

/** Stand-in for Minecraft's Component: with no language files, a translatable text reads as its key and arguments. */
public class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component translatable(String key, Object... args) {
        StringBuilder text = new StringBuilder(key);
        for (Object arg : args) text.append(' ').append(arg);
        return new Component(text.toString());
    }

    public String getString() {
        return text;
    }
}
