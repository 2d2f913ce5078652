/*
 * Shows the driver's help screen: a list of four topics (interface, map, order, filter) with
 * Russian or Ukrainian labels and day or night icons, all chosen from static settings on Main.
 * Tapping a row builds that topic's numbered text in the same language, passes it through
 * Main.correct_zakaz, and opens car_help_page with the title, a picture resource and the text.
 * onCreate must apply the font theme before inflating the layout, then look up the views, set the
 * language and colors, and build the list last. The static view fields and the active flag let
 * other code reach this screen. Two inner classes help Html parsing: one turns eight custom tags
 * into background color spans, the other loads images from numeric resource IDs.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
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
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.XMLReader;

public class car_help extends Activity {  
   /**
    * Set to true in onStart and onResume and to false in onStop, so it is true only while this
    * screen is started. It is static, so any code can read it without holding the instance.
    */
   public static boolean active = false;  
   public static Handler main_handler;
   public static Message main_message;
   /**
    * The view fields are assigned in onCreate and are static, so they point to the views of the
    * most recently created instance.
    */
   public static RelativeLayout Car_Help_Form;
   public static ListView help_list;
   public static Button car_help_title;
   public static Button b_car_help_back;
   public static Button b_car_help_log;
   /**
    * The two arrays are parallel: index i of name_list labels row i and index i of icon_list is
    * its drawable resource ID. The click handler reads name_list by row position. Both stay null
    * until load_list_main runs.
    */
   public static String[] name_list=null;   
   public static int[] icon_list = null;
   public static SimpleAdapter main_adapter;
   public static SimpleAdapter sound_adapter;
    
   @Override 
   public void onStart() { 
      // Marks the screen active as soon as it becomes visible, before onResume.
      super.onStart();  
      active = true;
   }

   @Override
   public void onStop() { 
      super.onStop();  
      // Cleared on onStop. Opening car_help_page can stop this activity, and returning runs
      // onStart and onResume again, which set the flag back to true.
      active = false;
   } 
   
   @Override
   protected void onResume() {
     super.onResume();
     // Set again here so the flag is true after every return to the foreground.
     active = true;
   }
   
   /**
    * Picks one of 36 styles from Main.font_size (1 to 18) and Main.font_bold. For example, size 3
    * with bold gives AppTheme3Bold, and size 2 maps to the unnumbered AppTheme. Any size outside 1
    * to 18 leaves the theme unchanged. setTheme only affects views inflated after the call, so
    * this must run before setContentView.
    */
   public void load_theme()
   {        	
      //загрузка темы
      //размер шрифта car
     if (Main.font_size == 1)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme1);}
     	 else {setTheme(R.style.AppTheme1Bold);}
     }
     if (Main.font_size == 2)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme);}
     	 else {setTheme(R.style.AppThemeBold);}
     }
     if (Main.font_size == 3)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme3);}
     	 else {setTheme(R.style.AppTheme3Bold);}
     }
     if (Main.font_size == 4)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme4);}
     	 else {setTheme(R.style.AppTheme4Bold);}
     }
     if (Main.font_size == 5)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme5);}
     	 else {setTheme(R.style.AppTheme5Bold);}
     }
     if (Main.font_size == 6)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme6);}
     	 else {setTheme(R.style.AppTheme6Bold);}
     }
     if (Main.font_size == 7)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme7);}
       	 else {setTheme(R.style.AppTheme7Bold);}
     }
     if (Main.font_size == 8)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme8);}
     	 else {setTheme(R.style.AppTheme8Bold);}
     }
     if (Main.font_size == 9)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme9);}
    	 else {setTheme(R.style.AppTheme9Bold);}
     }
     if (Main.font_size == 10)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme10);}
      	 else {setTheme(R.style.AppTheme10Bold);}
     }
     if (Main.font_size == 11)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme11);}
       	 else {setTheme(R.style.AppTheme11Bold);}
     }
     if (Main.font_size == 12)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme12);}
       	 else {setTheme(R.style.AppTheme12Bold);}
     }
     if (Main.font_size == 13)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme13);}
       	 else {setTheme(R.style.AppTheme13Bold);}
     }
     if (Main.font_size == 14)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme14);}
      	 else {setTheme(R.style.AppTheme14Bold);}
     }
     if (Main.font_size == 15)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme15);}
       	 else {setTheme(R.style.AppTheme15Bold);}
     }
     if (Main.font_size == 16)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme16);}
     	 else {setTheme(R.style.AppTheme16Bold);}
     }
     if (Main.font_size == 17)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme17);}
       	 else {setTheme(R.style.AppTheme17Bold);}
     }
     if (Main.font_size == 18)
     {
    	 if (Main.font_bold == false) {setTheme(R.style.AppTheme18);}
       	 else {setTheme(R.style.AppTheme18Bold);}
     } 
}
   
   /**
    * Builds the topic list and its click handler. help_list must already be found by onCreate. If
    * Main.my_lang is neither 0 nor 1, name_list stays null on first use, the loop throws, and the
    * catch leaves the list with no adapter.
    */
   public void load_list_main()
   {
      try
      {
    	 //перевод
    	 if (Main.my_lang == 0) {name_list = new String[] {"Интерфейс","Карта","Заказ","Фильтр"};}
    	 if (Main.my_lang == 1) {name_list = new String[] {"Інтерфейс","Карта","Замовлення","Фільтр"};}
        //дневная тема
        if (Main.Theme_Day)
        { icon_list = new int[] {R.drawable.b_help_interface_day,R.drawable.b_help_map_day,R.drawable.b_help_zakaz_day,R.drawable.b_help_filter_day};}
        else
        {icon_list = new int[] {R.drawable.b_help_interface,R.drawable.b_help_map,R.drawable.b_help_zakaz,R.drawable.b_help_filter};}
    	  
         ListView lv = (ListView) findViewById(R.id.listView);
         List<HashMap<String,String>> aList = new ArrayList<HashMap<String,String>>();
          
         // Runs from 0 to name_list.length-1. icon_list must have at least as many entries as
         // name_list; both have four here.
         for(int i=0;i<=name_list.length-1;i++){
            HashMap<String, String> hm = new HashMap<String,String>();
            hm.put("title", name_list[i]);
            // SimpleAdapter treats a numeric string bound to an ImageView as a drawable resource
            // ID, so the int ID is stored as text.
            hm.put("icon",Integer.toString(icon_list[i]));               
            aList.add(hm);
         }
          
         // The two arrays pair by position: the "title" key fills R.id.title and the "icon" key
         // fills R.id.list_image in each row layout.
         String[] sfrm = { "title","icon" };
         int[] sto = { R.id.title,R.id.list_image};
         
         // The row layout follows the theme: row_layout at night, row_layout_day in day mode.
         int l_theme = R.layout.row_layout;
        //дневная тема
         if (Main.Theme_Day)
           { l_theme = R.layout.row_layout_day;} 
         
         main_adapter = new SimpleAdapter(getBaseContext(), aList, l_theme, sfrm, sto);
         // Installs the adapter and refreshes the list.
         help_list.setAdapter(main_adapter);              		      		
         
         main_adapter.notifyDataSetChanged();
         
    		//клик по команде листа         
         help_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
         {
            @Override
            public void onItemClick(AdapterView<?> parent,
               View view, int position, long id)
            {
               // Clicks are handled only while help_list shows main_adapter. A click on any other
               // adapter does nothing.
               if (help_list.getAdapter() == main_adapter)
               {                 
                  main_adapter.getItem(position).toString();
                  // The row label becomes the title of the opened page, so the page title matches
                  // the list text in the current language.
                  String name = name_list[position];
                  
                  //проверяем параметры
                  if (position == 0)
                  {
                	  
                	// Stays empty if the language is neither 0 nor 1, and the empty string is
                	// still converted and sent.
                	String info = "";
                	
                	  if (Main.my_lang == 0)
                	  {
                		  info = "<b1>1.<b2> Сортировка заказов <b1>2.<b2> Баланс <b1>3.<b2> Статус (Смена статуса) <b1>4.<b2> Время ожидания"
                				  +" <b1>5.<b2> Личное меню"
                				  +" <b1>6.<b2> Свободный эфир"
                				  +" <b1>7.<b2> Забронированные за вами заказы"
                				  +" <b1>8.<b2> Предварительные заказы"
                				  +" <b1>9.<b2> Карта (соты, авто, клиенты)"
                				  +" <b1>10.<b2> Фильтры по заказам"
                				  +" <b1>11.<b2> Главное меню"
                				  +" <b1>12.<b2> Заказы с надбавкой ";                		       		  
                	  }
                	  if (Main.my_lang == 1)
                	  {
                		  info = "<b1>1.<b2> Сортування замовлень <b1>2.<b2> Баланс <b1>3.<b2> Статус (Зміна статусу) <b1>4.<b2> Час очікування"
                				  +" <b1>5.<b2> Особисте меню"
                				  +" <b1>6.<b2> Вільний ефір"
                				  +" <b1>7.<b2> Заброньовані за вами замовлення"
                				  +" <b1>8.<b2> Попередні замовлення"
                				  +" <b1>9.<b2> Карта (соти, авто, клієнти) "
                				  +" <b1>10.<b2> Фільтри на замовлення"
                				  +" <b1>11.<b2> Головне меню"
                				  +" <b1>12.<b2> Замовлення з надбавкою";  	  
                	  }
                	           
          		    // The converted text, not the raw one, is what show_car_help puts into the
          		    // "info" extra.
          		    String info1 = Main.correct_zakaz(info);	      		  								            		  
          		  
                	int image = R.drawable.car_help_interface;
                	show_car_help(name,image,info1);   	       
                  } 
                  
                  // The map topic has twelve numbered entries plus one closing sentence in the
                  // same marker format.
                  if (position == 1)
                  {
                  String info = "";
                  
                  if (Main.my_lang == 0)
                	  {
                	  info = "<b1>1.<b2> Вид (3D, 2D) <b1>2.<b2> Авто <b1>3.<b2> Клиенты <b1>4.<b2> Соты (Автонадбавки)"
            				  +" <b1>5.<b2> Поиск адреса"
            				  +" <b1>6.<b2> Позывной авто"
            				  +" <b1>7.<b2> Время ожидания"
            				  +" <b1>8.<b2> Рейтинг"
            				  +" <b1>9.<b2> Стоимость заказа"
            				  +" <b1>10-11.<b2> Просмотр или Навигация-переключать можно нажимая на карту"
            				  +" <b1>12.<b2> Маршрут по заказу"
            				  +" <b1>Нажимая на маркер клиента можно брать заказ.<b2>";   		        		
                	  }
                  
                  if (Main.my_lang == 1)
            	  {
            	    info = "<b1>1.<b2> Вид (3D, 2D) <b1>2.<b2> Авто <b1>3.<b2> Клієнти <b1>4.<b2> Соти (Автонадбавки)"
          				  +" <b1>5.<b2> Пошук адреси"
          				  +" <b1>6.<b2> Позивний авто"
          				  +" <b1>7.<b2> Час очікування "
          				  +" <b1>8.<b2> Рейтинг"
          				  +" <b1>9.<b2> Вартість замовлення"
          				  +" <b1>10-11.<b2> Перегляд або Навігація-перемикати можна натискаючи на карту"
          				  +" <b1>12.<b2> Маршрут по замовленню"
          				  +" <b1>Натискаючи на маркер клієнта, можна брати замовлення.<b2>";
        		  }
           		  String info1 = Main.correct_zakaz(info);	      		  								            		  
           		  
                	  int image = R.drawable.car_help_map;
                	  show_car_help(name,image,info1);   	        
                  }
                  	        
                  // The order topic has ten numbered entries shown with the car_help_zakaz
                  // picture.
                  if (position == 2)
                  {                	  
                 	String info = "";
                 	
                 	  if (Main.my_lang == 0)
                 	  {
                 		  info = "<b1>1.<b2> Взятие заказа <b1>2.<b2> Указываете время подачи <b1>3.<b2> На месте по адресу <b1>4.<b2> Встретился с клиентом "
                 				  +" <b1>5.<b2> Выполнил заказ"
                 				  +" <b1>6.<b2> Действия на заказе"
                 				  +" <b1>7.<b2> Маршрут по заказу"
                 				  +" <b1>8.<b2> Свернуть заказа"
                 				  +" <b1>9.<b2> Развернуть заказ"
                 				  +" <b1>10.<b2> Бронирование заказа ";                		       		  
                 	  }
                 	  if (Main.my_lang == 1)
                 	  {
                 		  info = "<b1>1.<b2> Взяття замовлення <b1>2.<b2> Вказуєте час подачі <b1>3.<b2> На місці за адресою <b1>4.<b2> Зустрівся з клієнтом "
                 				  +" <b1>5.<b2> Виконав замовлення"
                 				  +" <b1>6.<b2> Дії на замовленні"
                 				  +" <b1>7.<b2> Маршрут по замовленню"
                 				  +" <b1>8.<b2> Згорнути замовлення"
                 				  +" <b1>9.<b2> Розгорнути замовлення"
                 				  +" <b1>10.<b2> Бронювання замовлення "
                 				  ;  	  
                 	  }
                 	           
           		    String info1 = Main.correct_zakaz(info);	      		  								            		  
           		  
                 	int image = R.drawable.car_help_zakaz;
                 	show_car_help(name,image,info1);                   	  
                  }
                  
                  // The filter topic has eight numbered entries shown with the car_help_filter
                  // picture.
                  if (position == 3)
                  {
                   String info = "";
           	       if (Main.my_lang == 0)
            	    {
           		    info = "<b1>1.<b2> Название <b1>2.<b2> Тип фильтра <b1>3.<b2> Мин. стоимость <b1>4.<b2> Стоимость 1 км."
        			+" <b1>5.<b2> Подача - Расстояние до клиента (км.)"
        			+" <b1>6.<b2> Подача для свободного эфира - Расстояние до клиента (км.)"
        			+" <b1>7.<b2> Сектор куда везти клиента"
        			+" <b1>8.<b2> Отключить определенные заказы ";           		        		        		       		  
            	    }
           	       if (Main.my_lang == 1)
            	    {
           		    info = "<b1>1.<b2> Назва <b1>2.<b2> Тип фільтра <b1>3.<b2> Мін. вартість <b1>4.<b2> Вартість 1 км."
       				  +" <b1>5.<b2> Подача - Відстань до клієнта (км.)"
       				  +" <b1>6.<b2> Подача для вільного єфіру - Відстань до клієнта (км.)"
       				  +" <b1>7.<b2> Сектор куди везти клієнта"
       				  +" <b1>8.<b2> Вимкнути певні замовлення ";        		  
            	    }   		         		
        		    
           		  String info1 = Main.correct_zakaz(info);	      		  								            		  
           		  
                	int image = R.drawable.car_help_filter;
                	show_car_help(name,image,info1);  
                  }

               }//проверка это наш лист или нет
            }
         });
            	 
      }catch (Exception e){} 
   }
   
 //загрузка перевода
   public void load_lang() 
   {
    //заголовок
   if (Main.my_lang == 0) { car_help_title.setText("Справка");}
	 
   // Any language other than 0 or 1 leaves whatever title text the layout supplies.
   if (Main.my_lang == 1)  { car_help_title.setText("Довідка");}                      			      
   }
   
   /**
    * Starts car_help_page with three extras: "title" (String), "image" (int drawable ID) and
    * "info" (String). The receiving activity must read these same keys and types. Any exception
    * while starting is swallowed, so a failed launch does nothing visible.
    */
   public void show_car_help(String title, int image, String info)
   {
      try
      {        	  
         Intent intent = new Intent(this, car_help_page.class);
         intent.putExtra("title",title );
         intent.putExtra("image",image );  
         intent.putExtra("info", info);
         startActivity(intent); 
      }catch (Exception e){}
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      // Must come before setContentView, or the font style would not apply to the inflated views.
      load_theme();
    	       
         setContentView(R.layout.activity_car_help);
      
      // Keeps the display on while this window is visible.
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      
      try
      {	// Установка ориентации экрана
         // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait. Any other
         // value keeps the default orientation.
         if (Main.screen_type == 0) {this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}
         if (Main.screen_type == 1) {this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
         if (Main.screen_type == 2) {this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
      } catch (Exception e) {}
      
        // These lookups need the layout set above. They fill the static fields that load_lang, the
        // color setup and load_list_main use.
        Car_Help_Form = (RelativeLayout) findViewById(R.id.Car_Help_Form);
        help_list = (ListView) findViewById(R.id.help_list);
        
        car_help_title = (Button) findViewById(R.id.car_help_title);
        b_car_help_back = (Button) findViewById(R.id.b_car_help_back);
        b_car_help_log = (Button) findViewById(R.id.b_car_help_log);
                             
       try
       {
          // Runs after car_help_title is assigned, because it calls setText on that button.
          load_lang();
       } catch (Exception e){}
        
       // Main.Theme_Day picks one of two parallel palettes: background color, header drawables,
       // text colors, back icon and divider color. Both branches set the same views.
       if(Main.Theme_Day)
       {             		               	  
       	 Car_Help_Form.setBackgroundColor(Main.theme_fon_color_day);	                	  
       	     	 
       	 car_help_title.setBackgroundResource(R.drawable.title_header_day);
       	 car_help_title.setTextColor(Main.theme_text_color_day);
       	  
       	 b_car_help_back.setBackgroundResource(R.drawable.title_header_day);
       	 b_car_help_back.setTextColor(Main.theme_text_color_day);

       	 b_car_help_log.setBackgroundResource(R.drawable.title_header_day);
       	 b_car_help_log.setTextColor(Main.theme_text_color_day);             	 

       	 Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
       	 // Places the back icon above the button text; the left, right and bottom slots are left
       	 // empty.
       	 b_car_help_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
       	 
       	//линия в листе
            ColorDrawable sage = new ColorDrawable(Color.rgb( 50, 50, 50));
            // A 1-pixel gray divider between rows, slightly darker in day mode (50,50,50) than at
            // night (78,78,78).
            help_list.setDivider (sage);
            help_list.setDividerHeight(1);       	                 	 
       }
       else
       {	 
       Car_Help_Form.setBackgroundColor(Main.theme_fon_color_night);   	
           
       car_help_title.setBackgroundResource(R.drawable.title_header);
       car_help_title.setTextColor(Main.theme_text_color_night);
    	  
       b_car_help_back.setBackgroundResource(R.drawable.title_header);
       b_car_help_back.setTextColor(Main.theme_text_color_night);

       b_car_help_log.setBackgroundResource(R.drawable.title_header);
       b_car_help_log.setTextColor(Main.theme_text_color_night);
       
       Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
       b_car_help_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
       
     //линия в листе
       ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
       help_list.setDivider (sage);
       help_list.setDividerHeight(1);
       }  
      
      try
      {
      	// Built last, because the list needs help_list and reads the same theme and language flags
      	// as the styling above.
      	this.load_list_main();
      } catch (Exception e){}
      
   }
    
   /**
    * Takes a View so it can act as a click handler. finish closes this screen and returns to the
    * one below it.
    */
   public void b_car_help_back_click(View v)
   {
     finish();
   }
     
   //получение тэгов html
   public class my_html_tag implements Html.TagHandler {

       /**
        * Only the eight tags pg, pr, pb, pv, po, py, pd and pq are handled, in any case; other
        * unknown tags are ignored here. Each tag gets a fixed background color from the day or
        * night palette. The opening tag marks a position and the closing tag turns the mark into a
        * colored span.
        */
       @Override
       public void handleTag(final boolean opening, final String tag,Editable output, final XMLReader xmlReader) {
          if (tag.equalsIgnoreCase("pg")||tag.equalsIgnoreCase("pr")||tag.equalsIgnoreCase("pb")
        		  ||tag.equalsIgnoreCase("pv")||tag.equalsIgnoreCase("po")||tag.equalsIgnoreCase("py")
        		  ||tag.equalsIgnoreCase("pd")||tag.equalsIgnoreCase("pq")) { 
      	    //цвета по теме        	 
      	   int s_color = Color.BLACK;
      	   try
      	   {
          	   if (Main.Theme_Day) 
          	    {
          		    if (tag.equalsIgnoreCase("pg")) { s_color = Color.parseColor("#a1cea2");} //Green   
             	    if (tag.equalsIgnoreCase("pr")) { s_color = Color.parseColor("#fc8a8a");} //Red   
             	    if (tag.equalsIgnoreCase("pb")) { s_color = Color.parseColor("#8acafc");} //Blue
             	    if (tag.equalsIgnoreCase("pv")) { s_color = Color.parseColor("#b7b6ef");} //Violet
             	    if (tag.equalsIgnoreCase("po")) { s_color = Color.parseColor("#ffc993");} //Orange
             	    if (tag.equalsIgnoreCase("py")) { s_color = Color.parseColor("#e2e2aa");} //Yellow
             	    if (tag.equalsIgnoreCase("pd")) { s_color = Color.parseColor("#8bd6d0");} //Dark
             	    if (tag.equalsIgnoreCase("pq")) { s_color = Color.parseColor("#7bd9e0");} //Dark light   
          	    } 
       	       else
       	       {
       	        if (tag.equalsIgnoreCase("pg")) { s_color = Color.parseColor("#47a34a");} //Green
          	    if (tag.equalsIgnoreCase("pr")) { s_color = Color.parseColor("#db6262");} //Red   
          	    if (tag.equalsIgnoreCase("pb")) { s_color = Color.parseColor("#04cafe");} //Blue
          	    if (tag.equalsIgnoreCase("pv")) { s_color = Color.parseColor("#8785c6");} //Violet
          	    if (tag.equalsIgnoreCase("po")) { s_color = Color.parseColor("#FF8000");} //Orange
          	    if (tag.equalsIgnoreCase("py")) { s_color = Color.parseColor("#e2e2aa");} //Yellow                  
          	    if (tag.equalsIgnoreCase("pd")) { s_color = Color.parseColor("#009187");} //Dark
          	    if (tag.equalsIgnoreCase("pq")) { s_color = Color.parseColor("#62b4ba");} //Dark light                	          	    
       	        }
      	   }catch (Exception e){}                  		      	 
      	   
             // The color is worked out again on both the opening and the closing call. Because a
             // closing tag has the same name, both calls give the same color.
             processBackground(opening, output, s_color);
          }
       }
       
       /**
        * On opening, adds an empty BackgroundColorSpan at the current end, flagged SPAN_MARK_MARK,
        * as a position marker. On closing, finds the latest marker, removes it, and adds a new
        * EXCLUSIVE_EXCLUSIVE span from the marker to the current end. Example: text "ab", the tag
        * opens at 2, "cd" is appended, and the tag closes at 4, giving a span over 2 to 4 ("cd").
        */
       private void processBackground(final boolean opening, final Editable output, int s_color) {
           try
           {
            final int len = output.length();
            if (opening) {
                output.setSpan(new BackgroundColorSpan(s_color), len, len, Spanned.SPAN_MARK_MARK);
            } else {
                final Object obj = getLast(output, BackgroundColorSpan.class);
             final int where = output.getSpanStart(obj);
          
                output.removeSpan(obj);
          
                // A tag with nothing inside (start equals end) gets no span; only its marker is
                // removed.
                if (where != len) {
                    output.setSpan(new BackgroundColorSpan(s_color), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
           }catch(Exception e) {}
       }
       
       /**
        * Returns the most recently added span of the given kind that still has the SPAN_MARK_MARK
        * flag, or null if there is none. Finished spans carry EXCLUSIVE_EXCLUSIVE and are skipped,
        * so with nested tags each closing tag matches the innermost open marker.
        */
       private Object getLast(final Editable text, final Class kind) {
           try
           {
            /*
             * This knows that the last returned object from getSpans() will be the most recently added.
             */
            final Object[] objs = text.getSpans(0, text.length(), kind);
       
            if (objs.length == 0) {
                return null;
            } else {
                // Counts down from objs.length to 1 and reads index i-1, so the newest spans are
                // checked first.
                for (int i = objs.length; i > 0; i--) {
                    if (text.getSpanFlags(objs[i-1]) == Spanned.SPAN_MARK_MARK) {
                        return objs[i-1];
                    }
                }
                return null;
            }
           }catch(Exception e) { return null;}
       }       
    }
   
   public class my_html_img implements Html.ImageGetter {

       /**
        * Html passes the img source text in. It must be a decimal drawable resource ID, because it
        * is parsed with Integer.parseInt and loaded from this app's resources.
        */
       @Override
       public Drawable getDrawable(String source) {
           Drawable d = null;
           try {
                try {
                    // Bounds are set to the drawable's own size, so the image displays at its
                    // natural dimensions.
                    d = (Drawable) getResources().getDrawable((int) Integer.parseInt(source));
                    
                    //учет размеров изображения
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    
                } catch (Resources.NotFoundException e) {
                    // An unknown resource ID is logged and d stays null.
                    Log.e("log_tag", "Image not found. Check the ID.", e);
                } catch (NumberFormatException e) {
                    // A source that is not a whole number is logged and d stays null.
                    Log.e("log_tag", "Source string not a valid resource ID.", e);
                }
                // Returns the loaded drawable, or null when loading failed.
                return d;
           }catch (Exception e) { return d; }
       }
   }
}
