/*
 * Shows a full-screen exit dialog with confirm and cancel buttons and an optional promotional
 * image whose picture and link come from SdkData. The constructor inflates and binds the views,
 * loads the image and sets the content, so the dialog is ready before show. Button clicks go to
 * the listeners set through the chained setters, and an image click opens the link. Dismissing
 * clears the ImageLoader cache, so ImageLoader must be initialised first.
 */
package com.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.sdk.R;
import com.sdk.data.SdkData;
import com.sdk.image.ImageLoader;
import com.sdk.util.ToolUtils;

public class ExitDialog extends BaseDialog implements View.OnClickListener {
    private View mDialogView;
    private Context mContext;
    private Button btnExit, btnCancel;
    private ImageView exitImage;

    // 确定按钮点击监听
    private ClickButtonListener mYesClickButtonListener = null;

    // 取消按钮点击监听
    private ClickButtonListener mNoClickButtonListener = null;

    public ExitDialog(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen; the content was already set by init in the
        // constructor.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns a new dialog on each call, not a shared instance.
     */
    public static ExitDialog getInstance(Context cx) {
        return new ExitDialog(cx);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.layout_exit_dialog, null);
        exitImage = mDialogView.findViewById(R.id.dialog_exit_image);
        btnExit = mDialogView.findViewById(R.id.dialog_exit);
        btnExit.setOnClickListener(this);

        btnCancel = mDialogView.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(this);
        showImage();
        setContentView(mDialogView);
    }

    /**
     * 显示广告图
     */
    private void showImage() {
        try {
            // Loads only when an image address is set, but the click listener below is installed
            // either way.
            if (!ToolUtils.isNullString(SdkData.getInstance().exitImg)) {
                exitImage.setTag(null);
                ImageLoader.loadRoundImage(mContext, exitImage, SdkData.getInstance().exitImg, 10f);
            }
            exitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty link only prints a message and the dialog stays open.
                    if (!ToolUtils.isNullString(SdkData.getInstance().exitUrl)) {
                        Uri uri = Uri.parse(SdkData.getInstance().exitUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                        ExitDialog.this.dismiss();
                    } else {
                        System.out.println("广告图链接为空!");
                    }
                }
            });
        } catch (Exception e) {
            // A failure while loading or wiring the image is printed and swallowed, so the buttons
            // still show.
            System.out.println("显示退出广告图异常!" + e.getMessage());
        }
    }

    public ExitDialog setYesClickButtonListener(ClickButtonListener listener) {
        this.mYesClickButtonListener = listener;
        return this;
    }

    public ExitDialog setNoClickButtonListener(ClickButtonListener listener) {
        this.mNoClickButtonListener = listener;
        return this;
    }

    public interface ClickButtonListener {
        void onClickButton(Button btn);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this class as their listener; each button is passed to its
        // own callback.
        int id = v.getId();
        if (id == R.id.dialog_exit) {
            if (mYesClickButtonListener != null) {
                mYesClickButtonListener.onClickButton(btnExit);
            }
        } else if (id == R.id.dialog_cancel) {
            if (mNoClickButtonListener != null) {
                mNoClickButtonListener.onClickButton(btnCancel);
            }
        } else {
            dismiss();
        }

    }

    @Override
    public void dismiss() {
        // Clears through the static factory, which throws if ImageLoader.init was never called.
        super.dismiss();
        if (mContext != null) {
            ImageLoader.clear(mContext);
        }
    }
}
