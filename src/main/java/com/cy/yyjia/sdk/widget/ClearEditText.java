/*
 * An EditText that shows a clear icon at its right end while it holds text, and empties itself
 * when a touch is released over that icon. The constructor picks the icon, sets padding and
 * registers the view as its own focus and text listener. Focus changes and edits then swap the
 * right compound drawable in or out, and onTouchEvent reacts only while that slot is filled.
 */
package com.cy.yyjia.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cy.yyjia.sdk.utils.DisplayUtils;
import com.cy.yyjia.sdk.utils.ResourceUtil;

@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Kept even while hidden, because hiding removes it from the compound drawables; onTouchEvent
     * reads its width for the hit zone.
     */
    private Drawable clearDrawable;
    private Context context;

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing the default editTextStyle keeps the theme's normal EditText styling.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initClearDrawable();
    }

    private void initClearDrawable() {
        // Index 2 is the right drawable, so a drawableRight set in XML takes the place of the
        // bundled close icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context,"yyj_sdk_ic_close"));
        }
        // setCompoundDrawables draws with these bounds, so without them the icon would have no
        // size; here it is a 15dp square.
        clearDrawable.setBounds(0, 0, DisplayUtils.dip2px(context,15.0F), DisplayUtils.dip2px(context,15.0F));
        // This replaces any padding given in XML, with zero top and bottom.
        setPadding(DisplayUtils.dip2px(context,10.0F), 0,DisplayUtils.dip2px(context,8.0F), 0);
        setClearDrawableVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    // Clears the text when the touch is released over the clear icon.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The zone uses the intrinsic width, not the 15dp bounds: with width 300, right
                // padding 16 and intrinsic width 40, a release at x between 244 and 284 clears.
                boolean isClean = (event.getX() > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isClean) {
                    setText("");
                }
            }
        }
        // The event still reaches EditText, so cursor placement and focus keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Regaining focus shows the icon only when there is text to clear.
            setClearDrawableVisible(getText().length() > 0);
        } else {
            setClearDrawableVisible(false);
        }
    }

    protected void setClearDrawableVisible(boolean visible) {
        Drawable rightDrawable;
        if (visible) {
            rightDrawable = clearDrawable;
        } else {
            rightDrawable = null;
        }
        // Left, top and bottom drawables are passed back unchanged; only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This also runs when the view has no focus, so setText can show the icon on an unfocused
        // field; not before init, so the text set while constructing keeps an XML right drawable.
        if (clearDrawable == null) {
            return;
        }
        setClearDrawableVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable editable) {}

}
