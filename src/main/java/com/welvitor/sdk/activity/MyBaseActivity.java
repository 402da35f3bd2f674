/*
 * Base activity for full-screen, title-less screens whose layouts and views are looked up by
 * resource name through AFResourceUtil. onCreate sets up the window and a progress dialog, and
 * takes the layout from getLayoutId. It then calls the subclass's onView and records the instance
 * in a static list, so closeActivityAll can finish every open screen. Alongside the
 * FragmentManager it keeps its own ordered fragmentList, used as a stack. Adding a fragment hides
 * the one beneath it, and a back press shows that one again and drops the top entry.
 */
package com.welvitor.sdk.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.welvitor.sdk.utils.AFResourceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseActivity extends Activity {

    /**
     * Assigned in onCreate, so findId, findView, showToats and activityClose depend on onCreate
     * having run.
     */
    protected MyBaseActivity mActivity;
    private FragmentManager mFragmentManager;
    public ProgressDialog prodialog;
    /**
     * Static, so it is shared by every subclass instance. onCreate adds to it and onDestroy
     * removes from it.
     */
    static List<Activity> activityList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before content is set, so this must come before
        // setContentView below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.mActivity = this;
        prodialog = new ProgressDialog(mActivity);
        prodialog.setMessage("加载中,请稍后");
        prodialog.setCanceledOnTouchOutside(true);
        mFragmentManager = getFragmentManager();

        int layoutId = getLayoutId();
        // A layout id of 0 means the subclass supplies no layout. setContentView is skipped but
        // onView still runs.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        onView();
        activityList.add(this);
    }
    /**
     * The last element is the fragment currently on top. The add methods append to it and
     * onBackPressed pops it, while the FragmentManager itself is never consulted.
     */
    List<Fragment> fragmentList = new ArrayList<>();

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    /**
     * Only the bookkeeping list is emptied. Fragments already added to the FragmentManager stay
     * where they are.
     */
    public void fragmentCloseAll() {
        fragmentList.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityList.remove(this);
    }

    /**
     * Finishes every registered activity, then empties the list in one step rather than relying on
     * each onDestroy to remove its own entry.
     */
    public static void closeActivityAll() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    protected abstract int getLayoutId();

    protected abstract void onView();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected int findId(String id) {
        return AFResourceUtil.getId(mActivity, id);
    }


    /**
     * The cast is unchecked. A wrong view type shows up as a ClassCastException where the caller
     * assigns the result.
     */
    protected <T extends View> T findView(String id) {
        return (T) findViewById(findId(id));
    }

    protected View findViewByName(View parent, String id) {
        return parent.findViewById(AFResourceUtil.getId(mActivity, id));
    }

    protected int findXmlId(String id) {
        return AFResourceUtil.getLayoutId(this, id);
    }

    public void activityClose() {
        mActivity.finish();
    }

    /**
     * Toats信息提示
     *
     * @param msg
     */
    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toats
     *
     * @param msg
     */
    public void showToats(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 当前Fragment动态加入Activity
     *
     * @param fragment 当前的Fage
     * @param res      Activity的布局id
     */
    public void fragmentAdd(Fragment fragment, int res) {
        // Example: with fragmentList [A], adding B commits B with a back stack entry named by B's
        // tag. The list becomes [A, B], size 2, so index 0 (A) is hidden.
        Log.d("tag", "fragmentList.size()==" + fragmentList.size());
        FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
        beginTransaction.add(res, fragment);
        beginTransaction.addToBackStack(fragment.getTag());
        beginTransaction.commit();
        fragmentList.add(fragment);
        int size = fragmentList.size();
        if (size > 1) {
            hide(fragmentList.get(size - 2));
        }
    }

    /**
     * A null fragment is ignored. Otherwise a separate transaction, committed on its own, hides
     * it.
     */
    private void hide(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        mFragmentManager.beginTransaction().hide(fragment).commit();
    }

    private void visible(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        mFragmentManager.beginTransaction().show(fragment).commit();
    }

    /**
     * Same stacking as fragmentAdd, except the tag is passed to add and no back stack entry is
     * recorded.
     */
    public void fragmentShow(Fragment fragment, int res) {
        FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
        beginTransaction.add(res, fragment, fragment.getTag());
        beginTransaction.commit();
        fragmentList.add(fragment);
        int size = fragmentList.size();
        if (size > 1) {
            hide(fragmentList.get(size - 2));
        }
    }

    @Override
    public void onBackPressed() {
        // Example: [A, B, C] shows B, removes C and leaves [A, B], so the activity stays open. [A]
        // shows nothing, empties the list and calls finish. super.onBackPressed runs in every
        // case.
        int size = fragmentList.size();
        if (size > 1) {
            visible(fragmentList.get(size - 2));
        }
        if (size > 0) {
            fragmentList.remove(size - 1);
        }
        if (fragmentList.size() == 0) {
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Removes the fragment from the FragmentManager only; fragmentList keeps its entry.
     * commitAllowingStateLoss lets the commit go through even after state has been saved.
     */
    public void remove(Fragment fragment) {
        FragmentTransaction trans = mFragmentManager.beginTransaction();
        trans.remove(fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * 当前Fragment动态加入Activity  并设置Tag
     *
     */
    public void showNewFragWithTag(Fragment showFrag, String tag, int res) {
        FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
        beginTransaction.add(res, showFrag);
        // Any existing arguments are replaced by a new Bundle holding only the given tag under the
        // key "tag", set before the commit below.
        Bundle args = new Bundle();
        args.putString("tag", tag);
        showFrag.setArguments(args);
        beginTransaction.addToBackStack(showFrag.getTag());
        beginTransaction.commit();
        fragmentList.add(showFrag);
        int size = fragmentList.size();
        if (size > 1) {
            hide(fragmentList.get(size - 2));
        }
    }
}
