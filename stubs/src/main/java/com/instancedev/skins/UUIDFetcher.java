// Stand-in for the Skins plug-in's UUIDFetcher (com.instancedev.skins.UUIDFetcher): only the members this
// project calls. Mojang's service can't be reached here, so every name gets its offline-mode UUID, exactly
// what a server without authentication uses: UUID.nameUUIDFromBytes("OfflinePlayer:" + name in UTF-8).
package com.instancedev.skins;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class UUIDFetcher implements Callable<Map<String, UUID>> {
    private final List<String> names;

    public UUIDFetcher(List<String> names) {
        this.names = List.copyOf(names);
    }

    public Map<String, UUID> call() throws Exception {
        Map<String, UUID> uuids = new LinkedHashMap<>();
        for (String name : names) {
            uuids.put(name, offlineUUID(name));
        }
        return uuids;
    }

    public static UUID getUUIDOf(String name) throws Exception {
        return offlineUUID(name);
    }

    private static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
