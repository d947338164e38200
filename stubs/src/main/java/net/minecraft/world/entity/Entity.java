// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public abstract class Entity implements net.minecraftforge.common.capabilities.ICapabilityProvider {
    private static final java.util.concurrent.atomic.AtomicInteger ENTITY_COUNTER = new java.util.concurrent.atomic.AtomicInteger();
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final java.util.Collection<net.minecraftforge.common.capabilities.ICapabilityProvider> capabilities;
    private final java.util.List<Runnable> capabilityListeners;
    private boolean capabilitiesValid = true;
    private Level level;
    protected UUID f_19820_ = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private boolean removed;
    private float yRot;
    private float xRot;
    public int f_19797_;
    public float f_19789_;

    protected Entity(Level level) {
        this.level = level;
        // As Forge does: every entity offers itself for capabilities when it is made.
        var event = new net.minecraftforge.event.AttachCapabilitiesEvent<>(Entity.class, this);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = event.getCapabilities().values();
        this.capabilityListeners = event.getListeners();
    }

    public int m_19879_() {
        return id;
    }

    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> capability, net.minecraft.core.Direction side) {
        if (capabilitiesValid) {
            for (var provider : capabilities) {
                net.minecraftforge.common.util.LazyOptional<T> found = provider.getCapability(capability, side);
                if (found.isPresent()) return found;
            }
        }
        return net.minecraftforge.common.util.LazyOptional.empty();
    }

    /** The entity is gone (death, dimension change): its capabilities answer nothing and their listeners run. */
    public void invalidateCaps() {
        capabilitiesValid = false;
        capabilityListeners.forEach(Runnable::run);
    }

    public void reviveCaps() {
        capabilitiesValid = true;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public Level m_9236_() {
        return level;
    }

    /** Host: moves the entity to another level. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public net.minecraft.server.MinecraftServer m_20194_() {
        return level instanceof net.minecraft.server.level.ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public int m_146903_() {
        return (int) Math.floor(x);
    }

    public int m_146904_() {
        return (int) Math.floor(y);
    }

    public int m_146907_() {
        return (int) Math.floor(z);
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /**
     * Only the coordinates change; the game's setPos also moves the bounding box and the cached
     * block position.
     */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_213877_() {
        return removed;
    }

    /** Host: marks the entity removed. */
    public void remove() {
        this.removed = true;
    }

    public float m_146908_() {
        return yRot;
    }

    /** The horizontal direction the entity faces: yaw 0 is south, 90 west, 180 north, 270 east. */
    public Direction m_6350_() {
        return new Direction[] {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /**
     * Does nothing but add one to the tick counter, while the game's entity tick runs the base
     * tick: fire, fluids, portals and more.
     */
    public void m_8119_() {
        f_19797_++;
    }
}
