package jp.co.beltelio.docuworks.android.viewer.datafiles;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * アプリのfilesディレクトリのファイル（リリースノート、続き読み文書から取り出したファイル）を
 * 他のアプリへ読み取り専用で渡す ContentProvider。<br>
 * content://{@link jp.co.beltelio.docuworks.android.viewer.BuildInfo#DATA_FILES_PACKAGE}/ReleaseNotes/名前 は
 * files/ReleaseNotes/名前 を表す。
 */
public class DataFilesProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File filesDir = getContext().getFilesDir();
        File file = new File(filesDir, uri.getPath());
        String basePath;
        String filePath;
        try {
            basePath = filesDir.getCanonicalPath() + File.separator;
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        if (!filePath.startsWith(basePath)) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(filePath),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
