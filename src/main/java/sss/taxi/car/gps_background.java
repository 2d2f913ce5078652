/*
 * Holds the app behind a full-screen prompt until fine location, background location and
 * phone-call permissions are granted. onCreate sets a theme from Main.font_size and
 * Main.font_bold, inflates the layout, fixes the orientation from Main.screen_type and fills in
 * texts by Main.my_lang. The Check button reads the current grants. If all are granted, it records
 * them in Main's permission flags and closes; otherwise it asks the system, whose answer comes
 * back in onRequestPermissionsResult and updates the same flags. The back key does nothing, so the
 * screen closes through those paths, through the Exit button, or through a message containing
 * "close" posted to the static handler.
 */
package sss.taxi.car;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class gps_background extends Activity {
	

  /**
   * The views are kept in static fields, so each onCreate overwrites them and they still point at
   * the last instance's views after it is destroyed.
   */
  public static RelativeLayout gps_background_Form;

  public static Button gps_background_message;
  
  public static Button b_gps_background_check;
  public static Button b_gps_background_center;
  
  public static Button b_gps_background_exit;

  public static Message main_message;
  /**
   * main_handler is replaced on every onCreate. A message posted to it must carry a non-null obj,
   * because handleMessage calls toString on it.
   */
  public static Handler main_handler;

  /**
   * True from onStart (set again in onResume) until onStop, that is, while this screen is visible.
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
   * Picks one of 36 styles: font_size 1 to 18 selects the numbered theme, except that 2 maps to
   * the unnumbered AppTheme, and font_bold selects the Bold variant. For example, size 2 with bold
   * gives AppThemeBold. Any other size leaves the manifest theme. It must run before
   * setContentView, because setTheme affects only views inflated afterwards.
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
   * Fills the message and both button labels for my_lang 0 or 1; any other value keeps the
   * layout's own texts. The message goes through Html.fromHtml so its <br> tags become line
   * breaks. It needs the buttons already looked up, which is why onCreate calls it after
   * findViewById.
   */
  public void load_lang(){
    if(Main.my_lang==0){
    	gps_background_message.setText(Html.fromHtml("Включите разрешение GPS для фонового режима или разрешите использовать GPS в любом режиме. Без данного разрешения GPS не будет работать в свернутом режиме. <br><br>Данные GPS не будут обновляться и Вы не сможете получать ближайшие заказы, использовать таксометр и навигацию."));
    	b_gps_background_exit.setText("Выход");
    	b_gps_background_check.setText("Проверить");
    }
    if(Main.my_lang==1){
    	gps_background_message.setText(Html.fromHtml("Увімкніть дозвіл GPS для фонового режиму або дозвольте використовувати GPS в будь-якому режимі. Без даного дозволу GPS не буде працювати в згорнутому режимі.<br><br>Дані GPS не будуть оновлюватися і Ви не зможете отримувати найближчі замовлення, використовувати таксометр і навігацію."));
    	b_gps_background_exit.setText("Вихід");
    	b_gps_background_check.setText("Перевірити");
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    load_theme();
    setContentView(R.layout.activity_gps_background);
    // Keeps the display awake for as long as this window is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    try{
      // screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait; any other value
      // keeps the orientation declared for the activity.
      if(Main.screen_type==0){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}
      if(Main.screen_type==1){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
      if(Main.screen_type==2){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
    }catch(Exception e){}  	    
    gps_background_Form=(RelativeLayout)findViewById(R.id.gps_background_Form);  
    gps_background_message=(Button)findViewById(R.id.gps_background_message); 
    b_gps_background_check=(Button)findViewById(R.id.b_gps_background_check); 
    b_gps_background_center=(Button)findViewById(R.id.b_gps_background_center);   
    b_gps_background_exit=(Button)findViewById(R.id.b_gps_background_exit);
    // A failure while setting texts is swallowed, so the screen still opens with the layout's
    // default labels.
    try{load_lang();}catch(Exception ex){}
    
    main_handler = new Handler() {
      public void handleMessage(Message msg) {
        String msg_str=msg.obj.toString();
        // Any obj whose text contains "close" finishes this screen; an empty text is ignored.
        if(msg_str.length()!=0 && msg_str.indexOf("close")!=-1){finish();}

      }
    };    
    
  } 
  
  /**
   * Left empty so the back key cannot dismiss the prompt without the permissions.
   */
  @Override
  public void onBackPressed(){
    
  }
  
  /**
   * Stops MyService, sends the task to the background and finishes. System.exit(0) then ends the
   * whole process, so nothing after it runs.
   */
  public void b_gps_background_exit_click(View view) {
    stopService(new Intent(getApplicationContext(),MyService.class));
    moveTaskToBack(true);
    finish();
    System.runFinalizersOnExit(true);
    System.exit(0);   
  }
  
  public void b_gps_background_check_click(View view) {
	  // Get the current status of the permissions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		// If all three are already granted, the flags are set and this screen closes.
		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION);
		int permissionCheck2 = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		int permissionCheck3 = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE);
		// All permissions already granted
		if (permissionCheck == PackageManager.PERMISSION_GRANTED &&
				permissionCheck2 == PackageManager.PERMISSION_GRANTED &&
				permissionCheck3 == PackageManager.PERMISSION_GRANTED
				) 
			{Main.Permission_GPS = true;Main.Permission_Phone = true;Main.Permission_GPS_Background = true;finish();
			// If permission is not granted requesting permission.
			} else {
					// All three are requested together under request code 1, the code
					// onRequestPermissionsResult checks for.
					String[] PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CALL_PHONE };
					// From API 30 background location asked together with a fine location not yet granted is
					// ignored: fine location and phone go first, and the next check asks for all three.
					if (Build.VERSION.SDK_INT >= 30 && permissionCheck != PackageManager.PERMISSION_GRANTED) PERMISSIONS = new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE };
					// The answer arrives asynchronously in onRequestPermissionsResult; this method
					// returns without touching any Main flag.
					ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
			}
			} else {Main.Permission_GPS = true;Main.Permission_Phone = true;Main.Permission_GPS_Background = true;}// Below API 23 permissions are granted at install time
	    } 
	  
		/**
		 * Only a result for request code 1 with exactly three entries is processed, read in the
		 * order of the PERMISSIONS array. The two-permission request sent on API 30+ while fine
		 * location is missing, or a cancelled request with an empty array, leaves the flags
		 * unchanged and the screen open.
		 */
		@Override
		public void onRequestPermissionsResult(int requestCode, String permissions[],
				int[] grantResults) {
			Log.d(">>>RES=", String.valueOf(grantResults.length));
			if (requestCode == 1 && grantResults.length == 3) {

				// Fine location
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Main.Permission_GPS = true;
				} else {
					Main.Permission_GPS = false;
				}
				// Background location
				if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					// A background grant also marks GPS as usable, even when entry 0 was denied.
					Main.Permission_GPS = true;
					Main.Permission_GPS_Background = true;
				} else {
					// Below API 29 there is no background permission to grant: it comes with the foreground one.
					Main.Permission_GPS_Background = Build.VERSION.SDK_INT < 29;
				}
				// Phone
				if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					Main.Permission_Phone = true;
				} else {
					Main.Permission_Phone = false;
				}
				// The phone permission is not needed to close. For example, fine and background
				// granted with phone denied still finishes. Below API 29 a granted fine location
				// alone is enough, because the background flag is then set to true.
				if (Main.Permission_GPS && Main.Permission_GPS_Background){
					try {
						finish();
					} catch (Exception e) {
					}
				}
			}
		}
}
