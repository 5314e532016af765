/*
 * Shows fault categories as an expandable list, each category holding its trouble entries, beside
 * a grid of product lines with per-line counts. onCreate reads the shared
 * CommonUtils.failtureViewVal to choose either a product line or a tag filter. It then calls
 * buildProductLine and buildData, which fetch JSON arrays from the server and bind them to the
 * grid and the list. The productLine, tags, groupData and childData fields are shared by the
 * search button, the grid click handler and the list adapter. Choosing a trouble writes a new
 * failtureViewVal and switches MainTabActivity to the detail tab.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lenovo.td.adapter.MyCommonOther1Adapter;
import com.lenovo.td.failture.bean.ProductLineBean;
import com.lenovo.td.failture.bean.TroublesBean;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 故障TAG集合
 *
 */
public class FailtureView extends Activity {

	/**
	 * Declared but never read or written in this class; the list data lives in groupData and
	 * childData.
	 */
	public ArrayList<TroublesBean> mySortList = null; //存储 标题
	
	public ArrayList<ArrayList<TroublesBean>> myList = null; //存储二级关键字
	
	/**
	 * Backs the product-line grid; buildProductLine appends to it, so it must be set to null
	 * before a rebuild or old entries stay.
	 */
	public ArrayList<ProductLineBean> myGridList = null; //存储TAG信息
	
	//存储产品线名称
	String productLine = "笔记本";
	
	//存储二级Tag的名称
	String tags = "";
	
	
	/**
	 * Looked up in onCreate, but buildData binds the same R.id.failtureview as an
	 * ExpandableListView in exList.
	 */
	private ListView failtureview;
	private GridView  failtureGridView;
	private TextView cSort11;
	
	/***菜单父Map   以及其Map对应的KEY **/
	private static final String G_TEXT = "g_text";
	
	/***菜单子Map   以及其Map对应的KEY **/
	private static final String C_TEXT = "c_text";
	
	/** 搜索输入 **/
	EditText searchEdit;
	Button searchBtn;
	
	/** 列表Adapter 列表视图对象 **/
	ExAdapter adapter;
	
	/** 列表对象 **/
	ExpandableListView exList;
	
	/** 菜单父 这个list中的每一个Map存储一个组项的显示信息  **/
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	
	/** 菜单子 这个list中的每一个List对应这每一个组项，每个孩子List中的一个Map对应改孩子项的显示信息  **/
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.failtureview);
		
		failtureGridView = (GridView) this.findViewById(R.id.failtureGridView);
		failtureview = (ListView) this.findViewById(R.id.failtureview);
		
		// Expects "prefix@value", for example "p@name" to pick a product line; any other prefix
		// makes the value the tag filter.
		String key[] = CommonUtils.failtureViewVal.split("@");
		
		//读取缓存的值  "p"表示产品线名称，否则为TAG名称
		if(key[0].equals("p"))productLine = key[1];
		else tags = key[1];
		
		//读取产品线的信息
		buildProductLine();  
		
		//获得TAG信息
		buildData();
		
		TextView contentback = (TextView)findViewById(R.id.contentback);
		// Returns to the fault main tab, checking the fourth tab radio button so the tab bar
		// matches the shown page.
		contentback.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("failturemain");
			}
	    });
		
		searchEdit = (EditText)findViewById(R.id.searchedit);
		searchBtn = (Button)findViewById(R.id.searchbtn);
		
		// Only swaps the background between pressed and normal; returning false lets the click
		// listener below still run.
		searchBtn.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.button_bg_normal);
				}else{
					v.setBackgroundResource(R.drawable.button_bg_pressed);
				}
				return false;
			}
	    });
		
		searchBtn.setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {
	        	// Apostrophes are stripped before the empty test, so input made only of quotes and
	        	// spaces counts as empty and shows a toast.
	        	if(searchEdit.getText().toString().trim().replace("'", "").equals("")){
	        		CommonUtils.setToastBottom(FailtureView.this, "请输入搜索关键字");
	        	}else{
	        		// buildData appends to these lists, so they are replaced first; otherwise the
	        		// results would be added below the previous categories.
	        		groupData = new ArrayList<Map<String, String>>();
	        		childData = new ArrayList<List<Map<String, String>>>();
	        		// The keyword is URL-encoded here because buildData adds the condition to the
	        		// query string without encoding it.
	        		buildData(URLEncoder.encode(searchEdit.getText().toString().trim().replace("'", "")));
	        	}
	        }
	    });
		
		// Local variable that shadows the searchBtn field; this second button only gets the
		// pressed-state background and has no click action.
		Button searchBtn = (Button)this.findViewById(R.id.searchcontentbtn);
		searchBtn.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.button_bg_normal);
				}else{
					v.setBackgroundResource(R.drawable.button_bg_pressed);
				}
				return false;
			}
	    });
	}

	
	/**
	 * 功能：当 列表中的内容被点击的时候跳转
	 * @param msgList 消息列表
	 */
	private void setItemClickListener(android.widget.ListView msgList)  {
		msgList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,View view, int position, long rowId) {
				
				//activityGroup(跳转 第一个页面的第四个控件的名称  第二个页面的tag名称)
				((RadioButton)MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("failturedetailview");
			}
		});
	}
	
	//加载产品线列表
	private void buildProductLine(){
		try{
			// Created only when null, so a second call without resetting the field adds the same
			// product lines again.
			if(myGridList == null) myGridList = new ArrayList<ProductLineBean>();
			
			//获取网络上面的json字符串 
			String url = CommonUtils.HttpSelectFailtureProductLinePath;

    		//查询参数
			url += "?productline=";
			  
    		// The productline parameter is always sent empty here, so the grid is filtered only by
    		// tags.
    		if(!tags.equals(""))url += "&tags=" + URLEncoder.encode(tags);
    		else url += "&tags=";
    		
			String JsonStr = LUtils.getJsonOfArray(url);
			
			if(JsonStr!=null&&!JsonStr.equals("")){
				JSONArray jArray = new JSONArray(JsonStr);
				
				//读取数据 
				for(int i=0; i < jArray.length(); i++ ){ 
					JSONObject json_data = (JSONObject)jArray.get(i);   
					
					String id = json_data.get("id").toString(); 
					String cout = json_data.get("cout").toString(); 
					String name = json_data.get("name").toString();  

					ProductLineBean productLineBean = new ProductLineBean();
					
					productLineBean.setId(id);
					// The shown label adds the count to the name, for example name "A" and cout 12
					// give "A(12)". The plain name is kept in true_name for later queries.
					productLineBean.setName(name+"("+cout+")");
					productLineBean.setTrue_name(name);
					
					myGridList.add(productLineBean);
				} 
				
				//绑定产品线信息
				if(myGridList!=null){
					MyCommonOther1Adapter adapater=new MyCommonOther1Adapter(FailtureView.this,myGridList,R.layout.productline);
					failtureGridView.setAdapter(adapater);
					// Every rebuild sets a fresh adapter and a fresh click handler on the same
					// grid.
					failtureGridView.setOnItemClickListener(new ItemClickEvent());
				}
			}else{
				CommonUtils.setToastBottom(this, "未查询到相关数据");
			}
		}catch(Exception e){
			String msg = "未查询到相关数据";
			CommonUtils.setToastBottom(this, msg);
		}
	}
	
	public void buildData(){
		// With an empty condition, no condition parameter is added to the query.
		buildData("");
	}
	
	/**
	 * 加载数据
	 */
	public void buildData(String condition) {
		try{
			//获取网络上面的json字符串 
			String url = CommonUtils.HttSelectFailtureCategoryListPath;

    		//查询参数 productline=笔记本&category=安全&condition=127
			if(!productLine.equals("")){
				// An empty product line falls back to the same default name the field starts with.
				url += "?productline=" + URLEncoder.encode(productLine);
			}else{
				url += "?productline=" + URLEncoder.encode("笔记本");
			}
			
    		if(!tags.equals(""))url += "&tags=" + URLEncoder.encode(tags);
    		else url += "&tags=";
    		
    		// The condition is appended as given, so callers must pass it already encoded.
    		if(!condition.equals(""))url += "&condition="+condition;
    		
			String JsonStr = LUtils.getJsonOfArray(url);
			
			if(JsonStr!=null&&!JsonStr.equals("")){
				JSONArray jArray = new JSONArray(JsonStr);
				
				//读取数据 构造一级标题列表
				for(int i=0; i < jArray.length(); i++ ){ 
					JSONObject json_data = (JSONObject)jArray.get(i);   
					
					String id = json_data.get("id").toString(); 
					String name = json_data.get("name").toString(); 
					
					/** 编辑父Map值 **/
					Map<String, String> curGroupMap = new HashMap<String, String>();
					// Each category becomes one group, and its children list is added to childData
					// at the same index. That keeps the group and child positions aligned for the
					// adapter.
					groupData.add(curGroupMap);

					//Store the id and name
					curGroupMap.put("G_ID", id);
					curGroupMap.put(G_TEXT, name);

					/** 编辑子Maps **/
					List<Map<String, String>> children = new ArrayList<Map<String, String>>();
					
					//Store the id and name then children 子集
					//笔记本&category=无线网卡 
					
					String _url = CommonUtils.HttpSelectFailtureTroublesListPath;
					
					if(!productLine.equals("")){
						_url += "?productline=" + URLEncoder.encode(productLine);
					}else{
						_url += "?productline=" + URLEncoder.encode("笔记本");
					}
					
					if(!tags.equals(""))_url += "&tags=" + URLEncoder.encode(tags);
			        else _url += "&tags=";
					
					if(!condition.equals(""))_url += "&condition="+condition;
					// Makes one extra request per category, filtered by its name, so N categories
					// lead to N+1 requests.
					String _JsonStr = LUtils.getJsonOfArray(_url+"&category=" + URLEncoder.encode(name));
					
					if(_JsonStr!=null&&!_JsonStr.equals("")){
						JSONArray _jArray = new JSONArray(_JsonStr);
						
						for(int j=0; j < _jArray.length(); j++ ){ 
							JSONObject _json_data = (JSONObject)_jArray.get(j);   
							String _id = _json_data.get("id").toString(); 
							String _name = _json_data.get("name").toString(); 
							
							//超出长度截取显示
							if(_name.length()>28){
								_name = _name.substring(0, 28);
							}

							Map<String, String> curChildMap = new HashMap<String, String>();
							children.add(curChildMap);
							
							//Store Child key begin
							curGroupMap.put("C_ID", _id);
							curChildMap.put(C_TEXT, _name);
							
							//Store Child key end
							curChildMap.put("C_KEY", _id+"@#@"+_name);
						}
					}
					
					childData.add(children);
				}

				// Rebuilt and bound after each load, so the list shows the newly filled groupData
				// and childData.
				adapter = new ExAdapter(this);
				exList = (ExpandableListView) findViewById(R.id.failtureview);
				exList.setAdapter(adapter);
				exList.setGroupIndicator(null);
				exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent,View v, int groupPosition, int childPosition, long id) {
						// The position indices come from the adapter, which reads the same
						// childData, so they match the list built above.
						String key = childData.get(groupPosition).get(childPosition).get("C_KEY").toString();
						
						if(productLine ==null || productLine.equals(""))productLine = "笔记本";
						
						//设置 之后跳转显示界面需要的参数
						CommonUtils.failtureViewVal = key.split("@#@")[0] +"@@"+ productLine;
						//跳转
						((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true); 
						MainTabActivity.mTabHost.setCurrentTabByTag("failturedetailview");
						
						// Returns false, so the list still runs its own default handling of the
						// child click.
						return false;
					} 
				}); 
				
			}else{
				CommonUtils.setToastBottom(this, "未查询到相关数据");
			}
		}catch(Exception e){
			String msg = "未查询到相关数据";
			CommonUtils.setToastBottom(this, msg);
		}
	} 
	
	 /**
	  * Reads groupData and childData from the enclosing activity directly, so a new adapter must
	  * be created after those lists are replaced.
	  */
	 class ExAdapter extends BaseExpandableListAdapter {
		 
		 FailtureView exlistview;
		
		public ExAdapter(FailtureView elv){
 			exlistview = elv;
 		}
		 
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions; hasStableIds returns true, although reloading the lists
			// reuses the same ids for different entries.
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		//获得每一行的列表view对象
		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses the recycled row when one is given and inflates the item layout only when
			// none exists.
			if (view == null) {
				LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = infalInflater.inflate(R.layout.failtureitem, null);
			}
			TextView title = (TextView) view.findViewById(R.id.sortItemContent);
			title.setText(childData.get(groupPosition)
					.get(childPosition).get(C_TEXT).toString());
			return view;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition).get(C_TEXT)
					.toString();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		/***
		 * 设置列表的分组view显示状态
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = infalInflater.inflate(R.layout.category, null);
			}

			TextView title = (TextView) view.findViewById(R.id.sortContent);
			
			title.setText(getGroup(groupPosition).toString());

			ImageView image = (ImageView) view.findViewById(R.id.tubiao);
			
			// Swaps the arrow image to show whether the group is expanded; the default group
			// indicator was turned off in buildData.
			if (isExpanded) {
				image.setBackgroundResource(R.drawable.startpage_navfold_normal);
			} else {
				image.setBackgroundResource(R.drawable.startpage_navunfold_normal);
			}
			
			return view;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition).get(G_TEXT).toString();
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
	} 
	
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back goes to the fault main tab and returns true, so the key is consumed and the
			// activity is not finished; other keys use the default handling.
			boolean isKey = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("failturemain");
			} else {
				isKey = super.onKeyDown(keyCode, event);
			}

			return isKey;
		}
	 
	 /**
	  * Runs when a product line in the grid is tapped and reloads both views for that line,
	  * keeping the current tag filter.
	  */
	 private class ItemClickEvent implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				
				ProductLineBean plb = (ProductLineBean)parent.getItemAtPosition(position); 
				 
				String id = plb.getId();
				String name = plb.getTrue_name();
				
				// The selected id is kept in the shared CommonUtils field, where other screens can
				// read it.
				CommonUtils.FailtureViewSel = id;
				// Uses the plain name without the "(count)" suffix, because buildData sends this
				// value as the productline query parameter.
				productLine = name;
				
				// Reset so buildProductLine creates a new list instead of appending to the old
				// one.
				myGridList = null;
				
				//菜单父
				groupData = new ArrayList<Map<String, String>>();
				
				//菜单子
				childData = new ArrayList<List<Map<String, String>>>();
				
				// The grid is reloaded first, then the category list, both with the new
				// productLine.
				buildProductLine();
				
				buildData();		
		 }
	}
}
