/*
 * A content provider under the "media" authority that stands in for the phone's picture gallery.
 * add writes a fixed PNG to a temp file, keeps the file in a list and returns an images Uri ending
 * in the picture's 1-based position. query and openFile map that number back to the file through
 * the same lookup, so a Uri only resolves for pictures added to this provider instance. insert,
 * delete and update change nothing and report no rows.
 */
package com.hg.tv.view;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's picture gallery for the screens that pick a photo (ACTION_PICK answers a
 * content://media/external/images/media/n Uri): a provider of the "media" authority that serves
 * 2x2 PNG files and their _data path.
 */
public class Gallery extends ContentProvider {
    /**
     * Decoded once when the class loads, with flag 0 (default Base64). Every added picture gets
     * exactly these bytes.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEUlEQVR4nGP4z8DA8B+MgBgAHfAD/dPQfSYAAAAASUVORK5CYII=", 0);

    /**
     * A picture's number is its index plus one. Nothing is ever removed, so the numbers stay
     * stable for the provider's lifetime.
     */
    private final List<File> pictures = new ArrayList<>();

    /**
     * Robolectric creates the provider and registers it for the authority, so content resolvers
     * used by the app under test reach this instance.
     */
    static Gallery install() {
        return Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** A new picture in the gallery, as the picker hands it back. */
    Uri add() throws IOException {
        File f = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(PNG);
        }
        pictures.add(f);
        // The number is taken after adding, so the first picture is .../images/media/1 and the
        // third is .../media/3.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(pictures.size()));
    }

    private File file(Uri uri) throws FileNotFoundException {
        // A non-numeric last segment makes parseInt throw NumberFormatException, which is not
        // caught here.
        int n = Integer.parseInt(uri.getLastPathSegment());
        // Numbers 0 and below or past the list size are refused, the same way in query and in
        // openFile.
        if (n < 1 || n > pictures.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return pictures.get(n - 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The cursor's columns are exactly the requested projection, in the same order.
        MatrixCursor c = new MatrixCursor(projection);
        try {
            File f = file(uri);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // The _data column gets the file's path, and any other requested column gets the
                // number from the Uri.
                row[i] = MediaStore.Images.ImageColumns.DATA.equals(projection[i]) ? f.getPath() : uri.getLastPathSegment();
            }
            c.addRow(row);
        } catch (FileNotFoundException e) {
            // no such picture: no row
        }
        // An unknown picture yields an empty cursor rather than null.
        return c;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is opened read-only whatever mode the caller asks for.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, since the picture list starts empty.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The same type is reported for every Uri, known or not.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
