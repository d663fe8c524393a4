package net.minecraft.server.level;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's ServerPlayer: a name, and a connection that remembers why it was closed. */
public class ServerPlayer {
    public final Connection connection = new Connection();
    private final String name;

    public ServerPlayer(String name) {
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    /** Stand-in for the player's network connection. */
    public static class Connection {
        public Component disconnectReason;

        public void disconnect(Component reason) {
            disconnectReason = reason;
        }
    }
}
