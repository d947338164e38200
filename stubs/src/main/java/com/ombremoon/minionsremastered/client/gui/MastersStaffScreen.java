// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.client.gui;

import com.ombremoon.minionsremastered.client.gui.buttons.DigOrderButton;
import com.ombremoon.minionsremastered.client.gui.buttons.MineOrderButton;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;

/** The Master's Staff's screens. */
public final class MastersStaffScreen {
    private MastersStaffScreen() {
    }

    /** Opened by using the staff on a block: orders about that block, the Mine and Dig buttons. */
    public static class BlockStaffScreen extends Screen {
        private final BlockHitResult context;

        public BlockStaffScreen(BlockHitResult context) {
            super(Component.m_237113_("Master's Staff"));
            this.context = context;
        }

        protected void m_7856_() {
            m_142416_(new MineOrderButton(this, f_96543_ / 2 - 90, f_96544_ / 2 - 10));
            m_142416_(new DigOrderButton(this, f_96543_ / 2 + 10, f_96544_ / 2 - 10));
        }

        public BlockHitResult getContext() {
            return context;
        }

        public boolean isShiftKeyDown() {
            return m_96638_();
        }

    }
}
