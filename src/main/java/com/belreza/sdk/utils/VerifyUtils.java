/*
 * Shows a login or payment dialog, posts the entered fields to a given URL on a background thread,
 * and interprets the JSON reply on the thread that called verify or payVerify. Each entry point
 * builds a Handler for its own reply. showView then builds the dialog, validates the input and
 * starts the request, whose reply reaches that Handler as a Message. The static dialogs and
 * isLogin fields are shared across calls: the last positive click stores its dialog for the
 * handlers, and a successful login sets isLogin, which the payment dialog checks before sending.
 * setDialog flips the dialog's showing flag by reflection to keep the dialog open or let it close.
 */
package com.belreza.sdk.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.PayResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyUtils {
    
    /**
     * Set by each positive-button click and read by the reply handlers; when several dialogs are
     * in flight it holds only the most recent one.
     */
    public static DialogInterface dialogs;
    /**
     * Set to true by a code-0 login reply in verify; showView refuses to send a payment request
     * while it is false.
     */
    public static Boolean isLogin = false;
    
    /**
     * showView chooses the login layout, hints and field names only when its type equals this
     * value.
     */
    public static int VERIFY_LOGIN = 1;
    
    public static int VERIFY_PAY = 2;
    
    /**
     * Starts a login flow: showView shows the dialog and the reply is handled here. The
     * no-argument Handler binds to the calling thread's Looper, so this must be called from a
     * thread that has one, such as the main thread.
     */
    public static void verify(final String url, final int type) {
        final Handler handler = new Handler() {
            public void dispatchMessage(Message msg) {
                // A null reply is ignored. A reply without "code" throws JSONException and fails
                // like a refused one.
                String result = (String)msg.obj;
                try {
                    if (result != null) {
                        JSONObject json = new JSONObject(result);
                        // Code 0 is success, and the showing flag is restored to true before
                        // anything else. For a type other than VERIFY_LOGIN nothing further
                        // happens on success.
                        if (json.getInt("code") == 0) {
                            setDialog(dialogs, true);
                            if (type == VERIFY_LOGIN) {
                                isLogin = true;
                                // A code-0 reply lacking data.uid or data.name throws here and is
                                // handled by the catch below.
                                String uid = json.getJSONObject("data").getString("uid");
                                String name = null;
                                try {
                                    // Encodes with the platform default charset and decodes as
                                    // UTF-8; where the default is UTF-8, as on Android, the name
                                    // comes back unchanged. If decoding fails, name stays null and
                                    // is logged as null.
                                    name = new String(json.getJSONObject("data").getString("name").getBytes(), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // Result code 4 reports login success; the full raw reply is then
                                // passed to onLoginResult.
                                TempSDK.getInstance().onResult(4, "yqfm".toUpperCase() + "SDK login success");
                                LogUtils.w("登录成功：uid=" + uid + ",name=" + name);
                                
                                TempSDK.getInstance().onLoginResult(result);
                            }
                        } else {
                            // Result code 5 is sent for a non-zero code whatever the type; only
                            // the toast text depends on type.
                            TempSDK.getInstance().onResult(5, "yqfm".toUpperCase() + "SDK login fail");
                            Toast.makeText(TempSDK.getInstance().getContext(), type == VERIFY_LOGIN ? "登录失败" : "支付失败", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply fails like a refused one.
                    e.printStackTrace();
                    TempSDK.getInstance().onResult(5, "yqfm".toUpperCase() + "SDK login fail");
                    Toast.makeText(TempSDK.getInstance().getContext(), type == VERIFY_LOGIN ? "登录失败" : "支付失败", Toast.LENGTH_LONG).show();
                }
            };
        };
        
        showView(type, handler, url);
    }
    
    /**
     * Payment counterpart of verify, with the same Looper requirement. data supplies the product
     * ID and extension for the PayResult and must be non-null when a code-0 reply arrives.
     */
    public static void payVerify(final String url, final int type, final PayParams data) {
        final Handler handler = new Handler() {
            public void dispatchMessage(Message msg) {
                String result = (String)msg.obj;
                try {
                    if (result != null) {
                        JSONObject json = new JSONObject(result);
                        if (json.getInt("code") == 0) {
                            setDialog(dialogs, true);
                            // With any type other than VERIFY_PAY, a code-0 reply only restores
                            // the showing flag.
                            if (type == VERIFY_PAY) {
                                String orderId = json.getJSONObject("data").getString("orderId");
                                String productName = null;
                                try {
                                    productName = new String(json.getJSONObject("data").getString("productName").getBytes(), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                
                                // 支付成功
                                TempSDK.getInstance().onResult(10, "yqfm".toUpperCase() + "SDK pay success");
                                String payAccount = json.getJSONObject("data").getString("payAccount");
                                String money = json.getJSONObject("data").getString("money");
                                Toast.makeText(TempSDK.getInstance().getContext(), "支付成功update：orderId=" + orderId + "  productName=" + productName + "  payAccount=" + payAccount + "  money=" + money, Toast.LENGTH_LONG)
                                    .show();
                                // The PayResult merges caller data (product ID, extension) with
                                // the product name from the reply; orderId, payAccount and money
                                // appear only in the toast.
                                PayResult pr = new PayResult();
                                pr.setProductID(data.getProductId());
                                pr.setProductName(productName);
                                pr.setExtension(data.getExtension());
                                TempSDK.getInstance().onPayResult(pr);
                            }
                        } else {
                            // Result code 11 reports a refused payment; codes 10 and 11 are the
                            // payment counterparts of 4 and 5.
                            TempSDK.getInstance().onResult(11, "yqfm".toUpperCase() + "SDK pay fail");
                            Toast.makeText(TempSDK.getInstance().getContext(), type == VERIFY_LOGIN ? "登录失败" : "支付失败", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply fails like a refused one.
                    e.printStackTrace();
                    TempSDK.getInstance().onResult(11, "yqfm".toUpperCase() + "SDK pay fail");
                    Toast.makeText(TempSDK.getInstance().getContext(), type == VERIFY_LOGIN ? "登录失败" : "支付失败", Toast.LENGTH_LONG).show();
                }
            };
        };
        
        showView(type, handler, url);
    }
    
    /**
     * Builds the dialog for either flow. Every validation failure calls setDialog(dialog, false)
     * before returning, so the dialog stays on screen for correction. A valid submission sends the
     * fields on a new thread and posts the reply, possibly null, to handler.
     */
    private static void showView(final int type, final Handler handler, final String url) {
        final LinearLayout layout = new LinearLayout(TempSDK.getInstance().getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText etName = new EditText(TempSDK.getInstance().getContext());
        etName.setHint(type == VERIFY_LOGIN ? "请输入用户名" : "请输入商品名称");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 40 on the left, top and right and 10 below. The same params
        // object is reused for every field.
        layoutParams.setMargins(40, 40, 40, 10);
        layout.addView(etName, layoutParams);
        final EditText etPsw = new EditText(TempSDK.getInstance().getContext());
        // Created for both flows but added to the layout only for payment, so during login it
        // stays empty and unchecked.
        final EditText etMoney = new EditText(TempSDK.getInstance().getContext());
        layout.addView(etPsw, layoutParams);
        if (type == VERIFY_LOGIN) {
            etPsw.setHint("请输入密码");
        } else {
            etPsw.setHint("请输入支付账户");
            etMoney.setHint("请输入支付金额");
            layout.addView(etMoney, layoutParams);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(TempSDK.getInstance().getContext());
        builder.setView(layout)
            .setTitle(type == VERIFY_LOGIN ? "用户登录" : "支付")
            .setPositiveButton(type == VERIFY_LOGIN ? "确定" : "支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stored before validation so the reply handlers can reach this dialog later.
                    dialogs = dialog;
                    // For payment the first field holds the product name and the second the pay
                    // account.
                    if (TextUtils.isEmpty(etName.getText().toString()) || TextUtils.isEmpty(etPsw.getText().toString())) {
                        setDialog(dialog, false);
                        Toast.makeText(TempSDK.getInstance().getContext(), type == VERIFY_LOGIN ? "用户名或密码不能为空" : "商品名称或支付账户不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        final Map<String, String> map = new HashMap<String, String>();
                        if (type == VERIFY_LOGIN) {
                            map.put("name", etName.getText().toString());
                            map.put("password", etPsw.getText().toString());
                        } else {
                            map.put("productName", etName.getText().toString());
                            map.put("payAccount", etPsw.getText().toString());
                        }
                        // Payment checks run in order: both text fields, then the amount, then the
                        // login state. The first failure shows its toast and stops.
                        if (type == VERIFY_PAY) {
                            if (TextUtils.isEmpty(etMoney.getText().toString())) {
                                Toast.makeText(TempSDK.getInstance().getContext(), "金额不能为空", Toast.LENGTH_LONG).show();
                                setDialog(dialog, false);
                                return;
                            } else {
                                map.put("money", etMoney.getText().toString());
                            }
                        }
                        if (type == VERIFY_PAY) {
                            if (!isLogin) {
                                Toast.makeText(TempSDK.getInstance().getContext(), "请先登录", Toast.LENGTH_LONG).show();
                                setDialog(dialog, false);
                                return;
                            }
                        }
                        // The POST runs off the UI thread; its reply string is wrapped in a
                        // Message and delivered to handler on that handler's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String reString = HttpUtils.httpPost(url, map);
                                System.out.println("返回值：" + reString);
                                Message message = new Message();
                                message.obj = reString;
                                handler.sendMessage(message);
                            }
                        }).start();
                    }
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Restores the flag so the cancel click closes the dialog even if an earlier
                    // invalid submission left the flag false.
                    setDialog(dialog, true);
                }
            })
            .create()
            .show();
    }
    
    /**
     * Writes the private mShowing field declared in the direct superclass of the dialog's class.
     * Dialog skips its dismissal when this flag is false, so false keeps the dialog open after a
     * button click and true lets it close. Any reflection failure, such as a superclass lacking
     * the field, is printed and ignored.
     */
    public static void setDialog(DialogInterface dialog, Boolean isShow) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, isShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
