/*
 * Stores S2CFailedDTBean records in a local table, one row each, with sid, scope, type, clubid,
 * uuid, content and three list or file fields. insertData writes a row, getFailedDTList reads a
 * sender's rows back in id order, and exist and deleteById look rows up by uuid. DataBaseHelper
 * creates the table from getCreateTableSQL and runs the SQL strings built here. insertData hands
 * its row to insert() through the shared values field that getInsertData returns.
 */
package com.calvetro.iischool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calvetro.iischool.base.DataBaseHelper;
import com.calvetro.im.model.bean.S2CFailedDTBean;

import java.util.ArrayList;

/**
 * 发帖失败缓存类
 *
 */
@Deprecated
public class FailedDTDB extends DataBaseHelper{
    private static final String TABLE_NAME = "table_faileddtlist";
    /**
     * Schema version handed to DataBaseHelper along with the table name and columns.
     */
    private static final int TABLE_VERSION = 0;
    /**
     * Column names in table order; changeBean(Cursor) relies on these positions.
     */
    public static final String[] COLS = {
            "id",
            "sid",
            "scope",
            "type",
            "clubid",
            "uuid",
            "content",
            "SndList",
            "ImgList",
            "filesUploaded",
    };
    /**
     * Type codes aligned with COLS, passed with LENGTH to getTypeStr.
     */
    private static final int[] TYPES = {
            100,
            103,
            100,
            100,
            103,
            103,
            103,
            103,
            103,
            103,
    };

    private static final int[] LENGTH = {
            0,
            100,
            1,
            1,
            100,
            100,
            100,
            1024,
            1024,
            1024,
    };
    /**
     * Reused by every insert: insertData clears and refills it, and getInsertData returns it to
     * insert().
     */
    private ContentValues values;

    public FailedDTDB(Context context) {
        super(context, TABLE_NAME, COLS, TYPES, TABLE_VERSION);
    }

    // 转义单引号，用于拼接到 SQL 字符串字面量中
    private static String escapeSql(String value) {
        // Doubles single quotes so the value stays inside its quoted literal; null passes through
        // and ends up as the text null in the query.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public String getCreateTableSQL() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");
        sb.append(COLS[0]).append(" ").append(getTypeStr(TYPES[0], LENGTH[0]))
                .append(" PRIMARY KEY AUTOINCREMENT,");// 本地id
        sb.append(COLS[1]).append(" ").append(getTypeStr(TYPES[1], LENGTH[1]))
                .append(",");// 发送人
        sb.append(COLS[2]).append(" ").append(getTypeStr(TYPES[2], LENGTH[2]))
                .append(",");// 发送范围
        sb.append(COLS[3]).append(" ").append(getTypeStr(TYPES[3], LENGTH[3]))
                .append(",");//msgtype
        sb.append(COLS[4]).append(" ").append(getTypeStr(TYPES[4], LENGTH[4]))
                .append(",");//clubid
        sb.append(COLS[5]).append(" ").append(getTypeStr(TYPES[5], LENGTH[5]))
                .append(",");//uuid
        sb.append(COLS[6]).append(" ").append(getTypeStr(TYPES[6], LENGTH[6]))
                .append(",");//content
        sb.append(COLS[7]).append(" ").append(getTypeStr(TYPES[7], LENGTH[7]))
                .append(",");//SndList
        sb.append(COLS[8]).append(" ").append(getTypeStr(TYPES[8], LENGTH[8]))
                .append(",");//ImgList
        // The last column takes no trailing comma before the closing parenthesis.
        sb.append(COLS[9]).append(" ").append(getTypeStr(TYPES[9], LENGTH[9]));
        sb.append(");");
        return sb.toString();
    }

    /**
     * Returns every row for one sid, lowest id first. Returns null only when select gives no
     * cursor; if reading throws, the rows mapped so far are returned.
     */
    public ArrayList<S2CFailedDTBean> getFailedDTList(String sid){
        StringBuffer sb = new StringBuffer();
        sb.append("select * ");
        sb.append(" from ").append(TABLE_NAME);
        sb.append(" where ").append(COLS[1]).append("=");
        sb.append("'").append(escapeSql(sid)).append("'");
        sb.append(" order by ").append(COLS[0]);
        Cursor cur = select(sb.toString());
        ArrayList<S2CFailedDTBean> list = null;
        if (cur == null) {
            return list;
        }
        try {
            list = new ArrayList<S2CFailedDTBean>();
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                list.add(changeBean(cur));
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return list;
    }

    /**
     * Maps a row by column position. Index 0, the local id, has no case, so the bean never
     * receives the table id, and columns past index 9 are ignored.
     */
    private S2CFailedDTBean changeBean(Cursor cur) {
        S2CFailedDTBean listBean = null;
        if (cur == null) {
            return listBean;
        }
        int cols = cur.getColumnCount();
        listBean = new S2CFailedDTBean();
        for (int i = 0; i < cols; i++) {
            switch (i) {
                case 1:
                    listBean.setSid(cur.getString(i));
                    break;
                case 2:
                    listBean.setScope(cur.getInt(i));
                    break;
                case 3:
                    listBean.setType(cur.getInt(i));
                    break;
                case 4:
                    listBean.setClubid(cur.getString(i));
                    break;
                case 5:
                    listBean.setUuid(cur.getString(i));
                    break;
                case 6:
                    listBean.setContent(cur.getString(i));
                    break;
                case 7:
                    listBean.setSndList(cur.getString(i));
                    break;
                case 8:
                    listBean.setImgList(cur.getString(i));
                    break;
                case 9:
                    listBean.setFilesUploaded(cur.getString(i));
                    break;
            }
        }
        return listBean;
    }

    public void deleteById(String uuid){
        String sql = "delete from " + TABLE_NAME + " where ";
        // uuid has no unique constraint, so every row with this uuid is deleted together.
        sql = sql+ COLS[5] + "='" + escapeSql(uuid) + "'";
        deleteBySQL(sql);
    }

    /**
     * True when any row has this uuid; false on no match or when reading throws.
     */
    public boolean exist(String uuid) {
        StringBuffer sb = new StringBuffer();
        sb.append("select * ");
        sb.append(" from ").append(TABLE_NAME);
        sb.append(" where ").append(COLS[5]);
        sb.append(" =").append("'").append(escapeSql(uuid)).append("'");
        Cursor cur = select(sb.toString());
        try {
            cur.moveToFirst();
            if (!cur.isAfterLast()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return false;
    }

    /**
     * Fills the shared values and inserts them, returning insert()'s result, or -1 for a null
     * bean. sid, scope and type are always put, and a null clubid is stored as an empty string.
     * The other null strings are left out of the row.
     */
    public long insertData(S2CFailedDTBean sendData) {
        long ge = -1;
        if (sendData == null) {
            return ge;
        }
        if (values == null) {
            values = new ContentValues();
        }
        // Without clearing, a field that is null now would keep the previous insert's value.
        values.clear();
        values.put(COLS[1],sendData.getSid());
        values.put(COLS[2],sendData.getScope());
        values.put(COLS[3],sendData.getType());
        values.put(COLS[4], sendData.getClubid() == null ? "" : sendData.getClubid());
        if(sendData.getUuid() != null) {
            values.put(COLS[5], sendData.getUuid());
        }
        if(sendData.getContent() != null) {
            values.put(COLS[6], sendData.getContent());
        }
        if(sendData.getSndList() != null) {
            values.put(COLS[7], sendData.getSndList());
        }
        if(sendData.getImgList() != null) {
            values.put(COLS[8], sendData.getImgList());
        }
        if(sendData.getFilesUploaded() != null) {
            values.put(COLS[9], sendData.getFilesUploaded());
        }
        ge = insert();
        return ge;
    }

    /**
     * Hands the row built by insertData to insert().
     */
    @Override
    public ContentValues getInsertData() {
        return values;
    }

}
