/*
 * Encrypts strings with AES in CBC mode without cipher padding, using a key and IV built from
 * constant strings, and converts between bytes and lowercase hex. encrypt pads the text with
 * spaces to a multiple of 16 characters before encrypting. decrypt takes hex, converts it with
 * hexToBytes and returns the raw bytes, trailing spaces included. Each instance holds one Cipher
 * that is re-initialised on every call, so threads should not use one instance at the same time.
 */
package net.oblenex.trimmer.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MCrypt {
    private String iv;
    private IvParameterSpec ivspec;
    private SecretKeySpec keyspec;
    private static final String SecretKey="PLACEHOLDER_KEY_";
    private Cipher cipher;

    public MCrypt() {
        iv = "fedcba9876543210";
        ivspec = new IvParameterSpec(iv.getBytes());

        // The key bytes are the constant's default-charset encoding; AES accepts only 16, 24 or 32
        // bytes, so that length sets the key size.
        keyspec = new SecretKeySpec(SecretKey.getBytes(), "AES");

        try {
             // NoPadding requires input lengths that are multiples of 16 bytes. If this lookup
             // fails, cipher stays null, and later calls fail inside their try blocks and are
             // rethrown with a prefix.
             cipher = Cipher.getInstance("AES/CBC/NoPadding");
             
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
    }

    public byte[] encrypt(String text) throws Exception
    {
        if (text == null || text.length() == 0)
            throw new Exception("Empty string");

        try {
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            // Padding counts characters, but getBytes counts bytes in the default charset, so text
            // with multibyte characters can reach a length that is not a multiple of 16, and
            // doFinal then throws.
            text=padString(text);
            byte[] encrypted = cipher.doFinal(text.getBytes());

            return  encrypted;
        }
        catch (Exception e)
        {
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }

    public byte[] decrypt(String code) throws Exception
    {
        if (code == null || code.length() == 0)
            throw new Exception("Empty string");

        try {       
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            // Expects an even-length hex string whose byte count is a multiple of 16; a
            // one-character string gives null, which fails in doFinal.
            byte[] byteKey = hexToBytes(code);
            byte[] decrypted = cipher.doFinal(byteKey);
            
            return decrypted;
        }
        catch (Exception e)
        {
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }

    public static String bytesToHex(byte[] data)
    {
        if (data==null)
        {
            return null;
        }
        
        int len = data.length;
        String str = "";
        for (int i=0; i<len; i++) {
            // Values below 16 get a leading zero, so each byte becomes exactly two lowercase
            // digits; for example, 10 gives "0a".
            if ((data[i]&0xFF)<16)
            	str = str + "0" + java.lang.Integer.toHexString(data[i]&0xFF);
            else
            	str = str + java.lang.Integer.toHexString(data[i]&0xFF);
        }
        return str;
    }

    public static byte[] hexToBytes(String str) {
        if (str==null) {
            return null;
        } else if (str.length() < 2) {
            return null;
        } else {
            // Reads pairs of digits; an odd final digit is dropped, and a pair that is not hex
            // throws NumberFormatException.
            int len = str.length() / 2;
            byte[] buffer = new byte[len];
            for (int i=0; i<len; i++) {
                buffer[i] = (byte) Integer.parseInt(str.substring(i*2,i*2+2),16);
            }
            return buffer;
        }
    }
    
    private static String padString(String source)
    {
      char paddingChar = ' ';
      int size = 16;
      int x = source.length() % size;
      // Always adds at least one space: a 20-character string gets 12 to reach 32, and a
      // 16-character one gets a full 16 more.
      int padLength = size - x;

      for (int i = 0; i < padLength; i++)
      {
              source +=paddingChar;
      }

      return source;     
    }
}
