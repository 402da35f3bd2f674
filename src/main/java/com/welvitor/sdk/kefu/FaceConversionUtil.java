/*
 * Turns emoji codes of the form [kf_n], n from 1 to 40, into the drawables emoji_kf_n and shows
 * them as ImageSpans. One shared instance holds the emojis list, which getFileText fills once.
 * addFace builds the span for one code typed into an input box. getExpressionString scans message
 * text and puts a span on every valid code. Both go through span, which sizes the drawable to a
 * square of the given pixel size.
 */
package com.welvitor.sdk.kefu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.moor.imkf.model.entity.ChatEmoji;
import com.welvitor.sdk.utils.AFResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：表情图 emoji_kf_1…emoji_kf_40，在消息文字里写作 [kf_1]…[kf_40]
 */
public class FaceConversionUtil {
    private static final int EMOJI_COUNT = 40;
    private static final Pattern CODE = Pattern.compile("\\[kf_(\\d+)\\]");
    private static FaceConversionUtil instance;

    /**
     * Filled in order 1 to 40, so position i holds the code [kf_(i+1)] and the drawable
     * emoji_kf_(i+1).
     */
    public List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();

    public static FaceConversionUtil getInstace() {
        if (instance == null) {
            instance = new FaceConversionUtil();
        }
        return instance;
    }

    /** 读入表情表（只在第一次） */
    public void getFileText(Context context) {
        // A non-empty list means the table is already loaded, so repeated calls add no duplicates.
        if (!emojis.isEmpty()) {
            return;
        }
        for (int i = 1; i <= EMOJI_COUNT; i++) {
            ChatEmoji emoji = new ChatEmoji();
            // A drawable name that does not exist gives id 0.
            emoji.setId(AFResourceUtil.getDrawableId(context, "emoji_kf_" + i));
            emoji.setCharacter("[kf_" + i + "]");
            emojis.add(emoji);
        }
    }

    /** 输入框里的一个表情：字符 character 显示为图 imgId，大小同输入框文字 */
    public SpannableString addFace(Context context, int imgId, String character, TextView textView) {
        SpannableString spannable = new SpannableString(character);
        // The span covers the whole code, so the text underneath stays "[kf_5]" and that code is
        // what the text carries when it is read back.
        spannable.setSpan(span(context, imgId, (int) textView.getTextSize()), 0, character.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** 消息文字里的表情字符显示为表情图 */
    public SpannableString getExpressionString(Context context, String text, int size) {
        // A null text gives an empty spannable, so the matcher finds nothing.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = CODE.matcher(spannable);
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1));
            // Out-of-range codes such as "[kf_0]" or "[kf_41]" stay plain text; in "hi[kf_3]" the
            // match runs from 2 to 8 and gets emoji_kf_3.
            if (index >= 1 && index <= EMOJI_COUNT) {
                spannable.setSpan(span(context, AFResourceUtil.getDrawableId(context, "emoji_kf_" + index), size),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private ImageSpan span(Context context, int imgId, int size) {
        Drawable drawable = context.getResources().getDrawable(imgId);
        // Without bounds an ImageSpan drawable has no size; size by size keeps it square and level
        // with the text height.
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable);
    }
}
