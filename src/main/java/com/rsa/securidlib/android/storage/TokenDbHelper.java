/*
 * Opens the securidDB database at schema version 1 and, when the file is created, defines its two
 * tables. tokens has one not-null column per TokenColumn, in index order, with SERIALNUMBER as
 * primary key. datas has a single not-null blob column holding SeedStore's encrypted seed.
 */
package com.rsa.securidlib.android.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class TokenDbHelper extends SQLiteOpenHelper
{
    TokenDbHelper(Context applicationContext) 
    {
        // Null selects the default cursor factory; onCreate runs only when the database file does
        // not exist yet.
        super(applicationContext, "securidDB", null, 1);
    }
    
    public void onCreate(SQLiteDatabase db)
    {
        String sqlCreateTable;
        TokenColumn tokenColumn;

        // Columns are appended in TokenColumn index order, each fragment ending in a comma; the
        // first becomes "SERIALNUMBER text primary key not null,".
        sqlCreateTable = "create table tokens (";
        
        tokenColumn = TokenColumn.SERIAL_NUMBER;
        sqlCreateTable = sqlCreateTable.concat(tokenColumn.getColumnName() + " " + tokenColumn.getSqlType() + " primary key not null,");
        
        tokenColumn = TokenColumn.NICKNAME;
        sqlCreateTable = sqlCreateTable.concat(tokenColumn.getColumnName() + " " + tokenColumn.getSqlType() + " not null,");

        tokenColumn = TokenColumn.EXPIRATION_DATE;
        sqlCreateTable = sqlCreateTable.concat(tokenColumn.getColumnName() + " " + tokenColumn.getSqlType() + " not null,");

        tokenColumn = TokenColumn.PIN_TYPE;
        sqlCreateTable = sqlCreateTable.concat(tokenColumn.getColumnName() + " " + tokenColumn.getSqlType() + " not null,");

        tokenColumn = TokenColumn.PRN_PERIOD;
        sqlCreateTable = sqlCreateTable.concat(tokenColumn.getColumnName() + " " + tokenColumn.getSqlType() + " not null,");

        tokenColumn = TokenColumn.PRN_LENGTH;
        sqlCreateTable = sqlCreateTable.concat(tokenColumn.getColumnName() + " " + tokenColumn.getSqlType() + " not null,");

        tokenColumn = TokenColumn.ROOT_SEED;
        sqlCreateTable = sqlCreateTable.concat(tokenColumn.getColumnName() + " " + tokenColumn.getSqlType() + " not null,");

        tokenColumn = TokenColumn.OTP_MODE;
        sqlCreateTable = sqlCreateTable.concat(tokenColumn.getColumnName() + " " + tokenColumn.getSqlType() + " not null,");
        
        tokenColumn = TokenColumn.DEVICE_BINDING_DATA;
        sqlCreateTable = sqlCreateTable.concat(tokenColumn.getColumnName() + " " + tokenColumn.getSqlType() + " not null,");

        tokenColumn = TokenColumn.TOKEN_HASH;
        // The last column has no trailing comma and closes the column list.
        sqlCreateTable = sqlCreateTable.concat(tokenColumn.getColumnName() + " " + tokenColumn.getSqlType() + " not null" + ");");
        
        db.execSQL(sqlCreateTable);
        
        // DATAVALUE is the only column, so SeedStore can read it as column 0.
        sqlCreateTable = "create table datas (" + "DATAVALUE" + " " + SqlType.SQL_BLOB.getTypeName() + "  not null" + ");";
        db.execSQL(sqlCreateTable);
    }

    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion)
    {
    }
}
