/*
 * Encrypts a UTF-8 string with AES/CBC/PKCS5Padding and decrypts the result back to bytes. encrypt
 * draws a fresh 16-byte IV for each call and writes it in front of the cipher text. decrypt splits
 * those 16 bytes off again as the IV, so it only accepts output of encrypt made with the same key
 * string.
 */
package com.quaderia.sdk.internal.utils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * Encrypt and decrypt data using AES/CBC; the random IV is prepended to the cipher text.
 */
public class AesCipher {
    
    public static byte[] encrypt(String message, String key) {
        try {
            // The key string's UTF-8 bytes are the raw AES key, so it must encode to 16, 24 or 32
            // bytes; any other length throws at init and the method returns null.
            byte[] rawKey = key.getBytes("UTF-8");
            SecretKeySpec sKeySpec = new SecretKeySpec(rawKey, "AES");
            SecureRandom random = new SecureRandom();
            byte bytes[] = new byte[16];
            random.nextBytes(bytes);
            IvParameterSpec ivSpec = new IvParameterSpec(bytes);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, ivSpec);
            // Padding rounds up to whole 16-byte blocks: a 2-byte message gives 16 bytes here, and
            // 32 once the IV is prepended.
            byte[] cipherText = cipher.doFinal(message.getBytes("UTF-8"));
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(bytes);
            baos.write(cipherText);
            baos.close();
            
            return baos.toByteArray();
        } catch (Exception e) {
            Timber.d("Unable to encrypt stream!");
            Timber.d(e.toString());
        }
        return null;
    }
    
    public static byte[] decrypt(byte[] cipherText, String key) {
        try {
            byte[] rawKey = key.getBytes("UTF-8");
            SecretKeySpec sKeySpec = new SecretKeySpec(rawKey, "AES");
            byte[] iv = new byte[16];
            // Input shorter than 16 bytes makes this copy throw, and neither catch clause below
            // takes that exception; key and padding errors return null instead.
            System.arraycopy(cipherText, 0, iv, 0, 16);
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(cipherText, 16, cipherText.length - 16);
            
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec, ivSpec);
            
            return cipher.doFinal(baos.toByteArray());
        } catch (GeneralSecurityException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }
    
}
