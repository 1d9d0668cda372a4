/*
 * Gives lookups over a bundled address database of provinces, cities and areas, held in the
 * garvalio_province, garvalio_city and garvalio_area tables. On first open, the database file is
 * copied out of a raw resource into the app's data folder, and later opens reuse that file. Each
 * lookup method opens the database, runs one query with bound arguments, maps the rows into
 * CityInfo objects and then closes the database again. Callers therefore make no open or close
 * calls of their own. The database field is shared by all these methods and holds a usable handle
 * only between a lookup's open and its close.
 */
package com.garvalio.leaseclothes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.CityInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址相关信息
 */
public class DBManager {
    /**
     * Joined into DB_PATH, so the copied database sits under a folder of this name.
     */
    public static final String PACKAGE_NAME = "com.garvalio.leaseclothes";
    /**
     * The path is "/data" followed by the data directory's absolute path, then the package name.
     * If getDataDirectory() returns "/data", the path becomes
     * "/data/data/com.garvalio.leaseclothes".
     */
    public static final String DB_PATH = "/data" + Environment.getDataDirectory()
            .getAbsolutePath() + "/" + PACKAGE_NAME;

    /**
     * File name of the copied database inside DB_PATH; openDatabase() joins the two with a slash.
     */
    public static final String DB_NAME = "garvalio_address.db";
    /**
     * Handle replaced on each open; after a lookup it refers to a closed database, and after a
     * failed open it is null.
     */
    private SQLiteDatabase database;
    private Context context;
    /**
     * Chunk size in bytes for copying the raw resource; each read fills at most 1024 bytes, so a
     * 3000-byte resource takes at least three writes.
     */
    private final int BUFFER_SIZE = 1024;
    /**
     * Path of the last file opened, kept so the IOException handler can delete it.
     */
    private File file = null;
    /**static单例
     *
     */
    private static DBManager instance = null;

    /**
     * Outside the db package, instances come from getInstance().
     */
    DBManager(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the stored instance with a new one bound to the given context, so two
     * calls never return the same object.
     */
    public static DBManager getInstance(Context context) {
        if (instance != null) {
            instance = null;
        }
        instance = new DBManager(context);
        return instance;
    }


    /**
     * Opens the file at DB_PATH/DB_NAME, copying it from the raw resource first if it is absent,
     * and stores the result, which is null when opening failed.
     */
    public void openDatabase() {
        this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);

    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Returns an open handle for dbfile, or null after logging when a file, IO or other exception
     * is caught.
     */
    private SQLiteDatabase openDatabase(String dbfile) {
        try {
            file = new File(dbfile);
            // The copy only happens when no file is present, so an existing file is opened as it
            // stands and never refreshed from the resource.
            if (!file.exists()) {
                InputStream is = this.context.getResources().openRawResource(
                        R.raw.garvalio_address);
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read() returns -1 at end of stream, which ends the loop; each write sends only
                // the count bytes just read, not the whole buffer.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                    fos.flush();
                }
                fos.close();
                is.close();
            }
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            return database;
        } catch (FileNotFoundException e) {
            Log.e("cc", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("cc", "IO exception");
            e.printStackTrace();
            // A copy that failed part way is removed, so the next open copies the resource again.
            file.delete();
        } catch (Exception e) {
            Log.e("cc", "exception " + e.toString());

        }


        // Reached only when an exception was caught above.
        return null;
    }

    /**
     * Does nothing when the last open failed and left the handle null.
     */
    public void closeDatabase() {
        if (database != null)
            this.database.close();
    }

    /**
     * 从数据库中根据城市信息
     *
     * @param city
     */
    public CityInfo getCityByName(String city) {
        openDatabase();
        CityInfo cityInfo = null;
        // LIKE with the name wrapped in % matches any city containing it; a city of "ab" becomes
        // "%ab%", and a null city becomes "%null%" through string joining.
        String sql = "select * from garvalio_city where city like ?";
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + city + "%"});

        // When several rows match, each one overwrites cityInfo, so the last row the cursor
        // returns is the result; no match leaves null.
        while (cursor.moveToNext()) {
            String cityid = cursor.getString(cursor.getColumnIndex("cityid"));
            String name = cursor.getString(cursor.getColumnIndex("city"));
            cityInfo = new CityInfo(cityid, name);
        }
        cursor.close();
        closeDatabase();
        return cityInfo;
    }

    /**
     * 根据id获得区域名字
     *
     * @param areaid
     * @return
     */
    public CityInfo getAreaById(String areaid) {
        openDatabase();
        CityInfo area = null;
        // Exact match on areaid; the third CityInfo argument is the owning cityid.
        String sql = "select * from garvalio_area where areaid = ?";
        // String.valueOf on a String gives the same text, or "null" when areaid is null.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(areaid)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("areaid"));
            String name = cursor.getString(cursor.getColumnIndex("area"));
            String belong = cursor.getString(cursor.getColumnIndex("cityid"));
            area = new CityInfo(id, name, belong);
        }
        cursor.close();
        closeDatabase();
        return area;
    }

    /**
     * 根据id获得城市名字
     *
     * @param cityid
     * @return
     */
    public CityInfo getCityById(String cityid) {
        openDatabase();
        CityInfo city = null;
        // The third field of the result holds the provinceid.
        String sql = "select * from garvalio_city where cityid = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cityid)});
        // The loop keeps the last matching row; no match returns null.
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("cityid"));
            String name = cursor.getString(cursor.getColumnIndex("city"));
            String belong = cursor
                    .getString(cursor.getColumnIndex("provinceid"));
            city = new CityInfo(id, name, belong);
        }
        cursor.close();
        closeDatabase();
        return city;
    }

    /**
     * 根据id获得省份名字
     *
     * @param proid
     * @return
     */
    public CityInfo getProById(String proid) {
        openDatabase();
        CityInfo province = null;
        String sql = "select * from garvalio_province where provinceid = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(proid)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("provinceid"));
            String name = cursor.getString(cursor.getColumnIndex("province"));
            // Provinces are built with id and name only, with no parent id.
            province = new CityInfo(id, name);
        }
        cursor.close();
        closeDatabase();
        return province;
    }

    /**
     * 获取省份信息
     *
     * @return
     */
    public List<CityInfo> getProvinces() {
        openDatabase();
        List<CityInfo> provinces = new ArrayList<CityInfo>();
        // No filter or ORDER BY, so the list follows the row order SQLite returns; an empty table
        // gives an empty list, never null.
        String sql = "select * from garvalio_province";
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            String provinceid = cursor.getString(cursor
                    .getColumnIndex("provinceid"));
            String province = cursor.getString(cursor
                    .getColumnIndex("province"));
            CityInfo proInfo = new CityInfo(provinceid, province);
            provinces.add(proInfo);
        }
        cursor.close();
        closeDatabase();
        return provinces;
    }

    /**
     * 获取所有城市信息，按首字母排序
     *
     * @return
     */
    public List<CityInfo> getCityByInitial() {
        openDatabase();
        List<CityInfo> citys = new ArrayList<CityInfo>();
        // Rows come sorted by the capital column, and the capital value is passed as the third
        // CityInfo argument, where other lookups put a parent id.
        String sql = "select * from garvalio_city order by capital";
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            String cityid = cursor.getString(cursor.getColumnIndex("cityid"));
            String city = cursor.getString(cursor.getColumnIndex("city"));
            String capital = cursor.getString(cursor.getColumnIndex("capital"));
            CityInfo cityInfo = new CityInfo(cityid, city, capital);
            citys.add(cityInfo);
        }
        cursor.close();
        closeDatabase();
        return citys;
    }

    /**
     * 获取指定省份下所有城市
     *
     * @param proCode
     * @return
     */
    public List<CityInfo> getCitys(String proCode) {
        openDatabase();
        List<CityInfo> citys = new ArrayList<CityInfo>();
        // Gives an empty list, not null, when the province has no cities or the id is unknown.
        String sql = "select * from garvalio_city where provinceid = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(proCode)});
        while (cursor.moveToNext()) {
            String cityid = cursor.getString(cursor.getColumnIndex("cityid"));
            String city = cursor.getString(cursor.getColumnIndex("city"));
            CityInfo cityInfo = new CityInfo(cityid, city);
            citys.add(cityInfo);
        }
        cursor.close();
        closeDatabase();
        return citys;
    }

    /**
     * 获取指定市下所有的区
     *
     * @param cityCode
     * @return
     */
    public List<CityInfo> getArea(String cityCode) {
        openDatabase();
        List<CityInfo> districts = new ArrayList<CityInfo>();
        // Each entry keeps only areaid and area, not the city id it was matched on.
        String sql = "select * from garvalio_area where cityid = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cityCode)});

        while (cursor.moveToNext()) {
            String areaid = cursor.getString(cursor
                    .getColumnIndex("areaid"));
            String area = cursor
                    .getString(cursor.getColumnIndex("area"));
            CityInfo areaInfo = new CityInfo(areaid, area);
            districts.add(areaInfo);
        }
        cursor.close();
        closeDatabase();
        return districts;
    }

}
