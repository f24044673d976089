/*
 * Builds a bottom menu bar: cells are queued with add, then Update inflates one weighted view per
 * cell into the foot_Menu layout of the given view. A click puts every icon back to its normal
 * image, gives the clicked cell its selected image and passes the cell's text to setOnClickMenu.
 */
package lf.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lf.sdk.Share.R;

public class footMenu {
	Context _context;
	View _MenuView;

	public interface ClickMenu {
		public void onClickMenu(String MenuTxt);
	}

	public ClickMenu setOnClickMenu = null;

	public footMenu(Context context, View MenuView) {
		_context = context;
		_MenuView = MenuView;
	}

	public void Update() {
		addCell();
	}

	private boolean isAddCell = false;
	private ArrayList<ImageView> menuImageView = null;

	private void addCell() {
		// Runs at most once, so cells added after the first successful build are never shown, and
		// calling Update before any add does nothing.
		if (isAddCell || CellList == null) {
			return;
		}
		isAddCell = true;
		LinearLayout Menus = (LinearLayout) _MenuView.findViewById(R.id.foot_Menu);
		menuImageView = new ArrayList<ImageView>();
		for (int i = 0; i < CellList.size(); i++) {
			footMenuCell MenuCell = CellList.get(i);
			View CellView = LayoutInflater.from(_context).inflate(R.layout.foot_menu_cell, null);
			ImageView MenuImage = (ImageView) CellView.findViewById(R.id.MenuImage);
			MenuImage.setImageResource(MenuCell.resId);
			menuImageView.add(MenuImage);
			TextView MenuText = (TextView) CellView.findViewById(R.id.MenuText);
			MenuText.setText(MenuCell.Text);
			final String MenuTxt = MenuText.getText().toString();
			CellView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (setOnClickMenu != null) {
						// While no listener is set, a click does nothing, not even the highlight.
						ResetMenu(MenuTxt);
						setOnClickMenu.onClickMenu(MenuTxt);
					}
				}

			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// Equal weight with wrap width spreads the cells evenly across the bar.
			params.weight = 1;
			CellView.setLayoutParams(params);
			Menus.addView(CellView);
		}
	}

	private void ResetMenu(String SelectedMenuTxt) {
		// Relies on menuImageView and CellList sharing indexes, since addCell fills both in one
		// loop; cells that share a text are all highlighted.
		for (int i = 0; i < menuImageView.size(); i++) {
			menuImageView.get(i).setImageResource(CellList.get(i).resId);
			if (CellList.get(i).Text.equals(SelectedMenuTxt)) {
				menuImageView.get(i).setImageResource(CellList.get(i).SelectedId);
			}
		}
	}

	public void add(String Text, int resId, int SelectedId) {
		if (CellList == null) {
			CellList = new ArrayList<footMenuCell>();
		}
		CellList.add(new footMenuCell(Text, resId, SelectedId));
	}

	public void add(String Text, int resId) {
		add(Text, resId, resId);
	}

	public ArrayList<footMenuCell> CellList = null;
}
