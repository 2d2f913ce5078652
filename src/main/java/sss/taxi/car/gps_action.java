/*
 * Presents a ride-time action menu as an Android screen and turns each tapped entry into a
 * confirmation dialog or a direct action. onCreate sets a style from Main.font_size and
 * Main.font_bold before inflating the layout. It then fills gps_action_list with four labelled,
 * icon-bearing rows whose language and colours follow Main.my_lang and Main.Theme_Day. The click
 * listener matches the tapped row's label text to choose prostoy_show, callback_me, car_help or
 * the order-sum playback. All state is shared through static fields here and in Main, and the
 * static active flag follows the start/stop lifecycle.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity whose views and adapter are published in static fields, so each new instance overwrites
 * the references left by the previous one.
 */
public class gps_action extends Activity {
	
	/**
	 * True from onStart or onResume until onStop; being static, it can be read without an instance
	 * of this activity.
	 */
	public static boolean active = false;
	
	/**
	 * View references are assigned in onCreate after setContentView, so any use before onCreate
	 * sees null or a stale view from an earlier instance.
	 */
	public static Button b_gps_action_back;
	public static RelativeLayout activity_gps_action;
	public static Button gps_action_title;
	public static ListView gps_action_list;
    public static Message main_message;
	public static Handler main_handler;

	public static Button b_gps_action_save;
    /**
     * Adapter built in onCreate; the click listener compares the list's adapter with it before
     * reading a row.
     */
    public static SimpleAdapter main_adapter;
    
    public static int  alert_size     = 22;
    /**
     * Index of the last tapped row; stays -1 until the first click, and being static it is not
     * reset by later instances.
     */
    public static int   start_postion = -1;
    
    /**
     * Marks the screen active as soon as it becomes visible.
     */
    @Override
    public void onStart(){
        super.onStart();
        active = true;
    }
    
	@Override
	public void onStop(){
	    super.onStop();
	    active = false;
	}
	
	/**
	 * Sets active again on resume, so the flag is true even if it was cleared without a fresh
	 * onStart.
	 */
	protected void onResume(){
        super.onResume();
    	active = true;
    }
	
	  //це загрузка теми
	  public void load_theme(){
		  // Maps font_size 1 to 18 plus the bold flag onto one style, for example font_size 3 with
		  // font_bold true gives AppTheme3Bold; any other size sets nothing, so the default theme
		  // stays. It must run before setContentView, because setTheme only affects views inflated
		  // afterwards.
		  try{
			   if(Main.font_size == 1){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme1);
				   }else{
					   setTheme(R.style.AppTheme1Bold); 
				   }
			   }
			   // Size 2 uses the unnumbered AppTheme and AppThemeBold styles rather than a
			   // numbered pair.
			   if(Main.font_size == 2){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme);
				   }else{
					   setTheme(R.style.AppThemeBold); 
				   }
			   }
			   if(Main.font_size == 3){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme3);
				   }else{
					   setTheme(R.style.AppTheme3Bold);   
				   }
			   }
			   if(Main.font_size == 4){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme4);
				   }else{
					   setTheme(R.style.AppTheme4Bold);    
				   }
			   }
			   if(Main.font_size == 5){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme5);
				   }else{
					   setTheme(R.style.AppTheme5Bold);  
				   }
			   }
			   if(Main.font_size == 6){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme6);
				   }else{
					   setTheme(R.style.AppTheme6Bold);  
				   }
			   }
			   if(Main.font_size == 7){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme7);
				   }else{
					   setTheme(R.style.AppTheme7Bold);  
				   }
			   }
			   if(Main.font_size == 8){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme8);
				   }else{
					   setTheme(R.style.AppTheme8Bold);  
				   }
			   }
			   if(Main.font_size == 9){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme9);
				   }else{
					   setTheme(R.style.AppTheme9Bold);  
				   }
			   }
			   if(Main.font_size == 10){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme10);
				   }else{
					   setTheme(R.style.AppTheme10Bold); 
				   }
			   }
			   if(Main.font_size == 11){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme11);
				   }else{
					   setTheme(R.style.AppTheme11Bold);
				   }
			   }
			   if(Main.font_size == 12){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme12);
				   }else{
					   setTheme(R.style.AppTheme12Bold);
				   }
			   }
			   if(Main.font_size == 13){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme13);
				   }else{
					   setTheme(R.style.AppTheme13Bold);
				   }
			   }
			   if(Main.font_size == 14){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme14);
				   }else{
					   setTheme(R.style.AppTheme14Bold);
				   }
			   }
			   if(Main.font_size == 15){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme15);
				   }else{
					   setTheme(R.style.AppTheme15Bold);
				   }
			   }
			   if(Main.font_size == 16){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme16);
				   }else{
					   setTheme(R.style.AppTheme16Bold);
				   }
			   }	   
			   if(Main.font_size == 17){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme17);
				   }else{
					   setTheme(R.style.AppTheme17Bold);
				   }
			   }	
			   if(Main.font_size == 18){
				   if(Main.font_bold == false){
					   setTheme(R.style.AppTheme18);
				   }else{
					   setTheme(R.style.AppTheme18Bold);
				   }
			   }	   
		  } catch(Exception ex){};
	  }

	  // це завантаження мови в інтерфейс
	   public void load_lang(){
		   // Only my_lang 0 (Russian) and 1 (Ukrainian) change the title; any other value keeps
		   // the layout's own text. It needs gps_action_title to be found first, which is why
		   // onCreate calls it after findViewById.
		   if(Main.my_lang == 0){
			   gps_action_title.setText("Выберите действие");
		   }
		   if(Main.my_lang == 1){
			   gps_action_title.setText("Виберіть дію");
		   }
	   }
	   
	   /**
	    * Opens the message activity, passing the title and text under the extras keys msg_title
	    * and msg_text; a failure to start it is swallowed.
	    */
	   public void show_msg(String title_txt, String text){
		   try{
		   Intent message = new Intent(gps_action.this, message.class);
		   message.putExtra("msg_title",title_txt);
		   message.putExtra("msg_text",text);
		   startActivity(message);
		   }catch(Exception ex){};
	   }


	   /**
	    * Does nothing unless Main.connected is true. Confirming sends the current coordinates as a
	    * pipe-delimited command; for example, lat 50.45 and lon 30.52 give
	    * "car_help|50.45|30.52|".
	    */
	   public void car_help(){
	    	if(Main.connected == true){
	    		String msg      = "";
	    		String b_yes    = "";
	    		String b_no     = "";
	    		String f_color = "";
	    		// Text colour is chosen to contrast with the dialog theme picked below: black on
	    		// the light holo theme, white on the dark one.
	    		if( Main.Theme_Day == true ){ f_color = "black"; } else { f_color = "white"; }
	    		if(Main.my_lang == 0){ msg = "<font color="+f_color+">Вам срочно нужна помощь?<br><br>К Вам будут направлены ближайшие водители?</font>";	b_yes = "Да"; b_no = "Нет"; }
	    		if(Main.my_lang == 1){ msg = "<font color="+f_color+">Вам терміново потрібна допомога?<br><br>До Вас будуть направлені найближчі водії?"                              ;	b_yes = "Так"; b_no = "Ні";}
	    		
	    		AlertDialog alertDialog;
	    		if(Main.Theme_Day == true){
	    			alertDialog = new AlertDialog.Builder(gps_action.this,AlertDialog.THEME_HOLO_LIGHT).create();
	    		} else {
	    			alertDialog = new AlertDialog.Builder(gps_action.this,AlertDialog.THEME_HOLO_DARK).create();
	    		}
	    		// The title feature has to be requested before the dialog is shown; failures here
	    		// are ignored so the dialog still opens.
	    		try{ alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); } catch(Exception ex){}
	    		alertDialog.setMessage(Html.fromHtml(msg));
	    		// setButton2 fills the BUTTON_NEGATIVE slot and setButton fills BUTTON_POSITIVE,
	    		// so "yes" is the negative button here; both slots are resized to 22 below.
	    		alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				Main.send_cmd("car_help|"+Double.toString(Main.lat_pos)+"|"+Double.toString(Main.lon_pos)+"|");	
	    				dialog.cancel(); 
	    			}
	    		});
	    		alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
	    		});
	    		alertDialog.show();	
	    		// Taps outside the dialog do not dismiss it, so the user must answer with one of
	    		// the two buttons.
	    		alertDialog.setCanceledOnTouchOutside(false);
	    		try{
	    		// The message view and buttons exist only after show(), so this restyling has to
	    		// follow it; the try keeps a missing view from aborting the dialog.
	    		TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                messageText.setGravity(Gravity.CENTER);
                messageText.setTextSize(24.0F);
	    		
	    		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(22.0F);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(22.0F);
	    		} catch(Exception ex){
	    		}
	    	}
	    }

	   /**
	    * Unlike car_help, this has no connection check. Yes sends "callback_me", shows a wait
	    * notice in the current language, closes the dialog and finishes this activity; No only
	    * closes the dialog and leaves the menu open.
	    */
	   public void callback_me(){
		   String msg            = "";
		   String b_yes          = "";
		   String b_no           = "";
		   String f_color        = "";
		   if( Main.Theme_Day == true ){ f_color = "black"; } else { f_color = "white"; }
		   if(Main.my_lang == 0){ msg = "<font color="+f_color+"><br><br>Перезвонить Вам ?<br><br></font>"; b_yes = "Да"; b_no = "Нет"; }
		   if(Main.my_lang == 1){ msg = "<font color="+f_color+"><br><br>Передзвонити Вам ?<br><br></font>";	b_yes = "Так"; b_no = "Ні";}
		   
		   AlertDialog alertDialog;
		   if(Main.Theme_Day == true){
			   alertDialog = new AlertDialog.Builder(gps_action.this,AlertDialog.THEME_HOLO_LIGHT).create();
		   } else {
		       alertDialog = new AlertDialog.Builder(gps_action.this,AlertDialog.THEME_HOLO_DARK).create();
		   }
		  
		    try{ alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); } catch(Exception ex){}	
		    alertDialog.setMessage(Html.fromHtml(msg));
		    alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {
		    	    // The notice is shown right after the send call; the code does not wait for a
		    	    // reply from the server.
		    	    Main.send_cmd("callback_me");
		    	    if(Main.my_lang == 0) Main.show_message("Ждите, запрос отправлен...");
		    	    if(Main.my_lang == 1) Main.show_message("Чекайте, запит відправлено...");
		    	    if ( Main.play_main == true);
		    	    dialog.cancel();
		    		// Finishing returns the user to the previous screen once the request has been
		    		// sent.
		    		gps_action.this.finish();	
		    	}
		    });
		     
		       alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
		    	   public void onClick(DialogInterface dialog, int which) {
		    		   dialog.cancel(); 
		    	   }
		       });
	    	    
	    	    alertDialog.show();	
	    	    alertDialog.setCanceledOnTouchOutside(false);
	    	    try{
	    	    	  TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
	    	          messageText.setGravity(Gravity.CENTER);
	    	          messageText.setTextSize(24.0F);
	    	          alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(22.0F);
	    	          alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(22.0F);
	    	    } catch(Exception ex){}
	    	      
		}
		   
	   /**
	    * Asks whether to switch the idle (простой) state. The wording is the opposite of the
	    * current Main.prostoy_stop value, using the same text as the first list row plus a
	    * question mark.
	    */
	   public void prostoy_show(){
		   String msg            = "";
		   String b_yes          = "";
		   String b_no           = "";
		   String prostoy_menu   = "";
		   
		    // When prostoy_stop is false, idle is offered to be stopped; when it is true, idle is
		    // offered to be turned on.
		    if(Main.prostoy_stop == false){
				   if(Main.my_lang == 0){
					   prostoy_menu = "Остановить простой?";
				   }
				   if(Main.my_lang == 1){
					   prostoy_menu = "Зупинити очікування?";
				   }
			   } else {
				   if(Main.my_lang == 0){
					   prostoy_menu = "Включить простой?";
				   }
				   if(Main.my_lang == 1){
					   prostoy_menu = "Увімкнути очікування?";
				   }
			   }
		   
		   String f_color        = "";
		   if( Main.Theme_Day == true ){ f_color = "black"; } else { f_color = "white"; }
		   if(Main.my_lang == 0){ msg = "<font color="+f_color+"><br><br>"+prostoy_menu+"<br><br></font>"; b_yes = "ДА"; b_no = "НЕТ"; }
		   if(Main.my_lang == 1){ msg = "<font color="+f_color+"><br><br>"+prostoy_menu+"<br><br></font>";	b_yes = "ТАК"; b_no = "НІ";}
		   AlertDialog alertDialog;
		   if( Main.Theme_Day == true ){
		      alertDialog = new AlertDialog.Builder(gps_action.this,AlertDialog.THEME_HOLO_LIGHT).create();
		   } else {
		      alertDialog = new AlertDialog.Builder(gps_action.this,AlertDialog.THEME_HOLO_DARK).create();
		   }
		   
		   try{ alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); } catch(Exception ex){}
		   alertDialog.setMessage(Html.fromHtml(msg));
	       alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
	    	  public void onClick(DialogInterface dialog, int which) {
	    		  // Yes inverts prostoy_stop. For example, false becomes true, and the next time
	    		  // the menu is built its first row reads "Включить простой".
	    		  if(Main.prostoy_stop == false){
	    		   Main.prostoy_stop = true;
	    		  } else {
	    		   Main.prostoy_stop = false;	 
	    		  }
	    		  dialog.cancel();
	    		  // The activity closes after the toggle, so the stale first-row label is never
	    		  // shown again on this instance.
	    		  gps_action.this.finish();	
	    	  }
	    	});
	     
	    	alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			dialog.cancel();
	    		}
	    	});
	    	
	    	alertDialog.show();	
	    	alertDialog.setCanceledOnTouchOutside(false);
	    	try{
	  	    	  TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
	  	          messageText.setGravity(Gravity.CENTER);
	  	          messageText.setTextSize(24.0F);
	  	          alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(22.0F);
	  	          alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(22.0F);
	  	    } catch(Exception ex){}
		}   
	   
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        // Order matters here: the theme comes first, then the layout, then view lookup,
	        // language and colours, and finally the list.
	        super.onCreate(savedInstanceState);
	        //загрузим тему
	        load_theme();
	  	    setContentView(R.layout.activity_gps_action);
	  	    // Keeps the display awake while the menu is open.
	  	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	  	    
			   try{
				   // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait;
				   // any other value keeps the default orientation.
				   if(Main.screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				   if(Main.screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				   if(Main.screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			   }catch(Exception ex){};
			   
	  	    //выберем элементы из layoutxml
	  	    activity_gps_action       = (RelativeLayout) findViewById(R.id.activity_gps_action);
	  	    gps_action_list           = (ListView) findViewById(R.id.gps_action_list);
	  	    gps_action_title          = (Button) findViewById(R.id.gps_action_title);
	  	    b_gps_action_back         = (Button) findViewById(R.id.b_gps_action_back);
	  	    b_gps_action_save         = (Button) findViewById(R.id.b_gps_action_save);
	  	    
	  	    // Language errors are swallowed, so a failure leaves the title from the layout instead
	  	    // of aborting onCreate.
	  	    try{ load_lang(); }catch(Exception ex){};
	  	 
	  	    //если день
	  	    if(Main.Theme_Day == true){
	  	        // The day palette uses the day header drawables and back icon, with a darker grey
	  	        // divider (50,50,50) than the night palette (78,78,78).
	  	        activity_gps_action.setBackgroundColor(Main.theme_fon_color_day);
	  	        //тема на заголовок
	  	        gps_action_title.setBackgroundResource(R.drawable.title_header_day);
	  	        gps_action_title.setTextColor(Main.theme_text_color_day);
	  	        //тема на кнопку назад
	  	        b_gps_action_back.setBackgroundResource(R.drawable.title_header_day);
	  	        b_gps_action_back.setTextColor(Main.theme_text_color_day);
	  	        //тема на кнопку ок
	  	        b_gps_action_save.setBackgroundResource(R.drawable.title_header_day);
	  	        b_gps_action_save.setTextColor(Main.theme_text_color_day);	
	  	        Drawable img_b_back = this.getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
	  	        b_gps_action_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
	  	        //тема на разделитель списка
	  	        ColorDrawable sage = new ColorDrawable(Color.rgb(50,50,50));
	  	        gps_action_list.setDivider(sage);
	  	        gps_action_list.setDividerHeight(1);
	  	    } else {
	  	        activity_gps_action.setBackgroundColor(Main.theme_fon_color_night);
	  	        //тема на заголовок
	  	        gps_action_title.setBackgroundResource(R.drawable.title_header);
	  	        gps_action_title.setTextColor(Main.theme_text_color_night);
	  	        //тема на кнопку назад
	  	        b_gps_action_back.setBackgroundResource(R.drawable.title_header);
	  	        b_gps_action_back.setTextColor(Main.theme_text_color_night);	
	  	        //тема на кнопку ок
	  	        b_gps_action_save.setBackgroundResource(R.drawable.title_header);
	  	        b_gps_action_save.setTextColor(Main.theme_text_color_night);
	  	        Drawable img_b_back = this.getApplicationContext().getResources().getDrawable(R.drawable.b_back);
	  	        b_gps_action_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
	  	        //тема на разделитель списка
	  	        ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
	  	        gps_action_list.setDivider(sage);
	  	        gps_action_list.setDividerHeight(1);
	  	    }
	  	    
	  	    String[] listArray = null;
			   // The first row's label reflects the current idle state, in the same way as
			   // prostoy_show.
			   String prostoy_menu   = "";
			   if(Main.prostoy_stop == false){
				   if(Main.my_lang == 0){
					   prostoy_menu = "Остановить простой";
				   }
				   if(Main.my_lang == 1){
					   prostoy_menu = "Зупинити очікування";
				   }
			   } else {
				   if(Main.my_lang == 0){
					   prostoy_menu = "Включить простой";
				   }
				   if(Main.my_lang == 1){
					   prostoy_menu = "Увімкнути очікування";
				   }
			   }
	  	    
	  	    // Row order must match the icon array index for index: idle, call back, problems,
	  	    // order cost.
	  	    if(Main.my_lang == 0)listArray = new String[]{prostoy_menu,"Перезвонить Вам","Проблемы","Стоимость заказа"};
	  	    if(Main.my_lang == 1)listArray = new String[]{prostoy_menu,"Передзвонити Вам","Проблеми","Вартість замовлення"};

	  	    int[] icon;
	  	    // Icons are chosen per theme, in the same four-row order as the labels.
	  	    if(Main.Theme_Day == true){
				    icon = new int[] {R.drawable.b_prostoy_stop_day, R.drawable.b_call_car_day,R.drawable.b_car_help2_day,R.drawable.b_summa_day};
				} else {
					icon = new int[] {R.drawable.b_prostoy_stop, R.drawable.b_call_car,R.drawable.b_car_help2,R.drawable.b_summa};
				}
			
			   ListView view1  = (ListView) findViewById(R.id.listView);
			   // Each row is a map with keys "title" and "icon". The icon is stored as the
			   // resource id in text form, which SimpleAdapter parses back to an int to set the
			   // image.
			   List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
			   for (int i = 0; i <= listArray.length - 1; i++) { HashMap<String, String> hm = new HashMap<String, String>();
			       hm.put("title", listArray[i]);
			       hm.put("icon" , Integer.toString(icon[i]));
			       aList.add(hm);
			   }
			   //simpleadapter
			   String[] sfrm = { "title", "icon"};
			   // Pairs each map key with a view in the row layout: "title" goes to R.id.title and
			   // "icon" goes to R.id.list_image.
			   int[] sto = { R.id.title, R.id.list_image};
			
			   // The row layout follows the day or night theme, so the text colours match the
			   // background.
			   if(Main.Theme_Day == true){
				   main_adapter = new SimpleAdapter(getBaseContext(), aList,R.layout.row_layout_day, sfrm,sto);
			   } else {
				   main_adapter = new SimpleAdapter(getBaseContext(), aList,R.layout.row_layout, sfrm,sto);
			   }
			  
			   gps_action_list.setAdapter(main_adapter);
			   main_adapter.notifyDataSetChanged();
			   
	    	   // Routes a tap by searching the row map's text for known labels in both languages,
	    	   // not by position. Renaming a label in listArray without changing the matching
	    	   // strings here breaks its action.
	    	   gps_action_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	   public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	    		    String cmd;
	    		    // The tapped index is recorded before any routing, even if no label matches.
	    		    start_postion = position;
	    		    if (gps_action_list.getAdapter() == main_adapter) {
	    		    	// getItem returns the row HashMap, and toString gives text such as
	    		    	// "{title=Проблемы, icon=…}". The indexOf checks below search that text.
	    		    	cmd = main_adapter.getItem(position).toString();
						    //метод простоя
						    if(cmd.indexOf("Остановить простой") != -1|| cmd.indexOf("Зупинити очікування") != -1 || cmd.indexOf("Включить простой") != -1 || cmd.indexOf("Увімкнути очікування") != -1){
						    	// Both idle wordings in both languages lead to the same toggle
						    	// dialog.
						    	prostoy_show();
							}
						  //обратный звонок
							if(cmd.indexOf("Перезвонить Вам") != -1|| cmd.indexOf("Передзвонити Вам") != -1){
								callback_me();
							} 
							
							// The "Проблемы" or "Проблеми" row opens the help dialog, which is
							// only shown when connected.
							if(cmd.indexOf("Проблемы") != -1|| cmd.indexOf("Проблеми") != -1){
								car_help();
							}
							
							
						  if(cmd.indexOf("Тарифы") != -1|| cmd.indexOf("Тарифи") != -1){
							    //запрос на сервер требованию тарифы
								Main.send_cmd("_get_car_tarifs_|13");
								//остановить список
								gps_action.this.finish();
							}
						  
						 //озвучить стоимость заказа
						  if(cmd.indexOf("Стоимость заказа") != -1 || cmd.indexOf("Вартість замовлення") != -1){
							  // The order sum is played only when gps_summa is positive. The play
							  // queue is cleared first so the sum is not appended after earlier
							  // items, and the activity finishes whether or not anything was
							  // played.
							  try{
							  if(Main.gps_summa > 0){ 
								  Main.play_list.removeAllElements();
								  Main.set_summa_play( Main.gps_summa );
						       }
							  }catch(Exception ex){}
					        	//остинавливаем список
							  gps_action.this.finish();
						  }
							
	    		    }
	    	   }
	    	  });
			   
			   
		}	

	/**
	 * Closes the menu without taking any action.
	 */
	public void b_gps_action_back_click(View v) {
		this.finish();
	}
	
	
}
