/*
 * Horizontal row that inflates view_linear_text into itself and shows an icon and text on each
 * side. setlefaText and setrightText each set one side's icon and text, and a resource id of 0
 * hides that side's icon.
 */
package com.torvelio.zbmang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvelio.zbmang.R;

/**
 * 一行：左图标 + 左文字 …… 右文字 + 右图标
 */
public class LinearText extends LinearLayout {
    private ImageView mLeftImg, mRightImg;
    private TextView mLeftText, mRightText;

    public LinearText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set on this layout because the inflated children are attached directly to it
        // (attachToRoot is true).
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_linear_text, this, true);
        mLeftImg = (ImageView) findViewById(R.id.view_linear_left_img);
        mLeftText = (TextView) findViewById(R.id.view_linear_left_text);
        mRightText = (TextView) findViewById(R.id.view_linear_right_text);
        mRightImg = (ImageView) findViewById(R.id.view_linear_right_img);
    }

    public void setlefaText(int iconRes, String text) {
        setIcon(mLeftImg, iconRes);
        mLeftText.setText(text);
    }

    public void setrightText(int iconRes, String text) {
        setIcon(mRightImg, iconRes);
        mRightText.setText(text);
    }

    /* iconRes为0时不显示图标 */
    private void setIcon(ImageView img, int iconRes) {
        if (iconRes == 0) {
            // GONE frees the icon's space in the layout instead of leaving a blank gap.
            img.setVisibility(View.GONE);
        } else {
            img.setImageResource(iconRes);
            // Visibility is set again here, so an icon hidden by an earlier 0 shows again.
            img.setVisibility(View.VISIBLE);
        }
    }
}
