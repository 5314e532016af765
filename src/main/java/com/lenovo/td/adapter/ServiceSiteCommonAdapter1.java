/*
 * Binds a list of UtilsBean service sites to list rows showing name, content text and distance,
 * and gives each row's call and route buttons an OnClickListenerDone that holds that row's
 * position. The call button turns the site's phone string into a single-choice dialog and opens
 * the dialer on the chosen number. The route button builds start and end GeoPoints, asks for
 * driving or transit, then passes both points to the adapter's MKSearch. Both dialogs share the
 * adapter's builder field, and the phone dialog keeps its choice in hoddy, menucur_ and tela_.
 */
package com.lenovo.td.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKSearch;
import com.lenovo.td.failture.bean.UtilsBean;
import com.td.lenovo.packages.R;
import com.td.lenovo.packages.ServiceSiteOfAroundItemizedOverlay;
import com.td.lenovo.packages.util.CommonUtils;

import java.util.List;

/*
 * 使用ViewCache来对适配出的结果进行优化
 */
public class ServiceSiteCommonAdapter1 extends BaseAdapter { 
     /**
      * Source of every row; getCount, getItem, getItemId and the button listeners all index into
      * it by position.
      */
     List<UtilsBean> itemList;
     Activity context;
     int resource;
     MKSearch mSearch;
     /**
      * Shared by the phone dialog and the route-method dialog; each opening replaces it with a new
      * builder.
      */
     AlertDialog.Builder builder=null;
     /**
      * Phone number picked in the current phone dialog, with menucur_ its index into tela_ (-1
      * when none is picked).
      */
     String hoddy="";
     int menucur_=-1;String[] tela_=null;
     public ServiceSiteCommonAdapter1(Activity con,  List<UtilsBean>list,int rs) { 
         itemList =list;
         context = con;
         resource=rs;
     }
     
     /**
      * Needed for the route button: OnClickListenerDone and SearchButtonProcess call mSearch,
      * which the three-argument constructor leaves unset.
      */
     public ServiceSiteCommonAdapter1(Activity con,  List<UtilsBean>list,int rs,MKSearch msear) { 
         itemList =list;
         context = con;
         resource=rs;
         mSearch=msear;
     }
     
     public int getCount() {
         return itemList.size();
     }
     
     public Object getItem(int position) { 
         return itemList.get(position);
     }
     
     public long getItemId(int position) {
         // The id is the item's appid parsed as a long, so appid must be a plain decimal integer
         // or Long.parseLong throws NumberFormatException.
         return Long.parseLong(itemList.get(position).getAppid());
     }
     
     
     
     /**
      * Holder of the row bound most recently; every getView call overwrites it before filling that
      * row.
      */
     ViewCache viewCache = null;
     /*自定义控件集合*/
     class ViewCache {
         TextView common_name;
         TextView common_detail;
         ImageView common_image;
         TextView common_distance;
       
     }
     double[] diss;
     public View getView(int position, View convertView, ViewGroup parent) { 
         //convertView为null的时候初始化convertView。 

         if (convertView == null) {
             // Inflated with no parent, so the new row is not attached here; the list attaches the
             // returned view.
             convertView = LayoutInflater.from(context).inflate(resource, null);
            
             viewCache = new ViewCache();
             viewCache.common_name=(TextView) convertView.findViewById(R.id.common_name);
             viewCache.common_detail=(TextView) convertView.findViewById(R.id.common_detail);
             viewCache.common_image=(ImageView) convertView.findViewById(R.id.common_image);
             viewCache.common_distance=(TextView) convertView.findViewById(R.id.tv_distance);
            
             // Keeping the holder on the view lets a recycled row skip the findViewById lookups in
             // the else branch.
             convertView.setTag(viewCache);
         }
         
         else {
        	 viewCache = (ViewCache) convertView.getTag();
         }
         // Listeners are set again on every bind, because a recycled row still carries the
         // listener for the position it showed before.
         convertView.findViewById(R.id.bnCall).setOnClickListener(new OnClickListenerDone(position, mSearch));
         convertView.findViewById(R.id.bnTohere).setOnClickListener(new OnClickListenerDone(position, mSearch));
         
         
         UtilsBean utilsBean = itemList.get(position);
         if (utilsBean != null) {
             try {
                 utilsBean.getAppid();
                 utilsBean.getAppsize();
                 {
                     String sname = utilsBean.getAppname();
                     (viewCache.common_name).setText(sname);
                 }    
                 utilsBean.getImageurl();
                 {
                	 TextView sresult_category=viewCache.common_detail;
                	 TextView sresult_distance=viewCache.common_distance;
                     String spdate = utilsBean.getContent();
                     sresult_category.setText(spdate);
                     String sdate_add = "";
                     // Distance is shown with two decimals, e.g. 3.14159 becomes "3.14"; a value
                     // that cannot be parsed lands in the catch below.
                     sdate_add=String.format("%.2f",Double.valueOf(utilsBean.getDistance()));
                     sresult_distance.setText(sdate_add);
                 }   
             }  catch (Exception e) {
                 // A failure while binding only shows a toast; the row keeps whatever text it
                 // already had.
                 CommonUtils. setToastBottom(context, "adapter:"+e.getMessage());
             }
         } 
        
         return convertView;
     }
     
     
     
     
     private void ShowLoginDialog(String tel) {
 		// Turns "、" into "/", drops "电话:", then splits on "/"; e.g. "电话:111/222、333" gives {"111",
 		// "222", "333"}.
 		tela_=tel.replaceAll("、","/").replaceAll("电话:", "").split("/");
 		hoddy="";menucur_=-1;
 		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {  
 		     public void onClick(DialogInterface dialog, int which) {  
 		    	 // which indexes tela_, the same array shown as the dialog's choices.
 		    	 hoddy=tela_[which];
 		    	 menucur_=which;
 		     }  
 		 };
 		builder = new AlertDialog.Builder(context);
 		builder.setTitle("拨打电话");
 		// Each opening starts with nothing chosen, so no number of another site is dialled.
 		builder.setSingleChoiceItems(tela_, menucur_, clickListener); 
 		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Pressing OK with no number picked does nothing.
				if (!hoddy.equals("")) {
					// Both full-width and half-width bracket forms of the annotation are removed
					// before dialling.
					if (hoddy.contains("（移动座机）")||hoddy.contains("(移动座机)")){
						hoddy=hoddy.replaceAll("（移动座机）", "");
						hoddy=hoddy.replace("(移动座机)", "");
					}
					// Keeps only the text before the first 转, e.g. "111转22" dials "111".
					if (hoddy.contains("转")){
						hoddy=hoddy.split("转")[0];
					}
					// ACTION_DIAL opens the dialer with the number filled in; the user still
					// places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + hoddy));
					context.startActivity(intent);
				}
			}
		});
		builder.create();
		builder.show();

	}
     


 	/**
 	 * One instance per button per bind; the MKSearch argument is not stored, and searches go
 	 * through the adapter's mSearch.
 	 */
 	class OnClickListenerDone implements View.OnClickListener {
 		private int position;  
 	    private String phone;
 	    
 	    public OnClickListenerDone(int position) {
 	        this.position = position;
 	    }
 	    
 	    
 	   public OnClickListenerDone(int position,MKSearch msear) {
	        this.position = position;
	    }
 	    
 	  //默认选择
 	   String[] mothed_ = {"驾车搜索", "公交搜索"};
 	   /**
 	    * Default method is driving (index 0); these fields keep the last pick for later openings
 	    * from this listener instance.
 	    */
 	   String mothedhoddy="驾车搜索";
 	   int mothedmenucur_=0;
 	   GeoPoint startPt=null,endPt=null;
 	     public void onClick(View v) {  
 	          switch (v.getId()) {  
 	  		case R.id.bnCall: 
 	  			ShowLoginDialog(itemList.get(position).getPhone());
 	  			break; 
 	  		case R.id.bnTohere:
  		  			 try{
  		  			if (!CommonUtils. location_a.equals("")){
  		  				// location_a has the form "text@@lat:lng", as written by
  		  				// OnClickMapInternetDone, so all[1] is "lat:lng".
  		  				String[] all=CommonUtils. location_a.split("@@");
  		  				double curlatitude11 = Double.parseDouble(all[1].split(":")[0]);
  		  			        double curlongitude11 =Double.parseDouble( all[1].split(":")[1]);
  		      			    // GeoPoint takes micro-degrees: 39.915 times 1E6 is 39915000.
  		      			    endPt = new GeoPoint((int)(curlatitude11 * 1E6), (int)(curlongitude11 * 1E6));		
  		  			}
  		            	      double curlatitude11 = Double.parseDouble(itemList.get(position).getLatitude());
  	  			        double curlongitude11 =Double.parseDouble(itemList.get(position).getLongitude());
  	      			    endPt = new GeoPoint((int)(curlatitude11 * 1E6), (int)(curlongitude11 * 1E6));
  	      			    // Start point is the device position kept in CommonUtils.latitude and
  	      			    // longitude.
  	      			    startPt = new GeoPoint((int)(CommonUtils.latitude * 1E6), (int)(CommonUtils.longitude * 1E6));
  		              // Reverse geocoding of the destination is requested before the route-method
  		              // dialog is shown.
  		              mSearch.reverseGeocode(endPt);
  		            //选择搜索方式
  		         ShowMothedDialog();
  		          
  		          
  		          }catch(Exception e){e.printStackTrace();}
  		      
  		          break;
 	          }
 	     }
 	    /**
 	     * Route nodes come from the startPt and endPt set by the last route click; driving passes
 	     * empty city names, transit passes CommonUtils.city, and any exception is ignored.
 	     */
 	    void SearchButtonProcess(String method) { 
 		            try{
 		    MKPlanNode stNode = new MKPlanNode();
 		            stNode.pt =startPt;
 		    MKPlanNode enNode = new MKPlanNode();
 		            enNode.pt =endPt;
 		    if (method.equals("驾车搜索")) {
                mSearch.drivingSearch("", stNode,"", enNode);
            } else if (method.equals("公交搜索")) {
                mSearch.transitSearch(CommonUtils.city, stNode, enNode);
            } else if (method.equals("步行")) {
            }}catch(Exception e){};
 		}
 	    //显示菜单dialog
 		private void ShowMothedDialog() {
 			android.content.DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {  
 			     public void onClick(DialogInterface dialog, int which) {  
 			    	 // which indexes mothed_, so the stored name matches one of the strings
 			    	 // SearchButtonProcess tests.
 			    	 mothedhoddy = mothed_[which];
 			    	 mothedmenucur_ = which;
 			     }  
 			 };
 			builder = new AlertDialog.Builder(context);
 			builder.setTitle("搜索方式");
 			builder.setSingleChoiceItems(mothed_, mothedmenucur_, clickListener); 
 			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface dialog, int whichButton) {
 					if (!mothedhoddy.equals("")) {
 						//选择搜索方式
 						SearchButtonProcess(mothedhoddy);
 					}
 				}
 			});
 			builder.create();
 			builder.show();

 		}
 	   }
 	
 	
 	/**
 	 * Stores a site's text, its "lat:lng" location and a city address, publishes them in
 	 * CommonUtils, then opens the around-site map screen.
 	 */
 	class OnClickMapInternetDone implements View.OnClickListener {
 		String content = "";
 		String location = "";
 		String pc="";
 		public OnClickMapInternetDone(String apc,String icontent, String ilocation) {
 			this.pc=apc;
 			this.content = icontent;
 			this.location = ilocation;
 		}
 		public void onClick(View v) {
 			try {
 				 CommonUtils. setToastBottom( context,content);
 				 // Later read by the route button, which splits it on "@@" and then on ":".
 				 CommonUtils. location_a=this.content+"@@"+this.location;
 				 CommonUtils.cityAddress=pc;
 				
 				// A location without ":" throws ArrayIndexOutOfBoundsException here, which the
 				// empty catch ignores, so nothing opens.
 				String a = CommonUtils.clearStringOfNull(location.split(":")[0]);
 				String b = CommonUtils.clearStringOfNull(location.split(":")[1]);
 				if (a.equals("")||b.equals("")) {
 					CommonUtils.setAlertDialog(context, "没有找到坐标");
 				} else {
 					Intent intent = new Intent(context, ServiceSiteOfAroundItemizedOverlay.class);
 					context.startActivity(intent);
 					// The current activity is closed after the map screen starts.
 					context.finish();
				}
 			} catch (Exception e) {
 			}
 		}
 	}

    /**
     * Long-press asks for confirmation with a dialog titled with the item id.
     */
    class OnLongClickListenerDone implements View.OnLongClickListener{
    	public String id="";
    	public OnLongClickListenerDone(String id_){
    		id=id_;
    	}
        @Override
        public boolean onLongClick(View v) {
         new AlertDialog.Builder(ServiceSiteCommonAdapter1.this.context)
         .setTitle("确定删除"+id+"吗？")
         .setIcon(
             R.drawable.ic_help)
         .setNegativeButton("取消",      new DialogInterface.OnClickListener() 
              {
             @Override
             public void onClick(DialogInterface dialog, int which) {
            
             }
           })
         .setPositiveButton("确定", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int whichButton) {
            
           }
          })
         .show();
         // Returning false reports the long-click as not consumed.
         return false;
        }
       }

}
