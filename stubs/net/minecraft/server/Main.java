package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import xyz.welnodex.zerowhitelist.ZeroWhitelistMod;

/** Stand-in for the NeoForge dedicated server: loads the mod, posts its events and reads console lines. */
public class Main {
    public static void main(String[] args) throws IOException {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        new ZeroWhitelistMod(BusBuilder.builder().build(), new ModContainer());
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        Pattern playerCommand = Pattern.compile("(\\S+): (.*)");
        // Reads console lines until stop or end of input, then posts ServerStoppingEvent; unlike
        // Minecraft, a line "join name" fakes a login and a line "name: command" runs the command
        // at level 0 as a non-operator player, with any leading slash dropped.
        for (String line; (line = console.readLine()) != null && !line.equals("stop"); ) {
            if (line.startsWith("join ")) {
                String name = line.substring(5);
                ServerPlayer player = new ServerPlayer(name);
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
                var reason = player.connection.disconnectReason;
                System.out.println(name + (reason == null ? " joined the game" : " lost connection: " + reason.getString()));
                continue;
            }
            Matcher playerLine = playerCommand.matcher(line);
            boolean fromPlayer = playerLine.matches();
            String command = fromPlayer ? playerLine.group(2) : line;
            try {
                dispatcher.execute(command.startsWith("/") ? command.substring(1) : command,
                        new CommandSourceStack(fromPlayer ? 0 : 4, System.out::println));
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
    }
}
