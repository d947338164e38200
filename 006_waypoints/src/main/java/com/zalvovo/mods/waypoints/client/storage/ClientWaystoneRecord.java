package com.zalvovo.mods.waypoints.client.storage;

import java.util.UUID;

/** Pure importable Waystones snapshot. Values are validated by the importer. */
public record ClientWaystoneRecord(UUID id, String name, String dimension, int x, int y, int z) {}
