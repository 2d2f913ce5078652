/*
 * Screen for switching a "home" mode on or off and showing the chosen sector. onCreate applies a
 * text style picked from Main's font settings, inflates the layout, keeps the views in static
 * fields, fills them from Main's state in the chosen language, and colours them for day or night.
 * Leaving by the back control or the system back key sends an enable or disable command through
 * Main.send_cmd and closes the screen. Tapping the sector name sends a fixed sector-list command.
 * The active flag is true from onStart until onStop.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

public class my_home extends Activity {
    /**
     * Set in onStart and onResume and cleared in onStop, so it is true only while this screen is
     * started.
     */
    public static boolean active=false;
	
	public static Handler main_handler;
	public static Message main_message;
	/**
	 * The view references are static and are filled in onCreate and cleared in onDestroy. They
	 * point at a live layout only while an instance of this screen exists.
	 */
	public static RelativeLayout form_my_home;
	public static Button my_home_title;
	public static CheckBox my_home_active;
	public static Button my_home_sector_label;
	public static Button my_home_sector_name;
	public static Button b_home_back;
	public static Button b_home_log;
	public static Button my_home_sector_info;
	
	@Override
	public void onStart() {
		super.onStart();
		active=true;
	}
	@Override
	public void onStop() {
		super.onStop();
		active=false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static references only if they still belong to this instance's layout. If a
		// newer instance has already stored its own views in onCreate, the identity check fails
		// and those newer references are kept.
		if(form_my_home==findViewById(R.id.form_my_home)){
			form_my_home=null;
			my_home_title=null;
			my_home_active=null;
			my_home_sector_label=null;
			my_home_sector_name=null;
			b_home_back=null;
			b_home_log=null;
			my_home_sector_info=null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		active=true;
		// Refreshes the sector name from Main.home_sector on every resume, so a value changed
		// while the screen was hidden shows up. Any exception here, such as a null field, is
		// swallowed.
		try {
			my_home_sector_name.setText(Main.home_sector);
		} catch (Exception e) {};
	}
	/**
	 * Must run before setContentView, because setTheme only affects views inflated afterwards.
	 * Each font_size from 1 to 18 selects a style pair, plain or Bold, by font_bold; size 2 maps
	 * to the unnumbered AppTheme. For example, font_size 5 with font_bold true gives
	 * AppTheme5Bold. Any value outside 1 to 18 sets nothing and leaves the default theme.
	 */
	public void load_theme(){
		if(Main.font_size==1){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme1);
			}else{
				setTheme(R.style.AppTheme1Bold);
			}
		}
		if(Main.font_size==2){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme);
			}else{
				setTheme(R.style.AppThemeBold);
			}
		}
		if(Main.font_size==3){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme3);
			}else{
				setTheme(R.style.AppTheme3Bold);
			}
		}
		if(Main.font_size==4){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme4);
			}else{
				setTheme(R.style.AppTheme4Bold);
			}
		}
		if(Main.font_size==5){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme5);
			}else{
				setTheme(R.style.AppTheme5Bold);
			}
		}
		if(Main.font_size==6){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme6);
			}else{
				setTheme(R.style.AppTheme6Bold);
			}
		}
		if(Main.font_size==7){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme7);
			}else{
				setTheme(R.style.AppTheme7Bold);
			}
		}
		if(Main.font_size==8){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme8);
			}else{
				setTheme(R.style.AppTheme8Bold);
			}
		}
		if(Main.font_size==9){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme9);
			}else{
				setTheme(R.style.AppTheme9Bold);
			}
		}
		if(Main.font_size==10){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme10);
			}else{
				setTheme(R.style.AppTheme10Bold);
			}
		}
		if(Main.font_size==11){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme11);
			}else{
				setTheme(R.style.AppTheme11Bold);
			}
		}
		if(Main.font_size==12){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme12);
			}else{
				setTheme(R.style.AppTheme12Bold);
			}
		}
		if(Main.font_size==13){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme13);
			}else{
				setTheme(R.style.AppTheme13Bold);
			}
		}
		if(Main.font_size==14){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme14);
			}else{
				setTheme(R.style.AppTheme14Bold);
			}
		}
		if(Main.font_size==15){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme15);
			}else{
				setTheme(R.style.AppTheme15Bold);
			}
		}
		if(Main.font_size==16){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme16);
			}else{
				setTheme(R.style.AppTheme16Bold);
			}
		}
		if(Main.font_size==17){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme17);
			}else{
				setTheme(R.style.AppTheme17Bold);
			}
		}
		if(Main.font_size==18){
			if(Main.font_bold==false){
				setTheme(R.style.AppTheme18);
			}else{
				setTheme(R.style.AppTheme18Bold);
			}
		}
	}
	/**
	 * my_lang 0 sets Russian texts and 1 sets Ukrainian. Any other value leaves the layout's own
	 * texts. It needs the view fields found first, and onCreate wraps the call in a try.
	 */
	public void load_lang(){
		if(Main.my_lang==0){
			my_home_title.setText("Домой");
			my_home_active.setText("Включить режим домой");
			my_home_sector_label.setText("Сектор:");
			my_home_sector_info.setText("Вам будут предлагаться заказы только в определенном направлении.");
		}
		if(Main.my_lang==1){
			my_home_title.setText("Додому");
			my_home_active.setText("Увімкнути режим додому");
			my_home_sector_label.setText("Сектор:");
			my_home_sector_info.setText("Вам будуть пропонуватися замовлення тільки в певному напрямку.");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		load_theme();
		setContentView(R.layout.activity_my_home);
		// Keeps the display from sleeping while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		try{
			// screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait. Any
			// other value keeps the default orientation.
			if(Main.screen_type==0) {setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);};
			if(Main.screen_type==1) {setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);};
			if(Main.screen_type==2) {setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);};
		}catch(Exception e5){};
		
		form_my_home=(RelativeLayout)findViewById(R.id.form_my_home);
		my_home_title=(Button)findViewById(R.id.my_home_title);
		my_home_active=(CheckBox)findViewById(R.id.my_home_active);
		my_home_sector_label=(Button)findViewById(R.id.my_home_sector_label);
		my_home_sector_name=(Button)findViewById(R.id.my_home_sector_name);
		b_home_back=(Button)findViewById(R.id.b_home_back);
		b_home_log=(Button)findViewById(R.id.b_home_log);
		my_home_sector_info=(Button)findViewById(R.id.my_home_sector_info);
		
		// The checkbox mirrors Main.home_active, so reopening the screen shows the current mode.
		try{
			my_home_sector_name.setText(Main.home_sector);
			if(Main.home_active==true) my_home_active.setChecked(true);
			else my_home_active.setChecked(false);
		}catch(Exception e5){};
		
		try{
			load_lang();
		}catch(Exception e){};
		
		// Both variables hold the same red, so the sector name gets the same text colour in day
		// and night themes.
		int color_text_day=Color.argb(255, 212,74,74);
		int color_text=Color.argb(255, 212,74,74);
		
		if(Main.Theme_Day){
			form_my_home.setBackgroundColor(Main.theme_fon_color_day);
			my_home_sector_info.setBackgroundColor(Main.theme_fon_color_day);
			my_home_sector_info.setTextColor(Main.theme_text_color_day);
			my_home_title.setBackgroundResource(R.drawable.title_header_day);
			my_home_title.setTextColor(Main.theme_text_color_day);
			my_home_active.setBackgroundColor(Main.theme_fon_color_day);
			my_home_active.setTextColor(Main.theme_text_color_day);
			my_home_sector_label.setBackgroundResource(R.drawable.text_bottom_day);
			my_home_sector_label.setTextColor(Main.theme_text_color_day);
			my_home_sector_name.setBackgroundResource(R.drawable.text_bottom_day);
			my_home_sector_name.setTextColor(color_text_day);
			b_home_log.setBackgroundResource(R.drawable.title_header_day);
			b_home_log.setTextColor(Main.theme_text_color_day);
			b_home_back.setBackgroundResource(R.drawable.title_header_day);
			b_home_back.setTextColor(Main.theme_text_color_day);
			// The back arrow icon is set as the top compound drawable, so it sits above the
			// button's text.
			Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back_day);
			b_home_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
		}else{
			form_my_home.setBackgroundColor(Main.theme_fon_color_night);
			my_home_sector_info.setBackgroundColor(Main.theme_fon_color_night);
			my_home_sector_info.setTextColor(Main.theme_text_color_night);
			my_home_title.setBackgroundResource(R.drawable.title_header);
			my_home_title.setTextColor(Main.theme_text_color_night);
			my_home_active.setBackgroundColor(Main.theme_fon_color_night);
			my_home_active.setTextColor(Main.theme_text_color_night);
			my_home_sector_label.setBackgroundResource(R.drawable.text_bottom);
			my_home_sector_label.setTextColor(Main.theme_text_color_night);
			my_home_sector_name.setBackgroundResource(R.drawable.text_bottom);
			my_home_sector_name.setTextColor(color_text);
			b_home_log.setBackgroundResource(R.drawable.title_header);
			b_home_log.setTextColor(Main.theme_text_color_night);
			b_home_back.setBackgroundResource(R.drawable.title_header);
			b_home_back.setTextColor(Main.theme_text_color_night);
			Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back);
			b_home_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
		}
	}
	/**
	 * Takes the same path as onBackPressed. If the checkbox is ticked but the sector text is
	 * empty, it shows a prompt and returns without closing the screen; with a my_lang other than 0
	 * or 1, no prompt appears but the screen still stays open. Otherwise it sends set_home_active
	 * or set_home_deactive and finishes. If send_cmd throws, finish is skipped and the exception
	 * is ignored, so the screen stays open.
	 */
	public void b_home_back_click(View v){
		try {
			String sector=my_home_sector_name.getText().toString();
			String cmd="";
			if(my_home_active.isChecked()){
				 
				if(sector.length()==0){
					if(Main.my_lang==0) Main.show_message("Выберите сектор");
					if(Main.my_lang==1) Main.show_message("Виберіть сектор");
					return;
				}
				cmd="set_home_active";
				Main.send_cmd(cmd);
				finish();
			}else{
				cmd="set_home_deactive";
				Main.send_cmd(cmd);
				finish();
			}
		} catch (Exception e) {}
	}
	/**
	 * Replaces the default back behaviour with the same check as b_home_back_click. Pressing back
	 * while home mode is ticked and no sector is set keeps the screen open instead of closing it.
	 */
	@Override
	public void onBackPressed() {
		try {
			String sector=my_home_sector_name.getText().toString();
			String cmd="";
			if(my_home_active.isChecked()){
				 
				if(sector.length()==0){
					if(Main.my_lang==0) Main.show_message("Выберите сектор");
					if(Main.my_lang==1) Main.show_message("Виберіть сектор");
					return;
				}
				cmd="set_home_active";
				Main.send_cmd(cmd);
				finish();
			}else{
				cmd="set_home_deactive";
				Main.send_cmd(cmd);
				finish();
			}
		} catch (Exception e) {}
	}
	/**
	 * Only sends the fixed sector-list command; the displayed sector is not changed here.
	 * Exceptions from the send are ignored.
	 */
	public void my_home_sector_name_click(View v){
		try {
			Main.send_cmd("_sys_home_sectors_|13");
		} catch (Exception e) {}
	}
}
