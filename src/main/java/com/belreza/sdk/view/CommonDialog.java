/*
 * Looks up its style, its layout and every view id by resource name at runtime through
 * ResourcesUtils. Setters return the dialog so that calls can be chained. A listener set on a
 * button replaces the default dismissal, so that listener becomes responsible for closing the
 * dialog. Image loading runs on its own thread and writes its result back on the main thread,
 * where getBitmap reads it.
 */
package com.belreza.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ResourcesUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SDK 通用提示对话框（布局 temp_common_dialog）。标题、内容为空时隐藏；取消按钮在设置了文字或监听后才显示；
 * 按钮没有监听时点击关闭对话框。type 1 为图片模式（如二维码），图片由 setImg 从网络加载。
 */
public class CommonDialog extends Dialog {

    /**
     * Only the image view's visibility depends on the type; any value other than TYPE_IMAGE
     * behaves like TYPE_NORMAL.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_IMAGE = 1;

    private final TextView mTitleView;
    private final TextView mContentView;
    private final ImageView mImageView;
    private final TextView mCancelButton;
    private final TextView mConfirmButton;
    private final View mButtonBar;
    private OnMessageTipClickListener mCancelClickListener;
    private OnMessageTipClickListener mConfirmClickListener;
    private Bitmap mBitmap;

    public CommonDialog(Context context) {
        this(context, TYPE_NORMAL);
    }

    public CommonDialog(Context context, int type) {
        super(context, ResourcesUtils.getStyleId(context, "temp_common_dialog_style"));
        setContentView(ResourcesUtils.getLayoutId(context, "temp_common_dialog"));
        // Touching outside the dialog does not close it; back-press handling is left to the Dialog
        // defaults.
        setCanceledOnTouchOutside(false);
        mTitleView = (TextView) findView("temp_dialog_title");
        mContentView = (TextView) findView("temp_dialog_content");
        mImageView = (ImageView) findView("temp_dialog_img");
        mCancelButton = (TextView) findView("temp_dialog_cancel");
        mConfirmButton = (TextView) findView("temp_dialog_confirm");
        mButtonBar = findView("temp_dialog_buttons");
        // The mode is fixed at construction, and no setter switches it later.
        mImageView.setVisibility(type == TYPE_IMAGE ? View.VISIBLE : View.GONE);
        // Starting both with null hides the title and the body until text is set, so a dialog that
        // has only buttons shows no empty rows.
        setTitleText(null);
        setContentText(null);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after construction is picked
                // up; when a listener is set, the dialog stays open unless the listener dismisses
                // it.
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(CommonDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick(CommonDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
    }

    /**
     * Resolves the id by name through ResourcesUtils; it is protected so subclasses can find their
     * own views the same way.
     */
    protected View findView(String idName) {
        return findViewById(ResourcesUtils.getId(getContext(), idName));
    }

    public CommonDialog setTitleText(String text) {
        mTitleView.setText(text);
        mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setContentText(String text) {
        mContentView.setText(text);
        mContentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setCancelText(String text) {
        mCancelButton.setText(text);
        // Neither this setter nor setCancelClickListener hides the button again; only
        // setButtonsVisible(false) hides it, together with the whole button bar.
        mCancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setConfirmText(String text) {
        // Unlike the cancel setter, this changes no visibility; the confirm button's visibility is
        // never set in code.
        mConfirmButton.setText(text);
        return this;
    }

    public CommonDialog setCancelClickListener(OnMessageTipClickListener listener) {
        mCancelClickListener = listener;
        // Even passing null shows the button; a null listener then falls back to dismissing the
        // dialog on click.
        mCancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setConfirmClickListener(OnMessageTipClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    /**
     * true 时取消按钮使用与确定按钮相同的强调色
     */
    public CommonDialog setCancelBtnColor(boolean highlight) {
        // With highlight true it copies whatever color the confirm button shows at this moment;
        // with false it reads the named cancel color resource.
        mCancelButton.setTextColor(highlight ? mConfirmButton.getCurrentTextColor()
                : getContext().getResources().getColor(ResourcesUtils.colorId("temp_dialog_cancel_color")));
        return this;
    }

    protected void setButtonsVisible(boolean visible) {
        // Toggles the container, so both buttons are hidden or shown together.
        mButtonBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 在子线程下载图片，完成后在主线程显示
     */
    public CommonDialog setImg(final String url) {
        // A null or empty url starts no thread and leaves the current image and bitmap unchanged.
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking download on the worker thread; it yields null on any failure.
                final Bitmap bitmap = loadBitmap(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned on the main thread even when null, so a failed load clears a
                        // bitmap from an earlier setImg call while the view keeps showing the
                        // earlier image.
                        mBitmap = bitmap;
                        if (bitmap != null) {
                            mImageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
        return this;
    }

    /**
     * setImg 加载到的图片，未加载完成或失败时为 null
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    private static Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read timeouts are each 15 * 1000 ms; a timeout throws into the catch and
            // returns null.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            InputStream in = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, and the caller treats that the
            // same as a failed download.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            LogUtils.e("CommonDialog", "加载图片失败：" + url, e);
            return null;
        } finally {
            // Disconnects after both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 关闭对话框，淡出动画由窗口动画样式完成
     */
    public void dismissWithAnimation() {
        try {
            // Checks isShowing first and catches exceptions, so calling it twice or after the
            // dialog is closed only logs a warning at most.
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            LogUtils.w("dismissWithAnimation", e);
        }
    }

    /**
     * Receives the dialog itself, so a single listener can dismiss it or read from it.
     */
    public interface OnMessageTipClickListener {
        void onClick(CommonDialog dialog);
    }
}
