/*
 * Maps Task objects to the SQLite table t_task through greenDAO's AbstractDao, keyed by the String
 * id that callers supply. It has eight TEXT columns, and their order is fixed in four places: the
 * Property ordinals, the CREATE TABLE list, the 1-based bind indices and the cursor offsets.
 * Because the key is text rather than a rowid alias, SQLite never generates it, so each Task must
 * carry its id before it is inserted.
 */
package com.telrelix.baiyunuser.common.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TaskDao extends AbstractDao<Task, String> {

    /**
     * Table name for greenDAO; createTable and dropTable repeat the same literal.
     */
    public static final String TABLENAME = "t_task";


    /**
     * Column handles for queries; ordinals 0 to 7 match cursor positions, and only Id is marked as
     * primary key, stored in a column named ID.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property GuardId = new Property(1, String.class, "guardId", false, "GUARD_ID");
        public final static Property GuardCode = new Property(2, String.class, "guardCode", false, "GUARD_CODE");
        public final static Property Sn = new Property(3, String.class, "sn", false, "SN");
        public final static Property CardId = new Property(4, String.class, "cardId", false, "CARD_ID");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property Rule = new Property(6, String.class, "rule", false, "RULE");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
    }


    public TaskDao(DaoConfig config) {
        super(config);
    }

    public TaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false, execSQL fails if the
        // table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL. A Task with a null id leaves parameter 1 unbound, so
        // SQLite rejects the row, and two Tasks with the same id collide on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"t_task\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"GUARD_ID\" TEXT," + // 1: guardId
                "\"GUARD_CODE\" TEXT," + // 2: guardCode
                "\"SN\" TEXT," + // 3: sn
                "\"CARD_ID\" TEXT," + // 4: cardId
                "\"STATUS\" TEXT," + // 5: status
                "\"RULE\" TEXT," + // 6: rule
                "\"TYPE\" TEXT);"); // 7: type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_task\"";
        db.execSQL(sql);
    }

    /**
     * Copies the eight fields to parameters 1 to 8. clearBindings comes first because null fields
     * are skipped and stay NULL, and without it a value from the previous Task would remain.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Task entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String guardId = entity.getGuardId();
        if (guardId != null) {
            stmt.bindString(2, guardId);
        }

        String guardCode = entity.getGuardCode();
        if (guardCode != null) {
            stmt.bindString(3, guardCode);
        }

        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(4, sn);
        }

        String cardId = entity.getCardId();
        if (cardId != null) {
            stmt.bindString(5, cardId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }

        String rule = entity.getRule();
        if (rule != null) {
            stmt.bindString(7, rule);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
    }

    /**
     * Mirrors the DatabaseStatement form for Android's SQLiteStatement; the two bodies must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Task entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String guardId = entity.getGuardId();
        if (guardId != null) {
            stmt.bindString(2, guardId);
        }

        String guardCode = entity.getGuardCode();
        if (guardCode != null) {
            stmt.bindString(3, guardCode);
        }

        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(4, sn);
        }

        String cardId = entity.getCardId();
        if (cardId != null) {
            stmt.bindString(5, cardId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }

        String rule = entity.getRule();
        if (rule != null) {
            stmt.bindString(7, rule);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
    }

    /**
     * Reads the text key from the first column of this entity's block at offset, returning null
     * for NULL.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a Task through its eight-argument constructor, passing the arguments positionally in
     * the order id, guardId, guardCode, sn, cardId, status, rule, type. With offset 2, id comes
     * from column 2 and type from column 9.
     */
    @Override
    public Task readEntity(Cursor cursor, int offset) {
        Task entity = new Task( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // guardId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // guardCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sn
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cardId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // rule
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // type
        );
        return entity;
    }

    /**
     * Refreshes an existing Task in place, overwriting each field, with NULL columns becoming
     * null.
     */
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGuardId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGuardCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSn(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCardId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRule(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * Ignores rowId, since SQLite's internal row id is not the key here, and returns the entity's
     * own id unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(Task entity, long rowId) {
        return entity.getId();
    }

    /**
     * Returns null rather than throwing when given a null entity.
     */
    @Override
    public String getKey(Task entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * This needs a non-null Task. A false result means there is no id, so the NOT NULL key column
     * would reject an insert.
     */
    @Override
    public boolean hasKey(Task entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao reload existing Task instances through the three-argument
     * readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
