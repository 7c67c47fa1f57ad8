/*
 * Full-width input strip shown as its own activity: a text field beside confirm and cancel
 * buttons, built in code. onCreate builds the views, then getHint reads input type, hint,
 * visibility, length limit and a default value from the intent extras and applies them to the
 * field. Confirm, Enter, the field's BackListener and the keyboard closing all go through
 * closeEditTextActivity, which returns the trimmed text as editContent with RESULT_OK. Cancel
 * finishes without a result. Each time the window gains focus, the soft keyboard is toggled
 * shortly afterwards.
 */
package com.talletra.sdk.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.user.utils.KeyboardUtils;
import com.talletra.sdk.user.view.MyEditText;

import java.util.Timer;
import java.util.TimerTask;

public class EdittextActivity extends Activity {
    private MyEditText et;
    String TAG = "Edittext";
    boolean visibility;
    int minLength;
    String val;
    private int oldHeight = 0;//上一次记录的软键盘高度
    LinearLayout containerviewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContainerView has to run before getHint, because getHint uses et, which is created
        // there.
        setContentView(setContainerView());
        Log.e(TAG, "获取编辑框参数");
        getHint();//获取编辑框参数
        initView();
    }

    private void initView() {
        //软键盘弹出监听对象，键盘收起时关闭当前页
        KeyboardUtils.registerSoftInputChangedListener(EdittextActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                boolean visible = KeyboardUtils.isSoftInputVisible(EdittextActivity.this);
                LogUtils.i("onSoftInputChanged -》 height:" + height, "soft input is visible :" + visible);
                // Closes only when the height drops to 0 from a larger recorded height while the
                // keyboard is reported hidden: heights 700 then 0 close on the second event, while
                // a first 0 with oldHeight 0 is just recorded.
                if (height == 0 && height < oldHeight && !visible) {
                    closeEditTextActivity();
                } else {
                    oldHeight = height;
                }
            }
        });
    }

    private View setContainerView() {

        //要返回的view
        containerviewLayout = new LinearLayout(this);
        //母布局宽高
        containerviewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(EdittextActivity.this, 200)));
        //透明背景
        containerviewLayout.setBackgroundColor(0);
        //设置横向
        containerviewLayout.setOrientation(LinearLayout.HORIZONTAL);

        //创建子布局
        LinearLayout sonLinearLayout = new LinearLayout(this);
        //设置子布局的宽高
        sonLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(dip2px(EdittextActivity.this, 80), ViewGroup.LayoutParams.WRAP_CONTENT));

        //设置纵向
        sonLinearLayout.setOrientation(LinearLayout.VERTICAL);
        //子布局居中
        sonLinearLayout.setGravity(Gravity.CENTER);

        //确定按钮
        Button confirmBtn = new Button(this);
        confirmBtn.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dip2px(EdittextActivity.this, 50)));
        confirmBtn.setText("确认");

        //取消按钮
        final Button cancelBtn = new Button(this);
        cancelBtn.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dip2px(EdittextActivity.this, 50)));
        cancelBtn.setText("取消");

        sonLinearLayout.addView(confirmBtn);
        sonLinearLayout.addView(cancelBtn);


        //输入框
        et = new MyEditText(EdittextActivity.this);
        et.setFocusable(true);
        et.selectAll();
        // This number type is the default; getHint may replace it once the intent has been read.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.setBackListener(backListener);
        //输入控件
        LinearLayout.LayoutParams layoutParams_et = new LinearLayout.LayoutParams(
                0,
                dip2px(EdittextActivity.this, 102));
        // Width 0 with weight 1 makes the field fill whatever width the 80dp button column leaves.
        layoutParams_et.weight = 1.0f;

        //子布局添加到母布局
        containerviewLayout.addView(et, layoutParams_et);
        containerviewLayout.addView(sonLinearLayout);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEditTextActivity();
            }
        });
        // Cancel finishes without setResult, so the caller gets RESULT_CANCELED and no
        // editContent.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return containerviewLayout;
    }

    MyEditText.BackListener backListener = new MyEditText.BackListener() {
        @Override
        public void back(TextView v) {
            closeEditTextActivity();
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // A one-shot Timer toggles the keyboard 90 ms after focus and then cancels itself;
            // each new focus gain starts a new Timer. The task runs on the Timer's own thread, not
            // the UI thread, and toggleSoftInput shows a hidden keyboard or hides a shown one.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    timer.cancel();
                }
            }, 90);
        }
    }

    //获取编辑框参数
    private void getHint() {
        LogUtils.d("获取编辑框参数");
        Intent intent = getIntent();

        if (intent == null) {
            // Returning here skips etParam and the password setting, so the field keeps its number
            // input type, no hint and no length filter.
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String type = extras.getString("type");//文本框类型 ：cn(中文) number（数字） text（数字字母
        String placeholder = extras.getString("placeholder");//文本框提示语
        // Missing keys read as false and 0, so an absent visibility makes a password field and an
        // absent maxLength falls back in etParam.
        visibility = extras.getBoolean("visibility");//是否明文显示，false 时为密码框
        minLength = extras.getInt("minLength");//最小长度
        int maxLength = extras.getInt("maxLength");//最大长度
        val = extras.getString("val");//文本框默认值
        Log.e(TAG, "bundle keys:" + extras.keySet());
        //设置输入框格式
        switch (type == null ? "" : type) {
            // A null type is mapped to "" so the string switch does not throw; any value not
            // listed keeps the current input type.
            case "number":
                Log.e(TAG, "编辑框，number 数字");
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case "cn":
                Log.e(TAG, "编辑框，cn 中文");
                et.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "text":
                Log.e(TAG, "编辑框，text 数字字母");
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                break;
        }

        //如果是加密框
        if (!visibility) {
            // This replaces any type set above, so a hidden field is always a text password, even
            // when type is number.
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        etParam(placeholder, maxLength);//输入框
        //val 不为空时设置默认值
        if (!TextUtils.isEmpty(val)) {
            et.setText(val);
            et.setSelection(val.length());//让光标回到尾部
        }
    }

    //设置 Edittext 属性值
    private void etParam(String placeholder, int maxLength) {
        //Hint文本框的处理
        SpannableString ss = new SpannableString(placeholder == null ? "" : placeholder);//定义hint的值
        // The hint is set as plain spanned text, and input is then capped at maxLength characters
        // (18 when no positive maxLength was given).
        et.setHint(new SpannedString(ss));

        //设置最大字符数限制
        et.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength > 0 ? maxLength : 18)
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.i("dispatchKeyEvent -》 " + (event == null ? " null " : event.getKeyCode()));

        //键盘回车：关闭当前页并将文字传回去
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // The key code is checked without the key action, so the first Enter event, normally
            // key-down, already closes the page; other keys take the normal dispatch path.
            closeEditTextActivity();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    //关闭当前页
    private void closeEditTextActivity() {
        // Leading and trailing whitespace is trimmed: "  12 " comes back as "12".
        String content = et.getText().toString().trim();

        Intent intent = new Intent();
        intent.putExtra("editContent", content);
        // The result is set before finish so it is delivered to the caller.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        LogUtils.i(getClass().getName(), "onDestroy");
        super.onDestroy();
    }

    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 50dp at density 2.75 is 137.5, which
        // becomes 138 px.
        return (int)(dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 138 px at density 2.75 is about 50.18, which
        // gives 50 dp.
        return (int)(pxValue / scale + 0.5f);
    }
}
