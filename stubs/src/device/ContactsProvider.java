/*
 * Stand-in for the device's contacts provider (another app on the device): the contacts that the
 * host's part inserts, served at ContactsContract's phone numbers URI. The host (a test or the
 * launcher) registers it under the "com.android.contacts" authority; the app does not.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    private final List<ContentValues> mRows = new ArrayList<ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null)
            projection = new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        List<ContentValues> rows = new ArrayList<ContentValues>(mRows);
        // Only a display-name order is honoured, always ascending, even when DESC follows.
        if (sortOrder != null && sortOrder.startsWith(Phone.DISPLAY_NAME))
            Collections.sort(rows, new Comparator<ContentValues>() {
                public int compare(ContentValues a, ContentValues b) {
                    return a.getAsString(Phone.DISPLAY_NAME).compareTo(b.getAsString(Phone.DISPLAY_NAME));
                }
            });
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(Phone._ID, mRows.size() + 1);
        mRows.add(row);
        return ContentUris.withAppendedId(uri, mRows.size());
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_ITEM_TYPE;
    }

    /**
     * Deletes nothing, unlike the platform provider.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
