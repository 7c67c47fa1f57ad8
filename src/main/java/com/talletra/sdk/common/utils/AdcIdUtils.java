/*
 * Reads a channel string appended to the end of the installed APK file and extracts the ad channel
 * from it. getAdcId calls getADInfo, which checks for the LOGIN_ADCHANNEL_PREFIX marker at the
 * very end of the file. If the marker is there, it reads a two-byte little-endian length just
 * before it, then the UTF-8 payload before that length. bytes2Short decodes the length. When the
 * marker is absent or reading fails, getADInfo returns an empty string and getAdcId falls back to
 * SDKDataUtils.getMetaData under the same constant, with "-1" as the default.
 */
package com.talletra.sdk.common.utils;

import android.content.Context;

import com.talletra.sdk.common.constant.ChannelConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AdcIdUtils {
	public static String getAdcId(Context context){
		String adInfo = getADInfo(context);
		String adChannel = "";
		// The payload is split on underscores and the second segment is used, so "abc_123_x"
		// yields "123". An empty payload splits to a single element, so it takes the fallback
		// branch.
		String mParts[] = adInfo.split("_");
		if (mParts == null || mParts.length < 2) {
			adChannel = SDKDataUtils.getMetaData(ChannelConstant.LOGIN_ADCHANNEL_PREFIX, "-1");
		}else{
			LogUtils.d("拆分的值：" + mParts[1]);
			adChannel = mParts[1];
		}
		return adChannel;
	}
	
	/** 
     * 获取adInfo信息 
     * 存于apk最末尾 
     * @param  context 
     * @return adInfo，读取失败时为空字符串
     */  
    public static String getADInfo(Context context){
    	String path = context.getPackageCodePath();
    	String adInfoStr = "path:" + context.getPackageCodePath() + "\n";
        File apkFile = new File(path);
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apkFile, "r");
            // Reading works backward from the file length, because the tail is laid out as
            // [payload][2-byte length][marker].
            long indexEocd = raf.length();
            adInfoStr += "字节长度：" + indexEocd + "\n";
            byte[] buffer = new byte[ChannelConstant.LOGIN_ADCHANNEL_PREFIX.length()];  
            // For a 1000-byte file and a 10-character marker, the marker is read from 990 to 999
            // and the length from 988 to 989. A length of 20 then puts the payload at 968 to 987.
            // The buffer is sized by the marker's char count, so this lines up with its byte count
            // only for single-byte UTF-8 characters.
            indexEocd -= ChannelConstant.LOGIN_ADCHANNEL_PREFIX.length();
            raf.seek(indexEocd);
            raf.readFully(buffer);
            String myMagic = new String(buffer,"UTF-8");
            adInfoStr += "my Magic：" + myMagic + "\n";
            // Without the marker at the tail, nothing more is read and control falls through to
            // log and return an empty string.
            if(myMagic.equals(ChannelConstant.LOGIN_ADCHANNEL_PREFIX)){
            	byte[] lengthBytes = new byte[2];
            	indexEocd -= 2; 
            	raf.seek(indexEocd);
            	raf.readFully(lengthBytes);
            	int length = bytes2Short(lengthBytes, 0);
            	adInfoStr += "length:" + length + "\n";
            	byte[] apkInfo = new byte[length];
            	indexEocd -= length;
            	raf.seek(indexEocd);
            	raf.readFully(apkInfo);
            	String strApkInfo = new String(apkInfo,"UTF-8");
            	adInfoStr += "other info :" + strApkInfo;
            	LogUtils.w(adInfoStr);
            	return strApkInfo;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle on the early return as well as on the
            // failure paths.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils.e(adInfoStr);
        return "";
    }

  /**
  * byte[]转成short，使用Little endian的字节顺序
  * @param buffer: 输入的数据。
  * @param offset:偏移量
  * @return short
  */
    private static short bytes2Short(byte[] buffer,int offset) {
        // The two bytes are put in order and read back little-endian, so buffer[offset] is the low
        // byte; for example, {0x14, 0x00} gives 20.
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(buffer[offset]);
        byteBuffer.put(buffer[offset+1]);
        return byteBuffer.getShort(0);
    }
}
