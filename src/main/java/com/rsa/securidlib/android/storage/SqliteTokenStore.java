/*
 * Implements TokenStore on the tokens table of the app's SQLite database. Each public operation
 * opens the writable database through the helper and delegates row conversion to TokenMapper,
 * which encrypts seeds on write and decrypts and hash-checks them on read. A finally block then
 * closes any open cursor and the helper. The cursor field holds only the query of the call in
 * progress. SQLException is mapped to DatabaseException, and getToken and deleteToken accept only
 * serials of 1 to 12 ASCII digits.
 */
package com.rsa.securidlib.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.TokenNotFoundException;
import com.rsa.securidlib.tokenstorage.TokenRecord;
import com.rsa.securidlib.tokenstorage.TokenStore;

import java.util.Enumeration;
import java.util.Vector;

public class SqliteTokenStore implements TokenStore
{
    private SQLiteDatabase database;
    private TokenDbHelper helper;
    private TokenMapper tokenMapper;
    private Cursor cursor;

    public SqliteTokenStore(Context context) throws InvalidParameterException
    {
        if (context == null)
            throw new InvalidParameterException();
        
        helper = new TokenDbHelper(context);
        tokenMapper = new TokenMapper(context);
        cursor = null;
    }

    /**
     * True when every byte of the string's default-charset encoding lies between 0x30 and 0x39,
     * the ASCII digits: "00417" passes, while "12a" fails on 0x61. An empty string yields true, so
     * callers test the length themselves.
     */
    private boolean isNumeric(String candidate)
    {
        byte[] byteCandidate;
        int i;
        
        byteCandidate = candidate.getBytes();
        
        for (i = 0; i < byteCandidate.length; i++)
        {
            if ((byteCandidate[i] < 0x30) || (byteCandidate[i] > 0x39))
                return false;
        }

        return true;
    }

    /**
     * Closes the cursor if it is still open and clears the field; when the field is already null
     * it does nothing.
     */
    private void closeCursor()
    {
        if (cursor != null)
        {
            if (!cursor.isClosed())
                cursor.close();
            
            cursor = null;
        }
    }

    @Override
    public Enumeration listTokens() throws InvalidParameterException, DatabaseException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException
    {
        Enumeration enumeration;
        Vector recordsVector;
        TokenRecord token;
        int i;
        Vector metadataVector;
        
        enumeration = null;
        
        recordsVector = new Vector();
   
        try
        {
            if (helper == null)
                throw new DatabaseException();
            
            database = helper.getWritableDatabase();
            
            if (database == null)
                throw new DatabaseException();
            
            // A null projection returns every column in table order, which TokenMapper relies on
            // when it reads by TokenColumn index.
            cursor = database.query("tokens", null, null, null, null, null, null);
            
            if (cursor == null)
                throw new DatabaseException();

            // readAllTokens rejects an empty cursor with InvalidParameterException, so an empty
            // table is handled here and yields an empty enumeration.
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                recordsVector = tokenMapper.readAllTokens(cursor);
            }
            else
                recordsVector.clear();
        }
        catch(SQLException e)
        {
            throw new DatabaseException();
        }
        finally
        {
            closeCursor();
            
            if (helper != null)
                helper.close();               
        }

        metadataVector = new Vector();
        metadataVector.clear();
        
        // Only metadata leaves this method; each record's binding, which holds the decrypted seed,
        // is destroyed in the next loop before returning.
        for (i = 0; i < recordsVector.size(); i++)
            metadataVector.addElement(((TokenRecord)recordsVector.elementAt(i)).getMetadata());
        
        for (i = 0; i < recordsVector.size(); i++)
            ((TokenRecord)recordsVector.elementAt(i)).getBinding().destroy();
        
        // return enumeration here 
        enumeration = metadataVector.elements();
        
        recordsVector.clear();
        
        return enumeration;
    }

    @Override
    public void storeToken(TokenRecord token) throws InvalidParameterException, DatabaseException, DecryptFailException, EncryptFailException, CryptoInitializationException, DeviceIDInaccessibleException
    {
        ContentValues entry;
        long entryKey;

        if (token == null)
            throw new InvalidParameterException();
        
        try
        {
            if (helper == null)
                throw new DatabaseException();
            
            database = helper.getWritableDatabase();
            
            if (database == null)
                throw new DatabaseException();

            entry = new ContentValues();
            // writeToken encrypts the seed and computes the token hash before the insert, so an
            // encryption error leaves the table untouched.
            tokenMapper.writeToken(token, entry);
            // SERIALNUMBER is the primary key, so inserting a serial already stored makes insert
            // return -1 and the call throws DatabaseException.
            entryKey = database.insert("tokens", null, entry);
            
            if (-1 == entryKey)
                throw new DatabaseException();
        }
        catch(SQLException e)
        {
            throw new DatabaseException();
        }
        finally
        {
            if (helper != null)
                helper.close();               
        }
    }

    @Override
    public void deleteToken(Object serialNumber) throws InvalidParameterException, TokenNotFoundException, DatabaseException
    {
        String columnName;
        String[] columns;
        int criteria;
        String sn;

        // Valid serials are 1 to 12 ASCII digits: "123456789012" passes, while a 13-digit value or
        // "" throws InvalidParameterException before the database is opened.
        if ((serialNumber == null) || (serialNumber.toString().length() > 12) || (serialNumber.toString().length() == 0) ||(!isNumeric(serialNumber.toString())))
            throw new InvalidParameterException();
        
        try
        {
            if (helper == null)
                throw new DatabaseException();
           
            database = helper.getWritableDatabase();
            
            if (database == null)
                throw new DatabaseException();

            sn = serialNumber.toString();
            // The serial is bound through the ? placeholder rather than pasted into the clause.
            columnName = TokenColumn.SERIAL_NUMBER.getColumnName() + "=?";
            columns = new String[1];
            columns[0] = sn;
            criteria = database.delete("tokens", columnName, columns);

            // delete returns the number of rows removed, and zero means no token had this serial.
            // TokenNotFoundException is not an SQLException, so it passes through unchanged while
            // the finally block still closes the helper.
            if (criteria == 0)
                throw new TokenNotFoundException();
        }
        catch(SQLException e)
        {
            throw new DatabaseException();
        }
        finally
        {
            if (helper != null)
                helper.close();               
        }
    }

    @Override
    public TokenRecord getToken(Object serialNumber) throws InvalidParameterException, TokenNotFoundException, DatabaseException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException
    {
        String sn;
        
        String columnName;
        String[] columns;

        if ((serialNumber == null) || (serialNumber.toString().length() > 12) || (serialNumber.toString().length() == 0) ||(!isNumeric(serialNumber.toString())))
            throw new InvalidParameterException();
        
        try
        {
            if (helper == null)
                throw new DatabaseException();
            
            database = helper.getWritableDatabase();
            
            if (database == null)
                throw new DatabaseException();
            
            columnName = TokenColumn.SERIAL_NUMBER.getColumnName() + "=?";

            sn = serialNumber.toString();
            columns = new String[1];
            columns[0] = sn;
            
            cursor = database.query("tokens", null, columnName, columns, null, null, null);
            
            if (cursor == null)
                throw new DatabaseException();
            
            if (cursor.getCount() == 0)
                throw new TokenNotFoundException();

            cursor.moveToFirst();

            // The record is fully built before the finally block closes the cursor and the helper,
            // so it depends on neither.
            return tokenMapper.readToken(cursor);
        }
        catch(SQLException e)
        {
            throw new DatabaseException();
        }
        finally
        {
            closeCursor();
            
            if (helper != null)
                helper.close();               
        }
    }

    @Override
    public void updateToken(TokenRecord token) throws InvalidParameterException, DatabaseException, DecryptFailException, EncryptFailException, CryptoInitializationException, DeviceIDInaccessibleException
    {
        ContentValues entry;

        if (token == null)
            throw new InvalidParameterException();
       
        try
        {
            if (helper == null)
                throw new DatabaseException();
            
            database = helper.getWritableDatabase();
            
            if (database == null)
                throw new DatabaseException();
            
            // The row values, including the encrypted seed and hash, are prepared before the
            // transaction starts.
            entry = new ContentValues();
            tokenMapper.writeToken(token, entry);
            database.beginTransaction();
            
            try
            {
                // Every row of tokens is deleted, not only the one with this serial, so after a
                // successful update the table holds this token alone.
                database.delete("tokens", null, null);
                
                cursor = database.query("tokens", null, null, null, null, null, null);
                
                if ((cursor == null) || (cursor.getCount() != 0))
                    throw new DatabaseException();

                if (-1 == database.insert("tokens", null, entry))
                    throw new DatabaseException();

                // Without this mark endTransaction rolls back, so a failure in the delete, the
                // emptiness check or the insert restores the previous rows.
                database.setTransactionSuccessful();
            }
            finally
            {
                database.endTransaction();
            }
        }
        catch(SQLException e)
        {
            throw new DatabaseException();
        }
        finally
        {
            closeCursor();
            
            if (helper != null)
                helper.close();               
        }
    }
}
