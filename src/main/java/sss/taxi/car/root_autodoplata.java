/*
 * Shows a checkable list built from an XML string passed in the intent extra "xml", and sends
 * every tap back as a command through Main.send_cmd. onCreate applies Main's static font, theme,
 * orientation and language settings. It then pulls the d_id, d_status and d_name fields out of the
 * XML, splits each on "~~", and fills Main's three shared p_autodoplata lists index by index. The
 * ListView adapter reads those lists directly and renders each name as HTML, using the inner tag
 * handler for coloured backgrounds and the image getter for drawables. The item click listener
 * flips the stored flag in the same lists.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import org.xml.sax.XMLReader;

/**
 * Views and lists are held in static fields, so creating a new instance of this screen overwrites
 * the references held from an earlier one.
 */
public class root_autodoplata extends Activity {
	
	public static RelativeLayout Root_Autodoplata_Form;

	public static Button autodoplata_title; 
	public static Button b_autodoplata_back; 
	public static Button b_autodoplata_log; 
	public static ArrayAdapter<String> main_adapter;
	public static Handler main_handler;
	public static Message main_message;
	/**
	 * True from onStart or onResume until onStop, so it reflects whether this screen is currently
	 * started.
	 */
	public static boolean active = false;	
	public static ListView autodoplata_list;
	
	public static String doplata_id = "";
	public static String doplata_status = ""; 
	public static String doplata_name = "";
	
	public static Vector id_list;
	public static Vector status_list;
	public static Vector name_list;
	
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
protected void onResume() {
	super.onResume();
	active = true;
}

/**
 * Picks one of 36 styles from font_size 1 to 18 and the bold flag. Any other size leaves the theme
 * unchanged. For example, size 3 with bold selects AppTheme3Bold.
 */
public void load_theme() {
	if (Main.font_size==1) { if( Main.font_bold == false) { setTheme(R.style.AppTheme1);} else {setTheme(R.style.AppTheme1Bold);}} 
	if (Main.font_size==2) { if( Main.font_bold == false) { setTheme(R.style.AppTheme);} else {setTheme(R.style.AppThemeBold);}} 
	if (Main.font_size==3) { if( Main.font_bold == false) { setTheme(R.style.AppTheme3);} else {setTheme(R.style.AppTheme3Bold);}} 
	if (Main.font_size==4) { if( Main.font_bold == false) { setTheme(R.style.AppTheme4);} else {setTheme(R.style.AppTheme4Bold);}} 
	if (Main.font_size==5) { if( Main.font_bold == false) { setTheme(R.style.AppTheme5);} else {setTheme(R.style.AppTheme5Bold);}} 
	if (Main.font_size==6) { if( Main.font_bold == false) { setTheme(R.style.AppTheme6);} else {setTheme(R.style.AppTheme6Bold);}} 
	if (Main.font_size==7) { if( Main.font_bold == false) { setTheme(R.style.AppTheme7);} else {setTheme(R.style.AppTheme7Bold);}} 
	if (Main.font_size==8) { if( Main.font_bold == false) { setTheme(R.style.AppTheme8);} else {setTheme(R.style.AppTheme8Bold);}} 
	if (Main.font_size==9) { if( Main.font_bold == false) { setTheme(R.style.AppTheme9);} else {setTheme(R.style.AppTheme9Bold);}} 
	if (Main.font_size==10) { if( Main.font_bold == false) { setTheme(R.style.AppTheme10);} else {setTheme(R.style.AppTheme10Bold);}} 
	if (Main.font_size==11) { if( Main.font_bold == false) { setTheme(R.style.AppTheme11);} else {setTheme(R.style.AppTheme11Bold);}} 
	if (Main.font_size==12) { if( Main.font_bold == false) { setTheme(R.style.AppTheme12);} else {setTheme(R.style.AppTheme12Bold);}} 
	if (Main.font_size==13) { if( Main.font_bold == false) { setTheme(R.style.AppTheme13);} else {setTheme(R.style.AppTheme13Bold);}} 
	if (Main.font_size==14) { if( Main.font_bold == false) { setTheme(R.style.AppTheme14);} else {setTheme(R.style.AppTheme14Bold);}} 
	if (Main.font_size==15) { if( Main.font_bold == false) { setTheme(R.style.AppTheme15);} else {setTheme(R.style.AppTheme15Bold);}} 
	if (Main.font_size==16) { if( Main.font_bold == false) { setTheme(R.style.AppTheme16);} else {setTheme(R.style.AppTheme16Bold);}} 
	if (Main.font_size==17) { if( Main.font_bold == false) { setTheme(R.style.AppTheme17);} else {setTheme(R.style.AppTheme17Bold);}} 
	if (Main.font_size==18) { if( Main.font_bold == false) { setTheme(R.style.AppTheme18);} else {setTheme(R.style.AppTheme18Bold);}} 
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The theme has to be set before setContentView, because the layout takes its styled
	// attributes from the theme that is current when it is inflated.
	load_theme();
	setContentView(R.layout.activity_root_autodoplata);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // не блокировать экран
	// Ориентация экрана
	try {
      // Only screen_type 0, 1 and 2 are mapped. Any other value keeps the system default
      // orientation, and any exception is swallowed.
      if (Main.screen_type == 0) { setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR ); } // Авто
      if (Main.screen_type == 1) { setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ); } // Альбомная
      if (Main.screen_type == 2) { setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ); } // Книжная
      
  	} catch (Exception localexception) {} 
	
	// бинд
	Root_Autodoplata_Form = (RelativeLayout) findViewById(R.id.root_autodoplata_form);

	autodoplata_list = (ListView) findViewById(R.id.autodoplata_list);
    autodoplata_title = (Button) findViewById(R.id.autodoplata_title);
    b_autodoplata_back = (Button) findViewById(R.id.b_autodoplata_back);    
    b_autodoplata_log = (Button) findViewById(R.id.b_autodoplata_log);  
    
	// Both language codes get the same title text.
	if (Main.my_lang == 0) {autodoplata_title.setText("Автонадбавки");}
	if (Main.my_lang == 1) {autodoplata_title.setText("Автонадбавки");}

    if (Main.Theme_Day == true) 
	{//Светлая тема
    	Root_Autodoplata_Form.setBackgroundColor(Main.theme_fon_color_day);
    	
    	autodoplata_title.setBackgroundResource(R.drawable.title_header_day); 
    	autodoplata_title.setTextColor(Main.theme_text_color_day);  
    	
    	b_autodoplata_back.setBackgroundResource(R.drawable.title_header_day); 
    	b_autodoplata_back.setTextColor(Main.theme_text_color_day);
    	b_autodoplata_log.setBackgroundResource(R.drawable.title_header_day); 
    	b_autodoplata_log.setTextColor(Main.theme_text_color_day);
 	    Drawable img_b_back = getApplicationContext ( ).getResources ( ).getDrawable (R.drawable.b_back_day);
 	    b_autodoplata_back.setCompoundDrawablesWithIntrinsicBounds (null, img_b_back, null, null);
    	
    	// The day and night branches differ only in resources, colours and the divider grey. The
    	// divider is 1 pixel high in both.
    	ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
    	autodoplata_list.setDivider(sage);
    	autodoplata_list.setDividerHeight(1);
	} 
    else
	{//Темная тема
    	Root_Autodoplata_Form.setBackgroundColor(Main.theme_fon_color_night);
    	 
    	autodoplata_title.setBackgroundResource(R.drawable.title_header); 
    	autodoplata_title.setTextColor(Main.theme_text_color_night);
    	
    	b_autodoplata_back.setBackgroundResource(R.drawable.title_header); 
    	b_autodoplata_back.setTextColor(Main.theme_text_color_night);
    	b_autodoplata_log.setBackgroundResource(R.drawable.title_header); 
    	b_autodoplata_log.setTextColor(Main.theme_text_color_night);
 	    Drawable img_b_back = getApplicationContext ( ).getResources ( ).getDrawable (R.drawable.b_back);
 	    b_autodoplata_back.setCompoundDrawablesWithIntrinsicBounds (null, img_b_back, null, null);
    	
    	ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
    	autodoplata_list.setDivider(sage);
    	autodoplata_list.setDividerHeight(1);
	}    

		try {
			// очищаем списки
			Main.p_autodoplata_id_list.clear();
			Main.p_autodoplata_check_list.clear();
			Main.p_autodoplata_name_list.clear();
   		   
			// If the intent carries no extras or no "xml" string, the resulting exception is
			// caught below and the lists stay empty.
			String xml = getIntent().getExtras().getString("xml");
			// разбираем
			String d_id = Main.get_xml(xml,"d_id");
			String d_status = Main.get_xml(xml,"d_status");
			String d_name = Main.get_xml(xml,"d_name");
			// создаем списки
			id_list = new Vector();id_list.clear();
			status_list = new Vector();status_list.clear();
			name_list = new Vector();name_list.clear();
			// разбираем все по массивам
			String p_id_list[] = d_id.split("\\~~");
			String p_status_list[] = d_status.split("\\~~");
			String p_name_list[] = d_name.split("\\~~");
			// пробегаем по всему списку
			int p_count = p_id_list.length;
			for (int i = 0; i<p_count; i++)
			{
				String w_id = p_id_list[i];
				String w_status = p_status_list[i];
				String w_name = Main.correct_zakaz(p_name_list[i]);
				// если id не пустой - продолжаем
				if( w_id.length() != 0)
				{
					// укладываем параметры в вектора
					Main.p_autodoplata_id_list.add(w_id); 
					// A status counts as on only when it begins with "1". For example, "1" and
					// "10" give true, while "0", "01" and an empty string give false.
					if (w_status.indexOf("1") == 0) 
					{
						Main.p_autodoplata_check_list.add(true); 
					}
					else
					{
						Main.p_autodoplata_check_list.add(false); 
					}
					Main.p_autodoplata_name_list.add(w_name); 
				}
			}
				
		} catch (Exception e) {}        
        //заполняем ListView
    	try {
            // The adapter is backed directly by Main.p_autodoplata_name_list, and its row layout
            // id comes from Main.theme_checklist_color_now.
            main_adapter = new ArrayAdapter<String>(this, Main.theme_checklist_color_now, Main.p_autodoplata_name_list) 	{
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
	    		TextView textView = (TextView) super.getView(position, convertView, parent);
	    		//Когда пошла отрисовка элемента списка изменяем цвет
	    		if (Main.Theme_Day)
	    		{textView.setTextColor(Main.theme_text_color_day);}
	    		else
	    		{textView.setTextColor(Main.theme_text_color_night);}
	    		//Продолжаем отрисовывать элемент если все прошло успешно
	    		try {  
	  		       // The plain text set by the superclass is replaced by the name parsed as HTML.
	  		       // If parsing throws, the row keeps the plain text and the theme colour.
	  		       if (position <= Main.p_autodoplata_id_list.size()) { // проверяем что название не выходит за пределы списка;  
	               textView.setText(Html.fromHtml(Main.p_autodoplata_name_list.get(position).toString(),new my_html_img(),new my_html_tag())); }
	  	       	} catch(Exception e2) {}
	  	       	return textView;
		    }};
         
    	}catch(Exception e2) {}	
                    
    	// This runs outside the try above, so if building the adapter failed, whatever
    	// main_adapter already held is attached.
    	autodoplata_list.setAdapter(main_adapter);   
      	//Действия при нажатии на элемент списка
    	autodoplata_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position != -1 )
			{
				try {
					// The flag stored for the tapped row is inverted and the new value is sent at
					// once. For example, tapping id 5 while it is true sends
					// "set_root_autodoplata|<id>5</id><status>0</status>". No reply is awaited and
					// the list is not redrawn here.
					if (Main.p_autodoplata_check_list.get(position) == true)
					{
						//Изменяем статус
						Main.p_autodoplata_check_list.set(position, false); 
		    			// сохранение
						Main.send_cmd("set_root_autodoplata|<id>" + Main.p_autodoplata_id_list.get(position).toString() + "</id><status>0</status>" );
					}
					else
					{
						//Изменяем статус
						Main.p_autodoplata_check_list.set(position, true); 
		    		   	// сохранение
						Main.send_cmd("set_root_autodoplata|<id>" + Main.p_autodoplata_id_list.get(position).toString() + "</id><status>1</status>" );
					}
				}
				catch (Exception e2) { /*Что-то пошло не так*/}			
			}
		}
        });
      		
      	//Выставляем отметки элементов списка
      	try{
     		// The initial checked marks are copied from the stored flags. The name and flag lists
     		// have the same length because onCreate appends to them together.
     		int count = Main.p_autodoplata_name_list.size();
    		for (int i = 0; i < count; i++) 
    		{
    			//Cтавим статус
    			if (Main.p_autodoplata_check_list.get(i) == true)
    			{
    				autodoplata_list.setItemChecked(i, true); 
    			}
    			else
    			{
    				autodoplata_list.setItemChecked(i, false);
    			}
    		} 
    	} catch (Exception e2) { /*Что-то пошло не так*/}
	
}

/**
 * The log button, the back button and the system back key all just close the screen, without
 * setting a result.
 */
public void b_autodoplata_log_click(View v) { this.finish(); }

// кнопка назад
public void b_autodoplata_back_click(View v) { this.finish(); }

@Override
public void onBackPressed()
{
     this.finish();
}
	
//html фон
public class my_html_tag implements Html.TagHandler
{
 @Override
 public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
   if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") || 
           tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py") || 
           tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")) 
   {
   // Black stays as the colour if parseColor throws.
   int s_color = Color.BLACK; 
   try {
	   if (Main.Theme_Day)
	   { 
			   if (tag.equalsIgnoreCase("pg")) { s_color = Color.parseColor("#a1cea2"); }
			   if (tag.equalsIgnoreCase("pr")) { s_color = Color.parseColor("#fc8a8a"); }
			   if (tag.equalsIgnoreCase("pb")) { s_color = Color.parseColor("#8acafc"); }
			   if (tag.equalsIgnoreCase("pv")) { s_color = Color.parseColor("#b7b6ef"); }
			   if (tag.equalsIgnoreCase("po")) { s_color = Color.parseColor("#ffc993"); }
			   if (tag.equalsIgnoreCase("py")) { s_color = Color.parseColor("#e2e2aa"); }
			   if (tag.equalsIgnoreCase("pd")) { s_color = Color.parseColor("#8bd6d0"); }
			   if (tag.equalsIgnoreCase("pq")) { s_color = Color.parseColor("#7bd9e0"); }
	   }
	   else
	   {
			   if (tag.equalsIgnoreCase("pg")) { s_color = Color.parseColor("#47a34a"); }
			   if (tag.equalsIgnoreCase("pr")) { s_color = Color.parseColor("#db6262"); }
			   if (tag.equalsIgnoreCase("pb")) { s_color = Color.parseColor("#04cafe"); }
			   if (tag.equalsIgnoreCase("pv")) { s_color = Color.parseColor("#8785c6"); }
			   if (tag.equalsIgnoreCase("po")) { s_color = Color.parseColor("#FF8000"); }
			   if (tag.equalsIgnoreCase("py")) { s_color = Color.parseColor("#e2e2aa"); }
			   if (tag.equalsIgnoreCase("pd")) { s_color = Color.parseColor("#009187"); }
			   if (tag.equalsIgnoreCase("pq")) { s_color = Color.parseColor("#62b4ba"); }
	   }
   } catch (Exception e) {}  
   	processBackground(opening, output, s_color);
   }
 }

 /**
  * An opening tag drops a zero-length SPAN_MARK_MARK marker at the current end of the text. The
  * closing tag finds that marker, removes it, and covers the text in between with a real span. For
  * example, "<pg>ab</pg>" marks position 0, then closes at length 2 and colours the range [0, 2).
  */
 private void processBackground(boolean opening, Editable output, int s_color) {
 try{
   int len = output.length();
   if(opening) {
       output.setSpan(new BackgroundColorSpan(s_color), len, len, Spannable.SPAN_MARK_MARK);
   } else {
       Object obj = getLast(output, BackgroundColorSpan.class);
       int where = output.getSpanStart(obj);

       output.removeSpan(obj);

       // An element with no text between its tags leaves no span behind.
       if (where != len) {
           output.setSpan(new BackgroundColorSpan(s_color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       }
   }
   } catch(Exception e) {}
 }

 /**
  * Scans the spans from the last one backwards and returns the newest span that still has the
  * SPAN_MARK_MARK flag. Spans that are already closed carry SPAN_EXCLUSIVE_EXCLUSIVE and are
  * skipped, so nested tags close innermost first. Returns null when nothing matches or an
  * exception occurs.
  */
 private Object getLast(Editable text, Class kind) {
 try{
    Object[] objs = text.getSpans(0, text.length(), kind);
    if (objs.length == 0) {
        return null;
    } else {
        for(int i = objs.length;i>0;i--) {
            if(text.getSpanFlags(objs[i-1]) == Spannable.SPAN_MARK_MARK) {
                return objs[i-1];
            }
        }
        return null;
    }
    } catch(Exception e) 
    { 
    	return null;
    }   
	 }
}


//html картинки
public class my_html_img implements Html.ImageGetter
{
    @Override
    public Drawable getDrawable(String source)
    {
   	 Drawable d = null;
   	try{
        try
        {
            // The bounds are set to the intrinsic size so that Html can lay out the image. A
            // non-numeric source or an unknown id is logged and returns null.
            d = getResources().getDrawable(Integer.parseInt(source));
            d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
        }
        catch (Resources.NotFoundException nfe) {
            Log.e("log_tag", "Image not found. Check the ID.", nfe);
        } catch (NumberFormatException nfe) {
            Log.e("log_tag", "Source string not a valid resource ID.", nfe);
        }
      
   	} catch(Exception e) {}	
      return d;
    }
}

}
