/*
 * Adapter that turns a list of UtilsBean chat entries into list rows. Top-level messages (parentid
 * 0) use the resource layout and show text, voice or an image, plus the user's avatar. Replies use
 * the item layout and show text, or text plus voice. getView attaches listeners from the inner
 * classes to each row. ItemOnClick plays a voice file from the local lenovodata/lenovopackage
 * folder through the shared mp player. OnLongClickListenerDone offers deletion: it calls the
 * server, then drops the message and its replies from itemList and refreshes through mo2.
 */
package com.td.lenovo.packages.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.td.failture.bean.UtilsBean;
import com.td.lenovo.packages.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class MyCommonOther2Adapter extends BaseAdapter{

	Context context;
	int resource,item;
	/**
	 * itemList is the live backing list: getCount, getItem, getView, addMoreData and the delete
	 * listener all read or change this same list object in place.
	 */
	List<UtilsBean> itemList,reItemList;
	
	private AsyncImageLoaderAnother asyncImageLoaderAnother ;
	
	public MyCommonOther2Adapter(Context con,List<UtilsBean> itemList,List<UtilsBean> reItemList,int resource,int item){
		this.itemList=itemList;
		this.reItemList=reItemList;
		this.context=con; 
		this.resource=resource;
		this.item=item;
		asyncImageLoaderAnother= new AsyncImageLoaderAnother();
		// The field initializer mo2=null runs before this constructor body, so mo2 ends up
		// pointing at this adapter; the delete listener refreshes the list through it.
		mo2=this;
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The content id is turned into a string and parsed back, so a content id of 42 yields row
		// id 42L.
		return Long.parseLong(String.valueOf(itemList.get(position).getContentId()));
	}

	public void addMoreData(List<UtilsBean> adddata){
		// New items go to the end of itemList, and the list view is told to redraw.
		itemList.addAll(adddata);
		notifyDataSetChanged();
	}
	
	
	public MyCommonOther2Adapter mo2=null;
	/**
	 * One player shared by every ItemOnClick of this adapter, so a new click can release a clip
	 * started from another row.
	 */
	MediaPlayer mp=null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			boolean isIncoming=false;
			
			UtilsBean utilsBean=itemList.get(position);
			// A fresh row is inflated on each call; parentid 0 marks a top-level message drawn
			// with resource, and any other value marks a reply drawn with item.
			if(utilsBean.getParentid()==0){//消息来自下级
				convertView = LayoutInflater.from(context).inflate(resource, null);
				isIncoming=true;
			}else{//消息来自上级
				convertView = LayoutInflater.from(context).inflate(item, null);
				isIncoming=false;
			}
			
			ViewItemCache viewCache = new ViewItemCache(convertView);
			
			//显示文字内容的
			TextView content=null;
			//显示文字 (转语音以后)的
			TextView reContent=null;
			
			TextView reContentVoice=null;
			
			//显示消息的布局
			LinearLayout hlayout=null;
			
			//显示回执消息的布局
			LinearLayout reHlayout=null;
			
			ImageView personaluser=null;

			// Only the views of the chosen layout are looked up; the other side's locals stay null
			// and are used only in the matching branch below.
			if(isIncoming){
				content=viewCache.getContent();
				hlayout=viewCache.getHistoryLayout();
				personaluser=viewCache.getPersonaluser();
			}else{
				reHlayout=viewCache.getReHistoryLayout();
				reContent=viewCache.getReContent();
				reContentVoice=viewCache.getReContentVoice();
			}
			//内容语音的时间
			TextView contentvoicetime=viewCache.getContentVoiceTime();
			
			//自己发送消息的 时间
			TextView contentcreatetime=viewCache.getContentCreateTime();
			//回执消息的 时间
			TextView recontentcreatetime=viewCache.getReContentCreateTime();


			if(utilsBean !=null){
				
				if(isIncoming){
					String c_=utilsBean.getContent();
					String inputType_=utilsBean.getInputType();
					// A null input type throws here and ends in the toast of the catch block; a
					// type other than the three handled below leaves the content view unfilled.
					if(inputType_.equals("文字")){
						content.setText(c_);
						hlayout.setBackgroundResource(R.drawable.chatfrom_bg_normal);
						contentvoicetime.setVisibility(View.GONE);
					}else if(inputType_.equals("语音")){
						// Only the last path segment is kept, e.g. "a/b/c" becomes "c", because
						// ItemOnClick looks the file up by name in the local folder.
						String [] fileName_=c_.split("/");  
						c_=fileName_[fileName_.length-1];
						hlayout.setBackgroundResource(R.drawable.chatfrom_bg_voice_normal);
						content.setBackgroundResource(R.drawable.chatfrom_voice_playing_f3);
						convertView.setOnClickListener(new ItemOnClick(c_));
						contentvoicetime.setText(utilsBean.getContentvoicetime()+"''");
						contentvoicetime.setVisibility(View.VISIBLE);
					}else if(inputType_.equals("图片")){
				        // The image URL is CommonUtils.httpCPathOfImage followed by the stored
				        // content; when getDrawable returns null, the background is left as it
				        // was.
				        Drawable d = CommonUtils.getDrawable(asyncImageLoaderAnother, CommonUtils.httpCPathOfImage+c_,content, 300);
				        if(d!=null) 
				           content.setBackgroundDrawable(d);
				        hlayout.setBackgroundResource(R.drawable.chatfrom_bg_normal);
				        contentvoicetime.setVisibility(View.GONE);
					}
					
					contentcreatetime.setText(utilsBean.getContentcreatetime());
					
					// The avatar file is named after CommonUtils.Username with .jpg, under
					// lenovodata/lenovopackage on external storage; the portrait drawable is used
					// when that file is missing.
					String userphoto=Environment.getExternalStorageDirectory().toString()+"/lenovodata/lenovopackage/";
					userphoto=userphoto+CommonUtils.Username+".jpg";
					File iconFile= new File(userphoto);
					if(iconFile.exists()){
	            		Bitmap bm= BitmapFactory.decodeFile(userphoto);
	            		personaluser.setBackgroundDrawable(new BitmapDrawable(ImageUtil.toRoundCorner(bm, 0)));
	            	}else{
	            		personaluser.setBackgroundResource(R.drawable.portrait);
	            	}
					//条目长按事件
					convertView.setOnLongClickListener(new OnLongClickListenerDone(utilsBean.getContentId()+""));
				}else{
					//回执消息
					String outType_=utilsBean.getOutputType();
					if(outType_.equals("文字")){
						String c_=utilsBean.getContent();
						reContentVoice.setText(c_);
						reHlayout.setBackgroundResource(R.drawable.chatto_bg_normal);
						reContent.setVisibility(View.GONE);
						
						recontentcreatetime.setText(utilsBean.getRecontentcreatetime());
					}else if(outType_.equals("文字+语音")){
						String c_=utilsBean.getContent();
						String v_=utilsBean.getOutputContentVoice();
						// An empty voice path or the literal string "null" means there is no
						// recording, so the reply is shown as plain text with no click handler.
						if(v_.equals("")||v_.equals("null")){
							reHlayout.setBackgroundResource(R.drawable.chatto_bg_normal);
							reContentVoice.setText(c_);
							reContent.setVisibility(View.GONE);
						}else{
							// As for incoming voice, only the file name after the last slash is
							// handed to ItemOnClick.
							String [] fileName_=v_.split("/");  
							v_=fileName_[fileName_.length-1];
							reContent.setText(c_);
							reHlayout.setBackgroundResource(R.drawable.chatto_bg_voice_normal);
							reContentVoice.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
							reContent.setVisibility(View.VISIBLE);
							convertView.setOnClickListener(new ItemOnClick(v_));
						}
						recontentcreatetime.setText(utilsBean.getRecontentcreatetime());
					}
				}
			}
		}catch(Exception ex){
			// Any failure while binding, including a null type string, shows the exception message
			// and still returns the row, which may be partly filled.
			CommonUtils.setToastBottom(context, ex.getMessage(), true);
		}
		return convertView;
	}
	
	public class ItemOnClick implements View.OnClickListener{
		String c_="";
		public ItemOnClick(String c_){
			this.c_=c_;
		}
		@Override
		public void onClick(View v) {
			try{
				// The clip is read from the same local folder, so only files already stored there
				// can play; otherwise a failure toast is shown.
				String endFile=Environment.getExternalStorageDirectory().getAbsolutePath()
				+"/lenovodata/lenovopackage/";
				endFile=endFile+c_;
				File f= new File(endFile);
				
				if(f.exists()){
					// the clip played before stops, so that one plays at a time
					if(mp!=null) mp.release();
					mp = new MediaPlayer();
					File file = new File(endFile);
				    FileInputStream fis = new FileInputStream(file);
				    // The player takes the file descriptor, after which the stream is closed;
				    // prepare then runs synchronously on the calling thread before start.
				    mp.setDataSource(fis.getFD());
				    fis.close();
				    CommonUtils.setToastBottom(context, " 开始播放... "  , true);
				    mp.prepare();
				    mp.start();
				    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			            @Override
			            public void onCompletion(MediaPlayer mp) {
			            	
			            	CommonUtils.setToastBottom(context, " 播放结束 ");
			            }
				    });
				}else{
					CommonUtils.setToastBottom(context, " 播放失败 ");
				}
				
			}catch(Exception e){
				CommonUtils.setToastBottom(context, " 播放失败 ");
			}
		}
		
	}
	
	public class MapItemOnClick implements View.OnClickListener{
		String c_="";
		AlertDialog dlg = null;
		ImageView iv=null;
		LayoutInflater factory=null;
		View view=null;
		public MapItemOnClick(String c_){
			this.c_=c_;
		}
		@Override
		public void onClick(View v) {
			String[] fileName_=c_.split("/");  
			c_=fileName_[fileName_.length-1];
			String endFile=Environment.getExternalStorageDirectory().getAbsolutePath()
			+"/lenovodata/lenovopackage/";
			endFile=endFile+c_;
		}
		
	}
	
	//长按事件回调
	public class OnLongClickListenerDone implements View.OnLongClickListener{
	    public String id="";
	    String[] hob = { "删除消息" };
	    public OnLongClickListenerDone(String id_){
	    	this.id=id_;
	    }
		@Override
		public boolean onLongClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("信息提示");
			builder.setItems(hob, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(hob[which].equals("删除消息")){
						// The server request goes first. The local entries are removed only if that
						// call does not throw.
						String url = CommonUtils.HttpRootPath + "contentcreate.php";
						// The request is contentcreate.php under CommonUtils.HttpRootPath with
						// ctype=modify and the message id, e.g. id 7 gives
						// contentcreate.php?ctype=modify&id=7.
						url=url+"?ctype=modify"+"&id="+id;
						try {
							CommonUtils.executeSqlOfUrl(url);

							// A copy is walked, so that the message and the replies under it can all go.
							for (UtilsBean ub : new ArrayList<UtilsBean>(itemList)) {
								//如果id相同
								if(ub.getContentId()==Integer.parseInt(id)||ub.getParentid()==Integer.parseInt(id)){
									itemList.remove(ub);
                                    mo2.notifyDataSetChanged();
								}
							}

							
						} catch (Exception e) {
							// If the request throws, the stack trace is printed and itemList is
							// left unchanged.
							e.printStackTrace();
						}
					}
				}
			});
			builder.create();
			builder.show();
			// Returning false reports the long click as not consumed.
			return false;
		}
		
	}
	
	public class ViewCache {
        private ImageView picHasShow, userIconImg,rImage,tImage;
        private TextView userName, cCount, tFrom, rCount, content, rContent, tdate, userBuddy;
        private LinearLayout rViewLayout;
    }


}
