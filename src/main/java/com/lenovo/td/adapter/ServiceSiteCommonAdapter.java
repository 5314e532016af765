/*
 * Binds UtilsBean records to rows that show a name, a text block and a map button, with the image
 * and both expand buttons of the row layout hidden. getView keeps child views in a ViewCache tag.
 * On every bind it attaches an OnClickMapInternetDone carrying the site's name and content and a
 * latitude:longitude string. That listener publishes the site through static CommonUtils fields
 * and checks both coordinates. It then either shows an alert or opens the map overlay screen and
 * finishes the current activity.
 */
package com.lenovo.td.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.td.failture.bean.UtilsBean;
import com.td.lenovo.packages.R;
import com.td.lenovo.packages.ServiceSiteOfAroundItemizedOverlay;
import com.td.lenovo.packages.util.CommonUtils;

import java.util.List;

public class ServiceSiteCommonAdapter extends BaseAdapter {
	
	 Context context; 
	 List<UtilsBean> itemList; 
 	 int resource;
 	 
	 public ServiceSiteCommonAdapter(Context con,  List<UtilsBean> list,int resource){
		this.itemList = list;
	    this.context = con;
	    this.resource = resource;
	  }

	  public int getCount() { 
			 return itemList.size(); 
	   } 
	
	  public Object getItem(int position) {   
		return itemList.get(position);  
	  }  

	  public long getItemId(int position) {  
		
		  // The id is the record's appid parsed as a long, so a null or non-numeric appid throws
		  // NumberFormatException.
		  return  Long.parseLong(itemList.get(position).getAppid());   
	  } 
	   
	  public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){   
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
		    	viewCache.tomapsite = (Button)convertView.findViewById(R.id.tomapsite);
		     	// The layout passed as resource must contain every id looked up above; a missing
		     	// one leaves a null field that fails on first use inside the try below.
		     	convertView.setTag(viewCache); 
		      
		 }else{  
			    viewCache = (ViewCache) convertView.getTag();  
		  
		 }  
		    
		  UtilsBean utilsBean = itemList.get(position);  
		  if(utilsBean!=null){ 
			  try{ 
				  	utilsBean.getAppid();
				    utilsBean.getAppsize();
				    viewCache.common_name.setText(utilsBean.getAppname());
				    utilsBean.getImageurl();
				    // The image and both expand buttons are hidden on every bind, so only the
				    // name, the detail text and the map button stay visible.
				    viewCache.common_image.setVisibility(View.GONE); 
				    
				    viewCache.common_detail.setText(utilsBean.getContent());
					final View v_ = viewCache.bottomlayout ;  
					final View v1_ = viewCache.com_bt_down ;
					final View v2_ = viewCache.com_bt_right ;
					
					v1_.setVisibility(View.GONE);
					v2_.setVisibility(View.GONE);
		    	    
		    	    viewCache.tomapsite.setText("地图");
		    	    viewCache.tomapsite.setVisibility(View.VISIBLE);
		    	    // The location is built as latitude:longitude, the format
		    	    // OnClickMapInternetDone splits on the colon; the content joins name and
		    	    // detail with a newline.
		    	    viewCache.tomapsite.setOnClickListener(new OnClickMapInternetDone("1,2",utilsBean.getAppname()+"\n"+utilsBean.getContent(),utilsBean.getLatitude()+":"+utilsBean.getLongitude())); 
		    	    
				  
		    	  
			  }catch (Exception e){
				  // Any failure while binding is reported as a bottom toast prefixed with adapter:
				  // and is not rethrown to the list.
				  CommonUtils.setToastBottom(context, "adapter:"+e.getMessage());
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
		  Button tomapsite;
		
	   }
	   /**
	    * Holds the holder of the row bound most recently; getView reassigns it on every call
	    * before using it.
	    */
	   ViewCache viewCache = null; 
	   
	   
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
	    		
	    		return false;

	     } 
	  }




	  
	  /**
	   * The fields hold the value copied into cityAddress, the text shown on tap and the lat:lng
	   * string; the adapter passes 1,2 as pc.
	   */
	  class OnClickMapInternetDone  implements View.OnClickListener{  
	      String content="";
	      String pc="";    
	      String location="";
	      public OnClickMapInternetDone(String pc,String content,String location){
	    	 this.pc = pc;
	    	 this.content = content;
	    	 this.location = location;
	     }
	     public void onClick(View v)   
	     {    
	    	 try{
	    		 CommonUtils.setToastBottom(context, content);
	    		 // The map screen's inputs are location_a, formatted as content@@lat:lng, and
	    		 // cityAddress; both are set before the coordinate check, even when the alert path
	    		 // is taken.
	    		 CommonUtils.location_a = content+"@@"+location;
	    		 CommonUtils.cityAddress = pc;
		    		 // Splitting with limit -1 keeps trailing empty parts, so 30.5: gives 30.5 and
		    		 // an empty string, and the empty longitude triggers the alert. A string
		    		 // without a colon has no index 1 and throws into the catch below.
		    		 if(CommonUtils.clearStringOfNull(location.split(":", -1)[0]).equals("")||CommonUtils.clearStringOfNull(location.split(":", -1)[1]).equals("")){
		    			 CommonUtils.setAlertDialog(context, "没有找到坐标");	
		    		 }else{
		    			    Intent intent = new Intent(context,ServiceSiteOfAroundItemizedOverlay.class);
		        			// The cast needs an Activity context; the current screen finishes
		        			// after the overlay starts, so pressing back does not return here.
		        			context.startActivity(intent);
		    				((Activity)context).finish();
		    		 }
	    	 }catch(Exception e){
				 
			 }
	     }  
	  }
	 
	  
}
