/*
 * Wraps one inflated row view and hands its child views to the adapter. Each getter that has a
 * resource id runs findViewById on the stored row every time it is called and keeps the result in
 * its field. Getters without an id just return their field.
 */
package com.td.lenovo.packages.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.td.lenovo.packages.R;

public class ViewItemCache {
    
    //显示名称的
    private TextView userName;
    //显示头像的
    private ImageView userIconImg;
    
    private TextView tdate;
    private LinearLayout categorylayout;
    private ListView categoryview;
    
    //显示文字内容的
	private TextView content;
	
	//显示文字+语音(转语音)的
	private TextView contentVoice;
	
	//显示语音的时间
	private TextView contentvoicetime;
	
	//显示文字内容的(下级对上级回执 )
	private TextView recontent;
	
	//显示消息的布局
	private LinearLayout historyLayout;
	//显示回执消息的 布局
	private LinearLayout reHistoryLayout;
	
	//自己发送消息的 时间
	private TextView contentcreatetime;
	//回执消息的 时间
	private TextView recontentcreatetime;
	//个人头像
	private ImageView personaluser;
	

	/**
	 * The row that every lookup runs against; it is set once in the constructor, so each getter
	 * answers for that row only.
	 */
	private View baseView;
	
	//个人头像 
	public ImageView getPersonaluser(){
		// If the row layout has no view with this id, findViewById returns null and so does this
		// getter; the adapter asks for it only on top-level message rows.
		personaluser=(ImageView)baseView.findViewById(R.id.personaluser);
        return personaluser;
	}
	
	//显示消息的语音时长  
	public TextView getContentVoiceTime(){
		// The adapter asks for this on both row kinds, so either layout may carry this id; a
		// layout without it yields null.
		contentvoicetime=(TextView)baseView.findViewById(R.id.content_voice_time);
        return contentvoicetime;
	}
	
	//显示自己发送消息的时间
	public TextView getContentCreateTime(){
		contentcreatetime=(TextView)baseView.findViewById(R.id.contentcreatetime);
        return contentcreatetime;
	}
	
	//显示回执消息的时间
	public TextView getReContentCreateTime(){
		recontentcreatetime=(TextView)baseView.findViewById(R.id.recontentcreatetime);
        return recontentcreatetime;
	}
	
	//显示文字内容 (下级对上级回执 )
    public TextView getReContent() {
    	// The adapter looks this up only on reply rows, and shows or hides it depending on whether
    	// a voice file is present.
    	recontent=(TextView)baseView.findViewById(R.id.rehistorycontent);
        return recontent;
    }
	
	//主消息布局
	public LinearLayout getHistoryLayout() {
		historyLayout=(LinearLayout)baseView.findViewById(R.id.historycontentlayout);
        return historyLayout;
    }
	
	//回执消息 布局
	public LinearLayout getReHistoryLayout() {
		reHistoryLayout=(LinearLayout)baseView.findViewById(R.id.rehistorycontentlayout);
		return reHistoryLayout;
    }

    public ListView getCategoryview(){
    	return categoryview;
    }

    /**
     * No lookups happen here; they are deferred to the getters, so a getter that is never called
     * costs nothing.
     */
    public ViewItemCache(View convertView) {
        this.baseView = convertView;
    }

    public TextView getUserName(){
		return userName;
    }
	
	//显示文字内容的
	public TextView getContent() {
		content=(TextView)baseView.findViewById(R.id.historycontent);
        return content;
    }
	
	//显示阅读文字回执消息的
	public TextView getReContentVoice() {
		contentVoice=(TextView)baseView.findViewById(R.id.rehistorycontentvoice);
        return contentVoice;
    }

	public TextView getTdate() {
        return tdate;
    }

	public LinearLayout getCategorylayout(){
		return categorylayout;
    }

    public ImageView getUserIconImg() {
        return userIconImg;
    }

}
