// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Made as an anonymous subclass, so the type it stands for can be read from its declaration. */
public abstract class CapabilityToken<T> {
    protected final String getType() {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return (type instanceof ParameterizedType parameterized ? parameterized.getRawType() : type).getTypeName();
    }
}
