// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** Values under dotted paths, each part a nested map; an item is kept as its type and amount. */
public class ConfigurationSection {
    protected final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * The deep flag is ignored: only top-level keys come back, where Bukkit with true also lists
     * every nested path.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public Object get(String path) {
        Object current = values;
        for (String part : path.split("\\.")) {
            if (!(current instanceof Map<?, ?> map)) {
                return null;
            }
            current = map.get(part);
        }
        return current;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof Map;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map) : null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> map = values;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(map.get(parts[i]) instanceof Map)) {
                map.put(parts[i], new LinkedHashMap<String, Object>());
            }
            map = (Map<String, Object>) map.get(parts[i]);
        }
        String key = parts[parts.length - 1];
        if (value == null) {
            map.remove(key);
        } else if (value instanceof ItemStack item) {
            map.put(key, new LinkedHashMap<>(Map.of("type", item.getType().name(), "amount", item.getAmount())));
        } else {
            map.put(key, value);
        }
    }

    /**
     * Any map here is read as an item, where Bukkit gives null for a value that is not an
     * ItemStack; a map lacking type or amount throws.
     */
    public ItemStack getItemStack(String path) {
        if (get(path) instanceof Map<?, ?> item) {
            return new ItemStack(Material.valueOf((String) item.get("type")), ((Number) item.get("amount")).intValue());
        }
        return null;
    }
}
