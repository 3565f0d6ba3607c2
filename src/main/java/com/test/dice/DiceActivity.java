/*
 * Shows a die bouncing in a bowl on a transparent SurfaceView, then names the chore for the face
 * it lands on. onCreate wires up the ad bar, sound, surface callback, saved toggles, accelerometer
 * listener and a UI-thread Handler. surfaceCreated decodes the bitmaps and starts a first Load_Img
 * drawing thread. A roll, from the button or a shake, picks randX and starts a new Load_Img, whose
 * loop draws frames and posts the face index to the Handler, which calls ShowResult. The UI and
 * drawing threads share isThreadon, loadimg, randX and the bitmap lists; a null loadimg means no
 * draw is running.
 */
package com.test.dice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.AdListener;
import com.privino.AdManager;
import com.privino.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DiceActivity extends Activity implements AdListener{
	
	private static final String TAG = "DiceActivity";
   
    ImageView loadingView;
    SurfaceView surfaceView;
    TextView tv;
    ImageView biaoqingView;
    SurfaceHolder surfaceHoler;
    Button imgViewgsensor;
    Button imgVoice;
    /**
     * Drawable ids in draw order: indices 0–5 are rolling frames and 6–11 are the six faces, and
     * bitmapList holds the decoded bitmaps at the same indices.
     */
    ArrayList<Integer> imgList = new ArrayList<Integer>();
    ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
    Load_Img loadimg;
    Button btnSingleThread,btnDoubleThread;
    Bitmap bitmap;
    Bitmap background;
    int imgWidth,imgHeight,imgWidthB,imgHeightB,jumpHeight;
    /**
     * h and w are the display size in pixels; randX is the number of rolling frames the next
     * Load_Img draws before it shows a face.
     */
    int h,w,randX;
    /**
     * loadingflag stays true until the Handler hides the loading image, and it blocks shake rolls
     * until then.
     */
    boolean Voiceflag,gSensorflag,loadingflag;
    /**
     * isThreadon is the drawing loop's flag; clearing it from the UI thread ends the loop after
     * its current frame.
     */
    public boolean isThreadon,isSensorRegister; 
    SoundPool soundPool;
    HashMap<Integer,Integer> soundPoolMap;
    public SensorManager mSensorManager; //传感器管理对象
    public Sensor mSensor; //传感器对象
    public SensorEventListener mSensorListener; //传感器事件监听器
    public Handler mHandler;
    private AdView mAdView;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 //得到主布局控件
		setContentView(R.layout.main1);
		//设置广告
		/**获取布局文件中定义的广告条*/
	    mAdView = (AdView)findViewById(R.id.adView);
        mAdView.setAdListener(this);
	   
	    /** 初始化广告条的管理器 */
	    AdManager.initAd(this , 
	            "alice@mail.example", "HouseWorkDice", Color.GRAY, 100, Color.WHITE, "1.0");
	    //获取分辨率
		DisplayMetrics dm = new DisplayMetrics(); 		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//初始化声音
		initSounds();
		
	    h = dm.heightPixels;
	    w = dm.widthPixels;
	    Log.i("surfaceView","h="+h);
	    Log.i("surfaceView","w="+w);
	    
        surfaceView = (SurfaceView)this.findViewById(R.id.SurfaceView01);
        loadingView=(ImageView)this.findViewById(R.id.loadingView);
        // With the surface on top and a transparent format, the layout shows wherever the drawing
        // thread paints nothing.
        surfaceView.setZOrderOnTop(true);
        surfaceHoler = surfaceView.getHolder();
        surfaceHoler.setFormat(PixelFormat.TRANSPARENT);
        surfaceHoler.addCallback(new MyCallback());
        
        isThreadon = false; 
        SharedPreferences info = getSharedPreferences("user_info",MODE_PRIVATE);   
        // Reads the same keys that removeDice and showAddDialog write, and both toggles default to
        // on.
        gSensorflag = info.getBoolean("gsensorkaiguan", true);
        Voiceflag = info.getBoolean("voicekaiguan", true);
        //before view img load
        loadingflag = true;        
        tv =(TextView)this.findViewById(R.id.textView);
        biaoqingView=(ImageView)this.findViewById(R.id.biaoqing);
        imgViewgsensor = (Button)this.findViewById(R.id.gsensorkaiguan);
        if(gSensorflag){
            imgViewgsensor.setBackgroundResource(R.drawable.mdbtn_minus_btn); 
        }else{
        	imgViewgsensor.setBackgroundResource(R.drawable.mdbtn_minus_btn1);
        }
        imgVoice =(Button)this.findViewById(R.id.voicekaiguan);
        if(Voiceflag){
        	imgVoice.setBackgroundResource(R.drawable.mdbtn_plus_btn);
        }else{
        	imgVoice.setBackgroundResource(R.drawable.mdbtn_plus_btn1);
        }
        
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);  
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);   

        mSensorListener = new SensorEventListener(){ 
			  public void onAccuracyChanged(Sensor sensor, int accuracy) { 
					  //精度改变时激发。
					} 
			  public void onSensorChanged(SensorEvent event) { 
				float z;
		        // Acceleration along the z axis in m/s² is about 9.8 at rest, face up, so only a
		        // jolt above 15 rolls.
		        z = event.values[2];
		        if(!loadingflag&&gSensorflag){
		        	if(z>15){
		        		rollDice(null);
		        	}
		        }
			  }  
        }; 
        RegisterSensor();
        
        // Runs on the UI thread. Message 7, posted below after 2 s, hides the loading image and
        // enables shake rolls; values 0–5 come from Load_Img and choose the result shown.
        mHandler = new Handler() {  

            public void handleMessage(Message msg) { 
            	
            	 if(msg.what>=7){
            		 if(loadingView.getVisibility()==View.VISIBLE){
                      loadingView.setVisibility(View.GONE);
                      loadingflag = false; 
            		 }
                  }
            	 else{
            		  //更新画图线程结果显示的绑定数据 
            		 ShowResult(msg.what);
            	 }
                 
            	 
             
                }
    }; 
    mHandler.sendEmptyMessageDelayed(7, 2000);
		
		
	}
	

	public void RegisterSensor(){ 
		// The flag turns repeated calls into no-ops, so the listener is registered at most once.
		if (!isSensorRegister) { 
			mSensorManager.registerListener(mSensorListener, mSensor,
			SensorManager.SENSOR_DELAY_UI); 
			isSensorRegister = true; 
			} 
		} 

		public void unRegitsterSensor(){ 
			if (isSensorRegister) { 
				mSensorManager.unregisterListener(mSensorListener); 
				isSensorRegister = false; 
				} 
			}
		
		
		

	public void ShowResult(int randdice){
		// Cases 0–5 match the imgIndex % 6 that Load_Img sends; any other value leaves the text
		// and image unchanged.
		switch(randdice){
		case 0:
			tv.setText(R.string.maicai);
			biaoqingView.setImageResource(R.drawable.maicai);
			break;
		case 1:
			tv.setText(R.string.zuofan);
			biaoqingView.setImageResource(R.drawable.zuofan);
			break;
		case 2:
			tv.setText(R.string.cadi);
			biaoqingView.setImageResource(R.drawable.cadi);
			break;
		case 3:
			tv.setText(R.string.daizhe);
			biaoqingView.setImageResource(R.drawable.daizhe);
			break;
		case 4:
			tv.setText(R.string.xiyi);
			biaoqingView.setImageResource(R.drawable.xiyi);
			break;
		case 5:
			tv.setText(R.string.xiwan);
			biaoqingView.setImageResource(R.drawable.xiwan);
			break;
		}
	}
	
	
    public class onEventListener implements android.view.View.OnClickListener{ 
        public void onClick(View v) {
            if(v == btnSingleThread ){ 
            	// Starts a draw only when none is running, so at most one thread draws to the
            	// surface; it reuses the current randX.
            	if(loadimg==null){
				isThreadon = true;
				loadimg = new Load_Img();
				loadimg.start();
            	}
			}
		}
    }
    
    public void rollDice(View view){
      // The null check keeps a single drawing thread, so a roll during a draw is ignored.
      if(loadimg==null){
      isThreadon = true;
      loadimg = new Load_Img();
      double rand = Math.random();
      // Math.random() lies in [0,1), so randX is 12–23. For example, 0.45 gives 5 and then 17
      // rolling frames, and the face shown is 17 % 6 = 5. run reads randX, so it must be set
      // before start().
      randX = (int) (rand*12);
      randX = randX+12;
      loadimg.start(); 
     
      Log.i("SurfaceView","alice"+" randX"+ randX);
      }
  }
    
   
   
    /**
     * Flips the shake toggle, swaps the button image and saves the state under the key onCreate
     * reads; the listener stays registered and checks gSensorflag on each event.
     */
    public void removeDice(View view){
        SharedPreferences info = getSharedPreferences("user_info",MODE_PRIVATE);
        if(gSensorflag){
        	gSensorflag = false;
            view.setBackgroundResource(R.drawable.mdbtn_minus_btn1);
            info.edit().putBoolean("gsensorkaiguan", false).commit();
        }else{
        	gSensorflag = true;
        	view.setBackgroundResource(R.drawable.mdbtn_minus_btn);
            info.edit().putBoolean("gsensorkaiguan", true).commit();
            
        }

     }

    
    /**
     * Flips the sound toggle, swaps the button image and saves it under voicekaiguan; Load_Img
     * checks Voiceflag before each roll sound.
     */
    public void showAddDialog(View view) {
        SharedPreferences info = getSharedPreferences("user_info",MODE_PRIVATE);
        if(Voiceflag){
        	Voiceflag = false;
            view.setBackgroundResource(R.drawable.mdbtn_plus_btn1);
            info.edit().putBoolean("voicekaiguan", false).commit();
        }else{
        	Voiceflag = true;
            view.setBackgroundResource(R.drawable.mdbtn_plus_btn);
            info.edit().putBoolean("voicekaiguan", true).commit();
        }
    }
    
    public void launchFeedBackMsg(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.fanguititle);
        builder.setMessage(R.string.fanguitishi);
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }
    
    public void showHelp(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.helptitle);
        builder.setMessage(R.string.helpmsg);
        builder.setPositiveButton("OK", null);
        builder.create().show();
      }
	
    /**
     * Maps vCount (randX / 6) to the starting frame delay in ms. randX 12–17 gives 2 (45 ms) and
     * 18–23 gives 3 (40 ms); the first draw has vCount 0 and takes the default of 40.
     */
    public int CalculatSleeptime(int Count){
    	int sleeptime=0;
    	switch(Count){
    	case 2:
    		sleeptime=45;
    		break;
    	case 3:
    		sleeptime=40;
    		break;
    	case 4:
    		sleeptime=35;
    		break;
    	default:
    		sleeptime=40;
    		break;
    	}
    	return sleeptime;
    }
    
    public int CalculatHeight(int Count){
    	return 0;
    }
    
    public void initSounds(){
    	// Uses at most 4 streams on the music stream, and keeps the load id under key 1, which
    	// playSound looks up.
    	soundPool = new SoundPool(4,AudioManager.STREAM_MUSIC,100);
    	soundPoolMap = new HashMap<Integer,Integer>();    	
    	soundPoolMap.put(1,soundPool.load(this,R.raw.mdhd_diceroll,1));
    }
    
    public void playSound(int sound,int loop){
    	AudioManager mgr = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
    	float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    	float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	// Plays at the user's music volume ratio; for example, level 6 of 15 gives 0.4 on both
    	// channels, and loop 0 plays the sound once.
    	float volume = streamVolumeCurrent/streamVolumeMax;
    	
    	soundPool.play(soundPoolMap.get(sound),volume,volume,1,loop,1f);
    }
    
    public boolean onKeyDown(KeyEvent event){
    	
    	return true;
    }
    
    @Override
    public void onStop(){
    	 Log.i("surfaceView","alice"+" onStop");
        // Clearing the flag makes the drawing loop exit after its current frame, which lets the
        // join below return.
        if(isThreadon){
            isThreadon = false;            
        }
      
        Load_Img running = loadimg;
        if(running!=null){
        	// Waits for the drawing thread, so that no frame draws a bitmap recycled below.
        	try{
        		running.join();
        	}catch(InterruptedException e){
        	}
        	loadimg = null;          	
        }
        
        for(int i=0; i<bitmapList.size(); i++){
        	 bitmapList.get(i).recycle();
        }
        unRegitsterSensor();
        super.onStop();
        // Ends the process after every stop, so a later launch starts again from onCreate with
        // fresh state.
        Process.killProcess(Process.myPid());
    }
    
    public class MyCallback implements SurfaceHolder.Callback{

        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
             Log.i("surface","change");  
            
        }

        public void surfaceCreated(SurfaceHolder holder) {
    	
            imgList.add(R.drawable.mdd6_a1);
            imgList.add(R.drawable.mdd6_a2);
            imgList.add(R.drawable.mdd6_a3);
            imgList.add(R.drawable.mdd6_a4);
            imgList.add(R.drawable.mdd6_a5);
            imgList.add(R.drawable.mdd6_a6);
           
            imgList.add(R.drawable.mdd6_1);
            imgList.add(R.drawable.mdd6_2);
            imgList.add(R.drawable.mdd6_3);
            imgList.add(R.drawable.mdd6_4);
            imgList.add(R.drawable.mdd6_5);
            imgList.add(R.drawable.mdd6_6);
            
            InputStream is = getResources().openRawResource(R.drawable.bowl);
            try{
            	background = BitmapFactory.decodeStream(is);
            }finally{
            	try{
            		is.close();
            	}catch(IOException e){
            	}
            }
           
            //加载图片
            for(int i =0 ;i<imgList.size(); i++){
            	is = getResources().openRawResource(imgList.get(i));
            	Bitmap bmImg;
            	try{
            		bmImg = BitmapFactory.decodeStream(is);
            	}finally{
            		try{
            			is.close();
            		}catch(IOException e){
            		}
            	}
            	bitmapList.add(bmImg);
            }
 
            // Sizes come from the first die bitmap and the bowl. Load_Img reads them in its field
            // initializers, so they must be set before any Load_Img is constructed.
            imgWidth = bitmapList.get(0).getWidth();
            imgHeight = bitmapList.get(0).getHeight();
            imgWidthB = background.getWidth();
            imgHeightB = background.getHeight();
            // The starting lift is four sevenths of the height above the die inside the bowl
            // image: a 350 px bowl and a 70 px die give (280*4)/7 = 160 px.
            jumpHeight = ((imgHeightB - imgHeight)*4)/7;  
            // With randX = 1, the first draw shows one rolling frame and then face bitmap 7, which
            // the Handler shows as result 1.
            randX = 1;
            if(loadimg==null){
            	isThreadon = true;
            	loadimg = new Load_Img();
            	loadimg.start();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i("surface","surfaceDestroyed");
            isThreadon =false;        
            // Waits for the drawing thread, whose next lockCanvas would give null once the surface
            // is gone.
            Load_Img running = loadimg;
            if(running!=null){
            	try{
            		running.join();
            	}catch(InterruptedException e){
            	}
            }
        }
    }
    
    /**
     * Animates one roll. Each frame draws the bowl, then a rolling frame lifted by drawHeight;
     * once imgIndex reaches randX, it draws the face at rest, posts that face and ends the loop.
     */
    class Load_Img extends Thread{
        Canvas c;
        Paint p;
        int imgIndex = 0;
        int drawHeight,v0,v,time,vCount,sleepTime;
        int a0 = 2;
        /**
         * Centring offsets are fixed when the thread object is created, from w, h and the image
         * sizes at that moment.
         */
        int x = (w-imgWidth)/2;
        int bx = (w-imgWidthB)/2;
        int by = (h-imgHeightB)/2;
        int y = (h-imgHeight)/2;

        public Load_Img(){
        	time =0;
            if (p == null) {
                p = new Paint();
                p.setAntiAlias(true);
            }

        }

        @Override
        public void run() {
           vCount = randX/6;
           sleepTime = CalculatSleeptime(vCount);
           drawHeight = jumpHeight ;
           
           Log.i("surfaceView","alice"+drawHeight);
            while(isThreadon){
            	c=surfaceHoler.lockCanvas();
                c.drawBitmap(background, bx, by, p);  
                if(imgIndex>=randX){  
                	c.drawBitmap(bitmapList.get(imgIndex%6+6), x,y, p);
                	isThreadon =false;
                	// The face index reaches the UI thread 200 ms later, since only that thread
                	// may change the TextView and ImageView.
                	mHandler.sendEmptyMessageDelayed(imgIndex%6, 200);
                	imgIndex= 0;
                }else{
               	 c.drawBitmap(bitmapList.get(imgIndex%6), x, (y-drawHeight), p);
                imgIndex++;
                }
                // Subtracts the fall from v0 over time frames, using integer division. From time 0
                // with v0 at 0, the drops are 0, 1, 4, 9 and so on, so the die falls faster each
                // frame.
                drawHeight= drawHeight-((v0)*time+(a0*time*time)/2);           
            	Log.i("SurfaceView","alice"+" drawHeight="+drawHeight);
                v = v0+a0*time;
                time++;
                // On reaching the bowl, v0 becomes minus half the speed, so the next frames raise
                // drawHeight. For example, v = 10 gives v0 = -5, and the next step subtracts -5 +
                // 1, which lifts the die to 4.
                if(drawHeight<=0){ 
                	v0 = (-(v)/2);
                	time = 1;
                	 drawHeight = 0;                	
                }
                // Each frame waits 2 ms longer than the one before; a vCount 2 roll sleeps 47, 49,
                // 51 ms and onward.
                sleepTime = sleepTime +2;
                
                surfaceHoler.unlockCanvasAndPost(c);
           
                // time is 1 after the first frame and after each bounce reset, so with sound on
                // the roll sound plays at the start and on every bounce.
                if(Voiceflag&&time==1){
            	    playSound(1,0);
                }
                
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
           }
	        // Clearing loadimg lets rollDice and the click listener start a new draw; this thread
	        // writes it while the UI thread reads it.
	        if(loadimg!=null){
	        	loadimg = null;          	
	        }
	          Log.i("surfaceView","alice"+" running is Close");
        }
    }
	/**
	 * The ad callbacks only log, and they do not affect the dice.
	 */
	@Override
	public void onFailedToReceiveAd(AdView arg0) {
		 Log.i(TAG,"bob onFailedToReceiveAd");
	}
	@Override
	public void onFailedToRefreshAd(AdView arg0) {
		
        Log.i(TAG,"bob onFailedToRefreshAd");
	}
	@Override
	public void onReceiveAd(AdView arg0) {
		Log.i(TAG,"bob onReceiveAd");
	}
	@Override
	public void onRefreshAd(AdView arg0) {
		Log.i(TAG,"bob onRefreshAd");
	}
}
