/*
 * Keeps one 16-byte random seed per installation in the single-column datas table, encrypted under
 * the device id from CryptoProvider. getSeed is the entry point: it calls loadSeed, and on an
 * empty table it generates, encrypts and stores a new seed through saveSeed; otherwise it decrypts
 * the stored one. Each database step opens the writable database through the helper and closes the
 * helper afterwards.
 */
package com.rsa.securidlib.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rsa.securidlib.security.SecureBuffer;
import com.rsa.securidlib.security.crypto.CryptoProvider;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

public class SeedStore
{
    private SQLiteDatabase database;
    private TokenDbHelper helper;

    public SeedStore(Context context) throws InvalidParameterException
    {
        if (context == null)
            throw new InvalidParameterException();
        
        helper = new TokenDbHelper(context);
    }

    /**
     * Adds a new row on every call; getSeed calls it only after loadSeed found nothing stored.
     */
    private void saveSeed(byte[] encodedSeed) throws InvalidParameterException, DatabaseException
    {
        ContentValues entry;
        long entryKey;
        
        if (encodedSeed == null)
            throw new InvalidParameterException();

        try
        {
            if (helper == null)
                throw new DatabaseException();
            
            database = helper.getWritableDatabase();
            
            if (database == null)
                throw new DatabaseException();
            
            entry = new ContentValues();
            entry.put("DATAVALUE", encodedSeed);
            entryKey = database.insert("datas", null, entry);
            // SQLiteDatabase.insert reports failure by returning -1 rather than by throwing.
            if (-1 == entryKey)
                throw new DatabaseException();
        }
        catch(SQLException e)
        {
            throw new DatabaseException();
        }
        finally
        {
            // The helper is closed here whether the insert succeeded or threw.
            if (helper != null)
                helper.close();
        }
    }

    // returns encoded seed value !!!
    private byte[] loadSeed() throws InvalidParameterException, DatabaseException
    {
        Cursor cursor = null;
        byte[] tmp;
        
        tmp = null;
        
        try
        {
            if (helper == null)
                throw new DatabaseException();
            
            database = helper.getWritableDatabase();
            
            if (database == null)
                throw new DatabaseException();

            // A null projection returns every column, so column 0 is DATAVALUE, the only column of
            // datas.
            cursor = database.query("datas", null, null, null, null, null, null);

            // On an empty table tmp stays null, which getSeed treats as the signal to create a new
            // seed; with several rows only the first is read.
            if (cursor.getCount() > 0)
            {
                if (!cursor.isFirst())
                    cursor.moveToFirst();

                if (!cursor.isNull(0))
                    tmp = cursor.getBlob(0);
                
                if (!cursor.isClosed())
                    cursor.close();
            }
        }
        catch(SQLException e)
        {
            throw new DatabaseException();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        if (helper != null)
            helper.close();               
        
        return tmp;
    }
    
    // creates, encrypts with the device id and stores a random seed on first use
    protected byte[] getSeed() throws InvalidParameterException, DecryptFailException
    {
        byte[] tmp, plainSeed;
        
        // Filled with fresh random bytes only on first use; otherwise it is replaced by the
        // decrypted stored seed, whose length comes from decrypt.
        plainSeed = new byte[16];
        tmp = null;
        
        try
        {
            tmp = loadSeed();
            
            if (tmp == null)
            {
                CryptoProvider.getInstance().fillRandom(plainSeed);
                
                // The device id serves as the key here, and the same id is passed to decrypt on
                // later loads.
                tmp = CryptoProvider.getInstance().encrypt(plainSeed, CryptoProvider.getInstance().getDeviceId());
                
                saveSeed(tmp);
            }
            else
            {
                plainSeed = CryptoProvider.getInstance().decrypt(tmp, CryptoProvider.getInstance().getDeviceId());
            }
            
            // Only the encrypted copy is wiped; the plain seed is returned and belongs to the
            // caller.
            SecureBuffer.wipe(tmp);

            return plainSeed;
        }
        catch(EncryptFailException e)
        {
            // Encryption, device-id and database failures all surface as DecryptFailException, so
            // callers see one error type when the seed cannot be produced.
            throw new DecryptFailException();
        }
        catch (DeviceIDInaccessibleException e) 
        {
            throw new DecryptFailException();
        }
        catch (DatabaseException e)
        {
            throw new DecryptFailException();
        }
    }
}
