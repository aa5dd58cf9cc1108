/*
 * An SQLite helper for the local database file. It creates an alarm_data table, which holds device
 * and event fields plus read, display and sent-to-server flags, and an imei_data table with one
 * imei column. It upgrades databases from schema versions 1, 2 and 3 to version 4. It also offers
 * two pass-through helpers that run raw SQL: queries through a readable connection and updates
 * through a writable one.
 */
package com.jalviria.E07.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBService extends SQLiteOpenHelper {
	
    private static final String DATABASE_NAME = "palybackData.db";   
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version, so each
     * older version needs its own case in onUpgrade.
     */
    private static final int DATABASE_VERSION = 4;
    Context cont = null; 

    public DBService(Context context) {   
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        cont = context;
    }

    /**
     * 產生表格
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Builds the complete version-4 schema directly. A fresh install never goes through
    	// onUpgrade, so every column added there must also appear here.
    	String creatSQL = 
    			  " CREATE TABLE [alarm_data] ( "
    			+ " [ip_address] VARCHAR2(100) NOT NULL ON CONFLICT FAIL, "
    			+ " [event_time] VARCHAR2(20) NOT NULL ON CONFLICT FAIL, "
    			+ " [device_type] VARCHAR2(2) NOT NULL ON CONFLICT FAIL, "
    			+ " [channel] VARCHAR2(2), "
    			+ " [stream_port] VARCHAR2(5), "
    			+ " [account] VARCHAR2(20), "
    			+ " [password] VARCHAR2(20), "
    			+ " [event_num] VARCHAR2(5) NOT NULL ON CONFLICT FAIL, "
    			+ " [is_read] VARCHAR2(1) DEFAULT 'N', "
    			+ " [is_display] VARCHAR2(1) DEFAULT 'N', "
    			+ " [is_send_to_server] VARCHAR2(1) DEFAULT 'N', "
    			+ " [reason] VARCHAR2(512)"
    			+ ") ";
        db.execSQL(creatSQL);

    	creatSQL =  
    			  " CREATE TABLE [imei_data] ("
    			+ "[imei] VARCHAR2(100) NOT NULL ON CONFLICT FAIL"
    			+ ")";
    	
    	db.execSQL(creatSQL);
    	
    	
    }

    /**
     * 更新資料庫
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Downgrades and equal versions skip everything, so no statement runs.
    	if(newVersion>oldVersion) {
    		db.beginTransaction();
    		try{
        		boolean execFlag = false;
        		String creatSQL = "";
        		// Every case ends with break, so each old version runs its own full set of steps
        		// to reach version 4. For example, version 2 adds is_send_to_server, marks all
        		// existing rows 'Y', and creates imei_data.
        		switch (oldVersion) {
        		case 3:
        			execFlag = true;
        			
        	    	creatSQL =  
        	    			  " CREATE TABLE [imei_data] ("
        	    			+ "[imei] VARCHAR2(100) NOT NULL ON CONFLICT FAIL"
        	    			+ ")";
        	    	db.execSQL(creatSQL);
        	    	
        			break;
        		case 2:
        			execFlag = true;
        			creatSQL =  
        	    			  "ALTER TABLE [alarm_data] ADD COLUMN [is_send_to_server] VARCHAR2(1) DEFAULT 'N' ";
        			db.execSQL(creatSQL);
        			
        			creatSQL = "UPDATE alarm_data SET is_send_to_server = 'Y' ";
        			db.execSQL(creatSQL);

        	    	creatSQL =  
        	    			  " CREATE TABLE [imei_data] ("
        	    			+ "[imei] VARCHAR2(100) NOT NULL ON CONFLICT FAIL"
        	    			+ ")";
        	    	db.execSQL(creatSQL);
        			break;
        		// Version 1 lacks both flag columns. Existing rows take is_display from is_read
        		// and are marked as already sent ('Y').
        		case 1:
        			execFlag = true;
        			creatSQL =  
        	    			  "ALTER TABLE [alarm_data] ADD COLUMN [is_display] VARCHAR2(1) DEFAULT 'N' ";
        			db.execSQL(creatSQL);
        			
        			creatSQL =  
        	    			  "ALTER TABLE [alarm_data] ADD COLUMN [is_send_to_server] VARCHAR2(1) DEFAULT 'N' ";
        			db.execSQL(creatSQL);
        			
        			creatSQL = "UPDATE alarm_data SET is_display = is_read ";
        			db.execSQL(creatSQL);
        			
        			creatSQL = "UPDATE alarm_data SET is_send_to_server = 'Y' ";
        			db.execSQL(creatSQL);

        	    	creatSQL =  
        	    			  " CREATE TABLE [imei_data] ("
        	    			+ "[imei] VARCHAR2(100) NOT NULL ON CONFLICT FAIL"
        	    			+ ")";
        	    	db.execSQL(creatSQL);
        			break;
        		}
        		
        		// execFlag is true only when oldVersion matched a case. Otherwise the transaction
        		// ends without being marked successful, and nothing was executed anyway.
        		if(execFlag){
        			db.setTransactionSuccessful();
        		}
        	} catch (Exception e) {
        		Log.e("TAG", "DB onUpgrade:"+e.getMessage());
        	}
    		db.endTransaction();
    	}
    }

    /**
     * 執行查詢資料的sql語法
     * 
     * @param sql
     * @param selectionArgs
     * @return
     */
    public Cursor executeQuery(String sql, String[] selectionArgs) {
    	// The returned Cursor belongs to the caller, who must close it.
    	SQLiteDatabase db  = getReadableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * 執行更新資料的sql語法
     * 
     * @param sql
     * @param bindArgs
     */
   
    public void executeUpdate(String sql, Object[] bindArgs) {
    	// Runs one non-query statement. Values in bindArgs replace ? placeholders in sql.
    	SQLiteDatabase db  = getWritableDatabase();
    	db.execSQL(sql, bindArgs);
    }
    
}
