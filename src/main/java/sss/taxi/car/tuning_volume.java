/*
 * A volume settings screen that shows percentage rows and applies the chosen row either as the
 * app's own playback gain or as the device music-stream volume, depending on Main.setting_volume.
 * onCreate applies the font theme, orientation and day/night colours from Main's static settings,
 * sets the title through load_lang, then calls load_list. load_list builds the index-aligned name
 * and value lists, binds the adapter and click handler, and checks the row that matches the saved
 * level. A click writes the level into Main, saves it through Main's save methods and plays a test
 * sound on the shared Main.main_player. The inner classes supply a coloured-background tag handler
 * and a resource-id image getter for Html parsing.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * Views, adapter, lists and the message handler are public static fields, so they stay reachable
 * after the activity has finished. Each onCreate overwrites them.
 */
public class tuning_volume extends Activity
{
	public static RelativeLayout Volume_Form;
	public static Button volume_title;
    public static ListView volume_list;
	public static Button b_volume_back;
	public static Button b_volume_save;
    public static ArrayAdapter<String> main_adapter;
	public static Handler main_handler;
	/**
	 * Together with main_param_value this forms a pair of index-aligned lists: row i shows name i,
	 * and its numeric level is value i.
	 */
	public static List<String> main_param_name = null;
	public static List<String> main_param_value = null;
	public static Message main_message;
	/**
	 * True from onStart or onResume until onStop, so other code can tell whether this screen is in
	 * the foreground.
	 */
	public static boolean active = false;

	@Override
	public void onStart() 
	{
		super.onStart();
		active = true;	
	}

	@Override
	public void onStop() 
	{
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
	 * Picks the plain or bold theme pair for Main.font_size values 1 to 18. Any other size leaves
	 * the activity's default theme in place.
	 */
	public void load_theme()
	{	
    	if(Main.font_size == 1)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme1);
    		else                 this.setTheme(R.style.AppTheme1Bold);
    	}
    	if(Main.font_size == 2)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme);
    		else                 this.setTheme(R.style.AppThemeBold);
    	}
    	if(Main.font_size == 3)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme3);
    		else                 this.setTheme(R.style.AppTheme3Bold);
    	}
    	if(Main.font_size == 4)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme4);
    		else                 this.setTheme(R.style.AppTheme4Bold);
    	}
    	if(Main.font_size == 5)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme5);
    		else                 this.setTheme(R.style.AppTheme5Bold);
    	}
    	if(Main.font_size == 6)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme6);
    		else                 this.setTheme(R.style.AppTheme6Bold);
    	}
    	if(Main.font_size == 7)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme7);
    		else                 this.setTheme(R.style.AppTheme7Bold);
    	}
    	if(Main.font_size == 8)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme8);
    		else                 this.setTheme(R.style.AppTheme8Bold);
    	}
    	if(Main.font_size == 9)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme9);
    		else                 this.setTheme(R.style.AppTheme9Bold);
    	}
    	if(Main.font_size == 10)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme10);
    		else                 this.setTheme(R.style.AppTheme10Bold);
    	}
    	if(Main.font_size == 11)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme11);
    		else                 this.setTheme(R.style.AppTheme11Bold);
    	}
    	if(Main.font_size == 12)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme12);
    		else                 this.setTheme(R.style.AppTheme12Bold);
    	}
    	if(Main.font_size == 13)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme13);
    		else                 this.setTheme(R.style.AppTheme13Bold);
    	}
    	if(Main.font_size == 14)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme14);
    		else                 this.setTheme(R.style.AppTheme14Bold);
    	}
    	if(Main.font_size == 15)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme15);
    		else                 this.setTheme(R.style.AppTheme15Bold);
    	}
    	if(Main.font_size == 16)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme16);
    		else                 this.setTheme(R.style.AppTheme16Bold);
    	}
    	if(Main.font_size == 17)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme17);
    		else                 this.setTheme(R.style.AppTheme17Bold);
    	}
    	if(Main.font_size == 18)
    	{
    		if (!Main.font_bold) this.setTheme(R.style.AppTheme18);
    		else                 this.setTheme(R.style.AppTheme18Bold);
    	}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		// setTheme only affects views inflated after it is called, so it must come before
		// setContentView.
		load_theme();
		setContentView(R.layout.activity_tuning_volume);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try
        {
            // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait. Other
            // values keep the default orientation.
            if(Main.screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);            
            if(Main.screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if(Main.screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } 
        catch (Exception e) {};
		// The views are looked up once and kept in the static fields. load_lang and load_list both
		// rely on these fields being filled first.
		Volume_Form = (RelativeLayout)findViewById(R.id.Volume_Form);
		volume_title = (Button)findViewById(R.id.volume_title);
        volume_list = (ListView)findViewById(R.id.volume_list);
        b_volume_back = (Button)findViewById(R.id.b_volume_back);
        b_volume_save = (Button)findViewById(R.id.b_volume_save);
		try {load_lang();} catch (Exception e) {};

		// The day branch and the night branch differ only in resources and divider grey: 50 for
		// day and 78 for night. Both use a divider 1 pixel high.
		if(Main.Theme_Day)
		{
	    	Volume_Form.setBackgroundColor(Main.theme_fon_color_day);
	    	volume_title.setBackgroundResource(R.drawable.title_header_day);
			volume_title.setTextColor(Main.theme_text_color_day);
	    	b_volume_back.setBackgroundResource(R.drawable.title_header_day);
			b_volume_back.setTextColor(Main.theme_text_color_day);
			b_volume_save.setBackgroundResource(R.drawable.title_header_day);
			b_volume_save.setTextColor(Main.theme_text_color_day);
			Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);  		                       
	        b_volume_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
	        ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
			volume_list.setDivider(sage);
			volume_list.setDividerHeight(1);
		}
		else
		{
	    	Volume_Form.setBackgroundColor(Main.theme_fon_color_night);
	    	volume_title.setBackgroundResource(R.drawable.title_header);
			volume_title.setTextColor(Main.theme_text_color_night);
	    	b_volume_back.setBackgroundResource(R.drawable.title_header);
			b_volume_back.setTextColor(Main.theme_text_color_night);
			b_volume_save.setBackgroundResource(R.drawable.title_header);
			b_volume_save.setTextColor(Main.theme_text_color_night);
			Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);  		                       
	        b_volume_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
			ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
			volume_list.setDivider(sage);
			volume_list.setDividerHeight(1);
		}
        // Exceptions are swallowed here, so a failure inside load_list leaves the list partly set
        // up instead of closing the screen.
        try {load_list();} catch (Exception e) {};
		// The no-argument Handler is bound to the thread that runs onCreate, which is the UI
		// thread. That lets finish() be called directly from handleMessage.
		main_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				String cmd = (String) msg.obj.toString();
                // Empty message text is ignored. Any text that contains "close" as a substring
                // finishes the screen, so "close_all" would also close it.
                if (cmd.length() == 0) return;
                try
                {
                    if(cmd.indexOf("close") != -1)
                    {     
                        tuning_volume.this.finish();
                    }            
                }
                catch (Exception e) {};
			}
		};
    };	

	/**
	 * Sets the title for mode 1 (program volume) or mode 2 (device volume) in language 0 or 1.
	 * Other combinations keep the layout's title text.
	 */
	public void load_lang()
	{	    	    
		if(Main.setting_volume == 1)
		{
			if(Main.my_lang == 0) volume_title.setText("Громкость");
			if(Main.my_lang == 1) volume_title.setText("Гучність");
		}
		if(Main.setting_volume == 2)
		{
			if(Main.my_lang == 0) volume_title.setText("Громкость устройства");
			if(Main.my_lang == 1) volume_title.setText("Гучність пристрою");
		}
    };

	public void load_list()
	{
		// Fresh lists on every call keep a repeated load_list from appending a second set of rows.
		main_param_name = null;
		main_param_name = new ArrayList<String>();
		main_param_value = null;
		main_param_value = new ArrayList<String>();
	  	try 
		{	    		    		    		    		
			// Values run 100 down to 0 in the same order as the names, so the check loop at the
			// end can match a saved level to its row by index.
			main_param_value.add("100");
			main_param_value.add("90");
			main_param_value.add("80");
			main_param_value.add("70");
			main_param_value.add("60");
			main_param_value.add("50");
			main_param_value.add("40");
			main_param_value.add("30");
			main_param_value.add("20");
			main_param_value.add("10");
			main_param_value.add("0");
			main_param_name.add("100%");
			main_param_name.add("90%");
			main_param_name.add("80%");
			main_param_name.add("70%");
			main_param_name.add("60%");
			main_param_name.add("50%");
			main_param_name.add("40%");
			main_param_name.add("30%");
			main_param_name.add("20%");
			main_param_name.add("10%");
			// Only the label of the last row depends on the mode. Its value stays "0", which
			// set_volume_now treats as the default level in device mode. If my_lang is not 0 or 1
			// in mode 2, that label is missing and only ten rows are shown.
			if(Main.setting_volume == 1) main_param_name.add("0%");
			if(Main.setting_volume == 2)
			{
				if(Main.my_lang == 0) main_param_name.add("По умолчанию");
				if(Main.my_lang == 1) main_param_name.add("За замовчуванням");
			}
		} catch (Exception e) {};
    	try
		{	    		
    		// The row layout comes from Main.theme_checklist_color_now. getView recolours every
    		// row's text each time it is drawn, so rows follow the current day/night flag.
    		main_adapter = new ArrayAdapter<String>(this, Main.theme_checklist_color_now, main_param_name) 
    		{
    			public View getView(int position, View convertView, ViewGroup parent) 
    			{
    		    	TextView textView = (TextView) super.getView(position, convertView, parent);
    		    	if(Main.Theme_Day) textView.setTextColor(Main.theme_text_color_day);
    		    	else               textView.setTextColor(Main.theme_text_color_night);
    		    	return textView;
    		    }
    		};    		
		} catch (Exception e) {};
		volume_list.setAdapter(main_adapter);	 		
		volume_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {            
			// The position maps to 100 - 10 × position percent. For example, tapping row 3 gives
			// 70, so program mode sets media_volume_level to 0.7 and device mode sets
			// device_volume_level to 70.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
				try {
					if(Main.setting_volume == 1)
					{
		            	if(position != -1)
		            	{ 		            		 		            		 		            		
		            		// list rows run from 100% down to 0% in steps of 10
		            		int size = position;
		            		int proc = 0;
		            		if(size == 0) proc = 100;
		            		if(size == 1) proc = 90;
		            		if(size == 2) proc = 80;
		            		if(size == 3) proc = 70;
		            		if(size == 4) proc = 60;
		            		if(size == 5) proc = 50;
		            		if(size == 6) proc = 40;
		            		if(size == 7) proc = 30;
		            		if(size == 8) proc = 20;
		            		if(size == 9) proc = 10;
		            		if(size == 10) proc = 0;		            		 		          		                       
		            		// prog_volume_level is the stored percentage. media_volume_level is
		            		// the same level as a 0.0 to 1.0 gain, which play_test_volume passes
		            		// to MediaPlayer.setVolume.
		            		Main.prog_volume_level = proc;	 
		        			if(Main.prog_volume_level == 100) Main.media_volume_level = (float)1.0;
		        			if(Main.prog_volume_level == 90) Main.media_volume_level = (float)0.9;
		        			if(Main.prog_volume_level == 80) Main.media_volume_level = (float)0.8;
		        			if(Main.prog_volume_level == 70) Main.media_volume_level = (float)0.7;
		        			if(Main.prog_volume_level == 60) Main.media_volume_level = (float)0.6;
		        			if(Main.prog_volume_level == 50) Main.media_volume_level = (float)0.5;
		        			if(Main.prog_volume_level == 40) Main.media_volume_level = (float)0.4;	        			
		        			if(Main.prog_volume_level == 30) Main.media_volume_level = (float)0.3;	        			
		        			if(Main.prog_volume_level == 20) Main.media_volume_level = (float)0.2;	        			
		        			if(Main.prog_volume_level == 10) Main.media_volume_level = (float)0.1;	        			
		        			if(Main.prog_volume_level == 0) Main.media_volume_level = (float)0.0;	        			
		            		// The level is saved before the test sound plays, so a failing
		            		// playback does not lose the choice. The outer try absorbs that
		            		// failure.
		            		Main.save_param_prog_volume_level(proc);
		            		play_test_volume();
		            	}         
					}
					if(Main.setting_volume == 2)
					{
		            	if(position != -1)
		            	{ 	
		            		int size = position;
		            		// In device mode, the last row (position 10) stores 0, which
		            		// set_volume_now turns into the default level.
		            		if(size == 0) Main.device_volume_level = 100;
		            		if(size == 1) Main.device_volume_level = 90;
		            		if(size == 2) Main.device_volume_level = 80;
		            		if(size == 3) Main.device_volume_level = 70;
		            		if(size == 4) Main.device_volume_level = 60;
		            		if(size == 5) Main.device_volume_level = 50;
		            		if(size == 6) Main.device_volume_level = 40;
		            		if(size == 7) Main.device_volume_level = 30;
		            		if(size == 8) Main.device_volume_level = 20;
		            		if(size == 9) Main.device_volume_level = 10;
		            		if(size == 10) Main.device_volume_level = 0;
		            		// The system volume is applied first. Its failure is ignored, so the
		            		// level is still saved and the test sound still plays.
		            		try {set_volume_now();} catch (Exception e) {};
		                	Main.save_param_device_volume_level(Main.device_volume_level);
		                	play_test_volume();
		            	}						
					}
				} catch (Exception e) {};
            }
        });
		// The lines below restore the current level from Main.settings, so the checked row
		// reflects what was saved and not only what was clicked.
		main_adapter.notifyDataSetChanged();
        int volume_now = 0;
        if(Main.setting_volume == 1)
		{
	    	// In program mode the default is 100 when nothing is saved. A saved value that is not
	    	// a multiple of 10 leaves media_volume_level unchanged and checks no row.
	    	Main.prog_volume_level = Main.settings.getInt("prog_volume_level", 100);
			volume_now = Main.prog_volume_level;
			if(Main.prog_volume_level == 100) Main.media_volume_level = (float)1.0;
			if(Main.prog_volume_level == 90) Main.media_volume_level = (float)0.9;
			if(Main.prog_volume_level == 80) Main.media_volume_level = (float)0.8;
			if(Main.prog_volume_level == 70) Main.media_volume_level = (float)0.7;
			if(Main.prog_volume_level == 60) Main.media_volume_level = (float)0.6;
			if(Main.prog_volume_level == 50) Main.media_volume_level = (float)0.5;
			if(Main.prog_volume_level == 40) Main.media_volume_level = (float)0.4;	        			
			if(Main.prog_volume_level == 30) Main.media_volume_level = (float)0.3;	        			
			if(Main.prog_volume_level == 20) Main.media_volume_level = (float)0.2;	        			
			if(Main.prog_volume_level == 10) Main.media_volume_level = (float)0.1;	        			
			if(Main.prog_volume_level == 0) Main.media_volume_level = (float)0.0;	        			
		}
        if(Main.setting_volume == 2)
		{
	    	// In device mode the default is 0, which selects the "default" row.
	    	Main.device_volume_level = Main.settings.getInt("device_volume_level", 0);     	
			volume_now = Main.device_volume_level;
		}
	  	try 
		{
	  		// Checks the single row whose value equals volume_now and clears all the others. For
	  		// example, a saved 70 checks row 3, because value index 3 is "70".
	  		int count = main_param_value.size();
	  		for(int i = 0; i < count; i++)
	  		{
	  			if(Integer.parseInt(main_param_value.get(i).toString()) == volume_now)	
                {
	  				volume_list.setItemChecked(i, true);
                }
	  			else volume_list.setItemChecked(i, false);
	  		}
		} catch (Exception e) {};
	};
	/**
	 * Back button: closes the screen. Levels are already saved at click time.
	 */
	public void b_tuning_volume_back_click(View view) 
	{
		finish();
	}
	public void b_tuning_volume_save_click(View view) 
	{
	}

	/**
	 * Any previous player is stopped and released first, so rapid taps neither overlap sounds nor
	 * leave players unreleased. The new player is kept in Main.main_player so the next call can
	 * release it in turn.
	 */
	public void play_test_volume()
	{
    	if(Main.main_player != null)
    	{
    		Main.main_player.stop();
    		Main.main_player.release();
    		Main.main_player = null;
    	}
    	Main.main_player = MediaPlayer.create(this, R.raw.test_volume);
    	// Left and right channels get the same gain, from 0.0 for the 0% row up to 1.0 for 100%.
    	Main.main_player.setVolume(Main.media_volume_level, Main.media_volume_level);
    	Main.main_player.start();
	}

   	/**
   	 * Scales the percentage to the music stream's own step range with integer division. For
   	 * example, with a maximum of 15, a level of 70 gives 15 × 70 / 100 = 10. Flag 0 changes the
   	 * volume without showing the system volume panel.
   	 */
   	public void set_volume_now()
   	{
		if(Main.device_volume_level > 0)
		{
			try
			{
			   	Main.audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			   	Main.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (Main.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * Main.device_volume_level / 100), 0);						
		    } catch (Exception e) {};
		}
		else
		{
			// zero stands for the default level of 35%
			try
			{
			   	Main.audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			   	// With a maximum of 15, the default branch sets 15 × 35 / 100 = 5 steps.
			   	Main.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (Main.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 35 / 100), 0);						
			} catch (Exception e) {};					
		}
	}

   	/**
   	 * Html.TagHandler for eight two-letter tags that paint a background colour behind the enclosed
   	 * text. Each tag has one colour for the day theme and one for the night theme. Other tags are
   	 * ignored.
   	 */
   	public class my_html_tag implements Html.TagHandler
   	{
  	  @Override
   	  public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) 
  	  {
  		if(tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") || tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py") || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")) 
  		{
  			// Black is used if parsing fails. The tag list in the condition above and the colour
  			// branches below must stay in step, or a listed tag would fall back to black.
  			int s_color = Color.BLACK;
  			try
  			{
  				if(Main.Theme_Day)
  				{
  	  				if(tag.equalsIgnoreCase("pg")) s_color = Color.parseColor("#a1cea2");
  	  				if(tag.equalsIgnoreCase("pr")) s_color = Color.parseColor("#fc8a8a");
  	  				if(tag.equalsIgnoreCase("pb")) s_color = Color.parseColor("#8acafc"); 
  	  				if(tag.equalsIgnoreCase("pv")) s_color = Color.parseColor("#b7b6ef");
  	  				if(tag.equalsIgnoreCase("po")) s_color = Color.parseColor("#ffc993");
  	  				if(tag.equalsIgnoreCase("py")) s_color = Color.parseColor("#e2e2aa");
  	  				if(tag.equalsIgnoreCase("pd")) s_color = Color.parseColor("#8bd6d0");
  	  				if(tag.equalsIgnoreCase("pq")) s_color = Color.parseColor("#7bd9e0");
  				}
  				else
  				{
  	  				if(tag.equalsIgnoreCase("pg")) s_color = Color.parseColor("#47a34a");
  	  				if(tag.equalsIgnoreCase("pr")) s_color = Color.parseColor("#db6262");
  	  				if(tag.equalsIgnoreCase("pb")) s_color = Color.parseColor("#04cafe"); 
  	  				if(tag.equalsIgnoreCase("pv")) s_color = Color.parseColor("#8785c6");
  	  				if(tag.equalsIgnoreCase("po")) s_color = Color.parseColor("#FF8000");
  	  				if(tag.equalsIgnoreCase("py")) s_color = Color.parseColor("#e2e2aa");
  	  				if(tag.equalsIgnoreCase("pd")) s_color = Color.parseColor("#009187");
  	  				if(tag.equalsIgnoreCase("pq")) s_color = Color.parseColor("#62b4ba");
  				}  				
  			}
  			catch (Exception e) {};
            // The colour is worked out from the closing tag's name too. With matching nested tags,
            // the closing tag has the same name as its opening tag, so the colour is the same.
            processBackground(opening, output, s_color); 
        }
      }  

      /**
       * On an opening tag, a zero-width marker is placed at the current end of the text. On the
       * closing tag, that marker is replaced by a real span from the marker's position to the new
       * end. For example, with "ab" already present, an opening tag marks position 2; after "cde"
       * is added, the closing tag colours the range 2 to 5.
       */
      private void processBackground(boolean opening, Editable output, int s_color) 
      {
        try
        {
  		  int len = output.length();
          if(opening) 
          {
    	    // SPAN_MARK_MARK keeps the marker zero-width and lets getLast tell markers apart from
    	    // finished spans, which use SPAN_EXCLUSIVE_EXCLUSIVE.
    	    output.setSpan(new BackgroundColorSpan(s_color), len, len, Spanned.SPAN_MARK_MARK);
          } 
          else 
          {
            Object obj = getLast(output, BackgroundColorSpan.class);
            int where = output.getSpanStart(obj);
            output.removeSpan(obj);
            // If nothing was written between the tags, no span is added, so empty tags leave no
            // trace.
            if (where != len) 
            {
      	      output.setSpan(new BackgroundColorSpan(s_color), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
          }
        } catch (Exception e) {};
      } 

      /**
       * Scans the spans backwards and returns the last one still flagged as a marker, so nested
       * tags close innermost first. Returns null when no span or no marker exists, or when an
       * exception occurs.
       */
      private Object getLast(Editable text, Class kind) 
      {
    	try
    	{  
    	  Object[] objs = text.getSpans(0, text.length(), kind);
          if (objs.length == 0) 
          {
            return null;
          } 
          else 
          {
        	for(int i = objs.length; i > 0; i--) 
            {
              if(text.getSpanFlags(objs[i-1]) == Spanned.SPAN_MARK_MARK) 
              {
                return objs[i-1];
               }
            }
            return null;
          }
    	} catch (Exception e) {return null;}
      }
    }
   	
    /**
     * Html.ImageGetter that reads the img source as a numeric drawable resource id. It returns
     * null, after logging, when the source is not a number or no such resource exists.
     */
    public class my_html_img implements Html.ImageGetter
    {
    	@SuppressWarnings("deprecation")
		@Override
    	public Drawable getDrawable(String source) 
    	{
    		Drawable d = null;
    		try
    		{
        		try 
        		{
        			 d = getResources().getDrawable(Integer.parseInt(source));
        			 // Html shows the drawable using its bounds, so the drawable is sized to its
        			 // intrinsic width and height here.
        			 d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        		} 
        		catch (Resources.NotFoundException e) 
        		{
        			Log.e("log_tag", "Image not found. Check the ID.", e);
        		}
        		catch (NumberFormatException e) 
        		{
        			Log.e("log_tag", "Source string not a valid resource ID.", e);
        		}        		
    		} 
    		catch (Exception e) {};
    		return d;
    	}
    }
}
