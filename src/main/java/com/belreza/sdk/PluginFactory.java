/*
 * Maps plugin types to class names read from an assets XML file and builds plugins by reflection
 * on request. It also reads manifest meta-data and the developer properties file into SDKParams.
 * loadPluginInfo must run first, since isSupportPlugin and initPlugin consult the map it fills.
 * initPlugin passes TempSDK's current context to the constructor, so that context must already be
 * set. Failures are logged and turn into an empty map, an empty Bundle, empty params or null
 * rather than exceptions.
 */
package com.belreza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.belreza.sdk.bean.SDKParams;
import com.belreza.sdk.utils.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the developer config and the plugin config from assets and builds plugins. Plugin types:
 * 1 user, 2 pay, 3 share, 4 push, 5 analytics, 6 download, 7 identify, 8 permission, 9 withdraw.
 */
public class PluginFactory {
    private static final String DEVELOPER_CONFIG = "yqfm_developer_config.properties";
    private static final String PLUGIN_CONFIG = "yqfm_plugin_config.xml";

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static PluginFactory instance;
    /**
     * Keyed by plugin type; a second entry with the same type replaces the first.
     */
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * Reads assets/yqfm_plugin_config.xml: &lt;plugin type="1" name="class name"/&gt; entries. A
     * missing file leaves no plugin configured.
     */
    public void loadPluginInfo(Context context) {
        // Cleared first, so after a reload only the current file's entries remain.
        supportedPlugins.clear();
        InputStream in = null;
        try {
            in = context.getAssets().open(PLUGIN_CONFIG);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Only <plugin> start tags are read; other elements and text are skipped.
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    String type = parser.getAttributeValue(null, "type");
                    String name = parser.getAttributeValue(null, "name");
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)) {
                        // Values are trimmed, so type=" 2 " gives 2; a non-numeric type throws,
                        // ends parsing in the catch, and the entries read before it stay.
                        supportedPlugins.put(Integer.parseInt(type.trim()), name.trim());
                    }
                }
                event = parser.next();
            }
            LogUtils.d("plugin config", supportedPlugins);
        } catch (Exception e) {
            LogUtils.w("no plugin config loaded: " + e);
        } finally {
            // The asset stream is closed on success and failure alike.
            closeQuietly(in);
        }
    }

    /**
     * 获取AndroidManifest.xml中的meta-data，从不返回null
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // An app with no meta-data has null metaData, answered with a new empty Bundle.
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * 读取assets/yqfm_developer_config.properties；文件不存在时返回空参数
     */
    public SDKParams getSDKParams(Context context) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(DEVELOPER_CONFIG);
            // Read through a UTF-8 reader, because Properties.load on a raw stream decodes as
            // ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            LogUtils.e("read " + DEVELOPER_CONFIG + " failed: " + e);
        } finally {
            closeQuietly(in);
        }
        // When the file is absent or unreadable, the params wrap an empty Properties.
        return new SDKParams(properties);
    }

    public boolean isSupportPlugin(int type) {
        return supportedPlugins.containsKey(type);
    }

    /**
     * Builds the configured class of this type with its (Activity) constructor and the SDK's
     * current Activity. Null when none is configured or it cannot be built.
     */
    public Object initPlugin(int type) {
        if (!isSupportPlugin(type)) {
            LogUtils.w("plugin type " + type + " is not configured");
            return null;
        }
        String className = supportedPlugins.get(type);
        try {
            Class<?> clazz = Class.forName(className);
            // The class needs a constructor taking Activity; a missing or inaccessible one throws,
            // which is caught below and yields null.
            return clazz.getDeclaredConstructor(Activity.class).newInstance(TempSDK.getInstance().getContext());
        } catch (Exception | LinkageError e) {
            LogUtils.e("init plugin " + className + " failed: " + e);
            e.printStackTrace();
        }
        return null;
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
