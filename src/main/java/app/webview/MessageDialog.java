/*
 * Shows a custom two-button message dialog built from the layout resource and sized from a
 * dimension resource. Callers set the public fields (title, message, htmlMessage, button texts,
 * listeners) before the first show, because onCreate reads them once when it builds the view. The
 * one-argument constructor makes the dialog modal, with no back-key or outside-touch cancel. The
 * two-argument constructor allows both. Window setup failures are reported through showErrorDialog
 * instead of being thrown.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.shell.R;

public final class MessageDialog extends Dialog {
    public final Context context;


    //控件相关数据
    public int dialogWidth = 0;        //对话框控件宽
    /**
     * The default of 300 and the width of 0 last only if the constructor's try block fails before
     * the sizes are assigned. Otherwise both are replaced by resource-based values.
     */
    public int dialogHeight = 300;        //对话框控件高
    public CharSequence title = null;    //标题
    public CharSequence message = null;    //消息
    public String htmlMessage = null;        //使用html文本设置消息时使用
    public String rightButtonText = null;    //右按钮显示文本
    public String leftButtonText = null;    //左按钮显示文本
    public OnClickListener positiveListener = null; //确定按钮点击事件
    public OnClickListener negativeListener = null;//左按钮点击事件

    public MessageDialog(Context context) {

        super(context, R.style.ij);
        this.context = context;
        try {
            // 获得窗口对象
            Resources resources = context.getResources();
            Window dialogWindow = this.getWindow();
            // 获取对话框宽、高
            int screenWidth = resources.getDimensionPixelSize(R.dimen.cc);
            // -2 is the value of WindowManager.LayoutParams.WRAP_CONTENT, so the height follows
            // the content while the width stays fixed.
            int screenHeight = -2;

            // 调整dialog背景大小
            dialogWidth = screenWidth;
            dialogHeight = screenHeight;

            // 获得窗口属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = dialogWidth;
            lp.height = dialogHeight;

            // 设置窗口属性
            dialogWindow.setAttributes(lp);

            // Both calls block dismissal from the back key and outside touches, so the user must
            // press one of the two buttons.
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
        } catch (Exception ex) {
            // The error alert shows the exception's localized message, which may be null. The
            // dialog itself is still constructed.
            showErrorDialog(context, ex.getLocalizedMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle(title);
        View view = View.inflate(context, R.layout.ad, null);
        final TextView negativeBtn = (TextView) view.findViewById(R.id.d1);
        final TextView positiveBtn = (TextView) view.findViewById(R.id.e0);
        TextView htmlMsgView = (TextView) view.findViewById(R.id.d2);
        // A null htmlMessage is passed as null text rather than into Html.fromHtml. Both message
        // views are always filled, one of them possibly with null.
        htmlMsgView.setText(htmlMessage == null ? null : Html.fromHtml(htmlMessage));
        TextView msgView = (TextView) view.findViewById(R.id.e8);
        msgView.setText(message);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    // Listeners receive 0 for the left button and 1 for the right one, not the
                    // DialogInterface button constants.
                    negativeListener.onClick(MessageDialog.this, 0);
                }
                // The dialog closes after the listener runs, whether or not a listener is set.
                dismiss();
            }
        });
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(MessageDialog.this, 1);
                }
                dismiss();
            }
        });
        negativeBtn.setText(leftButtonText);
        positiveBtn.setText(rightButtonText);
        // The content gets the same width and height that were applied to the window.
        addContentView(view, new ViewGroup.LayoutParams(dialogWidth, dialogHeight));
    }

    @Override
    public void show() {
        // The context must be an Activity. Any other Context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) context;
        if (activity != null) {
            // 必须判空, 因为可能根本不存在Activity
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        super.show();
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from dismissing, for example when the window is already detached, are
            // swallowed so that button handlers never crash.
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public MessageDialog(Context context, int variant) {

        super(context, R.style.ij);
        this.context = context;
        try {
            // 获得窗口对象
            Resources resources = context.getResources();
            Window dialogWindow = this.getWindow();
            // 获取对话框宽、高
            int screenWidth = resources.getDimensionPixelSize(R.dimen.cc);
            int screenHeight = -2;

            // 调整dialog背景大小
            dialogWidth = screenWidth;
            dialogHeight = screenHeight;

            // 获得窗口属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = dialogWidth;
            lp.height = dialogHeight;

            // 设置窗口属性
            dialogWindow.setAttributes(lp);

            this.setCanceledOnTouchOutside(true);
            this.setCancelable(true);
        } catch (Exception ex) {
            showErrorDialog(context, ex.getLocalizedMessage());
        }
    }

    public static void showErrorDialog(Context context, String message) {

        // A null context makes the call do nothing, so no alert appears.
        if (context == null) return;

        String TEXT_BUTTON_OK;
        TEXT_BUTTON_OK = context.getString(R.string.ak);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.au))
                .setMessage(message)
                .setIcon(R.drawable.bd)
                .setPositiveButton(TEXT_BUTTON_OK, new DialogInterface.OnClickListener() {


                    // The handler is empty; AlertDialog dismisses itself after a button press.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();

        // TYPE_APPLICATION keeps the alert as an ordinary window attached to the caller's
        // activity.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
