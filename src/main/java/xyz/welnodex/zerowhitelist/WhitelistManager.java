/*
 * Keeps an in-memory set of allowed player names backed by a JSON array file in the working
 * directory, and disconnects any player whose name is not in the set while the switch is on. load
 * merges the file into the set and rewrites it, add and remove change only memory, and save writes
 * the set back, so edits reach disk only when save runs. The enabled flag starts true and is read
 * at each login.
 */
package xyz.welnodex.zerowhitelist;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;

public class WhitelistManager {
    /**
     * Resolved against the process working directory rather than a mod config folder.
     */
    private static final Path WHITELIST_PATH = Path.of(System.getProperty("user.dir"), "zero_whitelist.json");
    private boolean enabled = true;
    /**
     * Names are matched exactly and case-sensitively, and a HashSet keeps no order, so listings
     * and the saved array follow set iteration order.
     */
    private final Set<String> whitelist = new HashSet<>();
    private static final Gson GSON = new Gson();
    private static final Logger LOGGER = ZeroWhitelistMod.LOGGER;

    // 加载白名单
    public void load() {
        try {
            if (Files.exists(WHITELIST_PATH)) {
                var json = Files.readString(WHITELIST_PATH);
                List<String> loaded = GSON.fromJson(json, new TypeToken<List<String>>() {}.getType());
                if (loaded != null) { // 空文件时 Gson 返回 null
                    // Merges rather than replaces, so names already in memory but absent from the
                    // file stay in the set.
                    whitelist.addAll(loaded);
                }
                // Writing back rewrites the file from the set, which drops duplicates; for example
                // ["a","a","b"] is saved as two names.
                save();
            } else {
                // A missing file is created as an empty array and the set is left as it was.
                Files.writeString(WHITELIST_PATH, "[]");
                LOGGER.info("已创建白名单文件");
            }
        } catch (IOException e) {
            LOGGER.error("无法加载白名单", e);
        }
    }

    // 保存白名单
    public void save() {
        try {
            Files.writeString(WHITELIST_PATH, GSON.toJson(whitelist));
        } catch (IOException e) {
            LOGGER.error("无法保存白名单", e);
        }
    }

    /**
     * Returns false when nothing changed, so the caller can report the call as a no-op.
     */
    public boolean enable() {
        if (enabled) return false;
        enabled = true;
        return true;
    }

    public boolean disable() {
        if (enabled) {
            enabled = false;
            return true;
        }
        return false;
    }

    public List<String> getAll() {
        return Collections.unmodifiableList(new ArrayList<>(whitelist));
    }

    public boolean contains(String name) {
        return whitelist.contains(name);
    }

    public boolean add(String name) {
        return whitelist.contains(name) ? false : whitelist.add(name);
    }

    public boolean remove(String name) {
        return whitelist.remove(name);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!enabled) return; // 未启用白名单，不阻止玩家进入游戏

        var player = (ServerPlayer) event.getEntity();
        var playerName = player.getName().getString();

        if (!whitelist.contains(playerName)) { // 不在白名单内
            // The check runs once the player has already logged in, and HIGHEST priority puts this
            // handler ahead of lower-priority login handlers.
            player.connection.disconnect(Component.literal("§c你不在白名单中！"));
            LOGGER.info("已阻挡无白名单玩家 " + playerName + "进入游戏");
        }
    }
}
