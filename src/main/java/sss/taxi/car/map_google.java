/*
 * Shows a full-screen map for a driver app and keeps it in step with shared state held in Main. It
 * draws the route, the route's address points and the driver's own marker from Main's coordinate
 * arrays. Three optional layers sit on top, each with a button: tappable summa markers, car
 * markers with labels, and coloured hexagons with text labels. Commands reach the screen as
 * strings posted to the static main_handler, which picks a branch by substring match. Most drawing
 * goes through the map field, so it has no effect until onMapReady has run. Two timers ask Main
 * for layer data again while the screen is active.
 */
package sss.taxi.car;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xml.sax.XMLReader;

public class map_google extends FragmentActivity implements OnMapReadyCallback
{	
	/**
	 * Created near the end of onCreate and replaced on each new instance. Posted message objects
	 * must be strings, because handleMessage reads msg.obj.toString() and matches substrings of
	 * it.
	 */
	public static Handler main_handler;
	public static Message main_message;
	/**
	 * Snippet of the last tapped marker. If it is 20 or more characters long it is treated as a
	 * zakaz id, otherwise as a car name. The message and info actions read this field, not their
	 * own parameter.
	 */
	public static String car_select = "";
	public static int click_count = 0;
	
	public static double my_x = 0;
	public static double my_y = 0;
	/**
	 * Last fix taken from a status message that lay within 5 km of the camera target. A value of
	 * zero means no fix yet, and every use is guarded by a greater-than-zero check.
	 */
	public static double my_lat = 0;
	public static double my_lon = 0;
	/**
	 * Copies of the accepted fix, used only by the off-route test in main_handler.
	 */
	public static double find_lat = 0;
	public static double find_lon = 0;
	/**
	 * Counts fixes that lie more than 25 units from every nearby route segment. It is reset only
	 * when it reaches three and a new route is requested, so the off-route fixes need not come one
	 * after another.
	 */
	public static double find_count = 0;
	/**
	 * Output slots written by gps_to_xy, which returns a fixed 1 and leaves its real result here.
	 * Callers must read them right after the call.
	 */
	public static int find_x = 0;
	public static int find_y = 0;
	public static int my_best_x = 0;
	public static int my_best_y = 0;
	public static double lat_center = 0;
	public static double lon_center = 0;
	/**
	 * False until the first accepted fix. While false, each fix jumps the camera to zoom 11 and
	 * redraws the route. onStop, onResume and map_exit set it back so the next fix does this
	 * again.
	 */
	public static boolean my_find = false;
	public static boolean my_find_all = false;
	public static boolean active = false;
	/**
	 * Distance in whole kilometres from the latest status fix to the camera target. A value of 5
	 * or more means the fix is only viewed, not stored.
	 */
	public static double gps_dist = 0;
	public static double map_coef = -1;
	public static boolean map_stop = false;
	/**
	 * True means navigation mode, where each accepted fix moves the camera through initCamera.
	 * False means browse mode. onCreate sets it false, and onResume or a map tap can turn it back
	 * on.
	 */
	public static boolean start_work = true;
	
	public static int shapka = 0;
	
	/**
	 * Size of the my_taxi drawable, read once in onCreate. add_text uses it as the canvas size for
	 * every hexagon label.
	 */
	public static int img_width2 = 0;
	public static int img_height2 = 0;
	public static Bitmap bitmapSource2;
		
	/**
	 * Marker icons built once in onCreate and shared by the add_marker_* helpers.
	 */
	public static BitmapDescriptor navigator;	
	public static BitmapDescriptor taxi;
	public static BitmapDescriptor car;
	public static BitmapDescriptor car_busy_new;
	public static BitmapDescriptor car_plus;
	public static BitmapDescriptor car_minus;
	public static BitmapDescriptor car_free_new;
	public static BitmapDescriptor map_client;
	public static BitmapDescriptor map_finish;
	public static BitmapDescriptor map_point2;
	public static BitmapDescriptor map_point3;
	public static BitmapDescriptor map_point4;
	public static BitmapDescriptor map_point5;
	
	/**
	 * The single driver marker. add_marker_taxi and add_marker_taxi_test remove the old one before
	 * adding a new one, so repeated fixes never stack markers.
	 */
	public static Marker my_taxi;
	/**
	 * Camera update that frames the whole route. loading_maps_path builds it, and the center
	 * button reuses it to leave navigation while status is 1, 2 or 3. It stays null until a route
	 * has been framed.
	 */
	public static CameraUpdate track;	

	/**
	 * Runs parallel to clients_list: index i in both lists describes the same marker. Every add
	 * appends to both and every removal works on both at the same index, which keeps
	 * zakaz_delete's lookup valid.
	 */
	public static ArrayList<String> zakaz_list;
	/**
	 * Hexagons and their text markers for the sota layer. Both lists are emptied and rebuilt on
	 * each get_sota_view message and on switching the layer off.
	 */
	public static ArrayList<Polygon> polygon_list;
	public static ArrayList<Marker> marker_list;
	/**
	 * Car markers now on the map. Each redraw removes them all before adding new ones, so a car's
	 * marker is replaced, not moved.
	 */
	public static ArrayList<Marker> cars_list;
	public static ArrayList<Marker> clients_list;
	
	public static int zoom_level = 17;
	
	public static RelativeLayout map_google_Form;
	public static Button map_title;
	public static Button b_map_google_info;
	public static Button b_map_google_center;
	public static Button b_map_google_path;
	public static Button b_map_sota;
	public static Button b_map_cars;
	public static Button b_map_find;
	public static Button b_map_exit;
	public static Button b_map_clients;
	public static Button b_map_3d;
	
	/**
	 * The timers are static so a newly created screen can cancel the previous instance's timer
	 * before it schedules its own. The same check runs before each reschedule to avoid two timers
	 * sending requests at once.
	 */
	public static Timer sota_timer;
	public static Timer cars_timer;
	private SOTA_TIMER SOTA_TIMER_FUNC;
	private CARS_TIMER CARS_TIMER_FUNC;
	
	/**
	 * Null until onMapReady. Drawing calls made earlier throw inside their own try blocks and are
	 * dropped silently.
	 */
	GoogleMap map;
	SupportMapFragment mapFragment;
	

	/**
	 * Recreated on every loading_maps_path call, so the framed bounds cover only the current
	 * route, high segments and points.
	 */
	public static LatLngBounds.Builder latLngBuilder;
	public static LatLngBounds.Builder latLngBuilder_cars;
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Sets the flags that the timer tasks and Main read to tell that this map screen is open.
	    active = true;
	    Main.map_open_google = true;
	    Main.map_open_active = true;
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    active = false;
	    Main.map_open_google = false;
	    my_find = false;
	    my_find_all = false;
	    Main.map_open_active = false;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();	
		active = true;
		
		Main.map_open_google = true;
		my_find= false;
		my_find_all = false;
		Main.map_open_active = true;
		
		// onCreate sets start_work false before this runs, so while status is 1, 2 or 3 the screen
		// opens in navigation mode. With any other status it opens in browse mode.
		if (Main.gps_zakaz_status == 1 || Main.gps_zakaz_status == 2 || Main.gps_zakaz_status == 3)
		{
			start_work = true;
		}
	}
	
	/**
	 * Shows msg wrapped in a font tag coloured for the day or night theme, so msg itself is read
	 * as HTML. The only button just closes the dialog.
	 */
	public void car_info_alert(String msg)
	{
		String f_color;
		AlertDialog alertDialog;
		if (Main.Theme_Day)
		{
			alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
		}
		else
		{
			alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();
		}

		if (Main.Theme_Day) 
		{ 
			f_color = "black"; 
		}
	    else 
	    { 
	    	f_color = "white"; 
	    }
		
		try
		{
			// requestWindowFeature is called before show(), because a window feature cannot be
			// requested once the dialog's content exists. Any exception is swallowed and the title
			// simply stays.
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		catch (Exception e3)
		{
			
		}
		
		alertDialog.setMessage(Html.fromHtml("<font color=" + f_color + ">" + msg + "</font>"));
		
		alertDialog.setButton2("OK", new DialogInterface.OnClickListener() 
	    {	   
	      public void onClick(DialogInterface dialog, int which) 
	      {	   	  
	       dialog.cancel();
	      }
	    }); 
		
		alertDialog.show();
		
		// Tapping outside does not close this dialog, so only OK dismisses it.
		alertDialog.setCanceledOnTouchOutside(false);	
				
		// Text sizes are set after show(), because the message view and buttons of an AlertDialog
		// are created only when it is first shown. Before that the lookups return null and this
		// catch would hide the failure.
		try
		{
			 TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
			 messageText.setGravity(Gravity.CENTER);
			 messageText.setTextSize(22);
			 alertDialog.getButton(AlertDialog.BUTTON1).setTextSize(22);
			 alertDialog.getButton(AlertDialog.BUTTON2).setTextSize(22);
		}
		catch (Exception e2)
		{
			
		}		
	}
	
	/**
	 * Removes each car marker in its own try, so one failed removal does not stop the rest. The
	 * list is then emptied.
	 */
	public void cars_clear()
	{
		try
		{
			for (int i = 0; i < cars_list.size(); i++) 
			{	
				try
				{
					cars_list.get(i).remove();
				}
				catch (Exception e4)
				{
					
				}
			}				
			
			cars_list.clear();	
		}
		catch (Exception e4)
		{
			
		}
	}
	
	
	/**
	 * Removes the first zakaz whose stored id equals z_id, from the map and from both lists at
	 * the same index.
	 */
	public void zakaz_delete(String z_id)
	{
		try
		{
			for (int i = 0; i < clients_list.size(); i++) 
			{	
				try
				{
					// Lookup by index relies on zakaz_list staying parallel to clients_list.
					if (zakaz_list.get(i).equals(z_id))
					{
						clients_list.get(i).remove();
						clients_list.remove(i);
						zakaz_list.remove(i);
						// Stops after the first match, because removing shifts the later entries
						// down one index. Any duplicate id further on stays on the map.
						break;
					}
					
				}
				catch (Exception e4)
				{
					
				}
			}				
			
			
		}
		catch (Exception e4)
		{
			
		}
	}
	
	public void zakaz_clear()
	{
		try
		{
			// Removes each zakaz marker, then clears both parallel lists together so their indices
			// stay matched.
			for (int i = 0; i < clients_list.size(); i++) 
			{	
				try
				{
					clients_list.get(i).remove();
				}
				catch (Exception e4)
				{
					
				}
			}				
			
			clients_list.clear();
			zakaz_list.clear();
		}
		catch (Exception e4)
		{
			
		}
	}
	
	/**
	 * Rebuilds the zakaz layer from four parallel vectors in Main: free_id_list, free_sum_list,
	 * free_x_list and free_y_list. Each entry reads index i of every vector, and a failure at any
	 * step skips only that entry.
	 */
	public void zakaz_load() 
	{
		try
		{
			// Clears first so a reload replaces the old markers. zakaz_delete cannot find
			// duplicates beyond the first.
			zakaz_clear();
		}
		catch (Exception er)
		{
			
		}
						
		try
		{
			int x_count = Main.free_id_list.size();
			
			for (int i = 0; i < x_count; i++)
			{
				try
				{
					String z_id = Main.free_id_list.elementAt(i).toString();
					try
					{
						// The sum is cut to a whole number before it is drawn. For example 149.9
						// becomes "149", and a negative sum keeps its minus sign.
						String summa = String.valueOf((int)Main.free_sum_list.elementAt(i).doubleValue());
						
						try
						{
							double x = Main.free_x_list.elementAt(i).doubleValue();
							
							try
							{
								double y = Main.free_y_list.elementAt(i).doubleValue();
								try
								{
									add_marker_client(z_id,summa,x,y);
								}
								catch (Exception er6)
								{
									
								}
							}
							catch (Exception er5)
							{
								
							}					
						}
						catch (Exception er4)
						{
							
						}					
					}
					catch (Exception er3)
					{
						
					}					
				}
				catch (Exception er2)
				{
					
				}				
			}				
		}
		catch (Exception er1)
		{
			
		}
	}
	
	
	/**
	 * Builds the zakaz marker icon by drawing the map_user drawable onto a new canvas. A bordered
	 * box covers the top 30 percent, a 3-pixel stem runs down to 33 percent, and the sum is
	 * centred in the box. The snippet holds z_id, which routes a tap on this marker to
	 * zakaz_query.
	 */
	private void add_marker_client(String z_id, String summa, double x, double y) 
	{
		try 
		{	
			// x is used as latitude and y as longitude, matching the order of the free_x_list and
			// free_y_list entries.
			LatLng loc = new LatLng(x, y);
			
			Paint paint_border = new Paint();
			if (Main.Theme_Day)
			{
				paint_border.setColor(Color.rgb(255,255,255));
			}
			else
			{
				paint_border.setColor(Color.rgb(200,200,200));
			}
			
			Paint paint_border2 = new Paint();
			paint_border2.setColor(Color.rgb(128,128,128));
			
			
			Paint paint_title = new Paint();
			paint_title.setColor(Color.rgb(0, 0, 0)); 
			paint_title.setFakeBoldText(true);		
			paint_title.setTextAlign(Align.CENTER);
			
			Paint paint_wait = new Paint();
			if (Main.Theme_Day)
			{
				paint_wait.setColor(Color.rgb(255, 255, 255));
			}
			else
			{
				paint_wait.setColor(Color.rgb(220, 220, 220));
			}				
			paint_wait.setFakeBoldText(true);	
			paint_wait.setTextAlign(Align.CENTER);
			
			Paint paint_rating = new Paint();
			if (Main.Theme_Day)
			{
				paint_rating.setColor(Color.rgb(0, 0, 0)); 
			}
			else
			{
				paint_rating.setColor(Color.rgb(220, 220, 220)); 
			}				
			paint_rating.setFakeBoldText(true);	
			
			 Bitmap.Config conf = Bitmap.Config.ARGB_8888; 
			 Bitmap bitmapSource;
		
			 bitmapSource = BitmapFactory.decodeResource(getResources(), R.drawable.map_user);			
						 
			 int img_width = bitmapSource.getWidth();
			 int img_height = bitmapSource.getHeight();

			 Bitmap bmp = Bitmap.createBitmap(img_width, img_height, conf);
			 Canvas canvas = new Canvas(bmp); 
			
			 canvas.drawBitmap(bitmapSource, 0, 0, paint_title);
			
			 
			 // For a 100 by 120 pixel source, info_height is 36 and info_height2 is 39. The grey
			 // box spans rows 0 to 36, the lighter inner box spans 2 to 34, and the stem spans
			 // rows 36 to 39 at columns 50 to 53.
			 int info_height = img_height*30/100;
			 int info_height2 = img_height*33/100;
			 canvas.drawRect(0, 0,img_width ,info_height, paint_border2);
			 canvas.drawRect(2, 2, img_width-2, info_height-2, paint_border);
			 
			 canvas.drawRect(img_width/2, info_height,img_width/2+3 ,info_height2, paint_border2);
			 
			 String title = summa;
				
				//-----------------------------------------
				//авторастягивание текста
				//-----------------------------------------
				int size = 85;
				
				if (title.length() == 2)
				{
					size = 50;
				}
				
				if (title.length() == 3)
				{
					size = 70;
				}
				
				int title_procent = 10;	
				int text_size = 10;
				int text_width = 0;
				int text_height = 0;
				
				Paint paint_test = new Paint();
				paint_test.setFakeBoldText(true);					
								
				Rect bounds = new Rect();
				
				// Grows the text size one step at a time from 11, at most 254 steps. It stops when
				// the width reaches the target percentage, passes the image width, or the height
				// fills the box. The size that trips the test is the one kept, so the text may end
				// one step past the limit.
				for (int i = 1; i < 255; i++) 
				{	
					text_size++;
					try
					{
						paint_test.setTextSize(text_size);
						
						try
						{
							paint_test.getTextBounds(title, 0, title.length(), bounds);
							text_width =bounds.width();
							text_height = bounds.height();	
							
							// Integer percentage. For example, text 61 pixels wide on a 100-pixel
							// image gives 61.
							title_procent = text_width*100/img_width;
						}
						catch (Exception err4)
						{
									
						}								
					}
					catch (Exception err3)
					{
								
					}
								
					if (title_procent >= size || text_width > img_width || text_height >=info_height) 
					{
						break;						
					}			
				}
				
				paint_title.setTextSize(text_size);												
				//-----------------------------------------
								
				int title_top = info_height-(info_height-text_height)/2;				
				int title_left = img_width/2;
				canvas.drawText(title, title_left, title_top, paint_title);
				
				// Anchor (0.5, 1) puts the bottom centre of the icon on the zakaz position.
				Marker marker = map.addMarker(new MarkerOptions()
					.position(loc)
					.snippet(z_id)
					.draggable(false)
					.icon(BitmapDescriptorFactory.fromBitmap(bmp))
					.anchor(0.5f, 1));
				
				// Appended in the same order as the marker, which keeps the two lists aligned by
				// index.
				clients_list.add(marker);
				zakaz_list.add(z_id);		
			}
			catch (Exception err)
			{
				
			}
	}
	
	
   /**
    * Finds the text of the zakaz whose id contains z_id and shows it as HTML, with coloured tags
    * and images by resource id. The first button sends one of two commands, depending on
    * Main.gps_zakaz_status.
    */
   public void zakaz_query(String z_id) 
   {   	
     String zakaz_info = "";
   
     try
	 {
		for (int i = 0; i < Main.free_id_list.size(); i++)
		{
			try
			{
				// Uses a substring match and keeps scanning, so if several ids contain z_id the
				// last one wins. If none match, the dialog message is empty.
				if (Main.free_id_list.elementAt(i).toString().indexOf(z_id) != -1) 
				{
					zakaz_info = Main.free_zakaz_list.get(i).toString();
				}				
			}
			catch (Exception er2)
			{
				
			}
		}	
	}
	catch (Exception er1)
	{
						
	}    
	


     String msg = ""; String b_yes = ""; String b_no = "";
   
    	 if (Main.Theme_Day) { }
    	 
    	 // Only language values 0 and 1 set the message and labels. Any other value leaves all
    	 // three as empty strings.
    	 if (Main.my_lang == 0)
         { 
    		 msg = zakaz_info; 
    		 b_yes = "Беру";
    		 b_no = "Отказ";
         }
    	 
    	 if (Main.my_lang == 1) 
         { 
    		 msg = zakaz_info; 
    		 b_yes = "Беру";
    		 b_no = "Відмова";
         }
    	 
    	 AlertDialog alertDialog;
		
    	 if(Main.Theme_Day)
		 {	
    		 alertDialog = new AlertDialog.Builder(
    				 map_google.this,AlertDialog.THEME_HOLO_LIGHT).create();				
		 }
		 else
		 {	
			 alertDialog = new AlertDialog.Builder(
					 map_google.this,AlertDialog.THEME_HOLO_DARK).create();				
		}
    	 
    	 try
    	 {
    		 alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	 }
    	 catch (Exception e3)
    	 {
    		 
    	 }
			
    	 
    	 // my_html_img turns img src values into drawables by resource id. my_html_tag turns the
    	 // custom pg through pq tags into background colours.
    	 alertDialog.setMessage(Html.fromHtml(msg.toString(),new my_html_img(),new my_html_tag()));
					    
    	 alertDialog.setButton(b_yes, new DialogInterface.OnClickListener() 
    	 {
    		 public void onClick(DialogInterface dialog, int which) 
    		 {

    			 // Status 0 or 8 sends set_free_zakaz and records the id in main_free_id. Any
    			 // other status sets reserve type 0, records the id in main_lock_id and sends
    			 // set_reserv_lock_zakaz.
    			 if (Main.gps_zakaz_status == 0 || Main.gps_zakaz_status == 8)
    			 {  
    				 Main.main_free_id = z_id;  
    				 Main.send_cmd("set_free_zakaz|" + z_id);
    			 }
    			 else
    			 {
    				 Main.main_reserv_type = 0;  
    				 Main.main_lock_id = z_id;  
    				 Main.send_cmd("set_reserv_lock_zakaz|" + z_id);
    			 }
    			 
    			 if (Main.my_lang == 0)
                 { Main.show_message("Запрос отправлен"); } 
    			 
    			 if (Main.my_lang == 1)
                 { Main.show_message("Запит відправлено"); } 
    			 
    			 dialog.cancel();
    		 }
    	 });   
    	
    	 
    	 alertDialog.setButton2(b_no, new DialogInterface.OnClickListener() 
    	 {
    		 public void onClick(DialogInterface dialog, int which) 
    		 {
    			 dialog.cancel();
    		 }
    	 }); 
    	 
    	 alertDialog.show();
    	 
    	 // Unlike the car info alert, this dialog can be dismissed by tapping outside it.
    	 alertDialog.setCanceledOnTouchOutside(true);
    	 
    	 // Text sizes are set after show() for the same reason as in car_info_alert. The message
    	 // here is 20 and the buttons are 22.
    	 try
    	 {
    		 TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
    		 messageText.setGravity(Gravity.CENTER);
    		 messageText.setTextSize(20);
    		 alertDialog.getButton(AlertDialog.BUTTON1).setTextSize(22);
    		 alertDialog.getButton(AlertDialog.BUTTON2).setTextSize(22);
    	 }
    	 catch (Exception e3)
    	 {
    		 
    	 }
     
   }
	
	
	/**
	 * Asks for free text and sends it addressed to car_select. The labels fall back to the first
	 * language for any value other than 1.
	 */
	public void show_car_action_message(String car)
	{		
		int my_lang = Main.my_lang;
		String b_send = "Отправить";
		String b_cancel = "Отмена";
		if (Main.my_lang == 1)
		{
			b_send = "Відправити";
			b_cancel = "Відміна";
		}			
			
		try 
		{
			AlertDialog alertDialog;			
			if (Main.Theme_Day)
			{	 
				alertDialog = new AlertDialog.Builder(
						map_google.this,AlertDialog.THEME_HOLO_LIGHT).create();				
			}			
			else
			{	
				alertDialog = new AlertDialog.Builder(
						map_google.this,AlertDialog.THEME_HOLO_DARK).create();				
			}
						
			// Multi-line entry that shows five lines. Line breaks typed here are flattened by
			// correct_str before sending.
			final EditText input = new EditText(map_google.this);
			
			if (Main.Theme_Day)
			{
				input.setBackgroundColor(Color.WHITE);
				input.setTextColor(Color.BLACK);
			}
			else
			{
				input.setBackgroundColor(Color.rgb(40, 40, 40));
				input.setTextColor(Color.WHITE);
			}
			
			input.setPadding(15,15,15,15);
			input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			input.setSingleLine(false);
			input.setLines(5);
			input.setMaxLines(5);
			input.setGravity(Gravity.TOP | Gravity.LEFT);
			alertDialog.setView(input);
			alertDialog.setButton(b_send, new DialogInterface.OnClickListener() 
			{							
				public void onClick(DialogInterface dialog,int whichButton)
				{							
                  try
                  {
                      
                       String message_text = input.getText().toString();

            		   // Flattening to one line keeps the text from breaking the single-line
            		   // command string it is embedded in.
            		   message_text = correct_str(message_text);
                       
                       // The check runs after flattening, so input made only of spaces or line
                       // breaks still has a length above zero and is sent.
                       if (message_text.length() == 0)
                       {
                    	   if (Main.my_lang == 0)
                           {Main.show_message("Введите сообщение");}

                    	   if (Main.my_lang == 1)
                           {Main.show_message("Введіть повідомлення");}
                       }

                       if (message_text.length() > 0)
                       {
                          // The car and the text are wrapped in c_car and c_msg tags inside one
                          // command string, with no escaping of the text.
                          Main.send_cmd("_send_message_car_|<c_car>" + car_select + "</c_car>" + "<c_msg>" + message_text + "</c_msg>");
                          
                          if (Main.my_lang == 0)
                          {Main.show_message("Сообщение отправлено");}

                          if (Main.my_lang == 1)
                          {Main.show_message("Повідомлення відправлено");}
                       }                    
                  }
                  catch (Exception e2)
                  {

                  }							
				}							
			});
					
			
			alertDialog.setButton2(b_cancel, new DialogInterface.OnClickListener() 
			{
					
			public void onClick(DialogInterface dialog, int which) 
			{							              
				dialog.dismiss();
			}

			});								
				
			alertDialog.show();	
						
			alertDialog.getButton(AlertDialog.BUTTON1).setTextSize(20);
			 alertDialog.getButton(AlertDialog.BUTTON2).setTextSize(20);				 
		} 
		catch (Exception err2) 
		{
			
		}
	}
	
	
	/**
	 * Offers two actions for a tapped car. Item 0 opens the message dialog. Item 1 sends
	 * _get_car_map_info_ for car_select; a handler message carrying that name is later shown by
	 * car_info_alert.
	 */
	public void show_car_action(String car)
	{		
		try
		{								
			// For any language value other than 0 or 1 this stays null, and the item list passed
			// to the builder is empty.
			String[] car_action = null;
			if (Main.my_lang == 0)
			{			
				car_action = new String[] {"Написать сообщение","Информация по авто"};
			}
			
			if (Main.my_lang == 1)
			{			
				car_action = new String[] {"Написати повідомлення","Інформація по авто"};
			}
			
			
			AlertDialog.Builder builder;
			
			if (Main.Theme_Day)
			{ 
				builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			} 
			else 
			{
				builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK);
			}
								
		    builder.setItems(car_action, new DialogInterface.OnClickListener() 
		    {
		      public void onClick(DialogInterface dialog, int which) 
		      {
		        try
		        {
		        	if (which == 0)
		        	{
		        		show_car_action_message(car_select);
		        	}
		        	
		        	if (which == 1)
		        	{
		        		Main.send_cmd("_get_car_map_info_|<car>" + car_select + "</car>");
		        	}
		        }
		        catch (Exception err2)
		        {
		        	
		        }		        
		      }
		    });	    
	
	    	
	    	AlertDialog alert = builder.create();
	    	
	    	
			try
			{	    	
				alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			catch (Exception err3)
			{
				
			}
	    	
	    	alert.show();    			
		}
		catch (Exception err5)
		{
			
		}

	}
	
	
	/**
	 * replaceAll takes a regular expression, and the plain and escaped forms of newline, tab and
	 * carriage return match the same characters. Each CR, LF or tab becomes one space. For example
	 * "a\r\nb" becomes "a  b" with two spaces, because CR and LF are replaced separately before
	 * the CRLF patterns are tried.
	 */
	public static String correct_str(String msg)
    {
		msg = msg.replaceAll("\n", " ").replaceAll("\t", " ");
		msg = msg.replaceAll("\\n", " ").replaceAll("\\t", " ");
		msg = msg.replaceAll("\r", " ").replaceAll("\\r", " ");
		msg = msg.replaceAll("\r\n", " ").replaceAll("\\r\\n", " ");
	    
		return msg;
    }	
	
	
	/**
	 * Renders a hexagon's info text as a marker icon with a transparent background, sized like the
	 * my_taxi drawable. It is added to marker_list so the next sota redraw or switch-off removes
	 * it. If img_width2 is still 0, createBitmap throws and no label is added.
	 */
	private void add_text(String car, double x, double y) 
	{
		try 
		{	
			LatLng loc = new LatLng(x, y);
			
			
			Paint paint_title = new Paint();
			paint_title.setColor(Color.rgb(0, 0, 0)); 
			paint_title.setFakeBoldText(false);		
			paint_title.setTextAlign(Align.CENTER);
			
			 Bitmap.Config conf = Bitmap.Config.ARGB_8888;
			 int img_width = img_width2;
			 int img_height = img_height2;
			
			 Bitmap bmp = Bitmap.createBitmap(img_width, img_height, conf);
			 Canvas canvas = new Canvas(bmp); 
			
			
			 int info_height = img_height*30/100;
			 
			 String title = car;	
				
				//-----------------------------------------
				//авторастягивание текста
				//-----------------------------------------
				int text_size = 10;
				int text_width = 0;
				int text_height = 0;
				
				Paint paint_test = new Paint();	
				paint_test.setFakeBoldText(false);										
								
				Rect bounds = new Rect();
				int title_procent = 10;	
				
				// Same growth loop as the zakaz label, but the width target is 75 percent and the
				// font is not bold.
				for (int i = 1; i < 255; i++) 
				{	
					text_size++;
					try
					{
						paint_test.setTextSize(text_size);
						
						try
						{
							paint_test.getTextBounds(title, 0, title.length(), bounds);
							text_width =bounds.width();
							text_height = bounds.height();	
							
							title_procent = text_width*100/img_width;
						}
						catch (Exception err4)
						{
									
						}								
					}
					catch (Exception err3)
					{
								
					}
								
					if (title_procent >= 75 || text_width > img_width || text_height >=info_height) 
					{
						break;						
					}			
				}
				
				paint_title.setTextSize(text_size);												
				//-----------------------------------------
								
				int title_top = info_height-(info_height-text_height)/2;				
				int title_left = img_width/2;
				// The baseline is at the bottom edge of the bitmap, and with anchor (0.5, 1) that
				// bottom edge sits on the hexagon centre. The text therefore appears just above
				// the centre.
				canvas.drawText(title, img_width/2, img_height, paint_title);
								
				Marker sota_info = map.addMarker(new MarkerOptions()
					.position(loc)
					.snippet("")
					.draggable(false)
					.icon(BitmapDescriptorFactory.fromBitmap(bmp))
					.anchor(0.5f, 1));
				
				marker_list.add(sota_info);
		}
		catch (Exception err)
		{
				
		}			
	}
	
	
   // расстояние между точками в км
   public static double get_dist(double latA, double lngA, double latB, double lngB)
   {		
	   // Equal points return 0 at once. Otherwise the central angle comes from the spherical law
	   // of cosines, is turned into arc minutes by times 60, then multiplied by 1852 and divided
	   // by 1000. For two points one degree apart on a meridian: L = 60 and dist = 1852 * 60 /
	   // 1000 = 111.12.
	   double dist = 0;
	   
	   if (latA == latB && lngA == lngB)
	   {
		   return 0;
	   }
	   
	   double DEG2RAD = Math.PI / 180;
	   double Lat1Rad = latA * DEG2RAD;
	   double Lat2Rad = latB * DEG2RAD;
	   double Lon1Rad = lngA * DEG2RAD;
	   double Lon2Rad = lngB * DEG2RAD;
	   
		try
		{
			double L = Math.acos(Math.sin(Lat1Rad) * Math.sin(Lat2Rad)
					+ Math.cos(Lat1Rad) * Math.cos(Lat2Rad)
					* Math.cos(Lon2Rad - Lon1Rad))
					/ DEG2RAD * 60;

			double R = 1852;

			dist = R * L / 1000;
		}
		catch (Exception errD)
		{ }

		 // Rounding can push the acos argument just past 1 for very close points, and Math.acos
		 // then returns NaN. Such a result is reported as 0.
		 if (Double.isNaN(dist))
		 	{ return 0; }

		return dist;
	}
	
	
	/**
	 * Straight-line distance, cut to an int. From (0,0) to (3,4) it gives 5, and from (0,0) to
	 * (1,1) it gives 1, because 1.414 is truncated. Each difference is squared in int, so results
	 * are exact only while differences are at most 46340.
	 */
	public static int road_len(int x1, int y1, int x2, int y2)
	{		
		int dist = 0;
		
		try
		{
			dist = (int) Math.sqrt((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1));
		}
		catch (Exception errD)
		{ dist = 0; }

		return dist;
	}
		
	
	/**
	 * Walks the segment from (x1,y1) to (x2,y2) one step per pixel along the longer axis and
	 * returns the smallest distance from (find_x, find_y) to any sampled point. Because the test
	 * is less-than-or-equal, the last of several equally near samples is kept. It then marks that
	 * sample with a circle. The find_x and find_y parameters shadow the static fields of the same
	 * names.
	 */
	public  int get_road_center_xy(int find_x, int find_y, int x1, int y1, int x2, int y2)
	{
		int L = 0;		
		int L_min = 999999999;
		int f_x = 0;
		int f_y = 0;

		// A zero-length segment returns the 999999999 sentinel at once, with nothing drawn.
		if (x1 == x2 && y1 == y2)
		{
			return L_min;
		}

		try
		{
			
			int Ldeltax = x1 - x2;
			int Ldeltay = y1 - y2;

			int LMaxAxisLength = Math.max(Math.abs(Ldeltax), Math.abs(Ldeltay));

			for (int Lpixel = 0; Lpixel <= LMaxAxisLength; Lpixel++)
			{
				// Sampling example for (0,0) to (4,2): the longer axis is 4, so ratios 0, 0.25,
				// 0.5, 0.75 and 1 give points (0,0), (1,1), (2,1), (3,2) and (4,2). Math.round
				// moves .5 upward.
				double LRatio = (double) Lpixel / LMaxAxisLength;
				int Lx = 0;
				int Ly = 0;

				try
				{
					double Lx1 = x1 + Math.round(LRatio * (x2 - x1));
					Lx = (int) (float) Lx1;
				}
				catch (Exception LED)
				{ break; }

				try
				{
					double Ly1 = y1 + Math.round(LRatio * (y2 - y1));
					Ly = (int) (float) Ly1;
				}
				catch (Exception LED)
				{ break; }

				L = road_len(find_x, find_y, Lx, Ly);

				if (L <= L_min)
				{
					L_min = L;
					f_x = Lx;
					f_y = Ly;
				}

			}

		}
		catch (Exception LError)
		{ }
		
		
		if (L != 999999999)
		{
			try
			{
				// The circle has a 10-metre radius at the nearest sample, turned back into a
				// position by Main's y_to_lat and x_to_lon.
				map.addCircle(new CircleOptions()
						.center(new LatLng(Main.y_to_lat(f_x,f_y), Main.x_to_lon(f_x,f_y)))
					    .radius(10)
					    .strokeColor(Color.RED)
					    .fillColor(Color.BLUE));
			}
			catch (Exception err2)
			{
				
			}
		}

				
		return L_min;
	}
	
	
	/**
	 * Runs the same pixel walk, measuring each sample's distance from the segment start. It shows
	 * every sample and distance as one message through Main.show_message. The result is 1, or
	 * 999999999 for a zero-length segment.
	 */
	public int get_test(float x1, float y1, float x2, float y2)
	{	
		int L = 0;		
		int L_min = 999999999;
		String txt = "";

		if (x1 == x2 && y1 == y2)
		{			
			return L_min;
		}

		try
		{
			
			float Ldeltax = x1 - x2;
			float Ldeltay = y1 - y2;

			float LMaxAxisLength = Math.max(Math.abs(Ldeltax), Math.abs(Ldeltay));

			for (int Lpixel = 0; Lpixel <= LMaxAxisLength; Lpixel++)
			{
				double LRatio = Lpixel / LMaxAxisLength;
				float Lx = 0;
				float Ly = 0;

				try
				{
					double Lx1 = x1 + Math.round(LRatio * (x2 - x1));
					Lx = (float) Lx1;
				}
				catch (Exception LED)
				{ break; }

				try
				{
					double Ly1 = y1 + Math.round(LRatio * (y2 - y1));
					Ly = (float) Ly1;
				}
				catch (Exception LED)
				{ break; }

				L = road_len((int)x1, (int)y1, (int)Lx, (int)Ly);
				
				
				txt = txt + Float.toString(Lx) + "x" + Float.toString(Ly) + "("+Integer.toString(L)+") -  ";
				
				if (L <= L_min)
				{
					L_min = L;					
				}

			}
			
			Main.show_message(txt);
		}
		catch (Exception LError)
		{ }
              
		return 1;
	}
	
	
	/**
	 * Static form of the segment walk with no drawing, used by get_best_path. It measures from the
	 * find point to each sample and keeps the strictly smaller distance.
	 */
	public static int get_best(float find_x, float find_y, float x1, float y1, float x2, float y2)
	{		
		int L_min = Integer.MAX_VALUE;

		try
		{	
			int Lpixel = 0;
			int Lx = 0;
			int Ly = 0;
			double LRatio = 0;
			float LMaxAxisLength = Math.max(Math.abs(x1 - x2), Math.abs(y1 - y2));

			for (Lpixel = 0; Lpixel <= LMaxAxisLength; Lpixel++)
			{
				// For a zero-length segment the longest axis is 0, so the ratio is 0/0, which is
				// NaN. Math.round(NaN) gives 0, so the one sample is (x1,y1) and the result is the
				// distance to that point, not the sentinel.
				LRatio = Lpixel / LMaxAxisLength;
				Lx = 0;
				Ly = 0;

				try
				{
					double Lx1 = x1 + Math.round(LRatio * (x2 - x1));
					Lx = (int) (float) Lx1;
				}
				catch (Exception LED)
				{ break; }

				try
				{
					double Ly1 = y1 + Math.round(LRatio * (y2 - y1));
					Ly = (int) (float) Ly1;
				}
				catch (Exception LED)
				{ break; }

				int L = road_len((int) find_x, (int) find_y, Lx, Ly);

				if (L < L_min)
				{ L_min = L; }
			}

		}
		catch (Exception LError)
		{ }

		return L_min;
	}
	
	
	/**
	 * Returns the smallest distance from the given point to any route segment with at least one
	 * endpoint inside an open 1000 by 1000 box centred on it. It returns Integer.MAX_VALUE when no
	 * route is loaded or no segment qualifies. The path_* arrays must be parallel and at least as
	 * long as path_x1.
	 */
	public static int get_best_path(int find_x, int find_y)
	{
		int find_best = Integer.MAX_VALUE;

		try
		{
			if (Main.path_x1 != null)
			{
				String res = "";
				
				for (int i=0; i!=Main.path_x1.length; i++)
				{
					if (Main.path_x1[i] > find_x-500 && Main.path_x1[i] < find_x+500 &&  Main.path_y1[i] > find_y-500 && Main.path_y1[i] < find_y+500)
					{
						int len = get_best(find_x,find_y,Main.path_x1[i],Main.path_y1[i], Main.path_x2[i],Main.path_y2[i]);
						res = res + Integer.toString(len) + ", ";
						
						if (len < find_best){ find_best = len; }						
					}

					// A segment with both endpoints in the box is measured twice, which gives the
					// same value and leaves the minimum unchanged.
					if (Main.path_x2[i] > find_x-500 && Main.path_x2[i] < find_x+500 &&  Main.path_y2[i] > find_y-500 && Main.path_y2[i] < find_y+500)
					{
						int len = get_best(find_x,find_y,Main.path_x1[i],Main.path_y1[i], Main.path_x2[i],Main.path_y2[i]);
						
						if (len < find_best){ find_best=len; }						
					}
					
				}

			}

		}
		catch (Exception GP)
		{ }

		
		return find_best;
	}
	
	
	/**
	 * Uses Web Mercator tile numbering at zoom 17, where n is 2^17 = 131072 tiles per side. The
	 * tile index is then shifted by the fixed offsets into the same pixel space as Main's path
	 * arrays. The result goes into the static find_x and find_y; the return value is always 1.
	 */
	public static int gps_to_xy(double lat, double lon)
    {	    	
    	int zoom = 17;    	    	  
    	
    	try
    	{
    						 
    	  find_x = 0; 
    	  find_y = 0;
    	  
    	  double latRad = lat * Math.PI / 180;   
    	  double n = Math.pow(2, zoom);   
    	  double xTile = n * ((lon + 180) / 360);   
    	  double yTile = n * (1 - (Math.log(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI)) / 2;  
    	  
    	  double xTileNow = 0;
    	  
    	  // Rounds the tile toward zero, so the fraction below keeps the sign of xTile.
    	  if (xTile < 0)
    	  {
    	    xTileNow = Math.ceil(xTile);
    	  }
    	  else
    	  { xTileNow = Math.floor(xTile); }    	  
    	  
    	  double yTileNow = 0;
    	  
    	  if (yTile < 0)
    	  {
    	    yTileNow = Math.ceil(yTile);
    	  }
    	  else
    	  { yTileNow = Math.floor(yTile); }     	  
    	  
    	  // Example: longitude 0 gives xTile 65536 with no fraction, so xRes = 256 * (65536 -
    	  // 71680) = -1572864. xy_to_gps maps this back to longitude 0.
    	  double xRes = 256 * (xTileNow - 71679 - 1) + Math.round(256 * (xTile - xTileNow));   
    	  double yRes = 256 * (yTileNow - 40959 - 1) + Math.round(256 * (yTile - yTileNow));    	  
    	  
    	  find_x = (int)Math.round(xRes);
    	  find_y = (int)Math.round(yRes);
    	  
    	  return 1;
    	}
    	catch (Exception err2)
    	{
    		
    	}
    	
    	return 1;
    }
	
	
	/**
	 * Returns the text between the first opening tag and the first closing tag named cmd. For
	 * example get_xml("<a>1</a><a>2</a>", "a") gives "1". A missing tag gives "". A closing tag
	 * that comes before the opening one makes substring throw, which also gives "". Nesting of the
	 * same name is not tracked.
	 */
	public static String get_xml(String xml, String cmd)
    {
      String res = "";

      try
      {
	      String begin = "<" + cmd + ">";
	      String end = "</" + cmd + ">";
	      
	      int x_begin = xml.indexOf(begin);
	      int x_end = xml.indexOf(end);
	      
	      if ((x_begin != -1) && (x_end != -1))
	      {
	              res = xml.substring(x_begin + begin.length(),x_end);                      
	      }
      }
      catch (Exception err2)
      {
    	  return "";
      }
	      
      return res;
    }

	/**
	 * Redraws the route. map.clear() removes everything on the map: cars, zakaz markers, sota
	 * hexagons and the taxi marker. Zakaz, cars and sota that are switched on are then drawn again.
	 * path_x1, path_y1, path_x2 and path_y2 are parallel, with one segment per index.
	 */
	public void loading_maps_path() 
	{
		try 
		{
			if (Main.path_x1 != null && Main.path_y1 != null && Main.path_x2 != null && Main.path_y2 != null) 
			{
				// clear() wipes every overlay. The zakaz layer is rebuilt at once, while cars and
				// sota are only queued as handler messages and redrawn after this method returns.
				map.clear();
				if (Main.map_clients_active) { zakaz_load(); }
				if (Main.map_cars_active) { main_handler.sendMessage(main_handler.obtainMessage(0, "get_cars_view")); }
				if (Main.map_sota_active) { main_handler.sendMessage(main_handler.obtainMessage(0, "get_sota_view")); }
			}
		} 
		catch (Exception er) 
		{

		}

		try {
			latLngBuilder = new LatLngBounds.Builder();
		} 
		catch (Exception er) {

		}

		try
		{
			if (Main.path_x1 != null && Main.path_y1 != null && Main.path_x2 != null && Main.path_y2 != null) 
			{
				// A 22-pixel black line added under an 18-pixel purple line gives the route a dark
				// edge. The 14-pixel pink line shows the high_* segments.
				PolylineOptions line_back = new PolylineOptions();
				line_back.width(22).color(Color.BLACK);

				PolylineOptions line = new PolylineOptions();
				line.width(18).color(Color.rgb(158, 1, 158));
				
				PolylineOptions line_client = new PolylineOptions();
				line_client.width(14).color(Color.rgb(255, 1, 255));
				
				double lon, lat;
				
				if (Main.path_x1 != null) 
				{
					// Both endpoints of every segment go into one polyline in order. If one
					// segment's end differs from the next segment's start, the gap is drawn as a
					// joining stroke. Each point also extends the camera bounds.
					for (int i = 0; i != Main.path_x1.length; i++) 
					{
						lon = Main.x_to_lon(Main.path_x1[i],Main.path_y1[i]);
						lat = Main.y_to_lat(Main.path_x1[i], Main.path_y1[i]);
						
						LatLng p = new LatLng(lat, lon);
						line.add(p);
						latLngBuilder.include(p);
						line_back.add(p);

						lon = Main.x_to_lon(Main.path_x2[i], Main.path_y2[i]);
						lat = Main.y_to_lat(Main.path_x2[i], Main.path_y2[i]);
						
						p = new LatLng(lat, lon);
						line.add(p);
						latLngBuilder.include(p);
						line_back.add(p);
					}				
				}
				
				
				try
				{
					if (Main.high_x1 != null) 
					{
						for (int i = 0; i != Main.high_x1.length; i++) 
						{
							lon = Main.x_to_lon(Main.high_x1[i], Main.high_y1[i]);
							lat = Main.y_to_lat(Main.high_x1[i], Main.high_y1[i]);
							LatLng p = new LatLng(lat, lon);
							line_client.add(p);
							latLngBuilder.include(p);

							lon = Main.x_to_lon(Main.high_x2[i], Main.high_y2[i]);
							lat = Main.y_to_lat(Main.high_x2[i], Main.high_y2[i]);
							p = new LatLng(lat, lon);
							line_client.add(p);
							latLngBuilder.include(p);
						}
					}
				}
				catch (Exception err)
				{

				}
				
				
				map.addPolyline(line_back);
				map.addPolyline(line);			

				if (Main.high_x1 != null) 
				{
					map.addPolyline(line_client);
				}
				
				// Picks markers by index. Index 0 gets the client marker. Indices 1 to 4 get
				// point2 to point5, unless the index is the last one. The last index gets the
				// finish marker when there are several points, or the client marker when there is
				// only one. Example with three points: 0 client, 1 point2, 2 finish. Indices 5 and
				// above, other than the last, get none.
				if (Main.points_x != null && Main.points_x.length != -1) 
				{					
					for (int i = 0; i < Main.points_x.length; i++) 
					{
						lon = Main.x_to_lon(Main.points_x[i], Main.points_y[i]);
						lat = Main.y_to_lat(Main.points_x[i], Main.points_y[i]);
						LatLng p = new LatLng(lat, lon);
						line.add(p);
						latLngBuilder.include(p);

						//finish
						if (i == (Main.points_x.length-1) && ((Main.points_x.length-1) != 0))
						{
							add_marker_map_finish(lat,lon);
						}
						
						//start
						if (i == (Main.points_x.length-1) && ((Main.points_x.length-1) == 0))
						{
							add_marker_map_client(lat,lon);
						}
						
						//start
						if (i == 0 && ((Main.points_x.length-1) != i))
						{
							add_marker_map_client(lat,lon);
						}
						
						//1
						if (i == 1 && ((Main.points_x.length-1) != i))
						{
							add_marker_map_point2(lat,lon);
						}
						
						//2
						if (i == 2 && ((Main.points_x.length-1) != i))
						{
							add_marker_map_point3(lat,lon);
						}
						
						//3
						if (i == 3 && ((Main.points_x.length-1) != i))
						{
							add_marker_map_point4(lat,lon);
						}
						
						//4
						if (i == 4 && ((Main.points_x.length-1) != i))
						{
							add_marker_map_point5(lat,lon);
						}								
					}
				}

				// The route is framed in a square area whose width and height are both the screen
				// width minus 100 pixels, with zero padding.
				int size_w = getResources().getDisplayMetrics().widthPixels;
				int size_h = getResources().getDisplayMetrics().heightPixels;

				// build() throws when nothing was included, for example when all route arrays have
				// length 0. The outer catch then also skips the driver marker below.
				LatLngBounds latLngBounds = latLngBuilder.build();				
				
				track = CameraUpdateFactory.newLatLngBounds(latLngBounds, (size_w - 100), (size_w - 100),0);
				map.moveCamera(track);
			}

			// The driver marker has to be added again because clear() removed it. In navigation
			// mode the camera then returns to the driver instead of staying on the route frame.
			if (my_lat > 0 && my_lon > 0) 
			{
				add_marker_taxi(my_lat, my_lon);

				if (start_work) 
				{
					initCamera(my_lat, my_lon);
				}
			}
		} 
		catch (Exception er77) 
		{

		}
	}
	
	
	/**
	 * Maps font_size 1 to 18 to a regular or bold style, where size 2 uses the unnumbered styles.
	 * Any other value keeps the default theme. setTheme only affects views inflated after it,
	 * which is why onCreate calls this before setContentView.
	 */
	public void load_theme()
	{
		try
		{		
			if(Main.font_size==1)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme1); } 
				else { setTheme(R.style.AppTheme1Bold); }
			}
			
			if(Main.font_size==2)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme); } 
				else { setTheme(R.style.AppThemeBold); }
			}
			
			if(Main.font_size==3)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme3); } 
				else { setTheme(R.style.AppTheme3Bold); }
			}
			
			if(Main.font_size==4)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme4); } 
				else { setTheme(R.style.AppTheme4Bold); }
			}
			
			if(Main.font_size==5)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme5); } 
				else { setTheme(R.style.AppTheme5Bold); }
			}
			
			if(Main.font_size==6)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme6); } 
				else { setTheme(R.style.AppTheme6Bold); }
			}
			
			if(Main.font_size==7)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme7); } 
				else { setTheme(R.style.AppTheme7Bold); }
			}
			
			if(Main.font_size==8)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme8); } 
				else { setTheme(R.style.AppTheme8Bold); }
			}
			
			if(Main.font_size==9)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme9); } 
				else { setTheme(R.style.AppTheme9Bold); }
			}
			
			if(Main.font_size==10)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme10); } 
				else { setTheme(R.style.AppTheme10Bold); }
			}
			
			if(Main.font_size==11)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme11); } 
				else { setTheme(R.style.AppTheme11Bold); }
			}
			
			if(Main.font_size==12)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme12); } 
				else { setTheme(R.style.AppTheme12Bold); }
			}
			
			if(Main.font_size==13)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme13); } 
				else { setTheme(R.style.AppTheme13Bold); }
			}
			
			if(Main.font_size==14)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme14); } 
				else { setTheme(R.style.AppTheme14Bold); }
			}
			
			if(Main.font_size==15)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme15); } 
				else { setTheme(R.style.AppTheme15Bold); }
			}
			
			if(Main.font_size==16)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme16); } 
				else { setTheme(R.style.AppTheme16Bold); }
			}
			
			if(Main.font_size==17)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme17); } 
				else { setTheme(R.style.AppTheme17Bold); }
			}
			
			if(Main.font_size==18)
			{
				if(!Main.font_bold) { setTheme(R.style.AppTheme18); } 
				else { setTheme(R.style.AppTheme18Bold); }
			}			
		}
		catch (Exception er4)
		{}
	}
	
	
	public void load_lang()
	{
		// Only language 0 or 1 sets the caption. Any other value keeps the text from the layout.
		if (Main.my_lang == 0)
		{ 
			b_map_google_info.setText("Просмотр");
		} 
		
		if (Main.my_lang == 1)
		{ 
			b_map_google_info.setText("Перегляд");				
		} 	
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Set-up order matters: the theme comes before the layout, and the lists are created
		// before any map callback can fill them. The view lookups come before the theming calls
		// that use them, and main_handler is created last.
		super.onCreate(savedInstanceState);
		
		load_theme();
		
		setContentView(R.layout.activity_map_google);
		
		try
		{
			// Any failure here leaves img_width2 and img_height2 at 0, and no hexagon label can
			// then be drawn.
			bitmapSource2 = BitmapFactory.decodeResource(getResources(), R.drawable.my_taxi);
			img_width2 = bitmapSource2.getWidth();
			img_height2 = bitmapSource2.getHeight();
		}
		catch (Exception errx)
		{
			
		}
		
		
		try
		{
			polygon_list = new ArrayList<Polygon>();
		}
		catch (Exception er2)
		{
			
		}
		
		try
		{
			marker_list = new ArrayList<Marker>();
		}
		catch (Exception er2)
		{
			
		}
		
		
		try
		{
			cars_list = new ArrayList<Marker>();
		}
		catch (Exception er2)
		{
			
		}
		
		
		try
		{
			clients_list = new ArrayList<Marker>();
			zakaz_list = new ArrayList<String>();
		}
		catch (Exception er2)
		{
			
		}
		
		try
		{
			// Screen type 0 follows the sensor, 1 locks landscape and 2 locks portrait. Any other
			// value keeps the manifest setting.
			if (Main.screen_type == 0)
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			
			if (Main.screen_type == 1)
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			
			if (Main.screen_type == 2)
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		catch (Exception err6)
		{
			
		}
		
		
		Main.map_open_active = true;
		
		// onResume may turn navigation back on when status is 1, 2 or 3.
		start_work = false;		
		
		// 3D tilt is switched off on every open, whatever was saved, so the 3D button starts in
		// its normal look.
		Main.map_3d_active = false;
		
		Main.help_count = 0;
		
		// Keeps the display awake while this screen is in the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
				
		navigator = BitmapDescriptorFactory.fromResource(R.drawable.navigator);
		taxi = BitmapDescriptorFactory.fromResource(R.drawable.taxi);
		car = BitmapDescriptorFactory.fromResource(R.drawable.car);
		car_plus = BitmapDescriptorFactory.fromResource(R.drawable.car_plus);
		car_minus = BitmapDescriptorFactory.fromResource(R.drawable.car_minus);
		car_free_new = BitmapDescriptorFactory.fromResource(R.drawable.car_free_small);
		car_busy_new = BitmapDescriptorFactory.fromResource(R.drawable.car_busy_small);
		map_finish = BitmapDescriptorFactory.fromResource(R.drawable.map_finish);
		map_client = BitmapDescriptorFactory.fromResource(R.drawable.map_client);
		map_point2 = BitmapDescriptorFactory.fromResource(R.drawable.map_point2);
		map_point3 = BitmapDescriptorFactory.fromResource(R.drawable.map_point3);
		map_point4 = BitmapDescriptorFactory.fromResource(R.drawable.map_point4);
		map_point5 = BitmapDescriptorFactory.fromResource(R.drawable.map_point5);
		
		
		map_google_Form = (RelativeLayout)findViewById(R.id.map_google_Form);
		
		map_title = (Button)findViewById(R.id.map_title);
		
		b_map_google_info = (Button)findViewById(R.id.b_map_google_info);
		b_map_google_center = (Button)findViewById(R.id.b_map_google_center);		
		b_map_google_path = (Button)findViewById(R.id.b_map_google_path);		
		b_map_sota = (Button)findViewById(R.id.b_map_sota);
		b_map_cars = (Button)findViewById(R.id.b_map_cars);
		b_map_find = (Button)findViewById(R.id.b_map_find);
		b_map_exit = (Button)findViewById(R.id.b_map_exit);
		
		b_map_clients = (Button)findViewById(R.id.b_map_clients);
		b_map_3d = (Button)findViewById(R.id.b_map_3d);
				
		
		
		try
		{ load_lang(); } catch (Exception err){}
		
		try
		{
			if(Main.Theme_Day==true)
			{
				//Theme.Day
				map_google_Form.setBackgroundColor(Main.theme_fon_color_day);
				
				map_title.setBackgroundResource(R.drawable.title_header_day);
				map_title.setTextColor(Main.theme_text_color_day);
								
				b_map_google_info.setBackgroundResource(R.drawable.title_header_day);
				b_map_google_info.setTextColor(Main.theme_text_color_day);
				
				b_map_google_center.setBackgroundResource(R.drawable.title_header_day);
				b_map_google_center.setTextColor(Main.theme_text_color_day);
				
				b_map_google_path.setBackgroundResource(R.drawable.title_header_day);
				b_map_google_path.setTextColor(Main.theme_text_color_day);
				
				b_map_cars.setBackgroundResource(R.drawable.title_header_day);
				b_map_cars.setTextColor(Main.theme_text_color_day);
				
				
				
				b_map_clients.setBackgroundResource(R.drawable.title_header_day);
				b_map_clients.setTextColor(Main.theme_text_color_day);
				
				
				b_map_exit.setBackgroundResource(R.drawable.title_header_day);
				b_map_exit.setTextColor(Main.theme_text_color_day);
				
				b_map_sota.setBackgroundResource(R.drawable.title_header_day);
				b_map_sota.setTextColor(Main.theme_text_color_day); 
				
				b_map_find.setBackgroundResource(R.drawable.title_header_day);
				b_map_find.setTextColor(Main.theme_text_color_day);

				b_map_3d.setBackgroundResource(R.drawable.title_header_day);
				b_map_3d.setTextColor(Main.theme_text_color_day);
				
				
				
				
				Drawable img_b_map_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);			
				b_map_exit.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_back, null, null);				 
				
				
				Drawable img_b_map_find = getApplicationContext().getResources().getDrawable(R.drawable.b_search_day);			
				b_map_find.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_find, null, null);
				
				
				Drawable img_b_map_sota = getApplicationContext().getResources().getDrawable(R.drawable.b_sota_day);			
				b_map_sota.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_sota, null, null);
				
				
				Drawable img_b_map_cars = getApplicationContext().getResources().getDrawable(R.drawable.b_class_day);			
				b_map_cars.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_cars, null, null);
				
				
				Drawable img_b_map_clients = getApplicationContext().getResources().getDrawable(R.drawable.b_free_img_user_day);			
				b_map_clients.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_clients, null, null);
				
				
				Drawable img_b_map_google_center = getApplicationContext().getResources().getDrawable(R.drawable.b_move_day);			
				b_map_google_center.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_google_center, null, null);
				
				
				Drawable img_b_3d = getApplicationContext().getResources().getDrawable(R.drawable.b_3d2_day);			
				b_map_3d.setCompoundDrawablesWithIntrinsicBounds(null, img_b_3d, null, null);
				
			}
			else
			{
				//Theme.Night
				map_google_Form.setBackgroundColor(Main.theme_fon_color_night);
				
				map_title.setBackgroundResource(R.drawable.title_header);
				map_title.setTextColor(Main.theme_text_color_night);
								
				b_map_google_info.setBackgroundResource(R.drawable.title_header);
				b_map_google_info.setTextColor(Main.theme_text_color_night);

				b_map_google_center.setBackgroundResource(R.drawable.title_header);
				b_map_google_center.setTextColor(Main.theme_text_color_night);
				
				b_map_google_path.setBackgroundResource(R.drawable.title_header);
				b_map_google_path.setTextColor(Main.theme_text_color_night);
				
                b_map_cars.setBackgroundResource(R.drawable.title_header);
				b_map_cars.setTextColor(Main.theme_text_color_night);

				b_map_clients.setBackgroundResource(R.drawable.title_header);
				b_map_clients.setTextColor(Main.theme_text_color_night);
				
				b_map_sota.setBackgroundResource(R.drawable.title_header);
				b_map_sota.setTextColor(Main.theme_text_color_night);
				
				b_map_exit.setBackgroundResource(R.drawable.title_header);
				b_map_exit.setTextColor(Main.theme_text_color_night);
				
				
				b_map_find.setBackgroundResource(R.drawable.title_header);
				b_map_find.setTextColor(Main.theme_text_color_night);
				
				Drawable img_b_map_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);			
				b_map_exit.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_back, null, null);				 
				
				
				Drawable img_b_map_find = getApplicationContext().getResources().getDrawable(R.drawable.b_search);			
				b_map_find.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_find, null, null);
				
				Drawable img_b_map_sota = getApplicationContext().getResources().getDrawable(R.drawable.b_sota);			
				b_map_sota.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_sota, null, null);
				
				Drawable img_b_map_cars = getApplicationContext().getResources().getDrawable(R.drawable.b_class);			
				b_map_cars.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_cars, null, null);
				
				Drawable img_b_map_clients = getApplicationContext().getResources().getDrawable(R.drawable.b_free_img_user);			
				b_map_clients.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_clients, null, null);
				
				Drawable img_b_map_google_center = getApplicationContext().getResources().getDrawable(R.drawable.b_move);			
				b_map_google_center.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_google_center, null, null);
				
				Drawable img_b_3d = getApplicationContext().getResources().getDrawable(R.drawable.b_3d2);			
				b_map_3d.setCompoundDrawablesWithIntrinsicBounds(null, img_b_3d, null, null);
			}
			
		}
		catch (Exception errTheme1)
		{
			
		}
		
		
		try
		{		
			if (Main.map_sota_active == true)
			{		
				if(Main.Theme_Day==true)
				{
					b_map_sota.setBackgroundResource(R.drawable.b_button_active_day);
				}
				else
				{
					b_map_sota.setBackgroundResource(R.drawable.b_button_active);
				}
			}
					
		}
		catch (Exception err5)
		{
			
		}
		
		
		try
		{		
			if (Main.map_cars_active == true)
			{		
				if(Main.Theme_Day==true)
				{
					b_map_cars.setBackgroundResource(R.drawable.b_button_active_day);
				}
				else
				{
					b_map_cars.setBackgroundResource(R.drawable.b_button_active);
				}
			}
					
		}
		catch (Exception err5)
		{
			
		}
		
		try
		{		
			if (Main.map_clients_active == true)
			{		
				if(Main.Theme_Day==true)
				{
					b_map_clients.setBackgroundResource(R.drawable.b_button_active_day);
				}
				else
				{
					b_map_clients.setBackgroundResource(R.drawable.b_button_active);
				}
			}
					
		}
		catch (Exception err5)
		{
			
		}
		
		
		try
		{		
			if (Main.map_3d_active == true)
			{		
				if(Main.Theme_Day==true)
				{
					b_map_3d.setBackgroundResource(R.drawable.b_button_active_day);
				}
				else
				{
					b_map_3d.setBackgroundResource(R.drawable.b_button_active);
				}
			}
					
		}
		catch (Exception err5)
		{
			
		}
				
		try
		{
			// Sum of the title and center button heights as reported while onCreate runs.
			shapka = map_title.getHeight() + b_map_google_center.getHeight();
		}
		catch (Exception er2)
		{
			
		}
		
		try
		{
			mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			// Asynchronous: onMapReady receives the map later, and only then does drawing take
			// effect.
			mapFragment.getMapAsync(this);
		}
		catch (Exception er2)
		{
			
		}
		
		
		if (Main.map_sota_active == true)
		{
			try
			{
				// One request goes out at once, and the timer below also fires right away with
				// delay 0, then every 10 seconds.
				Main.send_cmd("get_sota_view|13");
			}
			catch (Exception err4)
			{
				
			}
			
			try
			{
				if (sota_timer  != null)
				{
					sota_timer.cancel();
					sota_timer = null;
				}
				
				sota_timer = new Timer();
				SOTA_TIMER_FUNC = new SOTA_TIMER();
				sota_timer.schedule(SOTA_TIMER_FUNC, 0 , 10000);	
			}
			catch (Exception err7)
			{
				
			}
		}
		
		
		if (Main.map_cars_active == true)
		{
			try
			{
				// The cars layer is refreshed every 60 seconds from here, while switching it on
				// with its button uses 35 seconds.
				Main.send_cmd("get_cars_view|13");
			}
			catch (Exception err4)
			{
				
			}
			
			try
			{
				if (cars_timer  != null)
				{
					cars_timer.cancel();
					cars_timer = null;
				}
				
				cars_timer = new Timer();
				CARS_TIMER_FUNC = new CARS_TIMER();
				cars_timer.schedule(CARS_TIMER_FUNC, 0, 60000);	
			}
			catch (Exception err7)
			{
				
			}
		}
				
		// The no-argument Handler binds to the looper of the thread running onCreate, so messages
		// are handled on the UI thread. Matching uses indexOf in a fixed order. "close" exits at
		// once, the zakaz add and delete branches return, and the other branches fall through, so
		// one string can trigger several of them.
		main_handler = new Handler() { 
           @Override 
           public void handleMessage(Message msg) 
           {
        	   String cmd_func = "";
        	   	
        	   try
        	   {
	        	   cmd_func = msg.obj.toString();
	        	   
	        	   // Any message containing "close" anywhere, even inside a payload, closes the
	        	   // screen.
	        	   if (cmd_func.indexOf("close") != -1) 
	        	   {
	        		   map_exit();
	        		   return;
	        	   }	        
	        	   
	        		 //***************************************
	   				 //добавление зказа
	   				 //***************************************
	   				 if (cmd_func.indexOf("zakaz_add_map") != -1)
	   				 {
	   					  String str_xml;
	   				      str_xml = cmd_func;
	   				      
	   				      try 
	   				      {
	   	   				      // Each field comes from its own tag. A missing tag gives an empty
	   	   				      // string, which later blocks the add or fails the number parse.
	   	   				      String zakaz_id = get_xml(str_xml,"z_id"); 
	   	   					  String zakaz_summa = get_xml(str_xml,"summa");  
	   	   					  String x = get_xml(str_xml,"x"); 
	   	   					  String y = get_xml(str_xml,"y");  
	   					    
	   					     try
	   					     {			    						 
	   					    	if (zakaz_id.length() > 0)
		    					{
		    						try
				    				{
				    					// Deletes before adding, so a repeated add for the same id
				    					// moves the marker instead of duplicating it. An add that
				    					// fails validation still removes the old marker.
				    					zakaz_delete(zakaz_id); 
				    				} catch (Exception err3) {}
		    					}
		    					
		    					
	   	    					double zakaz_x = 0; double zakaz_y = 0;
	   	    					
	   	    					try
		    					{
		    						zakaz_x = Double.parseDouble(x);
		    						zakaz_y = Double.parseDouble(y);
		    					}
		    					catch (Exception err3)
		    					{
		    						
		    					}
	   	    					
	   	    					// A coordinate that cannot be parsed stays 0 and fails the
	   	    					// greater-than-zero test. The marker is added only while the
	   	    					// clients layer is on.
	   	    					if (zakaz_id.length() > 0 && zakaz_x > 0 && zakaz_y > 0 && Main.map_clients_active)
	   	    					{
	   	    						add_marker_client(zakaz_id,zakaz_summa,zakaz_x,zakaz_y);
	   	    					}
	   					     }
	   					     catch (Exception err8)
	   					     {
	   					    	 
	   					     }  					     
	   				      } 
	   				      catch (Exception er4) 
	   				      {
	   				    	 
	   				      }
	   				      
	   				      return;
	   				 }
	        	   
	        	   if (cmd_func.indexOf("zakaz_del_map") != -1)
	        	   {
	        		   String str_xml;
				       str_xml = cmd_func;
				      
				      try 
				      {
				    	  String zakaz_id = get_xml(str_xml,"z_id");
				    	  
				    	  if (zakaz_id.length() > 0)
    					  {
    							try
    		    				{
    		    					zakaz_delete(zakaz_id); 
    		    				}
    		    				catch (Exception err3)
    		    				{
    		    					
    		    				}
    					  }				    	
				      } 
				      catch (Exception er4) 
				      {
				    	 
				      }
				      
				      return;
	        	   }
	        	   
	        	   
	        	   if (cmd_func.indexOf("get_cars_view") != -1)
       				{
	        		 
	        		   try
		        	   {
		   					 // Redraws from Main.my_cars, not from the message text, so the
		   					 // message only signals that the data changed.
		   					 for (int i = 0; i < cars_list.size(); i++) 
		   					{	
		   						try
		   						{
		   							cars_list.get(i).remove();
		   						}
		   						catch (Exception e2)
		   						{
		   							
		   						}
		   					}				
		   					
		   					cars_list.clear();	
		        	   }
		        	   catch (Exception e4)
		        	   {
		        		   
		        	   }			        						
	        		   
						try
						{
							set_cars_view(Main.my_cars);
						}
						catch(Exception ex)
						{
							
						}						
	        	   }	        		   
	        			 	        		   
	        		   
	        		try 
					{
						if (cmd_func.indexOf("_get_car_map_info_") != -1)
						{					
							// The info text is shown as HTML inside the alert's font tag.
							String txt_info = get_xml(cmd_func,"info"); 
							
							car_info_alert(txt_info);
						}  
					} 
					catch (Exception error4) 
					{
						
					}
	        		   
	        		   
	   				 //***************************************
	   				 //sota
	   				 //***************************************
	   				 if (cmd_func.indexOf("get_sota_view") != -1)
	   				 {	
							   try
							   {
								    for (int i = 0; i < polygon_list.size(); i++) 
								    {	
								    	try
										{
								    		polygon_list.get(i).remove();
										}
										catch (Exception e2)
										{
											
										}
									}				
									
									polygon_list.clear();
							   }
							   catch (Exception e2)
							   {
								   
							   }
							   
							   
							   try
							   {
								    for (int i = 0; i < marker_list.size(); i++) 
								    {	
								    	try
										{
								    		marker_list.get(i).remove();
										}
										catch (Exception e3)
										{
											
										}
									}				
									
								    marker_list.clear();
							   }
							   catch (Exception e3)
							   {
								   
							   }
							   
							   
							   double lat = 0;
							   double lon = 0; 
							   
							   String xml = Main.my_sota;
							   
							   try
							   {
								   int count = 0;
								   
								   String str_count = get_xml(xml,"count");
								   if (str_count.length() > 0)
								   {
									   // A non-numeric count or radius throws into the catch that
									   // returns, ending the whole message with no hexagons drawn.
									   count = Integer.valueOf(str_count);
								   }
								   
								   double R = 0;
								   String str_r = get_xml(xml,"r");
								   if (str_r.length() > 0)
								   {
									   R = Double.valueOf(str_r);
								   }
								   
								   
								   if (count > 0)
								   {
									   
									   // Starts at 1 and stops before count, so with count 4 the
									   // items tagged 1, 2 and 3 are drawn.
									   for (int i = 1; i < count; i++)
									   {
										   
										  try
										  {  
											  String xml_item = get_xml(xml,String.valueOf(i));
											  // x;y;r;g;b;info
											   
											   String[] xml_list = xml_item.split(";");
											   
											   PolygonOptions polygonOptions = new PolygonOptions(); 
											   
											   try
											   {
												    double Center_X;
											   		double Center_Y;
											   		int color_r;
											   		int color_g;
											   		int color_b;
											   							   		
											   		Center_X = Double.valueOf(xml_list[0]);
												   	Center_Y = Double.valueOf(xml_list[1]);
												  		
												   	color_r = Integer.valueOf(xml_list[2]);
												   	color_g = Integer.valueOf(xml_list[3]);
												   	color_b = Integer.valueOf(xml_list[4]);

												   	String sota_info = xml_list[5];
												   	
												   	// An all-zero colour is drawn as light grey instead.
												   	if (color_r == 0 && color_g == 0 && color_b == 0)
												   	{
												   		color_r = 192;
												   		color_g = 192;
												   		color_b = 192;
												   	}
												   	
												   	// шестиугольник вокруг центра соты
												    double Pil = Math.PI;
												    double Pil180 = Pil / 180;
												    int N = 6; 
												    double A = 60;
												    
												    double alpha = 0;
												    
												    double x2 = 0;
												    double y2 = 0;
										 
												    // Draws seven vertices, 60 degrees apart, so the
												    // last one closes the shape at 360 degrees. y is
												    // subtracted because screen y grows downward.
												    // Example with R = 100: 0 degrees gives (cx+100, cy)
												    // and 60 degrees gives (cx+50, cy-87), since 86.6
												    // rounds to 87.
												    for (int n = 0; n < N + 1; n++)
												    {
												    	try
												    	{
												    		x2 = Center_X + Math.round(Math.cos(alpha/180*Pil)*R);
												    		y2 = Center_Y - Math.round(Math.sin(alpha/180*Pil)*R);
												    		
												    		alpha = alpha + A; 
												    		
												    		double[] lat_lon = xy_to_gps(x2, y2);
												    		
												    		// Index 0 of the pair is used as longitude and index
												    		// 1 as latitude.
												    		lon = lat_lon[0];
												    		lat = lat_lon[1];
												    		
												    		polygonOptions.add(new LatLng(lat,lon));
												    	}
									    				catch (Exception err36)
									    				{	
															Log.d("ERROR",err36.getMessage().toString());
															break;
									    				}
												    }
												    
												    
												    // Alpha 155 of 255 leaves the streets under each
												    // hexagon visible.
												    polygonOptions.fillColor(Color.argb(155, color_r, color_g, color_b));
												    polygonOptions.strokeColor(Color.BLACK);
												    polygonOptions.strokeWidth(2);  
											    
												    
													Polygon polygon = map.addPolygon(polygonOptions);
													polygon_list.add(polygon);
													
												    
												    
												    double[] lat_lon = xy_to_gps(Center_X, Center_Y);
													
												    lon = lat_lon[0];
												    lat = lat_lon[1];
												    
												    // A label is drawn only when info is longer than one
												    // character, so an empty or one-character info draws
												    // none.
												    if (sota_info.length() > 1)
												    {												    
												    	add_text(sota_info,lat,lon);
												    }
												    
											   }
											   catch (Exception err3)
											   {
												   
											   }								 
										 }
										 catch (Exception err2)
										 {
											 
										 }	 
									   }
								   }
							   }
							   catch (Exception err4)
							   {
								   return;
							   }
		   				 }	        		   
	        		   
	        			// Unlike the other commands, this one must be at the very start of the
	        			// string. With status 1, 2 or 3 it also switches to navigation mode and
	        			// the navigator icon before redrawing, so the camera follows the driver
	        			// again.
	        			if (cmd_func.indexOf("map_path_reload") == 0) 
		   				{
		        			if (Main.gps_zakaz_status != 1 && Main.gps_zakaz_status != 2 && Main.gps_zakaz_status != 3)
			   			 	{
							   try
							   {			   
								   loading_maps_path(); 
							   }
							   catch (Exception error2)
							   {
								   
							   }
			   			 	}
		        			else
		        			{
		        				start_work = true;
		        				
		        				try     
		            			{  
		            			  if (Main.Theme_Day==true)      
		            			  {     
		            				  Drawable img_b_map_google_center = getApplicationContext().getResources().getDrawable(R.drawable.b_navigator_day);      
		            				  b_map_google_center.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_google_center, null, null);     
		            			  }     
		            			  
		            			  else     
		            			  {     
		            				  Drawable img_b_map_google_center = getApplicationContext().getResources().getDrawable(R.drawable.b_navigator);      
		            				  b_map_google_center.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_google_center, null, null);     
		            			  }         
		            			}     
		            			catch (Exception error)     
		            			{     
		            				
		            			}
		            			
		            			
		            			try     
		            			{  
			            			 loading_maps_path(); 
		            			}     
		            			catch (Exception error)     
		            			{     
		            				
		            			}
		            			
		        			}
		        			
			   			    
		   				}
					
					try
					{									
						// Every message that did not return earlier reaches this parse. A status
						// that starts with "complete" and has both lat and lon is treated as a
						// position fix.
						String status = get_xml(cmd_func,"status");
					
						
						int i = status.indexOf("find");
						
						if (status.indexOf("complete") == 0)
						{
							String s_lat = get_xml(cmd_func,"lat");
							String s_lon = get_xml(cmd_func,"lon");
							
							if (s_lat.length() != 0 && s_lon.length() != 0)
							{
								double lat = Double.valueOf(s_lat);
								double lon = Double.valueOf(s_lon);
								
								// The camera target stands in for the last known position, so the
								// fix is compared with where the map is looking, rounded to whole
								// kilometres.
								map_google.gps_dist = Math.round(map_google.get_dist(lat, lon, map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude));
								
								// A fix 5 km or more away only moves the view, and only before the
								// first accepted fix. It is not stored as the driver's position.
								if (gps_dist >= 5) 
								{
									if (my_find == false)  
									{
										initCamera_view(lat, lon);										
									}
								} 
								else 
								{ 
									my_lat = lat;
									my_lon = lon;
									find_lat = lat;
									find_lon = lon;
									
									// The first accepted fix jumps the camera to it at zoom 11 and
									// redraws the route, which also puts the driver marker back
									// after clear().
									if (my_find == false) 
									{
										initCamera_view(lat, lon);
										add_marker_taxi(lat, lon);
										loading_maps_path();
									}

									my_find = true;
									// Runs on every accepted fix. add_marker_taxi replaces the
									// marker, so the first fix's double call still leaves one
									// marker.
									add_marker_taxi(lat, lon);

									if (start_work == true) 
									{
										initCamera(lat, lon);
									}
									
									// при отклонении от маршрута запрашивается новый
									if (Main.gps_zakaz_status == 1)
									{
										if (Main.path_x1 != null)
										{
										  gps_to_xy(find_lat,find_lon);
												
										  // Integer.MAX_VALUE means no segment lies within the
										  // 500-unit box, and that case does not count as off
										  // route.
										  int best_len = get_best_path(find_x,find_y);
										
										  if ((best_len > 25) && best_len != Integer.MAX_VALUE)
										  {
											find_count = find_count + 1;
											
											if (find_count >= 3)
											{	
											  find_count = 0;
											  
											  // The request carries the stored fix as latitude and
											  // longitude in decimal form, joined with the command
											  // by | characters.
											  Main.send_cmd("get_reload_path_map|" + Double.toString(find_lat) + "|" + Double.toString(find_lon));																						
											}										
										  }
										}
									}																
								}	
							}	
						}
						
					}
					catch (Exception er3)
					{
						
					}

        	   }
        	   catch (Exception er1)
        	   {
        		   
        	   }
           } 
        };   // Handler main
	}	
	
	@Override
	public void onMapReady(GoogleMap map) 
	{		
		// Every drawing helper uses this field, so nothing is drawn until this assignment.
		this.map = map;
		
		try
		{			
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			
			map.setBuildingsEnabled(true);
			map.getUiSettings().setZoomControlsEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(true);
			
			// init installs empty listeners. The click listener is replaced further down, and the
			// rest stay empty.
			init();
		}		
		catch (Exception err9)
		{
			
		}
				
		
		// Map theme 0 uses the night style only with the night app theme, and theme 2 always uses
		// it. Other values keep the default style. A failed style load is ignored.
		if (Main.map_theme == 0)
		{
			if (Main.Theme_Day == false)
			{
				try 
				{
				    map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_night));
				} 
				catch (Exception e) 
				{
				    
				}
			}
		}
		
		
		if (Main.map_theme == 2)
		{		
			try 
			{
			    map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_night));			    
			} 
			catch (Exception e) 
			{
			  
			}
		}
		
		try
		{
			// Opens on the last stored fix at zoom 11. With no stored fix the camera keeps its
			// default position until loading_maps_path frames the route.
			if(my_lat > 0 && my_lon > 0)
			{	
				initCamera_view(my_lat, my_lon);
			}
		}
		catch (Exception er1)
		{
			
		}		
		
		try
		{
			loading_maps_path();
		}
		catch (Exception err3)
		{
			
		}
		
		try
		{
			// Replaces init's empty click handler. Any tap on bare map ground switches between
			// browse and navigation mode and updates the caption, message and icon.
			map.setOnMapClickListener(new GoogleMap.OnMapClickListener() 
			{
				@Override
				public void onMapClick(LatLng point) 
				{
					if (start_work)
					{	
						start_work = false;
						
						if (Main.my_lang == 0)
				        { 
							Main.show_message("Режим просмотра");
				        	b_map_google_info.setText("Просмотр");
				        }
				        	
						if (Main.my_lang == 1)
				        {
							Main.show_message("Режим перегляду"); 
				        	b_map_google_info.setText("Перегляд");
				        }					
								         
				        if (Main.Theme_Day == true)  
				        {  
				        	Drawable img_b_map_google_center = getApplicationContext().getResources().getDrawable(R.drawable.b_move_day);  
				        	b_map_google_center.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_google_center, null, null);  
				        }       
				        else   
				        {  
				        	Drawable img_b_map_google_center = getApplicationContext().getResources().getDrawable(R.drawable.b_move);  
				        	b_map_google_center.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_google_center, null, null);  
				        }							
					}
					else 
					{ 
						start_work = true;
						
						if (Main.my_lang == 0)
				        { 
							Main.show_message("Режим навигации");
							b_map_google_info.setText("Навигация");
				        } 
				
				        if (Main.my_lang == 1)
				        { 
				        	Main.show_message("Режим навігації"); 
				        	b_map_google_info.setText("Навігація");			
				        }
				        
				        if (Main.Theme_Day == true)  
				        {  
				        	Drawable img_b_map_google_center = getApplicationContext().getResources().getDrawable(R.drawable.b_navigator_day);  
				        	b_map_google_center.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_google_center, null, null);  
				        }       
				        else   
				        {  
				        	Drawable img_b_map_google_center = getApplicationContext().getResources().getDrawable(R.drawable.b_navigator);  
				        	b_map_google_center.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_google_center, null, null);  
				        }   			
					}
				}
			});
		}
		catch (Exception wr4)
		{
			
		}
		
			
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
		{
		    @Override
		    public boolean onMarkerClick(Marker marker) 
		    {
		    	try
		    	{
		    		// Zakaz markers carry their id in the snippet, cars carry their short name,
		    		// and partner cars and hexagon labels carry "". The driver and route markers
		    		// have no snippet, so the call fails and the catch ignores the tap.
		    		car_select = marker.getSnippet().toString(); 		    				    				    	
		    				    	
		    		// у заказов длинный идентификатор, у машин короткий позывной
		    		if (car_select.length() >= 20)
		    		{	    			
		    			zakaz_query(car_select); 
		    		}
		    		else
		    		{
		    			show_car_action(car_select); 
		    		}		    		
		    	}
		    	catch (Exception e)
		    	{
		    		
		    	}					
	            
		        // Returning true tells the map the tap was handled, so no info window opens and
		        // the camera does not move to the marker.
		        return true;
		    }
		});
		
		
		try
		{
			// The zakaz layer is loaded again now that the map exists. A load done earlier had no
			// map to draw on.
			if (Main.map_clients_active == true)
			{
				zakaz_load();
			}
			
		}
		catch (Exception err2)
		{
			
		}
	}
	
	private void init() 
	{
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() 
		{
			@Override
			public void onMapClick(LatLng latLng) 
			{
			}
		});

		map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() 
		{
			@Override
			public void onMapLongClick(LatLng latLng) 
			{

			}
		});

		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() 
		{
			@Override
			public void onCameraChange(CameraPosition camera) 
			{

			}
		});

		map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener()
		{
			@Override
			public void onMarkerDragStart(Marker marker) 
			{

			}

			@Override
			public void onMarkerDragEnd(Marker marker) 
			{

			}

			@Override
			public void onMarkerDrag(Marker marker) 
			{

			}
		});
	}
	
		
	/**
	 * x is latitude and y longitude. Removing the previous marker first keeps only one driver
	 * marker. After clear() the old reference points to a marker already gone.
	 */
	private void add_marker_taxi(double x, double y) 
	{
		try
		{
			LatLng loc = new LatLng(x, y);
			
			MarkerOptions options = new MarkerOptions()
					.position(loc);

			if (Main.my_lang == 0) { options.title("Вы здесь");}
			if (Main.my_lang == 1) { options.title("Ви тут"); }	
			
			options.icon(navigator);
			
			if (my_taxi != null)
			{
				my_taxi.remove();
			}

			my_taxi = map.addMarker(options);
		}
		catch (Exception e)
		{
			
		}
	}
	
	
	/**
	 * Same as add_marker_taxi, but the marker is draggable and uses the taxi icon. It shares
	 * my_taxi, so it replaces the navigator marker.
	 */
	private void add_marker_taxi_test(double x, double y) 
	{
		try
		{
			LatLng loc = new LatLng(x, y);
			
			MarkerOptions options = new MarkerOptions()
					.position(loc);

			if (Main.my_lang == 0) { options.title("Вы здесь");}
			if (Main.my_lang == 1) { options.title("Ви тут"); }	
			
			options.draggable(true);
			options.icon(taxi);
			
			if (my_taxi != null)
			{
				my_taxi.remove();
			}

			my_taxi = map.addMarker(options);
		}
		catch (Exception e)
		{
			
		}
	}
	
	
	
	/**
	 * These markers are not kept in any list, so only map.clear() removes them.
	 */
	private void add_marker_car_plus(double x, double y) 
	{
		try
		{
			LatLng loc = new LatLng(x, y);			
			MarkerOptions options = new MarkerOptions().position(loc);
			
			options.icon(car_plus);
			map.addMarker(options);
		}
		catch (Exception e)
		{
			
		}		
	}
	
	
	private void add_marker_car_minus(double x, double y) 
	{
		try
		{
			LatLng loc = new LatLng(x, y);		
			MarkerOptions options = new MarkerOptions().position(loc);
			
			options.icon(car_minus);
			map.addMarker(options);	
		}
		catch (Exception e)
		{
			
		}
	}
	
	
	/**
	 * The start, finish and address markers come from loading_maps_path. They are not tracked and
	 * disappear on the next clear().
	 */
	private void add_marker_map_client(double x, double y) 
	{
		try
		{
			LatLng loc = new LatLng(x, y);			
			MarkerOptions options = new MarkerOptions().position(loc);
			
			if (Main.my_lang == 0) { options.title("Клиент"); } 
			if (Main.my_lang == 1) { options.title("Клієнт"); }
			
			options.icon(map_client);
			map.addMarker(options);
		}
		catch (Exception e)
		{
			
		}
	}
	
	private void add_marker_map_finish(double x, double y) 
	{
		try
		{
			LatLng loc = new LatLng(x, y);			
			MarkerOptions options = new MarkerOptions().position(loc);
			
			if (Main.my_lang == 0) { options.title("Финиш"); } 
			if (Main.my_lang == 1) { options.title("Фініш"); }
			
			options.icon(map_finish);
			map.addMarker(options);
		}
		catch (Exception e)
		{
			
		}
	}
	
	
	private void add_marker_map_point2(double x, double y) 
	{
		try
		{
			LatLng loc = new LatLng(x, y);			
			MarkerOptions options = new MarkerOptions().position(loc);
			
			if (Main.my_lang == 0) { options.title("Адрес-2"); } 
			if (Main.my_lang == 1) { options.title("Адреса-2"); }
			
			options.icon(map_point2);
			map.addMarker(options);
		}
		catch (Exception e)
		{
			
		}
	}
	
	private void add_marker_map_point3(double x, double y) 
	{
		try
		{
			LatLng loc = new LatLng(x, y);			
			MarkerOptions options = new MarkerOptions().position(loc);
			
			if (Main.my_lang == 0) { options.title("Адрес-3"); } 
			if (Main.my_lang == 1) { options.title("Адреса-3"); }
			
			options.icon(map_point3);
			map.addMarker(options);
		}
		catch (Exception e)
		{
			
		}
	}
	
	private void add_marker_map_point4(double x, double y) 
	{
		try
		{
			LatLng loc = new LatLng(x, y);			
			MarkerOptions options = new MarkerOptions().position(loc);
			
			if (Main.my_lang == 0) { options.title("Адрес-4"); } 
			if (Main.my_lang == 1) { options.title("Адреса-4"); }
			
			options.icon(map_point4);
			map.addMarker(options);
		}
		catch (Exception e)
		{
			
		}
	}
	
	private void add_marker_map_point5(double x, double y) 
	{
		try
		{
			LatLng loc = new LatLng(x, y);			
			MarkerOptions options = new MarkerOptions().position(loc);
			
			if (Main.my_lang == 0) { options.title("Адрес-5"); } 
			if (Main.my_lang == 1) { options.title("Адреса-5"); }
			
			options.icon(map_point5);
			map.addMarker(options);
		}
		catch (Exception e)
		{
			
		}
	}
	
	
	
	/**
	 * Older four-argument form. A zakaz value of 0 picks the plus icon and any other value the
	 * minus icon. The marker has a title but no snippet and is not added to cars_list.
	 */
	private void add_marker_car(String car, int zakaz, double x, double y) 
	{
		try
		{
			LatLng loc = new LatLng(x, y);			
			MarkerOptions options = new MarkerOptions().position(loc);
			
			options.title(car);
			options.draggable(false);
			
			if (zakaz == 0)
			{
				options.icon(car_plus);
			}
			else
			{
				options.icon(car_minus);
			}							
			
			map.addMarker(options);
		}
		catch (Exception e)
		{
			
		}
	}
	
	
	/**
	 * Follow camera for navigation. The bearing is the GPS heading, tilt is 60 when 3D is on, and
	 * zoom keeps the current level but never goes below 17. moveCamera jumps at once with no
	 * animation.
	 */
	private void initCamera(double x, double y) 
	{
		try
		{
			int rotate = Main.gps_direction;
			int grad = 0;
			
			if (Main.map_3d_active == true)
			{
				grad = 60;
			}
			
			float zoom_level = 17;
			
			try
			{
				if (map.getCameraPosition().zoom < 17)
				{				
					zoom_level = 17;
				}
				else
				{
					zoom_level = map.getCameraPosition().zoom;
				}
			}
			catch (Exception err5)
			{
				
			}
			
			
			try
			{
				// With speed zoom on, below 20 gives 19, above 20 gives 18 and above 60 gives 17.
				// At 70 it first sets 18, then 17. A speed of exactly 20 matches neither branch
				// and keeps the level chosen above.
				if (Main.map_zoom_active ==  true)
				{
					if (Main.gps_speed < 20)
					{
						zoom_level = 19;				
					}
					else
					{
						if (Main.gps_speed > 20)
						{
							zoom_level = 18;
						}
						
						if (Main.gps_speed > 60)
						{
							zoom_level = 17;
						}							
					}						
				}
			}
			catch (Exception err3)
			{
				
			}
			
			CameraPosition position = CameraPosition.builder()
					.target(new LatLng(x, y)).zoom(zoom_level)
					.bearing(rotate)
					.tilt(grad)
					.build();

			map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
		}
		catch (Exception er3)
		{
			
		}
	}
	
	/**
	 * Overview camera at fixed zoom 11 with no tilt. The bearing still follows the GPS heading.
	 */
	private void initCamera_view(double x, double y) 
	{
		try
		{
			int rotate = Main.gps_direction;
			int grad = 0;
			
			float zoom_level = 11;
					
			CameraPosition position = CameraPosition.builder()
					.target(new LatLng(x, y)).zoom(zoom_level)
					.bearing(rotate)
					.tilt(grad)
					.build();

			map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
		}
		catch (Exception er3)
		{
			
		}
	}
	
	/**
	 * Switches between navigation and browse mode, the same toggle as a bare map tap. Navigation
	 * centres on Main's current position if it is set. Browse mode shows the route frame while
	 * status is 1, 2 or 3, otherwise the overview around the position.
	 */
	public void b_map_google_center_click(View v)
	{	
		try
		{	
			if (start_work == false)
			{		
				if (Main.my_lang == 0) 
				{ 
					Main.show_message("Режим навигации");  
					b_map_google_info.setText("Навигация");
				}  
		
				if (Main.my_lang == 1) 
				{ 
					Main.show_message("Режим навігації"); 
					b_map_google_info.setText("Навігація");
				}
				
				
				if (Main.Theme_Day == true)  
		        {  
		        	Drawable img_b_map_google_center = getApplicationContext().getResources().getDrawable(R.drawable.b_navigator_day);  
		        	b_map_google_center.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_google_center, null, null);  
		        }       
		        else   
		        {  
		        	Drawable img_b_map_google_center = getApplicationContext().getResources().getDrawable(R.drawable.b_navigator);  
		        	b_map_google_center.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_google_center, null, null);  
		        } 
		
				start_work = true;
			
				if (Main.lat_pos > 0 && Main.lon_pos > 0)
				{
					initCamera(Main.lat_pos, Main.lon_pos);
				}
				
				
			}
			else 
			{ 			
				if (Main.my_lang == 0) 
				{ 
					Main.show_message("Режим просмотра"); 
					b_map_google_info.setText("Просмотр");
				}  
		
				if (Main.my_lang == 1) 
				{ 
					Main.show_message("Режим перегляду"); 
					b_map_google_info.setText("Перегляд");
				}
				
				if (Main.Theme_Day == true)  
		        {  
		        	Drawable img_b_map_google_center = getApplicationContext().getResources().getDrawable(R.drawable.b_move_day);  
		        	b_map_google_center.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_google_center, null, null);  
		        }       
		        else   
		        {  
		        	Drawable img_b_map_google_center = getApplicationContext().getResources().getDrawable(R.drawable.b_move);  
		        	b_map_google_center.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_google_center, null, null);  
		        } 
		
				start_work = false;								
				
				if (Main.gps_zakaz_status == 1 || Main.gps_zakaz_status == 2 || Main.gps_zakaz_status == 3)
				{
					// track stays null until loading_maps_path has framed a route. The call then
					// throws into the catch and the camera stays put.
					map.moveCamera(track);
				}
				else
				{
					if (Main.lat_pos > 0 && Main.lon_pos > 0)
					{
						initCamera_view(Main.lat_pos, Main.lon_pos);
					}
				}
			}
		}
		catch (Exception err)
		{
			
		}
	}			
	
	
	
	// экранные координаты (зум 17) -> {lon, lat}
	public static double[] xy_to_gps(double x, double y)
    {
      // Reverses gps_to_xy: pixel divided by 256 plus the same offsets gives the tile, and
      // longitude is 360 * tile / 131072 - 180. Example: x = -1572864 gives tile 65536 and
      // longitude 0. Latitude comes from the y tile through exp and atan with the constants below,
      // and is used directly as a LatLng latitude.
      double xTile_new = ((x) / 256 + 71679 + 1) / 1;
      double yTile_new = ((y) / 256 + 40959 + 1) / 1;
      
      double lon = 360 * (xTile_new) / 131072 - 180;

      double ln1_n_new = 2 * (yTile_new) / 131072;

      double ln1_new = (1 - ln1_n_new) * Math.PI;

      double t1_c1 = 0;
      double LocationLatitude = 0;
      
      try
      {
    	t1_c1 = Math.exp(ln1_new);
    	LocationLatitude = (Math.atan(t1_c1) - 0.785398163397448) / 8.7266462e-07 / 10000;
      }
	  catch (Exception err)
	  {
		  
	  }

      return new double[]{lon,LocationLatitude};  
    }
	
	
    /**
     * Timers are cancelled and set to null before finish(), so the static fields do not keep a
     * task running for a closed screen. my_find and start_work go back to their start values.
     */
    public void map_exit()	  
    {
    	try
    	{
	    	if (sota_timer != null)
			{
				sota_timer.cancel();
				sota_timer = null;
			}                                 		
    	}
    	catch (Exception error14)
    	{
    		
    	}
    	
    	try
    	{
	    	if (cars_timer != null)
			{
				cars_timer.cancel();
				cars_timer = null;
			}                                 		
    	}
    	catch (Exception error14)
    	{
    		
    	}
		                 		          	   
       start_work = false;                   		          	   
       my_find = false;
       finish(); 	
    }
	
	/**
	 * Back uses the same exit path, so timers are cancelled here too.
	 */
	@Override
	public void onBackPressed()
	{   	
		map_exit(); 		
	}
	
		
	public void b_map_exit_click(View v)
	{		  
		map_exit();			       
	}
	
	
	/**
	 * Opens the address screen only when address reports itself inactive, which keeps a second
	 * copy from stacking. The city list is passed along.
	 */
	public void b_map_find_click(View v)
	{
	 	try
	 	{						
			if (address.active==false)
			{
		         Intent i = new Intent(this,address.class);
		         i.putExtra("p_city", Main.p_city_list);
		         startActivity(i);
			}
	 	}
	  	catch (Exception err5)
	  	{
	  			
	  	}	       			        
	}
	
	
	
	/**
	 * Flips and saves the 3D setting as 1 or 0, then updates the button look. The tilt changes on
	 * the next initCamera call.
	 */
	public void b_map_3d_click(View v)
	{		
		if (Main.map_3d_active == true)
		{
			Main.map_3d_active = false;	
			Main.save_param_map_3d(0);
		}
		else
		{
			Main.map_3d_active = true;
			Main.save_param_map_3d(1);
		}
		
		try
		{
			if (Main.map_3d_active == true)
			{			
				if(Main.Theme_Day==true)
				{
					b_map_3d.setBackgroundResource(R.drawable.b_button_active_day);
				}
				else
				{
					b_map_3d.setBackgroundResource(R.drawable.b_button_active);
				}									
			}
			else
			{
				if(Main.Theme_Day==true)
				{
					b_map_3d.setBackgroundResource(R.drawable.title_header_day);
				}
				else
				{
					b_map_3d.setBackgroundResource(R.drawable.title_header);
				}
			}
					
		}
		catch (Exception err5)
		{
			
		}
	}
	
	
	/**
	 * Switches to browse mode. With no route loaded it requests one for Main's current position;
	 * otherwise it redraws and frames the loaded route.
	 */
	public void b_map_google_path_click(View v)
	{
		try 
		{
			start_work = false;
			
			if (Main.path_x1 == null)
			{
				if (Main.my_lang == 0) 
				{ 
					Main.show_message("Загрузка маршрута..."); 
				} 
				
				if (Main.my_lang == 1) 
				{ 
					Main.show_message("Завантаження маршруту..."); 
				} 
				
				
				Main.send_cmd("get_my_path_map|" + Double.toString(Main.lat_pos) + "|" + Double.toString(Main.lon_pos));		
			}
			else
			{
				loading_maps_path();
			}
			start_work = false;
		} 
		catch (Exception err2)
		{
			
		}			
	}
	
	
	/**
	 * Switching on saves 1, requests the layer at once and restarts the 10-second timer. Switching
	 * off saves 0, removes every hexagon and label and stops the timer.
	 */
	public void b_map_sota_click(View v)
	{
		 if (Main.map_sota_active == false) 
		  {     
			  Main.map_sota_active = true;	       		          	  
			  
			  Main.save_param_map_sota(1);
			  
		      Main.send_cmd("get_sota_view|13");
			      
			      try
			      {
					  if (sota_timer != null)
						{
							sota_timer.cancel();
							sota_timer = null;
						}
						
						sota_timer = new Timer();
						SOTA_TIMER_FUNC = new SOTA_TIMER();
						sota_timer.schedule(SOTA_TIMER_FUNC, 0 , 10000);	
			      }
			      catch (Exception err7)
			      {
			    	  
			      }
		  } 	              	
		  else 
		  {
			  	Main.map_sota_active = false;	
			  
			  	Main.save_param_map_sota(0);
		              
			  try
			  {
	              for (int i = 0; i < polygon_list.size(); i++) 
				   {	
					  try
					  {
					   	  polygon_list.get(i).remove();
					  }
					  catch (Exception e2)
					  {
							
					  }
				   }				
							
				   polygon_list.clear();	
			  }
			  catch (Exception er2)
			  {
				  
			  }
			  
			  try
			  {
	              for (int i = 0; i < marker_list.size(); i++) 
				   {	
					  try
					  {
						  marker_list.get(i).remove();
					  }
					  catch (Exception e2)
					  {
							
					  }
				   }				
							
				   marker_list.clear();	
			  }
			  catch (Exception er2)
			  {
				  
			  }		
			  
			  try
			  {
					if (sota_timer != null)
					{
						sota_timer.cancel();
						sota_timer = null;
					}                                 		
				}
				catch (Exception error14)
				{
					
				}  
		  } 
		  
		  
		  try
			{
				if (Main.map_sota_active == true)
				{			
					if(Main.Theme_Day==true)
					{
						b_map_sota.setBackgroundResource(R.drawable.b_button_active_day);
					}
					else
					{
						b_map_sota.setBackgroundResource(R.drawable.b_button_active);
					}
				}
				else
				{
					if(Main.Theme_Day==true)
					{
						b_map_sota.setBackgroundResource(R.drawable.title_header_day);
					}
					else
					{
						b_map_sota.setBackgroundResource(R.drawable.title_header);
					}
				}
						
			}
			catch (Exception err5)
			{
				
			}
	}
	
	
	public void b_map_cars_click(View v)
	{
		
		 if (Main.map_cars_active == false) 
		  {    
			  Main.map_cars_active = true;		                                    		  
			  
			  Main.save_param_map_cars(1);		                                    		  
			                                    		  
		      // This request has no |13 suffix, unlike the timer and onCreate requests.
		      Main.send_cmd("get_cars_view");
		      try
		      {
				  if (cars_timer != null)
					{
					  cars_timer.cancel();
					  cars_timer = null;
					}
					
				  cars_timer = new Timer();
				  CARS_TIMER_FUNC = new CARS_TIMER();
				  // 35 seconds here, against 60 seconds when the timer starts in onCreate.
				  cars_timer.schedule(CARS_TIMER_FUNC, 0 , 35000);	
		     }
		     catch (Exception err7)
		     {
		    	 
		     }
	  } 	              	
	  else 
	  {
		  Main.map_cars_active = false;	                     				                     				          				
		                    				
		  Main.save_param_map_cars(0);
		   
		  
		  try
		  {
				if (cars_timer != null)
				{
					cars_timer.cancel();
					cars_timer = null;
				}                                 		
		  }
		  catch (Exception error14)
		  {
				
		  }  
		                    				
		  try
		  {
			  for (int i = 0; i < cars_list.size(); i++) 
		      {	
				  try
				  {
					  cars_list.get(i).remove();
				  }
				  catch (Exception e2)
				  {
						
				  }
			  }				
						
			  cars_list.clear();		
		  }
		  catch (Exception err2)
		  {
			  
		  }		
	  } 
		  
		  
		  try
		  {
			if (Main.map_cars_active == true)
			{		
				if(Main.Theme_Day==true)
				{
					b_map_cars.setBackgroundResource(R.drawable.b_button_active_day);
				}
				else
				{
					b_map_cars.setBackgroundResource(R.drawable.b_button_active);
				}
			}
			else
			{
				if(Main.Theme_Day==true)
				{
					b_map_cars.setBackgroundResource(R.drawable.title_header_day);
				}
				else
				{
					b_map_cars.setBackgroundResource(R.drawable.title_header);
				}
			}
		  }
		  catch (Exception err4)
		  {
			 
		  }
	}
	
	
	/**
	 * Switching on saves 1 and rebuilds the zakaz markers from Main's lists. Switching off saves 0
	 * and removes them all, clearing both parallel lists.
	 */
	public void b_map_clients_click(View v)
	{		
		 if (Main.map_clients_active == false) 
		  {     
			  Main.map_clients_active = true;		                                    		  
			  
			  Main.save_param_map_clients(1);
			                                    		  
                zakaz_load();		                                    		             			                                      
		  } 	              	
		  else 
		  {
			  Main.map_clients_active = false;	                     				                     				          				
			                    				
			  Main.save_param_map_clients(0);
			                    				                     				
			  try
			  {
	              for (int i = 0; i < clients_list.size(); i++) 
				   {	
					  try
					  {
						  clients_list.get(i).remove();
					  }
					  catch (Exception e2)
					  {
							
					  }
				   }				
							
			       clients_list.clear();
			       zakaz_list.clear();
			  }
			  catch (Exception err2)
			  {
				  
			  }		
		  } 
		  
		  
		  try
		  {
			if (Main.map_clients_active == true)
			{		
				if(Main.Theme_Day==true)
				{
					b_map_clients.setBackgroundResource(R.drawable.b_button_active_day);
				}
				else
				{
					b_map_clients.setBackgroundResource(R.drawable.b_button_active);
				}
			}
			else
			{
				if(Main.Theme_Day==true)
				{
					b_map_clients.setBackgroundResource(R.drawable.title_header_day);
				}
				else
				{
					b_map_clients.setBackgroundResource(R.drawable.title_header);
				}
			}
		  }
		  catch (Exception err4)
		  {
			 
		  }
	}
	
	
	public void b_map_clear_click(View v)
	{    	           			                        	       		     
		 if (Main.my_lang == 0) 
		 { 
			 Main.show_message("Удаление маршрута"); 
		 } 
		
		 if (Main.my_lang == 1) 
		 { 
			 Main.show_message("Видалення маршруту"); 
		 }  		
			
		 try
	     {  
			
		  // Drops the route, high segments, points and car arrays held in Main, so
		  // loading_maps_path and get_best_path find no route afterwards.
		  if (Main.path_x1 != null)
		  {
			 Main.path_x1 = null;
		  }
			
		  if (Main.path_y1 != null)
		  {
			Main.path_y1 = null;
		  }
			
		  if (Main.path_x2 != null)
		  {
			Main.path_x2 = null;
		  }
			
		  if (Main.path_y2 != null)
		  {
			Main.path_y2 = null;
		  }
		
		  if (Main.high_x1 != null)
		  {
			  Main.high_x1 = null;
		  }
		
		  if (Main.high_y1 != null)
		  {
			  Main.high_y1 = null;
		  }
		
		  if (Main.high_x2 != null)
		  {
			  Main.high_x2 = null;
		  }
		
		  if (Main.high_y2 != null)
		  {
			  Main.high_y2 = null;
		  }
			
		  if (Main.points_x != null)
		  {
			Main.points_x = null;
		  }
			
		  if (Main.points_y != null)
		  {
			Main.points_y = null;
		  }
		  
		  if (Main.cars_x != null)
		  {
			Main.cars_x = null;
		  }
			
		  if (Main.cars_y != null)
		  {
			Main.cars_y = null;
		  }
			
		  if (Main.cars_name != null)
		  {
			Main.cars_name = null;
		  }
			
		  if (Main.cars_status != null)
		  {
			Main.cars_status = null;
		  }
		  
		  // clear() also removes the markers still held in the layer lists. Those lists keep the
		  // references until their own clearing code runs.
		  map.clear();
		
		  Main.send_cmd_map_google("map_path_reload");
	     }  
	     catch (Exception ex)
	     {
	    	 
	     }
	     
	}
	
	
	/**
	 * Animated overview at zoom 12, facing north with no tilt.
	 */
	private void initCamera_all(double x, double y) 
	{
		CameraPosition position = CameraPosition.builder()
				.target(new LatLng(x, y)).zoom(12).bearing(0).tilt(0).build();

		map.animateCamera(CameraUpdateFactory.newCameraPosition(position), null);
	}
	
	
	/**
	 * Names starting with five asterisks get a plain partner icon chosen by theme, an empty
	 * snippet, and nothing else. Other cars get a drawn icon with the name, wait time and rating.
	 * Their snippet keeps the real name even for the driver's own car, so tapping it still shows
	 * the car actions.
	 */
	private void add_marker_car(String car, int zakaz, double x, double y, boolean my_car, int car_rating, int car_wait) 
	{
		String main_car = car;
		
		try
		{
			if (car.indexOf("*****") == 0)
			{
				LatLng loc = new LatLng(x, y);
				
				if(Main.Theme_Day==true)
				{
					Marker sota_info = map.addMarker(new MarkerOptions()
					.position(loc)
					.snippet("")
					.draggable(false)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_partner_small2))
					.anchor(0.5f, 1));
					
					cars_list.add(sota_info);
				}
				else
				{
					Marker sota_info = map.addMarker(new MarkerOptions()
					.position(loc)
					.snippet("")
					.draggable(false)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_partner_small3))
					.anchor(0.5f, 1));
					
					cars_list.add(sota_info);
				}								
				
				return;
			}
			else
			{
			
				try 
				{	
					// The driver's own car shows a fixed label in the current language instead of
					// its name, and uses the car_you drawable.
					if (my_car == true)
					{
						if (Main.my_lang == 0) { car = "> Вы <"; }  
			        	
						if (Main.my_lang == 1) { car = "> Ви <"; }  
					}
					
					LatLng loc = new LatLng(x, y);
					
					Paint paint_border = new Paint();
					if (Main.Theme_Day)
					{
						paint_border.setColor(Color.rgb(255,255,255));
					}
					else
					{
						paint_border.setColor(Color.rgb(200,200,200));
					}
					
					Paint paint_border2 = new Paint();
					paint_border2.setColor(Color.rgb(128,128,128));
					
					
					Paint paint_title = new Paint();
					paint_title.setColor(Color.rgb(0, 0, 0)); 
					paint_title.setFakeBoldText(true);		
					paint_title.setTextAlign(Align.CENTER);
					
					Paint paint_wait = new Paint();
					if (Main.Theme_Day)
					{
						paint_wait.setColor(Color.rgb(255, 255, 255));
					}
					else
					{
						paint_wait.setColor(Color.rgb(220, 220, 220));
					}				
					paint_wait.setFakeBoldText(true);	
					paint_wait.setTextAlign(Align.CENTER);
					
					Paint paint_rating = new Paint();
					if (Main.Theme_Day)
					{
						paint_rating.setColor(Color.rgb(0, 0, 0)); 
					}
					else
					{
						paint_rating.setColor(Color.rgb(220, 220, 220)); 
					}				
					paint_rating.setFakeBoldText(true);	
					
					 Bitmap.Config conf = Bitmap.Config.ARGB_8888; 
					 Bitmap bitmapSource;
				
					if (my_car==false)
					{
						if (zakaz == 0)
						{				
							 bitmapSource = BitmapFactory.decodeResource(getResources(), R.drawable.car_free);
						}
						else
						{
							 bitmapSource = BitmapFactory.decodeResource(getResources(), R.drawable.car_busy);			 
						}	
					}	
					else
					{
						bitmapSource = BitmapFactory.decodeResource(getResources(), R.drawable.car_you);		 
					}
							 
					 int img_width = bitmapSource.getWidth();
					 int img_height = bitmapSource.getHeight();
					
					 Bitmap bmp = Bitmap.createBitmap(img_width, img_height, conf);
					 Canvas canvas = new Canvas(bmp); 
					
					 canvas.drawBitmap(bitmapSource, 0, 0, paint_title);
					
					 
					 int info_height = img_height*30/100;
					 int info_height2 = img_height*33/100;
					 canvas.drawRect(0, 0,img_width ,info_height, paint_border2);
					 canvas.drawRect(2, 2, img_width-2, info_height-2, paint_border);
					 
					 canvas.drawRect(img_width/2, info_height,img_width/2+3 ,info_height2, paint_border2);
					 
					 										
						
						//-----------------------------------------
						//авторастягивание текста
						//-----------------------------------------
						int text_size = 10;
						int text_width = 0;
						int text_height = 0;
						
						Paint paint_test = new Paint();
						paint_test.setFakeBoldText(true);					
										
						Rect bounds = new Rect();						
						
						int title_procent = 10;	
						
						for (int i = 1; i < 255; i++) 
						{	
							text_size++;
							try
							{
								paint_test.setTextSize(text_size);
								
								try
								{
									paint_test.getTextBounds(car, 0, car.length(), bounds);
									text_width =bounds.width();
									text_height = bounds.height();	
									
									title_procent = text_width*100/img_width;
								}
								catch (Exception err4)
								{
											
								}								
							}
							catch (Exception err3)
							{
										
							}
										
							// Same growth loop as the zakaz label, with an 85 percent width target
							// measured against the car name.
							if (title_procent >= 85 || text_width > img_width || text_height >=info_height) 
							{
								break;						
							}			
						}
						
						paint_title.setTextSize(text_size);												
						//-----------------------------------------
				
					int title_top = info_height-(info_height-text_height)/2;				
					int title_left = img_width/2;
					canvas.drawText(car, title_left, title_top, paint_title);
					
					// Restores the real name for the snippet after the label was drawn with the
					// replacement text.
					car = main_car;
					
					// время ожидания
					String s_car_wait = Integer.toString(car_wait);					
										    				
					// The wait box covers 45 to 65 percent of the height and 31 to 69 percent of
					// the width. For a 100 by 120 image that is rows 54 to 78 and columns 31 to
					// 69, so 24 pixels high and 38 wide.
					int wait_top = img_height*45/100;
					int wait_bottom = img_height*65/100;
				
					int wait_left = img_width*31/100;
					int wait_right = img_width*69/100;
					
					int wait_height = wait_bottom - wait_top;
					int wait_width = wait_right - wait_left;															
					
					int wait_procent = 10;	
					
					int wait_size = 10;	
					
					/*авторастягивание*/
					for (int i = 1; i < 255; i++) 
					{	
						wait_size++;
						try
						{
							paint_wait.setTextSize(wait_size);
							
							try
							{
								paint_wait.getTextBounds(s_car_wait, 0, s_car_wait.length(), bounds);
																
								wait_procent = bounds.width() * 100 / (wait_width);																	
							}
							catch (Exception err4)
							{
										
							}								
						}
						catch (Exception err3)
						{
									
						}
									
						// Stops at 95 percent of the box width, at the full box width, or at the
						// full box height. bounds still holds the last measurement, which the
						// baseline below uses.
						if (wait_procent >= 95 || bounds.width() >= wait_width || bounds.height() >= wait_height) 
						{
							break;						
						}			
					}
					
					paint_wait.setTextSize(wait_size);
					
					int w_left = img_width/2;
					int w_top = wait_bottom - (wait_height - bounds.height()) / 2;
					
					canvas.drawText(s_car_wait, w_left, w_top, paint_wait);
				
					
					// рейтинг водителя
					Bitmap bitmapSourceLevel = BitmapFactory.decodeResource(getResources(), R.drawable.car_level2);	
					
					int level_left = img_width - bitmapSourceLevel.getWidth();
					int level_top = info_height;
					
					if (car_rating >= 1)
					{
						// The rating number reuses the wait text size, so both numbers match.
						paint_rating.setTextSize(wait_size);
						
						String s_car_rating = Integer.toString(car_rating);
						paint_rating.getTextBounds(s_car_rating, 0, s_car_rating.length(), bounds);
						
						canvas.drawBitmap(bitmapSourceLevel, level_left, level_top, paint_title);												
						
						// The number is drawn below the level image at the right edge, under the
						// label box, with fixed pixel offsets.
						canvas.drawText(Integer.toString(car_rating), level_left+7+bitmapSourceLevel.getWidth()/4, level_top+10+bitmapSourceLevel.getHeight()+bounds.height()+5, paint_rating);
					}
					
					
					Marker marker = map.addMarker(new MarkerOptions()
						.position(loc)
						.snippet(car)
						.draggable(false)
						.icon(BitmapDescriptorFactory.fromBitmap(bmp))
						.anchor(0.5f, 1));
					
					cars_list.add(marker);
					
				}
				catch (Exception err)
				{
					
				}			
		  }
		}	  	
		catch (Exception ero1)
		{
			
		}		
	}
	
	
  /**
   * Parses Main.my_cars: records are separated by "~" and use fixed columns. For example
   * "50.4501030.523401" + "4" + "AB123" + "2" + "15" gives latitude 50.45010, longitude 30.52340,
   * flag 1 (free), rating 4, name AB123 and a two-digit wait of 15. Records shorter than 17
   * characters are skipped.
   */
  public void set_cars_view(String xml)	    
  {           
     double _x; double _y; String x; String y;
    
     String[] xml_list;
     String s = "";
     int count;
     
     // These sit outside the loop and are not reset per record, so a record too short to carry a
     // rating or wait keeps the previous record's values.
     String s_car_rating = "";
     int car_wait = 0;
     int car_rating = 0;
     
     try
     {
    	 xml_list = xml.split("~");
    	 count = xml_list.length;
     }
     catch (Exception err1)
     {
    	 return;
     }
     
     try
     {
	     for (int i = 0; i < count; i++)
	     {
	      try
	      {
	          s = xml_list[i];
	          
	          if (s.length() >= 17) 
	          {
		          String car_name = "";
		          
		          x = s.substring(0, 8);
		          y = s.substring(8, 16);

		          String s_car_free = s.substring(16, 17);
		              
		              //// средняя оценка водителя                            
		              try
		              {
		                  if (s.length() > 17)
		                  {
		                      s_car_rating = s.substring(17, 18);

		                      // The name is read only when the record is longer than 23
		                      // characters. Otherwise car_name stays empty and the marker label is
		                      // blank.
		                      if (s.length() > 23)
		                      {
		                    	  car_name = s.substring(18, 23);		                    	  
		                      }

		                      
		                      if (s.length() > 24)
		                      {		                    	  
		                          String s_car_wait_len = s.substring(23, 24);
		                          // The digit at column 23 gives the length of the wait number
		                          // that follows, so a wait of up to nine digits fits.
		                          int car_wait_len = Integer.parseInt(s_car_wait_len);
		                          
		                          String s_car_wait = s.substring(24, car_wait_len+24);
		                          
		                          car_wait = Integer.parseInt(s_car_wait);
		                      }		                      		                      		                     			                     
		                  }
		              }
		              catch (Exception car_error1)
		              {
		              }                                              
		              
		              // A coordinate that cannot be parsed throws into the record's catch and
		              // drops only that record.
		              _x = Double.valueOf(x);
		              _y = Double.valueOf(y);		              
		              
		              int car_zakaz = 0;

		              try
		              {
			              // "1" means free and picks the car_free image. Any other flag picks
			              // car_busy.
			              if (s_car_free.indexOf("1") == 0) 
			              { 
			            	  car_zakaz = 0; 
			              }
			              else 
			              { 
			            	  car_zakaz = 1;
			              }
		              }
		              catch (Exception car_error2)
		              {
		                  car_zakaz = 0;
		              }  
		              
		              try
		              {	   	  
                       if (s_car_rating.length() > 0)
                       {
                           car_rating = Integer.parseInt(s_car_rating);
                       }		          		            
                      
		              }
		              catch (Exception car_error3)
		              {
		            	  
		              }
		           
		              
		              
                       boolean my_car = false;
                       
                       try
                       {	
                        if (car_name.length() > 0)
                        {
                            // Marks the driver's own car when Main.my_car starts with this name.
                            // An empty name never matches.
                            if (Main.my_car.indexOf(car_name) == 0)
                            {
                                my_car = true;
                            }
                            else
                            {
                                my_car = false;
                            }
                        } 		        		              
		              
		               add_marker_car(car_name, car_zakaz, _x, _y, my_car, car_rating, car_wait);
                       }
                       catch (Exception e3322)
                       {
                    	   
                       }                
	          }
	      }
	      catch (Exception err2)
	      {
	    	  
	      }
	    }                                    
     }
     catch (Exception err2)
     {
       
     }
 }
	
	
  /**
   * Runs on the timer's own thread and only passes the request to Main.send_cmd while the screen
   * is active. A stopped screen's timer keeps firing but sends nothing.
   */
  private class SOTA_TIMER extends TimerTask 
  {
      @Override
      public final void run() 
      {
          try 
          {
              if (active)
              {
                	Main.send_cmd("get_sota_view|13"); 
              }
          } 
          catch (Exception error) 
          {           
        	  
          }
      }
  }
  
  
  /**
   * Same as the sota task, for the cars request.
   */
  private class CARS_TIMER extends TimerTask 
  {
      @Override
      public final void run() 
      {
          try 
          {
              if (active)
              {
                	Main.send_cmd("get_cars_view|13"); 
              }
          } 
          catch (Exception error) 
          {           
        	  
          }
      }
  }
  
  
  /**
   * Html.fromHtml calls this for tags it does not handle itself. The eight two-letter tags each
   * set a background colour from a palette chosen by theme, and any other tag is ignored.
   */
  public class my_html_tag implements Html.TagHandler 
  {
      @Override
      public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) 
      {
          // Система, кажется, отказывается обрабатывать теги CUSTOM XML.
          // Поэтому мы перехватывам событие и обрабатываем его сами.
          if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb")
                  || tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py")
                  || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")) 
          {
                  int s_color = Color.BLACK;
                  
                  try
                  {
	                  if(Main.Theme_Day==true)
	                  {                		  
	                	  if (tag.equalsIgnoreCase("pg")) { s_color = Color.parseColor("#a1cea2");}
				   		  if (tag.equalsIgnoreCase("pr")) { s_color = Color.parseColor("#fc8a8a");}
		       			  if (tag.equalsIgnoreCase("pb")) { s_color = Color.parseColor("#8acafc");}
		       			  if (tag.equalsIgnoreCase("pv")) { s_color = Color.parseColor("#b7b6ef");}
		       			  if (tag.equalsIgnoreCase("po")) { s_color = Color.parseColor("#ffc993");}
		       			  if (tag.equalsIgnoreCase("py")) { s_color = Color.parseColor("#e2e2aa");}
		       			  if (tag.equalsIgnoreCase("pd")) { s_color = Color.parseColor("#8bd6d0");}
		       			  if (tag.equalsIgnoreCase("pq")) { s_color = Color.parseColor("#7bd9e0");}
	                  }
	                  else
	                  {	 
	                	if (tag.equalsIgnoreCase("pg")) { s_color = Color.parseColor("#47a34a");}
				   		if (tag.equalsIgnoreCase("pr")) { s_color = Color.parseColor("#db6262");}
	       			  	if (tag.equalsIgnoreCase("pb")) { s_color = Color.parseColor("#04cafe");}
	       			  	if (tag.equalsIgnoreCase("pv")) { s_color = Color.parseColor("#8785c6");}
	       			  	if (tag.equalsIgnoreCase("po")) { s_color = Color.parseColor("#FF8000");}
	       			  	if (tag.equalsIgnoreCase("py")) { s_color = Color.parseColor("#e2e2aa");}
	       			  	if (tag.equalsIgnoreCase("pd")) { s_color = Color.parseColor("#009187");}
	       			  	if (tag.equalsIgnoreCase("pq")) { s_color = Color.parseColor("#62b4ba");}
	                  }
                  }
                  catch (Exception er)
                  {
                	  
                  }				 
				   
		          processBackground(opening, output, s_color);
          }
      }
        
      private void processBackground(boolean opening, Editable output, int s_color) 
      {
          try
          {
	    	  int len = output.length();
	          if (opening) 
	          {
	              // Opening only drops a zero-length SPAN_MARK_MARK span at the current end,
	              // marking where the coloured run starts.
	              output.setSpan(new BackgroundColorSpan(s_color), len, len, Spannable.SPAN_MARK_MARK);
	          }
	          else 
	          {
	              // Closing takes the latest open mark, removes it and lays the real span from
	              // that mark to the current end. Nested tags therefore close innermost first. An
	              // empty run, where the mark sits at the current end, gets no span.
	              Object obj = getLast(output, BackgroundColorSpan.class);
	              int where = output.getSpanStart(obj);
	              output.removeSpan(obj);
	              
	              if (where != len) 
	              {
	                  output.setSpan(new BackgroundColorSpan(s_color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	              }
	          }
	      }
	      catch (Exception er)
          {
	    	  
          }
      }

      /**
       * Получает последний помеченный (SPAN_MARK_MARK) объект заданного типа.
       */
      private Object getLast(Editable text, Class kind) 
      {
          try
          {
        	  // получает массив спан-объектов, определенных диапазоном для переданного текста
	          Object[] objs = text.getSpans(0, text.length(), kind);
	          if (objs.length == 0) 
	          {
	              return null;
	          } 
	          else 
	          {
	              // Scans from the end of the returned array, so the most recent mark wins. Spans
	              // with other flags, such as finished colour runs, are skipped.
	              for (int i = objs.length; i > 0; i--) 
	              {
	                  if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) 
	                  {
	                      return objs[i - 1];
	                  }
	              }
	              return null;
	          }
          }
          catch (Exception er)
          {
        	  return null;
          }
      }
  }
  
  
  
  
  /**
   * An img src must be a decimal drawable resource id. A non-numeric or unknown id is logged and
   * returns null, and the image is then left out of the text.
   */
  public class my_html_img implements Html.ImageGetter 
  {
	  
      
      public my_html_img() 
      {                         
      }

      @Override
      public Drawable getDrawable(String source) 
      {
          Drawable d = null;
          try
          {
	          try 
	          {
	              d = getResources().getDrawable(Integer.parseInt(source));
	              // Uses the drawable's own size, because Html draws a drawable inside its bounds
	              // and empty bounds would show nothing.
	              d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	          } 
	          catch (Resources.NotFoundException e) 
	          {
	              Log.e("log_tag", "Image not found. Check the ID.", e);
	          } 
	          catch (NumberFormatException nfe) 
	          {
	              Log.e("log_tag", "Source string not a valid resource ID.", nfe);
	          }
          }
          catch (Exception er)
          {
        	  
          }
          return d;
      }
  }
  
}
