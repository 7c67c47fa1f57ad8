/*
 * Holds one download's version, URL, path and progress percent, stored as JSON.
 */
package com.belreza.sdk.updata;

public class DownLoadInfor {
    public String versionCode;
    public String downloadUrl;
    public String path;
    public int value;
    public boolean same(String vsString,String dString,int value){
        return vsString.equals(versionCode)&&dString.equals(downloadUrl)&&this.value==value;
    }
}
