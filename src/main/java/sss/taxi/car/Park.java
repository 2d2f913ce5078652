/*
 * Login screen for a park driver account. Driver number and password go to the server through
 * Main.send_cmd as "car_park_entry|<id>…</id><pass>…</pass>", and the reply arrives as text in the
 * static main_handler. If the reply's status starts with "yes", the handler shows the returned
 * name, saves or clears the credentials according to the checkbox, and closes the screen.
 * Otherwise it sets Main.park_entry_error, shows the server's info text and wipes the stored
 * credentials. onCreate prefills the fields from Main.settings and logs in automatically when
 * "remember me" is checked, both fields are filled and the last attempt did not fail.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class Park extends Activity
{
	/**
	 * Opens the message activity with the extras "msg_title" and "msg_text"; a failure to start it
	 * is ignored.
	 */
	public void show_msg(String msg_title, String msg_text)
	{
		try {
            Intent intent;
            intent = new Intent(Park.this,message.class);
            intent.putExtra("msg_title",msg_title);
            intent.putExtra("msg_text",msg_text);
            startActivity(intent);
	    } catch (Exception e)
        {}
	}
	
	/**
	 * Same font_size-to-style table as the other screens: values 1 to 18, Bold variants when
	 * Main.font_bold is set, and no change for other values. It must run before setContentView.
	 */
	public void load_theme()
    {
    	if (Main.font_size == 1)
    		setTheme(!Main.font_bold ? R.style.AppTheme1: R.style.AppTheme1Bold);
  	  	
    	if (Main.font_size == 2)
    		setTheme(!Main.font_bold ? R.style.AppTheme: R.style.AppThemeBold);
    	
    	if (Main.font_size == 3)
    		setTheme(!Main.font_bold ? R.style.AppTheme3: R.style.AppTheme3Bold);
 
    	if (Main.font_size == 4)
    		setTheme(!Main.font_bold ? R.style.AppTheme4: R.style.AppTheme4Bold);
    	
    	if (Main.font_size == 5)
    		setTheme(!Main.font_bold ? R.style.AppTheme5: R.style.AppTheme5Bold);
  	  	
    	if (Main.font_size == 6)
    		setTheme(!Main.font_bold ? R.style.AppTheme6: R.style.AppTheme6Bold);
    	
    	if (Main.font_size == 7)
    		setTheme(!Main.font_bold ? R.style.AppTheme7: R.style.AppTheme7Bold);
  	  	
    	if (Main.font_size == 8)
    		setTheme(!Main.font_bold ? R.style.AppTheme8: R.style.AppTheme8Bold);
  	  	
    	if (Main.font_size == 9)
    		setTheme(!Main.font_bold ? R.style.AppTheme9: R.style.AppTheme9Bold);
  	  	
    	if (Main.font_size == 10)
    		setTheme(!Main.font_bold ? R.style.AppTheme10: R.style.AppTheme10Bold);
  	  	
    	if (Main.font_size == 11)
    		setTheme(!Main.font_bold ? R.style.AppTheme11: R.style.AppTheme11Bold);
  	  	
    	if (Main.font_size == 12)
    		setTheme(!Main.font_bold ? R.style.AppTheme12: R.style.AppTheme12Bold);
  	  	
    	if (Main.font_size == 13)
    		setTheme(!Main.font_bold ? R.style.AppTheme13: R.style.AppTheme13Bold);
  	  	
    	if (Main.font_size == 14)
    		setTheme(!Main.font_bold ? R.style.AppTheme14: R.style.AppTheme14Bold);
  	  	
    	if (Main.font_size == 15)
    		setTheme(!Main.font_bold ? R.style.AppTheme15: R.style.AppTheme15Bold);
  	  	
    	if (Main.font_size == 16)
    		setTheme(!Main.font_bold ? R.style.AppTheme16: R.style.AppTheme16Bold);
  	  	
    	if (Main.font_size == 17)
    		setTheme(!Main.font_bold ? R.style.AppTheme17: R.style.AppTheme17Bold);
  	  	
    	if (Main.font_size == 18)
    		setTheme(!Main.font_bold ? R.style.AppTheme18: R.style.AppTheme18Bold);
  	  	
    }
	
	/**
	 * Fills labels and hints for language 0 or 1; it relies on the view fields already being
	 * looked up in onCreate.
	 */
	public void load_lang() {
	try {		
			
			if (Main.my_lang == 0) {
				park_title.setText("Парковая авторизация");
				b_park_exit.setText("Выход");
				b_park_save.setText("Старт");
				park_id.setHint("№-водителя"); 
				park_pass.setHint("Пароль");
				park_checkbox.setText("Запомнить меня");
			}
			if (Main.my_lang == 1) {
				park_title.setText("Паркова авторизація");
				b_park_exit.setText("Вихід");
				b_park_save.setText("Старт");
				park_id.setHint("№-водія"); 
				park_pass.setHint("Пароль");
				park_checkbox.setText("Запам'ятати мене");
			}
		}
		catch (Exception e)
	    {}
	}
	
	/**
	 * Static so main_handler and other code can reach the views; onDestroy clears them only when
	 * they still belong to the instance being destroyed.
	 */
	public static RelativeLayout activity_park;
	public static Button park_title;
	public static Button park_result;
	public static Button b_park_exit;
	public static Button b_park_save;
	public static Button b_park_center;
	public static CheckBox park_checkbox;
	public static EditText park_id;
	public static EditText park_pass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		load_theme();
		setContentView(R.layout.activity_park);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		activity_park = (RelativeLayout) findViewById(R.id.activity_park);
		park_title = (Button) findViewById(R.id.park_title);
		park_result = (Button) findViewById(R.id.park_result);
		
		b_park_exit = (Button) findViewById(R.id.b_park_exit);
		b_park_save = (Button) findViewById(R.id.b_park_save);
		b_park_center = (Button) findViewById(R.id.b_park_center);
		
		park_id = (EditText) findViewById(R.id.park_id);
		park_pass = (EditText) findViewById(R.id.park_pass);
		
		park_checkbox= (CheckBox) findViewById(R.id.park_checkbox);
		
		// Stored id and password default to empty; "my_park_save_me" equal to 1 means the checkbox
		// was left checked.
		park_id.setText(Main.settings.getString("my_park_id", ""));
		park_pass.setText(Main.settings.getString("my_park_pass", ""));
		
		if(Main.settings.getInt("my_park_save_me",0)==1)
			park_checkbox.setChecked(true);
		else
			park_checkbox.setChecked(false);
		
		try {
			load_lang();
		    }
			catch (Exception e)
		    {}
		
		// A name saved from an earlier successful login is shown in park_result; with none, the
		// field is blank.
		Main.my_park_fio = Main.settings.getString("my_park_fio", "");
		
		if(Main.my_park_fio.length()>0)
			park_result.setText(Main.my_park_fio);
		else 
			park_result.setText("");
		
		if(Main.Theme_Day)
		{
			activity_park.setBackgroundColor(Main.theme_fon_color_day);
			
			park_title.setBackgroundResource(R.drawable.title_header_day);
			park_title.setTextColor(Main.theme_text_color_day);
			
			park_result.setBackgroundResource(R.drawable.title_header_day);
			park_result.setTextColor(Main.theme_text_color_day);
			
			b_park_exit.setBackgroundResource(R.drawable.title_header_day);
			b_park_exit.setTextColor(Main.theme_text_color_day);
			
			b_park_save.setBackgroundResource(R.drawable.title_header_day);
			b_park_save.setTextColor(Main.theme_text_color_day);
			
			b_park_center.setBackgroundResource(R.drawable.title_header_day);
			b_park_center.setTextColor(Main.theme_text_color_day);
			
			park_id.setBackgroundResource(R.drawable.text_bottom_day);
			park_id.setTextColor(Main.theme_text_color_day);
			park_id.setHintTextColor(Main.theme_hint_color_day);
			
			park_pass.setBackgroundResource(R.drawable.text_bottom_day);
			park_pass.setTextColor(Main.theme_text_color_day);
			park_pass.setHintTextColor(Main.theme_hint_color_day);
			
			park_checkbox.setBackgroundColor(Main.theme_fon_color_day);
			park_checkbox.setTextColor(Main.theme_text_color_day);
		}
		else 
		{
			activity_park.setBackgroundColor(Main.theme_fon_color_night);
			
			park_title.setBackgroundResource(R.drawable.title_header);
			park_title.setTextColor(Main.theme_text_color_night);
			
			park_result.setBackgroundResource(R.drawable.title_header);
			park_result.setTextColor(Main.theme_text_color_night);
			
			b_park_exit.setBackgroundResource(R.drawable.title_header);
			b_park_exit.setTextColor(Main.theme_text_color_night);
			
			b_park_save.setBackgroundResource(R.drawable.title_header);
			b_park_save.setTextColor(Main.theme_text_color_night);
			
			b_park_center.setBackgroundResource(R.drawable.title_header);
			b_park_center.setTextColor(Main.theme_text_color_night);
				
			park_id.setBackgroundResource(R.drawable.text_bottom);
			park_id.setTextColor(Main.theme_text_color_night);
			park_id.setHintTextColor(Main.theme_hint_color_night);
			
			park_pass.setBackgroundResource(R.drawable.text_bottom);
			park_pass.setTextColor(Main.theme_text_color_night);
			park_pass.setHintTextColor(Main.theme_hint_color_night);
			
			park_checkbox.setBackgroundColor(Main.theme_fon_color_night);
			park_checkbox.setTextColor(Main.theme_text_color_night);
		}
		
		// Server replies for the park login arrive here
		main_handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				
				// The whole reply is one string; its parts are found by substring checks, not by
				// parsing.
				String cmd=msg.obj.toString();
				
				String val;
				
				if(cmd.length()!=0)
				{
					// "close" anywhere in the text finishes the screen, but checking goes on, so a
					// reply holding both "close" and "car_park_entry" is still handled below.
					if(cmd.indexOf("close") !=-1)
						finish();
					
					
					
					if(cmd.indexOf("car_park_entry") !=-1)
					{
						val=Main.get_xml(cmd,"status");
						
						// The status must start with "yes"; "yes" later in the value, or an empty
						// value, counts as failure.
						if(val.indexOf("yes") == 0)
						{
							// Clearing the error flag re-enables the automatic login in future
							// onCreate calls.
							Main.park_entry_error=false;
							Main.park_work_lock=false;
							
							Main.my_park_fio=Main.get_xml(cmd,"fio");

							if(Main.my_park_fio.length()>0)
							{
								park_result.setText(Main.my_park_fio);
							}
							
							// Credentials are written only after the server accepts them; with the
							// box unchecked, all stored values are blanked.
							if(park_checkbox.isChecked())
							{
								Main.save_param_park_checkbox(1);
							    Main.save_param_park(park_id.getText().toString(), park_pass.getText().toString(), Main.my_park_fio);
							}
							else 
							{
								Main.save_param_park_checkbox(0);
							    Main.save_param_park("","","");
							}

							finish();
						}
						else
						{
							Main.park_entry_error=true;
							
							val=Main.get_xml(cmd,"info");
							
							// Each "/" in the info text becomes "<br>", so "Wrong id/Try again"
							// reaches show_msg as "Wrong id<br>Try again".
							val=val.replace("/", "<br>");
							
							if(Main.my_lang==0)
								show_msg("Сообщение",val);
							
							if(Main.my_lang==1)
								show_msg("Повідомлення",val);
							
							// A rejected login wipes both the in-memory and the saved credentials,
							// so a bad stored password is not sent again.
							Main.my_park_id="";
							Main.my_park_pass="";
							Main.my_park_fio="";
							
							Main.save_param_park_checkbox(0);
						    Main.save_param_park("","","");
						}
					}
				}
			}	
	};
	
	// park_entry_error blocks the automatic resend after a rejected login; the user must press the
	// start button instead.
	if(!Main.park_entry_error)
	{
		if(park_checkbox.isChecked()&&(park_id.getText().toString().length()>0)&&(park_pass.getText().toString().length()>0))
		{		
			Main.send_cmd("car_park_entry|<id>"+park_id.getText().toString()+"</id><pass>"+park_pass.getText().toString()+"</pass>");
		}
	}
}

	public static Message main_message;
	public static Handler main_handler;

	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		// A newer instance's onCreate may already have replaced the static fields. Comparing the
		// layout's context with this keeps that instance's views and handler intact.
		if (activity_park != null && activity_park.getContext() == this)
		{
			// Drops queued replies so none are handled after this activity is gone.
			if (main_handler != null)
				main_handler.removeCallbacksAndMessages(null);
			main_handler = null;
			activity_park = null;
			park_title = null;
			park_result = null;
			b_park_exit = null;
			b_park_save = null;
			b_park_center = null;
			park_checkbox = null;
			park_id = null;
			park_pass = null;
		}
		super.onDestroy();
	}

	/**
	 * Saves or clears the credentials by checkbox state, stops MyService, then ends the whole
	 * process with System.exit(0), not just this screen.
	 */
	public void b_park_exit_click(View v) {
		
		if(park_checkbox.isChecked())
		{
			Main.save_param_park_checkbox(1);
		    Main.save_param_park(park_id.getText().toString(), park_pass.getText().toString(), Main.my_park_fio);
		}
		else 
		{
			Main.save_param_park_checkbox(0);
		    Main.save_param_park("","","");
		}

		Intent i = new Intent(getApplicationContext(), MyService.class);
		stopService(i);
		
		moveTaskToBack(true);
		finish();
		System.runFinalizersOnExit(true);
		System.exit(0);
	}
	
	/**
	 * Both fields must be non-empty; otherwise a prompt is shown and nothing is sent. Credentials
	 * are saved only when a successful reply reaches main_handler.
	 */
	public void b_park_ok_click(View v) {
    try {
				
			if(park_id.getText().length() == 0 ) 
		    {
			    if(Main.my_lang==0)
				Main.show_message("Введите №-водителя");
				
			    if(Main.my_lang==1)
			   	Main.show_message("Введіть №-водія");
				
				return;
		    }
			
			if(park_pass.getText().length() == 0 ) 
		    {
			    if(Main.my_lang==0)
				Main.show_message("Введите пароль");
				
			    if(Main.my_lang==1)
			   	Main.show_message("Введіть пароль");
				
				return;
		    }
			
			Main.send_cmd("car_park_entry|<id>"+park_id.getText().toString()+"</id><pass>"+park_pass.getText().toString()+"</pass>");
			
			if(Main.my_lang==0)
				Main.show_message("Запрос отправлен.");
				
			if(Main.my_lang==1)
				Main.show_message("Запит відправлено.");
			
		}
		catch (Exception e)
	    {}
	}
	
	/**
	 * Unchecking erases the stored credentials at once; checking saves nothing until a login
	 * succeeds or the exit button is pressed.
	 */
	public void b_park_checkbox_click(View v) {
		
		if(!park_checkbox.isChecked())
		{
			Main.save_param_park_checkbox(0);
		    Main.save_param_park("","","");
		}
	}
}
