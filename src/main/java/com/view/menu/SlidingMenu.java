package com.view.menu;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bean.CommonModel;

/**
 * A side menu behind an activity's content. Opening it shrinks the content and slides it right to
 * show the menu's user card and items; a tap on the content or a swipe left closes it again, a
 * swipe right opens it.
 */
public class SlidingMenu extends FrameLayout {

    /**
     * Told when the menu has opened or closed.
     */
    public interface MenuListener {
        void onMenuOpened();

        void onMenuClosed();
    }

    /** The menu comes in from the left. */
    private static final int DIRECTION_LEFT = 0;
    /** Share of the width the open menu takes. */
    private static final float MENU_SHARE = 0.65f;

    private LinearLayout menuLayout;
    private LinearLayout itemsLayout;
    private View contentView;
    private MenuListener menuListener;
    private CommonModel.UserInfo userInfo;
    private float scaleValue = 1f;
    private int disabledDirection = -1;
    private boolean opened;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setVisibility(View.INVISIBLE);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.addView(itemsLayout);
        addView(menuLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Moves the activity's content into this menu, which takes its place in the window.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decor.getChildAt(0);
        decor.removeView(contentView);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    /**
     * @param scale the size of the content, against its full size, while the menu is open
     */
    public void setScaleValue(float scale) {
        scaleValue = scale;
    }

    /**
     * Swipes in the given direction no longer move the menu.
     */
    public void setDirectionDisable(int direction) {
        disabledDirection = direction;
    }

    public CommonModel.UserInfo getUserinfo() {
        return userInfo;
    }

    public void setUserinfo(CommonModel.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void addMenuItem(View item, int direction) {
        itemsLayout.addView(item);
    }

    public void addUserCard(UserCardView card) {
        menuLayout.addView(card, 0);
    }

    /**
     * Logged out, the menu's items take no taps.
     */
    public void setStateSetting(boolean loggedIn) {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            itemsLayout.getChildAt(i).setEnabled(loggedIn);
        }
    }

    public void openMenu(int direction) {
        if (opened || contentView == null) {
            return;
        }
        opened = true;
        menuLayout.setPadding(0, 0, (int) (getWidth() * (1 - MENU_SHARE)), 0);
        menuLayout.setVisibility(View.VISIBLE);
        contentView.setPivotX(0);
        contentView.setPivotY(getHeight() / 2f);
        contentView.setScaleX(scaleValue);
        contentView.setScaleY(scaleValue);
        contentView.setTranslationX(getWidth() * MENU_SHARE);
        if (menuListener != null) {
            menuListener.onMenuOpened();
        }
    }

    public void closeMenu() {
        if (!opened) {
            return;
        }
        opened = false;
        contentView.setScaleX(1f);
        contentView.setScaleY(1f);
        contentView.setTranslationX(0);
        menuLayout.setVisibility(View.INVISIBLE);
        if (menuListener != null) {
            menuListener.onMenuClosed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop * 4 && Math.abs(dx) > Math.abs(ev.getY() - downY) * 2) {
                    if (dx > 0 && !opened && disabledDirection != DIRECTION_LEFT) {
                        swiping = true;
                        openMenu(DIRECTION_LEFT);
                    } else if (dx < 0 && opened) {
                        swiping = true;
                        closeMenu();
                    }
                    if (swiping) {
                        // the views under the finger let go of the gesture
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!swiping && opened && ev.getX() >= getWidth() * MENU_SHARE) {
                    // a tap on the shrunk content closes the menu
                    closeMenu();
                    return true;
                }
                break;
            default:
                break;
        }
        if (swiping) {
            return true;
        }
        if (opened && downX >= getWidth() * MENU_SHARE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
