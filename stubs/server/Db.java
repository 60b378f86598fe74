/*
 * The replacement server's in-memory tables, loaded from stubs/server/seed.json (each top-level key a
 * table, each table an array of rows), and its image files: stubs/server/static/ and uploads.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Db {

    /** The server's folder, relative to the project root (where Maven runs). */
    public static final File HOME = new File(System.getProperty("stub.server.home", "stubs/server"));

    private final JSONObject tables;
    private final File uploads;
    private int nextId = 1000;

    public Db(JSONObject tables, File uploads) {
        this.tables = tables;
        this.uploads = uploads;
    }

    /** A fresh copy of the seed data; uploads go to a new temporary folder. */
    public static Db load() throws IOException {
        try {
            String seed = new String(Files.readAllBytes(new File(HOME, "seed.json").toPath()), StandardCharsets.UTF_8);
            return new Db(new JSONObject(seed), Files.createTempDirectory("stub-uploads").toFile());
        } catch (org.json.JSONException e) {
            throw new IOException("seed.json: " + e.getMessage(), e);
        }
    }

    public JSONArray table(String name) {
        JSONArray rows = tables.optJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            try {
                tables.put(name, rows);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return rows;
    }

    /** The rows of a table whose field key has the text value (a null value matches every row). */
    public List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (value == null || value.equals(row.optString(key))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose field key has the text value, or null. */
    public JSONObject find(String table, String key, String value) {
        List<JSONObject> rows = value == null ? new ArrayList<JSONObject>() : where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The row with this id, or a refusal with the given message. */
    public JSONObject get(String table, String id, String missing) throws StubServer.Refusal {
        JSONObject row = find(table, "id", id);
        if (row == null) {
            throw new StubServer.Refusal(missing);
        }
        return row;
    }

    /** Adds a row under a new id (prefix + number) and returns it. */
    public JSONObject insert(String table, String prefix, JSONObject row) throws org.json.JSONException {
        row.put("id", prefix + (nextId++));
        table(table).put(row);
        return row;
    }

    /** Whether a comma-separated list of ids holds this id. */
    public static boolean listed(String ids, String id) {
        return id != null && ("," + ids + ",").contains("," + id + ",");
    }

    /** Whether text contains the searched name (no name, or an empty one, finds everything). */
    public static boolean matches(String text, String name) {
        return name == null || text.contains(name);
    }

    /** A copy of a row, for a reply that adds or renames fields. */
    public static JSONObject copy(JSONObject row) throws org.json.JSONException {
        return new JSONObject(row.toString());
    }

    public String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Stores an uploaded image and returns the name it is served under, below /static/. */
    public String saveUpload(byte[] data) throws IOException {
        String name = "upload" + (nextId++) + ".png";
        Files.write(new File(uploads, name).toPath(), data);
        return name;
    }

    /** An image file served under /static/name, or null. */
    public File staticFile(String name) {
        if (name.isEmpty() || name.contains("..") || name.contains("/")) {
            return null;
        }
        File upload = new File(uploads, name);
        if (upload.isFile()) {
            return upload;
        }
        File seeded = new File(new File(HOME, "static"), name);
        return seeded.isFile() ? seeded : null;
    }
}
