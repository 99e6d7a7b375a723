/*
 * Keeps one PlayerData per UUID in a concurrent map. create builds a fresh record and stores it,
 * replacing any earlier one for that UUID. get returns null for an unknown or removed UUID, and
 * getAll hands out the live map itself.
 */
package xyz.taltefen.horizon.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DataHandler {
    public static boolean enabled;
    private final Map<UUID, PlayerData> dataMap;

    public PlayerData create(UUID uuid) {
        PlayerData data = new PlayerData(uuid);
        this.dataMap.put(uuid, data);
        return data;
    }

    public PlayerData get(UUID uuid) {
        return this.dataMap.get(uuid);
    }

    public Map<UUID, PlayerData> getAll() {
        return this.dataMap;
    }

    public void remove(UUID uuid) {
        this.dataMap.remove(uuid);
    }

    public DataHandler() {
        this.dataMap = new ConcurrentHashMap<>();
    }

}
