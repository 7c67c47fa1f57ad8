/*
 * Full-screen dialog that shows the storage request layout. onCreate sets the layout and a
 * transparent background, turns off dismissal by outside touch, and calls XmlTools once. Back
 * presses are ignored, and the click handler is empty. getXmlTagWithKey reads a manifest meta-data
 * entry as text, falling back to an empty string.
 */
package com.talletra.sdk.user.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.talletra.sdk.user.utils.ResourceUtil;
import com.talletra.sdk.user.utils.XmlTools;

public class ZwRequestStorageDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private ZwAgrementCallback zwAgrementCallback;

    public ZwRequestStorageDialog(Context context, ZwAgrementCallback zwAgrementCallback) {
        // Uses the "zwDialogFullScreen" theme, looked up by name at runtime through ResourceUtil.
        super(context, ResourceUtil.getStyleResIDByName(context, "zwDialogFullScreen"));
        mContext = context;
        this.zwAgrementCallback = zwAgrementCallback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "zw_host_dialog_layout_request_storage"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);

        XmlTools.getXmlTagWithKey(mContext,"");


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Left empty so back presses do not close the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 从配置文件中读取 key 对应的 配置
     *
     * @param context 上下文
     * @param tag     标签
     * @return 相应标签下的配置
     */
    public static String getXmlTagWithKey(Context context, String tag) {
        // Stays "" when the key has no value or the package lookup throws NameNotFoundException;
        // other values are converted with toString.
        String tagValue = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData.get(tag) != null) {
                tagValue = applicationInfo.metaData.get(tag).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("", "getXmlTagWithKey " + tagValue);
        return tagValue;
    }
}
