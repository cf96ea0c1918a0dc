/*
 * Keeps one row of player progress in a SQLite table opened through DbHelper, mirroring its
 * columns in fields that setters change only in memory until save writes them back. Three int
 * arrays share the text column, packed by buildOtherData and unpacked by loadFromString. The
 * static instance is built when the class loads, and construction opens and reads the database at
 * once with MainActivity.instance as the context, so that activity must already exist. An empty
 * table receives a default row, which save later updates by _id 1.
 */
package com.FenveVo.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.FenveVo.planeIns.MainActivity;
import com.game.engine.GameUtils;

public class SaveData {
    public static SaveData instance = new SaveData();
    private SQLiteDatabase db;
    private final String dbFileName = "GTZXbfgame.db";
    private final int dbVersion = 1;
    private final String tableName = "GTZXbfgame";
    private final String idColumn = "_id";
    private final String layerColumn = "layer";
    private final String layersColumn = "layers";
    private final String bombColumn = "bomb";
    private final String scoreColumn = "score";
    private final String moonColumn = "moon";
    private final String isOldColumn = "isold";
    private final String otherColumn = "other";
    private DbHelper dbHelper;
    private int layer = 0;
    private int layers = 0;
    private int bombs = 5;
    private int score = 0;
    private int moons = 0;
    private int isOld = 0;
    private String otherData = "";

    private int[] layerStates = new int[7];
    private int[] upgradeStates = new int[3];
    private int[] stats = new int[8];

    /**
     * Reads the three '|'-separated sections in the order buildOtherData writes them; a blank
     * string, as stored in the default row, keeps the current arrays.
     */
    private void loadFromString(String data) {
        if (!data.trim().equals("")) {
            String[] strSplit = GameUtils.stringUtils.split(data, "|");
            this.layerStates = GameUtils.stringUtils.splitToInts(strSplit[0], ",");
            this.upgradeStates = GameUtils.stringUtils.splitToInts(strSplit[1], ",");
            this.stats = GameUtils.stringUtils.splitToInts(strSplit[2], ",");
        }
    }

    /**
     * Each array is joined with ',' and ended with '|', giving layer states, upgrade states, then
     * stats; with useDefaults they are first replaced by zero arrays of lengths 7, 3 and 8.
     */
    private void buildOtherData(boolean useDefaults) {
        otherData = "";
        if (useDefaults) {
            this.layerStates = new int[7];
            this.upgradeStates = new int[3];
            this.stats = new int[8];
        }

        otherData += GameUtils.stringUtils.join(this.layerStates, ",")
                + "|";
        otherData += GameUtils.stringUtils.join(this.upgradeStates, ",")
                + "|";
        otherData += GameUtils.stringUtils.join(stats, ",")
                + "|";
    }

    // 游戏数据转换为ContentVal格式
    private ContentValues toContentValues(boolean useDefaults) {
        ContentValues v = new ContentValues();
        // Defaults also reset the fields, including bombs to 5, so memory matches the row about to
        // be inserted.
        if (useDefaults) {
            layer = 0;
            v.put(layerColumn, layer);

            layers = 0;
            v.put(layersColumn, layers);

            bombs = 5;
            v.put(bombColumn, bombs);

            score = 0;
            v.put(scoreColumn, score);

            moons = 0;
            v.put(moonColumn, moons);

            isOld = 0;
            v.put(isOldColumn, isOld);

            buildOtherData(useDefaults);
            otherData = "";
            v.put(otherColumn, otherData);

        } else {
            v.put(layerColumn, layer);
            v.put(layersColumn, layers);
            v.put(bombColumn, bombs);
            v.put(scoreColumn, score);
            v.put(moonColumn, moons);

            // Every save writes isold as 1, so isOld() reports true once progress has been saved.
            isOld = 1;
            v.put(isOldColumn, isOld);
            buildOtherData(useDefaults);
            v.put(otherColumn, otherData);
        }
        return v;
    }

    // 读取数据，无记录时插入默认数据
    private void load() {
        // If several rows exist, the fields end with the last one's values and only its text is
        // unpacked; an empty table instead gets the default row, which SQLite numbers _id 1.
        Cursor cur = db.query(tableName, null, null, null, null, null, null);
        if (!cur.isAfterLast()) {
            int idxlayer = cur.getColumnIndexOrThrow(layerColumn);
            int idxlayers = cur.getColumnIndexOrThrow(layersColumn);
            int idxbomb = cur.getColumnIndexOrThrow(bombColumn);
            int idxscore = cur.getColumnIndexOrThrow(scoreColumn);
            int idxmoon = cur.getColumnIndexOrThrow(moonColumn);
            int idxisold = cur.getColumnIndexOrThrow(isOldColumn);
            int idxother = cur.getColumnIndexOrThrow(otherColumn);
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                layer = cur.getInt(idxlayer);
                layers = cur.getInt(idxlayers);
                bombs = cur.getInt(idxbomb);
                score = cur.getInt(idxscore);
                moons = cur.getInt(idxmoon);
                isOld = cur.getInt(idxisold);
                otherData = cur.getString(idxother);
            }
            loadFromString(otherData);
        } else {
            ContentValues v = toContentValues(true);
            db.insert(tableName, idColumn, v);
        }
        cur.close();
    }

    // 构造函数 在构造的时候获得数据库资源，用名字确定唯一数据库
    public SaveData() {
        instance = this;
        open();
    }

    // 打开数据库
    private void open() {
        // getWritableDatabase runs DbHelper.onCreate or onUpgrade as needed before load queries
        // the table.
        dbHelper = new DbHelper(this, MainActivity.instance, dbFileName, null, dbVersion);
        db = dbHelper.getWritableDatabase();
        load();
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setStats(int[] stats) {
        this.stats = stats;
    }

    /**
     * The array itself is returned, as with the other array getters, so a caller's edits change
     * what the next save writes.
     */
    public int[] getStats() {
        return this.stats;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setLayerStates(int[] layerStates) {
        this.layerStates = layerStates;
    }

    public int[] getUpgradeStates() {
        return upgradeStates;
    }

    public void setUpgradeStates(int[] upgradeStates) {
        this.upgradeStates = upgradeStates;
    }

    public int[] getLayerStates() {
        return layerStates;
    }

    public boolean isOld() {
        return isOld == 1;
    }

    public int getLayer() {
        return layer;
    }

    public int getScore() {
        return score;
    }

    public void save() {
        // Only updates; the row with _id 1 must already exist, which load ensures when the table
        // is empty.
        db.update(tableName, toContentValues(false), "_id = 1", null);
    }

    @Override
    public String toString() {
        StringBuilder r = new StringBuilder();
        r.append(layer).append(" ").append(layers).append(" ").append(bombs).append(" ").append(score).append(" ").append(moons).append(" ").append(isOld).append(" ").append(otherData);
        return r.toString();
    }
}
