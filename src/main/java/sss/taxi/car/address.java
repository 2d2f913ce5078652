/*
 * An Android screen that collects a city, street and house through three autocomplete fields and
 * sends the chosen address, together with the current position, as a command through Main. Theme,
 * orientation, language and colours are read from static settings on Main during onCreate, with
 * the theme applied before the layout is inflated. Typing the first street character sends an
 * address lookup command, and picking a street sends a house lookup command. Start checks the
 * position and all three fields, then sends the address and closes. Clear drops the cached map
 * arrays on Main, asks the map to reload and closes.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;

public class address extends Activity {


	/**
	 * Static references to this screen's views. They are assigned in onCreate and cleared in
	 * onDestroy, and because they outlive the instance they always point at the views of whichever
	 * address screen was created last.
	 */
	public static RelativeLayout address_Form;
	public static Button address_title;
	public static Button ba_back;
	public static Button ba_start;
	public static Button ba_clear;
	public static AutoCompleteTextView address_city;
	public static AutoCompleteTextView address_street;
	public static AutoCompleteTextView address_house;

	
	
	/**
	 * True from onStart or onResume until onStop, so it reports whether an address screen is
	 * currently visible.
	 */
	public static boolean active = false;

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
	protected void onDestroy() {
		super.onDestroy();
		// The getContext()==this check matters when a newer instance has already replaced the
		// static views. Destroying the older screen must not null out the views of the one still
		// showing.
		if(address_Form!=null && address_Form.getContext()==this){
			address_Form = null; address_title = null; ba_back = null; ba_start = null; ba_clear = null;
			address_city = null; address_street = null; address_house = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}
	
	@Override
	public void onBackPressed() {
	      finish();
	}
	
	
	/**
	 * Opens the message activity and passes the title and text under the extra keys msg_title and
	 * msg_text.
	 */
	public void show_msg(String title, String msg) {
		Intent messagevoid = new Intent(this, message.class);
		messagevoid.putExtra("msg_title",title);
        messagevoid.putExtra("msg_text",msg);
		startActivity(messagevoid);
	}
	
	/**
	 * Maps Main.font_size 1 to 18, together with Main.font_bold, to a style. For example, size 3
	 * with bold selects AppTheme3Bold, while size 2 uses the unnumbered AppTheme or AppThemeBold.
	 * Any other size leaves the manifest theme in place.
	 */
	public void load_theme(){

		if(Main.font_size==1){
			if(!Main.font_bold){setTheme(R.style.AppTheme1);}
			if(Main.font_bold){setTheme(R.style.AppTheme1Bold);}
		}
		if(Main.font_size==2){
			if(!Main.font_bold){setTheme(R.style.AppTheme);}
			if(Main.font_bold){setTheme(R.style.AppThemeBold);}
		}
		if(Main.font_size==3){
			if(!Main.font_bold){setTheme(R.style.AppTheme3);}
			if(Main.font_bold){setTheme(R.style.AppTheme3Bold);}
		}
		if(Main.font_size==4){
			if(!Main.font_bold){setTheme(R.style.AppTheme4);}
			if(Main.font_bold){setTheme(R.style.AppTheme4Bold);}
		}
		if(Main.font_size==5){
			if(!Main.font_bold){setTheme(R.style.AppTheme5);}
			if(Main.font_bold){setTheme(R.style.AppTheme5Bold);}
		}
		if(Main.font_size==6){
			if(!Main.font_bold){setTheme(R.style.AppTheme6);}
			if(Main.font_bold){setTheme(R.style.AppTheme6Bold);}
		}
		if(Main.font_size==7){
			if(!Main.font_bold){setTheme(R.style.AppTheme7);}
			if(Main.font_bold){setTheme(R.style.AppTheme7Bold);}
		}
		if(Main.font_size==8){
			if(!Main.font_bold){setTheme(R.style.AppTheme8);}
			if(Main.font_bold){setTheme(R.style.AppTheme8Bold);}
		}
		if(Main.font_size==9){
			if(!Main.font_bold){setTheme(R.style.AppTheme9);}
			if(Main.font_bold){setTheme(R.style.AppTheme9Bold);}
		}
		if(Main.font_size==10){
			if(!Main.font_bold){setTheme(R.style.AppTheme10);}
			if(Main.font_bold){setTheme(R.style.AppTheme10Bold);}
		}
		if(Main.font_size==11){
			if(!Main.font_bold){setTheme(R.style.AppTheme11);}
			if(Main.font_bold){setTheme(R.style.AppTheme11Bold);}
		}
		if(Main.font_size==12){
			if(!Main.font_bold){setTheme(R.style.AppTheme12);}
			if(Main.font_bold){setTheme(R.style.AppTheme12Bold);}
		}
		if(Main.font_size==13){
			if(!Main.font_bold){setTheme(R.style.AppTheme13);}
			if(Main.font_bold){setTheme(R.style.AppTheme13Bold);}
		}
		if(Main.font_size==14){
			if(!Main.font_bold){setTheme(R.style.AppTheme14);}
			if(Main.font_bold){setTheme(R.style.AppTheme14Bold);}
		}
		if(Main.font_size==15){
			if(!Main.font_bold){setTheme(R.style.AppTheme15);}
			if(Main.font_bold){setTheme(R.style.AppTheme15Bold);}
		}
		if(Main.font_size==16){
			if(!Main.font_bold){setTheme(R.style.AppTheme16);}
			if(Main.font_bold){setTheme(R.style.AppTheme16Bold);}
		}
		if(Main.font_size==17){
			if(!Main.font_bold){setTheme(R.style.AppTheme17);}
			if(Main.font_bold){setTheme(R.style.AppTheme17Bold);}
		}
		if(Main.font_size==18){
			if(!Main.font_bold){setTheme(R.style.AppTheme18);}
			if(Main.font_bold){setTheme(R.style.AppTheme18Bold);}
		}
	}
	
	/**
	 * Sets the title, the start label and the three hints for language 0 or 1, and any other value
	 * keeps the layout's own texts. It reads the static view fields, so it must run after they are
	 * found in onCreate.
	 */
	public void load_lang() {


		if(Main.my_lang==0){
	      	address_title.setText("Добавить адрес");
	      	ba_start.setText("Старт");
	      	address_city.setHint("Город");
	      	address_street.setHint("Улица");
	      	address_house.setHint("Дом");
		}
		if(Main.my_lang==1){
	      	address_title.setText("Додати адресу");
	      	ba_start.setText("Старт");
	      	address_city.setHint("Місто");
	      	address_street.setHint("Вулиця");
	      	address_house.setHint("Будинок");
		}


	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme only takes effect for views inflated afterwards, so this call has to come
		// before setContentView.
		load_theme();
		
		
		setContentView(R.layout.activity_address);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Screen type 0 follows the sensor, 1 locks landscape and 2 locks portrait. Any other
		// value keeps the default orientation, and any exception from the request is ignored.
		try{
			if(Main.screen_type==0){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);	
			}
			if(Main.screen_type==1){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
			}
			if(Main.screen_type==2){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
			}
		}catch(Exception e) { }


	      address_Form = (RelativeLayout) findViewById(R.id.address_Form);
	      ba_back = (Button) findViewById(R.id.ba_back);
	      ba_start = (Button) findViewById(R.id.ba_start);
	      ba_clear = (Button) findViewById(R.id.ba_clear);
	      address_title = (Button) findViewById(R.id.address_title);
	      address_city = (AutoCompleteTextView) findViewById(R.id.address_city);
	      address_street = (AutoCompleteTextView) findViewById(R.id.address_street);
	      address_house = (AutoCompleteTextView) findViewById(R.id.address_house);


	      
			// A failure while setting texts is swallowed, so the screen still opens with the
			// layout's default labels.
			try{
	            load_lang();
			}catch(Exception e) { }


		
		// Day mode uses the day colours and the _day drawables, and every other case uses the
		// night set. Each view gets a background, a text colour and, for the fields, a hint
		// colour.
		if(Main.Theme_Day==true){
	    	address_Form.setBackgroundColor(Main.theme_fon_color_day);
		    address_title.setBackgroundResource(R.drawable.title_header_day);
		    address_title.setTextColor(Main.theme_text_color_day);
	    	ba_back.setBackgroundResource(R.drawable.title_header_day);
	    	ba_back.setTextColor(Main.theme_text_color_day);
	    	ba_start.setBackgroundResource(R.drawable.title_header_day);
	    	ba_start.setTextColor(Main.theme_text_color_day);
	    	ba_clear.setBackgroundResource(R.drawable.title_header_day);
	    	ba_clear.setTextColor(Main.theme_text_color_day);
	    	
		    address_city.setBackgroundResource(R.drawable.text_bottom_day);
		    address_city.setTextColor(Main.theme_text_color_day);
		    address_city.setHintTextColor(Main.theme_hint_color_day);
		    address_street.setBackgroundResource(R.drawable.text_bottom_day);
		    address_street.setTextColor(Main.theme_text_color_day);
		    address_street.setHintTextColor(Main.theme_hint_color_day);
		    address_house.setBackgroundResource(R.drawable.text_bottom_day);
		    address_house.setTextColor(Main.theme_text_color_day);
		    address_house.setHintTextColor(Main.theme_hint_color_day);

	    	// The clear and back icons are placed above the button text, which is the top slot of
	    	// setCompoundDrawablesWithIntrinsicBounds.
	    	Drawable img_b_del = getApplicationContext().getResources().getDrawable( R.drawable.b_filter_delete2_day );
	    	ba_clear.setCompoundDrawablesWithIntrinsicBounds(null, img_b_del, null, null);
	    	
	    	Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back_day );
	    	ba_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
		}else{
	    	address_Form.setBackgroundColor(Main.theme_fon_color_night);
		    address_title.setBackgroundResource(R.drawable.title_header);
		    address_title.setTextColor(Main.theme_text_color_night);
	    	ba_back.setBackgroundResource(R.drawable.title_header);
	    	ba_back.setTextColor(Main.theme_text_color_night);
	    	ba_start.setBackgroundResource(R.drawable.title_header);
	    	ba_start.setTextColor(Main.theme_text_color_night);
	    	ba_clear.setBackgroundResource(R.drawable.title_header);
	    	ba_clear.setTextColor(Main.theme_text_color_night);
	    	
		    address_city.setBackgroundResource(R.drawable.text_bottom);
		    address_city.setTextColor(Main.theme_text_color_night);
		    address_city.setHintTextColor(Main.theme_hint_color_night);
		    address_street.setBackgroundResource(R.drawable.text_bottom);
		    address_street.setTextColor(Main.theme_text_color_night);
		    address_street.setHintTextColor(Main.theme_hint_color_night);
		    address_house.setBackgroundResource(R.drawable.text_bottom);
		    address_house.setTextColor(Main.theme_text_color_night);
		    address_house.setHintTextColor(Main.theme_hint_color_night);

	    	Drawable img_b_del = getApplicationContext().getResources().getDrawable( R.drawable.b_filter_delete2 );
	    	ba_clear.setCompoundDrawablesWithIntrinsicBounds(null, img_b_del, null, null);
	    	
	    	Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back );
	    	ba_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
		}

		
        try {
            
            // City suggestions come from the string array extra p_city. If the extras or the array
            // are missing, the exception is caught below and the city field is left without
            // suggestions. A threshold of 1 starts filtering after a single character.
            ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,Main.theme_list_color_now, getIntent().getExtras().getStringArray("p_city"));         
            address_city.setThreshold(1);
            address_city.setAdapter(adapter3);
            // Every touch opens the city list even when the field is empty. Returning false lets
            // the field still take focus and place the cursor.
            address_city.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					address_city.showDropDown();
					return false;
				}
            });
   

		} catch (Exception e) { }
		
		

		
    	// Choosing a city only closes the keyboard, and the chosen text stays in the field.
    	address_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		String selected;
    		boolean click = false;
    		
    		@Override
    	    public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(address_city.getWindowToken(), 0);
    			
    	    }
    	});     

	    
	      

	      // Watches the street field and drives the server lookups from what is typed there.
	      TextWatcher address_street_textWatcher = new TextWatcher() {

	    	    @Override
	    	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    		      // While Main.address_street_lock is set, typing sends no lookups.
	    		      if(Main.address_street_lock==false){
		    	    	  // Sends only when the street text is exactly one character long. For
		    	    	  // example, typing "Le" sends one get_gps_address command at "L",
		    	    	  // carrying the city text and "L". Deleting back down to one character
		    	    	  // sends again.
		    	    	  if(address_street.getText().length()==1){
		    	    		  Main.send_cmd("get_gps_address|"+address_city.getText().toString()+"|"+address_street.getText().toString());
		    	    	  }
	    		      }
	    	    }

	    	    @Override
	    	    public void afterTextChanged(Editable s) {
	    	    	// Emptying the street also clears the house, so a house can never be left
	    	    	// paired with a street that no longer exists.
	    	    	if(address_street.getText().length()==0){address_house.setText("");}
	    	    }
	    	    
	    	    @Override
	    	    public void beforeTextChanged(CharSequence s, int start, int count,int after) { }
	    };
	    address_street.addTextChangedListener(address_street_textWatcher);
	    
		// Handles a street picked from the suggestion list.
		address_street.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			String selected;
			boolean click = false;

			@Override
			public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				if(address_street.getText().length()!=0){
					// The house lookup is sent before any trailing "*" is removed, so the command
					// carries the street exactly as it was picked, along with the current house
					// text.
					Main.send_cmd("get_gps_house|"+address_city.getText().toString()+"|"+address_street.getText().toString()+"|"+address_house.getText().toString());	
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(address_street.getWindowToken(), 0);
		    		// Moves the cursor to the start so the beginning of a long street name stays
		    		// visible.
		    		address_street.setSelection(0);
					
					// a trailing "*" marks a street without houses: strip it and set house to "0"
					if(address_street.getText().toString().indexOf("*")!=-1){
						// Drops the last character, for example "Main*" becomes "Main". Setting
						// the text runs the street watcher again, but that only sends another
						// lookup if the shortened name is one character long.
						String s = address_street.getText().toString().substring(0,address_street.getText().toString().length()-1);
						address_street.setText(s);
						address_house.setText("0");
						InputMethodManager imm1 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    		imm1.hideSoftInputFromWindow(address_street.getWindowToken(), 0);
					}
					
				}

			}
		});
		
	    
	    // As with the city field, a touch opens the house list and returns false so normal editing
	    // still works.
	    address_house.setOnTouchListener(new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			address_house.showDropDown();
			return false;
		}
	    });
	    
		// Choosing a house only closes the keyboard.
		address_house.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			String selected;
			boolean click = false;

			@Override
			public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(address_house.getWindowToken(), 0);
			}
		});		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflates the address menu resource.
		getMenuInflater().inflate(R.menu.address, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The settings item is reported as handled but does nothing.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handler for the start button.
	 */
	public void ba_start_click(View v){

		// A latitude or longitude of exactly 0 is treated as having no position fix. In that case
		// a "satellites not found" message is shown and nothing is sent.
		if(Main.lat_pos!=0 && Main.lon_pos!=0){
		    
			// The fields are checked in order (city, street, house). The first empty one shows a
			// prompt in the current language and returns without sending.
			if(address_city.getText().toString().length()==0){
			      if(Main.my_lang==0){Main.show_message("Выберите город");}
			      if(Main.my_lang==1){Main.show_message("Виберіть місто");}
			      return;
			}		
		    
			if(address_street.getText().toString().length()==0){
			      if(Main.my_lang==0){Main.show_message("Выберите улицу");}
			      if(Main.my_lang==1){Main.show_message("Виберіть вулицю");}
			      return;
			}		
			
			if(address_house.getText().toString().length()==0){
			      if(Main.my_lang==0){Main.show_message("Выберите дом");}
			      if(Main.my_lang==1){Main.show_message("Виберіть будинок");}
			      return;
			}		
			
			  	
			// Builds tagged fields from the raw values. For example, lat 50.45 and lon 30.52 with
			// city A, street B and house 1 gives
			// "<lat>50.45</lat><lon>30.52</lon><city>A</city><street>B</street><house>1</house>",
			// which is then prefixed with "get_my_map_point|".
			String xml = "";
	  		xml = xml + "<lat>" + Double.toString(Main.lat_pos)+ "</lat>";
	  		xml = xml + "<lon>" + Double.toString(Main.lon_pos)+ "</lon>";
	  		xml = xml + "<city>" + address_city.getText().toString()+ "</city>";
	  		xml = xml + "<street>" + address_street.getText().toString()+ "</street>";
	  		xml = xml + "<house>" + address_house.getText().toString()+ "</house>";
	  		
	  		Main.send_cmd("get_my_map_point|" + xml);
	    		
	  		// The screen closes right after the send, without waiting for any reply.
	  		finish();
	  		 
		}else{
		      if(Main.my_lang==0){Main.show_message("Спутники не найдены.");}
		      if(Main.my_lang==1){Main.show_message("Супутники не знайдені.");}		
		}
	}
	
	
	/**
	 * Nulls the route, highlight, point and car arrays held on Main. The map then has no cached
	 * geometry until the map_path_reload command sent below is handled.
	 */
	public void ba_clear_click(View v){
	    if(Main.path_x1!=null){Main.path_x1=null;}
	    if(Main.path_y1!=null){Main.path_y1=null;}
	    if(Main.path_x2!=null){Main.path_x2=null;}
	    if(Main.path_y2!=null){Main.path_y2=null;}
	    
	    if(Main.high_x1!=null){Main.high_x1=null;}
	    if(Main.high_y1!=null){Main.high_y1=null;}
	    if(Main.high_x2!=null){Main.high_x2=null;}
	    if(Main.high_y2!=null){Main.high_y2=null;}
	    
	    if(Main.points_x!=null){Main.points_x=null;}
	    if(Main.points_y!=null){Main.points_y=null;}

	    if(Main.cars_x!=null){Main.cars_x=null;}
	    if(Main.cars_y!=null){Main.cars_y=null;}
	    if(Main.cars_name!=null){Main.cars_name=null;}
	    if(Main.cars_status!=null){Main.cars_status=null;}		    
		    
	    Main.send_cmd_map_google("map_path_reload");
		// Clearing also closes the address screen.
		finish();		
	}		

	
	/**
	 * Handler for the back button, which only closes the screen.
	 */
	public void ba_back_click(View v){
		finish();		
	}		
}
