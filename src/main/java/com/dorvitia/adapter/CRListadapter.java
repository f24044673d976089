/*
 * Lists the rows of a caller-supplied query as source and translated text, each with delete and
 * edit buttons. The constructor keeps the select and delete SQL and loads every row into cells,
 * and getView only binds cached cells to views. Delete asks for confirmation, runs the delete SQL
 * for that row's ID, reloads the whole list and refreshes it. Edit hands the row's source text to
 * setOnEditRow when one is set.
 */
package com.dorvitia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvitia.R;

import java.util.ArrayList;

import lf.ranslate.sys.LFSQLite;
import lf.share.sql.lfSql;

public class CRListadapter extends BaseAdapter {

	ArrayList<cellSql> cells = new ArrayList<cellSql>();
	Context _context;
	/**
	 * Delete statement prefix; delRow appends the row ID as text, so it must end where an ID can
	 * follow, such as "... where ID=" giving "... where ID=7".
	 */
	String _dSql;
	/**
	 * Select statement; its result must have the columns ID, 原文 and 译文, which are read for every
	 * row.
	 */
	String _sSql;

	public CRListadapter(Context context,String sSql,String dSql) {
		_context=context;
		_dSql=dSql;
		_sSql=sSql;
		this.iniBase();
	}

	public void iniBase(){
		
		// Cleared first because delRow calls this again to reload, and the rows would otherwise be
		// appended a second time.
		cells.clear();
		LFSQLite db = new LFSQLite(_context);
		Cursor cr = lfSql.showItems(db.getReadableDatabase(), _sSql);
		if (cr.getCount() > 0) {
			cr.moveToFirst();
			do {
				cellSql cell = new cellSql();
				cell.ID=cr.getLong(cr.getColumnIndex("ID"));
				cell.Fm = cr.getString(cr.getColumnIndex("原文"));
				cell.To = cr.getString(cr.getColumnIndex("译文"));
				cells.add(cell);
			} while (cr.moveToNext());
		}		
		cr.close();
		db.close();
	}
	
	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int index, View arg1, ViewGroup arg2) {
		
		cellSql cell = cells.get(index);
		if (arg1 == null) {
			arg1 = LayoutInflater.from(_context).inflate(R.layout.listcrcell,null);
		}
		
		TextView txtCellTo = (TextView)arg1.findViewById(R.id.txtCellTo);
		txtCellTo.setText(cell.To);
		TextView txtCellFm = (TextView)arg1.findViewById(R.id.txtCellFm);
		txtCellFm.setText(cell.Fm);
		
		// Copied into finals for the listeners; each bind sets new listeners, so a recycled view
		// acts on the row it now shows.
		final long ID=cell.ID;
		View cellButDelete = arg1.findViewById(R.id.cellButDelete);
		cellButDelete.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				delRow(ID);
			}
		});
		
		View cellButEdit = arg1.findViewById(R.id.cellButEdit);
		final String fm=cell.Fm;
		cellButEdit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if (setOnEditRow != null) {
					setOnEditRow.onClickEditRow(fm);
				}
			}
		});		
		
		return arg1;
	}

	private void delRow(final long ID){
		
		AlertDialog.Builder bui = new AlertDialog.Builder(_context);
		bui.setTitle("删除提示");
		bui.setMessage("确的要删除这项吗?");
		bui.setIcon(android.R.drawable.ic_menu_delete);
		// The delete action sits on the negative button, and the positive button only dismisses
		// the dialog.
		bui.setNegativeButton("删 除",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				LFSQLite sqlLite = new LFSQLite(_context);
				lfSql.extSql(sqlLite.getWritableDatabase(), _dSql+ID);
				iniBase();
				notifyDataSetChanged();
			}
		});
		
		bui.setPositiveButton("取 消",null);
		bui.show();
	}


	public interface ClickEditRow {
		void onClickEditRow(String fm);
	}

	public ClickEditRow setOnEditRow = null;


}
