/*
 * Lists word entries from an encrypted SQLCipher database, each with reading, translation, part of
 * speech, examples, a play button and a collect toggle. The three-argument constructor stores the
 * query and its arguments and calls iniBase. If the database file is missing, iniBase copies it
 * from assets on a worker thread behind a progress dialog, then runs again on the UI thread to
 * load rows and refresh. Play taps URL-encode the reading into a speech URL streamed by playWeb.
 * Collect taps flip the row's 收藏 value, in jaSound through upCollection and in the cached cell.
 */
package com.dorvitia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvitia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import lf.Sqlcipher.lfSqlcipher;
import lf.basic.LFLog;
import lf.basic.lfsys;
import lf.ui.lfTextViewWithBeep;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class liszhJaWorddapter extends BaseAdapter {

	public liszhJaWorddapter(Context context) {
	}
	
	ProgressDialog progressDialog;
	/**
	 * Used both as the asset name to copy from and as the database file name under the app's
	 * database directory.
	 */
	String jadb="zhja.db";
	ArrayList<dataCell> dataCells = new ArrayList<dataCell>();
	
	Context _context;
	int pageindex = 0;
	private boolean isNext = false;
	private boolean isNextData = false;

	private String[] where = new String[] {};
	String Sql = "";

	public liszhJaWorddapter(Context context, String sql, String[] wh) {
		_context = context;

		this.Sql = sql;
		this.where = wh;

		dataCells.clear();
		this.iniBase();
	}

	private void iniBase() {
		
		File jadb_data = _context.getDatabasePath(jadb);
		// A missing file takes the copy path; this call then returns with the list empty, and the
		// rows appear after the worker finishes.
		if (!jadb_data.exists()) {
			// mkdirs on a child named tmp creates the databases directory itself, which
			// FileOutputStream needs before it can create the copy.
			_context.getDatabasePath("tmp").mkdirs();
			
			LFLog.i("复制初始数据");
			progressDialog = new ProgressDialog(_context);
			progressDialog.setMessage("初化中...");
			progressDialog.show();
			
			// copy the bundled database off the UI thread, then load it
			new Thread(new Runnable() {
	            @Override
	            public void run() {
	            	
	            	// After the copy, runOnUiThread is an Activity method, so _context must be an
	            	// Activity or the cast throws.
	            	File jadb_data = _context.getDatabasePath(jadb);
	            	copyDataBase(jadb_data);
	            	((Activity)_context).runOnUiThread(new Runnable(){
	                    public void run(){
	                        progressDialog.dismiss();
	                        progressDialog = null;
	                        // With the file now present, this second call takes the query branch,
	                        // and notifyDataSetChanged then redraws the loaded rows.
	                        iniBase();
	                        notifyDataSetChanged();
	                    }                         
	                });
	            }
	        }).start();
			
		}else{
			
			String password="<db-password>";
			// Opened read-only for the load; upCollection opens its own writable connection for
			// updates.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(jadb_data.getPath(),password, null,SQLiteDatabase.OPEN_READONLY);
			Cursor cur = lfSqlcipher.showItems(db,Sql,where);		
			if(cur.getCount()>0){
				cur.moveToFirst();
				do{
	
					dataCell cell=new dataCell(
							cur.getString(cur.getColumnIndex("日语")),
							cur.getString(cur.getColumnIndex("读音")),
							cur.getString(cur.getColumnIndex("发音")),
							cur.getString(cur.getColumnIndex("汉语")),
							cur.getString(cur.getColumnIndex("词性")),
							cur.getString(cur.getColumnIndex("例句")),
							cur.getString(cur.getColumnIndex("列表")),
							cur.getInt(cur.getColumnIndex("ID")),
							cur.getInt(cur.getColumnIndex("收藏"))
					);
					dataCells.add(cell);
	
				}while(cur.moveToNext());
			}else{
				isNext=true;
			}
			cur.close();
			lfSqlcipher.close(db);
			LFLog.i("加载数据完毕"+pageindex);
		}
	}

	@Override
	public int getCount() {
		return dataCells.size();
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
	public View getView(final int index, View arg1, ViewGroup arg2) {

		final dataCell cell=dataCells.get(index);

		LayoutInflater objLayoutInf = null;

		// Only a new view is inflated; a recycled one keeps its children, so every field below is
		// set again.
		if (arg1 == null) {
			objLayoutInf = LayoutInflater.from(_context);
			arg1 = objLayoutInf.inflate(R.layout.wordcell, null);
		}

		TextView txtWord = (TextView) arg1.findViewById(R.id.txtWord); 
		txtWord.setText(cell.Japanese);

		TextView txtSound = (TextView) arg1.findViewById(R.id.txtSound);
		txtSound.setText("[读] "+cell.Pronunciation);

		TextView txtZh = (TextView) arg1.findViewById(R.id.txtZh);
		txtZh.setText("[译] "+cell.Chinese);

		TextView txtGenus = (TextView) arg1.findViewById(R.id.txtGenus);
		txtGenus.setText("[属] "+cell.Part);

		LinearLayout layCellCases = (LinearLayout) arg1.findViewById(R.id.layCellCases);
		// Cleared because a recycled view still holds the previous word's example rows, which
		// would otherwise pile up.
		layCellCases.removeAllViews();

		String example = cell.Example;
		
		ImageView butBeelCell=(ImageView)arg1.findViewById(R.id.butBeelCell);
		butBeelCell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				try{
					// The reading is URL-encoded as UTF-8 so it fits in the query string of the
					// speech URL.
					String text=URLEncoder.encode(cell.Pronunciation, "utf8");
					String mp3="http://fanyi.baidu.com/gettts?lan=jp&text="+text+"&spd=2&source=web";
					playWeb(mp3);
				}catch(Exception e){
					LFLog.i(e.getMessage());
				}
			}
		});
		
		ImageView butCollection=(ImageView)arg1.findViewById(R.id.butCollection);
		
		if(cell.Collection==1){
			butCollection.setImageResource(R.drawable.but_not_collection);
			}else{
			butCollection.setImageResource(R.drawable.menu_collection);
		}
		
		butCollection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Reads the state from the list at click time, not from the bound cell, so
				// repeated taps on one row alternate 0, 1, 0.
				int id = dataCells.get(index).ID;
				int Collection = dataCells.get(index).Collection;
				
				ImageView butCollection=(ImageView)arg0;
				int c = 0;
				// Only 0 becomes 1; any other value, including 1, becomes 0, and the icon follows
				// the same rule as the binding above.
				if (Collection == 0) {
					c = 1;
					butCollection.setImageResource(R.drawable.but_not_collection);
				}else{
					butCollection.setImageResource(R.drawable.menu_collection);
 				}
				
				upCollection(id,c);
				
				// Stored in the cache so a later rebind of this row shows the new icon without
				// querying again.
				dataCells.get(index).Collection=c;
				
			}
		});				
		
		// Example holds sections separated by ||||; the first is skipped and each later one splits
		// on / into sentence and translation. For "x||||A/B||||C" the rows are A with B, then C
		// with its translation view left as inflated.
		String[] exas = example.split("\\|\\|\\|\\|");
		for (int i = 1; i < exas.length; i++) {

			String[] fmto = exas[i].split("\\/");

			View wordcell_cases = LayoutInflater.from(_context).inflate(R.layout.wordcell_cases, null);
			lfTextViewWithBeep txtWithBeep = (lfTextViewWithBeep)wordcell_cases.findViewById(R.id.txtFm_Cases);
			txtWithBeep.lan="jp";
			TextView txtFm_Cases = txtWithBeep.editText;			
			// A null key listener keeps the shown sentence from being edited.
			txtFm_Cases.setKeyListener(null);
			txtFm_Cases.setText(fmto[0]);

			TextView txtTo_Cases = (TextView) wordcell_cases.findViewById(R.id.txtTo_Cases);

			if (fmto.length > 1) {
				txtTo_Cases.setText(fmto[1]);
			}

			layCellCases.addView(wordcell_cases);
		}

		// Only one section means no example: either no separator or only trailing empty sections,
		// which split drops, as in "x||||". A single 略 row is shown with lan zh.
		if (exas.length == 1) {
			View wordcell_cases = LayoutInflater
					.from(_context)
					.inflate(R.layout.wordcell_cases, null);
			lfTextViewWithBeep txtWithBeep = (lfTextViewWithBeep)wordcell_cases.findViewById(R.id.txtFm_Cases);		
			TextView txtFm_Cases=txtWithBeep.editText;
			txtFm_Cases.setKeyListener(null);
			txtFm_Cases.setText("略");
			txtWithBeep.lan="zh";
			layCellCases.addView(wordcell_cases);
		}

		return arg1;
	}

	/**
	 * The stream is prepared off the UI thread and plays once ready; the player is released when
	 * it ends or fails. An empty URL does nothing, and errors are swallowed.
	 */
	private void playWeb(String videoUrl) {
		MediaPlayer mediaPlayer = null;
		try {
			if (videoUrl.length() > 0) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.reset();
				mediaPlayer.setDataSource(videoUrl);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp, int what, int extra) {
						mp.release();
						return true;
					}
				});
				mediaPlayer.prepareAsync();
			}

		} catch (Exception e) {
			if (mediaPlayer != null)
				mediaPlayer.release();
		}
	}

	/**
	 * Streams the asset into the file in 1024-byte chunks until read returns no more bytes; any
	 * exception is only logged, and the caller goes on to reload.
	 */
	private void copyDataBase(File jadb_data) {

		try {

			InputStream myInput = _context.getAssets().open(jadb);

			OutputStream myOutput = new FileOutputStream(jadb_data);

			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			
			myOutput.flush();
			myOutput.close();
			myInput.close();

		} catch (Exception e) {
			LFLog.i(e.getMessage());
		}
	}

    /**
     * Makes start..end of spStr clickable to play pTxt as speech and draws a 36 by 36 but_beep
     * icon over the same range; the same SpannableString is changed and returned.
     */
    private SpannableString getSoundTxt(String pTxt,SpannableString spStr,int start,int end){

        final String pTxt1=pTxt;
        spStr.setSpan( new ClickableSpan(){

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }

            @Override
            public void onClick(View arg0) {
                
            	try{
            		String text=URLEncoder.encode(pTxt1, "utf8");
            		String mp3="http://fanyi.baidu.com/gettts?lan=jp&text="+text+"&spd=2&source=web";
            		LFLog.i(mp3);
            		playWeb(mp3);
            	}catch(Exception e){
            		LFLog.i(e.getMessage());
            	}
            
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        Drawable d = _context.getResources().getDrawable(R.drawable.but_beep);
        d.setBounds(0,0, 36, 36 );
        ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BOTTOM);
        spStr.setSpan( span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        return spStr;
    }

    /**
     * Writes t into 收藏 for the given ID and shows ms[t], so t must be 0 or 1: 0 shows 撤消收藏 and 1
     * shows 已收藏. Any exception ends the method silently with no toast.
     */
    private void upCollection(int id,int t) {
		try {
			
			String[] ms = { "撤消收藏", "已收藏" };
			
			File jadb_data = _context.getDatabasePath(jadb);
	        String password="<db-password>";
	        SQLiteDatabase db2 = SQLiteDatabase.openOrCreateDatabase(jadb_data.getPath(), password, null);						
			String Sql = "update  [jaSound] set [收藏]="+t+" where ID="+id;
			db2.execSQL(Sql);
			lfSqlcipher.close(db2);
			
			lfsys.Toast(_context, ms[t]);
		} catch (Exception e) {
		}
	}
    
    
    

}
