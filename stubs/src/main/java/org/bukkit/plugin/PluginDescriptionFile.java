// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A plugin's plugin.yml: name, version, main class, authors, commands and permissions. */
public class PluginDescriptionFile {
    private final Map<String, Object> values;

    /**
     * Nothing is validated, unlike Bukkit, which throws InvalidDescriptionException when name,
     * version or main is missing.
     */
    public PluginDescriptionFile(InputStream pluginYml) {
        values = new Yaml().load(pluginYml);
    }

    public PluginDescriptionFile(String name, String version, String main) {
        values = Map.of("name", name, "version", version, "main", main);
    }

    public String getName() {
        return (String) values.get("name");
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    public String getMain() {
        return (String) values.get("main");
    }

    @SuppressWarnings("unchecked")
    public List<String> getAuthors() {
        return (List<String>) values.getOrDefault("authors", List.of());
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) values.getOrDefault("commands", Map.of());
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getPermissions() {
        return (Map<String, Map<String, Object>>) values.getOrDefault("permissions", Map.of());
    }
}
