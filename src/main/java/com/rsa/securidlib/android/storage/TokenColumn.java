/*
 * Describes each column of the tokens table: its name, its zero-based position and its SQL type
 * keyword. The index must match the column order in TokenDbHelper's create statement. TokenMapper
 * reads query results that select all columns by position, so reordering one place without the
 * other would read the wrong columns.
 */
package com.rsa.securidlib.android.storage;

public enum TokenColumn 
{
    SERIAL_NUMBER("SERIALNUMBER", 0, SqlType.SQL_TEXT.getTypeName()),
    NICKNAME("NICKNAME", 1, SqlType.SQL_TEXT.getTypeName()),
    EXPIRATION_DATE("EXPIRATIONDATE", 2, SqlType.SQL_TEXT.getTypeName()),
    PIN_TYPE("PINTYPE", 3, SqlType.SQL_INTEGER.getTypeName()),
    PRN_PERIOD("PRNPERIOD", 4, SqlType.SQL_INTEGER.getTypeName()),
    PRN_LENGTH("PRNLENGTH", 5, SqlType.SQL_INTEGER.getTypeName()),
    ROOT_SEED("ROOTSEED", 6, SqlType.SQL_BLOB.getTypeName()),
    OTP_MODE("OTPMODE", 7, SqlType.SQL_INTEGER.getTypeName()),
    DEVICE_BINDING_DATA("DEVICEBINDINGDATA", 8, SqlType.SQL_TEXT.getTypeName()),    
    TOKEN_HASH("TOKENHASH", 9, SqlType.SQL_BLOB.getTypeName());

    private final String columnName;
    private final int index;
    private final String sqlType;
    
    private TokenColumn(String columnName, int index, String sqlType)
    {
        this.columnName = columnName;
        this.index = index;
        this.sqlType = sqlType;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public int getIndex()
    {
        return index;
    }

    public String getSqlType()
    {
        return sqlType;
    }
}
