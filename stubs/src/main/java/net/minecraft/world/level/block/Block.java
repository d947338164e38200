// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create();
        this.defaultState = f_49792_.m_61090_();
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    protected static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    public Item m_5456_() {
        // Touching Items registers the vanilla items first.
        Item air = net.minecraft.world.item.Items.f_41852_;
        for (Item item : ForgeRegistries.ITEMS) {
            if (item instanceof net.minecraft.world.item.BlockItem blockItem && blockItem.m_40614_() == this) return item;
        }
        return air;
    }

    /** Host: what the block drops when broken with this tool (its loot table): its own item, if it has one. */
    public java.util.List<ItemStack> drops(BlockState state, ItemStack tool) {
        Item item = m_5456_();
        return item == net.minecraft.world.item.Items.f_41852_ ? java.util.List.of() : java.util.List.of(new ItemStack(item));
    }

    /** The block's loot for this tool: a new list of new stacks. */
    public static java.util.List<ItemStack> m_49874_(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos,
                                                     net.minecraft.world.level.block.entity.BlockEntity blockEntity, net.minecraft.world.entity.Entity entity, ItemStack tool) {
        // Ignores the level, position, block entity and entity, which the game passes into its
        // loot table; here the host's drops method alone decides.
        java.util.List<ItemStack> drops = new java.util.ArrayList<>();
        for (ItemStack drop : state.m_60734_().drops(state, tool)) drops.add(drop.m_41777_());
        return drops;
    }

    /** Drops the block's loot for this tool into the world, on the server. */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity blockEntity,
                                net.minecraft.world.entity.Entity entity, ItemStack tool) {
        if (!(level instanceof net.minecraft.server.level.ServerLevel)) return;
        for (ItemStack drop : state.m_60734_().drops(state, tool)) m_49840_(level, pos, drop);
    }

    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Drops at the exact centre, where the game adds a small random offset and also checks the
        // doTileDrops game rule.
        if (!level.f_46443_ && !stack.m_41619_()) {
            level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
        }
    }

    /** Host: whether this is the air block. */
    public boolean isAir() {
        return this == Blocks.f_50016_;
    }

    public String toString() {
        // Gives only the registry id, where the game's text wraps it as Block{...}.
        return String.valueOf(ForgeRegistries.BLOCKS.getKey(this));
    }
}
