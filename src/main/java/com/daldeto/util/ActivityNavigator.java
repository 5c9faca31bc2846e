/*
 * Static helpers that open and close activities with matching window animations: the push_left
 * pair when opening and the push_right pair when closing, or push_drown_in with fade when opening
 * and fade with push_drown_out when closing. Each start helper builds an explicit Intent to the
 * target class, copies the optional Bundle into its extras, and launches for a result. Only after
 * the launch does it call overridePendingTransition, which Android applies to the transition just
 * started. Each finish helper first hides the soft keyboard, then optionally sets a result,
 * finishes, and overrides the exit animation.
 */
package com.daldeto.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.daldeto.R;

public class ActivityNavigator {

    /*
    * 窗口切换效果
    * */
    public static void slideInFromLeft(Activity activity) {
        // This only changes the animation of a transition the caller has just started or finished,
        // so call it right after startActivity or finish; push_left_in animates the incoming
        // screen and push_left_out the outgoing one.
        activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    /**
     * 关闭页面并返回结果，向右滑出
     **/
    public static void finishWithResultSlideRight(Activity activity, Intent intent,
                                                  int resultCode) {
        // A null activity makes the whole call a no-op, including the finish.
        if (activity != null) {
            InputMethodManager inputManager;
            // Hiding the keyboard is wrapped in try/catch so that a failure there never stops the
            // result from being set and the activity from finishing.
            try {
                inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive()) {
                    // hideSoftInputFromWindow needs a window token, which comes from the focused
                    // view; with no focused view the keyboard step is skipped.
                    if (activity.getCurrentFocus() != null) {
                        inputManager.hideSoftInputFromWindow(activity
                                .getCurrentFocus().getWindowToken(), 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // setResult must come before finish so that the result reaches the caller's
            // onActivityResult.
            activity.setResult(resultCode, intent);
            activity.finish();
            // Called after finish so that the push_right pair replaces the default closing
            // animation.
            activity.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }

    /**
     * 页面切换 左右滑动
     */
    public static void startActivitySlideLeft(Context context, Class<?> toAct,
                                              Bundle bundle) {
        if (context != null) {
            // Asking for the class the context already is returns without launching, so a double
            // tap cannot stack a screen on top of itself; the test is exact class equality, so a
            // subclass still counts as different.
            if (context.getClass() == toAct)
                return;
            // The context must be an Activity: the casts below throw ClassCastException for any
            // other Context. That, like any other launch failure such as an activity not declared
            // in the manifest, is caught and only logged.
            try {
                // The launch uses request code 0, so any result reaches the caller's
                // onActivityResult with requestCode 0; use startActivityForResultSlideLeft to
                // choose another code.
                Intent intent = new Intent();
                intent.setClass(context, toAct);
                if (bundle != null)
                    intent.putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, 0);
                ((Activity) context).overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
            } catch (Exception e) {
                Log.e("sql", "跳转界面失败 e=" + e.toString());
            }
        }
    }

    /**
     * 页面切换 左右滑动
     */
    public static void startActivityForResultSlideLeft(Context context,
                                                       Class<?> toAct, Bundle bundle, int requestCode) {

        // Same flow as startActivitySlideLeft, but with a requestCode chosen by the caller, so
        // that onActivityResult can tell several launched screens apart.
        if (context != null) {
            if (context.getClass() == toAct)
                return;
            try {
                Intent intent = new Intent();
                intent.setClass(context, toAct);
                if (bundle != null)
                    intent.putExtras(bundle);

                ((Activity) context).startActivityForResult(intent,
                        requestCode);
                ((Activity) context).overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
            } catch (Exception e) {
                Log.e("sql", "跳转界面失败 e=" + e.toString());
            }
        }
    }

    /**
     * Fragment界面切换 左右滑动
     */
    public static void startFragmentForResultSlideLeft(Fragment fragment,
                                                       Class<?> toAct, Bundle bundle, int requestCode) {
        // The host activity supplies the Intent's context and plays the animation, but the launch
        // goes through the fragment, so the result is delivered to the fragment's
        // onActivityResult.
        Activity activity = fragment.getActivity();
        // Compares against the host activity's class, so a fragment cannot reopen the activity it
        // sits in.
        if (activity.getClass() == toAct) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(activity, toAct);
            if (bundle != null)
                intent.putExtras(bundle);

            fragment.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        } catch (Exception e) {
            Log.e("sql", "跳转界面失败 e=" + e.toString());
        }
    }

    /*
    * 淡入，向下滑出 skip out
    * */
    public static void transitionFade(Activity activity) {
        // Fade animates the incoming screen and push_drown_out the outgoing one;
        // finishWithResultFade and finishFade use the same pair when closing.
        activity.overridePendingTransition(R.anim.fade,
                R.anim.push_drown_out);
    }

    /*
    * skip out return result
    * */
    public static void finishWithResultFade(Activity activity, Intent intent,
                                            int resultCode) {
        if (activity != null) {
            InputMethodManager inputManager;
            try {
                inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // With no focused view, getCurrentFocus() returns null and the resulting exception
                // lands in the catch below, so the activity still finishes.
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.setResult(resultCode, intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.fade,
                    R.anim.push_drown_out);
        }
    }
    /*
    * skip in
    * */
    public static void startActivityDrownIn(Context context, Class<?> toAct,
                                            Bundle bundle) {
        // Opens with the second style: push_drown_in slides the new screen in while the old one
        // fades.
        if (context != null) {
            if (context.getClass() == toAct)
                return;
            try {
                Intent intent = new Intent();
                intent.setClass(context, toAct);
                if (bundle != null)
                    intent.putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, 0);
                ((Activity) context).overridePendingTransition(
                        R.anim.push_drown_in, R.anim.fade);
            } catch (Exception e) {
                Log.e("sql", "跳转界面失败 e=" + e.toString());
            }
        }
    }
    /*
    * skip in result
    * */
    public static void startActivityForResultDrownIn(Context context,
                                                     Class<?> toAct, Bundle bundle, int requestCode) {
        if (context != null) {
            if (context.getClass() == toAct)
                return;
            try {
                Intent intent = new Intent();
                intent.setClass(context, toAct);
                if (bundle != null)
                    intent.putExtras(bundle);

                ((Activity) context).startActivityForResult(intent, requestCode);
                ((Activity) context).overridePendingTransition(
                        R.anim.push_drown_in, R.anim.fade);
            } catch (Exception e) {
                Log.e("sql", "跳转界面失败 e=" + e.toString());
            }
        }
    }
    /*
    * skip in result
    * */
    public static void startFragmentForResultDrownIn(Fragment fragment,
                                                     Class<?> toAct, Bundle bundle, int requestCode) {
        Activity activity = fragment.getActivity();
        // This variant has no same-class check; instead, a detached fragment, whose getActivity()
        // returns null, makes the call a no-op.
        if (activity != null) {
            try {
                Intent intent = new Intent();
                intent.setClass(activity, toAct);
                if (bundle != null)
                    intent.putExtras(bundle);

                fragment.startActivityForResult(intent, requestCode);
                activity.overridePendingTransition(R.anim.push_drown_in,
                        R.anim.fade);
            } catch (Exception e) {
                Log.e("sql", "跳转界面失败 e=" + e.toString());
            }
        }
    }

    /*
    * 窗口动画
    * */
    public static void transitionPopIn(Activity activity) {
        // An exit animation of 0 means the outgoing screen gets no animation; only pop_in plays.
        activity.overridePendingTransition(R.anim.pop_in, 0);
    }

    /**
     * 向右滑出关闭当前页面
     *
     * @param activity 目标Activity
     */
    public static void finishSlideRight(Activity activity) {
        // Same steps as finishWithResultSlideRight without setting a result, so the caller
        // receives whatever result was set earlier, or RESULT_CANCELED by default.
        if (activity != null) {
            InputMethodManager inputManager;
            try {
                inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive()) {
                    if (activity.getCurrentFocus() != null) {
                        inputManager.hideSoftInputFromWindow(
                                activity.getCurrentFocus().getWindowToken(), 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            activity.finish();
            activity.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }

    /*
    * 关闭当前页面，淡入并向下滑出
    * */
    public static void finishFade(Activity activity) {
        // Fade counterpart of finishSlideRight; as in finishWithResultFade, the keyboard step
        // relies on the catch when no view has focus.
        if (activity != null) {
            InputMethodManager inputManager;
            try {
                inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(
                            activity.getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            activity.finish();
            activity.overridePendingTransition(R.anim.fade,
                    R.anim.push_drown_out);
        }
    }

}
