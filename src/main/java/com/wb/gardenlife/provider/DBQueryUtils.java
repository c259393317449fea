/*
 * Gives access to a bundled SQLite area database and reads province, city and district data from
 * it. openLocalDatabase copies the database out of the app assets into the app data directory on
 * first use and then opens it. Each list or lookup method opens its own handle through it, runs
 * one query, and closes the cursor and the database before returning. getAdsInfo maps a depth
 * number to fixed queries on shopnc_area and b_area, while getArea and getAreaCode translate
 * between region codes and region names in b_area.
 */
package com.wb.gardenlife.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.wb.gardenlife.model.entity.AreaModel;
import com.wb.gardenlife.model.entity.CityModel;
import com.wb.gardenlife.model.entity.ProvinceModel;
import com.wb.gardenlife.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class DBQueryUtils {

    public static final String PACKAGE_NAME = "com.wb.gardenlife"; // 项目包名
    public static final String LOCAL_DATABASE = "area_news.db"; // 数据库名
    /**
     * Only checkDataBase and clearDataBase build paths from this; openLocalDatabase uses the
     * application's dataDir instead.
     */
    public static final String DATABASE_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
    private static boolean sdCardExist;
    /**
     * Static, so every constructor call replaces it, including calls to the public constructor
     * that bypass getInstance.
     */
    private static Context mContext;
    private static DBQueryUtils mDBQueryUtils = null;

    /**
     * Creates the shared instance on the first call only; later calls return it and ignore the ctx
     * they pass. Being synchronized stops two threads from each creating an instance.
     */
    public synchronized static DBQueryUtils getInstance(Context ctx) {
        if (mDBQueryUtils == null) {
            mDBQueryUtils = new DBQueryUtils(ctx);
        }
        return mDBQueryUtils;
    }

    public DBQueryUtils(Context ctx) {
        mContext = ctx;
    }

    public static boolean isSDCardExist() {
        // Recomputed from the current external storage state on every call, so any value stored
        // through setSDCardExist is overwritten here.
        sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return sdCardExist;
    }

    public void setSDCardExist(boolean isExist) {
        sdCardExist = isExist;
    }

    /**
     * Reports full when less than 10 MB is free: 1024 * 1024 * 10 = 10,485,760 bytes. For example,
     * 2000 free blocks of 4096 bytes give 8,192,000 bytes, so it returns true. isFull starts as
     * true, so an empty storage path also counts as full.
     */
    public static boolean isSDCardFull() {
        boolean isFull = true;
        String path = Environment.getExternalStorageDirectory().toString();
        if (!"".equals(path)) {
            StatFs fs = new StatFs(path);
            long blocks = fs.getAvailableBlocks();
            long block = fs.getBlockSize();
            // Both operands are long, so the product of block count and block size is computed in
            // 64 bits.
            long spaceLeft = blocks * block;
            long spaceNeeded = 1024 * 1024 * 10;
            if (spaceLeft < spaceNeeded) {
                isFull = true;
            } else {
                isFull = false;
            }
        }
        return isFull;
    }

    /**
     * Synchronized so two callers cannot copy the asset into the same file at once. Any exception
     * during the copy or open is caught and printed, and the method then returns null.
     */
    public synchronized SQLiteDatabase openLocalDatabase(String dbFileName) {
        SQLiteDatabase db = null;
        try {
            String databaseFilename = mContext.getApplicationInfo().dataDir +  "/" + dbFileName;
            LogUtil.d(databaseFilename);
            File dir = new File(mContext.getApplicationInfo().dataDir);
            // The data directory must exist before the FileOutputStream below can create the
            // database file in it.
            if (!dir.exists())
                dir.mkdir();
            // The copy happens only when the file is missing, so a file already in the data
            // directory is opened as it is.
            if (!(new File(databaseFilename)).exists()) {
                LogUtil.i("不存在===============");
                // 如果数据库文件不存在，复制文件
                InputStream is = mContext.getAssets().open(dbFileName);
                FileOutputStream fos = new FileOutputStream(databaseFilename);
                byte[] buffer = new byte[1024];
                int count = 0;
                // Copies in 1024-byte chunks until read reports no more bytes.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
            db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
            LogUtil.i("存在============");
            if(db == null){
                LogUtil.i("db是null===============");
            }else{
                LogUtil.i("db不是null===============");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * Probes the file under DATABASE_PATH by opening it read-only and closing it at once. A
     * SQLiteException leaves checkDB null, so the result is false.
     */
    public static boolean checkDataBase(String dbFileName) {
        SQLiteDatabase checkDB = null;
        try {
            String databaseFilename = DATABASE_PATH +  "/" + dbFileName;
            checkDB = SQLiteDatabase.openDatabase(databaseFilename, null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException e) {
            // database doesn't exist yet.
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    /**
     * Any exception is swallowed, so this never fails the caller even when the file cannot be
     * deleted.
     */
    public static void clearDataBase() {
        try {
            String databaseFilename = DATABASE_PATH + "/" + LOCAL_DATABASE;
            File file = new File(databaseFilename);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * area_dpth selects one of four queries. Depth 0 fetches one b_area row by area_no, and depth
     * 1 fetches every shopnc_area row at area_deep 1. Depths 2 and 3 fetch the rows at that depth
     * whose area_parent_id equals area_region. For depth 1, args stays null, so area_region is
     * ignored.
     */
    public Cursor getAdsInfo(SQLiteDatabase db, int area_dpth, String area_region) {
        Cursor rst = null;
        String sql = "";
        String[] args = null;
        switch (area_dpth) {
            case 0:
                sql = "select * from b_area where area_no =? limit 1";
                args = new String[]{area_region};
                break;
            case 1:
                sql = "select * from shopnc_area where area_deep =1";
                break;
            case 2:
                sql = "select * from shopnc_area where area_deep =2 and area_parent_id=?";
                args = new String[]{area_region};
                break;
            case 3:
                sql = "select * from shopnc_area where area_deep =3 and area_parent_id=?";
                args = new String[]{area_region};
                break;
        }
        // Any depth other than 0 to 3 leaves sql empty, so no query runs and null is returned.
        if (!TextUtils.isEmpty(sql)) {

            rst = db.rawQuery(sql, args);
        }
        return rst;
    }
    /**
     *
     * @return 市集合
     */
    public ArrayList<CityModel> getCityList(String province_no) {
        // Lists the depth-2 rows under the given parent id, mapping each row's area_id and
        // area_name into a CityModel. A province's area_id from getProvinceList is the matching
        // parent id.
        SQLiteDatabase  db=openLocalDatabase(DBQueryUtils.LOCAL_DATABASE); //通过封装的类，来获取数据库对象

        ArrayList<CityModel> arrayList=new ArrayList<CityModel>();
        Cursor cursor=getAdsInfo(db, 2, province_no);
        if (cursor!=null)
        {
            while (cursor.moveToNext()) {
                CityModel cm=new CityModel();
                String no=cursor.getString(cursor.getColumnIndex("area_id"));
                String city=cursor.getString(cursor.getColumnIndex("area_name"));
                cm.setArea_id(no);
                cm.setCity(city);
                arrayList.add(cm);
            }
        }
        // Cursor and database are both closed here, so the returned list holds plain values only.
        cursor.close();
        db.close();
        return arrayList;
    }

    /**
     *
     * @return 省集合
     */
    public ArrayList<ProvinceModel> getProvinceList() {
        // Depth 1 needs no parent, so an empty string is passed as the unused argument.
        SQLiteDatabase db=openLocalDatabase(DBQueryUtils.LOCAL_DATABASE); //通过封装的类，来获取数据库对象
        ArrayList<ProvinceModel> arrayList=new ArrayList<ProvinceModel>();

        Cursor cursor=getAdsInfo(db,1,"");

        if (cursor!=null)
        {
            while (cursor.moveToNext()) {
                ProvinceModel pm=new ProvinceModel();
                String no=cursor.getString(cursor.getColumnIndex("area_id"));
                String province=cursor.getString(cursor.getColumnIndex("area_name"));
                pm.setArea_id(no);
                pm.setProvince(province);
                arrayList.add(pm);
            }
        }
        cursor.close();
        db.close();
        return arrayList;
    }

    /**
     *
     *
     * @return  地区集合
     */
    public ArrayList<AreaModel> getAreaList(String city_id) {
        // Same pattern as getCityList one level down: the depth-3 rows whose parent is city_id.
        SQLiteDatabase db=openLocalDatabase(DBQueryUtils.LOCAL_DATABASE); //通过封装的类，来获取数据库对象
        ArrayList<AreaModel> arrayList=new ArrayList<AreaModel>();
        Cursor cursor=getAdsInfo(db, 3, city_id);
        if (cursor!=null)
        {
            while (cursor.moveToNext()) {
                AreaModel am=new AreaModel();
                String no=cursor.getString(cursor.getColumnIndex("area_id"));
                String area=cursor.getString(cursor.getColumnIndex("area_name"));
                am.setArea_id(no);
                am.setArea(area);
                arrayList.add(am);
            }
        }
        cursor.close();
        db.close();
        return arrayList;
    }

    /**
     * Returns the matching b_area row as "province,city,area"; for example, province P, city C and
     * area A give "P,C,A". The result is an empty string when no row has that area_no.
     */
    public String getAddress(String map_code) {
        SQLiteDatabase db = openLocalDatabase(LOCAL_DATABASE);
        String ads = "";
        Cursor rst = getAdsInfo(db, 0, map_code);
        if (rst.moveToFirst()) {
            ads = rst.getString(rst
                            .getColumnIndex("province")) + "," +
                    rst.getString(rst
                            .getColumnIndex("city")) + "," +
                    rst.getString(rst
                            .getColumnIndex("area"));
        }
        rst.close();
        db.close();
        return ads;
    }

    /**
     * Turns province, city and area codes into the names stored in the first matching b_area row.
     */
    public String[] getArea(String pStr, String cStr, String aStr) {
        SQLiteDatabase db = openLocalDatabase(LOCAL_DATABASE);
        String sql = "";
        String[] args;
        // An area code that is empty, "0" or "000000" counts as no area, so only province and city
        // codes are matched and the first such row is used.
        if (!TextUtils.isEmpty(aStr)&&!aStr.equals("0")&&!aStr.equals("000000")) {
            sql = "select * from b_area where province_no=? and city_no=? and area_no=?";
            args = new String[]{pStr, cStr, aStr};
        }else {
            sql = "select * from b_area where province_no=? and city_no=?";
            args = new String[]{pStr, cStr};
        }
        LogUtil.d(sql);
        Cursor rst = db.rawQuery(sql,args);
         String[] area = new String[3];
        if (rst.moveToFirst()) {
            area[0] = rst.getString(rst
                    .getColumnIndex("province"));
            area[1] =  rst.getString(rst
                    .getColumnIndex("city"));
            area[2] = rst.getString(rst
                    .getColumnIndex("area"));
            // When the row has no area name, the city name is repeated so the third slot is
            // filled. If no row matches, all three slots stay null.
            if (TextUtils.isEmpty(area[2])){
                area[2] = area[1];
            }
        }
        rst.close();
        db.close();
        return area;
    }
    /**
     * Reverse of getArea: looks up codes by province, city and optional area names.
     */
    public String[] getAreaCode(String pStr, String cStr, String aStr) {
        SQLiteDatabase db = openLocalDatabase(LOCAL_DATABASE);
        // The query uses the shorter form of this one province name.
        if (pStr.equals("台湾省")){
            pStr= "台湾";
        }
        // With no area name, only province and city are matched.
        String sql= TextUtils.isEmpty(aStr)?"select * from b_area where province=? and city=?":
                "select * from b_area where province=? and city=? and area=?";
        // 名称作为参数绑定，而不是拼接进 SQL
        String[] args = TextUtils.isEmpty(aStr) ? new String[]{pStr, String.valueOf(cStr)}
                : new String[]{pStr, String.valueOf(cStr), aStr};
        LogUtil.d(sql);

        Cursor rst = db.rawQuery(sql,args);
        String[] area = new String[3];
        if (rst.moveToFirst()) {
            area[0] = rst.getString(rst
                    .getColumnIndex("province_no"));
            area[1] =  rst.getString(rst
                    .getColumnIndex("city_no"));
            area[2] = rst.getString(rst
                    .getColumnIndex("area_no"));
            // A missing area code becomes "000000", the same value getArea treats as no area, so
            // codes from here can be passed back to getArea.
            if (TextUtils.isEmpty(area[2])){
                area[2] = "000000";
            }
        }
        rst.close();
        db.close();
        return area;
    }

}
