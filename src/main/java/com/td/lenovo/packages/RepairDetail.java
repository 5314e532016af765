/*
 * Shows one saved computer's service details: it looks up the record whose id is in
 * CommonUtils.failtureViewVal, fills the header with its title, warranty range and image, then
 * queries a SOAP service three times with the serial number and renders three HTML tables in a
 * WebView. GetMachineServiceInfo1/2/3 clear the shared serviceInfo buffer and call
 * GetMachineServiceInfo_, which sends the request and passes the reply to getObjectStr_. That
 * method appends each row to serviceInfo as comma-separated fields ending in ';', and onCreate
 * splits the string back into rows and cells. Each query must go through a clearing wrapper, or
 * rows from the previous service carry over.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.lenovo.packages.db.DatabaseHelper;
import com.td.lenovo.packages.util.AsyncImageLoaderAnother;
import com.td.lenovo.packages.util.CommonUtils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RepairDetail extends Activity {

	WebView repairdetailswebview;
	ImageView common_image;
	TextView common_name,common_detail;
	private AsyncImageLoaderAnother asyncImageLoaderAnother;
	  private final static String NAMESPACE = "http://tempuri.org/";
	    /**
	     * Set on every call of GetMachineServiceInfo_ before use, so they stay empty until the
	     * first query.
	     */
	    private String URL = "";
	    private String METHOD_NAME = "";
	    private String SOAP_ACTION = "";
	    SoapObject detail;
    
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.repairdetail);
		common_image=(ImageView)this.findViewById(R.id.common_image);
		common_name=(TextView)this.findViewById(R.id.common_name);
		common_detail=(TextView)this.findViewById(R.id.common_detail);
		
		repairdetailswebview=(WebView)this.findViewById(R.id.repairdetailswebview);
		
		
		// The page is built by appending to this string and closed after the try block. The
		// WebView therefore always gets a document: an empty one when no record matches, or only
		// the finished sections when a later step throws.
		String html="<html>";
		String cid=CommonUtils.failtureViewVal;
		DatabaseHelper dbHelper=new DatabaseHelper(this);
	    asyncImageLoaderAnother = new AsyncImageLoaderAnother();
		try{
	
			// When no row has this id, the whole page body is skipped and only the back listener
			// below is attached.
			int tcout=dbHelper.getComputerCount(" where id='"+cid+"'");
			if(tcout>0){
				//0id,1title,2image,3sn,4baohutime,5days,6yearcout,7timecout
				Cursor cursor=dbHelper.getComputerData(0,1,  " where id='"+cid+"'");
				startManagingCursor(cursor);
				// Only the first matching row is used.
				if(cursor.moveToNext()){
					// Columns 0, 5, 6 and 7 are read, but their values are discarded.
					cursor.getString(0);
					String title=cursor.getString(1);
					String imageUrl=cursor.getString(2);
					String sn=cursor.getString(3);
					String baohutime=cursor.getString(4);
					cursor.getString(5);
					cursor.getString(6);
					cursor.getString(7);
					common_name.setText(Html.fromHtml("<b>"+title+"</b>"));
					// The stored range is start and end joined by "$$". For example "2012-1-1
					// 0:00:00$$2015-1-1 0:00:00" becomes "2012-1-1到2015-1-1".
					common_detail.setText("保修日期："+baohutime.replace("$$","到").replace(" 0:00:00", ""));
					// The image arrives asynchronously through the callback, which shows image_no
					// when no drawable could be loaded.
					asyncImageLoaderAnother.loadDrawable(imageUrl,common_image, new AsyncImageLoaderAnother.ImageCallback() {
					    public void imageLoaded(Drawable imageDrawable,ImageView imageViews, String imageUrl) {
					    	if(imageDrawable==null){
					    		imageViews.setImageResource(R.drawable.image_no);
					    	}else{
					    		imageViews.setImageDrawable(imageDrawable);
					    	}
					    }
					});
					
		
					html+="<b>您的设备标准服务如下： </b><br>";
					String table="";
					table+="<table border='0' bgcolor='#f9f9f9' width='100%' cellpadding='2' cellspacing='2'>";
					
					table+="<tr bgColor='#f1f1f1'>";
					
					table+="<td align='center'><b>标准服务</b></td>";
					table+="<td align='center'><b>标准服务描述</b></td>";
					table+="<td align='center'><b>生产日期</b></td>";
					table+="<td align='center'><b>保修截止日期</b></td>";

					table+="</tr>";

					
					// The reply uses ';' between rows and ',' between fields. An empty reply
					// splits to a single empty piece, and that piece is skipped by the length
					// check below.
					String val=GetMachineServiceInfo1("BaseService",sn);
					String vals[]=val.split(";");
					
					for(int i=0;i<vals.length;i++){
						 String valss=vals[i];
						 String valnext[]=valss.split(",");
						 if(valnext.length<4)continue;
						 
						 table+="<tr bgColor='#f5f5f5'>";
						 
						table+="<td align='center' style='font-size:14px;color:#999'>"+TextUtils.htmlEncode(valnext[0])+"</td>";
						table+="<td align='center' style='font-size:14px;color:#999'>"+TextUtils.htmlEncode(valnext[1])+"</td>";
						// Timestamps such as "2012-05-01T00:00:00" keep only the part before 'T'.
						table+="<td align='center' style='font-size:14px;color:#999'>"+TextUtils.htmlEncode(valnext[2].split("T")[0])+"</td>";
						table+="<td align='center' style='font-size:14px;color:#999'>"+TextUtils.htmlEncode(valnext[3].split("T")[0])+"</td>";
						 table+="</tr>";
					}
					table+="</table>";
					html+=table;
					
					
					
					
					table="<br><b>您的设备享有的服务产品如下： </b><br>";
					table+="<table border='0' bgcolor='#f9f9f9' width='100%' cellpadding='2' cellspacing='2'>";
					table+="<tr bgColor='#f1f1f1'>";
					table+="<td align='center'><b>服务产品名称</b></td>";
					table+="<td align='center'><b>服务产品描述</b></td>";
					table+="<td align='center'><b>保修开始时间</b></td>";
					table+="<td align='center'><b>保修截止时间</b></td>";
					table+="</tr>";
					// In mode 2 each row always has four fields, and the fourth is " " when the
					// service sent only three.
					val=GetMachineServiceInfo2("PartServiceProduct",sn);
					 vals=val.split(";");
					
					for(int i=0;i<vals.length;i++){
						 String valss=vals[i];
						 String valnext[]=valss.split(","); 
						 if(valnext.length<4)continue;
						  
						 table+="<tr bgColor='#f5f5f5'>";
						 
						table+="<td align='center' style='font-size:14px;color:#999'>"+TextUtils.htmlEncode(valnext[0])+"</td>";
						table+="<td align='center' style='font-size:14px;color:#999'>"+TextUtils.htmlEncode(valnext[1])+"</td>";
						// "无" is removed from the start date before display.
						table+="<td align='center' style='font-size:14px;color:#999'>"+TextUtils.htmlEncode(valnext[2].replace("无", "").split("T")[0])+"</td>";
						// The blank test uses the unmodified field, so a start of "无" still shows
						// the end date, while a blank start leaves the end cell empty.
						if(!valnext[2].trim().equals("")){
							table+="<td align='center' style='font-size:14px;color:#999'>"+TextUtils.htmlEncode(valnext[3].split("T")[0])+"</td>";
							}else{
								table+="<td align='center' style='font-size:14px;color:#999'>"+"&nbsp;"+"</td>";
						}
						 table+="</tr>";
					}
					table+="</table>";
					html+=table;
					
					
					table="<br><b>您的产品服务信息： </b><br>";
					table+="<table border='0' bgcolor='#f9f9f9' width='100%' cellpadding='2' cellspacing='2'>";
					table+="<tr bgColor='#f1f1f1'>";
					table+="<td align='center'><b>部件名称</b></td>";
					table+="<td align='center'><b>部件描述</b></td>";
					table+="<td align='center'><b>保修截止时间</b></td>";
					table+="<td align='center'><b>上门截止时间</b></td>";
					table+="</tr>";
					// Mode 3 yields three fields per row (response properties 0, 6 and 7). Only
					// the first three are shown, and the fourth cell is always blank.
					val=GetMachineServiceInfo3("ProductService",sn);
					 vals=val.split(";");
					for(int i=0;i<vals.length;i++){
						 String valss=vals[i];
						 String valnext[]=valss.split(","); 
						 // Rows need only three fields here, not four.
						 if(valnext.length<3)continue;
						 
						 table+="<tr bgColor='#f5f5f5'>";
						 
						table+="<td align='center' style='font-size:14px;color:#999'>"+TextUtils.htmlEncode(valnext[0])+"</td>";
						table+="<td align='center' style='font-size:14px;color:#999'>"+TextUtils.htmlEncode(valnext[1])+"</td>";
						table+="<td align='center' style='font-size:14px;color:#999'>"+TextUtils.htmlEncode(valnext[2].split("T")[0])+"</td>";
							table+="<td align='center' style='font-size:14px;color:#999'>"+"&nbsp;"+"</td>";
						 table+="</tr>";
					}
					table+="</table>";
					html+=table;
					
				 }
			}
			// This listener is attached inside the try block, so an exception in the lookup or the
			// service calls leaves it unset.
			TextView contentback=(TextView)this.findViewById(R.id.contentback);
			contentback.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0) {
					finish();
				}});
			
		}catch(Exception err){
			// Database errors and the RuntimeException wrapping a failed SOAP call both end here.
			// The dialog shows the record id with the message, and the partial page is still
			// loaded below.
			CommonUtils.setAlertDialog(this,cid+":"+err.getMessage());
		}
		
		html+="</html>";
		// A colour of 0 is fully transparent, so the layout background shows through.
		repairdetailswebview.setBackgroundColor(0);
		repairdetailswebview.loadDataWithBaseURL("", html, "text/html", "UTF-8", ""); 
    	
		


		 Button userIcon=(Button)this.findViewById(R.id.login);
		 // A non-empty stored name counts as logged in, and the button is relabelled.
		 String userStatus=getUserStatus();
		 if(!userStatus.equals("")){
			 userIcon.setText("我的信息");
			 userIcon.setBackgroundResource(R.drawable.loginbg);
		 }	
		 userIcon.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View arg0) {  		
				 ((RadioButton)MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
			     MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");	 
			    	finish();
			 }
		 });
	}

	
	/**
	 * Returns the saved packagename preference, or "" when it is missing or reading it throws.
	 */
	public String getUserStatus(){
		String smsbody="";
		try{
			SharedPreferences prefs =getSharedPreferences("packageValue", MODE_PRIVATE);
			String packagename =prefs.getString("packagename", "");
			if(!packagename.equals("")){
				return packagename;
			}
		}catch(Exception err){}
		return smsbody;
	}
	

	/**
	 * Shared accumulator written by getObjectStr_; the three wrappers clear it before each query.
	 */
	String serviceInfo="";
            public String GetMachineServiceInfo1(String METHOD_NAMEs,String sn) {
            	serviceInfo="";
               return    GetMachineServiceInfo_(METHOD_NAMEs,sn,1);
            }
            public String GetMachineServiceInfo2(String METHOD_NAMEs,String sn) {
            	serviceInfo="";
               return    GetMachineServiceInfo_(METHOD_NAMEs,sn,2);
            }
            public String GetMachineServiceInfo3(String METHOD_NAMEs,String sn) {
            	serviceInfo="";
               return    GetMachineServiceInfo_(METHOD_NAMEs,sn,3);
            }
     /**
      * per chooses how getObjectStr_ flattens rows: 1 takes all fields, 2 takes four, 3 takes
      * fields 0, 6 and 7.
      */
     public String GetMachineServiceInfo_(String METHOD_NAMEs,String sn,int per) {
              
                   URL = "http://service.example/wsi/Modules/Manage/GetMachineService.asmx";
                   METHOD_NAME = "GetMachineServiceInfo";
                   SOAP_ACTION = "http://tempuri.org/GetMachineServiceInfo";
                   // Every failure is rethrown below, so callers never receive this default.
                   String s="-1";

                   try {
             	  SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

                   rpc.addProperty("ProductSN", sn);
                   
                  rpc.addProperty("Pawwsord", "YOUR_SERVICE_PASSWORD"); 
                  rpc.addProperty("Method", METHOD_NAMEs); 	
                   SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                   envelope.bodyOut=rpc;                  
                   // dotNet makes ksoap2 encode parameters the way ASP.NET (.asmx) services
                   // expect.
                   envelope.dotNet = true;
                   envelope.setOutputSoapObject(rpc);

                    HttpTransportSE ht = new HttpTransportSE(URL);                    
                    ht.debug = true;
                    ht.call(SOAP_ACTION, envelope);                                  
                    // The call blocks until the reply arrives, and the reply is cast to
                    // SoapObject.
                    SoapObject detail = (SoapObject) envelope.getResponse(); 
        		
                    s=    getObjectStr_(detail, per);              
                   } catch (Exception e) {                       
                	   throw new RuntimeException(e);
                   }
                    return s;
                  }
        
	  /**
	   * Walks the reply as property 1, then its tables, then their rows, then the fields of each
	   * row, appending to serviceInfo rather than starting fresh.
	   */
	  public String getObjectStr_(SoapObject soapObject,int per) {	
	  
	    	// Runs exactly once; the loop exists so the check below can leave with break.
	    	for (int i = 0; i < 1; i++) {
	    		// A service without rows answers an empty diffgram, a text element.
	    		if(!(soapObject.getProperty(1) instanceof SoapObject))break;
	    		SoapObject result = (SoapObject) soapObject.getProperty(1);
	    		for(int j=0;j<result.getPropertyCount();j++){
	    			SoapObject v2=(SoapObject)result.getProperty(j);
		    	 	for(int z=0;z<v2.getPropertyCount();z++){
		    	 		SoapObject v1=(SoapObject)v2.getProperty(z);
		    	 		 // Mode 1 copies every field of the row in order.
		    	 		 if(per==1){
				    	 	for(int h=0;h<v1.getPropertyCount();h++){
				    	 		serviceInfo+=v1.getProperty(h)+",";
				    	 	}
		    	 		 }else if(per==2){
		    	 			 serviceInfo+=v1.getProperty(0)+",";
		    	 			 serviceInfo+=v1.getProperty(1)+",";
		    	 			 serviceInfo+=v1.getProperty(2)+",";
		    	 			// Rows with only three fields get a blank fourth, so onCreate's
		    	 			// four-field check keeps them.
		    	 			if( v1.getPropertyCount()>3){
		    	 			 serviceInfo+=v1.getProperty(3)+",";
		    	 			}else{
			    	 			 serviceInfo+=" ,";
		    	 			}
		    	 		 }else if(per==3){
		    	 			 serviceInfo+=v1.getProperty(0)+",";
		    	 			 serviceInfo+=v1.getProperty(6)+",";
		    	 			 serviceInfo+=v1.getProperty(7)+","; 
		    	 		 }
			    	 	// Every row ends with ';', even in a mode that appends no fields.
			    	 	serviceInfo+=";";
		    	 	}
	    		}
	    	}
	     	// Holds whatever was already in serviceInfo plus the new rows.
	     	return serviceInfo;
	             }

        /**
         * Back closes this screen directly, and every other key goes to the default handling.
         */
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean handle = true;

                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                	finish();
                     break;

                default:
                     handle = super.onKeyDown(keyCode, event);
                     break;
                }
                return handle;
          }
}
