/*
 * Shows a checkable list of sector names taken from Main.filters_sectors_list, with a search box,
 * and keeps the chosen names in Main.filters_find_sectors as bracketed entries such as "[A][B]".
 * load_check_list builds the rows with chosen sectors first, drops saved entries that are no
 * longer listed, attaches the adapter and sets each row's check mark. Each tap appends or removes
 * one bracketed name. Typing in the box rebuilds the rows by prefix, and clearing the box reloads
 * the full list. Leaving by the back button or system back calls save_filter, which copies the
 * string into a field of filter_edit and finishes; a static handler can also finish the screen.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class filter_sectors extends Activity
{
	// commands
	public static String cmd;
	
	// gui controllers
	public static RelativeLayout activity_filter_sectors;
	/**
	 * Static view references let other classes reach this screen; onDestroy clears them.
	 */
	public static Button filter_sectors_title;
	public static EditText filter_find_sector;
	public static Button b_filter_sectors_back;
	public static Button b_filter_sectors_log;
	public static ListView filter_sectors_list;
	/**
	 * Created by load_check_list over the current temp_sectors_list, so row positions always index
	 * into that list.
	 */
	public static ArrayAdapter<String> check_adapter;
	/**
	 * Backing list of the adapter: a full reload replaces it with a new list and adapter, while
	 * the search watcher clears and refills the same object in place.
	 */
	public static List<String> temp_sectors_list = null;
	
	// messages
	public static Handler main_handler;
	public static Message main_message;
	
	// flags
	public static int row_layout_right_now = 0;
	/**
	 * True from onStart or onResume until onStop, so other code can tell whether this screen is
	 * showing.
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
    protected void onDestroy() 
    {
    	super.onDestroy();
    	// Static references are dropped only while they still belong to this instance.
    	if(activity_filter_sectors != null && activity_filter_sectors.getContext() == this)
    	{
    		if(main_handler != null)
    		{
    			// Drops any queued message, such as a pending close, before the handler reference
    			// is cleared.
    			main_handler.removeCallbacksAndMessages(null);
    		}
    		main_handler = null;
    		check_adapter = null;
    		activity_filter_sectors = null;
    		filter_sectors_title = null;
    		filter_find_sector = null;
    		b_filter_sectors_back = null;
    		b_filter_sectors_log = null;
    		filter_sectors_list = null;
    	}
    }
    
    @Override
	protected void onResume() 
    {
    	super.onResume();
    	active = true;
	}
    
    // load_theme
    public void load_theme()
    {
    	// Must run before setContentView, because setTheme only affects views inflated afterwards.
    	// Each font_size from 1 to 18 picks a plain or bold theme; any other value leaves the
    	// activity's default theme.
    	if(Main.font_size == 1)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme1);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme1Bold);
    		}
    	}
    	if(Main.font_size == 2)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme);
    		}
    		else
    		{
    			setTheme(R.style.AppThemeBold);
    		}
    	}
    	if(Main.font_size == 3)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme3);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme3Bold);
    		}
    	}
    	if(Main.font_size == 4)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme4);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme4Bold);
    		}
    	}
    	if(Main.font_size == 5)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme5);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme5Bold);
    		}
    	}
    	if(Main.font_size == 6)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme6);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme6Bold);
    		}
    	}
    	if(Main.font_size == 7)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme7);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme7Bold);
    		}
    	}
    	if(Main.font_size == 8)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme8);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme8Bold);
    		}
    	}
    	if(Main.font_size == 9)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme9);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme9Bold);
    		}
    	}
    	if(Main.font_size == 10)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme10);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme10Bold);
    		}
    	}
    	if(Main.font_size == 11)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme11);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme11Bold);
    		}
    	}
    	if(Main.font_size == 12)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme12);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme12Bold);
    		}
    	}
    	if(Main.font_size == 13)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme13);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme13Bold);
    		}
    	}
    	if(Main.font_size == 14)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme14);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme14Bold);
    		}
    	}
    	if(Main.font_size == 15)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme15);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme15Bold);
    		}
    	}
    	if(Main.font_size == 16)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme16);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme16Bold);
    		}
    	}
    	if(Main.font_size == 17)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme17);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme17Bold);
    		}
    	}
    	if(Main.font_size == 18)
    	{
    		if(Main.font_bold == false)
    		{
    	        setTheme(R.style.AppTheme18);
    		}
    		else
    		{
    			setTheme(R.style.AppTheme18Bold);
    		}
    	}
    }
    // load_theme
	
    // load_check_list
    public void load_check_list()
	{
		try
		{
			// Kept in the static cmd so the search watcher reads the same source.
			cmd = Main.filters_sectors_list;
			
			temp_sectors_list = null;
			// A fresh list, so any previous adapter keeps its old rows until the new adapter is
			// attached below.
			temp_sectors_list = new ArrayList<String>();
			
			try 
			{
				// The loops ask Main.get_line for indices 1 through this count and skip index 0.
				int query_list_count = Main.get_line_count(cmd);		
				String find_pos_name = null;
				// selected sectors first, then the rest
		        for (int query_list_i = 0; query_list_i < query_list_count+1; ++query_list_i) 
		        {
		        	if(query_list_i != 0)
		 			{
		        		find_pos_name = Main.get_line(cmd,query_list_i);
		        		if(find_pos_name.length() != 0)
		        		{
		        			// The name is wrapped in brackets so "A" does not match inside "[AB]".
		        			// Example: with "[B]" selected and lines A, B, C, this pass adds B and
		        			// the next pass adds A and C, giving [B, A, C].
		        			if(Main.filters_find_sectors.indexOf("["+find_pos_name+"]") != -1)
		        			{
		        				temp_sectors_list.add(find_pos_name);
		        			}
		        		}
		 			}
		        }
		        // Second pass adds the unselected names in their source order, after the selected
		        // ones.
		        for (int query_list_i = 0; query_list_i < query_list_count+1; ++query_list_i) 
		        {
		        	if(query_list_i != 0)
		 			{
		        		find_pos_name = Main.get_line(cmd,query_list_i);
		        		if(find_pos_name.length() != 0)
		        		{
		        			if(Main.filters_find_sectors.indexOf("["+find_pos_name+"]") == -1)
		        			{
		        				temp_sectors_list.add(find_pos_name);
		        			}
		        		}
		 			}
		        }
			} 
			catch (Exception e3) 
			{

			}
		}
		catch (Exception v)
		{
			
		}
			
		try
        {
	        int count =	temp_sectors_list.size();
	        for (int i = 0; i < count; i++)
	        {
	        	if(Main.filters_find_sectors.indexOf("["+temp_sectors_list.get(i).toString()+"]") != -1)
	        	{
	        		filter_sectors_list.setItemChecked(i,true);
	        	}
	        	else
	        	{
	        		filter_sectors_list.setItemChecked(i,false);
	        	}
	        }  
	    } 
        catch (Exception e2) 
	    {
	    	
	    }
		
		try
		{
			// Example: "[A][Z]" with list [A, B] becomes "A]Z]" and splits into "A" and "Z"; Z is
			// not in the list, so "[Z]" is removed and "[A]" remains.
			String sectors = Main.filters_find_sectors;
			sectors = sectors.replace("[", "");
			String[] items_sectors = sectors.split("\\]");
			for(int i=0;i<items_sectors.length;i++)
			{
				String this_sector = items_sectors[i];
				int find_sector = temp_sectors_list.indexOf(this_sector);
				if (find_sector == -1)
				{
					// drop selected sectors that are not in the list
					Main.filters_find_sectors = Main.filters_find_sectors.replace("["+this_sector+"]", "");
				}
			}
		}
		catch (Exception e5)
		{
			
		}
		
		try
		{
	    	// The row layout comes from Main.theme_checklist_color_now and must produce a
	    	// TextView, because getView casts the row to one and recolours its text for day or
	    	// night.
	    	check_adapter = new ArrayAdapter<String>(this,Main.theme_checklist_color_now,temp_sectors_list)
	        {
				@Override
	            public View getView(int position, View convertView, ViewGroup parent) 
				{
	                TextView textView = (TextView) super.getView(position, convertView, parent);
	                if(Main.Theme_Day == true)
	                {
	                	textView.setTextColor(Main.theme_text_color_day);
	                }
	                else
	                {
	                	textView.setTextColor(Main.theme_text_color_night);
	                }
	                return textView;
	        	}	
	        };
	    }
        catch (Exception e1) 
	    {
	    	
	    }
	
		// Attached outside any try, so a failure while building the adapter surfaces here.
		filter_sectors_list.setAdapter(check_adapter);
	    filter_sectors_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	        {
        		try
	        	{
        			// Reads the row's check state at click time: checked appends the bracketed
        			// name, unchecked removes every copy of it. After a search, position indexes
        			// the filtered list, so it still maps to the tapped name.
        			if(filter_sectors_list.isItemChecked(position) == true)
	        		{
        				// checked!
        				Main.filters_find_sectors = Main.filters_find_sectors + "[" + temp_sectors_list.get(position).toString() + "]";
	        		}
	        		else
	        		{
	        			// unchecked! - delete it!
	        			Main.filters_find_sectors = Main.filters_find_sectors.replace("["+temp_sectors_list.get(position).toString()+"]", "");
	        		}
        		}
	        	catch (Exception n)
	        	{
	        	
	        	}
	        }
	    });
					
		// Check marks are set again now that the adapter is attached, matching each row's position
		// to its bracketed entry in the selection string.
		try
        {
	        int count =	temp_sectors_list.size();
	        for (int i = 0; i < count; i++)
	        {
	        	int find_key =	Main.filters_find_sectors.indexOf("["+temp_sectors_list.get(i).toString()+"]");
				if(find_key != -1)
				{
					filter_sectors_list.setItemChecked(i,true);
				}
				else
				{
					filter_sectors_list.setItemChecked(i,false);
				}
	        }  
	    } 
        catch (Exception e2) 
	    {
	    	
	    }
		// Throws if the adapter was not built, which onCreate's try around this call absorbs.
		check_adapter.notifyDataSetChanged();
	}
    // load_check_list
    
    // load_lang
    public void load_lang()
    {
    	// Only values 0 and 1 set the title and hint; any other value keeps the texts from the
    	// layout.
    	if(Main.my_lang == 0)
    	{
    		filter_sectors_title.setText("Выберите сектора");
    		filter_find_sector.setHint("Поиск сектора...");
    	}
    	if(Main.my_lang == 1)
    	{
    		filter_sectors_title.setText("Виберіть сектора");
    		filter_find_sector.setHint("Пошук сектора...");
    	}
    }
 	// load_lang
	
	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The theme is applied next, before inflation, so the chosen font size and weight reach
		// every view.
		super.onCreate(savedInstanceState);
		// load_theme
		load_theme();
		// load_theme
		setContentView(R.layout.activity_filter_sectors);
		// Keeps the display awake while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		try
		{
			// 0 follows the sensor, 1 forces landscape, 2 forces portrait; other values keep the
			// default.
			if(Main.screen_type == 0)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			if(Main.screen_type == 1)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			if(Main.screen_type == 2)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		catch (Exception aw)
		{
			
		}
		
		// init main gui
		activity_filter_sectors = (RelativeLayout) findViewById(R.id.activity_filter_sectors);
		// Views must be found before load_lang, the colouring and load_check_list, which all use
		// these fields.
		filter_sectors_title = (Button) findViewById(R.id.filter_sectors_title);
		filter_sectors_list = (ListView) findViewById(R.id.filter_sectors_list);
		b_filter_sectors_back = (Button) findViewById(R.id.b_filter_sectors_back);
		b_filter_sectors_log = (Button) findViewById(R.id.b_filter_sectors_log);
		filter_find_sector = (EditText) findViewById(R.id.filter_find_sector);
	    // init main gui
	    
	    try
	    {
	        load_lang();	    	
	    }
	    catch (Exception gy)
	    {
	    	
	    }
		
		if(Main.Theme_Day == true)
		{
			activity_filter_sectors.setBackgroundColor(Main.theme_fon_color_day);
			filter_sectors_title.setBackgroundResource(R.drawable.title_header_day);
    		filter_sectors_title.setTextColor(Main.theme_text_color_day);
    		b_filter_sectors_back.setBackgroundResource(R.drawable.title_header_day);
    		b_filter_sectors_back.setTextColor(Main.theme_text_color_day);
    		b_filter_sectors_log.setBackgroundResource(R.drawable.title_header_day);
    		b_filter_sectors_log.setTextColor(Main.theme_text_color_day);
    		filter_find_sector.setBackgroundResource(R.drawable.text_bottom_day);
    		filter_find_sector.setTextColor(Main.theme_text_color_day);
    		filter_find_sector.setHintTextColor(Main.theme_hint_color_day);
    		// set ico for button
    		Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
    		b_filter_sectors_back.setCompoundDrawablesWithIntrinsicBounds(null,img_b_back,null,null);
	        // divider
	        int dvc = Color.rgb(50, 50, 50);
    		// A 1-pixel divider, darker in day mode and lighter at night.
    		ColorDrawable sage = new ColorDrawable(dvc);
	        filter_sectors_list.setDivider(sage);
	        filter_sectors_list.setDividerHeight(1);
	        // divider
		}
		else
		{
			activity_filter_sectors.setBackgroundColor(Main.theme_fon_color_night);
			filter_sectors_title.setBackgroundResource(R.drawable.title_header);
    		filter_sectors_title.setTextColor(Main.theme_text_color_night);
    		b_filter_sectors_back.setBackgroundResource(R.drawable.title_header);
    		b_filter_sectors_back.setTextColor(Main.theme_text_color_night);
    		b_filter_sectors_log.setBackgroundResource(R.drawable.title_header);
    		b_filter_sectors_log.setTextColor(Main.theme_text_color_night);
    		filter_find_sector.setBackgroundResource(R.drawable.text_bottom);
    		filter_find_sector.setTextColor(Main.theme_text_color_night);
    		filter_find_sector.setHintTextColor(Main.theme_hint_color_night);
    		// set ico for button
    		Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
    		b_filter_sectors_back.setCompoundDrawablesWithIntrinsicBounds(null,img_b_back,null,null);
	        // divider
	        int dvc = Color.rgb(78, 78, 78);
    		ColorDrawable sage = new ColorDrawable(dvc);
	        filter_sectors_list.setDivider(sage);
	        filter_sectors_list.setDividerHeight(1);
	        // divider
		}
		
		// Builds the list only after all views and colours are in place.
		try
		{
			load_check_list();	
		}
		catch (Exception e3)
		{
			
		}
		
		// handler
		main_handler = new Handler()
		{
			// Bound to the thread that creates it, here the UI thread, so finish runs there.
			// msg.obj must not be null, and any text containing "close" closes the screen.
			@Override
	    	public void handleMessage(Message msg)
	    	{
	    		// incoming message here
	     		// get cmd
	    		String cmd = msg.obj.toString();
	    		// get cmd
	    		if(cmd.length() != 0)
	     		{
	    			try
	    			{
	    				// close activity
	    				if(cmd.indexOf("close") != -1)
                 	 	{
	    					filter_sectors.this.finish();
	    					return;
                 	 	}
	    			}
	    			catch(Exception f)
	    			{
	    				
	    			}
	     		}
	     		// get cmd
	    	}
	     };
	     // handler
	     
	     filter_find_sector.addTextChangedListener(new TextWatcher()
	     {
				@Override
				public void afterTextChanged(Editable s)
				{

			        // Non-empty text filters in place; empty text rebuilds the full,
			        // selected-first list.
			        String find = filter_find_sector.getText().toString();
			        if (find.length() != 0)
			        {
			        	// fill the list with sectors starting with the search text
			        	temp_sectors_list.clear();
			        	// The adapter is notified right after clearing so the list never shows
			        	// rows for removed entries.
			        	check_adapter.notifyDataSetChanged();
			        	
			        	cmd = Main.filters_sectors_list;
				        
			        	int query_list_count = Main.get_line_count(cmd);		
			        	String find_pos_name = null;
			        	for (int query_list_i = 0; query_list_i < query_list_count+1; ++query_list_i) 
			        	{
			        		if(query_list_i != 0)
			        		{
			        			find_pos_name = Main.get_line(cmd,query_list_i);
			        			if(find_pos_name.length() != 0)
			        			{
				        			// Only the search text is upper-cased, so names stored in
				        			// lower case never match. Example: typing "b" with lines A,
				        			// B1, B2 leaves [B1, B2].
				        			find = find.toUpperCase();
				        			String p = find_pos_name;
				        			int find_status = p.indexOf(find);
		        					// Position 0 means the name starts with the search text;
		        					// matches elsewhere in the name are ignored.
		        					if(find_status == 0)
		        					{
		        						temp_sectors_list.add(find_pos_name);
		        					}
			        			}
			        		}
			        	}
				        
				        try
				        {
					        int count =	temp_sectors_list.size();
					        for (int i = 0; i < count; i++)
					        {
					        	// Filtering moves names to new positions, so each row's check mark
					        	// is taken from the selection string again.
					        	int find_key =	Main.filters_find_sectors.indexOf("["+temp_sectors_list.get(i).toString()+"]");
								if(find_key != -1)
								{
									filter_sectors_list.setItemChecked(i,true);
								}
								else
								{
									filter_sectors_list.setItemChecked(i,false);
								}
					        }  
					    } 
				        catch (Exception e2) 
					    {
					    	
					    }
				        check_adapter.notifyDataSetChanged();
			        }
			        else
			        {
			        	try
		                {
			        		// Replaces both the list and the adapter, restoring selected sectors
			        		// at the top.
			        		load_check_list();
		                	// refresh list
		                	check_adapter.notifyDataSetChanged();
		                }
		                catch (Exception h)
		                {
		                	
		                }
			        }
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after)
				{

				}

				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count)
				{
			        
				}
		  });
	}
	// onCreate
	
	public void save_filter()
	{
		try
		{
			// 0 writes the selection into the "from" field of filter_edit and 1 into the "to"
			// field; any other value writes nothing but still closes the screen.
			if(Main.filters_sectors_select == 0)
			{
				filter_edit.t_filter_sector_from.setText(Main.filters_find_sectors);
			}
			if(Main.filters_sectors_select == 1)
			{
				filter_edit.t_filter_sector_to.setText(Main.filters_find_sectors);
			}
			try 
            {
                // Hides the keyboard the search box may have opened, using the back button's
                // window token.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(b_filter_sectors_back.getWindowToken(), 0);
            } 
            catch (Exception e) 
            {
            
            }
			// Runs only if the writes above did not throw.
			filter_sectors.this.finish();
		}
		catch (Exception g)
		{
			
		}
	}
	
	//b_filter_sectors_back_click
	public void b_filter_sectors_back_click(View view)
	{
		// Leaving by the on-screen button saves the same way as the system back key.
		save_filter();
	}
	//b_filter_sectors_back_click
	
	@Override
	public void onBackPressed() 
	{
		// super is not called; save_filter finishes the activity itself after storing the
		// selection.
		save_filter();
	}
}
