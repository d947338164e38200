/*
 * Defines the channel's protocol version and a check that accepts peers with that version or
 * without the channel.
 */
package com.zalvovo.mods.waypoints.network;

import java.util.function.Predicate;

import net.minecraftforge.network.NetworkRegistry;

final class WaypointProtocol {
    static final String VERSION = "2";
    static final Predicate<String> OPTIONAL = NetworkRegistry.acceptMissingOr(VERSION);

    private WaypointProtocol() {}
}
