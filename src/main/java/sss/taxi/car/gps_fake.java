/*
 * Shows a full-screen notice that the device reports a fictitious location, offering only a way to
 * exit the whole app. onCreate applies the font theme from Main, inflates the layout, fixes the
 * orientation and binds the static view fields. It then sets the texts for the current language
 * and installs a static handler through which other code can close the screen with a "close"
 * command. The lifecycle callbacks mirror visibility into both active and Main.gps_fake_show. Back
 * presses are ignored, so the screen is left through the exit button or the handler.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class gps_fake extends Activity
        {
                /**
                 * True between onStart or onResume and onStop; static so other classes can check
                 * whether this screen is showing without holding a reference to the activity.
                 */
                public static boolean active = false;
                /**
                 * Assigned in each onCreate and null until the screen has been created once, so
                 * senders must check it before posting.
                 */
                public static android.os.Handler main_handler;
		public static Message main_message;

                /**
                 * View references are rebound on every onCreate, so they always point at the views
                 * of the most recent instance.
                 */
                public static RelativeLayout gps_fake_Form;
		public static Button b_fake_ok;
                public static TextView l_fake_info;
                    
                @Override
                public void onStart() {
                        super.onStart();
                        active = true;
                        // Kept in step with active so that Main also sees whether this notice is
                        // up.
                        Main.gps_fake_show = true;
                }

		@Override
    		protected void onResume()
		{
       		    	super.onResume(); 
       		    	active = true;
                        Main.gps_fake_show = true;
        	}



                @Override
                public void onStop() {
                        super.onStop();
                        active = false;
                        // Cleared on stop, so both flags read false whenever the screen is hidden,
                        // not only when it is destroyed.
                        Main.gps_fake_show = false;
                }

              	/**
              	 * Maps Main.font_size 1 to 18 onto a regular or bold theme, chosen by
              	 * Main.font_bold. For example, size 3 with bold set gives AppTheme3Bold, size 2
              	 * maps to the unnumbered AppTheme, and any value outside 1..18 leaves the manifest
              	 * theme in place. It must run before setContentView, since a theme only affects
              	 * views inflated after it.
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
                	// Only languages 0 and 1 have texts; for any other value the layout's own
                	// strings remain.
                	if (Main.my_lang==0)
			{
				l_fake_info.setText("Вы используете фиктивное местоположения, для нормальной работы программы отключите Fake GPS или аналогичные программы, которые изменяют ваше местоположение.");
				b_fake_ok.setText("Выход");
			}

			if (Main.my_lang==1)
			{
                        	l_fake_info.setText("Ви використовуєте фіктивне розташування, для нормальної роботи програми вимкніть Fake GPS або аналогічні програми, які змінюють ваше місце розташування.");
                        	b_fake_ok.setText("Вихід");
			}
        	}



		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
        		super.onCreate(savedInstanceState);

                	// Called before setContentView so the chosen theme styles the inflated layout.
                	load_theme();

			setContentView(R.layout.activity_gps_fake);


    			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Orientation follows Main.screen_type: 0 is sensor, 1 landscape and 2 portrait, while
			// other values keep the default. Exceptions are swallowed so that a failed request
			// does not stop creation.
			try
			{
				if (Main.screen_type==0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				if (Main.screen_type==1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if (Main.screen_type==2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			catch(Exception e)
			{
			}

			gps_fake_Form=(RelativeLayout)findViewById(R.id.gps_fake_Form);

			b_fake_ok=(Button)findViewById(R.id.b_fake_ok);
			l_fake_info=(TextView)findViewById(R.id.l_fake_info);


			// Runs after the findViewById calls because load_lang writes into the bound views; if
			// it fails, the layout texts stay.
			try{ load_lang(); }
                	catch(Exception e){}


			main_handler = new android.os.Handler()
			{
	        		@Override
                    		public void handleMessage(Message msg)
	      			{
                        		// The command is the message's obj rendered as text. An empty
                        		// command is ignored, and any command containing "close" anywhere,
                        		// such as "close_all", finishes this screen.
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
		 * Back is swallowed so the notice cannot be dismissed without choosing exit.
		 */
		@Override
        	public void onBackPressed()
		{
        	}


    		/**
    		 * Stops MyService, sends the task to the background, finishes this activity and then
    		 * ends the process with System.exit(0), so the tap closes the whole app rather than
    		 * only this screen.
    		 */
    		public void b_fake_ok_click(View v)
		{
        		Intent intent_tm = new Intent(getApplicationContext(), MyService.class);
			stopService(intent_tm);

        		moveTaskToBack(true);
        		finish();
        		System.runFinalizersOnExit(true);
        		System.exit(0);
    		}

        }
