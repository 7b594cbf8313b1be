/*
 * Maps Device objects to rows of the t_device SQLite table through the hooks that greenDAO's
 * AbstractDao calls. Writing goes through bindValues, which puts each non-null field into
 * statement parameter ordinal + 1. Reading goes through readEntity, which takes column offset +
 * ordinal and turns SQL NULL back into a null field. The Properties ordinals, the column order in
 * createTable, the bind indexes and the cursor offsets form one shared layout, so adding or moving
 * a column means changing all four together. The Long _id is the key: an insert with a null _id
 * leaves the value to SQLite, and updateKeyAfterInsert stores the new row id back on the entity.
 */
package com.telrelix.baiyunuser.common.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_device".
*/
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable write out literally, because
     * neither of them reads this constant.
     */
    public static final String TABLENAME = "t_device";

    /**
     * Properties of entity Device.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key. It is a Long so that null can
         * mean the row has not been inserted yet, and the last argument is the SQL column name.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * A separate TEXT column that is not the key and has no UNIQUE constraint, so the table
         * accepts several rows with the same value.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property BluetoothUUID = new Property(4, String.class, "bluetoothUUID", false, "BLUETOOTH_UUID");
        public final static Property BluetoothName = new Property(5, String.class, "bluetoothName", false, "BLUETOOTH_NAME");
        public final static Property BluetoothMajor = new Property(6, String.class, "bluetoothMajor", false, "BLUETOOTH_MAJOR");
        public final static Property BluetoothMinor = new Property(7, String.class, "bluetoothMinor", false, "BLUETOOTH_MINOR");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        /**
         * Integer fields are stored as INTEGER and go through bindLong, which widens the int to a
         * long.
         */
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
        public final static Property CameraNo = new Property(10, String.class, "cameraNo", false, "CAMERA_NO");
        public final static Property CameraChanNum = new Property(11, Integer.class, "cameraChanNum", false, "CAMERA_CHAN_NUM");
        public final static Property ProductKey = new Property(12, String.class, "productKey", false, "PRODUCT_KEY");
        public final static Property ProductTime = new Property(13, String.class, "productTime", false, "PRODUCT_TIME");
        public final static Property UseTime = new Property(14, String.class, "useTime", false, "USE_TIME");
        public final static Property Latitude = new Property(15, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(16, String.class, "longitude", false, "LONGITUDE");
        public final static Property MacNum = new Property(17, String.class, "macNum", false, "MAC_NUM");
        public final static Property LimitTime = new Property(18, String.class, "limitTime", false, "LIMIT_TIME");
        public final static Property Sn = new Property(19, String.class, "sn", false, "SN");
        public final static Property CompanyId = new Property(20, String.class, "companyId", false, "COMPANY_ID");
        public final static Property Position = new Property(21, Integer.class, "position", false, "POSITION");
        /**
         * Boolean with no SQLite column type of its own, so it is stored as INTEGER 1 or 0.
         */
        public final static Property IsInputAuto = new Property(22, Boolean.class, "isInputAuto", false, "IS_INPUT_AUTO");
        public final static Property Nfc = new Property(23, Integer.class, "nfc", false, "NFC");
    };


    /**
     * Builds the DAO without a session.
     */
    public DeviceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO tied to a DaoSession.
     */
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so calling it for a table that already exists then
        // raises an SQL error instead of doing nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here is the cursor order that readEntity assumes. INTEGER PRIMARY KEY
        // makes _id an alias of SQLite's rowid, so inserting a NULL _id gets the next row id
        // automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"t_device\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"CODE\" TEXT," + // 3: code
                "\"BLUETOOTH_UUID\" TEXT," + // 4: bluetoothUUID
                "\"BLUETOOTH_NAME\" TEXT," + // 5: bluetoothName
                "\"BLUETOOTH_MAJOR\" TEXT," + // 6: bluetoothMajor
                "\"BLUETOOTH_MINOR\" TEXT," + // 7: bluetoothMinor
                "\"ADDRESS\" TEXT," + // 8: address
                "\"STATUS\" INTEGER," + // 9: status
                "\"CAMERA_NO\" TEXT," + // 10: cameraNo
                "\"CAMERA_CHAN_NUM\" INTEGER," + // 11: cameraChanNum
                "\"PRODUCT_KEY\" TEXT," + // 12: productKey
                "\"PRODUCT_TIME\" TEXT," + // 13: productTime
                "\"USE_TIME\" TEXT," + // 14: useTime
                "\"LATITUDE\" TEXT," + // 15: latitude
                "\"LONGITUDE\" TEXT," + // 16: longitude
                "\"MAC_NUM\" TEXT," + // 17: macNum
                "\"LIMIT_TIME\" TEXT," + // 18: limitTime
                "\"SN\" TEXT," + // 19: sn
                "\"COMPANY_ID\" TEXT," + // 20: companyId
                "\"POSITION\" INTEGER," + // 21: position
                "\"IS_INPUT_AUTO\" INTEGER," + // 22: isInputAuto
                "\"NFC\" INTEGER);"); // 23: nfc
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error; with it the
        // call does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_device\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement on the Android SQLite path. Bind index is ordinal + 1
     * because SQLite parameters count from 1, so name (ordinal 2) goes to parameter 3. This must
     * stay identical to the DatabaseStatement overload below.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // Resets every parameter to NULL first, so a null field skipped below goes in as NULL
        // rather than as a value left over from an earlier use of the same statement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id is left unbound, so it inserts as NULL and SQLite assigns the rowid, which
        // updateKeyAfterInsert then copies back.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String bluetoothUUID = entity.getBluetoothUUID();
        if (bluetoothUUID != null) {
            stmt.bindString(5, bluetoothUUID);
        }
 
        String bluetoothName = entity.getBluetoothName();
        if (bluetoothName != null) {
            stmt.bindString(6, bluetoothName);
        }
 
        String bluetoothMajor = entity.getBluetoothMajor();
        if (bluetoothMajor != null) {
            stmt.bindString(7, bluetoothMajor);
        }
 
        String bluetoothMinor = entity.getBluetoothMinor();
        if (bluetoothMinor != null) {
            stmt.bindString(8, bluetoothMinor);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
 
        String cameraNo = entity.getCameraNo();
        if (cameraNo != null) {
            stmt.bindString(11, cameraNo);
        }
 
        Integer cameraChanNum = entity.getCameraChanNum();
        if (cameraChanNum != null) {
            stmt.bindLong(12, cameraChanNum);
        }
 
        String productKey = entity.getProductKey();
        if (productKey != null) {
            stmt.bindString(13, productKey);
        }
 
        String productTime = entity.getProductTime();
        if (productTime != null) {
            stmt.bindString(14, productTime);
        }
 
        String useTime = entity.getUseTime();
        if (useTime != null) {
            stmt.bindString(15, useTime);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(16, latitude);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(17, longitude);
        }
 
        String macNum = entity.getMacNum();
        if (macNum != null) {
            stmt.bindString(18, macNum);
        }
 
        String limitTime = entity.getLimitTime();
        if (limitTime != null) {
            stmt.bindString(19, limitTime);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(20, sn);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(21, companyId);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(22, position);
        }
 
        Boolean isInputAuto = entity.getIsInputAuto();
        if (isInputAuto != null) {
            // Writes true as 1 and false as 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(23, isInputAuto ? 1L: 0L);
        }
 
        Integer nfc = entity.getNfc();
        if (nfc != null) {
            stmt.bindLong(24, nfc);
        }
    }

    /**
     * The same binding for greenDAO's own DatabaseStatement wrapper, with the same indexes and
     * null skipping, so any change to one overload must be copied to the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String bluetoothUUID = entity.getBluetoothUUID();
        if (bluetoothUUID != null) {
            stmt.bindString(5, bluetoothUUID);
        }
 
        String bluetoothName = entity.getBluetoothName();
        if (bluetoothName != null) {
            stmt.bindString(6, bluetoothName);
        }
 
        String bluetoothMajor = entity.getBluetoothMajor();
        if (bluetoothMajor != null) {
            stmt.bindString(7, bluetoothMajor);
        }
 
        String bluetoothMinor = entity.getBluetoothMinor();
        if (bluetoothMinor != null) {
            stmt.bindString(8, bluetoothMinor);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
 
        String cameraNo = entity.getCameraNo();
        if (cameraNo != null) {
            stmt.bindString(11, cameraNo);
        }
 
        Integer cameraChanNum = entity.getCameraChanNum();
        if (cameraChanNum != null) {
            stmt.bindLong(12, cameraChanNum);
        }
 
        String productKey = entity.getProductKey();
        if (productKey != null) {
            stmt.bindString(13, productKey);
        }
 
        String productTime = entity.getProductTime();
        if (productTime != null) {
            stmt.bindString(14, productTime);
        }
 
        String useTime = entity.getUseTime();
        if (useTime != null) {
            stmt.bindString(15, useTime);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(16, latitude);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(17, longitude);
        }
 
        String macNum = entity.getMacNum();
        if (macNum != null) {
            stmt.bindString(18, macNum);
        }
 
        String limitTime = entity.getLimitTime();
        if (limitTime != null) {
            stmt.bindString(19, limitTime);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(20, sn);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(21, companyId);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(22, position);
        }
 
        Boolean isInputAuto = entity.getIsInputAuto();
        if (isInputAuto != null) {
            stmt.bindLong(23, isInputAuto ? 1L: 0L);
        }
 
        Integer nfc = entity.getNfc();
        if (nfc != null) {
            stmt.bindLong(24, nfc);
        }
    }

    /**
     * Reads the key from the same column where readEntity reads _id, returning null when that
     * column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Device from the columns that start at offset, which lets this entity's columns
     * sit after other columns in one row; with offset 10, name is read from column 12. Each isNull
     * check keeps SQL NULL as a null field instead of the default value the cursor getter would
     * return.
     */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // The arguments follow the order of Device's 24-argument constructor, which must match the
        // ordinals listed in Properties.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bluetoothUUID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bluetoothName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bluetoothMajor
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bluetoothMinor
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cameraNo
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // cameraChanNum
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // productKey
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // productTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // useTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // latitude
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // longitude
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // macNum
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // limitTime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // sn
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // companyId
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // position
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // isInputAuto
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23) // nfc
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, including _id, so columns that
     * are NULL set their fields to null. This lets an entity be reloaded in place instead of being
     * allocated again.
     */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBluetoothUUID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBluetoothName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBluetoothMajor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBluetoothMinor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setCameraNo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCameraChanNum(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setProductKey(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProductTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUseTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLatitude(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLongitude(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMacNum(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLimitTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSn(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCompanyId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPosition(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        // Any non-zero stored value reads as true, and only 0 reads as false.
        entity.setIsInputAuto(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setNfc(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
     }
    
    /**
     * Runs after an insert with SQLite's row id; because _id aliases rowid, that id is the key.
     * The first insert into an empty table typically gets 1, which is set on the entity and
     * returned.
     */
    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Null-safe: a null entity gives a null key instead of an exception.
     */
    @Override
    public Long getKey(Device entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * True once _id is set, either by the caller or by updateKeyAfterInsert. Unlike getKey, it
     * expects a non-null entity.
     */
    @Override
    public boolean hasKey(Device entity) {
        return entity.get_id() != null;
    }

    /**
     * Returning true allows update and in-place reload operations on Device entities.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
