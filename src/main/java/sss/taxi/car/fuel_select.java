/*
 * Shows a tappable list of fuel types read from Main.fuel_list_xml and styles it from Main's
 * static theme, font, language and orientation settings. Tapping a row opens a confirmation
 * dialog. Answering yes sends a "get_fuel_qrcode" command through Main.send_cmd and closes the
 * activity. Views and list data live in public static fields that each onCreate overwrites.
 * load_theme has to run before setContentView.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class fuel_select extends Activity
{
	public static RelativeLayout Fuel_List_Form;
	public static ListView l_fuel;
    /**
     * Parallel vectors filled in the same loop, so one list position indexes all three: name_list
     * holds fuel names, code_list holds codes, and fuel_list holds the colored text the rows
     * display.
     */
    public static Vector fuel_list;
	public static Vector name_list;
	public static Vector code_list;
	public static ArrayAdapter<String> fuel_adapter;
	public static Button fuel_select_title;
	public static Button b_fuel_select_back;
	public static Button b_fuel_select_log;
	
	public static Handler main_handler;
	public static Message main_message;
	
	public static String cmd;

   	/**
   	 * True from onStart/onResume until onStop, so other code can test whether this screen is
   	 * visible.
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
	   * Picks a style from Main.font_size (1 to 18) plus the bold flag, for example size 3 with
	   * bold gives AppTheme3Bold. A size outside 1 to 18 calls setTheme not at all and keeps the
	   * default theme.
	   */
	  public void load_theme()
	  {
		  if(Main.font_size == 1)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme1); else setTheme(R.style.AppTheme1Bold);
			  
		  }
		 
		  if(Main.font_size == 2)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme); else setTheme(R.style.AppThemeBold);			 
		  }
		 
		  if(Main.font_size == 3)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme3); else setTheme(R.style.AppTheme3Bold);			  
		  }
		  
		  if(Main.font_size == 4)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme4); else setTheme(R.style.AppTheme4Bold);			 
		  }
		  
		  if(Main.font_size == 5)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme5); else setTheme(R.style.AppTheme5Bold);			 
		  }
		  
		  if(Main.font_size == 6)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme6); else setTheme(R.style.AppTheme6Bold);			 
		  }
		  
		  if(Main.font_size == 7)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme7); else setTheme(R.style.AppTheme7Bold);			 
		  }
		  
		  if(Main.font_size == 8)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme8); else setTheme(R.style.AppTheme8Bold);			 
		  }
		  
		  if(Main.font_size == 9)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme9); else setTheme(R.style.AppTheme9Bold);			 
		  }
		  
		  if(Main.font_size == 10)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme10); else setTheme(R.style.AppTheme10Bold);			 
		  }
		  
		  if(Main.font_size == 11)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme11); else setTheme(R.style.AppTheme11Bold);			 
		  }
		  
		  if(Main.font_size == 12)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme12); else setTheme(R.style.AppTheme12Bold);			 
		  }
		  
		  if(Main.font_size == 13)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme13); else setTheme(R.style.AppTheme13Bold);			  
		  }
		  
		  if(Main.font_size == 14)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme14); else setTheme(R.style.AppTheme14Bold);			 
		  }
		  
		  if(Main.font_size == 15)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme15); else setTheme(R.style.AppTheme15Bold);			 
		  }

		  if(Main.font_size == 16)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme16); else setTheme(R.style.AppTheme16Bold);			 
		  }
		  
		  if(Main.font_size == 17)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme17); else setTheme(R.style.AppTheme17Bold);			 
		  }
		  
		  if(Main.font_size == 18)
		  {
			  if(Main.font_bold == false) setTheme(R.style.AppTheme18); else setTheme(R.style.AppTheme18Bold);			 
		  }
		  
	  }

	  
	  /**
	   * Only language codes 0 and 1 change the title, and any other code keeps the layout's text.
	   * fuel_select_title must already be bound, which onCreate does first.
	   */
	  public void load_lang()
		{
			  if(Main.my_lang == 0)
			  {
				  fuel_select_title.setText("Выберите топливо");
			  }
			  
			  if(Main.my_lang == 1)
			  {
				  fuel_select_title.setText("Виберіть паливо");
			  }			
		}
	  
	  
	  /**
	   * fuel_type arrives as "name<id>code</id>". For name "A" and code "7", the command sent is
	   * "get_fuel_qrcode|<ft>A<id>7</id></ft>".
	   */
	  public void get_fuel_qrcode(final String fuel_type)
      {
		 String msg = ""; String b_yes = ""; String b_no = "";

		  String f_color = "";
		  // The text color follows the theme so the message stays readable on the light or dark
		  // dialog chosen below.
		  if(Main.Theme_Day == true) f_color = "black"; else f_color = "white";

		  // For a language code other than 0 or 1, the message and both button labels stay empty.
		  if(Main.my_lang == 0) 
	      {
			   msg = "<font color="+f_color+"><br><br>Получить скидку на топливо?<br><br></font>";
			   b_yes = "Да";
			   b_no = "Нет";
	      }
	      
	      if(Main.my_lang == 1)
	      {
			   msg = "<font color="+f_color+"><br><br>Отримати знижку на паливо?<br><br></font>";
			   b_yes = "Так";
			   b_no = "Ні";
	      }
	      
	      AlertDialog.Builder builder1 = null;  AlertDialog alertDialog = null;
	      if(Main.Theme_Day == true) builder1 = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT); else builder1 = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK);
	      alertDialog = builder1.create();
	      // Any failure to drop the title bar is ignored, so the dialog still opens.
	      try {alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);} catch (Exception ex) {}
	      
		  alertDialog.setMessage(Html.fromHtml(msg));

		  // setButton2 fills the negative-button slot, so the "yes" action sits in BUTTON_NEGATIVE
		  // and the "no" action set below sits in BUTTON_POSITIVE.
		  alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog, int which) 
		      {
		    	  // The request is sent, a waiting notice is shown, and the activity finishes
		    	  // without waiting for any reply.
		    	  Main.send_cmd("get_fuel_qrcode|<ft>"+fuel_type+"</ft>");  
		    	  
		    	  if(Main.my_lang == 0) Main.show_message("Ждите, запрос отправлен...");
		    	  if(Main.my_lang == 1) Main.show_message("Чекайте, запит відправлено...");
		    	  
		    	  dialog.cancel();
		          finish();
		      }
		  });     	  
	      
	      // "No" closes only the dialog, leaving the list open for another choice.
	      alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) 
	        {
	            dialog.cancel();
	        }
	    });

	  alertDialog.show();
	  // Touches outside the dialog are ignored, so the user must press one of the buttons.
	  alertDialog.setCanceledOnTouchOutside(false);
	  		  
	  // The message view and buttons exist only after show(). Resizing happens here and is
	  // best-effort, so a missing view just leaves default sizes.
	  try
 	  {	 
 			TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
 			messageText.setGravity(Gravity.CENTER);
 			messageText.setTextSize(24);
 			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(22);
 			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(22);
 	  } catch (Exception e2){};
	  
       
      }
	  
	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
		  super.onCreate(savedInstanceState);
		  // The theme must be set before the layout is inflated, or the views would not pick it
		  // up.
		  load_theme();
		  setContentView(R.layout.activity_fuel_select);
		  
			// Keeps the display awake while this screen is in front.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			try
			{
				// Screen type 0 follows the sensor, 1 locks landscape and 2 locks portrait. Other
				// values leave the orientation unchanged.
				if(Main.screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				if(Main.screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if(Main.screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	 		
		    } catch (Exception ex) {}
			
			Fuel_List_Form = (RelativeLayout)findViewById(R.id.Fuel_List_Form);
			l_fuel = (ListView) findViewById(R.id.l_fuel);
			fuel_select_title = (Button)findViewById(R.id.fuel_select_title);
			b_fuel_select_back = (Button)findViewById(R.id.b_fuel_select_back);
			b_fuel_select_log = (Button)findViewById(R.id.b_fuel_select_log);
			
			/* Загрузка языка */
			try
			{
				// Wrapped so a language failure cannot stop the screen from building.
				load_lang();
			} catch (Exception ex) {}
			
			/* Установка темы */
			if(Main.Theme_Day == true)
			{
				
				Fuel_List_Form.setBackgroundColor(Main.theme_fon_color_day);
				fuel_select_title.setBackgroundResource(R.drawable.title_header_day);
				fuel_select_title.setTextColor(Main.theme_text_color_day);
				b_fuel_select_back.setBackgroundResource(R.drawable.title_header_day);
				b_fuel_select_back.setTextColor(Main.theme_text_color_day);
				Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
				b_fuel_select_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);				
				
				// Day and night themes use different gray one-pixel dividers between rows.
				ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
				l_fuel.setDivider(sage);
				l_fuel.setDividerHeight(1);		
			
			} else
			{
				
				Fuel_List_Form.setBackgroundColor(Main.theme_fon_color_night);
				fuel_select_title.setBackgroundResource(R.drawable.title_header);
				fuel_select_title.setTextColor(Main.theme_text_color_night);
				b_fuel_select_back.setBackgroundResource(R.drawable.title_header);
				b_fuel_select_back.setTextColor(Main.theme_text_color_night);
				ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
				l_fuel.setDivider(sage);
				l_fuel.setDividerHeight(1);	
				
				Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
				b_fuel_select_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);			
			}
			/* Установка темы */		
			
			try
			{
			
			// The XML gives a "count" tag and entries tagged "1" to "count", each holding "fuel"
			// and "code". For example, count "2" reads tags "1" and "2". An empty count leaves the
			// list empty. A non-numeric count throws, and the catch below leaves the vectors empty
			// but non-null.
			String xml = Main.fuel_list_xml; int count = 0;
			fuel_list = new Vector();
		    name_list = new Vector();
			code_list = new Vector();
		    
		    String count_str = Main.get_xml(xml,"count");
	        if(count_str.length() > 0) count = Integer.valueOf(count_str);
	        
	        if(count > 0)
	        {
	        	for(int i = 1; i < count + 1; i++)
	        	{
	        	 String s_id = String.valueOf(i);  String s_xml = Main.get_xml(xml,s_id);
	        	 
	        	 String s_fuel_name = Main.get_xml(s_xml,"fuel");
	        	 String s_fuel_code = Main.get_xml(s_xml,"code");
	        	 
	        	 name_list.add(s_fuel_name);
	        	 code_list.add(s_fuel_code);
	        	 // Rows get a dark or light text color matching the theme, but name_list keeps the
	        	 // plain name for the command.
	        	 if(Main.Theme_Day == true) fuel_list.add(Html.fromHtml("<font color='#252525'>"+ s_fuel_name + "</font>")); else fuel_list.add(Html.fromHtml("<font color='#b1b1b1'>"+ s_fuel_name + "</font>"));
	        			        	
		      }
	        }
	        	        
		  } catch (Exception ex) {}
			
			// Main.theme_list_color_now serves as the row layout resource. Row positions match
			// indexes in name_list and code_list because all three vectors grow together.
			fuel_adapter = new ArrayAdapter<String>(this, Main.theme_list_color_now, fuel_list);
		    l_fuel.setAdapter(fuel_adapter);
		    
		    l_fuel.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		        {

		            // The lookup is wrapped so an index missing from the parallel lists is ignored
		            // instead of crashing.
		            if(position != -1)
		            {
		            	try
		        		{
		            	  // Name and code are joined into the "name<id>code</id>" form that
		            	  // get_fuel_qrcode wraps in its command.
		            	  get_fuel_qrcode(name_list.get(position).toString()+"<id>"+code_list.get(position).toString()+"</id>");   
		        		} catch (Exception ef) {}
		            }

		        }
		    });
	  }
	 
	  
	  /**
	   * Takes a View so it can act as a layout click handler, and just closes the screen.
	   */
	  public void b_fuel_select_back_click(View view)
	  {
		  finish();	  
	  }
	  
	  /**
	   * The back key closes the screen the same way as the on-screen back button.
	   */
	  @Override
	  public void onBackPressed() 
	  {
		  finish();
	  }
	  
	
}
