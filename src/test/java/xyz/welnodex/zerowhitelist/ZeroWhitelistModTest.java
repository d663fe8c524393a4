/*
 * Drives the whitelist mod through the stub event bus and command dispatcher, checking file
 * loading, command replies, the login gate, reload and permissions. Each test calls start first,
 * which sets up zero_whitelist.json, builds a fresh mod and posts RegisterCommandsEvent then
 * ServerStartingEvent. Replies are compared as plain strings, which under the stub Component are a
 * translation key followed by its arguments.
 */
package xyz.welnodex.zerowhitelist;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.CommandSyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ZeroWhitelistModTest {
    /**
     * The path is relative, so every test reads and overwrites the same file in the working
     * directory.
     */
    static final Path FILE = Path.of("zero_whitelist.json");
    final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    final List<String> replies = new ArrayList<>();
    ZeroWhitelistMod mod;

    void start(String file) throws Exception {
        stop();
        // Null deletes the file so its creation can be tested; any other text, even an empty one,
        // is written as is.
        if (file == null) Files.deleteIfExists(FILE); else Files.writeString(FILE, file);
        mod = new ZeroWhitelistMod(BusBuilder.builder().build(), new ModContainer());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    @AfterEach
    void stop() {
        // The static NeoForge.EVENT_BUS outlives each test instance, so the mod and its wlManager
        // are taken off it to keep their handlers from hearing later events.
        if (mod != null) List.of(mod, mod.wlManager).forEach(NeoForge.EVENT_BUS::unregister);
    }

    int run(int level, String command) throws CommandSyntaxException {
        replies.clear();
        // The level is the source's permission level; replies are cleared first so they hold only
        // this command's output.
        return dispatcher.execute(command, new CommandSourceStack(level, replies::add));
    }

    /**
     * Runs the command at level 4 and expects the given result and exactly one reply line.
     */
    void expect(int result, String reply, String command) throws CommandSyntaxException {
        assertEquals(result, run(4, command));
        assertEquals(List.of(reply), replies);
    }

    String login(String name) {
        var player = new ServerPlayer(name);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // Null means the mod left the connection open; otherwise the disconnect text is returned.
        return player.connection.disconnectReason == null ? null : player.connection.disconnectReason.getString();
    }

    @Test
    void loadCreatesMissingFileDropsDuplicatesAndReadsEmptyFileAsNoNames() throws Exception {
        start(null);
        assertEquals("[]", Files.readString(FILE));
        start("[\"a\",\"a\",\"b\"]");
        assertEquals(List.of("a", "b"), mod.wlManager.getAll().stream().sorted().toList());
        // A file of two quoted names holds one comma, so the split gives 2 pieces, showing the
        // duplicate was not written back.
        assertEquals(2, Files.readString(FILE).split(",").length);
        start("");
        expect(1, "commands.whitelist.none", "zwl list");
    }

    @Test
    void addAndRemoveReachTheFileAtStop() throws Exception {
        start(null);
        expect(1, "commands.whitelist.add.success Steve", "zwl add Steve");
        expect(0, "commands.whitelist.add.failed", "zwl add Steve");
        expect(1, "commands.whitelist.add.success Alex", "zerowhitelist add Alex");
        expect(1, "commands.whitelist.remove.success Alex", "zwl remove Alex");
        expect(0, "commands.whitelist.remove.failed", "zwl remove Alex");
        // Adds and removes change only memory; the file keeps [] until the stopping event writes
        // it.
        assertEquals("[]", Files.readString(FILE));
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        assertEquals("[\"Steve\"]", Files.readString(FILE));
        expect(1, "commands.whitelist.list 1 [Steve]", "zwl list");
    }

    @Test
    void loginGateBlocksUnlistedExactNamesWhileOn() throws Exception {
        start("[\"Steve\"]");
        assertNull(login("Steve"));
        // The name check is case-sensitive, and the gate is already on after start, so on returns
        // 0.
        assertEquals("§c你不在白名单中！", login("steve"));
        expect(0, "commands.whitelist.alreadyOn", "zwl on");
        expect(1, "commands.whitelist.disabled", "zerowhitelist off");
        expect(0, "commands.whitelist.alreadyOff", "zwl off");
        assertNull(login("Alex"));
        expect(1, "commands.whitelist.enabled", "zwl on");
        assertNotNull(login("Alex"));
    }

    @Test
    void reloadMergesTheFileIntoMemory() throws Exception {
        start("[\"Steve\"]");
        run(4, "zwl add Alex");
        Files.writeString(FILE, "[\"Herobrine\"]");
        expect(1, "commands.whitelist.reloaded", "zwl reload");
        // Steve, Alex and Herobrine give 3 pieces, so reload kept the memory entries, added the
        // file's and wrote the result back.
        assertEquals(3, Files.readString(FILE).split(",").length);
    }

    @Test
    void commandsNeedLevelFourAndAName() throws Exception {
        start(null);
        assertThrows(CommandSyntaxException.class, () -> run(0, "zerowhitelist list"));
        assertThrows(CommandSyntaxException.class, () -> run(0, "zwl list"));
        // The add literal has no command of its own, so a missing name fails in the stub
        // dispatcher.
        assertThrows(CommandSyntaxException.class, () -> run(4, "zwl add"));
    }
}
