/*
 * Shows the rows of the ranLists table in a list, ordered by their 排序 value, and lets the user
 * swap a row with its neighbour using up and down buttons. The constructor loads the rows into
 * cells through iniBase, and getView binds each cell and wires its buttons. A click swaps the 排序
 * values of two cells and writes both through SaveData. It then reloads cells from the table and
 * refreshes the list.
 */
package com.dorvitia.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvitia.R;

import java.util.ArrayList;

import lf.basic.lfsys;
import lf.ranslate.sys.LFSQLite;
import lf.share.sql.lfSql;

public class setTingdapter extends BaseAdapter {
    Context _context;
    /**
     * Counts moves made through this adapter. The toast shows only while the count is below 3
     * after incrementing, so only for the first two moves.
     */
    int iUP=0;
    ArrayList<cellTingSql> cells;
    public setTingdapter(Context context) {
        cells= new ArrayList<cellTingSql>();
        _context=context;
        iniBase();
    }
    public void iniBase(){

        // Clearing first keeps a reload from appending duplicate rows.
        cells.clear();
        cellTingSql cell = null;
        // Ordering by 排序 makes list positions follow the stored order. The click handlers rely on
        // this when they treat index-1 and index+1 as neighbours.
        String Sql = "Select ID, 排序,语言 from ranLists  order by 排序 ";
        LFSQLite sqlLite = new LFSQLite(_context);
        Cursor cr = lfSql.showItems(sqlLite.getReadableDatabase(), Sql);
        int iCount = cr.getCount();
        // An empty result has no first row, so the loop is skipped and cells stays empty.
        if (iCount > 0) {
            cr.moveToFirst();
            do {
                cell  =new cellTingSql();
                cell.ID = cr.getLong(cr.getColumnIndex("ID"));
                cell.NO = cr.getInt(cr.getColumnIndex("排序"));
                cell.Text = cr.getString(cr.getColumnIndex("语言"));
                cells.add(cell);
            } while (cr.moveToNext());
        }
        cr.close();
        sqlLite.close();
    }
    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        // Every click reloads the rows and calls notifyDataSetChanged. Recycled views are rebound,
        // which replaces these listeners with ones for each row's current index.
        final cellTingSql cell=cells.get(index);
        if(convertView==null){
            convertView= LayoutInflater.from(_context).inflate(R.layout.settingcell,null);
        }
        TextView txtText=(TextView)convertView.findViewById(R.id.txtText);
        txtText.setText(cell.Text);
        View butSetUp=convertView.findViewById(R.id.butSetUp);
        View butSetDo=convertView.findViewById(R.id.butSetDo);
        // The first row cannot move up and the last row cannot move down
        butSetUp.setVisibility(index==0 ? View.INVISIBLE : View.VISIBLE);
        butSetDo.setVisibility(index==cells.size()-1 ? View.INVISIBLE : View.VISIBLE);
        butSetUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iUP++;
                // Swaps the sort values. For example, row 2 with 5 and row 1 with 3 become 3 and
                // 5, and the reload then shows them in each other's place. index-1 exists because
                // the up button is hidden on row 0.
                int tNo = cells.get(index).NO;
                cells.get(index).NO=cells.get(index-1).NO;
                cells.get(index-1).NO=tNo;
                LFSQLite sqlLite = new LFSQLite(_context);
                SaveData(sqlLite,cells.get(index-1).ID,cells.get(index-1).NO);
                SaveData(sqlLite,cells.get(index).ID,cells.get(index).NO);
                sqlLite.AllClose();
                // Reloading before the refresh makes the list draw the order read back from the
                // table.
                iniBase();
                notifyDataSetChanged();
                if(iUP<3)
                lfsys.Toast(_context,"下次启动即生效");
            }
        });
        butSetDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iUP++;
                // Mirrors the up handler. index+1 exists because the down button is hidden on the
                // last row.
                int tNo = cells.get(index).NO;
                cells.get(index).NO=cells.get(index+1).NO;
                cells.get(index+1).NO=tNo;
                LFSQLite sqlLite = new LFSQLite(_context);
                SaveData(sqlLite,cells.get(index+1).ID,cells.get(index+1).NO);
                SaveData(sqlLite,cells.get(index).ID,cells.get(index).NO);
                sqlLite.AllClose();
                iniBase();
                notifyDataSetChanged();
                if(iUP<3)
                lfsys.Toast(_context,"下次启动即生效");
            }
        });
        return convertView;
    }
    private void SaveData(LFSQLite sqlLite, long ID,int NO) {
        String Sql="";
        try {
            // NO and ID are numbers, so they are joined into the statement as plain numbers.
            Sql ="update ranLists set 排序="+NO+" where ID="+ID;
            lfSql.extSql(sqlLite.getWritableDatabase(), Sql);
        } catch(Exception e) {
        }
    }
}
