/*
 * Holds one menu cell's label with its normal and selected image resource ids; the two-argument
 * constructor uses one image for both.
 */
package lf.ui;

class footMenuCell {
	public int resId;
	public int SelectedId;
	public String Text;

	public footMenuCell(String MenuText, int _resId, int _selected) {
		setMenuCell(MenuText, _resId, _selected);
	}

	public footMenuCell(String MenuText, int _resId) {
		setMenuCell(MenuText, _resId, _resId);
	}

	private void setMenuCell(String MenuText, int _resId, int _selected) {
		Text = MenuText;
		resId = _resId;
		SelectedId = _selected;
	}
}
