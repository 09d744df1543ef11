// Stand-in for Android's media provider (authority "media"), for the start and the tests only.
package addquick.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app does not register it. Serves content://media/external/images/media and
 * content://media/external_primary/images/media (and their /id items) from the image files under
 * a folder given by setRoot: each subfolder is an album (bucket_id = the folder's path hashCode),
 * plus the rows made by insert(). Register it with
 * {@code Robolectric.setupContentProvider(MediaStoreProvider.class, "media")}.
 * Selection: only "column=?" terms joined by AND; sort order: one column, ASC or DESC, projected
 * or not.
 */
public class MediaStoreProvider extends ContentProvider {

    static final String[] COLUMNS = {"_id", "bucket_id", "bucket_display_name", "_data",
            "_display_name", "mime_type", "relative_path", "date_added"};

    private static File root;
    /** Absolute path of each file seen or inserted, to its _id. */
    private static final Map<String, Long> ids = new LinkedHashMap<>();
    private static final Map<String, String> insertedMimes = new LinkedHashMap<>();
    private static long nextId = 1;

    /** Folder of image files that the provider serves; forgets earlier rows. */
    public static synchronized void setRoot(File folder) {
        root = folder;
        ids.clear();
        insertedMimes.clear();
        nextId = 1;
    }

    public static synchronized File getRoot() {
        return root;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String mimeOf(File f) {
        String mime = insertedMimes.get(f.getAbsolutePath());
        if (mime != null) return mime;
        String n = f.getName().toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".bmp")) return "image/bmp";
        return null;
    }

    private static void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
            } else if (mimeOf(f) != null && !ids.containsKey(f.getAbsolutePath())) {
                ids.put(f.getAbsolutePath(), nextId++);
            }
        }
    }

    /** All rows: path to id, after a scan of the root. */
    private static synchronized Map<String, Long> rows() {
        if (root != null) scan(root);
        ids.keySet().removeIf(p -> !new File(p).exists());
        return new LinkedHashMap<>(ids);
    }

    private static boolean isImages(Uri uri) {
        List<String> s = uri.getPathSegments();
        return "media".equals(uri.getAuthority()) && s.size() >= 3
                && ("external".equals(s.get(0)) || "external_primary".equals(s.get(0)))
                && "images".equals(s.get(1)) && "media".equals(s.get(2));
    }

    private static long itemId(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() == 4 ? Long.parseLong(s.get(3)) : -1;
    }

    private static File fileOf(Uri uri) {
        long id = itemId(uri);
        for (Map.Entry<String, Long> e : rows().entrySet()) {
            if (e.getValue() == id) return new File(e.getKey());
        }
        return null;
    }

    private static Object value(String column, File f, long id) {
        File dir = f.getParentFile();
        switch (column) {
            case "_id": return id;
            case "bucket_id": return dir.getAbsolutePath().hashCode();
            case "bucket_display_name": return dir.getName();
            case "_data": return f.getAbsolutePath();
            case "_display_name": return f.getName();
            case "mime_type": return mimeOf(f);
            case "relative_path": return root.toURI().relativize(dir.toURI()).getPath();
            case "date_added": return f.lastModified() / 1000;
            // An unknown column yields null in this stub; Android's media provider rejects a query
            // that names a column it lacks.
            default: return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (!isImages(uri)) return null;
        String[] cols = projection != null ? projection : COLUMNS;
        long only = itemId(uri);
        String[] parts = sortOrder == null || sortOrder.trim().isEmpty()
                ? null : sortOrder.trim().split("\\s+");
        List<Object[]> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : rows().entrySet()) {
            File f = new File(e.getKey());
            long id = e.getValue();
            if (only != -1 && id != only) continue;
            if (!matches(selection, selectionArgs, f, id)) continue;
            // One cell past the projection holds the sort column's value, projected or not.
            Object[] row = new Object[cols.length + 1];
            for (int i = 0; i < cols.length; i++) row[i] = value(cols[i], f, id);
            if (parts != null) row[cols.length] = value(parts[0], f, id);
            out.add(row);
        }
        if (parts != null) {
            int col = cols.length;
            Comparator<Object[]> c = Comparator.comparing(r -> String.valueOf(r[col]));
            if (firstValue(out, col) instanceof Number) {
                c = Comparator.comparingLong(r -> ((Number) r[col]).longValue());
            }
            if (parts.length > 1 && parts[1].equalsIgnoreCase("DESC")) c = c.reversed();
            out.sort(c);
        }
        MatrixCursor cursor = new MatrixCursor(cols);
        for (Object[] row : out) cursor.addRow(Arrays.copyOf(row, cols.length));
        return cursor;
    }

    private static Object firstValue(List<Object[]> rows, int col) {
        return rows.isEmpty() ? null : rows.get(0)[col];
    }

    /** "col=?" terms joined by AND, each compared as text with the next selection argument. */
    private static boolean matches(String selection, String[] args, File f, long id) {
        if (selection == null || selection.trim().isEmpty()) return true;
        String[] terms = selection.split("(?i)\\s+AND\\s+");
        for (int i = 0; i < terms.length; i++) {
            String column = terms[i].split("=")[0].trim();
            if (!String.valueOf(value(column, f, id)).equals(args[i])) return false;
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The collection URI without an id gives null in this stub, whereas Android's media
        // provider answers a directory MIME type for it.
        File f = isImages(uri) ? fileOf(uri) : null;
        return f == null ? null : mimeOf(f);
    }

    /** Creates root/RELATIVE_PATH/DISPLAY_NAME (empty) and answers its item URI. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isImages(uri) || root == null) return null;
        String rel = values.getAsString("relative_path");
        File dir = rel == null ? root : new File(root, rel);
        File f = new File(dir, values.getAsString("_display_name"));
        try {
            dir.mkdirs();
            f.createNewFile();
        } catch (IOException e) {
            return null;
        }
        long id;
        synchronized (MediaStoreProvider.class) {
            String mime = values.getAsString("mime_type");
            if (mime != null) insertedMimes.put(f.getAbsolutePath(), mime);
            id = nextId++;
            ids.put(f.getAbsolutePath(), id);
        }
        Uri collection = uri.buildUpon().path(null)
                .appendPath(uri.getPathSegments().get(0)).appendPath("images").appendPath("media")
                .build();
        return ContentUris.withAppendedId(collection, id);
    }

    /** Removes the item's row and file. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only an item URI deletes anything here and the selection is ignored; Android's media
        // provider also deletes the rows a selection matches on the collection URI.
        File f = isImages(uri) ? fileOf(uri) : null;
        if (f == null) return 0;
        synchronized (MediaStoreProvider.class) {
            ids.remove(f.getAbsolutePath());
            insertedMimes.remove(f.getAbsolutePath());
        }
        f.delete();
        return 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // update changes nothing and reports 0 in this stub, unlike Android's media provider,
        // which updates the matching rows.
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = isImages(uri) ? fileOf(uri) : null;
        if (f == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }
}
