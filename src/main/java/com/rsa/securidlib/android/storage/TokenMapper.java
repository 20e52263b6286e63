/*
 * Converts token records to and from tokens table rows. writeToken encrypts the record's seed
 * under the installation seed from SeedStore. Beside it, it stores an HMAC-SHA256, keyed by that
 * same seed, over the serialized metadata followed by the encrypted seed. parseTokenRow reverses
 * this: it reads columns by TokenColumn index, decrypts the seed, rebuilds the record and
 * recomputes the hash from the stored bytes, throwing DecryptFailException on a mismatch.
 * readToken needs a cursor already on a row, while readAllTokens moves to the first row itself.
 */
package com.rsa.securidlib.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rsa.securidlib.android.crypto.HmacSha256;
import com.rsa.securidlib.security.SecureBuffer;
import com.rsa.securidlib.security.crypto.CryptoProvider;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SerializationException;
import com.rsa.securidlib.tokenstorage.TokenRecord;

import java.util.Arrays;
import java.util.Vector;

public class TokenMapper 
{
    private SeedStore seedStore;
    
    public TokenMapper(Context context) throws InvalidParameterException
    {
        if (context == null)
            throw new InvalidParameterException();

        seedStore = new SeedStore(context);
    }
    
    /**
     * Writer and reader both pass the encrypted seed, so the hash covers exactly the bytes stored
     * in ROOTSEED, and the update order of metadata then seed must match on both sides. getSeed
     * may create and store the installation seed if none exists yet.
     */
    private byte[] computeTokenHash(TokenRecord record, byte[] encodedSeed) throws CryptoInitializationException, InvalidParameterException, DecryptFailException
    {       
        HmacSha256 mac;
        byte[] serializedMetadata;
        
        if ((record == null) || (encodedSeed == null))
            throw new InvalidParameterException();
        
        serializedMetadata = null;
        mac = new HmacSha256(seedStore.getSeed());
        
        try
        {
            serializedMetadata = record.getMetadata().serialize();
        } 
        catch (SerializationException e) 
        {
            // A metadata serialization failure is reported as an invalid parameter.
            throw new InvalidParameterException();
        }
        
        mac.update(serializedMetadata);
        mac.update(encodedSeed);
        
        return mac.doFinal();
    }
    
    private TokenRecord parseTokenRow(Cursor cursor) throws InvalidParameterException, EncryptFailException, DecryptFailException, CryptoInitializationException
    {
        byte[] tmp, binding, hashValue;
        TokenRecord record;
        String deviceBindingData, nickname, serialNumber;
        long expirationDate;
        SecureBuffer sb;
        int prnLength, prnPeriod, type, mode;

        // The cursor must sit on an actual row; before-first and after-last positions are
        // rejected.
        if ((cursor == null) || (cursor.getCount() == 0) || (cursor.isBeforeFirst()) || (cursor.isAfterLast()))
            throw new InvalidParameterException();

        binding = null;
        deviceBindingData = null;
        nickname = null;
        serialNumber = null;
        expirationDate = 0l;
        // Null columns keep these defaults: null strings and zero numbers.
        prnLength = prnPeriod = type = mode = 0;
        sb = null;

        if (!cursor.isNull(TokenColumn.NICKNAME.getIndex()))
            nickname = cursor.getString(TokenColumn.NICKNAME.getIndex());

        if (!cursor.isNull(TokenColumn.SERIAL_NUMBER.getIndex()))
            serialNumber = cursor.getString(TokenColumn.SERIAL_NUMBER.getIndex());

        if (!cursor.isNull(TokenColumn.EXPIRATION_DATE.getIndex()))
            expirationDate = cursor.getLong(TokenColumn.EXPIRATION_DATE.getIndex());

        if (!cursor.isNull(TokenColumn.PIN_TYPE.getIndex()))
            type = cursor.getInt(TokenColumn.PIN_TYPE.getIndex());

        if (!cursor.isNull(TokenColumn.PRN_PERIOD.getIndex()))
            prnPeriod = cursor.getInt(TokenColumn.PRN_PERIOD.getIndex());

        if (!cursor.isNull(TokenColumn.PRN_LENGTH.getIndex()))
            prnLength = cursor.getInt(TokenColumn.PRN_LENGTH.getIndex());

        if (!cursor.isNull(TokenColumn.ROOT_SEED.getIndex()))
        {
            // The encrypted bytes stay in binding because the hash check below runs on them. A
            // null ROOTSEED leaves binding null, and computeTokenHash then throws
            // InvalidParameterException.
            binding = cursor.getBlob(TokenColumn.ROOT_SEED.getIndex());
            tmp = CryptoProvider.getInstance().decrypt(binding, seedStore.getSeed());
            sb = new SecureBuffer(tmp);
        }

        if (!cursor.isNull(TokenColumn.OTP_MODE.getIndex()))
            mode = cursor.getInt(TokenColumn.OTP_MODE.getIndex());
  
        if (!cursor.isNull(TokenColumn.DEVICE_BINDING_DATA.getIndex()))
            deviceBindingData = cursor.getString(TokenColumn.DEVICE_BINDING_DATA.getIndex());           

        hashValue = null;

        if (!cursor.isNull(TokenColumn.TOKEN_HASH.getIndex()))
            hashValue = cursor.getBlob(TokenColumn.TOKEN_HASH.getIndex());

        // Arguments follow the constructor's order, with length before period and mode before
        // type, not the column order.
        record = new TokenRecord(sb, nickname, serialNumber, expirationDate, prnLength, prnPeriod, mode, type, deviceBindingData);
        
        tmp = computeTokenHash(record, binding);
        // Only the encrypted copy is wiped; the decrypted seed lives on in the record's
        // SecureBuffer.
        SecureBuffer.wipe(binding);

        // A missing stored hash also fails here, since Arrays.equals of null and the computed
        // array is false.
        if (!Arrays.equals(hashValue, tmp))
            throw new DecryptFailException();

        return record;
    }
    
    // returns TokenRecord with decrypted seed !!!
    public TokenRecord readToken(Cursor cursor) throws InvalidParameterException, EncryptFailException, DecryptFailException, CryptoInitializationException
    {
        if ((cursor == null) || (cursor.getCount() == 0) || (cursor.isBeforeFirst()) || (cursor.isAfterLast()))
            throw new InvalidParameterException();
        
        return parseTokenRow(cursor);
    }
    
    // gets TokenRecord with decrypted seed !!!
    public void writeToken(TokenRecord token, ContentValues row) throws InvalidParameterException, DecryptFailException, EncryptFailException, CryptoInitializationException
    {
        if ((row == null) || (token == null))
            throw new InvalidParameterException();

        row.put(TokenColumn.SERIAL_NUMBER.getColumnName(), token.getMetadata().getSerialNumber());
        row.put(TokenColumn.NICKNAME.getColumnName(), token.getMetadata().getNickname());
        row.put(TokenColumn.EXPIRATION_DATE.getColumnName(), token.getMetadata().getExpirationDate());
        row.put(TokenColumn.PIN_TYPE.getColumnName(), token.getMetadata().getType());
        row.put(TokenColumn.PRN_PERIOD.getColumnName(), token.getMetadata().getInterval());
        row.put(TokenColumn.PRN_LENGTH.getColumnName(), token.getMetadata().getLength());
        
        // The plain seed is wiped as soon as it is encrypted. The hash is then computed over the
        // encrypted bytes, the same bytes placed in ROOTSEED, so parseTokenRow can recompute it
        // from the stored blob.
        byte[] tmp = token.getBinding().reveal();
        byte[] tmp2 = CryptoProvider.getInstance().encrypt(tmp, seedStore.getSeed());
        SecureBuffer.wipe(tmp);
        
        byte[] tmp3 = computeTokenHash(token, tmp2);

        // put encrypted seed here
        row.put(TokenColumn.ROOT_SEED.getColumnName(), tmp2);
        row.put(TokenColumn.OTP_MODE.getColumnName(), token.getMetadata().getMode());

        row.put(TokenColumn.DEVICE_BINDING_DATA.getColumnName(), token.getMetadata().getDeviceBindingData());
        row.put(TokenColumn.TOKEN_HASH.getColumnName(), tmp3);
    }

    // returns TokenRecord with decrypted seed !!!
    public Vector readAllTokens(Cursor cursor) throws InvalidParameterException, EncryptFailException, DecryptFailException, CryptoInitializationException
    {
        if ((cursor == null) || (cursor.getCount() == 0))
            throw new InvalidParameterException();
        
        // Rows are parsed from the first until moveToNext returns false; one row failing its hash
        // check aborts the whole call with no partial result.
        cursor.moveToFirst();
        
        Vector vector = new Vector();
        
        do
        {
            TokenRecord token = parseTokenRow(cursor);
            vector.add(token);
        }
        while (cursor.moveToNext());
        
        return vector;
    }
    
}
