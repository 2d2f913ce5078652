/*
 * Shows a blocking screen saying GPS is turned off. It takes its theme, orientation and language
 * from Main's settings in the same way as the background-permission screen. The Check button
 * closes it once Main.isGPS() returns true, and a message containing "close" sent to the static
 * handler also closes it. Exit stops MyService and ends the process, and the back key does
 * nothing. The static active flag records whether the screen is currently visible.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

public class gps_control extends Activity {
	

  /**
   * Static view references are reassigned on every onCreate and keep pointing at the last
   * instance's views after it is destroyed.
   */
  public static RelativeLayout gps_control_Form;

  public static Button gps_control_message;
  
  public static Button b_gps_control_check;
  public static Button b_gps_control_default;
  
  public static Button b_gps_control_exit;

  public static Message main_message;
  /**
   * Recreated in each onCreate; a message sent here needs a non-null obj, since handleMessage
   * calls toString on it.
   */
  public static Handler main_handler;

  /**
   * True between onStart (and again after onResume) and onStop.
   */
  public static boolean active=false;

  @Override
  public void onStart(){
    super.onStart();
    active=true;
  }
  @Override
  public void onStop(){
    super.onStop();
    active=false;
  }
  @Override
  protected void onResume(){
    super.onResume();
    active=true;  
  }  

  /**
   * font_size 1 to 18 selects the matching numbered style (size 2 maps to plain AppTheme), with
   * font_bold choosing the Bold variant; other sizes keep the manifest theme. It runs before
   * setContentView so the style applies to the inflated views.
   */
  public void load_theme(){
    if(Main.font_size==1){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme1);
      }else{
        setTheme(R.style.AppTheme1Bold);
      }
    }
    if(Main.font_size==2){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme);
      }else{
        setTheme(R.style.AppThemeBold);
      }
    }      
    if(Main.font_size==3){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme3);
      }else{
        setTheme(R.style.AppTheme3Bold);
      }
    }  
    if(Main.font_size==4){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme4);
      }else{
        setTheme(R.style.AppTheme4Bold);
      }
    }  
    if(Main.font_size==5){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme5);
      }else{
        setTheme(R.style.AppTheme5Bold);
      }
    }       
    if(Main.font_size==6){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme6);
      }else{
        setTheme(R.style.AppTheme6Bold);
      }
    }  
    if(Main.font_size==7){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme7);
      }else{
        setTheme(R.style.AppTheme7Bold);
      }
    } 
    if(Main.font_size==8){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme8);
      }else{
        setTheme(R.style.AppTheme8Bold);
      }
    } 
    if(Main.font_size==9){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme9);
      }else{
        setTheme(R.style.AppTheme9Bold);
      }
    } 
    if(Main.font_size==10){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme10);
      }else{
        setTheme(R.style.AppTheme10Bold);
      }
    } 
    if(Main.font_size==11){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme11);
      }else{
        setTheme(R.style.AppTheme11Bold);
      }
    } 
    if(Main.font_size==12){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme12);
      }else{
        setTheme(R.style.AppTheme12Bold);
      }
    } 
    if(Main.font_size==13){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme13);
      }else{
        setTheme(R.style.AppTheme13Bold);
      }
    }     
    if(Main.font_size==14){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme14);
      }else{
        setTheme(R.style.AppTheme14Bold);
      }
    }
    if(Main.font_size==15){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme15);
      }else{
        setTheme(R.style.AppTheme15Bold);
      }
    }
    if(Main.font_size==16){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme16);
      }else{
        setTheme(R.style.AppTheme16Bold);
      }
    }
    if(Main.font_size==17){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme17);
      }else{
        setTheme(R.style.AppTheme17Bold);
      }
    }  
    if(Main.font_size==18){
      if(!Main.font_bold){
        setTheme(R.style.AppTheme18);
      }else{
        setTheme(R.style.AppTheme18Bold);
      }
    }          
  }
  
  /**
   * Unlike the background screen, the message is plain text without Html.fromHtml. A my_lang other
   * than 0 or 1 keeps the layout texts, and the default button gets no text here.
   */
  public void load_lang(){
    if(Main.my_lang==0){
    	gps_control_message.setText("У Вас выключен GPS.");
    	b_gps_control_exit.setText("Выход");
    	b_gps_control_check.setText("Проверить");
    }
    if(Main.my_lang==1){
    	gps_control_message.setText("У Вас вимкнений GPS.");
    	b_gps_control_exit.setText("Вихід");
    	b_gps_control_check.setText("Перевірити");
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    load_theme();
    setContentView(R.layout.activity_gps_control);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    try{
      // 0 follows the sensor, 1 forces landscape, 2 forces portrait; other values keep the
      // declared orientation.
      if(Main.screen_type==0){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}
      if(Main.screen_type==1){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
      if(Main.screen_type==2){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
    }catch(Exception e){}  	
    
    gps_control_Form=(RelativeLayout)findViewById(R.id.gps_control_Form);     
    gps_control_message=(Button)findViewById(R.id.gps_control_message); 
    b_gps_control_exit=(Button)findViewById(R.id.b_gps_control_exit);
    b_gps_control_check=(Button)findViewById(R.id.b_gps_control_check);
    b_gps_control_default=(Button)findViewById(R.id.b_gps_control_default);
    
    // Exceptions are swallowed so the screen still shows with its layout labels.
    try{load_lang();}catch(Exception ex){}
    
    main_handler = new Handler() {
      public void handleMessage(Message msg) {
        String msg_str=msg.obj.toString();
        // An obj text containing "close" finishes the screen; an empty text does nothing.
        if(msg_str.length()!=0 && msg_str.indexOf("close")!=-1){finish();}

      }
    };       
  } 
  
  /**
   * Empty so the back key cannot leave the screen while GPS is off.
   */
  @Override
  public void onBackPressed(){
    
  }
  
  public void gps_control_message_click(View view) {
  }
  
  /**
   * After stopping MyService and finishing, System.exit(0) terminates the process.
   */
  public void b_gps_control_exit_click(View view) {
    stopService(new Intent(getApplicationContext(),MyService.class));
    moveTaskToBack(true);
    finish();
    System.runFinalizersOnExit(true);
    System.exit(0);   
  }
  
  /**
   * If Main.isGPS() is still false, nothing happens and the user stays here until GPS is switched
   * on and Check is pressed again.
   */
  public void b_gps_control_check_click(View view) {
    if(Main.isGPS()){
      finish();
    }
  }
  
  public void b_gps_control_default_click(View view) {
    
  }  
}
