// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private static final List<DeferredRegister<?>> ATTACHED = new ArrayList<>();
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final List<RegistryObject<T>> entries = new ArrayList<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>((ForgeRegistry<B>) registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(ForgeRegistries.byKey(key), modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> factory) {
        RegistryObject<I> entry = new RegistryObject<>(new ResourceLocation(modid, name), factory);
        @SuppressWarnings("unchecked")
        RegistryObject<T> raw = (RegistryObject<T>) entry;
        // Forge rejects a duplicate name here with IllegalArgumentException; this stub fails only
        // later, when ForgeRegistry.register meets the duplicate.
        entries.add(raw);
        return entry;
    }

    /** Attaches to the mod bus; the host fills the registries in their order once every mod is constructed. */
    public void register(IEventBus bus) {
        // The bus is ignored, unlike Forge, which adds its registration listener to it.
        ATTACHED.add(this);
    }

    /** Host: runs every attached register, registry by registry. */
    public static void registerAll() {
        List<DeferredRegister<?>> ordered = new ArrayList<>(ATTACHED);
        ordered.sort(Comparator.comparingInt(d -> d.registry.order()));
        for (DeferredRegister<?> register : ordered) register.fill();
        ATTACHED.clear();
    }

    private void fill() {
        for (RegistryObject<T> entry : entries) registry.register(entry.getId(), entry.create());
    }
}
