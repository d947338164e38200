// Part of the stand-in host: a java agent that applies every mod's mixin config before its targets load.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Applies mixins from a java agent's class file transformer instead of a launcher's class loader,
 * taking MixinConfigs from every manifest on the system class path; a failed transform is kept in
 * FAILURES and printed, and that class then loads without its mixins while the run goes on.
 */
public final class MixinAgent {
    private static final String[] SKIPPED = {"java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/"};
    private static final List<Throwable> FAILURES = Collections.synchronizedList(new ArrayList<>());
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);
    private static volatile boolean active;

    private MixinAgent() {
    }

    /** Whether the agent ran (the JVM was started with -javaagent:stubs jar). */
    public static boolean active() {
        return active;
    }

    /** Mixin failures seen while transforming classes; empty when every target took its mixins. */
    public static List<Throwable> failures() {
        return List.copyOf(FAILURES);
    }

    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        MixinBootstrap.init();
        Enumeration<URL> manifests = ClassLoader.getSystemClassLoader().getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (configs != null) {
                    for (String config : configs.split(",")) {
                        Mixins.addConfiguration(config.trim());
                    }
                }
            }
        }
        MixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((MixinService) org.spongepowered.asm.service.MixinService.getService())
                .createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                if (className == null || redefined != null || BUSY.get() || skipped(className)) {
                    return null;
                }
                BUSY.set(true);
                String name = className.replace('/', '.');
                try {
                    byte[] result = transformer.transformClassBytes(name, name, bytes);
                    return result == bytes ? null : result;
                } catch (Throwable failure) {
                    FAILURES.add(failure);
                    System.err.println("MIXIN FAILED on " + name + " (class left without its mixins):");
                    failure.printStackTrace();
                    return null;
                } finally {
                    BUSY.set(false);
                }
            }
        });
        active = true;
    }

    private static boolean skipped(String className) {
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
