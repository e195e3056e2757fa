/*
 * Builds an in-app wall of other games from a remote list, loads each game's icon one at a time
 * through a disk cache, and reports clicks and closes to servers. InitInfo must run first: it
 * stores the Context, sets the static instance that the adapter and icon tasks read, builds the
 * parameter string, and sends the start request on a background thread. Show sizes views that
 * already exist in the activity's layout to fit the screen. It then fetches the list on a worker
 * thread and hands it to the UI thread, which starts the icon chain at the first item. Each
 * finished icon task either retries or starts the next item, so only one download runs at a time,
 * and Close nulls the list view reference that pending callbacks check.
 */
package com.lorriza.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.QuaveTor.QuaveTor;
import org.QuaveTor.R;
import org.json.JSONObject;

public class AdCrossShock
{
	/**
	 * Set by InitInfo. The adapter and the icon tasks reach the game list through this field, so
	 * InitInfo must run before Show.
	 */
	static AdCrossShock g_CrossShock;

	private Context    	  m_Context = null;
	private String        m_BasicParam = "";
	private String        m_Url = "http://www.crossshock.com:9696/Client/";
	/**
	 * m_Started becomes true only after the server answers the start request with success.
	 * m_Running blocks a second start request while one is pending.
	 */
	private boolean       m_Started = false;
	private boolean       m_Running = false;
	private AdHttpService m_HttpService;
	private ImageView     m_background = null;
	private TextView      m_titleView  = null;
	private TextView      m_detailText = null;
	private ListView      m_listView   = null;
	private DisplayMetrics m_metrics = null;
	private GameItemAdapter m_adapter = null;
	private ImageButton   m_closeBtn = null;

	/**
	 * Changed only on the UI thread and read by the adapter. Each item's listPos equals its index
	 * here.
	 */
	private ArrayList<GameItem>   m_gameList;

	public AdCrossShock()
	{
		m_gameList = new ArrayList<GameItem>();
		m_HttpService = new AdHttpService();
	}

	/**
	 * Loads one item's icon off the UI thread. Back on the UI thread it retries that item or
	 * chains to the item at the next listPos.
	 */
	class BitmapDownloaderTask extends AsyncTask<String, Void, GameItem> {
		private String url;
		private GameItem gameItem;

		public BitmapDownloaderTask(GameItem gameItem) {
			this.gameItem = gameItem;
		}

		@Override
		protected GameItem doInBackground(String... params) {
			// The params are the base URL, the cache directory and the file name, in the order
			// DownloadAsync passes them.
			gameItem.bitmap = downloadBitmap(params[0], params[1], params[2]);
			return gameItem;
		}

		@Override
		protected void onPostExecute(GameItem item) {
			// After Close nulls m_listView, a finishing task neither retries nor chains, so the
			// download chain stops there.
			if (g_CrossShock != null && m_listView != null)
			{
				if (isCancelled() == true) {
					gameItem.bitmap = null;
				}
				
				gameItem.bitmap = item.bitmap;
				// downTry counts attempts per item. Failures at downTry 1 and 2 retry, and the
				// third attempt ends that item.
				gameItem.downTry++;
				
				// retry up to 3 times, then move on to the next item's icon
				if (gameItem.bitmap == null && gameItem.downTry < 3)
				{
					DownloadAsync(gameItem);
				}
				else
				{
					// Redraws the visible rows, so the adapter shows the new bitmap, or keeps the
					// icon hidden if every attempt failed.
					m_listView.invalidateViews();
					
					// Chaining by position loads icons in list order. A failed item still passes
					// the chain on.
					int nextpos = gameItem.listPos + 1;
					if (nextpos < g_CrossShock.m_gameList.size())
					{
						GameItem nextItem = g_CrossShock.m_gameList.get(nextpos);
						DownloadAsync(nextItem);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
		}
	}
	
	/**
	 * Returns early while a start request is pending or after one has succeeded. A failed request
	 * clears m_Running, so a later call tries again.
	 */
	void InitInfo(Context context)
	{
		if (m_Started)
			return;
		
		if (m_Running)
			return;

		m_Context = context;
 	    g_CrossShock = this;
		m_Running = true;
		
		// This query string is the body of every POST, and it is also appended to the reward URL.
		m_BasicParam = "UserKey=" + Settings.Secure.getString(m_Context.getContentResolver(),
                Settings.Secure.ANDROID_ID) + "&AppKey=" + "YOUR_APP_KEY";
		
		new Thread( new Runnable() {
	            @Override
	            public void run()
	            {
	    			String strRet = m_HttpService.doRequest( m_Url + "GameStart.aspx", m_BasicParam);
	
	    			HttpRet resp = new HttpRet();
	    			boolean boolRet = m_HttpService.ParseRet( strRet, resp );
	    			if (boolRet)
	   					m_Started = true;

	   				// Cleared whether or not the request succeeded. A null response makes ParseRet
	   				// return false.
	   				m_Running = false;
   				}
		}).start();
	}

	/**
	 * Must run on the UI thread because it changes view visibility. m_titleView is hidden but its
	 * reference is kept.
	 */
	void Close()
	{
		if (m_background != null) 	m_background.setVisibility(View.INVISIBLE);
		if (m_titleView != null)  	m_titleView.setVisibility(View.INVISIBLE);
		if (m_listView != null)   	m_listView.setVisibility(View.INVISIBLE);
		if (m_closeBtn != null)  	m_closeBtn.setVisibility(View.INVISIBLE);
		if (m_detailText != null)  	m_detailText.setVisibility(View.INVISIBLE);

		m_background = null;
		m_listView = null;
		m_metrics = null;
		m_adapter = null;
		m_closeBtn = null;
		m_detailText = null;
		
		AdManager.GetAdManager().closeProgressBar();		
	}
	
	/**
	 * Expects the activity's layout to hold the views with these ids. Also needs InitInfo to have
	 * set m_Context, m_BasicParam and g_CrossShock.
	 */
	void Show( Activity activity )
	{
		// 로딩바 표시
		AdManager.GetAdManager().showProgressBar();		
		// A reopened wall starts empty until the new list arrives.
		m_gameList.clear();

		if (m_metrics == null)
			m_metrics = new DisplayMetrics();
		
		activity.getWindowManager().getDefaultDisplay().getMetrics(m_metrics);
		
		// Each margin is one fiftieth of its screen side. For example, on 1080x1920 nLeft is 21,
		// nTop is 38, nWidth is 1038 and nHeight is 1844.
		int nLeft 	= m_metrics.widthPixels / 50;
		int nTop 	= m_metrics.heightPixels / 50;
		int nWidth  = m_metrics.widthPixels - nLeft * 2;
		int nHeight = m_metrics.heightPixels;
		nHeight = nHeight - nTop * 2;

		int nTitleHeight = m_metrics.heightPixels / 10;
		int nDescHeight  = m_metrics.heightPixels / 8;
		// The list gets the height left over after the title (a tenth), the description (an
		// eighth) and both margins. For 1920 pixels that is 1920 - 192 - 240 - 76 = 1412.
		int nListHeight = m_metrics.heightPixels - nTitleHeight - nDescHeight - nTop * 2;

 	    m_adapter = new GameItemAdapter( activity );
 	    m_background = (ImageView)activity.findViewById(R.id.crossshockbackground);

 	    FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(m_background.getLayoutParams() );
 	    // The background is 10 pixels larger and starts 5 pixels further up and left, so it frames
 	    // the other views by 5 pixels on each side.
 	    ps.width = nWidth + 10;
 	    ps.height = nHeight + 10;
 	    ps.setMargins(nLeft - 5, nTop - 5, nLeft - 5, nTop - 5);
 	    ps.gravity = Gravity.LEFT | Gravity.TOP;
	    m_background.setLayoutParams(ps);
	    m_background.setVisibility(View.VISIBLE);
	    m_background.bringToFront();
	    m_background.invalidate();
 	    
 	    m_titleView = (TextView)activity.findViewById(R.id.crossshocktitle);
	    ps = new FrameLayout.LayoutParams(m_titleView.getLayoutParams() );
	    ps.width = nWidth;
	    ps.height = nTitleHeight;
 	    ps.setMargins(nLeft, nTop, nLeft, nTop + nDescHeight + nListHeight);
	    m_titleView.setLayoutParams(ps);
	    m_titleView.setVisibility(View.VISIBLE);
	    m_titleView.setText("포인트 획득");
	    m_titleView.bringToFront();
	    m_titleView.invalidate();

 	    m_listView = (ListView)activity.findViewById(R.id.crossshocklistview);
	    ps = new FrameLayout.LayoutParams(m_listView.getLayoutParams() );
	    ps.width = nWidth;
	    ps.height = nListHeight;
 	    ps.setMargins(nLeft, nTop + nTitleHeight, 0, 0);
 	    ps.gravity = Gravity.LEFT | Gravity.TOP;
 	    m_listView.setLayoutParams(ps);
 	    m_listView.setAdapter(m_adapter);
 	    m_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
 	    m_listView.setVisibility(View.VISIBLE);
 	    m_listView.setOverscrollFooter(null);
 	    m_listView.setOverscrollHeader(null);
 	    m_listView.bringToFront();
 	    m_listView.invalidate();

 	    m_closeBtn = (ImageButton)activity.findViewById(R.id.crossshockclosebtn);
 	    ps = new FrameLayout.LayoutParams(m_closeBtn.getLayoutParams() );
 	    ps.width = nWidth / 10;
 	    ps.height = nWidth / 10;
 	    // The button is a square a tenth of the panel's width, set in the panel's top right
 	    // corner. With nWidth 1038 it is 103 pixels wide at x = 21 + 1038 - 103 = 956.
 	    ps.setMargins(nLeft + nWidth - ps.width, nTop, 0, 0);
 	    ps.gravity = Gravity.LEFT | Gravity.TOP;
	    m_closeBtn.setLayoutParams(ps);
	    m_closeBtn.setVisibility(View.VISIBLE);
	    m_closeBtn.bringToFront();
	    m_closeBtn.setFocusable(true);
 	    m_closeBtn.setClickable(true);
	    // Sends the reward check before the views are hidden. Close itself checks nothing, so only
	    // this button triggers the check.
	    m_closeBtn.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				CheckReward();				
			    Close();
		    }
	 	});

 	    m_detailText = (TextView)activity.findViewById(R.id.crossshockdetailtext);
	    ps = new FrameLayout.LayoutParams(m_detailText.getLayoutParams() );
	    ps.width = nWidth;
	    ps.height = nDescHeight;
 	    // Placed directly below the list, starting at nTop + nTitleHeight + nListHeight.
 	    ps.setMargins(nLeft, nTop + nTitleHeight + nListHeight, nLeft, nTop);
	    m_detailText.setLayoutParams(ps);
	    m_detailText.setVisibility(View.VISIBLE);
	    m_detailText.setText("위의 게임을 설치,실행하고 한판맞고로 돌아온 후\n이 창을 닫으면 보상을 자동으로 받습니다.\n혹시  미지급되면 다시 이 창을 열었다가 닫아주세요.");
	    m_detailText.bringToFront();
	    m_detailText.invalidate();
	    
		// The request runs off the UI thread, and only the built list crosses back to it.
		new Thread( new Runnable() {
	            @Override
	            public void run()
	            {
	    			String strRet = m_HttpService.doRequest( m_Url + "GetList.aspx", m_BasicParam);
	    			
	    			HttpRet resp = new HttpRet();
	    			boolean boolRet = m_HttpService.ParseRet( strRet, resp );
	    			// The games are gathered here and handed to the list on the UI thread, which
	    			// alone changes what the list's adapter reads.
	    			final ArrayList<GameItem> games = new ArrayList<GameItem>();
	    			// Each row of args is read as name, key, icon file name and description, in
	    			// that order.
	    			if (boolRet && resp.args != null)
	    			{
	    				for (int i = 0; i < resp.args.length; i++)
	    				{
	    					GameItem item = new GameItem();
		    				item.appName = resp.args[i][0];
		    				item.appKey  = resp.args[i][1];
		    				item.iconName = resp.args[i][2];
		    				item.desc = resp.args[i][3];
		    				// The icon chain uses listPos to find the next item.
		    				item.listPos = i;
		    				games.add(item);
		    			}	    				
	    			}//if
	    			
	    			// 리스트 표시
	    			if (m_listView != null)
	    			{
	    				// If the wall is closed before the request finishes, nothing is posted and
	    				// the progress bar is left to Close.
	    				m_listView.post(new Runnable() {
						    @Override
						    public void run() {
						    	// The wall may have been closed since this was posted.
						    	if (m_listView == null)
						    		return;
						    	m_gameList.addAll(games);
					   	        // 로딩바 종료
					   	        AdManager.GetAdManager().closeProgressBar();	    								    					
					 	        m_listView.invalidateViews();		
					 	        
					 	        if (m_gameList.size() == 0)
					 	        	AndromedaUtil.openNotifyDialog(m_Context, "오류", "설치 가능한 게임이 더 이상 없거나 정보를 가져오는데 실패했습니다.\n인터넷 연결 상태를 확인하시고 다시 시도해 주세요.", "확인", new AndromedaUtil.DialogCallback() {
											@Override
											public void onClickOK() {
											}
										});
							 	else
					 	        {
							 		// Only the first icon is started here. Each finished task
							 		// starts the next one.
							 		GameItem item = m_gameList.get(0);
							 		DownloadAsync(item);
							     }
							}
				 	     });		    					    				
	    			}
				}
		    }).start();	    
	}

	/**
	 * On success, the first field of the reply goes to QuaveTor.openOtherGame. On failure, an
	 * error dialog is shown on the UI thread if the wall is still open.
	 */
	void onRewardBtn(final String appkey) {
		new Thread( new Runnable() {
	            @Override
	            public void run()
	            {
	            	String param = m_BasicParam + "&DestAppKey=" + appkey;
	    			String strRet = m_HttpService.doRequest( m_Url + "Click.aspx", param);
	    			HttpRet resp = new HttpRet();
	    			boolean boolRet = m_HttpService.ParseRet( strRet, resp );
	    			if (boolRet && resp.args != null)
	   					QuaveTor.openOtherGame( resp.args[0][0], "org.QuaveTor_Unique" );
					else if (m_listView != null)
					{
						m_listView.post(new Runnable() {
						    @Override
						    public void run()
						    {
						    	AndromedaUtil.openNotifyDialog(m_Context, "오류", "정보를 가져오는데 실패했습니다.\n인터넷 연결 상태를 확인하시고 다시 시도해 주세요.", "확인", new AndromedaUtil.DialogCallback() {
									@Override
									public void onClickOK() {
									}
								});
							}
						});
					}
   				}
		}).start();
	}

	
	/**
	 * Runs on its own thread and gives the user no feedback. Only a JSON reply whose result is 1
	 * calls QuaveTor.checkFreeCharge, and any failure is ignored.
	 */
	void CheckReward()
	{
		new Thread( new Runnable() {
	            @Override
	            public void run() {
		            // The key is "han", then a random number from 100000000 up to 199999999 added
		            // to the current time in milliseconds, then "pw". A fresh key is made on each
		            // call and sent along with the values it was used for.
		            String key = "han" + String.valueOf((long)((new SecureRandom().nextDouble() * 100000000.0) + 100000000.0) + System.currentTimeMillis()) + "pw";

		        	String url = String.format("https://portal.example/log/quavetor/ad/crossshock.php?email=%s&phoneno=%s&ugdid=%s&key=%s&" + m_BasicParam,
					AndromedaUtil.URLencode(AndromedaUtil.getEncryptedStr(QuaveTor.getEmail(), key)),
					AndromedaUtil.URLencode(AndromedaUtil.getEncryptedStr(QuaveTor.getPhoneNo(), key)),
					AndromedaUtil.URLencode(AndromedaUtil.getEncryptedStr(QuaveTor.getUGDID(), key)),
					AndromedaUtil.URLencode(AndromedaUtil.getEncryptedStr(key, null)));
					String ret = AndromedaUtil.webServiceRequest(url);
					
					// skip any leading characters before the JSON payload
					while (ret != null && ret.length() > 0 && ret.charAt(0) != '{' && ret.charAt(0) != '[')
						ret = ret.substring(1);

					// 응답 처리
					if (ret != null && ret.length() > 0) {
						try 
						{
							// getInt throws if result is missing, and the catch swallows that like
							// any other parse error.
							JSONObject json = new JSONObject(ret);
							int result = json.getInt("result");
							if (result == 1)
								QuaveTor.checkFreeCharge();
						} 
						catch (Exception e) {
						}
					}
				}
		}).start();
	}
	
	/**
	 * Compares canonical paths, so a name with ".." segments is judged by where it really points.
	 * The trailing separator keeps a sibling such as "cache2" from counting as inside "cache". Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns the cached file if it decodes. Otherwise it downloads url plus filename, saves the
	 * image as PNG under path and returns it. Returns null for a null or outside name, or a failed
	 * download.
	 */
	private Bitmap downloadBitmap(String url, String path, String filename) {
		Bitmap bitmap = null;
		if (filename == null || !isInsideDir(new File(path), new File(path, filename)))
			return null;

		File checkfile = new File(path, filename);
		// DownloadAsync builds path with a trailing "/", so path + filename names the same file as
		// checkfile.
		if (checkfile.exists())
			bitmap = BitmapFactory.decodeFile(path + filename);

		if (bitmap == null) {
			try {
				URL urlimage = new URL(url + filename);
				URLConnection conn = urlimage.openConnection();
				conn.connect();
				// A reported length of -1 (unknown) or 0 produces no bitmap, so the task treats it
				// as a failure and may retry.
				int nSize = conn.getContentLength();

				if (nSize > 0) {
					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is, nSize);
					bitmap = BitmapFactory.decodeStream(bis);
					bis.close();
				}
			} 
			catch (Exception e) {	}
			
			// A failed download saves nothing, so no empty file is left in the cache.
			if (bitmap == null)
				return null;

			// Creates the cache directory on first use.
			File file = new File(path);
			if (!file.exists())
				file.mkdirs();

			file = new File(path, filename);
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} 
			catch (Exception e) {
				// If saving fails, the decoded bitmap is still returned; only the cache entry is
				// missing.
				Log.d("CS", e.getMessage());
			}			
		}

		return bitmap;
	}
	
	/**
	 * Must be called on the UI thread, as AsyncTask.execute requires. Both callers, the posted
	 * list runnable and onPostExecute, run there. Prefers the external cache directory and falls
	 * back to the internal one.
	 */
	public void DownloadAsync(GameItem item)
	{
		String cacheDir;
		if (m_Context.getExternalCacheDir() != null)
			cacheDir = m_Context.getExternalCacheDir().getAbsolutePath() + "/" + "crossshock" + "/";
		else
			cacheDir = m_Context.getCacheDir().getAbsolutePath() + "/" + "crossshock" + "/";
			
		BitmapDownloaderTask task = new BitmapDownloaderTask(item);
		task.execute("http://www.crossshock.com/Icon/", cacheDir, item.iconName);
	}
	
	/**
	 * Reads the list through g_CrossShock rather than through the enclosing instance.
	 */
	class GameItemAdapter extends BaseAdapter
	{
		LayoutInflater Inflater;
		
		public GameItemAdapter( Context c )
		{
			Inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return g_CrossShock.m_gameList.size();
		}

		@Override
		public Object getItem(int position) {
			return g_CrossShock.m_gameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent ) 
		{
			View view = convertView;

			// Row views are recycled, so every field, the icon visibility and the click listener
			// are reset for the current item.
			if( view == null ) {
				view = Inflater.inflate(R.layout.crossshocklistviewcontent, parent, false);
			}

			GameItem item = g_CrossShock.m_gameList.get( position );
			
	        TextView textView = (TextView)view.findViewById( R.id.crossshocktextname );
	        textView.setText(item.appName);

	        textView = (TextView)view.findViewById( R.id.crossshocktextdesc );
	        textView.setText(item.desc);

	        ImageView imageView = (ImageView)view.findViewById( R.id.crossshockicon );
			if (item.bitmap != null) {
				imageView.setImageBitmap(item.bitmap);
				imageView.setVisibility(View.VISIBLE);
			} 
			else
				imageView.setVisibility(View.INVISIBLE);
			
	        // Captured per row, so the listener reports the key of the game bound to this row.
	        final String appkey = item.appKey;
	 		ImageButton btn = (ImageButton)view.findViewById( R.id.crossshockbtninstall );
		    btn.setOnClickListener(new View.OnClickListener() {
		           @Override
		           public void onClick(View v) {
			       		onRewardBtn( appkey );	
		           }
	 		});
			
			return view;
		}
	}
	
	/**
	 * listPos is the item's index in m_gameList and stays -1 until set. downTry counts icon
	 * download attempts.
	 */
	class GameItem {
		int listPos = -1;
		int downTry = 0;
		String appName = "";
		String appKey = "";
		String iconName = "";
		String desc = "";
		Bitmap bitmap = null;
	}

	/**
	 * Filled by ParseRet, with args holding one field array per record.
	 */
	class HttpRet {
		boolean   ret;
		String[][] args;
		HttpRet() {
			ret	= false;
			args = null;
		}
	}

	public class AdHttpService
	{
		public AdHttpService()
		{
		}
		
		/**
		 * Posts postParam as a UTF-8 body. Returns the response lines joined without newlines, or
		 * null on a status other than 200 or on any exception.
		 */
		public String doRequest(String url, String postParam) {	
			StringBuilder sb = new StringBuilder();
			try {
				URL requestUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
				if (conn != null) {
					conn.setConnectTimeout(5000); // 연결 타임아웃 지정
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);

					OutputStream os = conn.getOutputStream();
					os.write(postParam.getBytes("UTF-8"));
					os.flush();
					os.close();
					
					int nResponseCode = conn.getResponseCode();
					if (nResponseCode == HttpURLConnection.HTTP_OK) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						for (;;) {
							String line = reader.readLine();
							if (line == null)
								break;
							sb.append(line);
						}
						reader.close();
						conn.disconnect();
					}
					else {
						conn.disconnect();
						return null;
					}
				}//if
			} 
			catch (Exception e) {
				Log.e("AndromedaPayment", "Exception in processing response." + e);
				return null;
			}
			return sb.toString();
		}
		
        // response format: "1|a&b&c|d&e&f..." where "1" means success
        boolean ParseRet( String strRet, HttpRet resp )
        {
        	boolean boolRet = false;
        	resp.ret = false;
        	resp.args = null;
        	
        	if (strRet == null)
        		return boolRet;
        	 
			// Splits on "|" into a status followed by records, then splits each record on "&". For
			// example, "1|A&k1&a.png&d|B&k2&b.png&e" gives two rows of four fields. "1" alone
			// gives true with args null, and "0|..." gives false.
			String [] array = strRet.split("\\|");
			if (array != null && !array[0].isEmpty() && array[0].equals("1"))
			{
			 	if ((array.length-1) > 0)
			 		resp.args = new String[array.length-1][];
			 		
	        	for (int i = 1; i < array.length; i++)
	        		resp.args[i-1] = array[i].split("\\&");
	        	
	        	resp.ret = true;
	        	boolRet = true;
			}

        	return boolRet;
        }
	}//class
}
