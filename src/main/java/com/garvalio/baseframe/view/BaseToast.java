/*
 * Shows text messages in a custom toast layout through one reused Toast. The constructor inflates
 * base_toast and keeps its tv_toast_message. Each show method writes the message, sets the
 * duration and reattaches the current view before showing. The style setters change that text
 * view, so they hold for later shows until setView inflates a new layout.
 */
package com.garvalio.baseframe.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalio.baseframe.R;

public class BaseToast {
    private TextView toastText;
    private Toast toast;
    private Context context;
    private View view;
    private LayoutInflater inflater;

    public BaseToast(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.base_toast, null);
        toastText = (TextView) view.findViewById(R.id.tv_toast_message);
        // One Toast is kept and reused by every show.
        toast = new Toast(context);
    }

    /**
     * 显示短Toast
     *
     * @param message
     */
    public void showShortToast(String message) {
        toastText.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 显示长Toast
     *
     * @param message
     */
    public void showLongToast(String message) {
        toastText.setText(message);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * 设置view
     *
     * @param resource
     */
    public void setView(int resource) {
        // Replaces the layout used by later shows. Its tv_toast_message then takes the message and
        // the style setters.
        view = inflater.inflate(resource, null);
        // The new layout needs a view with id tv_toast_message, or findViewById returns null.
        toastText = (TextView) view.findViewById(R.id.tv_toast_message);
    }


    /**
     * 设置背景颜色
     *
     * @param color
     */
    public void setBgColor(int color) {
        // Colours only the text view, not the whole toast layout.
        toastText.setBackgroundColor(color);
    }

    /**
     * 设置背景图片
     *
     * @param redourse
     */
    public void setBgDrawable(int redourse) {
        toastText.setBackgroundResource(redourse);
    }

    /**
     * 设置字体颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        toastText.setTextColor(color);
    }

    /**
     * 设置字体大小
     *
     * @param size
     */
    public void setTextSize(float size) {
        toastText.setTextSize(size);
    }

}
