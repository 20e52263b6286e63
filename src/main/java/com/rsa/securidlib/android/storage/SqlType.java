/*
 * Each constant carries the lower-case SQLite type keyword that getTypeName returns, which
 * TokenColumn and TokenDbHelper use to build table definitions.
 */
package com.rsa.securidlib.android.storage;

enum SqlType 
{    
    SQL_NULL("null"),
    SQL_INTEGER("integer"),
    SQL_REAL("real"),
    SQL_TEXT("text"),
    SQL_BLOB("blob");   
    
    private final String typeName;
    
    private SqlType(String typeName)
    {
        this.typeName = typeName;
    }
    
    public String getTypeName()
    {
        return typeName;
    }
}
