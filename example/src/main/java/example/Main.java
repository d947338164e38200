// The start: boots the stand-in host with every mod on the class path, starts the integrated server,
// joins a player and prints what each mod registered.
package example;

import host.Configs;
import host.Host;
import host.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public final class Main {
    public static void main(String[] args) {
        // The order matters: the server must run before a player can join, and the 20 ticks let
        // join-time work finish before anything is printed.
        Host.boot();
        Host.startServer();
        Host.join("Steve", 4);
        Host.tick(20);
        System.out.println("Mixins applied: " + host.MixinAgent.active() + ", failures: " + host.MixinAgent.failures().size());
        // Prints one block per loaded mod. Registry entries count as the mod's when their id's
        // m_135827_ part equals the mod id.
        ModLoader.mods().keySet().forEach(modId -> {
            System.out.println("Mod " + modId);
            print("block", ForgeRegistries.BLOCKS, modId);
            print("item", ForgeRegistries.ITEMS, modId);
            print("block entity", ForgeRegistries.BLOCK_ENTITY_TYPES, modId);
            print("menu", ForgeRegistries.MENU_TYPES, modId);
            // Lists each of the mod's config files with its type and path under config/.
            Configs.all().stream().filter(config -> config.modId().equals(modId))
                    .forEach(config -> System.out.println("  config " + config.type() + " config/" + config.fileName()));
            // A key mapping belongs to the mod if its string contains the mod id. The same string
            // is translated to give a readable name.
            Minecraft.m_91087_().f_91066_.keyMappings.stream().filter(key -> key.toString().contains(modId))
                    .forEach(key -> System.out.println("  key " + key + " (" + Component.m_237115_(key.toString()).getString() + ") on " + key.m_90863_().getString()));
        });
        // Stopped before main returns so the server shuts down through Host rather than with the
        // JVM.
        Host.stopServer();
    }

    private static <T> void print(String kind, IForgeRegistry<T> registry, String modId) {
        for (T value : registry.getValues()) {
            ResourceLocation id = registry.getKey(value);
            if (id.m_135827_().equals(modId)) System.out.println("  " + kind + " " + id);
        }
    }
}
