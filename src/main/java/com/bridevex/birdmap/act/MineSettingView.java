/*
 * Compound row view that inflates a layout into itself and shows a text plus a right and a left
 * icon. The two-argument constructor, used when the view is declared in a layout file, also reads
 * tv, iv and ivleft attributes from a custom namespace and applies them, falling back to a
 * placeholder text and default drawables; the other two constructors only inflate.
 */
package com.bridevex.birdmap.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class MineSettingView extends LinearLayout {
    private TextView textView;
    private ImageView imageView,  imageViewleft;

    public String getTv() {
        return textView.getText().toString();
    }

    public void setTv(String tv) {
        this.textView.setText(tv);

    }

    public ImageView getIv() {

        return imageView;
    }

    public int getIvResource() {

        // Returns the id stored in iv, which only the two-argument constructor assigns; for the
        // other constructors it stays 0.
        return this.iv;
    }

    public void setIv(int resId) {
        this.imageView.setImageResource(resId);

    }

    public ImageView getIvleft(int ivleft) {

        return imageViewleft;
    }

    public int getIvleftResource() {

        return this.ivleft;
    }

    public void setIvleft(int resId) {
        this.imageViewleft.setImageResource(resId);

    }

    private int iv;
    private int ivleft;
    private String tv;

    /**
    *  代码中实例化控件的时候使用此构造方法
    * @param context
    */
    public MineSettingView(Context context) {

        super(context);
        initView(context);
    }

    /**
     * 布局文件中引用该控件时使用此构造方法
     * @param context
     * @param attrs
     */
    public MineSettingView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initView(context);
        //自定义属性需要在属性前带上命名空间获取
        tv = attrs.getAttributeValue("http://schemas.android.com/apk/res/com.bridevex.jalnovio", "tv");
        // getAttributeResourceValue returns the given default drawable when the attribute is
        // missing, so a row declared in a layout always gets both icons.
        iv = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.bridevex.jalnovio", "iv", R.drawable.channel_btn_pre_unenable);
        ivleft = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.bridevex.jalnovio", "ivleft", R.drawable.more_login_icon);

        textView.setText(tv == null ? "描述" : tv);
        this.imageView.setImageResource(iv);
        this.imageViewleft.setImageResource(ivleft);

    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    @SuppressLint("NewApi")
    public MineSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // With this view as root, the layout is attached to this LinearLayout; the lookups fill
        // the three child fields that the getters and setters use, so every constructor calls this
        // first.
        View view = View.inflate(context, R.layout.centerpage_item, this);
        textView = (TextView)view.findViewById(R.id.tv);
        imageView = (ImageView)view.findViewById(R.id.iv);
        imageViewleft = (ImageView)view.findViewById(R.id.image);
    }

}
