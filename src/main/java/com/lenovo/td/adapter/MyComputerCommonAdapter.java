/*
 * Binds a list of UtilsBean records to reusable rows. Each row shows a name, an image loaded
 * asynchronously and a warranty period, plus a bottom bar of four action buttons that can be shown
 * or hidden. getView inflates the row layout once, keeps its child views in a ViewCache stored as
 * the row's tag, and rebinds data and listeners on every call, recycled rows included.
 * OnClickListenerDone shows or hides the bottom bar. OnClickListenerInternetDone sends each action
 * button to a detail screen, to the UserComputerItem given to the constructor, or to the repair
 * tab, passing data through static CommonUtils fields rather than intent extras.
 */
package com.lenovo.td.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lenovo.td.failture.bean.UtilsBean;
import com.td.lenovo.packages.ComputerDetail;
import com.td.lenovo.packages.MainTabActivity;
import com.td.lenovo.packages.R;
import com.td.lenovo.packages.RepairDetail;
import com.td.lenovo.packages.UserComputerItem;
import com.td.lenovo.packages.util.AsyncImageLoaderAnother;
import com.td.lenovo.packages.util.CommonUtils;

import java.util.List;

public class MyComputerCommonAdapter extends BaseAdapter {
	
	 Context context; 
	 List<UtilsBean> itemList;
	 /**
	  * Receives the showAddComputer call made by the action button bound with code 2.
	  */
	 UserComputerItem userComputerItem ;
 	 int resource;
 	 /**
 	  * One loader, created in the constructor and shared by every row's image request.
 	  */
 	 private AsyncImageLoaderAnother asyncImageLoaderAnother;
 	 
	 public MyComputerCommonAdapter(UserComputerItem userComputerItem,Context con,  List<UtilsBean> list,int resource){
		this.userComputerItem = userComputerItem;
		this.itemList = list;
	    this.context = con;
	    this.resource = resource;
	    
	    asyncImageLoaderAnother = new AsyncImageLoaderAnother();
	  }

	  public int getCount() { 
			 return itemList.size(); 
	   } 
	
	  public Object getItem(int position) {   
		return itemList.get(position);  
	  }  

	  public long getItemId(int position) {  
		
		  // The id is the record's appid parsed as a long, so a null or non-numeric appid makes
		  // this throw NumberFormatException.
		  return  Long.parseLong(itemList.get(position).getAppid());   
	  } 
	   
	  public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){   
			  	// Inflated with a null parent, so the root layout parameters from the XML are not
			  	// resolved against the list; the holder lookups below run only for newly inflated
			  	// rows.
			  	convertView = LayoutInflater.from(context).inflate(resource, null);
		     	viewCache = new ViewCache();   
		     	
		     	viewCache.common_name = (TextView)convertView.findViewById(R.id.common_name);      
		     	viewCache.common_detail = (TextView)convertView.findViewById(R.id.common_detail);  
		     	viewCache.common_image = (ImageView)convertView.findViewById(R.id.common_image);  
		     	viewCache.com_bt_down = (Button)convertView.findViewById(R.id.com_bt_down);  
		     	viewCache.com_bt_right = (Button)convertView.findViewById(R.id.com_bt_right); 
		     	viewCache.bottomlayout = (LinearLayout)convertView.findViewById(R.id.bottomlayout);  
		     	viewCache.computerdetail = (Button)convertView.findViewById(R.id.computerdetail);  
		     	viewCache.repairdetail = (Button)convertView.findViewById(R.id.repairdetail);
		     	viewCache.failtrueItem = (Button)convertView.findViewById(R.id.failtrueItem);
		     	viewCache.repairItem = (Button)convertView.findViewById(R.id.repairItem);
		     	
		     	
		     	convertView.setTag(viewCache); 
		     	
		     	
		      
		 }else{  
			    // Recycled rows reuse the holder saved as the tag and skip the findViewById calls.
			    viewCache = (ViewCache) convertView.getTag();  
		  
		 }  
		    
		  UtilsBean utilsBean = itemList.get(position);  
		  if(utilsBean!=null){ 
			  try{ 
				  	String appid = utilsBean.getAppid();
				    // The value later passed as sn to the repair action is read from getAppsize.
				    String sn = utilsBean.getAppsize();
				    viewCache.common_name.setText(utilsBean.getAppname());
				    String imageurl = utilsBean.getImageurl();
				    // The callback falls back to the image_no placeholder when the loader delivers
				    // a null drawable, so a row whose image cannot be loaded still shows an image.
				    asyncImageLoaderAnother.loadDrawable(imageurl, viewCache.common_image , new AsyncImageLoaderAnother.ImageCallback() {

			   			public void imageLoaded(Drawable imageDrawable,ImageView imageView, String imageUrl) {
			   			   if(imageDrawable == null){
			   			 	   imageView.setImageResource(R.drawable.image_no);
			   			   }else{
			   			       imageView.setImageDrawable(imageDrawable);
			   			   }      
			   		   }
		   		    });
				    
				    // The content holds two timestamps joined by $$. For example, 2012-01-01
				    // 0:00:00$$2013-01-01 0:00:00 becomes 2012-01-01到2013-01-01 once the separator
				    // is replaced and each midnight time part is removed. A null content throws
				    // here and jumps to the catch, skipping the listener bindings that follow.
				    viewCache.common_detail.setText("保修日期："+utilsBean.getContent().replace("$$", "到").replace(" 0:00:00", ""));
					final View v_ = viewCache.bottomlayout ;  
					final View v1_ = viewCache.com_bt_down ;
					final View v2_ = viewCache.com_bt_right ;
					
					// Both arrow buttons and the whole row share the same toggle, so tapping any
					// of them shows or hides the bottom bar. Listeners are replaced on every bind,
					// so a recycled row never keeps the previous record's handlers.
					v2_.setOnClickListener(new OnClickListenerDone(v_,v1_,v2_));  
					v1_.setOnClickListener(new OnClickListenerDone(v_,v1_,v2_));  
					convertView.setOnClickListener(new OnClickListenerDone(v_,v1_,v2_)); 
					
					
					// The integer code picks the action in OnClickListenerInternetDone: 0 opens
					// computer detail, 1 opens repair detail, 2 adds a computer and 3 switches to
					// the repair tab.
					viewCache.computerdetail.setOnClickListener(new OnClickListenerInternetDone(appid,0,sn)); 
		    	    viewCache.repairdetail.setOnClickListener(new OnClickListenerInternetDone(appid,1,sn)); 
		    	    viewCache.failtrueItem.setOnClickListener(new OnClickListenerInternetDone(appid,2,sn)); 
		    	    viewCache.repairItem.setOnClickListener(new OnClickListenerInternetDone(appid,3,sn)); 
		    	    
			  }catch (Exception e){
		   			
			  }
		  }
		  
		  return convertView;

	  } 
	  
	  
	  class ViewCache{  
		  TextView common_name;
		  TextView common_detail; 
		  ImageView common_image;
		  Button com_bt_down;
		  Button com_bt_right;
		  LinearLayout bottomlayout;
		  Button computerdetail;  
		  Button repairdetail; 
		  Button failtrueItem;
		  Button repairItem;

	   }
	   /**
	    * Holds the holder of the row bound most recently; getView reassigns it on every call
	    * before using it.
	    */
	   ViewCache viewCache = null; 
	   
	   
	  /**
	   * Switches three views between two states: expanded shows the bar and the down button and
	   * hides the right button, and collapsed does the reverse.
	   */
	  class OnClickListenerDone  implements View.OnClickListener{  
		 View v_;
		 View v1_;
		 View v2_;
	     public OnClickListenerDone(View v,View v1,View v2){
	    	 this.v_ =v;
	    	 this.v1_ =v1;
	    	 this.v2_ =v2;
	     }
	     public void onClick(View v)   
	     {    
	    	
	    	 // isShown is false when the bar or any of its ancestors is not visible, so a hidden
	    	 // bar is expanded by the next tap.
	    	 if(!this.v_.isShown()){
		    		this.v_.setVisibility(View.VISIBLE);
		    		this.v1_.setVisibility(View.VISIBLE);
		    		this.v2_.setVisibility(View.GONE);
	    	 }else{
		    		this.v_.setVisibility(View.GONE);
		    		this.v1_.setVisibility(View.GONE);
		    		this.v2_.setVisibility(View.VISIBLE);
	    	 }
	    	  

	    	 
	     }  
	  }
	  
	  
	  class OnLongClickListenerDone  implements View.OnLongClickListener{  
	      public String id = ""; 
	      public OnLongClickListenerDone(String id_){
	    	 id = id_;
	      }
	      public boolean onLongClick(View v)   
	      {    
	    	    new AlertDialog.Builder(context).setTitle("确定删除"+ id + "吗？").setIcon(R.drawable.ic_help).setNegativeButton("取消",   new DialogInterface.OnClickListener() {
           	    	public void onClick(DialogInterface dialog, int which) {  
           	    		return;
           	    	}
           	    }).setPositiveButton("确定",   new DialogInterface.OnClickListener() {  
           	    	   public void onClick(DialogInterface dialog, int whichButton) {

           	    	   }  
           	    }).show();
	    		
	    		// Returns false after showing the dialog, so the long click is not reported as
	    		// consumed.
	    		return false;

	     } 
	  }
	  
	  
	  /**
	   * Each instance carries one row's appid and sn, together with an action code fixed at bind
	   * time.
	   */
	  class OnClickListenerInternetDone  implements View.OnClickListener{  
	      String appid="";
	      int per=0;    
	      String sn="";
	      public OnClickListenerInternetDone(String appid,int per,String sn){
	    	 this.per = per;
	    	 this.appid = appid;
	    	 this.sn = sn;
	    	
	     }
	     public void onClick(View v)   
	     {    
	    	 try{
	    		   if(per == 0){
	    				    // The detail screens get the selected id through the static
	    				    // failtureViewVal, so it is set before startActivity.
	    				    CommonUtils.failtureViewVal = appid;
				        	Intent intent = new Intent();  
				        	intent.setClass(context, ComputerDetail.class);
				        	context.startActivity(intent); 
			    	}else if(per == 1){
			    		    CommonUtils.failtureViewVal = appid;
				        	Intent intent = new Intent();  
				        	intent.setClass(context, RepairDetail.class);
				        	context.startActivity(intent); 
			    	}else if(per ==2){
			    		userComputerItem.showAddComputer();
			    	}else if(per ==3){
			    		// Repair action: stores the tab index, the tag to return to, an empty
			    		// content and the serial in CommonUtils, then checks the fourth radio
			    		// button of MainTabActivity.mainTab and switches the tab host to the
			    		// repair tab.
			    		CommonUtils.RepairTab = 3;
		                CommonUtils.RepairReturn = "tab_tag_usercomputer";
		                CommonUtils.RepairContent = "";
		                CommonUtils.sN = sn;
		                ((RadioButton)(MainTabActivity.mainTab.getChildAt(3))).setChecked(true);
		                MainTabActivity.mTabHost.setCurrentTabByTag("repair"); 
			    	}
	    	 }catch(Exception e){
				 
			 }

	    	 
	     }  
	  }
	 
	  
	 
	  
}
