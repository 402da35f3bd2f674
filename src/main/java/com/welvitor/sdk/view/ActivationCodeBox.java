/*
 * Builds a composite view from a layout whose resource ids are looked up by name, and mirrors an
 * editable field into six display cells. Every text change redraws all cells. When the text is
 * exactly six characters long, the change also notifies the registered listener.
 */
package com.welvitor.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvitor.sdk.utils.AFResourceUtil;

/**
 * A six-digit code box: the digits typed into a hidden field show one per cell (tv_code1..tv_code6);
 * the listener gets the code once all six are in.
 */
public class ActivationCodeBox extends FrameLayout {
    /**
     * Cell i shows character i of the input, and the array length fixes the code length the
     * listener waits for.
     */
    private final TextView[] cells = new TextView[6];
    private EditText input;
    private InputCompleteListener inputCompleteListener;

    public interface InputCompleteListener {
        void inputComplete(String code);
    }

    public ActivationCodeBox(Context context) {
        this(context, null);
    }

    public ActivationCodeBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here, so XML and code creation share the same inflation and
     * wiring.
     */
    public ActivationCodeBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(AFResourceUtil.getLayoutId(context, "activation_code_box"), this);
        for (int i = 0; i < cells.length; i++) {
            cells[i] = (TextView) findViewById(AFResourceUtil.getId(context, "tv_code" + (i + 1)));
        }
        input = (EditText) findViewById(AFResourceUtil.getId(context, "et_code"));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                for (int i = 0; i < cells.length; i++) {
                    // Cells past the text's end are cleared, so deleting a digit empties its cell;
                    // characters beyond the sixth are not shown.
                    cells[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                // Fires on each change that leaves exactly six characters, so deleting a digit and
                // retyping it reports the code again; with no listener set, nothing is reported.
                if (code.length() == cells.length && inputCompleteListener != null) {
                    inputCompleteListener.inputComplete(code);
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }
}
