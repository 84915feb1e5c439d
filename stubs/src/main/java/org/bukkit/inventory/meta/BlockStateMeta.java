// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.inventory.meta;

import java.util.Arrays;
import java.util.List;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;

/** The meta of a shulker box item, which keeps the box's block state. */
public class BlockStateMeta extends ItemMeta {
    private ShulkerBox blockState = new ShulkerBox();

    /** A copy with its own inventory: changes count once passed to setBlockState and setItemMeta. */
    public BlockState getBlockState() {
        return blockState.copy();
    }

    public void setBlockState(BlockState state) {
        blockState = ((ShulkerBox) state).copy();
    }

    @Override
    protected List<Object> state() {
        List<Object> state = super.state();
        state.add(Arrays.asList(blockState.getInventory().getContents()));
        return state;
    }

    @Override
    public BlockStateMeta clone() {
        BlockStateMeta copy = (BlockStateMeta) super.clone();
        copy.blockState = blockState.copy();
        return copy;
    }

    @Override
    public String toString() {
        return super.toString() + Arrays.stream(blockState.getInventory().getContents()).filter(item -> item != null).toList();
    }
}
