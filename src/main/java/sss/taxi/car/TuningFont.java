/*
 * Lets the user pick a font size from 1 to 18 in a single-choice list and toggle bold text,
 * storing both through Main and sharing them in Main's static fields. In onCreate the theme is
 * applied before the layout is inflated, then views are looked up, labelled and coloured for the
 * day or night theme, and the list and bold checkbox are filled from Main.settings. A size click
 * or a bold toggle saves the value and restarts the activity from its own intent without
 * animation, so load_theme applies the matching style. The nested tag handler and image getter
 * give Html parsing coloured background spans and drawables looked up by numeric resource id.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class TuningFont extends Activity {
	/**
	 * Set in onStart and onResume; onStop clears it only when the static Font_Form still points at
	 * this instance's layout.
	 */
	public static boolean active = false;
	
	public static RelativeLayout Font_Form;

	public static Button b_font_back; 
	public static Button b_font_save; 
	
	/**
	 * Created in onCreate; any message whose obj text contains "close" finishes the activity.
	 */
	public static Handler main_handler; 
    public static Message main_message; 
    
	public static Button font_title; 
	public static ArrayAdapter<String> main_adapter; 
	public static List<String> main_param_name = null; 
	public static List<String> main_param_value = null;
	public static ListView font_list; 
	
	public static CheckBox font_bold_checkbox;
		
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
      // Font_Form is static and reassigned by every new instance. On a self-restart the new
      // instance's onCreate, onStart and onResume run before the old instance's onStop, so this
      // check keeps the old one from clearing the flag the new one has just set.
      if (Font_Form == findViewById(R.id.Font_Form)) {
        active = false;
      }
     }

    @Override
    protected void onResume() {
      super.onResume();
      active = true;
    }
    

	/**
	 * Accepts eight two-letter tags and gives the text between each opening and closing tag a
	 * background colour chosen by tag and by Main.Theme_Day. Every other tag is ignored here.
	 */
	public class my_html_tag implements Html.TagHandler {
		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") ||
					tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py") ||
					tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")){
				// Every accepted tag is assigned a colour in both theme branches, so black remains
				// only if parsing throws.
				int s_color = Color.BLACK;

				try {			
				  if (Main.Theme_Day){	
					if (tag.equalsIgnoreCase("pg")) {
						s_color = Color.parseColor("#a1cea2"); 							
					}
					if (tag.equalsIgnoreCase("pr")) {
						s_color = Color.parseColor("#fc8a8a"); 							
					}
					if (tag.equalsIgnoreCase("pb")) {
						s_color = Color.parseColor("#8acafc"); 							
					}
					if (tag.equalsIgnoreCase("pv")) {
						s_color = Color.parseColor("#b7b6ef"); 							
					}
					if (tag.equalsIgnoreCase("po")) {
						s_color = Color.parseColor("#ffc993");		
					}			
					if (tag.equalsIgnoreCase("py")) {
						s_color = Color.parseColor("#e2e2aa");							
					}	
					if (tag.equalsIgnoreCase("pd")) {
						s_color = Color.parseColor("#8bd6d0"); 							
					}
					if (tag.equalsIgnoreCase("pq")) {
						s_color = Color.parseColor("#7bd9e0"); 							
					}						
				  } else {
					if (tag.equalsIgnoreCase("pg")) {
						s_color = Color.parseColor("#47a34a"); 							
					}
					if (tag.equalsIgnoreCase("pr")) {
						s_color = Color.parseColor("#db6262"); 							
					}
					if (tag.equalsIgnoreCase("pb")) {
						s_color = Color.parseColor("#04cafe"); 							
					}
					if (tag.equalsIgnoreCase("pv")) {
						s_color = Color.parseColor("#8785c6"); 							
					}
					if (tag.equalsIgnoreCase("po")) {
						s_color = Color.parseColor("#FF8000"); 							
					}	
					if (tag.equalsIgnoreCase("py")) {
						s_color = Color.parseColor("#e2e2aa");							
					}	
					if (tag.equalsIgnoreCase("pd")) {
						s_color = Color.parseColor("#009187"); 							
					}
					if (tag.equalsIgnoreCase("pq")) {
						s_color = Color.parseColor("#62b4ba"); 							
					}						
		 
				  }					
				} catch (final Exception e) {}
				// Runs for both the opening and the closing tag; processBackground tells them
				// apart by the opening flag.
				processBackground(opening, output, s_color);
			} 
		}

		/**
		 * Works in two steps. On opening, a zero-length mark span is placed at the current end of
		 * the text. On closing, the newest mark is swapped for an exclusive span covering the text
		 * written since. For example, a mark at 5 closed at length 12 gives a span from 5 to 12.
		 * An empty element, where start equals length, adds nothing.
		 */
		private void processBackground(boolean opening, Editable output, int s_color) {
			try {
				int len = output.length();
				if (opening) {
					output.setSpan(new BackgroundColorSpan(s_color), len, len,	Spannable.SPAN_MARK_MARK);
				} else {
					Object obj = getLast(output, BackgroundColorSpan.class);
					int where = output.getSpanStart(obj);

					output.removeSpan(obj);

					if (where != len) {
						output.setSpan(new BackgroundColorSpan(s_color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} 
			} catch (final Exception e) {}
		}

		/**
		 * Scans the spans from last to first and returns the newest one still flagged
		 * SPAN_MARK_MARK, so nested tags close innermost first. Spans that are already closed
		 * carry the exclusive flag and are skipped. Returns null when no mark exists.
		 */
		private Object getLast(Editable text, Class kind) {
			try {
				Object[] objs = text.getSpans(0, text.length(), kind);
				if (objs.length==0) {
					return null;
				} else {
					for(int i=objs.length;i>0;i--) {
						if(text.getSpanFlags(objs[i-1])==Spannable.SPAN_MARK_MARK){
							return objs[i-1];
						}
					}
					return null;
				}
		    } catch (final Exception e) {return null;}
		}
	}		

	/**
	 * Treats the img source as an integer resource id and returns that drawable bounded to its
	 * intrinsic size. A non-numeric source or an unknown id is logged and yields null.
	 */
	public class my_html_img implements Html.ImageGetter{  

		@Override
		public Drawable getDrawable(String source) {
			Drawable d = null;
			try {
			try {		
	            int id = Integer.parseInt(source); 
	            d = getResources().getDrawable(id);
	            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	        }
	        catch (Resources.NotFoundException e) {
	                Log.e("log_tag", "Image not found. Check the ID.", e);
	        }
	        catch (NumberFormatException e) {
	                Log.e("log_tag", "Source string not a valid resource ID.", e);
	        }
			} catch (Exception e) {}
			return d;
		}  
	}



	
	/**
	 * Called in onCreate before setContentView, because a theme set after inflation does not
	 * restyle the existing views. Each size from 1 to 18 maps to a plain or Bold style. Any other
	 * size sets no theme, so the activity keeps its default.
	 */
	public void load_theme(){
		if (Main.font_size==1){setTheme(Main.font_bold?R.style.AppTheme1Bold:R.style.AppTheme1);}
		if (Main.font_size==2){setTheme(Main.font_bold?R.style.AppThemeBold:R.style.AppTheme);}	
		if (Main.font_size==3){setTheme(Main.font_bold?R.style.AppTheme3Bold:R.style.AppTheme3);}
		if (Main.font_size==4){setTheme(Main.font_bold?R.style.AppTheme4Bold:R.style.AppTheme4);}
		if (Main.font_size==5){setTheme(Main.font_bold?R.style.AppTheme5Bold:R.style.AppTheme5);}
		if (Main.font_size==6){setTheme(Main.font_bold?R.style.AppTheme6Bold:R.style.AppTheme6);}
		if (Main.font_size==7){setTheme(Main.font_bold?R.style.AppTheme7Bold:R.style.AppTheme7);}
		if (Main.font_size==8){setTheme(Main.font_bold?R.style.AppTheme8Bold:R.style.AppTheme8);}
		if (Main.font_size==9){setTheme(Main.font_bold?R.style.AppTheme9Bold:R.style.AppTheme9);}		
		if (Main.font_size==10){setTheme(Main.font_bold?R.style.AppTheme10Bold:R.style.AppTheme10);}
		if (Main.font_size==11){setTheme(Main.font_bold?R.style.AppTheme11Bold:R.style.AppTheme11);}
		if (Main.font_size==12){setTheme(Main.font_bold?R.style.AppTheme12Bold:R.style.AppTheme12);}
		if (Main.font_size==13){setTheme(Main.font_bold?R.style.AppTheme13Bold:R.style.AppTheme13);}
		if (Main.font_size==14){setTheme(Main.font_bold?R.style.AppTheme14Bold:R.style.AppTheme14);}
		if (Main.font_size==15){setTheme(Main.font_bold?R.style.AppTheme15Bold:R.style.AppTheme15);}
		if (Main.font_size==16){setTheme(Main.font_bold?R.style.AppTheme16Bold:R.style.AppTheme16);}
		if (Main.font_size==17){setTheme(Main.font_bold?R.style.AppTheme17Bold:R.style.AppTheme17);}
		if (Main.font_size==18){setTheme(Main.font_bold?R.style.AppTheme18Bold:R.style.AppTheme18);}
		}
	
	
	/**
	 * Sets the title and checkbox text for language codes 0 and 1 only. Any other code leaves the
	 * layout's own text, and it needs the views assigned first.
	 */
	public void load_lang() {
		if (Main.my_lang==0) {
			font_title.setText("Размер шрифта"); 	 
			font_bold_checkbox.setText("Жирный шрифт"); 	 			
			}
		if (Main.my_lang==1) {
			font_title.setText("Розмір шрифту"); 	 
			font_bold_checkbox.setText("Жирний шрифт"); 	
			}
	}	
	
  /**
   * Fills two parallel lists with "1" to "18". The names are shown in the list, and the values are
   * matched against the saved size. Row i always stands for size i+1.
   */
  public void load_list() {
	  try {
		  main_param_name = null; 
		  main_param_name = new ArrayList<String>();
		  main_param_value = null; 
		  main_param_value = new ArrayList<String>(); 
		  main_param_value.add("1");
		  main_param_value.add("2");
		  main_param_value.add("3");
		  main_param_value.add("4");
		  main_param_value.add("5");
		  main_param_value.add("6");
		  main_param_value.add("7");
		  main_param_value.add("8");
		  main_param_value.add("9");
		  main_param_value.add("10");
		  main_param_value.add("11");
		  main_param_value.add("12");
		  main_param_value.add("13");
		  main_param_value.add("14");
		  main_param_value.add("15");
		  main_param_value.add("16");
		  main_param_value.add("17");
		  main_param_value.add("18");
		  main_param_name.add("1");
		  main_param_name.add("2");
		  main_param_name.add("3");
		  main_param_name.add("4");
		  main_param_name.add("5");
		  main_param_name.add("6");
		  main_param_name.add("7");
		  main_param_name.add("8");
		  main_param_name.add("9");
		  main_param_name.add("10");
		  main_param_name.add("11");
		  main_param_name.add("12");
		  main_param_name.add("13");
		  main_param_name.add("14");
		  main_param_name.add("15");
		  main_param_name.add("16");
		  main_param_name.add("17");
		  main_param_name.add("18");  
	  } catch (final Exception e) {}
	  int p_id = 2;
	  // Reads the saved size, defaulting to 2, and copies it into Main.font_size so the shared
	  // value matches the stored one.
	  try {p_id=Main.settings.getInt("font_size",p_id); Main.font_size=p_id;} catch (final Exception e) {} 
	  try {
  	      // Row layout comes from Main.theme_checklist_color_now. Each row's text colour is reset
  	      // on every getView call, so recycled rows follow the current theme.
  	      main_adapter = new ArrayAdapter<String>(this, Main.theme_checklist_color_now, main_param_name) {
  	        @Override
  		public View getView(int position, View convertView, ViewGroup parent) {
  	          final TextView textView = (TextView) super.getView(position, convertView, parent);
  	          if (Main.Theme_Day) {
  	        	textView.setTextColor(Main.theme_text_color_day);
  	          } else {
  	        	textView.setTextColor(Main.theme_text_color_night);  	        	  
  	          }
  	          return textView;
  	        }
  	      };
	  } catch (final Exception e) {}	
	  
      font_list.setAdapter(main_adapter);
      font_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  	    @Override
  	    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
  	    	// Size is the row index plus one, so tapping row 4 saves size 5. The activity then
  	    	// finishes and restarts from its own intent with both transitions set to 0, which
  	    	// re-runs load_theme with the new size.
  	    	if(position != -1) {
  	    		int s_id = position+1;
  	    		try {
  				Main.font_size=s_id;	
          		Main.save_font_size(Main.font_size);
          		Intent intent = getIntent();
	          	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	          	finish();
             	overridePendingTransition(0, 0);
             	startActivity(intent);
             	overridePendingTransition(0, 0);
  	    		} catch (final Exception e) {}  
  	    	}
  	    }
  	  });		  
	  // Checks only the row whose value equals p_id. With the default 2, row 1 is checked and all
	  // others are cleared.
	  main_adapter.notifyDataSetChanged();
      try {
	      for (int i = 0; i < main_param_value.size(); i++) {
	         if (Integer.parseInt(main_param_value.get(i).toString())==p_id) {
	  		   font_list.setItemChecked(i, true);
	         } else {
		       font_list.setItemChecked(i, false);
	         }
	      }
      } catch (final Exception e) {}
  }  

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	load_theme();
	setContentView(R.layout.activity_tuning_font);	
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	try {
	// screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait. Other values
	// leave orientation unchanged.
	if (Main.screen_type==0) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}
	if (Main.screen_type==1) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
	if (Main.screen_type==2) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
    } catch (final Exception e) {}
		
	Font_Form = (RelativeLayout) findViewById(R.id.Font_Form);
	
	font_title = (Button) findViewById(R.id.font_title); 
	font_list = (ListView) findViewById(R.id.font_list);
	
	b_font_back = (Button) findViewById(R.id.b_font_back);	
	b_font_save = (Button) findViewById(R.id.b_font_save);	
	
	font_bold_checkbox = (CheckBox) findViewById(R.id.font_bold_checkbox);
	
	// Must follow the findViewById calls above, because load_lang writes to font_title and
	// font_bold_checkbox.
	try {load_lang();} catch (final Exception e) {}
	if (Main.Theme_Day) {
		Font_Form.setBackgroundColor(Main.theme_fon_color_day);
		
		font_title.setBackgroundResource(R.drawable.title_header_day);
		font_title.setTextColor(Main.theme_text_color_day);	

		b_font_back.setBackgroundResource(R.drawable.title_header_day);
		b_font_back.setTextColor(Main.theme_text_color_day);
		b_font_save.setBackgroundResource(R.drawable.title_header_day);
		b_font_save.setTextColor(Main.theme_text_color_day);
		
		font_bold_checkbox.setBackgroundColor(Main.theme_fon_color_day);
		font_bold_checkbox.setTextColor(Main.theme_text_color_day);
		
		Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
		b_font_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
		
		ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50)); 
		font_list.setDivider(sage);
		font_list.setDividerHeight(1);	
	} else {
		Font_Form.setBackgroundColor(Main.theme_fon_color_night);
		
		font_title.setBackgroundResource(R.drawable.title_header);
		font_title.setTextColor(Main.theme_text_color_night);

		b_font_back.setBackgroundResource(R.drawable.title_header);
		b_font_back.setTextColor(Main.theme_text_color_night);
		b_font_save.setBackgroundResource(R.drawable.title_header);
		b_font_save.setTextColor(Main.theme_text_color_night);
		
		font_bold_checkbox.setBackgroundColor(Main.theme_fon_color_night);
		font_bold_checkbox.setTextColor(Main.theme_text_color_night);
		
		Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
		b_font_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);	

		ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78)); 
		font_list.setDivider(sage);
		font_list.setDividerHeight(1);
	}

	// Runs after font_list is found and after load_lang. It also refreshes Main.font_size from
	// settings.
	try {load_list();} catch (final Exception e) {}  
	
	try {
	  // A stored "font_bold" of 1 means bold and anything else means normal. The checkbox state,
	  // its typeface and Main.font_bold are all set together so they agree.
	  int p_id = 0;
	  p_id=Main.settings.getInt("font_bold",p_id);
	  if (p_id==1) {
		  font_bold_checkbox.setChecked(true);
		  Main.font_bold=true;
		  font_bold_checkbox.setTypeface(null, Typeface.BOLD); 
	  } else {
		  font_bold_checkbox.setChecked(false);
		  Main.font_bold=false;
		  font_bold_checkbox.setTypeface(null, Typeface.NORMAL); 
	  }
    } catch (final Exception e) {}	
		
	
	// Closes the screen when a "close" command arrives
	  main_handler = new Handler() { 
		  // Ignores an empty command. "close" anywhere in the text, for example "close_all",
		  // finishes the screen.
		  public void handleMessage(Message msg) {
			String cmd=msg.obj.toString();
			if(cmd.length()!=0) {
			try { 
			if(cmd.indexOf("close")!=-1){
			 finish();
			}
			} catch (final Exception e) {} 
		}}};	
	}
  
  /**
   * Saves 1 or 0 to match the checkbox, then restarts the activity like a size click so the Bold
   * or plain style takes effect.
   */
  public void font_bold_checkbox_click(View v){
	    if (font_bold_checkbox.isChecked()) {
	    	Main.font_bold=true;
  	        font_bold_checkbox.setTypeface(null, Typeface.BOLD); 
  	        Main.save_font_bold(1);
	    } else {
	    	Main.font_bold=false;
	    	font_bold_checkbox.setTypeface(null, Typeface.NORMAL); 
		    Main.save_font_bold(0);
	    }            
	    Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
	    overridePendingTransition(0, 0);
  }

  /**
   * Only closes the screen. Size and bold choices were already saved when they were made.
   */
  public void b_tuning_font_back_click(View v){ 
   	 finish(); 
   }
  
  public void b_tuning_font_save_click(View v){ 
   }

}
