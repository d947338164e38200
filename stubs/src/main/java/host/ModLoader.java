// Part of the stand-in host: finds the mods through META-INF/mods.toml, constructs them and runs their loading events.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;

public final class ModLoader {
    /** One loaded mod: its id, its bus and its classes' annotations. */
    public record ModContainer(String modId, EventBus bus, FMLJavaModLoadingContext context, List<String> modClasses, List<Subscriber> subscribers) {
    }

    record Subscriber(String className, boolean modBus, boolean client) {
    }

    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final List<Runnable> WORK = new ArrayList<>();
    private static ModContainer current;

    private ModLoader() {
    }

    public static ModContainer current() {
        if (current == null) throw new IllegalStateException("No mod is being constructed");
        return current;
    }

    public static boolean isLoaded(String modId) {
        return MODS.containsKey(modId);
    }

    public static Map<String, ModContainer> mods() {
        return MODS;
    }

    public static void enqueue(Runnable work) {
        WORK.add(work);
    }

    /** Posts an event on every mod's bus. */
    public static void postModBus(Event event) {
        for (ModContainer mod : MODS.values()) {
            current = mod;
            try {
                mod.bus().post(event);
            } finally {
                current = null;
            }
        }
        List<Runnable> work = new ArrayList<>(WORK);
        WORK.clear();
        work.forEach(Runnable::run);
    }

    /** Finds, constructs and registers every mod on the class path. */
    static void load() {
        List<ModContainer> found = new ArrayList<>();
        try {
            Enumeration<URL> tomls = Thread.currentThread().getContextClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) found.addAll(discover(tomls.nextElement()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ModContainer mod : found) MODS.put(mod.modId(), mod);
        Lang.load("minecraft");
        // As the game's bootstrap: the vanilla blocks and items are registered before any mod loads.
        net.minecraft.world.item.Items.f_41852_.m_5456_();
        // Mods are constructed one at a time, in the order their mods.toml files turn up on the
        // class path, unlike Forge, which sorts mods by their declared dependencies and constructs
        // them in parallel.
        for (ModContainer mod : found) construct(mod);
        DeferredRegister.registerAll();
    }

    private static List<ModContainer> discover(URL toml) throws IOException {
        Config config;
        try (InputStream in = toml.openStream()) {
            config = new TomlParser().parse(in);
        }
        List<String> classes = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                for (JarEntry entry : java.util.Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class")) try (InputStream in = jar.getInputStream(entry)) {
                        classes.add(scan(in.readAllBytes()));
                    }
                }
            }
        } else {
            Path root;
            try {
                root = Paths.get(toml.toURI()).getParent().getParent();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    classes.add(scan(Files.readAllBytes(file)));
                }
            }
        }
        List<ModContainer> mods = new ArrayList<>();
        List<Config> entries = config.get("mods");
        for (Config entry : entries) {
            String modId = entry.get("modId");
            EventBus bus = new EventBus(modId);
            List<String> modClasses = new ArrayList<>();
            List<Subscriber> subscribers = new ArrayList<>();
            for (String scanned : classes) {
                if (scanned == null) continue;
                String[] parts = scanned.split("\\|", -1);
                if (parts[0].equals("mod") && parts[2].equals(modId)) modClasses.add(parts[1]);
                if (parts[0].equals("sub") && (parts[2].isEmpty() || parts[2].equals(modId))) {
                    subscribers.add(new Subscriber(parts[1], parts[3]
.equals("MOD"), parts[4].contains("CLIENT")));
                }
            }
            mods.add(new ModContainer(modId, bus, new FMLJavaModLoadingContext(bus), modClasses, subscribers));
        }
        return mods;
    }

    /** Reads a class's @Mod or @Mod.EventBusSubscriber without loading it: "mod|class|id" or "sub|class|id|bus|dists". */
    private static String scan(byte[] bytes) {
        String[] result = new String[1];
        ClassReader reader = new ClassReader(bytes);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals("Lnet/minecraftforge/fml/common/Mod;")) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        public void visit(String key, Object value) {
                            if (key.equals("value")) result[0] = "mod|" + name + "|" + value;
                        }
                    };
                }
                if (descriptor.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) {
                    String[] values = {"", "FORGE", "CLIENT,DEDICATED_SERVER"};
                    result[0] = "sub|" + name + "|||";
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        private final List<String> dists = new ArrayList<>();

                        public void visit(String key, Object value) {
                            if (key.equals("modid")) values[0] = (String) value;
                        }

                        public void visitEnum(String key, String descriptor, String value) {
                            if (key.equals("bus")) values[1] = value;
                        }

                        public AnnotationVisitor visitArray(String key) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                public void visitEnum(String k, String d, String value) {
                                    dists.add(value);
                                }
                            };
                        }

                        public void visitEnd() {
                            if (!dists.isEmpty()) values[2] = String.join(",", dists);
                            result[0] = "sub|" + name + "|" + values[0] + "|" + values[1] + "|" + values[2];
                        }
                    };
                }
                return null;
            }
        }, ClassReader.SKIP_CODE);
        return result[0];
    }

    private static void construct(ModContainer mod) {
        current = mod;
        try {
            for (String className : mod.modClasses()) {
                Class.forName(className).getConstructor().newInstance();
            }
            // The stand-in is an integrated client, so CLIENT subscribers are wired too.
            for (Subscriber subscriber : mod.subscribers()) {
                if (!subscriber.client()) continue;
                Class<?> type = Class.forName(subscriber.className());
                (subscriber.modBus() ? mod.bus() : MinecraftForge.EVENT_BUS).register(type);
            }
            Lang.load(mod.modId());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + mod.modId(), e.getCause() != null ? e.getCause() : e);
        } finally {
            current = null;
        }
    }
}
