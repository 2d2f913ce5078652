/*
 * Shows a blocking screen whose message comes from the starting intent's "info" extra, with a
 * single button that stops MyService and ends the process. onCreate applies Main's font theme,
 * inflates the layout, fixes the orientation and binds the static views. It then renders the
 * message as HTML, sets the button label for the current language and installs a static handler
 * that finishes the screen on a "close" command. active tracks visibility through onStart,
 * onResume and onStop, and back presses are ignored.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

public class lock extends Activity
{
	/**
	 * Static visibility flag, set on start and resume and cleared on stop.
	 */
	public static boolean active = false;
	/**
	 * Replaced on each onCreate and null until the screen has been created, so anything posting to
	 * it must check first.
	 */
	public static android.os.Handler main_handler;
	public static Message main_message;

	public static RelativeLayout lock_Form;
	public static Button b_lock_exit;	
        /**
         * Declared as a Button, although in this class it only displays the message text.
         */
        public static Button lock_info;
        	
	@Override
	public void onStart() {
		super.onStart();
		active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}

	@Override
    	protected void onResume()
	{
       		super.onResume(); 
       		active = true;
        }

        
        /**
         * Uses the same font_size-to-theme table as the other screens. Values 1..18 pick a regular
         * or bold theme by Main.font_bold, 2 uses the unnumbered AppTheme, and other values change
         * nothing. It must precede setContentView to take effect.
         */
        public void load_theme()
	{
         		if (Main.font_size==1) setTheme(!Main.font_bold ? R.style.AppTheme1 : R.style.AppTheme1Bold);
			if (Main.font_size==2) setTheme(!Main.font_bold ? R.style.AppTheme : R.style.AppThemeBold);
			if (Main.font_size==3) setTheme(!Main.font_bold ? R.style.AppTheme3 : R.style.AppTheme3Bold);
			if (Main.font_size==4) setTheme(!Main.font_bold ? R.style.AppTheme4 : R.style.AppTheme4Bold);
			if (Main.font_size==5) setTheme(!Main.font_bold ? R.style.AppTheme5 : R.style.AppTheme5Bold);
			if (Main.font_size==6) setTheme(!Main.font_bold ? R.style.AppTheme6 : R.style.AppTheme6Bold);
			if (Main.font_size==7) setTheme(!Main.font_bold ? R.style.AppTheme7 : R.style.AppTheme7Bold);
			if (Main.font_size==8) setTheme(!Main.font_bold ? R.style.AppTheme8 : R.style.AppTheme8Bold);
			if (Main.font_size==9) setTheme(!Main.font_bold ? R.style.AppTheme9 : R.style.AppTheme9Bold);
			if (Main.font_size==10) setTheme(!Main.font_bold ? R.style.AppTheme10 : R.style.AppTheme10Bold);
			if (Main.font_size==11) setTheme(!Main.font_bold ? R.style.AppTheme11 : R.style.AppTheme11Bold);
			if (Main.font_size==12) setTheme(!Main.font_bold ? R.style.AppTheme12 : R.style.AppTheme12Bold);
			if (Main.font_size==13) setTheme(!Main.font_bold ? R.style.AppTheme13 : R.style.AppTheme13Bold);
			if (Main.font_size==14) setTheme(!Main.font_bold ? R.style.AppTheme14 : R.style.AppTheme14Bold);
			if (Main.font_size==15) setTheme(!Main.font_bold ? R.style.AppTheme15 : R.style.AppTheme15Bold);
			if (Main.font_size==16) setTheme(!Main.font_bold ? R.style.AppTheme16 : R.style.AppTheme16Bold);
			if (Main.font_size==17) setTheme(!Main.font_bold ? R.style.AppTheme17 : R.style.AppTheme17Bold);
			if (Main.font_size==18) setTheme(!Main.font_bold ? R.style.AppTheme18 : R.style.AppTheme18Bold);
	}
        


        public void load_lang()
	{
                // Only the exit label is localized, for languages 0 and 1; the message text comes
                // from the intent instead.
                if (Main.my_lang==0)
		{
                        b_lock_exit.setText("Выход");
		}
            	if (Main.my_lang==1)
		{
                        b_lock_exit.setText("Вихід");
		}
        }


        @Override
        protected void onCreate(Bundle savedInstanceState)
	{
        	super.onCreate(savedInstanceState);
        	
    	        load_theme();
	        

        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        	// Inflated after load_theme so the theme applies, and before the findViewById calls so
        	// the views exist.
        	setContentView(R.layout.activity_lock);


        	try
		{
			if (Main.screen_type==0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (Main.screen_type==1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (Main.screen_type==2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch(Exception e)
		{
		}        	

		lock_Form=(RelativeLayout)findViewById(R.id.lock_Form);
		b_lock_exit=(Button)findViewById(R.id.b_lock_exit);
                lock_info=(Button)findViewById(R.id.lock_info);
                
                
                // The starting intent must carry extras; a missing "info" shows nothing.
                String info_tmp=getIntent().getExtras().getString("info","");
		// Each "/" becomes a line break, so "Blocked/Call office" is shown on two lines. Any other
		// HTML in the text is also interpreted by Html.fromHtml.
		info_tmp=info_tmp.replace("/", "<br>");                
				
		lock_info.setText(Html.fromHtml(info_tmp));
                
                
                try{ load_lang(); }
                catch(Exception e){}


                main_handler = new android.os.Handler()
                {
                        @Override
                        public void handleMessage(Message msg)
                        {
                                // Any command containing "close" finishes the screen; empty text
                                // is ignored and other commands do nothing.
                                String cmd_tmp=msg.obj.toString();

                                if (cmd_tmp.length()!=0)
                                {
					if (cmd_tmp.indexOf("close")!=-1)
                                        {
                                                finish();
                                        }
                                }
                        }
                };


	}


	/**
	 * Back does nothing, so the lock can only be left through the exit button or a close command.
	 */
	@Override
	public void onBackPressed()
	{
	}
    
    
    	/**
    	 * Stops MyService, backgrounds the task and finishes the screen, then System.exit(0) ends
    	 * the process, so the exit closes the whole app rather than only this screen.
    	 */
    	public void b_lock_exit_click(View v)
	{
      		Intent intent_tmlk = new Intent(getApplicationContext(), MyService.class);
                stopService(intent_tmlk);

                moveTaskToBack(true);
                finish();

                System.runFinalizersOnExit(true);
                System.exit(0);
            }
   
  
 }
