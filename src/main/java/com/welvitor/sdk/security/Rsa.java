/*
 * Wraps RSA work for the SDK: it builds public keys from Base64 X.509 text and private keys from
 * Base64 PKCS#1 DER, then encrypts, decrypts, signs and verifies strings. Every cipher path runs
 * through docipher, which splits input into fixed-size chunks and joins the per-chunk results. The
 * string-facing methods wrap that in UTF-8 conversion and hex encoding, while signatures use
 * Base64. The cipher and signature methods catch every exception and return null (false for
 * verify), so callers must check the result.
 */
package com.welvitor.sdk.security;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {
    
    private static final String ALGORITHM = "RSA";
    
    /**
     * Shared by sign and verify, so both sides hash with the same digest.
     */
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    /**
     * PKCS#1 v1.5 padding takes at least 11 bytes per block, which is why encryption reads
     * 117-byte chunks against 128-byte ciphertext blocks, assuming a 128-byte modulus.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    
    
    /**
     * Same charset as the "UTF-8" literal in verify, so sign and verify hash identical bytes.
     */
    private static final String CHARSET = "utf-8";
    
    /**
     * Read only by the one-argument pridecode, and GetPrivateKey parses it as Base64 PKCS#1 DER.
     */
    public static final String RSA_PRIVATEKEY = "YOUR_RSA_PRIVATE_KEY";
    
    
    /**
     * Used by encryptByPublic and decryptByPublic; the other public-key methods take their key as
     * an argument.
     */
    public static final String RSA_PUBLICE = 
    		"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDebKpTt0Qm79N2jvtmkrgsfurmSQFMLtJxNCKCpNd6zFaqyPCrJwU3IALxDA6pxF6vnrKPwiBHwjzpOVl/xVkmWYGpYbI1h1y57Ufr4x7+ldvWas8HM7m3jjRAo5sx/pLgzNqfbKDtl49LeaZGSl7ETlfOewL99w7X9y6b6y8VIwIDAQAB";
    
    /**
     * Collects the printed trace, causes included, into a string; autoflush pushes each printed
     * line into the StringWriter before it is read.
     */
    public String getStackTrace(Throwable throwable) {
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result, true);
        throwable.printStackTrace(printWriter);
        return result.getBuffer().toString();
    }
    
	
	
    /** 本地私钥解密 */
    public static String pridecode(String strData) {
    	// Delegates to the two-argument overload with the built-in key; input is hex ciphertext
    	// such as encryptByPublic produces.
    	return pridecode(strData, RSA_PRIVATEKEY);
    }

    /** 公钥加密 */
    public static String encryptByPublic(String content) {
		try {
			// 得到公钥
			PublicKey pubKey = getPublicKeyFromX509(ALGORITHM, RSA_PUBLICE);
			// 加密数据
			Cipher cp = Cipher.getInstance(TRANSFORMATION);
			cp.init(Cipher.ENCRYPT_MODE, pubKey);
			// Output is lowercase hex, two characters per byte, e.g. 200 UTF-8 bytes split as 117
			// + 83 give two 128-byte blocks and 512 characters; empty content gives an empty
			// cipher result, which bytesToHexString returns as null.
			return bytesToHexString(docipher(cp, content.getBytes(CHARSET), 117));
		} catch (Exception e) {
			return null;
		}
    }

    /** 公钥解密 */
    public static String decryptByPublic(String content) {
		try {
			// 得到公钥
			PublicKey pubKey = getPublicKeyFromX509(ALGORITHM, RSA_PUBLICE);
			// 解密数据
			Cipher cp = Cipher.getInstance(TRANSFORMATION);
			cp.init(Cipher.DECRYPT_MODE, pubKey);
			// The ciphertext must be whole 128-byte blocks (256 hex characters each), since each
			// block is decrypted alone; null or empty content ends as null through the catch.
			byte[] d = docipher(cp, hexStringToBytes(content), 128);
			return new String(d, CHARSET);
		} catch (Exception e) {
			return null;
		}
    }
    /***
	 * 将16进制的字符串解码成byte数组
	 * 
	 * @param hexstr 加密后得到的16进制字符串
	 * @return byte加密后的byte数组
	 */
    public static byte[] decodeHex(String hexstr)  {
    	// Each character pair becomes one byte, parseInt accepts either case, and an odd length
    	// drops the last character, e.g. "0aFF" gives {0x0A, (byte)0xFF}.
    	byte[] result = new byte[hexstr.length() / 2];
    	for(int i = 0;i<result.length;i++){
    		result[i]=(byte) Integer.parseInt(hexstr.substring(2*i,2*i+2),16);
    	}
    	return result;
    }
    /***
	 * 将byte加密后的数据转化成16进制的字符串
	 * 
	 * @param datas
	 *            字节数组
	 * @return 加密后的字符串
	 */
    public static String encodeHex(byte[] datas) {
    	final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5',
    			'6', '7', '8', '9', 'a', 'b',
    			'c', 'd', 'e', 'f'};
    	final int l = datas.length;
    	// An empty array gives an empty string, unlike bytesToHexString, which returns null.
    	final char[] out = new char[l << 1];
    	for (int i = 0, j = 0; i < l; i++) {
    		// The mask keeps the high nibble of the sign-extended byte: (byte)0xAB is -85, 0xF0 &
    		// -85 = 0xA0, shifted gives 10 → 'a', and the low mask gives 11 → 'b'.
    		out[j++] = DIGITS_LOWER[(0xF0 & datas[i]) >>> 4];
    		out[j++] = DIGITS_LOWER[0x0F & datas[i]];
    	}
    	return new String(out);
    }
    /**
	 * 
	 * @param rsaSrc
	 *            原始字符串
	 * @param privateKeyStr
	 *            秘钥
	 * @return 加密后的字符串
	 */
    public static String priencode(String rsaSrc, String privateKeyStr)  {
    	try {
    		PrivateKey privateKey = GetPrivateKey(Rsa.ALGORITHM, privateKeyStr);
    		// 加密数据
    		Cipher cp = Cipher.getInstance(Rsa.TRANSFORMATION);
    		// Encrypting with the private key means the matching public key recovers the text
    		// through pubdecode or decryptByPublic.
    		cp.init(Cipher.ENCRYPT_MODE, privateKey);
    		//按实际的情况来修改512/117
    		byte[] d = docipher(cp, rsaSrc.getBytes(Rsa.CHARSET), 117);
    		return encodeHex(d);
    	} catch (Exception e) {
    		return null;
    	}
    	
    }
    /***
   	 * 通过私钥解密
   	 * 
   	 * @param rsaDest
   	 *            16进制密文
   	 * @param privatekey
   	 *            秘钥
   	 * @return 解密后的字符串
   	 */
     public static String pridecode(String rsaDest, String privatekey)  {
     	try {
     		PrivateKey key = GetPrivateKey(Rsa.ALGORITHM, privatekey);
     		// 解密数据
     		Cipher cp = Cipher.getInstance(Rsa.TRANSFORMATION);
     		cp.init(Cipher.DECRYPT_MODE, key);
     		// decodeHex accepts either hex case, so output of encodeHex or bytesToHexString both
     		// decode here.
     		byte[] d = docipher(cp, Rsa.decodeHex(rsaDest), 128);
     		
     		String s = new String(d, Rsa.CHARSET);
     		return s;
     	} catch (Exception e) {
     		e.printStackTrace();
     		return null; 
     	}
     }

    /***
	 * 将16进制的字符串解码成byte数组
	 * 
	 * @param hexstr 加密后得到的16进制字符串
	 * @return byte加密后的byte数组
	 */
	@SuppressLint("DefaultLocale")
	public static byte[] hexStringToBytes(String hexstr) {
        if (hexstr== null||hexstr.equals("")) {
            return null;
        }
        // Uppercasing lets charToByte find lowercase digits in its uppercase table; an odd length
        // drops the final character.
        hexstr= hexstr.toUpperCase();
        int length= hexstr.length()/ 2;
        char[] hexChars= hexstr.toCharArray();
        byte[] d= new byte[length];
        for (int i= 0; i< length; i++) {
            int pos= i* 2;
            // The high nibble is shifted left four and ORed with the low one, e.g. "7F" → 7<<4 |
            // 15 = 0x7F.
            d[i]= (byte) (charToByte(hexChars[pos]) << 4| charToByte(hexChars[pos+ 1]));
        }
        return d;
    }
	
	/**
	 * 公钥解密
	 * 
	 * @param deckey 密文
	 * @param publickey 公钥
	 * @return 解密后的byte数组
	 */
	public static byte[] pubdecode(byte[] deckey,String publickey)  {
		try {
			PublicKey key = getPublicKeyFromX509(Rsa.ALGORITHM, publickey);
			// 解密数据
			Cipher cp = Cipher.getInstance(Rsa.TRANSFORMATION);
			cp.init(Cipher.DECRYPT_MODE, key);
			// Returns the raw joined plaintext without charset decoding, or null if key parsing or
			// any block fails.
			byte[] d = docipher(cp, deckey, 128);
			return d;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	/**
	 * 公钥加密
	 * 
	 * @param plain 明文
	 * @param publickey 公钥
	 * @return 加密后的byte数组
	 */
	public static byte[] pubencode(byte[] plain,String publickey)  {
		try {
			PublicKey key = getPublicKeyFromX509(Rsa.ALGORITHM, publickey);
			// 加密数据
			Cipher cp = Cipher.getInstance(Rsa.TRANSFORMATION);
			cp.init(Cipher.ENCRYPT_MODE, key);
			// Output length is 128 bytes per 117-byte piece, e.g. 300 bytes → 3 pieces → 384
			// bytes.
			byte[] d = docipher(cp, plain, 117);
			return d;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
    @SuppressLint("DefaultLocale")
	public static void printHexString(byte[] b) {
        for(int i= 0;i< b.length;i++) {
            // Masking with 0xFF stops negative bytes from printing as ffffffxx; output has no
            // separators and no newline.
            String hex= Integer.toHexString(b[i] & 0xFF);
            if(hex.length()== 1) {
                hex= '0'+ hex;
            }
            System.out.print(hex.toUpperCase());
        }
    }

    /**
     * Keeps only ASCII letters, digits and ~!*()' as they are; everything else, '-', '_' and '.'
     * included, becomes lowercase %xx UTF-8 bytes, e.g. "a.b c" → "a%2eb%20c".
     */
    public static String urlencode(String param) {
    	StringBuilder builder= new StringBuilder();
        for (int i= 0, length= param.length(); i< length; i++) {
            if (('0'<= param.charAt(i)) && (param.charAt(i)<= '9')) {
                builder.append(param.charAt(i));
            } else if (('A'<= param.charAt(i)) && (param.charAt(i)<= 'Z')) {
                builder.append(param.charAt(i));
            } else if (('a'<= param.charAt(i)) && (param.charAt(i)<= 'z')) {
                builder.append(param.charAt(i));
            } else if (param.charAt(i)== '~' ||
                    param.charAt(i)== '!' ||
                    param.charAt(i)== '*' ||
                    param.charAt(i)== '(' ||
                    param.charAt(i)== ')' ||
                    param.charAt(i)== '\''
                    ) {
                builder.append(param.charAt(i));
            } else {
                // 按UTF-8字节编码，代理对一起编码
                int end= Character.isHighSurrogate(param.charAt(i)) && i+ 1< length ? i+ 2 : i+ 1;
                for (byte b : param.substring(i, end).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                    builder.append("%");
                    String hex= Integer.toHexString(b & 0xFF);
                    if(hex.length()< 2) {
                        builder.append(0);
                    }
                    builder.append(hex);
                }
                // Set to end-1 so the loop's i++ lands on the first char after the encoded unit.
                i= end- 1;
            }
        }
        return builder.toString();
    }
    
    /**
     * Decodes hex first, decrypts 128-byte blocks and reads the result as UTF-8; any failure gives
     * null.
     */
    public String pubdecode(String rsaDest, String publicKeyStr) {
		try {
			byte[] deckey = decodeHex(rsaDest);
			PublicKey key = getPublicKeyFromX509(Rsa.ALGORITHM, publicKeyStr);
			// 解密数据
			Cipher cp = Cipher.getInstance(Rsa.TRANSFORMATION);
			cp.init(Cipher.DECRYPT_MODE, key);
			byte[] d = docipher(cp, deckey, 128);
			String s = new String(d, Rsa.CHARSET);
			return s;
		} catch (Exception e) {
			return null;
		}

	}

    /**
     * Takes a UTF-8 string and returns lowercase hex, the form the string pubdecode and pridecode
     * accept.
     */
    public String pubencode(String rsaSrc, String publicKeyStr) {
		try {
			PublicKey key = getPublicKeyFromX509(Rsa.ALGORITHM, publicKeyStr);
			// 加密数据
			Cipher cp = Cipher.getInstance(Rsa.TRANSFORMATION);
			cp.init(Cipher.ENCRYPT_MODE, key);
			//按实际的情况来修改512/117
			byte[] d = docipher(cp, rsaSrc.getBytes(Rsa.CHARSET), 117);
			return encodeHex(d);
		} catch (Exception e) {
			return null;
		}

	}
    
    /**
     * RSA handles one block per doFinal, so the input is fed bl bytes at a time; Cipher returns to
     * its initialised state after each doFinal, so one instance serves every chunk.
     */
    private static byte[] docipher(Cipher cp,byte[] dorsa,int bl) {
		try {
    		//使用ByteArrayInputStream
    		ByteArrayInputStream ins = new ByteArrayInputStream(dorsa);  
    		//输出
    		ByteArrayOutputStream outs = new ByteArrayOutputStream();  
    		//缓存
    		byte[] cache = new byte[bl];  
    		int i = 0;  
    		// An empty input reads -1 at once and returns an empty array.
    		while((i = ins.read(cache)) !=-1){  
    			byte[] cache_temp;
    			// Only the short final chunk is copied to its exact length so doFinal never sees
    			// leftover bytes from the previous chunk.
    			if(cache.length==i)
    				cache_temp = cache;
    			else{
    				cache_temp = new byte[i];  
					System.arraycopy(cache, 0, cache_temp, 0, i);  
    			}
    			byte[] charges = cp.doFinal(cache_temp);  
    			outs.write(charges);   
    		}  
    		byte[] charges = outs.toByteArray();  
    		return charges;
		} catch (Exception e) {
			// Any failing chunk discards all output, and callers turn the null into their own null
			// result.
			return null;
		}  
	}
    
    
    public Boolean verify(String src,String sign,String publickey) {
		try {
			// Android's DEFAULT decoding skips the line breaks that sign's DEFAULT encoding
			// inserts, so sign output can be passed in directly.
			byte[] sigh = Base64.decode(sign, Base64.DEFAULT);
			// 拿公钥
			PublicKey key = getPublicKeyFromX509(ALGORITHM,publickey);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(key);
			signature.update(src.getBytes( "UTF-8"));
			boolean verify = signature.verify(sigh);
			return Boolean.valueOf(verify);
		} catch (Exception e){
			e.printStackTrace();
		}
		// Reached only after an exception, so bad Base64, a bad key or a verify error all report
		// false.
		return Boolean.valueOf(false);
	}
	
	/**
	 * @param data 待签名数据
	 * @param privatekey 密钥
	 * @return 返回Base64编码的签名
	 */
	public static String sign(String data, String privatekey){
		try {
			PrivateKey priKey = GetPrivateKey(ALGORITHM, privatekey);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(data.getBytes(CHARSET));
			// DEFAULT encoding wraps lines and ends with a newline, which callers needing one-line
			// text must strip.
			return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	 /** * 由密钥字符串得到私钥 * @param algorithm 私钥算法 * @param key * 密钥字符串（经过base64编码） * @throws Exception */

	private static PrivateKey GetPrivateKey(String algorithm, String key)throws NoSuchAlgorithmException,Exception {
		// 64位解码加密后的字符串 
		// 私钥为PKCS#1格式，需手动解析DER
		byte[] keyBytes = Base64.decode(key,Base64.DEFAULT);
		// The DER is read field by field instead of through PKCS8EncodedKeySpec, so PKCS#8 key
		// text would not parse here.
		RSAPrivateCrtKeySpec keySpec = getRSAKeySpec(keyBytes);
		// KEY读取工厂 
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm); 
		// 生成私钥 
		PrivateKey privateKey = keyFactory.generatePrivate(keySpec); 
		return privateKey; 
	}
	private static RSAPrivateCrtKeySpec getRSAKeySpec(byte[] data)
			throws IOException {
		DerParser parser = new DerParser(data);
		Asn1Object obj = parser.read();
		// 16 = DER SEQUENCE
		if (obj.getType() != 16)
			throw new IOException("Invalid DER: not a sequence");
		// A parser over the sequence contents, so the following reads walk its fields in order.
		parser = obj.getParser();
		// we don't need version so read and ignore
		parser.read();
		// modulus, publicExponent, privateExponent, prime1, prime2, exponent1, exponent2, coefficient
		RSAPrivateCrtKeySpec spec = new RSAPrivateCrtKeySpec
				(parser.read().getInteger(), parser.read().getInteger(),
						parser.read().getInteger(), parser.read().getInteger(),
						parser.read().getInteger(), parser.read().getInteger(),
						parser.read().getInteger(), parser.read().getInteger());
		// The eight reads run left to right in argument order, matching the constructor's
		// parameter order.
		return spec;
	}

  private static PublicKey getPublicKeyFromX509(String algorithm,
          String key)throws NoSuchAlgorithmException, Exception {
    byte[] keyBytes;
    // Expects Base64 of an X.509 SubjectPublicKeyInfo, the form X509EncodedKeySpec takes; the key
    // is rebuilt on every call.
    keyBytes =Base64.decode(key,Base64.DEFAULT);
    X509EncodedKeySpec keySpec =new X509EncodedKeySpec(keyBytes);
    KeyFactory keyFactory= KeyFactory.getInstance(algorithm);
    PublicKey publicKey= keyFactory.generatePublic(keySpec);
    return publicKey;
  }
	 
	    
	    
    // byte[] -> Hex
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null rather than an empty string.
        if (src ==null|| src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
    private static byte charToByte(char c) {
        // Gives 0–15 for uppercase hex digits and -1 from indexOf for any other char.
        return(byte)"0123456789ABCDEF".indexOf(c);
    }
}
