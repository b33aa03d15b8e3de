/*
 * The replacement server's data: named tables of rows (column name to value), read from the seed
 * file, and files by "Folder/name", read from the folders under "files" beside it; both are reset
 * to these on demand. Part of the school API replacement (see SchoolServer).
 */
package schoolapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Store {

    private final String seedPath;
    private JSONObject tables;
    private final Map<String, byte[]> files = new java.util.HashMap<>();

    public Store(String seedPath) throws IOException {
        this.seedPath = seedPath;
        reset();
    }

    /** Throws away every change and reads the seed again. */
    public synchronized void reset() throws IOException {
        tables = (JSONObject) JSONValue.parse(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        files.clear();
        java.nio.file.Path root = Paths.get(seedPath).toAbsolutePath().resolveSibling("files");
        if (Files.isDirectory(root)) {
            try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(root)) {
                for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) all.filter(Files::isRegularFile)::iterator) {
                    files.put(root.relativize(file).toString().replace('\\', '/'), Files.readAllBytes(file));
                }
            }
        }
    }

    /** The file stored as "Folder/name", or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> table(String name) {
        Object rows = tables.get(name);
        if (rows == null) {
            rows = new JSONArray();
            tables.put(name, rows);
        }
        return (List<Map<String, Object>>) rows;
    }

    public synchronized List<Map<String, Object>> rows(String table, Predicate<Map<String, Object>> where) {
        return table(table).stream().filter(where).collect(Collectors.toCollection(ArrayList::new));
    }

    /** The first row of the table whose column holds the value (compared as text), or null. */
    public synchronized Map<String, Object> find(String table, String column, String value) {
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(column)).equals(value)) {
                return row;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static JSONObject copy(Map<String, Object> row) {
        JSONObject out = new JSONObject();
        out.putAll(row);
        return out;
    }
}
