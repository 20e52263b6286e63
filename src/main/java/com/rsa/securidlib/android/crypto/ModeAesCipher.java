package com.rsa.securidlib.android.crypto;

import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
*
* Cipher supports
* - CBC, CTR and ECB modes
* - NoPadding or PKCS5Padding for the input data
* - no padding for the key (the first 16 bytes are used)
* 
* CBC and CTR use a fixed default IV.
* 
*/
public class ModeAesCipher {

    private Cipher                  encryptCipher_;                 // Cipher object
    private Cipher                  decryptCipher_;
    private String                  mode_;
    private String                  padding_;                       // Padding type
    private AlgorithmParameterSpec  paramSpec_;                     // Algorithm parameter
    private boolean                 usesIv;
    
    private static final byte[] iv = new byte[]{(byte)0x28, (byte)0xF7, (byte)0x9E, (byte)0xA8, 0x7F, 0x5A, 0x57, (byte)0xB1, (byte)0x83, 0x31,
            (byte)0xCC, (byte)0xD3, (byte)0xE0, (byte)0xA9, 0x07, 0x34};

    /**
     * Construct a new AES cipher object.
     * 
     * @param blockMode - Cipher mode of operation (CBC, CTR, ECB)
     * @param paddingMode - Cipher padding of operation (NoPadding, PKCS5Padding)
     *  The default IV value is used for CBC and CTR. 
     * 
     */
    public ModeAesCipher(BlockMode blockMode, PaddingMode paddingMode)
            throws InvalidParameterException {
        if(blockMode == null || paddingMode == null) {
            throw new InvalidParameterException();
        }

        mode_ = blockMode.toString();
        padding_ = paddingMode.toString();

        if (mode_ == BlockMode.CBC.toString() || mode_ == BlockMode.CTR.toString()) {
            paramSpec_ = new IvParameterSpec(iv);
            usesIv = true;
        }
        
        String transformation = ("AES/" + mode_ + "/" + padding_);
        try {
            encryptCipher_ = Cipher.getInstance(transformation);
            decryptCipher_ = Cipher.getInstance(transformation);
        } catch (NoSuchPaddingException e) {
            throw new InvalidParameterException();
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidParameterException();
        }
    }

    private void initCiphers(SecretKeySpec keySpec) 
        throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        if(usesIv) {
            encryptCipher_.init(Cipher.ENCRYPT_MODE, keySpec, paramSpec_);
            decryptCipher_.init(Cipher.DECRYPT_MODE, keySpec, paramSpec_);
        } else {
            encryptCipher_.init(Cipher.ENCRYPT_MODE, keySpec);
            decryptCipher_.init(Cipher.DECRYPT_MODE, keySpec);
        }
    }
    
    /**
     * Encrypt the input data with the specified key and return the encrypted buffer.
     * 
     * @param data            - The input data that needs to be encrypted.
     * @param key      - The key used for encryption (the first 128 bits are used).
     * @return  The encrypted buffer.
     */
    public byte[] encrypt(byte[] data, byte[] key)
            throws EncryptFailException, InvalidParameterException {

        if((data == null) || (key == null) || (key.length == 0)) {
            throw new InvalidParameterException();
        }
        byte[] tmp = new byte[16];
        System.arraycopy(key, 0, tmp, 0, 16);
        SecretKeySpec spec = new SecretKeySpec(tmp, "AES");
        try {
            // Perform any initialization how many times we want
            initCiphers(spec);
            // Create the buffer
            byte[] ciphertext = new byte[encryptCipher_.getOutputSize(data.length)];
            // Perform the doFinal, which already at the end will perform
            // the ciphers clean up.
            ciphertext = encryptCipher_.doFinal(data);
            return ciphertext;
        } catch (GeneralSecurityException e) {
            throw new EncryptFailException();
        }
    }

    /**
     * Decrypt the input data with the specified key and return the decrypted buffer.
     * 
     * @param encryptedData    - The input data that needs to be decrypted.
     * @param key             - The key used for decryption (the first 128 bits are used).
     * @return  The decrypted buffer.
     */
    public byte[] decrypt(byte[] encryptedData, byte[] key)
            throws DecryptFailException, InvalidParameterException {

        if((encryptedData == null) || (key == null) || (encryptedData.length == 0) || (key.length == 0)) {
            throw new InvalidParameterException();
        }
        byte[] tmp = new byte[16];
        System.arraycopy(key, 0, tmp, 0, 16);
        SecretKeySpec spec = new SecretKeySpec(tmp, "AES");
        try {
            // Perform any initialization how many times we want
            initCiphers(spec);
            // Create the buffer, then call doFinal.
            byte[] clearText = new byte[decryptCipher_.getOutputSize(encryptedData.length)];
            clearText = decryptCipher_.doFinal(encryptedData);
            return clearText;
        } catch (GeneralSecurityException e) {
            throw new DecryptFailException();
        }
    }
}
