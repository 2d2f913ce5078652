/*
 * Shows a form for emailing an orders report for a chosen month, reading its font size, language,
 * colours, periods and saved address from static fields and helpers on Main. The onCreate method
 * applies the theme before inflating the layout, binds the views into static fields, styles them
 * and fills the period drop-down from Main.email_period_xml. A tap on the send button checks the
 * inputs, saves the address, passes one command string to Main.send_cmd and closes the screen.
 * Other code can close the screen by posting a message containing "close" to main_handler.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class stat extends Activity {
	/**
	 * True from onStart or onResume until onStop, so other code can tell whether this screen is
	 * visible.
	 */
	public static boolean active=false;
	/**
	 * Created in onCreate and kept in a static field so code outside this activity can post
	 * messages to it.
	 */
	public static Handler main_handler;
	public static Message main_message;
	public static String cmd=null;
	/**
	 * Period strings read from Main.email_period_xml; both the drop-down adapter and its row views
	 * read from this vector.
	 */
	public static Vector period_list;
	public static ArrayAdapter<String> period_adapter;
	
	public static RelativeLayout Stat_Form;
	public static Button stat_title;
	public static AutoCompleteTextView b_period;
	public static Button b_period_label;
	public static EditText b_email;
	public static Button b_email_label;
	public static Button b_stat_back;
	public static Button b_stat_center;
	public static Button b_stat_ok;
	public static TextView l_email_info;
	
	@Override
	public void onStart()
    {
	  super.onStart();
	  stat.active=true;
	}
	@Override
	public void onStop()
    {
	  super.onStop();
	  stat.active=false;
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		stat.active=true;
	}
	
	
	/**
	 * Must run before setContentView, since Android applies a theme only to views inflated after
	 * setTheme. Main.font_size values 1 to 18 pick a style, with Main.font_bold choosing the bold
	 * variant; any other value leaves the activity's default theme.
	 */
	public void load_theme()
   	{
   		if(Main.font_size==1){if(!Main.font_bold){setTheme(R.style.AppTheme1);}else{setTheme(R.style.AppTheme1Bold);}}
   		if(Main.font_size==2){if(!Main.font_bold){setTheme(R.style.AppTheme);}else{setTheme(R.style.AppThemeBold);}}
   		if(Main.font_size==3){if(!Main.font_bold){setTheme(R.style.AppTheme3);}else{setTheme(R.style.AppTheme3Bold);}}
   		if(Main.font_size==4){if(!Main.font_bold){setTheme(R.style.AppTheme4);}else{setTheme(R.style.AppTheme4Bold);}}
   		if(Main.font_size==5){if(!Main.font_bold){setTheme(R.style.AppTheme5);}else{setTheme(R.style.AppTheme5Bold);}}
   		if(Main.font_size==6){if(!Main.font_bold){setTheme(R.style.AppTheme6);}else{setTheme(R.style.AppTheme6Bold);}}
   		if(Main.font_size==7){if(!Main.font_bold){setTheme(R.style.AppTheme7);}else{setTheme(R.style.AppTheme7Bold);}}
   		if(Main.font_size==8){if(!Main.font_bold){setTheme(R.style.AppTheme8);}else{setTheme(R.style.AppTheme8Bold);}}
   		if(Main.font_size==9){if(!Main.font_bold){setTheme(R.style.AppTheme9);}else{setTheme(R.style.AppTheme9Bold);}}
   		if(Main.font_size==10){if(!Main.font_bold){setTheme(R.style.AppTheme10);}else{setTheme(R.style.AppTheme10Bold);}}
   		if(Main.font_size==11){if(!Main.font_bold){setTheme(R.style.AppTheme11);}else{setTheme(R.style.AppTheme11Bold);}}
   		if(Main.font_size==12){if(!Main.font_bold){setTheme(R.style.AppTheme12);}else{setTheme(R.style.AppTheme12Bold);}}
   		if(Main.font_size==13){if(!Main.font_bold){setTheme(R.style.AppTheme13);}else{setTheme(R.style.AppTheme13Bold);}}
   		if(Main.font_size==14){if(!Main.font_bold){setTheme(R.style.AppTheme14);}else{setTheme(R.style.AppTheme14Bold);}}
   		if(Main.font_size==15){if(!Main.font_bold){setTheme(R.style.AppTheme15);}else{setTheme(R.style.AppTheme15Bold);}}
   		if(Main.font_size==16){if(!Main.font_bold){setTheme(R.style.AppTheme16);}else{setTheme(R.style.AppTheme16Bold);}}
   		if(Main.font_size==17){if(!Main.font_bold){setTheme(R.style.AppTheme17);}else{setTheme(R.style.AppTheme17Bold);}}
   		if(Main.font_size==18){if(!Main.font_bold){setTheme(R.style.AppTheme18);}else{setTheme(R.style.AppTheme18Bold);}}
   	}
	
	/**
	 * Main.my_lang 0 sets Russian captions and 1 sets Ukrainian; any other value keeps the texts
	 * from the layout. It needs the view fields bound first, so onCreate calls it after
	 * findViewById.
	 */
	public void load_lang()
	{
		if(Main.my_lang==0)
		{
			stat_title.setText("Отчеты на почту");
			
			b_stat_back.setText("Назад");
			b_stat_ok.setText("Отправить");
			b_period_label.setText("Период:");
			b_email_label.setText("E-mail:");
			
			l_email_info.setText("На данный адрес электронной почты будет отправлено письмо с архивом заказов в формате Excel за выбранный месяц.");
		}
		
		if(Main.my_lang==1)
		{
			stat_title.setText("Звіти на пошту");
			
			b_stat_back.setText("Назад");
			b_stat_ok.setText("Відправити");
			b_period_label.setText("Період:");
			b_email_label.setText("E-mail:");
			
			l_email_info.setText("На дану адресу електронної пошти буде надіслано лист з архівом замовлень в форматі Excel за вибраний місяць.");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		load_theme();
		setContentView(R.layout.activity_stat);
		// Keeps the screen from dimming or locking while this form is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		try
		{
			//0-авто 1-ландшафт 2-портрет
			 if(Main.screen_type==0){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}	
			 if(Main.screen_type==1){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
			 if(Main.screen_type==2){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
		}
		catch(Exception e556){};
		
		Stat_Form=(RelativeLayout)findViewById(R.id.Stat_Form);
		
		stat_title=(Button)findViewById(R.id.stat_title);
		b_period_label=(Button)findViewById(R.id.b_period_label);
		b_period=(AutoCompleteTextView)findViewById(R.id.b_period);
		b_email_label=(Button)findViewById(R.id.b_email_label);
		b_email=(EditText)findViewById(R.id.b_email);
		b_stat_back=(Button)findViewById(R.id.b_stat_back);
		b_stat_center=(Button)findViewById(R.id.b_stat_center);
		b_stat_ok=(Button)findViewById(R.id.b_stat_ok);
		l_email_info=(TextView)findViewById(R.id.l_email_info);
		
		// Prefills the address saved by the last successful send, so the user usually only picks a
		// month.
		b_email.setText(Main.my_email);
		
		try{load_lang();}catch(Exception e1){}
		
		// Main.Theme_Day picks between the day and night drawables and colours; both branches
		// style the same set of views.
		try
		{
			if(Main.Theme_Day)
			{
				Stat_Form.setBackgroundColor(Main.theme_fon_color_day);
				
				stat_title.setBackgroundResource(R.drawable.title_header_day);
    			stat_title.setTextColor(Main.theme_text_color_day);
				b_stat_back.setBackgroundResource(R.drawable.title_header_day);
				b_stat_back.setTextColor(Main.theme_text_color_day);
				b_stat_center.setBackgroundResource(R.drawable.title_header_day);
				b_stat_center.setTextColor(Main.theme_text_color_day);
				b_stat_ok.setBackgroundResource(R.drawable.title_header_day);
				b_stat_ok.setTextColor(Main.theme_text_color_day);
				
				b_period_label.setBackgroundResource(R.drawable.text_bottom_day);
				b_period_label.setTextColor(Main.theme_text_color_day);
				b_period.setBackgroundResource(R.drawable.text_bottom_day);
				b_period.setTextColor(Main.theme_text_color_day);
				b_period.setHintTextColor(Main.theme_hint_color_day);
				b_email_label.setBackgroundResource(R.drawable.text_bottom_day);
				b_email_label.setTextColor(Main.theme_text_color_day);
				b_email.setBackgroundResource(R.drawable.text_bottom_day);
				b_email.setTextColor(Main.theme_text_color_day);
				b_email.setHintTextColor(Main.theme_hint_color_day);
			}
			else
			{
				Stat_Form.setBackgroundColor(Main.theme_fon_color_night);
				
				stat_title.setBackgroundResource(R.drawable.title_header);
	        	stat_title.setTextColor(Main.theme_text_color_night);
				b_stat_back.setBackgroundResource(R.drawable.title_header);
				b_stat_back.setTextColor(Main.theme_text_color_night);
				b_stat_center.setBackgroundResource(R.drawable.title_header);
				b_stat_center.setTextColor(Main.theme_text_color_night);
				b_stat_ok.setBackgroundResource(R.drawable.title_header);
				b_stat_ok.setTextColor(Main.theme_text_color_night);
				
				b_period_label.setBackgroundResource(R.drawable.text_bottom);
				b_period_label.setTextColor(Main.theme_text_color_night);
				b_period.setBackgroundResource(R.drawable.text_bottom);
				b_period.setTextColor(Main.theme_text_color_night);
				b_period.setHintTextColor(Main.theme_hint_color_night);
				b_email_label.setBackgroundResource(R.drawable.text_bottom);
				b_email_label.setTextColor(Main.theme_text_color_night);
				b_email.setBackgroundResource(R.drawable.text_bottom);
				b_email.setTextColor(Main.theme_text_color_night);
				b_email.setHintTextColor(Main.theme_hint_color_night);
			}
		}
		catch(Exception e267){};
		
		try
		{
			period_list=new Vector();
			
			// The XML holds a "count" entry and entries named p1, p2 and so on; an empty count
			// leaves the list empty. The loop runs i from 1 while i is below count, so a count of
			// "3" reads p1 and p2.
			String s_count=Main.get_xml(Main.email_period_xml,"count");
			if(s_count.length()>0)
			{
				int count=Integer.parseInt(s_count);
				if(count>0)
				{
					for(int i=1;i<count;i++)
					{
						String s_text=Main.get_xml(Main.email_period_xml, "p"+Integer.toString(i));
						period_list.add(s_text);
					}
				}
			}
		}
		catch(Exception e99){};
		
		try
  		{
    		// Rows use the layout id in Main.theme_list_color_now, and a fresh row is inflated on
    		// every call rather than reusing convertView.
    		period_adapter=new ArrayAdapter<String>(this,Main.theme_list_color_now,period_list)
    		{
    			@Override
    			public View getView(int position, View convertView, ViewGroup parent)
    			{
    				LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    				View rowView=inflater.inflate(Main.theme_list_color_now, parent, false);
    				
    				try
    				{
    					// With Main.table_color_active, even positions (0, 2, 4) get the day or
    					// night row colour, striping the list; odd rows keep the layout's
    					// background.
    					if(Main.table_color_active){if(position%2==0)
    					{if(Main.Theme_Day){rowView.setBackgroundColor(Main.theme_row_color_day);}else{rowView.setBackgroundColor(Main.theme_row_color_night);}}}
    				}
    				catch(Exception e){};
    				
    				TextView l_view=(TextView)rowView.findViewById(R.id.l_view);
    				// Entries are parsed as HTML, so markup in the period strings shows as
    				// formatted text; whatever fails here leaves the row blank.
    				try{if(position<=period_list.size()){l_view.setText(Html.fromHtml(period_list.elementAt(position).toString()));}}catch(Exception e){}
    				
    				return rowView;
    			}
			};
  		} 
  		catch(Exception e){}
		
		// A threshold of 1 means suggestions appear after one typed character.
		b_period.setThreshold(1);
		b_period.setAdapter(period_adapter);
		period_adapter.notifyDataSetChanged();
		
		// Opens the full list on any touch so the user can pick a month without typing.
		b_period.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				b_period.showDropDown();
				// Returning false lets the touch reach the field's normal handling, so it still
				// gains focus and places the cursor.
				return false;
			}
		});
		
		// Reads msg.obj as text; the only command acted on is any text containing "close", which
		// finishes this activity.
		main_handler=new Handler()
		{
			public void handleMessage(Message msg)
			{
				String cmd=msg.obj.toString();
				
				if(cmd.length()!=0)
				{
					try
					{
						
						if(cmd.indexOf("close")!=-1){stat.this.finish();}
						
						
					}
					catch(Exception e){};
				}
			}
		};
	}
	
	/**
	 * Runs three checks in order, each showing a message in the current language and returning
	 * early: an empty period, an empty address, then an address without "@" after its first
	 * character.
	 */
	public void b_period_ok_click(View v)
	{
		if(b_period.getText().length()==0)
		{
			if(Main.my_lang==0){Main.show_message("Выберите месяц");}
			if(Main.my_lang==1){Main.show_message("Виберіть місяць");}
			
			return;
		}
		
		if(b_email.getText().length()==0)
		{
			if(Main.my_lang==0){Main.show_message("Введите E-mail");}
			if(Main.my_lang==1){Main.show_message("Введыть E-mail");}
			
			return;
		}
		
		// indexOf returns -1 when "@" is absent and 0 when the address starts with it, so both are
		// rejected; "a@b" gives 1 and passes.
		if(b_email.getText().length()>0){if(b_email.getText().toString().indexOf("@")<=0)
		{
			if(Main.my_lang==0){Main.show_message("Неправильный E-mail");}
			if(Main.my_lang==1){Main.show_message("Неправильний E-mail");}
			
			return;
		}}
		
		// The address is stored before sending, so it is prefilled next time even if the request
		// later fails; an error while saving does not stop the send.
		try{Main.my_email=b_email.getText().toString();Main.save_param_my_email(Main.my_email);}
		catch(Exception e){};
		// Both values go as they were typed inside email and period tags after the
		// "_set_car_report_|" prefix; the period is the drop-down text, so a typed value that is
		// not in the list is sent too.
		Main.send_cmd("_set_car_report_|<email>"+b_email.getText().toString()+"</email><period>"+b_period.getText().toString()+"</period>");
		
		if(Main.my_lang==0){Main.show_message("Запрос отправлен. Ожидайте.");}
		if(Main.my_lang==1){Main.show_message("Запит відправлено. Чекайте.");}
		
		// Closes as soon as the request is handed to Main.send_cmd, without waiting for a reply.
		finish();
	}
	
	/**
	 * Closes the form without saving or sending anything.
	 */
	public void b_period_back_click(View v){finish();}
}
