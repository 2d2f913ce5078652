/*
 * Shows an HTML text, passed in the launching intent's "info" extra, in a scrollable text view.
 * Font size, orientation, language and day or night colours all come from static settings in Main.
 * onCreate calls load_theme before setContentView because setTheme only affects views inflated
 * after it. The static active flag is true between onStart/onResume and onStop, so other code can
 * tell whether this screen is showing. The back key is ignored, so b_exit_click is the only way
 * out.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NovostiActivity extends Activity
{
	/**
	 * Read from outside to know whether the news screen is in the foreground; reset to false in
	 * onStop.
	 */
	public static boolean active = false;
	
	 @Override
	    public void onStart() {
	        super.onStart();
	        NovostiActivity.active = true;
	    }
	 
	 @Override
	    public void onStop() {
	        super.onStop();
	        NovostiActivity.active = false;
	    }
	 
	 @Override
	  protected void onResume() {
	      super.onResume();
	      NovostiActivity.active = true;
	  }
	 
	 /**
	  * Left empty so the back key does nothing and the screen closes only through b_exit_click.
	  */
	 @Override
	 public void onBackPressed() {
	 	
	 }
	 
	  /**
	   * Maps Main.font_size 1 to 18 to a style, taking the Bold variant when Main.font_bold is
	   * set; size 2 maps to the unnumbered AppTheme. Any other value leaves the manifest theme in
	   * place.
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
	   * Sets the title and exit labels for language 0 or 1; any other value keeps the layout's
	   * text. It uses the static view fields, so it must run after they are filled in onCreate.
	   */
	  public void load_lang() {
			if (Main.my_lang == 0) {
				novosti_title.setText("Новости");
				b_exit.setText("Выход");
			}
			if (Main.my_lang == 1) {
				novosti_title.setText("Новини");
				b_exit.setText("Вихід");
			}
		}
	  
	  /**
	   * Static so other classes can reach the views; each onCreate overwrites them with the newest
	   * instance's views.
	   */
	  public static RelativeLayout NovostiActivity_Form;
		public static Button novosti_title;
		public static Button b_exit;
		public static TextView novosti_text;
	  
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        load_theme();
	        setContentView(R.layout.activity_novosti);	
	        
	        // Keeps the display awake while the news text is open.
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; other
			// values keep the default. Any exception is swallowed so setup continues.
			try {
				if(Main.screen_type == 0)
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				
				if(Main.screen_type == 1)
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				
				if(Main.screen_type == 2)
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			catch (Exception e)
			{}
			
			NovostiActivity_Form = (RelativeLayout) findViewById(R.id.NovostiActivity_Form);
			novosti_title = (Button) findViewById(R.id.novosti_title);
			b_exit = (Button) findViewById(R.id.b_exit);
			novosti_text = (TextView) findViewById(R.id.novosti_text);
		    // Lets the TextView scroll long text by itself, without an enclosing ScrollView.
		    novosti_text.setMovementMethod(new ScrollingMovementMethod());
			
			try {
				load_lang();
		    }
			catch (Exception e)
		    {}
			
			// Day mode uses the *_day colours and header drawable; otherwise the night set is
			// applied to the same four views.
			if(Main.Theme_Day)
			{
				NovostiActivity_Form.setBackgroundColor(Main.theme_fon_color_day);
				
				novosti_title.setBackgroundResource(R.drawable.title_header_day);
				novosti_title.setTextColor(Main.theme_text_color_day);
				
				b_exit.setBackgroundResource(R.drawable.title_header_day);
				b_exit.setTextColor(Main.theme_text_color_day);
				
				novosti_text.setTextColor(Main.theme_text_color_day);
			}
			else 
			{
				NovostiActivity_Form.setBackgroundColor(Main.theme_fon_color_night);
				
				novosti_title.setBackgroundResource(R.drawable.title_header);
				novosti_title.setTextColor(Main.theme_text_color_night);
				
				b_exit.setBackgroundResource(R.drawable.title_header);
				b_exit.setTextColor(Main.theme_text_color_night);
				
				novosti_text.setTextColor(Main.theme_text_color_night);
			}
			
			// The caller must supply the "info" extra; Html.fromHtml turns its tags into styled
			// text, so "<br>" becomes a line break.
			Bundle bundle = getIntent().getExtras();
			String info = bundle.getString("info");
			
			novosti_text.setText(Html.fromHtml(info));
	    }
	    
	    /**
	     * Exit button handler; finishing here is the only exit because onBackPressed is empty.
	     */
	    public void b_exit_click(View v) {
	    	finish();
	    }
	    
}
