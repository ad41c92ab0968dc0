package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.co.beltelio.docuworks.android.viewer.purchase.data.SaveInfo;

/**
 * [Google Payment 対応]マーケット・製品ごとの購入/お試し記録(saveInfoテーブル)のDB操作クラスです.
 */
public class PurchaseDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "purchase.db";

    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "saveInfo";

    private static final String WHERE = "marketType = ? and productId = ?";

    private static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
            + " (marketType text not null, productId text not null, status text, timeStamp long,"
            + " primary key (marketType, productId));";

    public PurchaseDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 製品の記録を取得します.
     *
     * @return 記録、記録がない場合はnull
     */
    public SaveInfo queryProductStatus(String marketType, String productId) {
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[] { "status", "timeStamp" },
                WHERE, new String[] { marketType, productId }, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SaveInfo saveInfo = new SaveInfo();
            saveInfo.setMarketType(marketType);
            saveInfo.setProductId(productId);
            // 保存された名前に一致しない状態はnullのまま
            for (PurchaseConstants.Status status : PurchaseConstants.Status.values()) {
                if (status.name().equals(cursor.getString(0))) {
                    saveInfo.setStatus(status);
                }
            }
            saveInfo.setTimeStamp(cursor.getLong(1));
            return saveInfo;
        } finally {
            cursor.close();
        }
    }

    /**
     * 記録がない場合、お試し(Try)を今の時刻で開始します. 既存の記録は変更しません.
     */
    public void initEditSaveInfo(String marketType, String productId, String status) {
        if (queryProductStatus(marketType, productId) == null) {
            insert(marketType, productId, PurchaseConstants.Status.Try.name());
        }
    }

    /**
     * 製品の状態を更新します. 記録がない場合は今の時刻で追加します.
     */
    public void updateSaveInfo(String marketType, String productId, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        if (getWritableDatabase().update(TABLE_NAME, values, WHERE, new String[] { marketType, productId }) == 0) {
            insert(marketType, productId, status);
        }
    }

    private void insert(String marketType, String productId, String status) {
        ContentValues values = new ContentValues();
        values.put("marketType", marketType);
        values.put("productId", productId);
        values.put("status", status);
        values.put("timeStamp", System.currentTimeMillis());
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }
}
