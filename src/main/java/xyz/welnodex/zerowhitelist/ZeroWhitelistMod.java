/*
 * Wires the whitelist into the server by registering this object and one WhitelistManager on the
 * NeoForge game event bus. It loads the list as the server starts, saves it as the server stops,
 * and exposes an operator-only command tree to toggle, list, edit and reload it. Each command
 * delegates to the manager and turns its boolean result into a success or failure message plus a
 * Brigadier result of 1 or 0. Because edits live in memory until a save, changes made since the
 * last save are lost if the server ends without the stopping event.
 */
package xyz.welnodex.zerowhitelist;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.slf4j.Logger;

@Mod("zerowhitelist")
public class ZeroWhitelistMod {
    public final static String MODID = "zerowhitelist";
    public final static Logger LOGGER = LogUtils.getLogger();
    /**
     * A single instance is shared by the login handler and every command, so all of them read and
     * change the same set and flag.
     */
    public final WhitelistManager wlManager = new WhitelistManager();

    public ZeroWhitelistMod(IEventBus modEventBus, ModContainer modContainer) {
        // Registering instances, not classes, routes events to the non-static @SubscribeEvent
        // methods here and in the manager.
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(wlManager);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Filling the set before players can join means the login check already sees the saved
        // names.
        wlManager.load();
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        LOGGER.info("正在保存白名单");
        wlManager.save();
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The returned node is kept so the zwl alias can redirect to it. Level 4 is the highest
        // vanilla permission level.
        var cmd = dispatcher.register(Commands.literal("zerowhitelist")
                .requires(source -> source.hasPermission(4))
                .then(Commands.literal("on")
                        .requires(source -> source.hasPermission(4))
                        .executes(context -> {
                            boolean success = wlManager.enable();
                            if (success) {
                                // The true flag also sends the message to other operators as admin
                                // feedback, and vanilla whitelist translation keys are reused so
                                // the text comes from the game's language files.
                                context.getSource().sendSuccess(() -> Component.translatable("commands.whitelist.enabled"), true);
                            } else {
                                context.getSource().sendFailure(Component.translatable("commands.whitelist.alreadyOn"));
                            }
                            // Brigadier takes the int as the command result, and 0 marks the no-op
                            // case; for example, running on twice gives 1 and then 0.
                            return success ? 1 : 0;
                        })
                )
                .then(Commands.literal("off")
                        .requires(source -> source.hasPermission(4))
                        .executes(context -> {
                            boolean success = wlManager.disable();
                            if (success) {
                                context.getSource().sendSuccess(() -> Component.translatable("commands.whitelist.disabled"), true);
                            } else {
                                context.getSource().sendFailure(Component.translatable("commands.whitelist.alreadyOff"));
                            }
                            return success ? 1 : 0;
                        })
                )
                .then(Commands.literal("list")
                        .requires(source -> source.hasPermission(4))
                        .executes(context -> {
                            // getAll returns a copy, so printing it cannot change the set.
                            List<String> whitelist = wlManager.getAll();
                            context.getSource().sendSystemMessage(whitelist.isEmpty() ?
                                    Component.translatable("commands.whitelist.none") :
                                    Component.translatable("commands.whitelist.list", whitelist.size(), whitelist.toString()));
                            return 1;
                        })
                )
                .then(Commands.literal("add")
                        .requires(source -> source.hasPermission(4))
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(context -> {
                                    String name = context.getArgument("name", String.class);
                                    // Only memory changes here, so the name reaches the file at
                                    // the next save.
                                    boolean success = wlManager.add(name);
                                    if (success) {
                                        context.getSource().sendSuccess(() -> Component.translatable("commands.whitelist.add.success", name), true);
                                    } else {
                                        context.getSource().sendFailure(Component.translatable("commands.whitelist.add.failed"));
                                    }
                                    return success ? 1 : 0;
                                })
                        )
                )
                .then(Commands.literal("remove")
                        .requires(source -> source.hasPermission(4))
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(context -> {
                                    String name = context.getArgument("name", String.class);
                                    // Removal is exact-match, so a name with different casing
                                    // fails and reports remove.failed.
                                    boolean success = wlManager.remove(name);
                                    if (success) {
                                        context.getSource().sendSuccess(() -> Component.translatable("commands.whitelist.remove.success", name), true);
                                    } else {
                                        context.getSource().sendFailure(Component.translatable("commands.whitelist.remove.failed"));
                                    }
                                    return success ? 1 : 0;
                                })
                        )
                )
                .then(Commands.literal("reload")
                        .requires(source -> source.hasPermission(4))
                        .executes(context -> {
                            // Reload merges the file into the current set and then rewrites the
                            // file, so a name deleted by hand from the file but still in memory
                            // stays and is written back.
                            wlManager.load();
                            context.getSource().sendSystemMessage(Component.translatable("commands.whitelist.reloaded"));
                            return 1;
                        })
                )
        );

        // The redirect makes /zwl on, /zwl add and the other subcommands resolve through the same
        // child nodes, along with those nodes' permission checks.
        dispatcher.register(Commands.literal("zwl")
                .redirect(cmd));
    }
}
