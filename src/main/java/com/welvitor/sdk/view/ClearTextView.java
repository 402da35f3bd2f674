/*
 * Text view with a clear icon at its right edge that reports each finished touch as either a tap
 * on that icon or a tap elsewhere. init takes the right compound drawable from the layout, or
 * loads one from the project's resources when none is set. It then sizes that drawable and forces
 * a 10dp right padding. onTouchEvent checks on ACTION_UP whether the touch x falls in the icon
 * band and passes the answer to the registered listener.
 */
package com.welvitor.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welvitor.sdk.utils.AFResourceUtil;
import com.welvitor.sdk.utils.SizeUtil;

@SuppressLint("AppCompatCustomView")
public class ClearTextView extends TextView {
    private Drawable mClearDrawable;
    public OnClearTextViewClickListenr mOnClearClickListenr;

    public ClearTextView(Context context) {
        this(context, null);
    }

    public ClearTextView(Context context, AttributeSet attrs) {
        // Uses the edit-text style as the default attribute, so the view takes its look from that
        // theme style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mClearDrawable = getCompoundDrawables()[2];
        //若没有设置则从工程的resource中拿
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(AFResourceUtil.getDrawableId(context, "anfan_del_selector"));
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size here or the icon would not show.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        int paddingRight = SizeUtil.dip2px(context, 10.0F);
        setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mClearDrawable, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The band runs from where the total right padding starts to where the plain right
            // padding starts, which covers the icon and its drawable padding; e.g. width 300,
            // padding 20, icon 40 and no drawable padding gives x between 240 and 280.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (mOnClearClickListenr != null) {
                if (touchable) {
                    mOnClearClickListenr.onClearClick(true);
                } else {
                    mOnClearClickListenr.onClearClick(false);
                }
            }
        }
        // The event still goes to TextView, so calling the listener does not consume it.
        return super.onTouchEvent(event);
    }

    public void setOnClearClickListenr(OnClearTextViewClickListenr onClearClickListenr) {
        mOnClearClickListenr = onClearClickListenr;
    }

    public interface OnClearTextViewClickListenr {
        /**
         * @param isClear 是否点击了小图标
         */
        void onClearClick(boolean isClear);
    }
}
