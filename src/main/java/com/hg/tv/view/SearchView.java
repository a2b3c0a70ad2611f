/*
 * Shows a search screen that first fetches hot keywords by GET and lays them out in
 * auto_viewgroup. Pressing Enter or tapping a keyword or history entry calls searchSubmit, which
 * saves the word to the "history" set and posts a paged search. initData picks GET or POST from
 * the url field, runs the request on a worker thread, and hands the answer to updateUi on the UI
 * thread. updateUi then fills the keyword view or replaces or extends the result list. url, page
 * and searchParams are shared: searchSubmit sets them, and the list's load-more listener raises
 * page for the next request.
 */
package com.hg.tv.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hg.tv.common.AutoListView;
import com.hg.tv.common.AutoViewGroup;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.LoadProgressbarToast;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.common.adapter.NewInfoSaveAdapter;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.zlive.utils.LogPrinter;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchView extends BaseActivity {
    public static final String TAG = SearchView.class.getSimpleName();
	private AutoListView listView;
	private LoadProgressbarToast loadProgressbarToast;
	/**
	 * Null until the first searchSubmit; each search replaces it with page, pageSize 10 and word,
	 * and load-more overwrites page in place.
	 */
	private JSONObject searchParams;//传过去的参数
	private LinearLayout li_search,histroy_item,history_record;
	
	private String result="";
	/**
	 * Chooses the branch in both initData and updateUi; once any search starts it holds the search
	 * address and is never set back.
	 */
	private	String url=Constants.HTTP_ONE_SEARCH_HOTWORDS;//首次请求，获取热门关键词
	/**
	 * 0 is the first page of a search; load-more adds one, and Enter resets it to 0 before
	 * searching.
	 */
	private int page=0;
	private Context context = this;
	private List<NewInfo> listData = new ArrayList<NewInfo>();	
	private List<NewInfo> resultList = new ArrayList<NewInfo>();
	private AutoViewGroup auto_viewgroup;
	private NewInfoSaveAdapter infoAdapter;
	private OnItemClickListenerNew onItemClickListenerNew;
	private EditText edit_text;	
	private SearchView searchView;
	/**
	 * Working copy of the stored history, shared by add, delete and clear and written back whole
	 * through editor.
	 */
	private Set<String> set ;
	private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search);	
		if(CommonUtil.getInstance().isBlack == 1){
	         ((View) findViewById(R.id.text_title).getParent()).setBackgroundResource(com.luck.picture.lib.R.color.black);
	    }
		setHead();
		
		initView();
		initHistory();
	    initData();//每次进入视图-->即热门搜索显示
	}
	
	public void initView()
	{
		LogPrinter.i(TAG,"初始化initView");
		auto_viewgroup = (AutoViewGroup)findViewById(R.id.auto_viewgroup);
		auto_viewgroup.measure(0,0);
		auto_viewgroup.getMeasuredWidth(); 
		listView = (AutoListView)findViewById(R.id.list_new);
		li_search=(LinearLayout) findViewById(R.id.li_search);	
		histroy_item=(LinearLayout) findViewById(R.id.histroy_item);
		history_record=(LinearLayout) findViewById(R.id.histroy_record);
		
		
		infoAdapter = new NewInfoSaveAdapter(listData);
	    infoAdapter.setNewInfoAdapter(context);
	    listView.setAdapter(infoAdapter);
	    onItemClickListenerNew  =  new OnItemClickListenerNew(context);
		listView.setOnItemClickListener(onItemClickListenerNew);
	    // Pull-to-refresh is off, so only the end-of-list load triggers onLoad.
	    listView.setRefreshEnable(false);
	    
	    listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				try {
					LogPrinter.i(TAG,"开始下拉");
					url=Constants.HTTP_ONE_SEARCH;
					// url and page change before searchParams is used. Before any searchSubmit,
					// searchParams is null, so put throws, the catch below runs, and no load is made.
					page++;
					
					searchParams.put("page", page);
					initData();
					
				} catch (Exception e) {
					Logi.e(e);
				}
				
			}
		});//end listView
	    
		edit_text=(EditText) findViewById(R.id.edit_text);
		edit_text.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LogPrinter.i(TAG,"onKey:keyCode="+keyCode);
				// Acting only on ACTION_UP makes one Enter key press
				// search once instead of twice.
				if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_UP)
				{					
					// The soft keyboard is hidden before the search starts.
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  	    	
					if (imm.isActive()) {  
					    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);  
					}
					
					String words = (edit_text.getText()+"").trim();
					// Blank input starts no search, but the key event is still consumed by
					// returning true.
					if(!words.equals(""))
					{
						//保存历史记录
						page=0;
						searchSubmit(words);
					}
					
					return true;					
				}				
				return false;
			}
		});
	}
	
	//从缓存获得历史记录
	public void initHistory(){
		SharedPreferences sharedPreferences= this.getSharedPreferences("data", Context.MODE_PRIVATE); 
		editor =this.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		set =sharedPreferences.getStringSet("history", new HashSet<String>());
		// Copied because the set returned by getStringSet must not be modified in place.
		set =new HashSet<String>(set);
		LogPrinter.i(TAG,"set的长度"+set.size());
			if(set.size()>0){
				history_record.setVisibility(View.VISIBLE);
				// One row is inflated per saved word, in HashSet iteration order rather than
				// search order.
				for(final String s:set){
					final RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.search_history_item, null);
					final TextView tv=(TextView) itemView.getChildAt(0);
					tv.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0) {
							searchSubmit(s);
						}
					});
					((ImageView)itemView.getChildAt(1)).setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							// Deleting hides the row instead of removing it, and saves the reduced
							// set.
							itemView.setVisibility(View.GONE);
							set.remove(s);
							editor.putStringSet("history", set);
							editor.apply();
						}
					});
					tv.setText(s);
					histroy_item.addView(itemView);
				}
			}
	}
	/**
	 * 
	 * 
	 * 功能:保存搜索历史记录，搜索关键词
	 * 
	 * 
	 * @param words
	 */
	public void searchSubmit(String words)
	{
		try {
			LogPrinter.i(TAG,"开始searchSubmit");
			li_search.setVisibility(View.GONE);//隐藏热门关键词
			history_record.setVisibility(View.GONE);
			// A new progress toast is made per search; updateUi dismisses only the most recent
			// one, in its search branch.
			loadProgressbarToast = new LoadProgressbarToast(context);
			loadProgressbarToast.showProgressBar("搜索中...");
			
			searchParams = new JSONObject();
			url=Constants.HTTP_ONE_SEARCH;
			
			searchParams = new JSONObject();
			searchParams.put("page", page);
			searchParams.put("pageSize", 10);
			searchParams.put("word", words);
			
			// Searching a word already in history leaves the set unchanged.
			set.add(words);
			editor.putStringSet("history", set);
			editor.apply();
			
			initData();//data更新界面
			
		} catch (Exception e) {
			Logi.e(e);			
		}
	}
	
	//加载内容
	public void initData()
	{
		// Each request's own body, answer and page are fixed here and handed to updateUi on the UI
		// thread, so an answer that arrives after another search or load has started is still
		// placed as its own page.
		result="";
		final int requestPage = page;
		// String.valueOf gives "null" while searchParams is null, as on the hot-keyword request,
		// whose GET ignores body.
		final String body = String.valueOf(searchParams);
		LogPrinter.i(TAG,"开始initData");
		new Thread(new Runnable() {
			public void run() {	
				final String answer;
				// url is read when the worker runs, not when initData is called.
				if(url.contains(Constants.HTTP_ONE_SEARCH_HOTWORDS))
				{
					LogPrinter.i(TAG,"处于热门关键词");
					answer=LoadDataFromServer.doget(Constants.HTTP_ONE_SEARCH_HOTWORDS, context);
				}
				else
				{
					LogPrinter.i(TAG,"不处于热门关键词");
					LogPrinter.i(TAG,""+page);
					LogPrinter.i(TAG,"携带的数据："+body);
					answer = LoadDataFromServer.dopost(Constants.HTTP_ONE_SEARCH,body, context);
				}
				runOnUiThread(new Runnable() {
					public void run() {						
						result = answer;
						updateUi(requestPage);
					}
				});
			}
		}).start();
	}
	
	//刷新ui
	
		public void updateUi(int requestPage)
		{			
			// A new keyword click listener is set on every update, whichever branch follows.
			auto_viewgroup.setItemClickListener(new AutoViewGroup.ItemClickListener() {
				
				@Override
				public void itemClick(String infoStr) {
					LogPrinter.i(TAG,"itemclick");
					searchSubmit(infoStr);
				}
			});
			try {
				if(url.contains(Constants.HTTP_ONE_SEARCH_HOTWORDS))
				{
					LogPrinter.i(TAG,"处于热门关键词1");
					JSONObject hotWordsJson = new JSONObject(result);					
					JSONArray dataArray = new JSONArray(hotWordsJson.getString("list"));
					
					auto_viewgroup.setData(dataArray,mcontext,15, 10, 10, 10, 10, 10, 5, 10, 5);
					
					auto_viewgroup.setMarkClickListener(new AutoViewGroup.MarkClickListener() {
						@Override
						public void clickMark(int p) {
							LogPrinter.i(TAG,"clickMark");	
							// Takes the keyword at index p from auto_viewgroup's stored array,
							// puts it in the field and searches it; result is reused here, and the
							// next initData clears it.
							result = auto_viewgroup.getJSONArrayData()[p];
							edit_text.setText(result);
							searchSubmit(result);
						}
					});
					
				}else{
					LogPrinter.i(TAG,"不处于热门关键词1");
					loadProgressbarToast.dismiss();
					resultList= NewInfo.parseJsonArray(result);
					
					// The first page (0) replaces listData; later pages are appended.
					if(requestPage== 0){
						LogPrinter.i(TAG,"刷新");
						listView.onRefreshComplete();
						listData.clear();
						listData.addAll(resultList);
						
					}else{
						LogPrinter.i(TAG,"更多");
						listView.onLoadComplete();
						listData.addAll(resultList);
					}
					
					onItemClickListenerNew.setListData(listData);
					// Passes the count of this page only, not the total in listData.
					listView.setResultSize(resultList.size());
					listView.setVisibility(View.VISIBLE);
					
					infoAdapter.notifyDataSetChanged();
				}
				
			} catch (Exception e) {
				Logi.e(e);
			}
		}	
		
		
		public void backView(View view) {
			finish();
		}
		
		public void cleanHistory(View v)
		{
			history_record.setVisibility(View.GONE);
			// Rows already in histroy_item stay, but their container is hidden; commit writes the
			// empty set synchronously.
			set =new HashSet<String>();
			editor.putStringSet("history", set);
			editor.commit();
		}
		
	
}
