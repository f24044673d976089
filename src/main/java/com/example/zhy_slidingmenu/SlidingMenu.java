package com.example.zhy_slidingmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.dorvitia.R;

import lf.ui.footMenu;

/**
 * Its single child row holds the menu panel and the content side by side. The panel is as wide as
 * the screen less rightPadding; the menu starts closed, with the content shown. The panel's
 * entries are built by footMenu.
 */
public class SlidingMenu extends HorizontalScrollView {
	public interface ClickMenu {
		public void onClickMenu(String MenuTxt);
	}

	public ClickMenu setOnClickMenu = null;
	private footMenu menu;
	private int mRightPadding;
	private int mMenuWidth;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		mRightPadding = ta.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding, 0);
		ta.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ViewGroup row = (ViewGroup) getChildAt(0);
		int width = getResources().getDisplayMetrics().widthPixels;
		mMenuWidth = width - mRightPadding;
		row.getChildAt(0).getLayoutParams().width = mMenuWidth;
		row.getChildAt(1).getLayoutParams().width = width;
		menu = new footMenu(getContext(), row.getChildAt(0));
		menu.setOnClickMenu = new footMenu.ClickMenu() {
			@Override
			public void onClickMenu(String MenuTxt) {
				if (setOnClickMenu != null) {
					setOnClickMenu.onClickMenu(MenuTxt);
				}
			}
		};
	}

	public void add(String Text, int resId, int SelectedId) {
		menu.add(Text, resId, SelectedId);
	}

	/**
	 * The entries are built once the activity has added them all.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		menu.Update();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(mMenuWidth, 0);
		}
	}

	public void toggle() {
		scrollTo(getScrollX() < mMenuWidth ? mMenuWidth : 0, 0);
	}
}
