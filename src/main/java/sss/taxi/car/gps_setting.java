/*
 * Shows and edits fare settings: a boarding price with the kilometres and waiting minutes it
 * includes, per-kilometre prices inside and outside the city, a per-minute waiting price, and a
 * checkbox that switches these settings on. onCreate applies the font theme from Main before
 * inflating the layout, binds every view into static fields, fills the fields from Main.settings,
 * and then sets the language texts and the day or night colours. Leaving the screen by the
 * on-screen back button or the system back key runs the same steps. Each entry is parsed into a
 * double field of Main, the raw texts and the checkbox state go to Main.save_my_gps_setting, and
 * the activity finishes.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.RelativeLayout;

public class gps_setting extends Activity {
	/**
	 * The views are held in static fields, so each new instance's onCreate overwrites the
	 * references left by an earlier one. They are null until findViewById has run, so every method
	 * below that touches them relies on onCreate having reached the binding step.
	 */
	public static RelativeLayout activity_gps_setting;
    public static Handler main_handler;
    public static Message main_message;
	
    public static Button gps_setting_title;
    public static Button b_gps_setting_back;
    public static Button b_gps_setting_save;
    public static Button b_gps_setting_center;
    public static Button b_gps_summa_label;
    /**
     * Each of the six EditTexts sits between a label Button and a unit Button. onCreate, load_lang
     * and both colour blocks treat these triples alike, so a new setting needs a field, a binding,
     * texts and colours in every one of those places.
     */
    public static EditText b_gps_summa;
    public static Button b_gps_summa_type;
    public static Button b_gps_km_label;
    public static EditText b_gps_km;
    public static Button b_gps_km_type;
    public static Button b_gps_prostoy_label;
    public static EditText b_gps_prostoy;
    public static Button b_gps_prostoy_type;
    public static Button b_gps_km_one_label;
    public static EditText b_gps_km_one;
    public static Button b_gps_km_one_type;
    public static Button b_gps_one_dal_label;
    public static EditText b_gps_one_dal;
    public static Button b_gps_one_dal_type;
    public static Button b_gps_prostoy_one_label;
    public static EditText b_gps_prostoy_one;
    public static Button b_gps_prostoy_one_type;
    /**
     * Stored as 1 or 0 through save_my_gps_setting, and mirrored into Main.my_gps_setting_active
     * when the screen is left.
     */
    public static CheckBox b_gps_active;
	
    /**
     * Static, so it is shared by every instance of this screen. It is true from onStart or
     * onResume until onStop.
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
    protected void onResume() {
        super.onResume();
        active=true;
    }
	
    /**
     * setTheme only affects views inflated after it runs, which is why onCreate calls this before
     * setContentView; calling it later would leave the font size and weight unchanged.
     */
    public void load_theme() {
		try {
			// размер шрифта
			if (Main.font_size==1){if (Main.font_bold==false){setTheme(R.style.AppTheme1);} else {setTheme(R.style.AppTheme1Bold);}}
			// Size 2 maps to the unnumbered AppTheme pair, and the other sizes up to 18 map to
			// AppThemeN or AppThemeNBold. A font_size outside 1–18 matches no branch, and the
			// activity keeps the theme it already had.
			if (Main.font_size==2){if (Main.font_bold==false){setTheme(R.style.AppTheme);} else {setTheme(R.style.AppThemeBold);}	}
			if (Main.font_size==3){if (Main.font_bold==false){setTheme(R.style.AppTheme3);} else {setTheme(R.style.AppTheme3Bold);}}
			if (Main.font_size==4){if (Main.font_bold==false){setTheme(R.style.AppTheme4);} else {setTheme(R.style.AppTheme4Bold);}}
			if (Main.font_size==5){if (Main.font_bold==false){setTheme(R.style.AppTheme5);} else {setTheme(R.style.AppTheme5Bold);}}
			if (Main.font_size==6){if (Main.font_bold==false){setTheme(R.style.AppTheme6);} else {setTheme(R.style.AppTheme6Bold);}}
			if (Main.font_size==7){if (Main.font_bold==false){setTheme(R.style.AppTheme7);} else {setTheme(R.style.AppTheme7Bold);}}
			if (Main.font_size==8){if (Main.font_bold==false){setTheme(R.style.AppTheme8);} else {setTheme(R.style.AppTheme8Bold);}}
			if (Main.font_size==9){if (Main.font_bold==false){setTheme(R.style.AppTheme9);} else {setTheme(R.style.AppTheme9Bold);}}
			if (Main.font_size==10){if (Main.font_bold==false){setTheme(R.style.AppTheme10);} else {setTheme(R.style.AppTheme10Bold);}}
			if (Main.font_size==11){if (Main.font_bold==false){setTheme(R.style.AppTheme11);} else {setTheme(R.style.AppTheme11Bold);}}
			if (Main.font_size==12){if (Main.font_bold==false){setTheme(R.style.AppTheme12);} else {setTheme(R.style.AppTheme12Bold);}}
			if (Main.font_size==13){if (Main.font_bold==false){setTheme(R.style.AppTheme13);} else {setTheme(R.style.AppTheme13Bold);}}
			if (Main.font_size==14){if (Main.font_bold==false){setTheme(R.style.AppTheme14);} else {setTheme(R.style.AppTheme14Bold);}}
			if (Main.font_size==15){if (Main.font_bold==false){setTheme(R.style.AppTheme15);} else {setTheme(R.style.AppTheme15Bold);}}
			if (Main.font_size==16){if (Main.font_bold==false){setTheme(R.style.AppTheme16);} else {setTheme(R.style.AppTheme16Bold);}}
			if (Main.font_size==17){if (Main.font_bold==false){setTheme(R.style.AppTheme17);} else {setTheme(R.style.AppTheme17Bold);}}
			if (Main.font_size==18){if (Main.font_bold==false){setTheme(R.style.AppTheme18);} else {setTheme(R.style.AppTheme18Bold);}}
		} catch (Exception e) {}
	}
    
	/**
	 * Overwrites the title, label, unit and checkbox texts but not the back or save buttons. It
	 * reads the static views, so it must run after onCreate has bound them. A my_lang other than 0
	 * or 1 matches neither block and leaves the layout's own texts.
	 */
	public void load_lang() {
		// Русский
		if (Main.my_lang==0) { // язык
			gps_setting_title.setText("Настройки");
			
			// The first three rows make up the boarding fare: its price, the kilometres it
			// includes and the waiting minutes it includes. The next three rows are prices per
			// single unit beyond that.
			b_gps_summa_label.setText("Посадка");
			b_gps_summa_type.setText("грн.");
			b_gps_km_label.setText("включает:");
			b_gps_km_type.setText("км.");
			b_gps_prostoy_label.setText("простоя:");
			b_gps_prostoy_type.setText("мин.");
			
			b_gps_km_one_label.setText("По городу 1км: ");
			b_gps_km_one_type.setText("грн.");
			b_gps_one_dal_label.setText("За городом 1км: ");
			b_gps_one_dal_type.setText("грн.");
			b_gps_prostoy_one_label.setText("Простой 1мин: ");
			b_gps_prostoy_one_type.setText("грн.");
			
			b_gps_active.setText("Активировать настройки");
		}
		// Українська
		if (Main.my_lang==1) {
			// Same layout of texts as the block above, with only the words changed. The currency
			// unit text stays the same in both languages.
			gps_setting_title.setText("Налаштування");
			
			b_gps_summa_label.setText("Посадка");
			b_gps_summa_type.setText("грн.");
			b_gps_km_label.setText("включає:");
			b_gps_km_type.setText("км.");
			b_gps_prostoy_label.setText("очікування:");
			b_gps_prostoy_type.setText("хв.");
			
			b_gps_km_one_label.setText("По місту 1км: ");
			b_gps_km_one_type.setText("грн.");
			b_gps_one_dal_label.setText("За містом 1км: ");
			b_gps_one_dal_type.setText("грн.");
			b_gps_prostoy_one_label.setText("Очікування 1хв: ");
			b_gps_prostoy_one_type.setText("грн.");
			
			b_gps_active.setText("Активувати налаштування");
		}
	}
	
	/**
	 * Opens the message activity and passes the title and text as extras named msg_title and
	 * msg_text. Any exception while starting it is dropped, so the caller gets no sign of failure.
	 */
	public void show_msg(String msg_title, String msg_text) { // ПОКАЗАТЬ ЭКРАН сообщений alert
	try {
		Intent msg = new Intent(this, message.class);
		msg.putExtra("msg_title", msg_title);
		msg.putExtra("msg_text", msg_text);
		startActivity(msg); // ПОКАЗАТЬ ЭКРАН сообщений alert
	} catch (Exception e) {}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must stay ahead of setContentView so the inflated views pick up the chosen font theme.
		load_theme();
		setContentView(R.layout.activity_gps_setting);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // запрет экрана блокировку
		// ориентация экрана
		try {
		// screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait. Any other
		// value leaves the orientation the activity already has. All three checks are independent
		// ifs, so at most one of them matches.
		if (Main.screen_type==0) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // ориентация
		if (Main.screen_type==1) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		if (Main.screen_type==2) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e) {}
		
		// Every later step in onCreate, load_lang and both exit handlers reads these static
		// fields, so this binding has to come before any of them.
		activity_gps_setting = (RelativeLayout) findViewById(R.id.activity_gps_setting);
		gps_setting_title = (Button) findViewById(R.id.gps_setting_title);
		b_gps_setting_back = (Button) findViewById(R.id.b_gps_setting_back);
		b_gps_setting_save = (Button) findViewById(R.id.b_gps_setting_save);
		b_gps_setting_center = (Button) findViewById(R.id.b_gps_setting_center);
		// INVISIBLE hides the centre header button but keeps its space in the layout. It is still
		// coloured in the theme blocks below.
		b_gps_setting_center.setVisibility(View.INVISIBLE);
		
		b_gps_summa_label = (Button) findViewById(R.id.b_gps_summa_label);
		b_gps_summa = (EditText) findViewById(R.id.b_gps_summa);
		b_gps_summa_type = (Button) findViewById(R.id.b_gps_summa_type);
		
		b_gps_km_label = (Button) findViewById(R.id.b_gps_km_label);
		b_gps_km = (EditText) findViewById(R.id.b_gps_km);
		b_gps_km_type = (Button) findViewById(R.id.b_gps_km_type);
		
		b_gps_prostoy_label = (Button) findViewById(R.id.b_gps_prostoy_label);
		b_gps_prostoy = (EditText) findViewById(R.id.b_gps_prostoy);
		b_gps_prostoy_type = (Button) findViewById(R.id.b_gps_prostoy_type);
		
		b_gps_km_one_label = (Button) findViewById(R.id.b_gps_km_one_label);
		b_gps_km_one = (EditText) findViewById(R.id.b_gps_km_one);
		b_gps_km_one_type = (Button) findViewById(R.id.b_gps_km_one_type);
		
		b_gps_one_dal_label = (Button) findViewById(R.id.b_gps_one_dal_label);
		b_gps_one_dal = (EditText) findViewById(R.id.b_gps_one_dal);
		b_gps_one_dal_type = (Button) findViewById(R.id.b_gps_one_dal_type);
		
		b_gps_prostoy_one_label = (Button) findViewById(R.id.b_gps_prostoy_one_label);
		b_gps_prostoy_one = (EditText) findViewById(R.id.b_gps_prostoy_one);
		b_gps_prostoy_one_type = (Button) findViewById(R.id.b_gps_prostoy_one_type);
		
		b_gps_active = (CheckBox) findViewById(R.id.b_gps_active);
		
		// делаем видимым текущие настройки geo
		try {
			// Only a stored 1 checks the box. A missing key reads as 0, so on first use the box
			// starts unchecked.
			int get_my_gps_setting_active = Main.settings.getInt("my_gps_setting_active", 0);
			if (get_my_gps_setting_active==1) b_gps_active.setChecked(true);
			else b_gps_active.setChecked(false);
			
			// The stored strings are shown as they are, not Main's parsed doubles. A missing key
			// gives an empty field, which the exit handlers turn into 0 in Main.
			b_gps_summa.setText(Main.settings.getString("my_gps_setting_gps_summa_min", ""));
			b_gps_km.setText(Main.settings.getString("my_gps_setting_gps_km_min", ""));
			b_gps_prostoy.setText(Main.settings.getString("my_gps_setting_gps_prostoy_min", ""));
			b_gps_km_one.setText(Main.settings.getString("my_gps_setting_gps_km_one_summa", ""));
			b_gps_one_dal.setText(Main.settings.getString("my_gps_setting_gps_km_dal_one_summa", ""));
			b_gps_prostoy_one.setText(Main.settings.getString("my_gps_setting_gps_prostoy_one_summa", ""));
		} catch (Exception e) {}
		
		try {
			// Kept in its own try so that a failure in load_lang does not stop the colouring steps
			// that follow.
			load_lang(); // язык
		} catch (Exception e) {}
    
    // Цвет текста в ячейке
    int color_text_day = Color.argb(255, 212, 74, 74); // красный
    // Both colours are the same red, so the entered numbers look alike in day and night mode,
    // while labels and units follow Main's theme colours.
    int color_text = Color.argb(255, 212, 74, 74); // красный
    // Цвет текста в ячейке конец
    
		// дневной режим
		if (Main.Theme_Day==true) {
			// Day mode: headers use title_header_day, each row uses text_bottom_day, labels and
			// units take Main.theme_text_color_day, and the edit fields take the red defined
			// above.
			activity_gps_setting.setBackgroundColor(Main.theme_fon_color_day);
			gps_setting_title.setBackgroundResource(R.drawable.title_header_day);
			gps_setting_title.setTextColor(Main.theme_text_color_day);
			b_gps_setting_back.setBackgroundResource(R.drawable.title_header_day);
			b_gps_setting_back.setTextColor(Main.theme_text_color_day);
			b_gps_setting_save.setBackgroundResource(R.drawable.title_header_day);
			b_gps_setting_save.setTextColor(Main.theme_text_color_day);
			b_gps_setting_center.setBackgroundResource(R.drawable.title_header_day);
			b_gps_setting_center.setTextColor(Main.theme_text_color_day);
			
			b_gps_summa_label.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_summa_label.setTextColor(Main.theme_text_color_day);
			b_gps_summa.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_summa.setTextColor(color_text_day);
			b_gps_summa_type.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_summa_type.setTextColor(Main.theme_text_color_day);
			
			b_gps_km_label.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_km_label.setTextColor(Main.theme_text_color_day);
			b_gps_km.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_km.setTextColor(color_text_day);
			b_gps_km_type.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_km_type.setTextColor(Main.theme_text_color_day);
			
			b_gps_prostoy_label.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_prostoy_label.setTextColor(Main.theme_text_color_day);
			b_gps_prostoy.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_prostoy.setTextColor(color_text_day);
			b_gps_prostoy_type.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_prostoy_type.setTextColor(Main.theme_text_color_day);
			
			b_gps_km_one_label.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_km_one_label.setTextColor(Main.theme_text_color_day);
			b_gps_km_one.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_km_one.setTextColor(color_text_day);
			b_gps_km_one_type.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_km_one_type.setTextColor(Main.theme_text_color_day);
			
			b_gps_one_dal_label.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_one_dal_label.setTextColor(Main.theme_text_color_day);
			b_gps_one_dal.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_one_dal.setTextColor(color_text_day);
			b_gps_one_dal_type.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_one_dal_type.setTextColor(Main.theme_text_color_day);
			
			b_gps_prostoy_one_label.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_prostoy_one_label.setTextColor(Main.theme_text_color_day);
			b_gps_prostoy_one.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_prostoy_one.setTextColor(color_text_day);
			b_gps_prostoy_one_type.setBackgroundResource(R.drawable.text_bottom_day);
			b_gps_prostoy_one_type.setTextColor(Main.theme_text_color_day);
			
			// The checkbox gets a plain background colour instead of a drawable, so it matches the
			// page background set at the top of this block.
			b_gps_active.setBackgroundColor(Main.theme_fon_color_day);
			b_gps_active.setTextColor(Main.theme_text_color_day);
			
			// иконка back
			Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
			// The icon goes in the top slot, so it is drawn above the button text. Passing null
			// for the other three slots clears any drawables there.
			b_gps_setting_back.setCompoundDrawablesWithIntrinsicBounds(null,img_b_back,null,null);
		}
		//////////////////////////////////////////////////////////////////
		// ночной режим
		//////////////////////////////////////////////////////////////////
		else {
			// Night mode mirrors the day block, using title_header, text_bottom and Main's night
			// colours in the same places.
			activity_gps_setting.setBackgroundColor(Main.theme_fon_color_night);
			gps_setting_title.setBackgroundResource(R.drawable.title_header);
			gps_setting_title.setTextColor(Main.theme_text_color_night);
			b_gps_setting_back.setBackgroundResource(R.drawable.title_header);
			b_gps_setting_back.setTextColor(Main.theme_text_color_night);
			b_gps_setting_save.setBackgroundResource(R.drawable.title_header);
			b_gps_setting_save.setTextColor(Main.theme_text_color_night);
			b_gps_setting_center.setBackgroundResource(R.drawable.title_header);
			b_gps_setting_center.setTextColor(Main.theme_text_color_night);
			
			b_gps_summa_label.setBackgroundResource(R.drawable.text_bottom);
			b_gps_summa_label.setTextColor(Main.theme_text_color_night);
			b_gps_summa.setBackgroundResource(R.drawable.text_bottom);
			b_gps_summa.setTextColor(color_text);
			b_gps_summa_type.setBackgroundResource(R.drawable.text_bottom);
			b_gps_summa_type.setTextColor(Main.theme_text_color_night);
			
			b_gps_km_label.setBackgroundResource(R.drawable.text_bottom);
			b_gps_km_label.setTextColor(Main.theme_text_color_night);
			b_gps_km.setBackgroundResource(R.drawable.text_bottom);
			b_gps_km.setTextColor(color_text);
			b_gps_km_type.setBackgroundResource(R.drawable.text_bottom);
			b_gps_km_type.setTextColor(Main.theme_text_color_night);
			
			b_gps_prostoy_label.setBackgroundResource(R.drawable.text_bottom);
			b_gps_prostoy_label.setTextColor(Main.theme_text_color_night);
			b_gps_prostoy.setBackgroundResource(R.drawable.text_bottom);
			b_gps_prostoy.setTextColor(color_text);
			b_gps_prostoy_type.setBackgroundResource(R.drawable.text_bottom);
			b_gps_prostoy_type.setTextColor(Main.theme_text_color_night);
			
			b_gps_km_one_label.setBackgroundResource(R.drawable.text_bottom);
			b_gps_km_one_label.setTextColor(Main.theme_text_color_night);
			b_gps_km_one.setBackgroundResource(R.drawable.text_bottom);
			b_gps_km_one.setTextColor(color_text);
			b_gps_km_one_type.setBackgroundResource(R.drawable.text_bottom);
			b_gps_km_one_type.setTextColor(Main.theme_text_color_night);
			
			b_gps_one_dal_label.setBackgroundResource(R.drawable.text_bottom);
			b_gps_one_dal_label.setTextColor(Main.theme_text_color_night);
			b_gps_one_dal.setBackgroundResource(R.drawable.text_bottom);
			b_gps_one_dal.setTextColor(color_text);
			b_gps_one_dal_type.setBackgroundResource(R.drawable.text_bottom);
			b_gps_one_dal_type.setTextColor(Main.theme_text_color_night);
			
			b_gps_prostoy_one_label.setBackgroundResource(R.drawable.text_bottom);
			b_gps_prostoy_one_label.setTextColor(Main.theme_text_color_night);
			b_gps_prostoy_one.setBackgroundResource(R.drawable.text_bottom);
			b_gps_prostoy_one.setTextColor(color_text);
			b_gps_prostoy_one_type.setBackgroundResource(R.drawable.text_bottom);
			b_gps_prostoy_one_type.setTextColor(Main.theme_text_color_night);
			
			b_gps_active.setBackgroundColor(Main.theme_fon_color_night);
			b_gps_active.setTextColor(Main.theme_text_color_night);
			
			// иконка back
			Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
			// Night variant of the back icon, placed in the top slot the same way as in day mode.
			b_gps_setting_back.setCompoundDrawablesWithIntrinsicBounds(null,img_b_back,null,null);
		}
	}
	
	/**
	 * Takes the clicked View as a click handler does, but ignores it. Its body matches
	 * onBackPressed line for line, so a change to either must be copied to the other, or the two
	 * ways of leaving the screen will store different values.
	 */
	public void b_gps_setting_back_click(View view) {
		// активировать настройки
		int s_b_gps_active; if (b_gps_active.isChecked()) {s_b_gps_active=1;Main.my_gps_setting_active=true;} else {s_b_gps_active=0;Main.my_gps_setting_active=false;}
		// gsp настройки задаем переменной
		try {if (b_gps_summa.getText().toString().length()!=0) Main.my_gps_setting_gps_summa_min=Double.parseDouble(b_gps_summa.getText().toString().replace(",", ".")); else Main.my_gps_setting_gps_summa_min=0;}catch (Exception e) {b_gps_summa.setText(String.valueOf(Main.my_gps_setting_gps_summa_min));}
		// Each field is parsed in its own try, so one bad entry only affects that field. A comma
		// becomes a dot, so "12,5" parses to 12.5. "1,234.5" becomes "1.234.5", which throws. An
		// empty field sets the Main value to 0, but the empty text is what gets saved.
		try {if (b_gps_km.getText().toString().length()!=0) Main.my_gps_setting_gps_km_min=Double.parseDouble(b_gps_km.getText().toString().replace(",", ".")); else Main.my_gps_setting_gps_km_min=0;}catch (Exception e) {b_gps_km.setText(String.valueOf(Main.my_gps_setting_gps_km_min));}
		// Waiting minutes included in the boarding fare, handled like the kilometres above.
		try {if (b_gps_prostoy.getText().toString().length()!=0) Main.my_gps_setting_gps_prostoy_min=Double.parseDouble(b_gps_prostoy.getText().toString().replace(",", ".")); else Main.my_gps_setting_gps_prostoy_min=0;}catch (Exception e) {b_gps_prostoy.setText(String.valueOf(Main.my_gps_setting_gps_prostoy_min));}
		// Price per kilometre inside the city.
		try {if (b_gps_km_one.getText().toString().length()!=0) Main.my_gps_setting_gps_km_one_summa=Double.parseDouble(b_gps_km_one.getText().toString().replace(",", ".")); else Main.my_gps_setting_gps_km_one_summa=0;}catch (Exception e) {b_gps_km_one.setText(String.valueOf(Main.my_gps_setting_gps_km_one_summa));}
		// Price per kilometre outside the city.
		try {if (b_gps_one_dal.getText().toString().length()!=0) Main.my_gps_setting_gps_km_dal_one_summa=Double.parseDouble(b_gps_one_dal.getText().toString().replace(",", ".")); else Main.my_gps_setting_gps_km_dal_one_summa=0;}catch (Exception e) {b_gps_one_dal.setText(String.valueOf(Main.my_gps_setting_gps_km_dal_one_summa));}
		// The Main fields get the parsed numbers, but save_my_gps_setting below receives the
		// field texts. A value that fails to parse is replaced in its field by the old Main
		// number, so the stored text and the Main field agree.
		try {if (b_gps_prostoy_one.getText().toString().length()!=0) Main.my_gps_setting_gps_prostoy_one_summa=Double.parseDouble(b_gps_prostoy_one.getText().toString().replace(",", ".")); else Main.my_gps_setting_gps_prostoy_one_summa=0;}catch (Exception e) {b_gps_prostoy_one.setText(String.valueOf(Main.my_gps_setting_gps_prostoy_one_summa));}
		// сохраняем текущие переменные в ctac настройки и выходим из окна
		Main.save_my_gps_setting(s_b_gps_active,b_gps_summa.getText().toString(),b_gps_km.getText().toString(),b_gps_prostoy.getText().toString(),
							b_gps_km_one.getText().toString(),b_gps_one_dal.getText().toString(),b_gps_prostoy_one.getText().toString());
		
		// Reached only if save_my_gps_setting returns normally, because nothing in this method
		// catches what it throws.
		finish();
	}
	
	/**
	 * super.onBackPressed is not called. The screen closes through finish() after saving, so the
	 * system back key stores the settings exactly as the on-screen back button does.
	 */
	@Override
	public void onBackPressed() {
		// активировать настройки
		int s_b_gps_active; if (b_gps_active.isChecked()) {s_b_gps_active=1;Main.my_gps_setting_active=true;} else {s_b_gps_active=0;Main.my_gps_setting_active=false;}
		// gsp настройки задаем переменной
		try {if (b_gps_summa.getText().toString().length()!=0) Main.my_gps_setting_gps_summa_min=Double.parseDouble(b_gps_summa.getText().toString().replace(",", ".")); else Main.my_gps_setting_gps_summa_min=0;}catch (Exception e) {b_gps_summa.setText(String.valueOf(Main.my_gps_setting_gps_summa_min));}
		// Same per-field parsing as in b_gps_setting_back_click: a comma becomes a dot, an empty
		// field gives 0, and a failure keeps the old Main value.
		try {if (b_gps_km.getText().toString().length()!=0) Main.my_gps_setting_gps_km_min=Double.parseDouble(b_gps_km.getText().toString().replace(",", ".")); else Main.my_gps_setting_gps_km_min=0;}catch (Exception e) {b_gps_km.setText(String.valueOf(Main.my_gps_setting_gps_km_min));}
		try {if (b_gps_prostoy.getText().toString().length()!=0) Main.my_gps_setting_gps_prostoy_min=Double.parseDouble(b_gps_prostoy.getText().toString().replace(",", ".")); else Main.my_gps_setting_gps_prostoy_min=0;}catch (Exception e) {b_gps_prostoy.setText(String.valueOf(Main.my_gps_setting_gps_prostoy_min));}
		try {if (b_gps_km_one.getText().toString().length()!=0) Main.my_gps_setting_gps_km_one_summa=Double.parseDouble(b_gps_km_one.getText().toString().replace(",", ".")); else Main.my_gps_setting_gps_km_one_summa=0;}catch (Exception e) {b_gps_km_one.setText(String.valueOf(Main.my_gps_setting_gps_km_one_summa));}
		try {if (b_gps_one_dal.getText().toString().length()!=0) Main.my_gps_setting_gps_km_dal_one_summa=Double.parseDouble(b_gps_one_dal.getText().toString().replace(",", ".")); else Main.my_gps_setting_gps_km_dal_one_summa=0;}catch (Exception e) {b_gps_one_dal.setText(String.valueOf(Main.my_gps_setting_gps_km_dal_one_summa));}
		// As in b_gps_setting_back_click, the field texts below are saved, with an unparsable one
		// first reset to the old Main number.
		try {if (b_gps_prostoy_one.getText().toString().length()!=0) Main.my_gps_setting_gps_prostoy_one_summa=Double.parseDouble(b_gps_prostoy_one.getText().toString().replace(",", ".")); else Main.my_gps_setting_gps_prostoy_one_summa=0;}catch (Exception e) {b_gps_prostoy_one.setText(String.valueOf(Main.my_gps_setting_gps_prostoy_one_summa));}
		// сохраняем текущие переменные в ctac настройки и выходим из окна
		Main.save_my_gps_setting(s_b_gps_active,b_gps_summa.getText().toString(),b_gps_km.getText().toString(),b_gps_prostoy.getText().toString(),
							b_gps_km_one.getText().toString(),b_gps_one_dal.getText().toString(),b_gps_prostoy_one.getText().toString());
		
		// Closes the screen only after the settings have been passed to Main, so the previous
		// screen already sees the updated Main fields when it resumes.
		finish();
	}
}
