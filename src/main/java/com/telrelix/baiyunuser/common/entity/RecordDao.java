/*
 * Maps Record objects to rows of the SQLite table t_record through greenDAO's AbstractDao, keyed
 * by a Long id that SQLite treats as the row id. createTable and dropTable manage the schema.
 * bindValues copies an entity's thirteen fields into statement parameters for inserts and updates,
 * and readKey and the readEntity methods copy cursor columns back. All of them depend on one fixed
 * column order: the ordinal in Properties, the column list in createTable, the bind index minus
 * one and the cursor offset plus the same number. A column that is added or moved must therefore
 * change in every one of them together.
 */
package com.telrelix.baiyunuser.common.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RecordDao extends AbstractDao<Record, Long> {

    /**
     * Table name for greenDAO; createTable and dropTable repeat it as a literal, so all three must
     * be renamed together.
     */
    public static final String TABLENAME = "t_record";


    /**
     * Column handles for queries; the first argument is the ordinal that the cursor readers add to
     * offset, the last is the SQL column name, and only Id is flagged as primary key.
     */
    public static class Properties {
        /**
         * The column is named _id rather than ID, which matches the _id column that Android's
         * CursorAdapter requires.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OpenType = new Property(1, Integer.class, "openType", false, "OPEN_TYPE");
        public final static Property GuardId = new Property(2, String.class, "guardId", false, "GUARD_ID");
        public final static Property GuardName = new Property(3, String.class, "guardName", false, "GUARD_NAME");
        public final static Property GuardCode = new Property(4, String.class, "guardCode", false, "GUARD_CODE");
        public final static Property ExtryExitId = new Property(5, String.class, "extryExitId", false, "EXTRY_EXIT_ID");
        public final static Property ExtryExitName = new Property(6, String.class, "extryExitName", false, "EXTRY_EXIT_NAME");
        public final static Property ExtryExitDate = new Property(7, String.class, "extryExitDate", false, "EXTRY_EXIT_DATE");
        public final static Property ExtryExitTime = new Property(8, String.class, "extryExitTime", false, "EXTRY_EXIT_TIME");
        public final static Property OpenResult = new Property(9, Integer.class, "openResult", false, "OPEN_RESULT");
        public final static Property ReportStatus = new Property(10, Integer.class, "reportStatus", false, "REPORT_STATUS");
        public final static Property CompanyId = new Property(11, String.class, "companyId", false, "COMPANY_ID");
        public final static Property ExtryExitCard = new Property(12, String.class, "extryExitCard", false, "EXTRY_EXIT_CARD");
    }


    /**
     * This form leaves the DAO without a session; the second constructor links it to a DaoSession.
     */
    public RecordDao(DaoConfig config) {
        super(config);
    }

    public RecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table, so it can run on
        // every open; with false, an existing table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid: inserting
        // with a null id lets SQLite choose the next row id, which updateKeyAfterInsert then
        // writes back. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"t_record\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"OPEN_TYPE\" INTEGER," + // 1: openType
                "\"GUARD_ID\" TEXT," + // 2: guardId
                "\"GUARD_NAME\" TEXT," + // 3: guardName
                "\"GUARD_CODE\" TEXT," + // 4: guardCode
                "\"EXTRY_EXIT_ID\" TEXT," + // 5: extryExitId
                "\"EXTRY_EXIT_NAME\" TEXT," + // 6: extryExitName
                "\"EXTRY_EXIT_DATE\" TEXT," + // 7: extryExitDate
                "\"EXTRY_EXIT_TIME\" TEXT," + // 8: extryExitTime
                "\"OPEN_RESULT\" INTEGER," + // 9: openResult
                "\"REPORT_STATUS\" INTEGER," + // 10: reportStatus
                "\"COMPANY_ID\" TEXT," + // 11: companyId
                "\"EXTRY_EXIT_CARD\" TEXT);"); // 12: extryExitCard
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_record\"";
        db.execSQL(sql);
    }

    /**
     * Fills insert and update parameters from the entity. clearBindings runs first because null
     * fields are skipped and stay unbound, which SQLite reads as NULL; without it, a value bound
     * for the previous entity would stay in place. Parameter indices are 1-based, one above the
     * Property ordinal: openType has ordinal 1 and binds at index 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Record entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Integer fields are widened to long for bindLong and stored unchanged in the INTEGER
        // column, so an openType of 1 is bound as 1L.
        Integer openType = entity.getOpenType();
        if (openType != null) {
            stmt.bindLong(2, openType);
        }

        String guardId = entity.getGuardId();
        if (guardId != null) {
            stmt.bindString(3, guardId);
        }

        String guardName = entity.getGuardName();
        if (guardName != null) {
            stmt.bindString(4, guardName);
        }

        String guardCode = entity.getGuardCode();
        if (guardCode != null) {
            stmt.bindString(5, guardCode);
        }

        String extryExitId = entity.getExtryExitId();
        if (extryExitId != null) {
            stmt.bindString(6, extryExitId);
        }

        String extryExitName = entity.getExtryExitName();
        if (extryExitName != null) {
            stmt.bindString(7, extryExitName);
        }

        String extryExitDate = entity.getExtryExitDate();
        if (extryExitDate != null) {
            stmt.bindString(8, extryExitDate);
        }

        String extryExitTime = entity.getExtryExitTime();
        if (extryExitTime != null) {
            stmt.bindString(9, extryExitTime);
        }

        Integer openResult = entity.getOpenResult();
        if (openResult != null) {
            stmt.bindLong(10, openResult);
        }

        Integer reportStatus = entity.getReportStatus();
        if (reportStatus != null) {
            stmt.bindLong(11, reportStatus);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(12, companyId);
        }

        String extryExitCard = entity.getExtryExitCard();
        if (extryExitCard != null) {
            stmt.bindString(13, extryExitCard);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement form, but on Android's own SQLiteStatement.
     * AbstractDao may call either form, so both bodies must change together, or a Record would be
     * saved differently depending on the path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Record entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer openType = entity.getOpenType();
        if (openType != null) {
            stmt.bindLong(2, openType);
        }

        String guardId = entity.getGuardId();
        if (guardId != null) {
            stmt.bindString(3, guardId);
        }

        String guardName = entity.getGuardName();
        if (guardName != null) {
            stmt.bindString(4, guardName);
        }

        String guardCode = entity.getGuardCode();
        if (guardCode != null) {
            stmt.bindString(5, guardCode);
        }

        String extryExitId = entity.getExtryExitId();
        if (extryExitId != null) {
            stmt.bindString(6, extryExitId);
        }

        String extryExitName = entity.getExtryExitName();
        if (extryExitName != null) {
            stmt.bindString(7, extryExitName);
        }

        String extryExitDate = entity.getExtryExitDate();
        if (extryExitDate != null) {
            stmt.bindString(8, extryExitDate);
        }

        String extryExitTime = entity.getExtryExitTime();
        if (extryExitTime != null) {
            stmt.bindString(9, extryExitTime);
        }

        Integer openResult = entity.getOpenResult();
        if (openResult != null) {
            stmt.bindLong(10, openResult);
        }

        Integer reportStatus = entity.getReportStatus();
        if (reportStatus != null) {
            stmt.bindLong(11, reportStatus);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(12, companyId);
        }

        String extryExitCard = entity.getExtryExitCard();
        if (extryExitCard != null) {
            stmt.bindString(13, extryExitCard);
        }
    }

    /**
     * Returns the key from the first of this entity's columns. offset is where those columns start
     * in the cursor, so a query that puts them after other columns passes a non-zero offset.
     * isNull is checked first so that a NULL key comes back as null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Record from the 13 columns starting at offset. The arguments are positional, so
     * their order must match Record's constructor parameters. With offset 5, id is read from
     * column 5 and extryExitCard from column 17.
     */
    @Override
    public Record readEntity(Cursor cursor, int offset) {
        Record entity = new Record( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // openType
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // guardId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // guardName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // guardCode
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extryExitId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extryExitName
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extryExitDate
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extryExitTime
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // openResult
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // reportStatus
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // companyId
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // extryExitCard
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the cursor, setting a field to null where
     * its column is NULL, so no value from before the reload survives.
     */
    @Override
    public void readEntity(Cursor cursor, Record entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOpenType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setGuardId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGuardName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGuardCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtryExitId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtryExitName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtryExitDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtryExitTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOpenResult(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setReportStatus(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCompanyId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtryExitCard(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /**
     * After an insert, stores SQLite's row id as the entity's id; since _id aliases the rowid, the
     * two are equal. A row inserted with id 42, or with a null id that SQLite assigns 42, both
     * leave getId() at 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(Record entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns a null key for a null entity instead of throwing.
     */
    @Override
    public Long getKey(Record entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this needs a non-null entity; false means the entity has no id yet.
     */
    @Override
    public boolean hasKey(Record entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao refresh existing Record instances in place through the
     * three-argument readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
