/*
 * Lists currencies from the Currency table in two parts: up to four with the highest 排序 above
 * zero, marked isTop and drawn highlighted, then every currency ordered by 币称. getView binds
 * cached cells and loads each flag PNG from assets on an AsyncTask. It uses the ImageView tag to
 * drop results for a view that has since been rebound. Taps on a row, and the first row drawn, go
 * to setOnRow as id, 币号 and 币称.
 */
package com.dorvitia.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvitia.R;

import java.io.InputStream;
import java.util.ArrayList;

import lf.basic.LFLog;
import lf.ranslate.sys.LFSQLite;
import lf.share.sql.lfSql;

public class Currencyadapter extends BaseAdapter {
	
	ArrayList<curadCell>  cells =new ArrayList<curadCell>();
	private Context  _context;
	/**
	 * Stays true until the first getView call, which reports that row through setOnRow and clears
	 * it.
	 */
	boolean isRow=true;
	
	public Currencyadapter(Context context){		
		_context = context;
		this.iniBase();
	}


    private void iniBase() {
    	
    	this.cells.clear();
    	
    	// At most four rows (offset 0, count 4) with 排序 above zero, highest 排序 first; these become
    	// the highlighted top rows.
    	String Sql="Select ID,[币号],[币称],[排序] From  [Currency] where 排序>0  Order By 排序 DESC Limit 0,4";
    	LFSQLite db = new LFSQLite(this._context);
        Cursor cur =  lfSql.showItems(db.getReadableDatabase(), Sql);
        if(cur.getCount()>0){
        	cur.moveToFirst();
        	do{
        		
        		curadCell cs=new curadCell();
        		cs.id=cur.getInt(cur.getColumnIndex("ID"));
        		cs.no=cur.getInt(cur.getColumnIndex("排序"));
        		cs.Name=cur.getString(cur.getColumnIndex("币称"));
        		cs.sNo=cur.getString(cur.getColumnIndex("币号"));
        		cs.isTop=true;
        		cells.add(cs);
        		
        	}while(cur.moveToNext());
        }
        cur.close();
        
        // No filter here, so top currencies appear again in the alphabetical part; with 2 top rows
        // and 30 currencies, getCount is 32.
        Sql="Select ID,[币号],[币称],[排序] From  [Currency]  Order By 币称 asc ";
        cur =  lfSql.showItems(db.getReadableDatabase(), Sql);
        if(cur.getCount()>0){
        	cur.moveToFirst();
        	do{
        		
        		curadCell cs=new curadCell();
        		cs.id=cur.getInt(cur.getColumnIndex("ID"));
        		cs.no=cur.getInt(cur.getColumnIndex("排序"));
        		cs.Name=cur.getString(cur.getColumnIndex("币称"));
        		cs.sNo=cur.getString(cur.getColumnIndex("币号"));
        		cells.add(cs);
        		
        	}while(cur.moveToNext());
        }
        cur.close();
        db.close();
        
    }
	
	@Override
	public int getCount() {
		return this.cells.size();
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
		
		final curadCell cell=cells.get(index);
		
		// the first row drawn is reported once as the initial selection
		if(isRow){
			isRow=false;
			 this.setOnRow.onClickRow(cell.id,cell.sNo,cell.Name);			
		}
		
		if (arg1 == null) {      	   
	            arg1 = LayoutInflater.from(_context).inflate(R.layout.curcell,null);       	                  
	    }
		
		TextView txtCurName=(TextView)arg1.findViewById(R.id.txtCurName); 
		txtCurName.setText(cell.Name+"("+cell.sNo+")");
		// Both branches set colours because a recycled view keeps the last row's background and
		// text colour.
		if(cell.isTop){
			arg1.setBackgroundColor(Color.rgb(86, 197, 255));
			txtCurName.setTextColor(Color.WHITE);
		}else{
			arg1.setBackgroundColor(Color.WHITE);
			txtCurName.setTextColor(Color.BLACK);
		}
		
		ImageView imgCurImg=(ImageView)arg1.findViewById(R.id.imgCurImg);
		
		// The cell remembers its ImageView and the view's tag points at the cell; rebinding the
		// view replaces the tag, which onPostExecute checks.
		cell.iv=imgCurImg;
		imgCurImg.setTag(cell);
		new AsyncTask<curadCell, Void, Bitmap>() {
	            
            ImageView imgCurImg;
            curadCell cell;
            @Override
            protected Bitmap doInBackground(curadCell... params) {  
                
            	this.cell=params[0];
                this.imgCurImg=this.cell.iv;
                
                AssetManager assetManager = _context.getAssets();       
                // The asset name comes from the lower-cased 币号, e.g. "USD" becomes flag/usd.png.
                // The stream is closed when the try ends.
                try(InputStream abpath = assetManager.open("flag/"+this.cell.sNo.toLowerCase()+".png")){
                	LFLog.i(this.cell.sNo+":"+abpath.available());
                	// A missing asset throws and is logged; that, an empty stream or a failed
                	// decode yields null, which shows no_flag.
                	if(abpath.available()>0){
                		return BitmapFactory.decodeStream(abpath);
                	}   	
               }catch(Exception e){
            	   LFLog.i("err:"+e.getMessage());
               } 
                
                return null; 
            }  
            @Override  
            protected void onPostExecute(Bitmap result) {  
                
            	// A reused view that now shows another currency keeps that currency's flag.
            	if(this.imgCurImg.getTag()!=this.cell){
            		return;
            	}
            	if(result!=null){
            		this.imgCurImg.setImageBitmap(result);  
            	}else{
            		this.imgCurImg.setImageResource(R.drawable.no_flag);
            	}
                
            } 
        }.execute(cell);
		
		// Replaced on each bind so a tap reports the currency now shown, not the one the view
		// first held.
		arg1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (setOnRow != null) {
					setOnRow.onClickRow(cell.id,cell.sNo,cell.Name);
				}
			}
		});
		
		 return arg1;
	}


    public interface ClickRow {
        void onClickRow(int id,String no,String na);
    }

    /**
     * Must be set before the list is first drawn, since the first getView calls it without
     * checking for null.
     */
    public ClickRow setOnRow = null;
    
    
    
}
