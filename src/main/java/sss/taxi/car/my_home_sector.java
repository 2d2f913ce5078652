/*
 * Lets the user pick home sectors from a checkable, searchable list and writes the choice back to
 * shared state in Main. onCreate themes the screen and builds the sector names from
 * Main.home_sectors_list. It lists names already in Main.home_sector ahead of the rest, and list
 * taps add or remove names in Main.home_sectors_check. Typing in the search box refilters rows by
 * the text after each name's first dash, and clearing it restores the checked-first order; both
 * paths end in load_check_sector, which realigns check marks by row position. save_sector, reached
 * from the back button or the system back key, joins the checked names with "~" into
 * Main.home_sector, persists it and closes the screen.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class my_home_sector extends Activity 
{
	public static EditText my_home_sector_find;
	public static ListView my_home_sector_list;
	/**
	 * Rows shown by the adapter. main_query_list is filled with the same names in the same order
	 * and is what the click handler and load_check_sector index by position, so the two must
	 * change together.
	 */
	public static Vector query_list;
	public static Vector main_query_list;
	public static Handler main_handler;
	public static Message main_message;
	public static ArrayAdapter<String> query_adapter;
	/**
	 * True from onStart or onResume until onStop; this class only sets it and never reads it.
	 */
	public static boolean active=false;
	public static RelativeLayout form_my_home_sector;
	public static Button my_home_sector_title;
	public static Button b_my_home_sector_back;
	public static Button b_my_home_sector_log;
	@Override
	public void onStart() 
	{
		super.onStart();
		active=true;
    }
    @Override
    public void onStop() 
    {
    	super.onStop();
    	active=false;
    }
    @Override
    protected void onResume()
    {
    	super.onResume();
    	active=true;
    }
    public void load_theme()
	{
		// Picks one of eighteen size themes, bold or regular, from Main.font_size; a value outside
		// 1 to 18 sets nothing and the activity keeps its default theme.
		if (Main.font_size==1) {if (Main.font_bold==false) setTheme(R.style.AppTheme1); else setTheme(R.style.AppTheme1Bold);}
		if (Main.font_size==2) {if (Main.font_bold==false) setTheme(R.style.AppTheme); else setTheme(R.style.AppThemeBold);}
		if (Main.font_size==3) {if (Main.font_bold==false) setTheme(R.style.AppTheme3); else setTheme(R.style.AppTheme3Bold);}
		if (Main.font_size==4) {if (Main.font_bold==false) setTheme(R.style.AppTheme4); else setTheme(R.style.AppTheme4Bold);}
		if (Main.font_size==5) {if (Main.font_bold==false) setTheme(R.style.AppTheme5); else setTheme(R.style.AppTheme5Bold);}
		if (Main.font_size==6) {if (Main.font_bold==false) setTheme(R.style.AppTheme6); else setTheme(R.style.AppTheme6Bold);}
		if (Main.font_size==7) {if (Main.font_bold==false) setTheme(R.style.AppTheme7); else setTheme(R.style.AppTheme7Bold);}
		if (Main.font_size==8) {if (Main.font_bold==false) setTheme(R.style.AppTheme8); else setTheme(R.style.AppTheme8Bold);}
		if (Main.font_size==9) {if (Main.font_bold==false) setTheme(R.style.AppTheme9); else setTheme(R.style.AppTheme9Bold);}
		if (Main.font_size==10) {if (Main.font_bold==false) setTheme(R.style.AppTheme10); else setTheme(R.style.AppTheme10Bold);}
		if (Main.font_size==11) {if (Main.font_bold==false) setTheme(R.style.AppTheme11); else setTheme(R.style.AppTheme11Bold);}
		if (Main.font_size==12) {if (Main.font_bold==false) setTheme(R.style.AppTheme12); else setTheme(R.style.AppTheme12Bold);}
		if (Main.font_size==13) {if (Main.font_bold==false) setTheme(R.style.AppTheme13); else setTheme(R.style.AppTheme13Bold);}
		if (Main.font_size==14) {if (Main.font_bold==false) setTheme(R.style.AppTheme14); else setTheme(R.style.AppTheme14Bold);}
		if (Main.font_size==15) {if (Main.font_bold==false) setTheme(R.style.AppTheme15); else setTheme(R.style.AppTheme15Bold);}
		if (Main.font_size==16) {if (Main.font_bold==false) setTheme(R.style.AppTheme16); else setTheme(R.style.AppTheme16Bold);}
		if (Main.font_size==17) {if (Main.font_bold==false) setTheme(R.style.AppTheme17); else setTheme(R.style.AppTheme17Bold);}
		if (Main.font_size==18) {if (Main.font_bold==false) setTheme(R.style.AppTheme18); else setTheme(R.style.AppTheme18Bold);}
	}
	public void load_lang()
	{
		// Only languages 0 and 1 have texts here; any other value leaves the layout's own title
		// and hint. It writes to views, so it can only run after findViewById has filled the
		// fields.
		if (Main.my_lang==0)
		{
			my_home_sector_title.setText("Выберите сектора");
			my_home_sector_find.setHint("Поиск сектора...");
		}
		
		if (Main.my_lang==1)
		{
			my_home_sector_title.setText("Виберіть сектора");
			my_home_sector_find.setHint("Пошук сектора...");
		}
	}
	/**
	 * Sector names joined by "|", taken from Main.home_sectors_list minus everything up to its
	 * first "|"; every list rebuild and load_check_sector split this string again.
	 */
	public static String cmd;
    /**
     * Syncs check marks with the selection, then drops saved names that are not in the full
     * sector list.
     */
    public void load_check_sector()
    {
    	try
    	{
	    	// Check state is held per row position, so row i is matched to main_query_list's name
	    	// at index i; e.g. if row 0 is "A-1" and Main.home_sectors_check holds "A-1", row 0 is
	    	// checked, otherwise cleared.
	    	for (int i=0; i<main_query_list.size(); i++)
			{
				String find_name=main_query_list.get(i).toString();
				int id=Main.home_sectors_check.indexOf(find_name);
				if (id!=-1) my_home_sector_list.setItemChecked(i, true);
				else my_home_sector_list.setItemChecked(i, false);
			}
    	} catch (Exception e) {}
    	
    	try
    	{
    		// Main.home_sector holds names each followed by "~", such as "A-1~B-2~"; split drops
    		// the trailing empty piece, giving "A-1" and "B-2". Any "[" characters are stripped
    		// first.
    		String xml=Main.home_sector.replace("[", "");
    		String[] xml_list=xml.split("\\~");
    		List<String> all_sectors=Arrays.asList(cmd.split("\\|"));
	    	for(int i=0; i<xml_list.length; i++)
			{
				String s_name=xml_list[i];
				
				int id=all_sectors.indexOf(s_name);
				// A saved name absent from the current list is dropped from the checked list, so
				// save_sector will not write it back.
				if (id==-1)
				{
					int id2=Main.home_sectors_check.indexOf(s_name);
					if (id2!=-1)
					{
						Main.home_sectors_check.remove(id2);
					}
					Main.home_sector=Main.home_sector.replace(s_name+"~","");
				}
			}
    	} catch (Exception e) {}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Applied before setContentView; a theme set after the views are inflated would not reach
        // them.
        load_theme();
        setContentView(R.layout.activity_my_home_sector);
		// Keeps the display awake while this screen is open, then fixes orientation from
		// Main.screen_type: 0 follows the sensor, 1 landscape, 2 portrait.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try
		{
			if (Main.screen_type==0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (Main.screen_type==1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (Main.screen_type==2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch (Exception ex) {}
		//находим объекты на форме
        form_my_home_sector=(RelativeLayout)findViewById(R.id.form_my_home_sector);
        my_home_sector_list=(ListView)findViewById(R.id.my_home_sector_list);
        my_home_sector_title=(Button)findViewById(R.id.my_home_sector_title);
        my_home_sector_find=(EditText)findViewById(R.id.my_home_sector_find);
        b_my_home_sector_back=(Button)findViewById(R.id.b_my_home_sector_back);
        b_my_home_sector_log=(Button)findViewById(R.id.b_my_home_sector_log);
       
        try {load_lang();} catch (Exception ex) {}
        
        // Day and night branches style the same views in the same way and differ only in
        // drawables, colors and the divider gray.
        if (Main.Theme_Day)
		{
        	form_my_home_sector.setBackgroundColor(Main.theme_fon_color_day);
        	my_home_sector_title.setBackgroundResource(R.drawable.title_header_day);
        	my_home_sector_title.setTextColor(Main.theme_text_color_day);
        	
        	b_my_home_sector_back.setBackgroundResource(R.drawable.title_header_day);
        	b_my_home_sector_back.setTextColor(Main.theme_text_color_day);
        	b_my_home_sector_log.setBackgroundResource(R.drawable.title_header_day);
        	b_my_home_sector_log.setTextColor(Main.theme_text_color_day);
        	
        	my_home_sector_find.setBackgroundResource(R.drawable.text_bottom_day);
        	my_home_sector_find.setTextColor(Main.theme_text_color_day);
            my_home_sector_find.setHintTextColor(Main.theme_hint_color_day);
            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            my_home_sector_list.setDivider(sage);
            my_home_sector_list.setDividerHeight(1);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back_day);
            // Places the back icon above the button text.
            b_my_home_sector_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
		}
        else
        {
        	form_my_home_sector.setBackgroundColor(Main.theme_fon_color_night);
        	my_home_sector_title.setBackgroundResource(R.drawable.title_header);
        	my_home_sector_title.setTextColor(Main.theme_text_color_night);
        	
        	b_my_home_sector_back.setBackgroundResource(R.drawable.title_header);
        	b_my_home_sector_back.setTextColor(Main.theme_text_color_night);
        	b_my_home_sector_log.setBackgroundResource(R.drawable.title_header);
        	b_my_home_sector_log.setTextColor(Main.theme_text_color_night);
        	
        	my_home_sector_find.setBackgroundResource(R.drawable.text_bottom);
        	my_home_sector_find.setTextColor(Main.theme_text_color_night);
        	my_home_sector_find.setHintTextColor(Main.theme_hint_color_night);
        	
        	ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
        	my_home_sector_list.setDivider(sage);
        	my_home_sector_list.setDividerHeight(1);
        	Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back);
            b_my_home_sector_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
        }
        try
		{
        	// Drops the leading segment up to the first "|": "X|A-1|B-2" becomes "A-1|B-2". With
        	// no "|", indexOf gives -1, so the substring starts at 0 and the whole string is kept.
        	cmd=Main.home_sectors_list;
        	try
        	{
        		cmd=(cmd.toString()).substring(cmd.indexOf("|")+1,cmd.length());
        	} catch (Exception ex) {}
			query_list = new Vector();
			main_query_list = new Vector();
			String[] sector_list = cmd.split("\\|");
			int sector_count = cmd.split("\\|").length;
			// Two passes over the same names: the first adds those found in Main.home_sector, the
			// second the rest, so saved sectors appear at the top in source order. Empty names
			// from doubled "|" are skipped, and an exception ends the pass.
			for (int i = 0; i < sector_count; i++)
			{
				try
				{
					String s_name=sector_list[i];
					if (s_name.length()==0) continue;
	
					// Prefixing "~" lets the first saved name match and prevents partial matches:
					// for "A-1~B-2~" the probe "~A-1~" is found, while a name "1" gives "~1~" and
					// is not.
					if (("~"+Main.home_sector).indexOf("~"+s_name+"~")!=-1)
					{
						query_list.add(s_name);
						main_query_list.add(s_name);
					}
				} catch (Exception e) {break;}
			}
			for (int i = 0; i < sector_count; i++)
			{
				try
				{
					String s_name=sector_list[i];
					if (s_name.length()==0) continue;
					
					if (("~"+Main.home_sector).indexOf("~"+s_name+"~")==-1)
					{
						query_list.add(s_name);
						main_query_list.add(s_name);
					}
				} catch (Exception e) {break;}
			}
		}
		catch (Exception e){}
        // Rows use the layout id in Main.theme_checklist_color_now, and getView recolors each
        // row's text from Main.Theme_Day every time it is drawn.
        query_adapter = new ArrayAdapter<String>(this, Main.theme_checklist_color_now, query_list)
	    {
	    	@Override
			 public View getView(int position, View convertView, ViewGroup parent)
			 {
				 TextView text = (TextView) super.getView(position, convertView, parent);
				 if (Main.Theme_Day) text.setTextColor(Main.theme_text_color_day);
				 else text.setTextColor(Main.theme_text_color_night);
			    return text;
			 }
	    };
		my_home_sector_list.setAdapter(query_adapter);
		my_home_sector_list.setOnItemClickListener(new OnItemClickListener() 
		{
			 @Override
		     public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		     {
				 // Reads the row's check state after the tap and mirrors it into
				 // Main.home_sectors_check. Checked adds the name unless already present and
				 // unchecked removes it, so taps never add a duplicate.
				 if (position!=-1)
		         {
					 try {
						 String sector_name=main_query_list.elementAt(position).toString();
					 int sector_id;
					 if (my_home_sector_list.isItemChecked(position)==true)
					 {
						 sector_id=Main.home_sectors_check.indexOf(sector_name);
						 if (sector_id==-1) Main.home_sectors_check.add(sector_name);
					 }
					 else 
					 {
						 sector_id=Main.home_sectors_check.indexOf(sector_name);
						 if (sector_id!=-1) Main.home_sectors_check.remove(sector_id);
					 }
					 } catch (Exception e) {}
					
		         }
		     }
		 });
		// Runs after both lists are filled, since it matches rows by index into main_query_list.
		try {load_check_sector();} catch (Exception ex) {}
		
		my_home_sector_find.addTextChangedListener(new TextWatcher()
		{
		    @Override
			public void afterTextChanged(Editable s)
		    {
		    	String find=my_home_sector_find.getText().toString();
		    	try 
		    	{ 
		    		// Each edit scrolls to the top, then clears both lists and rebuilds them from
		    		// cmd.
		    		my_home_sector_list.smoothScrollToPosition(0);
		    	} catch (Exception ex) {}
		    	// A non-empty query keeps only names whose text after the first "-" starts with
		    	// the uppercased query. Names beginning with "-" or ending right at the dash are
		    	// skipped, and a name with no dash is compared whole. For "C-12AB", typing "12a"
		    	// gives "12A", the suffix "12AB" starts with it, so the row is shown; "2a" would
		    	// not match.
		    	if (find.length()!=0)
		    	{
					query_list.removeAllElements();
					main_query_list.removeAllElements();
					query_adapter.notifyDataSetChanged();
		    		
		    		String[] sector_list = cmd.split("\\|");
					int sector_count = cmd.split("\\|").length;
					
					for (int i = 0; i < sector_count; i++)
					{
						try
						{
							String s_name=sector_list[i];
							if (s_name.length()==0) continue;

							find=find.toUpperCase();
							if (s_name.indexOf("-")==0) continue;
							if ((s_name.indexOf("-")+1)>=s_name.length()) continue;
							String p=s_name.substring(s_name.indexOf("-")+1);
								
							if (p.indexOf(find)==0)
							{ 
								query_list.add(s_name);
								main_query_list.add(s_name);
							}
						} catch (Exception e) {break;}
					}
					query_adapter.notifyDataSetChanged();
		    	}
		    	else
			    {
		    		query_list.removeAllElements();
					main_query_list.removeAllElements();
					query_adapter.notifyDataSetChanged();
					
					String[] sector_list = cmd.split("\\|");
					int sector_count = cmd.split("\\|").length;
					// Clearing the query rebuilds the full list with the names in
					// Main.home_sectors_check first, so sectors ticked during this visit but not
					// yet saved also move to the top, using the same "~" probe as onCreate.
					String sel_sector="";
					try
					{
						for (int i=0; i<Main.home_sectors_check.size(); i++)
						{
							sel_sector+=Main.home_sectors_check.get(i).toString()+"~";
						}
					} catch (Exception ex) {}
					for (int i = 0; i < sector_count; i++)
	    			{
	    				try
	    				{
		    				String s_name=sector_list[i];
		    				if (s_name.length()==0) continue;
		    				
		    				if (("~"+sel_sector).indexOf("~"+s_name+"~")!=-1)
		    				{
		    					query_list.add(s_name);
		    					main_query_list.add(s_name);
		    				}
	    				} catch (Exception e) {break;}
					}
					for (int i = 0; i < sector_count; i++)
	    			{
	    				try
	    				{
		    				String s_name=sector_list[i];
		    				if (s_name.length()==0) continue;
		    				
		    				if (("~"+sel_sector).indexOf("~"+s_name+"~")==-1)
		    				{
		    					query_list.add(s_name);
		    					main_query_list.add(s_name);
		    				}
	    				} catch (Exception e) {break;}
					}
					query_adapter.notifyDataSetChanged();
		    	}
		    	// Reapplies check marks for the rebuilt rows and prunes saved names that are
		    	// missing from the full sector list.
		    	try {load_check_sector();} catch (Exception ex) {}
		    }

		    public void onTextChanged(CharSequence s, int start, int before, int count){ }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});
    }
    /**
     * Joins the checked names in list order, each followed by "~": ["A-1", "B-2"] gives
     * "A-1~B-2~", and an empty selection gives "". That string replaces Main.home_sector, is shown
     * in my_home's sector label and is passed to Main.save_home_sector. The label and save steps
     * each have their own catch, so a failure in one does not skip the other, and the screen still
     * closes.
     */
    public void save_sector()
    {
    	try
		{
			String res="";
			for (int i=0; i<Main.home_sectors_check.size(); i++)
			{
				res+=Main.home_sectors_check.get(i).toString()+"~";
			}			
			Main.home_sector=res;
			try {my_home.my_home_sector_name.setText(Main.home_sector);} catch (Exception ex) {}
			try {Main.save_home_sector(Main.home_sector);} catch (Exception ex) {}
		}
		catch (Exception ex) {}
		
		try
		{
			// Hides the soft keyboard opened by the search box before the screen closes.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(my_home_sector_find.getWindowToken(), 0);
		} catch (Exception e) {}
		finish(); 
    }
    /**
     * The back button and the system back key both go through save_sector, so either way of
     * leaving stores the selection.
     */
    public void b_my_home_sector_back_click(View view) 
    {
   		save_sector();
    }
    /**
     * Does not call super; closing is left to the finish call in save_sector.
     */
    public void onBackPressed() 
    {
    	save_sector();
    }
}
