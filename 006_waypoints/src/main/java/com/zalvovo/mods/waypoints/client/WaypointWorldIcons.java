/*
 * Holds fixed pixel-art icons keyed by item identifier strings, each row 12 characters whose
 * letters pick a color through pixelColor, and draws them either on the GUI or as quads into a
 * world buffer. Both draw methods walk rows top to bottom and characters left to right, place each
 * opaque pixel one unit from the given top-left corner, and skip characters that map to 0. An
 * unknown key draws nothing, and has lets callers check first.
 */
package com.zalvovo.mods.waypoints.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

public final class WaypointWorldIcons {
    /**
     * Map.of builds an immutable map, rejects duplicate keys and takes at most 10 pairs; rows()
     * runs during class initialisation, so a row of the wrong width fails class loading instead of
     * drawing badly.
     */
    private static final Map<String, String[]> ICONS = Map.of(
            "minecraft:compass",
            rows(
                    "....kkkk....",
                    "..kkwwwwkk..",
                    ".kwwwwwwwwk.",
                    ".kwwwrrwwwk.",
                    "kwwwwrrwwwwk",
                    "kwwwwwrwwwwk",
                    "kwwwwcwwwwwk",
                    "kwwwcccwwwwk",
                    ".kwwwwwwwwk.",
                    ".kwwwwwwwwk.",
                    "..kkwwwwkk..",
                    "....kkkk...."),
            "minecraft:red_bed",
            rows(
                    "............",
                    "............",
                    ".rrrrrrrrrr.",
                    ".rwwrrrrrrr.",
                    ".rwwrrrrrrr.",
                    ".rrrrrrrrrr.",
                    ".kkkkkkkkkk.",
                    ".nnnnnnnnnn.",
                    ".nnnnnnnnnn.",
                    ".nn......nn.",
                    ".nn......nn.",
                    "............"),
            "minecraft:chest",
            rows(
                    "..nnnnnnnn..",
                    ".nkkkkkkkkn.",
                    ".nggggggggn.",
                    ".nggggggggn.",
                    ".nkkkkkkkkn.",
                    ".ngggllgggn.",
                    ".ngggllgggn.",
                    ".nggggggggn.",
                    ".nggggggggn.",
                    ".nkkkkkkkkn.",
                    "..nnnnnnnn..",
                    "............"),
            "minecraft:diamond_pickaxe",
            rows(
                    "..ssssssss..",
                    ".ssssssssss.",
                    ".ss..ss..ss.",
                    ".....hh.....",
                    ".....hh.....",
                    "....hh......",
                    "....hh......",
                    "...hh.......",
                    "...hh.......",
                    "..hh........",
                    "..hh........",
                    "............"),
            "minecraft:obsidian",
            rows(
                    "..kkkkkkkk..",
                    ".kppppppppk.",
                    ".kppuppuppk.",
                    ".kpuppupppk.",
                    ".kppuppuppk.",
                    ".kpuppupppk.",
                    ".kppuppuppk.",
                    ".kpuppupppk.",
                    ".kppuppuppk.",
                    ".kppppppppk.",
                    "..kkkkkkkk..",
                    "............"),
            "minecraft:skeleton_skull",
            rows(
                    "...wwwwww...",
                    "..wkkkkkkw..",
                    ".wkkkkkkkkw.",
                    ".wk..kk..kw.",
                    ".wk..kk..kw.",
                    ".wkkkkkkkkw.",
                    "..wkkkkkkw..",
                    "...wwwwww...",
                    "...w.w.w....",
                    "...wwwww....",
                    "............",
                    "............"),
            "minecraft:nether_star",
            rows(
                    ".....y......",
                    "....yyy.....",
                    "....yyy.....",
                    ".yyyyyyyyy..",
                    "..yyyyyyy...",
                    "...yyyyy....",
                    "..yyyyyyy...",
                    ".yyyy.yyyy..",
                    "....y.y.....",
                    "...y...y....",
                    "............",
                    "............"));

    /**
     * Exact, case-sensitive key match against the map.
     */
    public static boolean has(String icon) {
        return ICONS.containsKey(icon);
    }

    /**
     * Each opaque pixel becomes a 1-by-1 area from (left + x, top + y) to (left + x + 1, top + y +
     * 1) with alpha forced to 0xFF, so a 12-row icon covers left to left + 12 and top to top + 12.
     */
    public static void renderGui(
            GuiGraphics graphics, String icon, int left, int top) {
        String[] pixels = ICONS.get(icon);
        if (pixels == null) {
            return;
        }

        for (int y = 0; y < pixels.length; y++) {
            String row = pixels[y];
            for (int x = 0; x < row.length(); x++) {
                int color = pixelColor(row.charAt(x));
                if (color != 0) {
                    graphics.m_280509_(
                            left + x,
                            top + y,
                            left + x + 1,
                            top + y + 1,
                            0xFF000000 | color);
                }
            }
        }
    }

    /**
     * Same traversal as renderGui, but geometry goes to the buffer, and the matrix is read once
     * before the loop and applied to every vertex.
     */
    static void render(
            PoseStack poseStack,
            MultiBufferSource buffers,
            String icon,
            float left,
            float top) {
        String[] pixels = ICONS.get(icon);
        if (pixels == null) {
            return;
        }

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // One VertexConsumer serves every pixel of the icon.
        VertexConsumer vertices = buffers.m_6299_(RenderType.m_285907_());
        for (int y = 0; y < pixels.length; y++) {
            String row = pixels[y];
            for (int x = 0; x < row.length(); x++) {
                int color = pixelColor(row.charAt(x));
                if (color != 0) {
                    quad(vertices, matrix, left + x, top + y, color);
                }
            }
        }
    }

    /**
     * Emits four vertices at z 0.01 in the order (x, y + 1), (x + 1, y + 1), (x + 1, y), (x, y),
     * each with the pixel's RGB and alpha 255.
     */
    private static void quad(
            VertexConsumer vertices,
            Matrix4f matrix,
            float x,
            float y,
            int color) {
        // For 0xD74A4A this gives 215, 74 and 74.
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;

        vertices.m_252986_(matrix, x, y + 1.0F, 0.01F)
                .m_6122_(red, green, blue, 255)
                .m_5752_();
        vertices.m_252986_(matrix, x + 1.0F, y + 1.0F, 0.01F)
                .m_6122_(red, green, blue, 255)
                .m_5752_();
        vertices.m_252986_(matrix, x + 1.0F, y, 0.01F)
                .m_6122_(red, green, blue, 255)
                .m_5752_();
        vertices.m_252986_(matrix, x, y, 0.01F)
                .m_6122_(red, green, blue, 255)
                .m_5752_();
    }

    // 0 marks a transparent pixel.
    private static int pixelColor(char key) {
        // '.' and any unlisted character fall to default and are skipped; a key mapped to 0x000000
        // would be skipped the same way, so every listed color must be non-zero.
        return switch (key) {
            case 'w' -> 0xE8EDF2;
            case 'r' -> 0xD74A4A;
            case 'n' -> 0x76502E;
            case 'g' -> 0xB9782C;
            case 'h' -> 0x8B5A2B;
            case 'p' -> 0x7137A8;
            case 'c' -> 0x39C8D7;
            case 's' -> 0x5ED8E8;
            case 'l' -> 0xF2D16B;
            case 'k' -> 0x20242B;
            case 'y' -> 0xF5D35C;
            case 'u' -> 0xB965D8;
            default -> 0;
        };
    }

    /**
     * Only width is checked, so an icon may have any number of rows; the same varargs array is
     * returned.
     */
    private static String[] rows(String... rows) {
        for (String row : rows) {
            if (row.length() != 12) {
                throw new IllegalArgumentException(
                        "Waypoint icon rows must be 12 pixels wide");
            }
        }
        return rows;
    }

    private WaypointWorldIcons() {
    }
}
