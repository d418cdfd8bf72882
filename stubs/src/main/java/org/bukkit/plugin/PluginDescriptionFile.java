// Stand-in for the Bukkit API (org.bukkit.plugin.PluginDescriptionFile): only the members this project calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream stream) {
        Map<?, ?> yaml = new Yaml().load(stream);
        // A missing name, version or main becomes the text "null" here; Bukkit throws
        // InvalidDescriptionException.
        name = String.valueOf(yaml.get("name"));
        version = String.valueOf(yaml.get("version"));
        main = String.valueOf(yaml.get("main"));
        // A softdepend that is not a list counts as none; Bukkit rejects it.
        softDepend = yaml.get("softdepend") instanceof List<?> list
                ? list.stream().map(String::valueOf).toList() : List.of();
        if (yaml.get("commands") instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> command : map.entrySet()) {
                Map<String, Object> properties = new LinkedHashMap<>();
                if (command.getValue() instanceof Map<?, ?> values) {
                    values.forEach((key, value) -> properties.put(String.valueOf(key), value));
                }
                commands.put(String.valueOf(command.getKey()), properties);
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
