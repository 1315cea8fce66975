/*
 * Returns the 16-byte MD5 digest of the whole input, which MainActivity.getMd5 turns into 32 hex
 * digits.
 */
package com.example.myapplication;

import java.security.MessageDigest;

public class md5 {

    public static byte[] encryptMD5(byte[] data)throws Exception
    {
        //MessageDigest类用于提供信息摘要算法的功能，并且可以获得任意类型和长度的数据转换为定长输出的散列值
        MessageDigest digest=MessageDigest.getInstance("MD5");
        //更新摘要
        digest.update(data);
        //return 摘要
        return digest.digest();

    }
}
