// Stand-in for Bukkit's FileConfiguration: dotted paths into nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    protected Map<String, Object> root = new LinkedHashMap<>();

    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        // A null is stored rather than removed as in Bukkit, so getKeys still lists it.
        section.put(keys[keys.length - 1], value);
    }

    /**
     * Ignores deep and always lists nested keys; Bukkit lists only top-level ones for false.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        addKeys(keys, "", root);
        return keys;
    }

    private static void addKeys(Set<String> keys, String prefix, Map<?, ?> section) {
        section.forEach((key, value) -> {
            keys.add(prefix + key);
            if (value instanceof Map<?, ?> inner) {
                addKeys(keys, prefix + key + ".", inner);
            }
        });
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        return Objects.toString(get(path), def);
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public void save(File file) throws IOException {
        // Makes no parent folders, unlike Bukkit's save.
        Files.writeString(file.toPath(), new Yaml().dump(root));
    }
}
