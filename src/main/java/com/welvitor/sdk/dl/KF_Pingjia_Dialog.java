/*
 * Collects a customer-service rating. The dialog takes the rating options from IMChatManager and
 * builds one radio button for each. Picking a button fills a grid of checkable reason labels for
 * that option. Submitting sends the chosen name and value, the checked labels and the typed
 * comment. The fields name, value, options and labels are shared by the radio listeners,
 * GridAdapter and the submit handler. getInstance keeps one cached dialog in a static field and
 * rebuilds it when called with a different activity.
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.moor.imkf.IMChatManager;
import com.moor.imkf.listener.SubmitInvestigateListener;
import com.moor.imkf.model.entity.Investigate;
import com.welvitor.sdk.kefu.Option;
import com.welvitor.sdk.utils.AFResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class KF_Pingjia_Dialog extends MyBaseDialog {
    EditText et_content;
    GridView gridview;
    RelativeLayout rlt_ok;
    RelativeLayout rlt_cancel;
    RadioGroup investigateRadioGroup;
    /**
     * Set when a rating option is clicked; while name is still null, submit is refused.
     */
    String name;
    String value;

    public KF_Pingjia_Dialog(Activity act) {
        super(act);
    }

    private static KF_Pingjia_Dialog instance;

    public static KF_Pingjia_Dialog getInstance(Activity act) {
        // The activity is compared by reference, so only the exact same activity reuses the cached
        // dialog.
        if (instance == null || instance.act != act) {
            instance = new KF_Pingjia_Dialog(act);
        }
        return instance;
    }

    /**
     * Replaced in onView by IMChatManager's list before any buttons are built from it.
     */
    private List<Investigate> investigates = new ArrayList<>();
    List<Option> options = new ArrayList<>();
    /**
     * Holds the names of the grid items that are currently checked; this is the list that submit
     * sends.
     */
    List<String> labels = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return findXmlId("kefu_investigate_dialog");
    }

    @Override
    protected void onView(View view, Bundle saveInstanceState) {
        //获取接口数据,填充数据
        investigates = IMChatManager.getInstance().getInvestigate();
        // Runs after investigates is loaded, because initView builds one radio button per entry.
        initView();
    }

    private void initView() {
        investigateRadioGroup = (RadioGroup) findView("investigate_rg");
        gridview = (GridView) findView("gridview");
        rlt_ok = (RelativeLayout) findView("rlt_ok");
        rlt_cancel = (RelativeLayout) findView("rlt_cancel");
        et_content = (EditText) findView("et_content");
        rlt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();//隐藏dialog
            }
        });
        rlt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a rating choice is required; an empty label list and an empty comment are
                // both submitted as they are.
                if (name == null) {
                    Toast.makeText(act, "请" + "选择评价选项", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Success and failure both close the dialog, so a failed submit cannot be retried
                // from this screen.
                IMChatManager.getInstance().submitInvestigate(name, value, labels
                        , et_content.getText().toString().trim(), new SubmitInvestigateListener() {
                            @Override
                            public void onSuccess() {
                                Toast.makeText(act, "感谢您对此次服务做出评价，祝您生活愉快，再见！", Toast.LENGTH_SHORT).show();
                                dismiss();//隐藏dialog
                                dismissDialog();
                            }

                            @Override
                            public void onFailed() {
                                Toast.makeText(act, "评价提交失败", Toast.LENGTH_SHORT).show();
                                dismiss();//隐藏dialog
                                dismissDialog();
                            }
                        });
            }
        });

        // The buttons are added in list order to one RadioGroup, which keeps only one of them
        // checked at a time.
        for (int i = 0; i < investigates.size(); i++) {
            final Investigate investigate = investigates.get(i);
            final RadioButton radioButton = new RadioButton(act);
            radioButton.setText(" " + investigate.name + "  ");
            radioButton.setTextColor(act.getResources().getColor(AFResourceUtil.getColorId(act, "text_normal")));
            radioButton.setTextSize(13f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not density-scaled units.
            params.setMargins(7, 7, 7, 7);
            radioButton.setLayoutParams(params);
            // The selector becomes a left compound drawable and the default button is removed, so
            // the selector replaces the native radio circle. setBounds is needed because
            // setCompoundDrawables draws using the drawable's own bounds.
            final Drawable drawable = ContextCompat.getDrawable(act, AFResourceUtil.getDrawableId(act, "kf_radiobutton_selector"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            radioButton.setCompoundDrawables(drawable, null, null, null);
            radioButton.setButtonDrawable(null);
            // View.setBackground exists only from API 16 (Jelly Bean).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                radioButton.setBackground(null);
            }
            investigateRadioGroup.addView(radioButton);
            // A final copy of the index lets the click listener capture it.
            final int finalI = i;
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both lists are cleared first, so labels checked under a previously picked
                    // option are not submitted with the new one.
                    options.clear();
                    labels.clear();
                    for (String str : investigates.get(finalI).reason) {
                        Option option = new Option();
                        option.name = str;
                        options.add(option);
                        name = investigates.get(finalI).name;
                        value = investigates.get(finalI).value;
                    }
                    // With an empty reason list the loop above never runs, so name and value are
                    // set here. An option with 3 reasons yields 3 grid items, while one with 0
                    // empties the grid but still counts as a choice.
                    if (investigates.get(finalI).reason.size() == 0) {
                        name = investigates.get(finalI).name;
                        value = investigates.get(finalI).value;
                    }
                    // A new adapter re-renders the grid from the rebuilt options list.
                    gridview.setAdapter(new GridAdapter());
                }
            });
        }
    }

    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new item view is inflated on every call; the recycled view passed in is ignored.
            View v = LayoutInflater.from(act).inflate(AFResourceUtil.
                    getLayoutId(act, "kf_gridview_item"), null);
            CheckBox textView = (CheckBox) findViewByName(v, "tv_item");
            textView.setText(options.get(position).name);
            textView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Labels are added and removed by name, and remove deletes only the first
                    // matching entry.
                    if (b) {
                        labels.add(options.get(position).name);
                    } else {
                        labels.remove(options.get(position).name);
                    }
                }
            });
            return v;
        }
    }

}
