/*
 * Loads a grid of product lines, a grid of tags and a list of trouble entries from HTTP JSON
 * endpoints, and lets the user search that list by keyword. onCreate wires the views. When
 * NetUtils reports a connection, it calls buildProductLine, buildTags and buildList in that order;
 * each fills its own ArrayList field and sets a new adapter on its view. A tap in any of the three
 * views writes a selector string into the static CommonUtils.failtureViewVal and switches
 * MainTabActivity's static tab host, so the target tab gets its input through that shared field. A
 * visit record is sent when the screen opens and updated on back-press, linked by the timestamp
 * kept in CommonUtils.MainViewTime.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lenovo.td.adapter.MyCommonOther0Adapter;
import com.lenovo.td.adapter.MyCommonOther1Adapter;
import com.lenovo.td.adapter.MyCommonOtherAdapter;
import com.lenovo.td.failture.bean.ProductLineBean;
import com.lenovo.td.failture.bean.TroublesBean;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.NetUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainView extends Activity {
	private ListView mainView;
	private GridView gridView1;
	private GridView gridView2;
	EditText searchEdit;
	Button searchBtn;
	/**
	 * Rows shown in mainView; when null, buildList creates a new list, otherwise a build with an
	 * empty condition appends to it.
	 */
	public ArrayList<TroublesBean> myList = null;
	/**
	 * Product-line grid data, created once and appended to on every buildProductLine call.
	 */
	public ArrayList<ProductLineBean> myGridList=null;
	public ArrayList<ProductLineBean> myGridList2=null;
	InputMethodManager imm=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature requested after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	     setContentView(R.layout.failturemain);	     
	     mainView = (ListView) findViewById(R.id.mainview);
	     gridView1 = (GridView) findViewById(R.id.gridView1);
	     gridView2 = (GridView) findViewById(R.id.gridView2);
	     searchEdit = (EditText) findViewById(R.id.searchedit);
	     searchBtn = (Button) findViewById(R.id.searchbtn);
	     setItemClickListener(mainView);	     
        // Each loader makes its request inline and reports failure by toast, so with no connection
        // none of the three views gets an adapter.
        if(NetUtils.getNetReceive(this)){
        	buildProductLine();
        	buildTags();
        	buildList(0);
        }else{
			CommonUtils.setToastBottom(this,"网络连接异常，请检查网络");
		}
        //返回
	     TextView contentback = (TextView)findViewById(R.id.contentback);
	     contentback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnDone();				
			}			
		});
	     //搜索按钮事件
	     searchBtn.setOnTouchListener(new View.OnTouchListener() {
	 		@Override
	 		public boolean onTouch(View v, MotionEvent event) {
	 			if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.button_bg_normal);
				}else{
					v.setBackgroundResource(R.drawable.button_bg_pressed);
				}
	 			return false;
	 		}
	 	});
	     searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single quotes are stripped, so a box holding only spaces or quotes counts as
				// empty.
				String text_ = searchEdit.getText().toString().trim().replace("'", "");
	 			if(text_.equals("")){
	 				CommonUtils.setToastBottom(MainView.this, "请输入搜索关键字");
	 			}else{
	 				getSoftInputMode();
	 				// Clearing myList and passing a non-empty condition both make buildList
	 				// replace the rows rather than append the hits to the earlier rows.
	 				myList=null;
	 	        	buildList(0,text_);
	 			}
			}
		});
	     // Kept in a static so onKeyDown can send the same value with flag=modify, pairing the
	     // close record with this open record.
	     String tempTime = String.valueOf(System.currentTimeMillis());
		 CommonUtils.MainViewTime = tempTime;
	     if(NetUtils.getNetReceive(this)){
	        try{
	        	String s=getUserStatus();
				// With no saved name, a fixed app title is sent as realname.
				if(s.equals("")){
					s = "故障诊断";
				}				
				String path_used=LUtils.HttpRootPath+"clientvisitcreate.php"; 
				String condition = "?appname="+URLEncoder.encode("故障诊断");
				condition+="&realname="+URLEncoder.encode(s);
				condition+="&type="+URLEncoder.encode("打开");
				
				condition+="&temptime="+tempTime;
				condition+="&flag=add";
				
				path_used = path_used+condition;
				// Any exception while building or sending is swallowed, so a failed visit record
				// leaves the screen unaffected.
				CommonUtils.executeSqlOfUrl(path_used);
			
	        }catch(Exception e){
	        }
      }
	}
	/**
	 *获取用户名
	 */
	public String getUserStatus(){
		try{
		SharedPreferences settings = getSharedPreferences("packageValue", Context.MODE_PRIVATE);
		String unStatus = settings.getString("packagename", "");
		if(!unStatus.equals("")){
			return unStatus;
		}
		}catch(Exception e){			
		}
		return "";
	}
	/**
	 * 关闭输入键盘
	 */
	private void getSoftInputMode(){
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}
	}
	
	 /**
     * 实现ListView列表点击事件
     */
    private void setItemClickListener(ListView msgList) {
    	// The tapped row's id plus a fixed suffix (id 15 gives "15@@笔记本") goes to the detail tab
    	// through failtureViewVal, and the radio button at index 3 is checked to match.
    	msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				TroublesBean tb = (TroublesBean) arg0
				.getItemAtPosition(arg2);
				String id = tb.getId();
				CommonUtils.failtureViewVal = id+"@@笔记本";
				((RadioButton)MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("failturedetailview");		
			}
		});
    }
    
    
    
    /**
     * 生成产品类型列表
     */
    private void buildProductLine() {
       try{
    	if(myGridList==null){
    		myGridList= new ArrayList<ProductLineBean>();
		}
	String url = CommonUtils.HttpSelectProductLinePath;
	String JsonStr = LUtils.getJsonOfArray(url);
	//加入笔记本、台式机
    ProductLineBean productLineBean1 = new ProductLineBean();
    productLineBean1.setId("001");
    productLineBean1.setBasedb_id("001001");
    productLineBean1.setName("笔记本");
    myGridList.add(productLineBean1);
    
    ProductLineBean productLineBean2 = new ProductLineBean();
    productLineBean2.setId("002");
    productLineBean2.setBasedb_id("002002");
    productLineBean2.setName("台式机");
    myGridList.add(productLineBean2);
	if (JsonStr != null && !JsonStr.equals("")) {
		JSONArray jArray = new JSONArray(JsonStr);	    
		// Starts at index 2, so the server array's first two elements are not added; a
		// five-element reply adds three beans after the fixed two.
		for (int i = 2; i < jArray.length(); i++) {
		JSONObject json_data = jArray.getJSONObject(i);
			String id = json_data.get("id").toString();
			String basedb_id = json_data.get("basedb_id").toString();
			String name = json_data.get("name").toString();			 
			ProductLineBean productLineBean = new ProductLineBean();
			productLineBean.setId(id);
			productLineBean.setBasedb_id(basedb_id);
			productLineBean.setName(name);
			myGridList.add(productLineBean);			
		}
	}
	if (myGridList!=null) {	        	
			MyCommonOther0Adapter adapater = new MyCommonOther0Adapter(this,
					myGridList, R.layout.productline);
			gridView1.setAdapter(adapater);
			gridView1.setOnItemClickListener(new ItemClickEvent());	
	}
	
    }catch(Exception e){
    	// One toast covers any JSON or network failure; if it fires before the adapter line, the
    	// grid gets no adapter.
    	String msg = "网络连接异常,请检查网络";
		CommonUtils.setToastBottom(this, msg);
	}
        
	}
    
    
    /**
     * 生成标签分类列表
     */
    private void buildTags() {
       try{
    	if(myGridList2==null){
    		myGridList2= new ArrayList<ProductLineBean>();
		}
	String url = CommonUtils.HttpSelectTagsPath;
	// The request carries limit=3, but the loop adds every element the reply holds.
	url+="?limit=3";
	String JsonStr = LUtils.getJsonOfArray(url);
	
	if (JsonStr != null && !JsonStr.equals("")) {
		JSONArray jArray = new JSONArray(JsonStr);	    
		for (int i = 0; i < jArray.length(); i++) {
		JSONObject json_data = jArray.getJSONObject(i);
			String id = json_data.get("id").toString();
			// Tag objects use the key basedbid, unlike the basedb_id key in product lines.
			String basedb_id = json_data.get("basedbid").toString();
			String name = json_data.get("name").toString();			 
			ProductLineBean productLineBean = new ProductLineBean();
			productLineBean.setId(id);
			productLineBean.setBasedb_id(basedb_id);
			productLineBean.setName(name);
			myGridList2.add(productLineBean);			
		}
		if (myGridList2!=null) {	        	
				MyCommonOther1Adapter adapater = new MyCommonOther1Adapter(this,
						myGridList2, R.layout.productline);
				gridView2.setAdapter(adapater);
				gridView2.setOnItemClickListener(new ItemClick2Event());	
		}
	}else{
		CommonUtils.setToastBottom(this, "未查询到相关数据");
	}
    }catch(Exception e){
    	String msg = "网络连接异常,请检查网络";
		CommonUtils.setToastBottom(this, msg);
	}        
	}
	/**
     * 生成故障列表
     */
    private void buildList(int isNew) {
    	// An empty condition selects the default request with limit=5.
    	buildList(isNew,"");
    }
    /**
     * 生成故障列表
     */
    private void buildList(int isNew,String condition) {
       try{
    	// A search always starts a new list; with an empty condition a non-null myList is kept and
    	// the new rows are appended.
    	if(!condition.equals("")){
    		myList = new ArrayList<TroublesBean>();
    	}
    	if(myList==null){
    		myList = new ArrayList<TroublesBean>();
		}		
		String url = CommonUtils.HttpSelectTroublesPath;
		if(!condition.equals("")){
			// The keyword "abc" gives ?condition=abc; the default view sends ?limit=5 instead.
			url += "?condition="+URLEncoder.encode(condition);
		}else{
			url+="?limit=5";
		}
		String JsonStr = LUtils.getJsonOfArray(url);
		if (JsonStr != null && !JsonStr.equals("")) {
			JSONArray jArray = new JSONArray(JsonStr);	    
			for (int i = 0; i < jArray.length(); i++) {
			JSONObject json_data = jArray.getJSONObject(i);
				String id = json_data.get("id").toString();
				String product_line = json_data.get("product_line").toString();
				String tags = json_data.get("tags").toString();
				String name = json_data.get("name").toString();
				String parent_id = json_data.get("parent_id").toString();
				String description = json_data.get("description").toString();
				String is_tj = json_data.get("is_tj").toString();
				String category = json_data.get("category").toString();
				String prefix="";
				// Each marker found in product_line adds a short tag in this fixed order, so a row
				// listed under the first two lines gets both prefixes.
				if(product_line.indexOf("#笔记本#")!=-1){
					prefix="[笔]";
				}
				if(product_line.indexOf("#台式机#")!=-1){
					prefix=prefix+"[台]";
				}
				if(product_line.indexOf("#一体机#")!=-1){
					prefix=prefix+"[体]";
				}
				
				
				name = prefix+name;
				// The cut applies after the prefix: a 6-character prefix plus a 25-character name
				// (31 characters) keeps 28. The prefix is at most 9 characters, so it always
				// survives and only the name loses its tail.
				if(name.length()>28){
					name = name.substring(0, 28);
				}
				TroublesBean troublesBean = new TroublesBean();
				troublesBean.setId(id);
				troublesBean.setProduct_line(product_line);
				troublesBean.setTags(tags);
				troublesBean.setName(name);
				troublesBean.setParent_id(parent_id);
				troublesBean.setDescription(description);
				troublesBean.setIs_tj(is_tj);
				troublesBean.setCategory(category);
				myList.add(troublesBean);			
			}
		}else{
			CommonUtils.setToastBottom(this, "未查询到相关数据");
		}
		// myList is non-null here, so a new adapter is set even after an empty reply, which shows
		// an empty list for a search with no hits.
		if (myList!=null) {	        	
				MyCommonOtherAdapter adapater = new MyCommonOtherAdapter(this,
						myList,R.layout.item);					
				mainView.setAdapter(adapater);
				adapater.notifyDataSetChanged();
		}
		
    }catch(Exception e){
    	String msg = "网络连接异常,请检查网络";
		CommonUtils.setToastBottom(this, msg);
	}
        
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnDone();
			if(NetUtils.getNetReceive(this)){
			 try{
				
				String path_used=LUtils.HttpRootPath+"clientvisitcreate.php";
				path_used+="?type="+URLEncoder.encode("关闭");	
				path_used+="&temptime="+CommonUtils.MainViewTime;
				path_used+="&flag=modify";
				CommonUtils.executeSqlOfUrl(path_used);
				
		      	 }catch(Exception e){
		         }
			}
			flag = true;
		}
		else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
    public void returnDone() {
		// An empty FailtureReturn sends the user to the home tab at radio index 0; otherwise
		// FailtureTab picks the radio button and FailtureReturn the tab tag.
		if(CommonUtils.FailtureReturn.equals("")){
			((RadioButton) MainTabActivity.mainTab.getChildAt(0))
			.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
		}else{
			((RadioButton)MainTabActivity.mainTab.getChildAt(CommonUtils.FailtureTab)).setChecked(true);	
			MainTabActivity.mTabHost.setCurrentTabByTag(CommonUtils.FailtureReturn);	
		}
    }    
    
    /**
     * A tap in the tag grid sends "t@" plus the tag name to the failtureview tab, while
     * ItemClickEvent below sends "p@" for product lines, so the prefix marks which grid the name
     * came from.
     */
    private class  ItemClick2Event implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			ProductLineBean tb = (ProductLineBean) arg0
					.getItemAtPosition(arg2);
			String name = tb.getName();
			CommonUtils.failtureViewVal = "t@"+name;
			((RadioButton)MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("failtureview");	
		}    	
    }
    
    private class  ItemClickEvent implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			ProductLineBean tb = (ProductLineBean) arg0
					.getItemAtPosition(arg2);
			String name = tb.getName();
			CommonUtils.failtureViewVal = "p@"+name;
			((RadioButton)MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("failtureview");	
		}    	
    }
}
