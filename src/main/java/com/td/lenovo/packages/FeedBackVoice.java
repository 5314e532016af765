/*
 * Records a voice message from the microphone, keeps it in the translate folder on external
 * storage, and sends a chosen recording to the server. The record button alternates between
 * starting and stopping. While recording, MyCount lowers time_ once a second, updates rTime, and
 * stops the recorder itself when time_ reaches 1. Stopping copies the temporary file to a
 * timestamped .amr file; getrecordList then gathers audio files from two folders, and
 * selectRecordWithList lets the user pick the one that listen and send use. Sending runs AddAsync,
 * which uploads the file and then registers it through lecontentCreate, with msg carrying the
 * outcome to a toast.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.MyFile;

public class FeedBackVoice extends Activity{
	public static final int DIALOG_DATA_PROGRESS = 0;
	Button listenBtn,sendBtn;
	Button recordBtn;
	int currertindex=0;

	private MediaRecorder mediarecorder;
	/**
	 * The temporary file the recorder writes to; it is deleted once copied on stop.
	 */
	File recordFile = null;
	/**
	 * The external storage root, left null when no card is mounted; createTempFile then uses the
	 * default temporary directory.
	 */
	File  sdcardPath = null;
	String Tempfile = "Record_temp_";
	List<String> fileList=new ArrayList<String>();
	Button re = null;
	TextView tv = null;
	TextView rTime = null;
	boolean isRecord = false;
	int h=0,m=0,s=0;
	private String outputType="",tType="";	
	/**
	 * Counts start taps; a new recording is set up only while it is 0, and the stop branch acts
	 * only when it is above 0.
	 */
	public int record_time = 0;
	public int contentVoiceTime=0;
	/**
	 * startTime and endTime are second-precision timestamps whose difference gives
	 * content_voice_time; recordStatus takes the stop text once the button stops a recording.
	 */
	public String startTime=null,endTime=null,recordStatus="";
	public MyCount mc=null;
	/**
	 * The seconds shown by the countdown; each MyCount tick lowers it by one.
	 */
	public int time_=20;
	private final RefreshHandler mRedrawHandler = new RefreshHandler();
	int isVoicing=1;
	MediaPlayer mp=null;
	/**
	 * endFile is the absolute path of the picked recording; sN is the name used for the upload and
	 * for the stored content path.
	 */
	String endFile="",sN="";
	String[] record = {"开始录音","录音列表选择"};	
	/**
	 * Parallel arrays filled by getrecordList: display names and absolute paths share each index.
	 */
	String[] recordList = null;
	String[] recordList_r = null;
	LayoutInflater layoutInflater=null;
	LinearLayout myLayout=null;
	AlertDialog dlg=null;
	/**
	 * The outcome text shown by AddAsync's toast.
	 */
	String msg="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedbackvoice);
		rTime = (TextView) findViewById(R.id.recordtime);
		recordBtn = (Button) findViewById(R.id.recordbtn);
		listenBtn = (Button) findViewById(R.id.voicebtn);
		sendBtn = (Button) findViewById(R.id.sendbtn);
		// Sends as the history screen's user: the signed-in account, else this phone.
		CommonUtils.Username = getSharedPreferences("packageValue", MODE_PRIVATE).getString("packagename", "");
		if (CommonUtils.Username.equals("")) {
			CommonUtils.Username = CommonUtils.loadPhoneStatusCode(this);
		}
		
		// sdcardPath is set only when external storage is mounted.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			sdcardPath = Environment.getExternalStorageDirectory();
		} else {
			Toast.makeText(this, "没有SD卡", 1000).show();
		}  
	    
	    // Both touch listeners swap the background between pressed and normal and return false, so
	    // the click listeners below still receive the tap.
	    sendBtn.setOnTouchListener(new View.OnTouchListener()
	    {
	        @Override
			public boolean onTouch(View v, MotionEvent event) {
	        	if(event.getAction()== MotionEvent.ACTION_UP){
	        		v.setBackgroundResource(R.drawable.button_bg_normal);
	        	}else{
	        		v.setBackgroundResource(R.drawable.button_bg_pressed);
	        	}
				return false;
	        }      
	    });
	    
	    listenBtn.setOnTouchListener(new View.OnTouchListener()
	    {
	        @Override
			public boolean onTouch(View v, MotionEvent event) {
	        	if(event.getAction()== MotionEvent.ACTION_UP){
	        		v.setBackgroundResource(R.drawable.button_bg_normal);
	        	}else{
	        		v.setBackgroundResource(R.drawable.button_bg_pressed);
	        	}
				return false;
	        }      
	    });
	    
		// isVoicing alternates between taps: 0 runs the stop branch and sets it to 1, while 1 runs
		// the start branch and sets it to 0. It starts at 1, so the first tap starts recording.
		recordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isVoicing==0)
				{
					// stop a running recording
					try {
						// If starting failed with an IOException, record_time stayed 0, so this
						// tap only sets isVoicing back to 1.
						if(record_time>0) 
						{
							isRecord = false;
							if(recordFile!=null) {
								// the countdown may have stopped it already
								if(mediarecorder!=null) mediarecorder.stop();
								mc.cancel();
								mediarecorder = null;
								
								String _sdcardPath=Environment.getExternalStorageDirectory().toString();
								_sdcardPath=_sdcardPath+"/lenovodata/translate/";
								File sdcardPath_ = new File(_sdcardPath);
								if (!sdcardPath_.exists())
									sdcardPath_.mkdirs();
								// The current time in milliseconds names the copy, so each stop
								// writes a new file.
								sN=String.valueOf(System.currentTimeMillis());
								
								// The recording is kept in the translate folder and the temporary file
								// deleted. endFile is set only by selectRecordWithList, so play and send
								// act on a recording picked from the list, which is offered below.
								MyFile.copyFile(recordFile, _sdcardPath + sN + ".amr");
								recordFile.delete();		
								recordStatus="录音停止";
								listenBtn.setEnabled(true);
								sendBtn.setEnabled(true);
								listenBtn.setTextColor(Color.parseColor("#333333"));
								sendBtn.setTextColor(Color.parseColor("#333333"));
								recordBtn.setEnabled(false);
								// endTime is taken at this tap, so content_voice_time runs from
								// start to this tap even when the countdown stopped the recorder
								// earlier.
								endTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
								record_time=0;
								// The list is rebuilt after the copy so the new file is among the
								// choices.
								getrecordList();
								selectRecordWithList();
							}								
						}					
					} catch (Exception e) 
					{
						// a stop right after the start: the countdown ends too, and the next tap records afresh
						mc.cancel();
						record_time=0;
						time_=20;
					}
					isVoicing=1; 	
				}else
				{
					recordBtn.setText("松开结束录音");
					recordBtn.setBackgroundResource(R.drawable.button_bg_pressed); 
					try {
						if(record_time==0)
						{
							// The countdown spans 20000 ms with 1000 ms ticks; onTick drives the
							// countdown text and the automatic stop.
							mc = new MyCount(20000, 1000);
							mc.start();
							isRecord = true;
							recordFile = File.createTempFile(Tempfile, ".amr",sdcardPath);	
							mediarecorder = new MediaRecorder();
							// MediaRecorder needs its source, output format and encoder set before
							// setOutputFile, and prepare before start.
							mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
							mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
							mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
							mediarecorder.setOutputFile(recordFile.getAbsolutePath());
							mediarecorder.prepare();
							mediarecorder.start();
							rTime.setVisibility(View.VISIBLE);
							rTime.setText("正在录音......"); 
							startTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
						}
						// After a successful start this is 1, which the stop branch requires.
						record_time++;
					} catch (IOException e) {
						e.printStackTrace();
					}
					isVoicing=0; 
				}
			}
		}); 
		
		listenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(!endFile.equals(""))
					{
						// An earlier player is released before a new one is made, so repeated taps
						// do not leave players open.
						if(mp!=null) mp.release();
						mp = new MediaPlayer();
						File file = new File(endFile);
						FileInputStream fis=new FileInputStream(file);
						// MediaPlayer takes the file descriptor during setDataSource, so the
						// stream can be closed right after.
						mp.setDataSource(fis.getFD());
						fis.close();
						rTime.setText(" 开始试听... ");
						mp.prepare();
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
				        public void onCompletion(MediaPlayer mp) {
				        	rTime.setText(" 试听结束 "); 
				        }		        
					    });
					}
				} catch (Exception e) {
				}
			}
		});
		
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(!endFile.equals(""))
					{
						new AddAsync().execute(new String[]{""});
					}
				} catch (Exception e) {
				}
			}
		});
		
		TextView contentback=(TextView)findViewById(R.id.contentback);
		contentback.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
				}
			});
	}
	
	/**
	 * Registers the uploaded recording under uploadfiles plus sN, created by CommonUtils.Username,
	 * with content_voice_time in whole seconds; for example, a start of 10:00:00 and an end of
	 * 10:00:12 give 12000 ms / 1000 = 12. Any exception, including one from parsing the times,
	 * gives false.
	 */
	private boolean lecontentCreate()
	{
		String httpUrl = CommonUtils.HttpContentCreatePath;
		httpUrl += "?ctype=add&inputtype=2";
		httpUrl += "&outputtype=2";
		httpUrl += "&inputcontent=" + URLEncoder.encode("/lenovopackage_admin/uploadfiles/" + sN);
		httpUrl += "&type=1";
		httpUrl += "&createby=" + URLEncoder.encode(CommonUtils.Username);
		httpUrl += "&parentid=0";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			httpUrl += "&content_voice_time=" + (sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime()) / 1000;
			CommonUtils.executeSqlOfUrl(httpUrl);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
		
	/**
	 * Offers two choices; only the list choice acts, by opening selectRecordWithList.
	 */
	public void selectRecord()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("录音");
		builder.setItems(record,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String hoddy=record[which];
				if(hoddy.equals("开始录音"))
				{
				}else if(hoddy.equals("录音列表选择"))
				{
					selectRecordWithList();						
				}
				return;
			}
		});
			
		builder.create();
		builder.show();
	}
	
	/**
	 * Scans the translate folder and then the Record folder for files ending in amr, mp3 or wma.
	 * It fills recordList and recordList_r in that order. When nothing matches, both arrays keep
	 * their earlier values, and errors are swallowed.
	 */
	public void getrecordList()
	{
		try
		{
			int r = 0;
			String record = "";
			String record_r="";
						
			String path=Environment.getExternalStorageDirectory().toString();	
			path=path+"/lenovodata/translate/";	
			File file=new File(path);
			if(file.exists()&&file.list().length>0)
			{
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) 
				{
					if (files[i].isFile()) 
					{
						String fileName = files[i].getName();
						// Wrapping the extension in commas lets only whole entries match: ",mp3,"
						// matches but ",mp," does not. A name with no dot is tested whole, because
						// lastIndexOf gives -1 and substring starts at 0.
						if (",amr,mp3,wma,".contains(","+fileName.substring(fileName.lastIndexOf(".") + 1,fileName.length())
								+ ","))
						{
							r++;
							record=record+files[i].getName()+"@@";
							record_r=record_r+files[i].getAbsolutePath()+"@@";
						}
					}
				}					
			};
			
			path=Environment.getExternalStorageDirectory().toString();	
			path=path+"/Record/";	
			file=new File(path);
			if(file.exists()&&file.list().length>0)
			{
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) 
				{
					if (files[i].isFile()) 
					{
						String fileName = files[i].getName();
						if (",amr,mp3,wma,".contains(","+fileName.substring(fileName.lastIndexOf(".") + 1,fileName.length())
								+ ","))
						{
							r++;
							record=record+files[i].getName()+"@@";
							record_r=record_r+files[i].getAbsolutePath()+"@@";
						}
					}
				}					
			};
			
			if(r>0)
			{
				recordList = new String[r];
				recordList_r = new String[r];
				// Names and paths were joined with @@; dropping the final @@ and splitting gives r
				// entries in each array, matched by index, which replace the arrays allocated
				// above.
				recordList=record.substring(0,record.length()-2).split("@@");
				recordList_r=record_r.substring(0,record_r.length()-2).split("@@");
			}
		}catch(Exception e)
		{			
		}
	}
	
	public void selectRecordWithList()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择录音");
		builder.setItems(recordList,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Picking an entry sets sN to the file name with its extension and endFile to its
				// path, and enables listen and send.
				sN=recordList[which];
				endFile=recordList_r[which];
				listenBtn.setEnabled(true);
				sendBtn.setEnabled(true);
				recordBtn.setEnabled(false);
				return;
			}
		});
			
		builder.create();
		builder.show();
	}
		
	/**
	 * Each message raises time_ by two when the first increment leaves it positive (5 becomes 7)
	 * and by one otherwise (-1 becomes 0); sleep replaces any pending message 0 with one due after
	 * the given delay.
	 */
	class RefreshHandler extends Handler {   
	    @Override
		public void handleMessage(Message msg) {  
	    	time_++;   
	        if(time_>0){   
	        	time_++;   
	        }	
	        rTime.setText("看一下："+time_);
	    }   
    
	    public void sleep(long delayMillis) {     
	         this.removeMessages(0);     
	         sendMessageDelayed(obtainMessage(0), delayMillis);     
	    }   
	};
	
	/**
	 * Each tick lowers time_ first. If the button has already stopped the recording, it shows the
	 * stop text and cancels. If time_ has reached 1, it stops the recorder itself. Otherwise it
	 * shows the seconds left padded to two digits, so 9 shows as 00:09. onFinish does nothing.
	 */
	class MyCount extends CountDownTimer {          
        public MyCount(long millisInFuture, long countDownInterval) {          
        	super(millisInFuture, countDownInterval);          
        }          
        @Override          
        public void onFinish() {  
         }          
        @Override          
        public void onTick(long millisUntilFinished) {          
        	time_--;
        	if(recordStatus.equals("录音停止"))
        	{
        		rTime.setText(recordStatus);
        		mc.cancel();  
        	}else
        	if(time_ == 1)
        	{          
        		rTime.setText("录音停止");
        		mediarecorder.stop();
        		// Nulling the recorder makes the stop branch skip its own stop() call.
        		mediarecorder = null;
        		mc.cancel();  
        	}else 
        	{          
        		String r=time_+"";
        		if(r.length()==1) r="0"+r;
        		rTime.setText("录音倒计时 00:"+r);          
        	}          
         }          
    } 
	
	public class MyDialog extends AlertDialog {
		public MyDialog(Context context) {
			super(context);
		}

		// any touch closes the dialog
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			dismiss();
			return super.onTouchEvent(event);
		}
	}
	
	/**
	 * Builds the upload dialog from the roundprogresssend layout, which replaces the window's
	 * content after show(); other ids give null.
	 */
	@Override 
	protected Dialog onCreateDialog(int id) {
	    switch(id) {
	    case DIALOG_DATA_PROGRESS: 
	    	layoutInflater = (LayoutInflater) FeedBackVoice.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		    myLayout = (LinearLayout) layoutInflater.inflate(R.layout.roundprogresssend, null);
			dlg =new AlertDialog.Builder(FeedBackVoice.this).create();
			dlg.show();
	        dlg.getWindow().setContentView(myLayout);
	        return dlg;
	    default:
	        return null;
	    }
	}
	
/**
 * Creates the command/userecho directories under the translate folder when they are missing;
 * nothing is written into them here.
 */
public void setUserContent()
{
	String _bgsPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/lenovodata/translate/";
	File f = new File(_bgsPath+"/command/userecho");
	if (!f.exists()) {
		f.mkdirs();		
	}
}

/**
 * Uploads the chosen recording, then creates the voice message from onProgressUpdate, as
 * FeedBackHistoryView does.
 */
class AddAsync extends AsyncTask<String,String,String> { 
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showDialog(DIALOG_DATA_PROGRESS);
	}
	
	@Override
	protected String doInBackground(String... aurl) {
		// msg starts as the failure text, so a thrown upload reaches the toast as a failure.
		msg = "添加失败";
		try {
			// The upload is named sN and sends endFile, the recording picked from the list.
			CommonUtils.uploadFile(CommonUtils.HttpUploadFilePath + "?filename=" + URLEncoder.encode(sN), endFile);
			publishProgress("1");
		} catch (Exception e) {
		}
		return "";
	}
	
	@Override
	protected void onProgressUpdate(String... args) {
		String status=args[0];
		if(Integer.parseInt(status)!=1) return;		
		// lecontentCreate runs here on the UI thread, only after the upload returned without
		// throwing; only its success changes msg.
		if(lecontentCreate()) msg = "添加成功";
	}
	
	@Override
	protected void onPostExecute(String args) {
		// The progress step posted earlier has already run, so the toast shows the final msg once
		// the dialog is dismissed.
		dismissDialog(DIALOG_DATA_PROGRESS);
		CommonUtils.setToastBottom(FeedBackVoice.this, msg);
	}
}
	
}
