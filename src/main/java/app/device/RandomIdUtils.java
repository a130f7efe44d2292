/*
 * Produces a fresh random identifier by hashing a random UUID string.
 */
package app.device;

import java.util.UUID;

public final class RandomIdUtils { public static String generateId() { return HashUtils.hashString(UUID.randomUUID().toString()); } }
