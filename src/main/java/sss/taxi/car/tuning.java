/*
 * Builds a settings screen whose single ListView swaps between an eleven-row main list and a
 * nine-row sound list by changing adapters. Main.setting_type records which list is showing (1
 * main, 2 sound). Click handlers set it before leaving, and onResume reads it to restore the same
 * list and title. Main rows open other settings activities. Sound rows either store a selector in
 * Main.setting_volume or Main.setting_sound before opening a shared editor, or toggle vibration
 * through a dialog. Sound rows are rebuilt from Main.settings, copying stored values into Main's
 * static fields. Back returns from the sound list to the main list and finishes only from the main
 * list.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * The views, adapters and visibility flag are static, so they hold the widgets of the most
 * recently created instance and can be reached without a reference to the activity.
 */
public class tuning extends Activity  {
    public static RelativeLayout Tuning_Form;
	public static ListView main_list;
	public static SimpleAdapter main_adapter;
	/**
	 * Set true in onStart and onResume and false in onStop, so it reads true only while a tuning
	 * screen is started; every instance shares this one field.
	 */
	public static boolean active = false;
	public static SimpleAdapter sound_adapter;	
	public static ArrayAdapter<String> wait_adapter;
	public static Button tuning_title;
	public static Button b_tuning_back;
	public static Button b_tuning_save;

    public static Handler main_handler;
	public static Message main_message;	
	
	@Override
	public void onStart() {
		super.onStart();
		active=true;
	}

	@Override
	public void onStop() {
		super.onStop();
		active=false;
	}
	
	/**
	 * Both lists are rebuilt here so that values changed in a child screen (volume, sound,
	 * language) appear on return. The click listener set inside load_list_main is attached again
	 * as well.
	 */
	@Override protected void onResume() {
        super.onResume();
        active=true;
       	try {
       	   load_list_main();
       	   load_list_sound();
       	   // load_list_main has just put main_adapter back on the list, so type 2 must swap the
       	   // sound adapter in again to return the user to the sound rows. Type 1 simply sets the
       	   // main adapter again.
       	   if (Main.setting_type==1) {
       	      main_list.setAdapter(main_adapter);
        	  main_adapter.notifyDataSetChanged();
  	          load_lang();
           }
   	       if (Main.setting_type==2) {
   	      	  main_list.setAdapter(sound_adapter);
   	      	  sound_adapter.notifyDataSetChanged();
   	      	  load_lang_sound();
   		   }         
    	} catch (Exception er) {        	
       	}    
    	// Repeated outside the first try so the title is still set when list building throws.
    	// load_lang runs first and load_lang_sound second, so with setting_type 2 the sound title
    	// wins.
    	try {
   	     load_lang(); if (Main.setting_type==2) load_lang_sound();
    	} catch (Exception er) {        	
    	}    
	}	
	
    /**
     * Picks one of eighteen styles by Main.font_size from 1 to 18, using the Bold variant when
     * Main.font_bold is true. For example, size 2 without bold gives AppTheme and size 5 with bold
     * gives AppTheme5Bold. A size outside 1..18 calls no setTheme, so the activity keeps its
     * default theme. Must run before setContentView, as onCreate does, because setTheme only
     * affects views inflated afterwards.
     */
    public void load_theme () { 
 	   if (Main.font_size==1) {
 		   if (Main.font_bold == false)  setTheme(R.style.AppTheme1);
 		   if (Main.font_bold == true)  setTheme(R.style.AppTheme1Bold);
 	   }	    
 	   if (Main.font_size==2) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme);
		  if (Main.font_bold == true)  setTheme(R.style.AppThemeBold);
 	   }
 	   if (Main.font_size==3) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme3);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme3Bold);
 	   }
 	   if (Main.font_size==4) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme4);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme4Bold);
 	   }
 	   if (Main.font_size==5) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme5);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme5Bold);
 	   }
 	   if (Main.font_size==6) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme6);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme6Bold);
 	   }
 	   if (Main.font_size==7) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme7);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme7Bold);
 	   }	    
 	   if (Main.font_size==8) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme8);
 		  if (Main.font_bold == true)  setTheme(R.style.AppTheme8Bold);
 	   }
 	   if (Main.font_size==9) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme9);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme9Bold);
 	   }
 	   if (Main.font_size==10) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme10);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme10Bold);
 	   }
 	   if (Main.font_size==11) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme11);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme11Bold);
 	   }
 	   if (Main.font_size==12) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme12);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme12Bold);
 	   }
 	   if (Main.font_size==13) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme13);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme13Bold);
 	   }
 	   if (Main.font_size==14) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme14);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme14Bold);
 	   }
 	   if (Main.font_size==15) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme15);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme15Bold);
 	   }
 	   if (Main.font_size==16) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme16);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme16Bold);
 	   }
 	   if (Main.font_size==17) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme17);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme17Bold);
 	   }
 	   if (Main.font_size==18) {
 		  if (Main.font_bold == false)  setTheme(R.style.AppTheme18);
		  if (Main.font_bold == true)  setTheme(R.style.AppTheme18Bold);
 	   }

    }    	

	
	/**
	 * Each show_tuning_* method starts one child settings activity through an explicit Intent
	 * built on the application context. A failed start is swallowed, so the click simply does
	 * nothing.
	 */
	public void show_tuning_lang() {		
		try {
		   Intent intent = new Intent(getApplicationContext(), tuning_lang.class);
		   startActivity(intent);
		} catch (Exception er) {	    	
	    }		
	}	

	public void show_tuning_font() {		
		try {
		   Intent intent = new Intent(getApplicationContext(), TuningFont.class);
		   startActivity(intent);
		} catch (Exception er) {	    	
	    }		
	}	

	public void show_tuning_play() {		
		try {
		   Intent intent = new Intent(getApplicationContext(), tuning_play.class);
		   startActivity(intent);
		} catch (Exception er) {	    	
	    }		
	}	

	public void show_tuning_confirm() {		
		try {
		   Intent intent = new Intent(getApplicationContext(), tuning_confirm.class);
		   startActivity(intent);
		} catch (Exception er) {	    	
	    }		
	}	

	/**
	 * Called from sound rows 0 and 1 right after Main.setting_volume is set to 1 or 2, so the
	 * caller decides which volume the opened screen is for.
	 */
	public void show_tuning_volume() {		
		try {
		   Intent intent = new Intent(getApplicationContext(), tuning_volume.class);
		   startActivity(intent);
		} catch (Exception er) {	    	
	    }		
	}	

	/**
	 * Sound rows 3 to 8 set Main.setting_sound to 1 to 6 before calling this, one value per sound
	 * row.
	 */
	public void show_tuning_sound() {		
		try {
		   Intent intent = new Intent(getApplicationContext(), tuning_sound.class);
		   startActivity(intent);
		} catch (Exception er) {	    	
	    }		
	}	

	public void show_tuning_screen() {		
		try {
		   Intent intent = new Intent(getApplicationContext(), tuning_screen.class);
		   startActivity(intent);
		} catch (Exception er) {	    	
	    }		
	}		

	public void show_tuning_menu() {		
		try {
		   Intent intent = new Intent(getApplicationContext(), tuning_menu.class);
		   startActivity(intent);
		} catch (Exception er) {	    	
	    }		
	}	
	public void show_tuning_action() {		
		try {
		   Intent intent = new Intent(getApplicationContext(), tuning_action.class);
		   startActivity(intent);
		} catch (Exception er) {	    	
	    }		
	}		
	public void show_tuning_other() {		
		try {
		   Intent intent = new Intent(getApplicationContext(), tuning_other.class);
		   startActivity(intent);
		} catch (Exception er) {	    	
	    }		
	}

	
	/**
	 * The parameter shadows the static field active and carries the current Main.play_vibrate
	 * value. False produces the enable question and true the disable question. Only my_lang 0 and
	 * 1 have texts; any other value leaves the message and both button labels empty.
	 */
	public void vibrate_query(final boolean active) {
		String msg="";
		String b_yes="";
		String b_no="";
		String f_color;
		// The message is wrapped in a font tag whose colour contrasts with the light or dark
		// dialog theme chosen just below.
		if (Main.Theme_Day==true) f_color="black"; else f_color="white";		
	    if (active==false) { 
	      if (Main.my_lang==0) {
	         msg="<font color="+f_color+"><br>Включить вибрацию?<br></font>"; b_yes="Да"; b_no="Нет";			  
	      }
	      if (Main.my_lang==1) {
	    	 msg="<font color="+f_color+"><br>Увімкнути вібрацію?<br></font>";	b_yes="Так"; b_no="Ні";
	      } 
	    } else {
	      if (Main.my_lang==0) {
	         msg="<font color="+f_color+"><br>Отключить вибрацию?<br></font>"; b_yes="Да"; b_no="Нет";			  
	      }
	      if (Main.my_lang==1) {
	    	 msg="<font color="+f_color+"><br>Відключити вібрацію?<br></font>";	b_yes="Так"; b_no="Ні";
	      } 	    
	    }
        AlertDialog alertDialog;
          if (Main.Theme_Day==true) {
            alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
          } else {
            alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create(); 
        }
        try {
        	alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception er) {        	
        }                
        alertDialog.setMessage(Html.fromHtml(msg)); 
        // The legacy setButton methods put the yes label in the BUTTON2 slot and the no label in
        // BUTTON1. The text-size block after show fetches the buttons by those same constants.
        alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {  
	        @Override  
	        public void onClick(DialogInterface dialog, int which) {  
	            // Flips the setting and persists it as 1 or 0 through
	            // Main.save_param_play_vibrate. When enabling, it also runs a one-second vibration
	            // as a sample.
	            if (active==false) {
	            	Main.play_vibrate=true;
					Main.save_param_play_vibrate(1);
	                try {
	            	   Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	            	   v.vibrate(1000);
	                } catch (Exception er) {        	
	                  }
				} else {
					Main.play_vibrate=false;
					Main.save_param_play_vibrate(0);				
				}	            
				// Rebuilds the sound rows so row 2 shows the new yes/no word. The adapter must
				// then be attached again, because load_list_sound replaces sound_adapter with a
				// new object.
				load_list_sound();			
				main_list.setAdapter(sound_adapter);
		 	    sound_adapter.notifyDataSetChanged();  	

		 	    dialog.cancel();  
	        }  
        });    
        alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {  
	        @Override  
	        public void onClick(DialogInterface dialog, int which) {  
	        	dialog.cancel();  
	        }  
        });    
        // The dialog's message and button views exist only after show, so the look changes below
        // must follow this call.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);    
        
        try {                      	
        	  // Centres the message and enlarges the message and button text. If any view is
        	  // missing, the block stops at that point without error and the dialog keeps its
        	  // default look.
        	  TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);  
        	  messageText.setGravity(Gravity.CENTER);    
        	  messageText.setTextSize(24);
        	  Button button_1 = alertDialog.getButton(AlertDialog.BUTTON1); 
        	  button_1.setTextSize(22);
        	  Button button_2 = alertDialog.getButton(AlertDialog.BUTTON2); 
        	  button_2.setTextSize(22);
          } catch (Exception er) {        	
          }                                
	}	

	
	
	/**
	 * Builds the main rows from two parallel eleven-entry arrays, titles and icons; row i gets
	 * title i and icon i. The click handler below relies on this same order. With my_lang other
	 * than 0 or 1, listArray stays null and the loop throws. The catch then leaves main_adapter
	 * and the listener as they were.
	 */
	public void load_list_main () {
		List<HashMap<String, String>> aList; 
		int[] icon={};

		try {		
			String[] listArray=null;  
			if (Main.my_lang==0) {
				listArray = new String[] {"Язык", "Звук", "Шрифт", "Экран", "Меню","Действия","Навигация", "Озвучивать", "Подтверждения", "Оформление", "Другие"};
			}	
			if (Main.my_lang==1) {
				listArray = new String[] {"Мова", "Звук", "Шрифт", "Екран", "Меню", "Дії", "Навігація", "Озвучувати", "Підтвердження", "Оформлення", "Інші"};
			}
			
			// The icon order must match the title order above, in both the day set and the night
			// set.
			if (Main.Theme_Day==true) {			                   
				icon = new int[] { R.drawable.t_lang_day, R.drawable.t_sound_day, R.drawable.t_font_day, R.drawable.t_screen_day, R.drawable.t_menu_day, R.drawable.t_menu_day, R.drawable.t_map_day, R.drawable.t_play_day, R.drawable.t_confirm2_day, R.drawable.t_theme_day, R.drawable.t_setting_day};
			} else {
				icon = new int[] { R.drawable.t_lang, R.drawable.t_sound, R.drawable.t_font, R.drawable.t_screen, R.drawable.t_menu, R.drawable.t_menu, R.drawable.t_map, R.drawable.t_play, R.drawable.t_confirm2, R.drawable.t_theme, R.drawable.t_setting};
			}						
			
			ListView view = (ListView) findViewById(R.id.listView);			  
			aList = new ArrayList<HashMap<String, String>>();
			
		    // The loop bound is the title count, so the icon array must have at least as many
		    // entries.
		    for (int i = 0; i <= listArray.length-1; i++) { 
			    HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("title", listArray[i]);		
			    // SimpleAdapter gets the drawable id as text; for an ImageView target it parses
			    // the text as an integer and shows that image resource.
			    hm.put("icon",  Integer.toString(icon[i]));			    
			    aList.add(hm);
		    }
	
			String[] sfrm = { "title", "icon" };
			int[] sto = { R.id.title, R.id.list_image };

			if (Main.Theme_Day==true) {			                   
			   main_adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.row_layout_day, sfrm, sto);
			} else {
			   main_adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.row_layout, sfrm, sto);
			}
			// The main list is attached here, so every call to this method, including the one from
			// onResume, shows the main rows until a caller swaps in sound_adapter.
			main_list.setAdapter(main_adapter);	

 	        main_adapter.notifyDataSetChanged();  	
	
	
	      	// One listener serves both lists. It checks which adapter is attached and reads
	      	// position against that list, so the same position means different things in each
	      	// branch. Every branch sets Main.setting_type first, so onResume knows which list to
	      	// restore on return.
	      	main_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	       	    if (main_list.getAdapter()==main_adapter) {
	       		  main_adapter.getItem(position).toString();
	       		  if (position == 0) {
	       			  Main.setting_type=1;
	       			  show_tuning_lang();
	       			  return;
	       		  }				                
	       		  // The sound submenu is shown in place rather than as a new activity: the adapter
	       		  // is swapped and the header retitled. The back handlers swap them back.
	       		  if (position == 1) {	
	       			  Main.setting_type=2;
				      main_list.setAdapter(sound_adapter);
					  sound_adapter.notifyDataSetChanged();
					  load_lang_sound();
	       			  return;
	       		  }		
	       		  if (position == 2) {
	       			  Main.setting_type=1;
	       			  show_tuning_font();    					
	       			  return;
	       		  }				                
	       		  if (position == 3) {	
	       			  Main.setting_type=1;
	       			  show_tuning_screen();    					
	       			  return;
	       		  }		      		  	       		  
	       		  if (position == 4) {
	       			  Main.setting_type=1;
	       			  show_tuning_menu();    					
	       			  return;
	       		  }		
	       		  if (position == 5) {	
	       			  Main.setting_type=1;
	       			  show_tuning_action();    					
	       			  return;
	       		  }		      		  
	       		  // Position 6 opens map_list directly instead of through a show_ helper.
	       		  if (position == 6) {	
	       			  Main.setting_type=1;
				      try {
			    		  Intent intent = new Intent(getApplicationContext(),map_list.class);	    		 
			    		  startActivity(intent);	    		     
				      } catch (Exception er) {	    	
				      }					  
	       			  return;
	       		  }	
	       		  if (position == 7) {	
	       			  Main.setting_type=1;
	       			  show_tuning_play();    					
	       			  return;
	       		  }		     		  
	       		  if (position == 8) {
	       			  Main.setting_type=1;
	       			  show_tuning_confirm();    					
	       			  return;
	       		  }	
	       		  // Position 9 only shows a localized message through Main.show_message and opens
	       		  // nothing.
	       		  if (position == 9) {	
	       			  Main.setting_type=1;
					  if (Main.my_lang==0) {
						Main.show_message("На доработке. Ожидайте....");
					  }
					  if (Main.my_lang==1) {
						Main.show_message("На доопрацюванні. Чекайте...");
					  }							
	       			  
	       			  return;
	       		  }			       		  
	       		  if (position == 10) {
	       			  Main.setting_type=1;
	       			  show_tuning_other();    					
	       			  return;
	       		  }
	       	   }		       		  
	       	   // Row 0 (program volume) sets setting_volume 1 and row 1 (device volume) sets 2.
	       	   // Rows 3 to 8 map to setting_sound 1 to 6 in list order. For example, row 5 sets 3,
	       	   // the row built from new_pred_sound.
	       	   if (main_list.getAdapter()==sound_adapter) {
	       		  sound_adapter.getItem(position).toString();
	      		  if (position == 0) {
	      			  Main.setting_type=2;
	      			  Main.setting_volume=1;
	      			  show_tuning_volume();    					
	      			  return;
	      		  }		
	      		  if (position == 1) {
	      			  Main.setting_type=2;
	      			  Main.setting_volume=2;
	      			  show_tuning_volume();    					
	      			  return;
	      		  }		 
	      		  // Row 2 passes the current vibration flag, so the dialog asks the opposite
	      		  // question.
	      		  if (position == 2) {
	      			  Main.setting_type=2;
	      			  vibrate_query(Main.play_vibrate);   					
	      			  return;
	      		  }		 
	      		  if (position == 3) {
	      			  Main.setting_sound=1;
	      			  Main.setting_type=2;
	      			  show_tuning_sound();    					
	      			  return;
	      		  }		 	      		  	      		  
	      		  if (position == 4) {
	      			  Main.setting_sound=2;
	      			  Main.setting_type=2;
	      			  show_tuning_sound();    					
	      			  return;
	      		  }		 
	      		  if (position == 5) {
	      			  Main.setting_sound=3;
	      			  Main.setting_type=2;
	      			  show_tuning_sound();    					
	      			  return;
	      		  }		 
	      		  if (position == 6) {
	      			  Main.setting_sound=4;
	      			  Main.setting_type=2;
	      			  show_tuning_sound();    					
	      			  return;
	      		  }		 	      
	      		  if (position == 7) {
	      			  Main.setting_sound=5;
	      			  Main.setting_type=2;
	      			  show_tuning_sound();    					
	      			  return;
	      		  }		 
	      		  if (position == 8) {
	      			  Main.setting_sound=6;
	      			  Main.setting_type=2;
	      			  show_tuning_sound();    					
	      			  return;
	      		  }		 
	          }                    	       		  
		    }
		    });	    	      	       	    	    		      	    		
			
	    } catch (Exception er) {	   
	    } 		
	    
	}

	
	/**
	 * Reads nine stored values from Main.settings and copies them into Main's static fields. It
	 * then formats one label per row and builds sound_adapter, but does not attach it; callers do
	 * that. Each value is read in its own try, so one failure leaves only that label empty.
	 */
	public void load_list_sound () {

		String s_device_volume="";
		try {					
		   Main.device_volume_level=Main.settings.getInt("device_volume_level", 0);
		   // A stored level above 0 adds a suffix; for example, 40 gives "Устройство - 40 %". A
		   // level of 0, which is also the default, shows the bare label.
		   if (Main.device_volume_level>0) {
			   s_device_volume = " - "+String.valueOf(Main.device_volume_level) +" %";
		   } else {
		       s_device_volume = ""; 
		   }
	    } catch (Exception er) {                                          
	    }    		      
	    // Defaults to 100, and the label shows 100 if reading the preference throws.
	    int get_prog_volume_level=100;
		try {					
		   get_prog_volume_level=Main.settings.getInt("prog_volume_level", 100);
		   Main.prog_volume_level=get_prog_volume_level;
		   // Maps levels in steps of ten to a 0..1 media gain; for example, 70 gives 0.7f. A level
		   // that is not one of 0, 10, …, 100 leaves Main.media_volume_level unchanged, while the
		   // label still shows the raw level.
		   if (Main.prog_volume_level==100) {
			   Main.media_volume_level=1.0f;
		   }
		   if (Main.prog_volume_level==90) {
			   Main.media_volume_level=0.9f;
		   }
		   if (Main.prog_volume_level==80) {
			   Main.media_volume_level=0.8f;
		   }
		   if (Main.prog_volume_level==70) {
			   Main.media_volume_level=0.7f;
		   }
		   if (Main.prog_volume_level==60) {
			   Main.media_volume_level=0.6f;
		   }
		   if (Main.prog_volume_level==50) {
			   Main.media_volume_level=0.5f;
		   }
		   if (Main.prog_volume_level==40) {
			   Main.media_volume_level=0.4f;
		   }
		   if (Main.prog_volume_level==30) {
			   Main.media_volume_level=0.3f;
		   }
		   if (Main.prog_volume_level==20) {
			   Main.media_volume_level=0.2f;
		   }
		   if (Main.prog_volume_level==10) {
			   Main.media_volume_level=0.1f;
		   }
		   if (Main.prog_volume_level==0) {
			   Main.media_volume_level=0f;
		   }				   
	    } catch (Exception er) {                                          
	    }    	
	    
	    String s_vibrate="";
		try {					
			// A missing key defaults to 1, so vibration counts as on; any non-zero stored value
			// also means on.
			int get_play_vibrate=Main.settings.getInt("play_vibrate", 1);
			if (get_play_vibrate==0) {
				Main.play_vibrate=false;
			} else {
				Main.play_vibrate=true;
			}
			
			if (Main.play_vibrate==true) {
				if (Main.my_lang==0) {
					s_vibrate="Да";
				}
				if (Main.my_lang==1) {
					s_vibrate="Так";
				}				
			} else {
				if (Main.my_lang==0) {
					s_vibrate="Нет";
				}
				if (Main.my_lang==1) {
					s_vibrate="Ні";
				}				
			}

       } catch (Exception er) {                                          
       }        
       String s_new_zakaz_sound="";
	   try {					
		   // Sound ids are shown as follows: 1 to 30 as the number itself, 31 as the localized
		   // vibration word, 32 as the same no-sound text in both languages, and anything else as
		   // an empty string. For example, 7 gives "Новый заказ - 7". The three keys read here and
		   // just below default to 1.
		   Main.play_new_zakaz_id=Main.settings.getInt("new_zakaz_sound", 1);
		   if (Main.play_new_zakaz_id>=1 && Main.play_new_zakaz_id<=30) {
			   s_new_zakaz_sound = String.valueOf(Main.play_new_zakaz_id);
		   }
		   if (Main.play_new_zakaz_id==31) {
			   if (Main.my_lang==0) {
					s_new_zakaz_sound="Вибрация";
				}
				if (Main.my_lang==1) {
					s_new_zakaz_sound="Вібрація";
				}
		   }
		   if (Main.play_new_zakaz_id==32) {
			   s_new_zakaz_sound="Без звука";
		   }		   		   		   
      } catch (Exception er) {                                          
      }        
      String s_new_free_zakaz_sound="";
	  try {					
		   Main.play_new_free_zakaz_id=Main.settings.getInt("new_free_zakaz_sound", 1);
		   if (Main.play_new_free_zakaz_id>=1 && Main.play_new_free_zakaz_id<=30) {
			   s_new_free_zakaz_sound = String.valueOf(Main.play_new_free_zakaz_id);
		   }
		   if (Main.play_new_free_zakaz_id==31) {		   
			   if (Main.my_lang==0) {
					s_new_free_zakaz_sound="Вибрация";
				}
				if (Main.my_lang==1) {
					s_new_free_zakaz_sound="Вібрація";
				}	
		   }
		   if (Main.play_new_free_zakaz_id==32) {
			   s_new_free_zakaz_sound="Без звука";
		   }					   
      } catch (Exception er) {                                          
      }        
      String s_new_pred_zakaz_sound="";
	  try {					
		   Main.play_new_pred_id=Main.settings.getInt("new_pred_sound", 1);
		   if (Main.play_new_pred_id>=1 && Main.play_new_pred_id<=30) {
			   s_new_pred_zakaz_sound = String.valueOf(Main.play_new_pred_id);
		   }
		   if (Main.play_new_pred_id==31) {
			   if (Main.my_lang==0) {
					s_new_pred_zakaz_sound="Вибрация";
				}
				if (Main.my_lang==1) {
					s_new_pred_zakaz_sound="Вібрація";
				}	
		   }
		   if (Main.play_new_pred_id==32) {
			   s_new_pred_zakaz_sound="Без звука";
		   }							   
      } catch (Exception er) {                                          
      }        
      String s_sota_zakaz_sound="";
	  try {					
		   // The three sota keys use the same id scheme but default to 25 when unset.
		   Main.play_sota_zakaz_id=Main.settings.getInt("sota_zakaz_sound", 25);
		   if (Main.play_sota_zakaz_id>=1 && Main.play_sota_zakaz_id<=30) {
			   s_sota_zakaz_sound = String.valueOf(Main.play_sota_zakaz_id);
		   }
		   if (Main.play_sota_zakaz_id==31) {
			   if (Main.my_lang==0) {
					s_sota_zakaz_sound="Вибрация";
				}
				if (Main.my_lang==1) {
					s_sota_zakaz_sound="Вібрація";
				}	
		   }
		   if (Main.play_sota_zakaz_id==32) {
			   s_sota_zakaz_sound="Без звука";
		   }					   
	   } catch (Exception er) {                                          
	   }        
       String s_sota_free_zakaz_sound="";
	   try {					
		   Main.play_sota_free_zakaz_id=Main.settings.getInt("sota_free_zakaz_sound", 25);
		   if (Main.play_sota_free_zakaz_id>=1 && Main.play_sota_free_zakaz_id<=30) {
			   s_sota_free_zakaz_sound = String.valueOf(Main.play_sota_free_zakaz_id);
		   }
		   if (Main.play_sota_free_zakaz_id==31) {
			   if (Main.my_lang==0) {
					s_sota_free_zakaz_sound="Вибрация";
				}
				if (Main.my_lang==1) {
					s_sota_free_zakaz_sound="Вібрація";
				}	
		   }
		   if (Main.play_sota_free_zakaz_id==32) {
			   s_sota_free_zakaz_sound="Без звука";
		   }						   
	   } catch (Exception er) {                                          
	   }        
	   String s_sota_pred_zakaz_sound="";
	   try {					
		   Main.play_sota_pred_id=Main.settings.getInt("sota_pred_sound", 25);
		   if (Main.play_sota_pred_id>=1 && Main.play_sota_pred_id<=30) {
			   s_sota_pred_zakaz_sound = String.valueOf(Main.play_sota_pred_id);
		   }
		   if (Main.play_sota_pred_id==31) {
			   if (Main.my_lang==0) {
					s_sota_pred_zakaz_sound="Вибрация";
				}
				if (Main.my_lang==1) {
					s_sota_pred_zakaz_sound="Вібрація";
				}	
		   }
		   if (Main.play_sota_pred_id==32) {
			   s_sota_pred_zakaz_sound="Без звука";
		   }							   	   						   
		   	   		   		   
      } catch (Exception er) {                                          
      }       

       
	
       String[] listArray2=null;  
	 

	  // Titles and icons are parallel nine-entry arrays. Their order fixes the positions tested by
	  // the click handler in load_list_main: 0 and 1 volume, 2 vibration, 3 to 8 the six sound
	  // keys in the order they are read above.
	  try {		   
		  // With my_lang other than 0 or 1, listArray2 stays null and the loop throws, so
		  // sound_adapter keeps its earlier object.
		  if (Main.my_lang==0) {
			listArray2 = new String[] {
					  "Громкость - "+Integer.toString(get_prog_volume_level)+"%",
					  "Устройство"+s_device_volume, 
					  "Вибрация - "+s_vibrate, 
					  "Новый заказ - "+s_new_zakaz_sound, 
					  "Свободный заказ - "+s_new_free_zakaz_sound,
					  "Предварител. заказ - "+s_new_pred_zakaz_sound,
					  "Новый с надбавкой - "+s_sota_zakaz_sound,
					  "Свободный с надбавкой - "+s_sota_free_zakaz_sound,
					  "Предварител. с надбавкой - "+s_sota_pred_zakaz_sound
					  };

		  }	
		  if (Main.my_lang==1) {
			listArray2 = new String[] {
					  "Гучність - "+Integer.toString(get_prog_volume_level)+"%",
					  "Пристрій"+s_device_volume, 
					  "Вібрація - "+s_vibrate, 
					  "Нове замовлення - "+s_new_zakaz_sound, 
					  "Вільне замовлення - "+s_new_free_zakaz_sound,
					  "Попереднє замовлення - "+s_new_pred_zakaz_sound,
					  "Нове з надбавкою - "+s_sota_zakaz_sound,
					  "Вільне з надбавкою - "+s_sota_free_zakaz_sound,
					  "Попереднє з надбавкою - "+s_sota_pred_zakaz_sound
					  };
		  }
				  
		List<HashMap<String, String>> aList2; 
		int[] icon2={};
			
		if (Main.Theme_Day==true) {
			icon2 = new int[] { R.drawable.t_sound_day, R.drawable.t_device_volume_day, R.drawable.t_vibrate_day, R.drawable.t_zvuk_day, R.drawable.t_zvuk_day, R.drawable.t_zvuk_day, R.drawable.t_summa2_day, R.drawable.t_summa2_day, R.drawable.t_summa2_day};
		} else {
			icon2 = new int[] { R.drawable.t_sound, R.drawable.t_device_volume, R.drawable.t_vibrate, R.drawable.t_zvuk, R.drawable.t_zvuk, R.drawable.t_zvuk, R.drawable.t_summa2, R.drawable.t_summa2, R.drawable.t_summa2};				
		}
			
		ListView view = (ListView) findViewById(R.id.listView);			  
		aList2 = new ArrayList<HashMap<String, String>>();
			
	    for (int i = 0; i <= listArray2.length-1; i++) { 
		    HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("title", listArray2[i]);		
		    hm.put("icon",  Integer.toString(icon2[i]));			    
		    aList2.add(hm);
	    }
	
		String[] sfrm2 = { "title", "icon" };
		int[] sto2 = { R.id.title, R.id.list_image };
		   
		// The day row layout is paired with the day icons, so the row style follows
		// Main.Theme_Day.
		if (Main.Theme_Day==true) {
		   sound_adapter = new SimpleAdapter(getBaseContext(), aList2, R.layout.row_layout_day, sfrm2, sto2);
		} else {
		   sound_adapter = new SimpleAdapter(getBaseContext(), aList2, R.layout.row_layout, sfrm2, sto2);
		}	  	   	
		 	   				   
	    } catch (Exception er) {	   
	    } 		
	   		
	}
	
	/**
	 * Sets the header to the main-list title. my_lang values other than 0 and 1 leave the text
	 * unchanged. It throws if called before onCreate assigns tuning_title.
	 */
	public void load_lang () {			
		if (Main.my_lang==0) {
			tuning_title.setText("Настройки");
		}
		if (Main.my_lang==1) {
			tuning_title.setText("Налаштування");
		}					   		
	}	

	/**
	 * Both languages use the same title. Callers run this after load_lang so it overrides the main
	 * title while the sound list is showing.
	 */
	public void load_lang_sound () {			
		if (Main.my_lang==0) {
			tuning_title.setText("Звук");
		}
		if (Main.my_lang==1) {
			tuning_title.setText("Звук");
		}					   		
	}
	    	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// load_theme must come before setContentView so the chosen font style applies to the
		// inflated layout.
		super.onCreate(savedInstanceState);
		load_theme();
		setContentView(R.layout.activity_tuning);
		
		// Keeps the display on while this window is shown. Orientation follows Main.screen_type: 0
		// sensor, 1 landscape, 2 portrait; any other value keeps the default.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
		   if (Main.screen_type==0) setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		   if (Main.screen_type==1) setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		   if (Main.screen_type==2) setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception er) {        	
		}		

		// The static fields take this instance's views; the list builders and click handlers reach
		// the list and header through them.
		Tuning_Form = (RelativeLayout) findViewById(R.id.Play_Form);			
		main_list = (ListView) findViewById(R.id.main_list);
		
		tuning_title = (Button)findViewById(R.id.tuning_title); 
		b_tuning_back = (Button)findViewById(R.id.b_tuning_back); 
		b_tuning_save = (Button)findViewById(R.id.b_tuning_save); 

		try {
		   load_lang();
	    } catch (Exception er) {					    	
	    }		
			
	    // Applies day or night colours from Main to the background, header and both buttons, and
	    // places the back arrow above its text. It also draws a one-pixel divider, darker grey by
	    // day and lighter grey by night.
	    if (Main.Theme_Day==true) {
 			Tuning_Form.setBackgroundColor(Main.theme_fon_color_day); 	    	
	    	tuning_title.setBackgroundResource(R.drawable.title_header_day); 
	    	tuning_title.setTextColor(Main.theme_text_color_day);
	    	b_tuning_back.setBackgroundResource(R.drawable.title_header_day); 
	    	b_tuning_back.setTextColor(Main.theme_text_color_day);
	    	b_tuning_save.setBackgroundResource(R.drawable.title_header_day); 
	    	b_tuning_save.setTextColor(Main.theme_text_color_day); 	    		    	
	    	Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back_day ); 
	        b_tuning_back.setCompoundDrawablesWithIntrinsicBounds( null, img_b_back, null, null );

	    	ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));	    	  
            main_list.setDivider(sage);
            main_list.setDividerHeight(1);              	    	
	    } else {
	    	Tuning_Form.setBackgroundColor(Main.theme_fon_color_night); 	    	
	    	tuning_title.setBackgroundResource(R.drawable.title_header); 
	    	tuning_title.setTextColor(Main.theme_text_color_night);
	    	b_tuning_back.setBackgroundResource(R.drawable.title_header); 
	    	b_tuning_back.setTextColor(Main.theme_text_color_night);
	    	b_tuning_save.setBackgroundResource(R.drawable.title_header); 
	    	b_tuning_save.setTextColor(Main.theme_text_color_night);
	    	
	    	Drawable img_b_back = getApplicationContext().getResources().getDrawable( R.drawable.b_back ); 
	        b_tuning_back.setCompoundDrawablesWithIntrinsicBounds( null, img_b_back, null, null );
	        
	        ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));	    	  
            main_list.setDivider(sage);
            main_list.setDividerHeight(1);      	          
	    }			

	    // Builds both lists; load_list_main also attaches the main rows and the click listener, so
	    // the screen opens on the main list.
	    try {
          load_list_main();
          load_list_sound();
	    } catch (Exception er) {					    	
	    }
	}
	
	/**
	 * From the main list, back resets setting_type and finishes. From the sound list it only swaps
	 * the main rows back and restores the main title, leaving the activity open.
	 */
	@Override
	public void onBackPressed() {	
		try {
		    if (main_list.getAdapter()==main_adapter) {
	   		  Main.setting_type=1;
	   		  finish();	    			   	
			} else {
				main_list.setAdapter(main_adapter);
				main_adapter.notifyDataSetChanged();  	
				Main.setting_type=1;
				load_lang();
			}
		} catch (Exception er) {        	
		} 	
    }
	
	/**
	 * The header back button repeats onBackPressed's logic, so the two must be kept in step
	 * whenever either changes.
	 */
	public void b_tuning_back_click(View v) {
		try{
		 	if (main_list.getAdapter()==main_adapter) {
		 	  Main.setting_type=1;
		 	  finish(); 	        	 		   	
		 	} else {
		 	  Main.setting_type=1;
		 	  main_list.setAdapter(main_adapter);
		 	  main_adapter.notifyDataSetChanged();  	
		 	  load_lang();
		 	}
		 	
	   	} catch (Exception er) {        	
	   	}	    
	} 
    
	public void b_tuning_save_click(View v) {
	}  
	
	/**
	 * Html tag handler for eight custom tags (pg, pr, pb, pv, po, py, pd, pq) that paints a
	 * background colour behind the enclosed text; other tags are ignored. The colour comes from
	 * one of two fixed sets chosen by Main.Theme_Day, and black is used if parsing fails.
	 */
	public class my_html_tag implements Html.TagHandler  {
		
           @Override
           public void handleTag(final boolean opening, final String tag,  Editable output,  final XMLReader xmlReader) {
                   if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr")  || tag.equalsIgnoreCase("pb")
                		   || tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py")
                		   || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq"))   {
                	   
                	   int s_color=Color.BLACK;
                	   try {		
                		  if (Main.Theme_Day==true) {
                          	if (tag.equalsIgnoreCase("pg"))  s_color= Color.parseColor("#a1cea2");
                          	if (tag.equalsIgnoreCase("pr"))  s_color= Color.parseColor("#fc8a8a");
                          	if (tag.equalsIgnoreCase("pb"))  s_color= Color.parseColor("#8acafc");
                          	if (tag.equalsIgnoreCase("pv"))  s_color= Color.parseColor("#b7b6ef");
                          	if (tag.equalsIgnoreCase("po"))  s_color= Color.parseColor("#ffc993");                          	
                          	if (tag.equalsIgnoreCase("py"))  s_color= Color.parseColor("#e2e2aa");
                          	if (tag.equalsIgnoreCase("pd"))  s_color= Color.parseColor("#8bd6d0");
                          	if (tag.equalsIgnoreCase("pq"))  s_color= Color.parseColor("#7bd9e0");
                          } else {
                          	if (tag.equalsIgnoreCase("pg"))  s_color= Color.parseColor("#47a34a");
                          	if (tag.equalsIgnoreCase("pr"))  s_color= Color.parseColor("#db6262");
                          	if (tag.equalsIgnoreCase("pb"))  s_color= Color.parseColor("#04cafe");
                          	if (tag.equalsIgnoreCase("pv"))  s_color= Color.parseColor("#8785c6");
                          	if (tag.equalsIgnoreCase("po"))  s_color= Color.parseColor("#FF8000");                          	
                          	if (tag.equalsIgnoreCase("py"))  s_color= Color.parseColor("#e2e2aa");
                          	if (tag.equalsIgnoreCase("pd"))  s_color= Color.parseColor("#009187");
                          	if (tag.equalsIgnoreCase("pq"))  s_color= Color.parseColor("#62b4ba");
                          }
                      } catch (Exception er) {        	
                      }
                	   // The colour is recomputed on the closing tag, and that value is the one
                	   // applied. So the closing tag's own name decides the final colour.
                	   processBackground(opening, output, s_color);
                   }
           }

           private void processBackground(final boolean opening,  final Editable output, int s_color) {
                 try {
                	 // The opening tag drops a zero-length marker with SPAN_MARK_MARK at the
                	 // current end, so it stays in place as text is appended after it. The closing
                	 // tag replaces that marker with a real span from the marker's start to the
                	 // current end.
                	 final int len = output.length();
                     if(opening) {
                         output.setSpan(new BackgroundColorSpan(s_color), len, len, Spanned.SPAN_MARK_MARK);
                     } else {
                         final Object obj = getLast(output, BackgroundColorSpan.class);
                         final int where = output.getSpanStart(obj);
                         output.removeSpan(obj);
                         // An empty tag pair, where start equals end, gets no span; only the
                         // marker is removed.
                         if (where != len) {
                             output.setSpan(new BackgroundColorSpan(s_color), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                         }
                     }
                 } catch (Exception er) {        	
                 }
           }

           // last span of the given kind that is still an open mark
           private Object getLast( final Editable text,  final Class kind) {
                // Searches from the end so the most recent open marker wins. Closed spans carry
                // SPAN_EXCLUSIVE_EXCLUSIVE rather than SPAN_MARK_MARK, so nested tags close
                // innermost first. Returns null when no span of the kind exists, when none is
                // still open, or on any exception.
                try {
                  Object[] objs = text.getSpans(0, text.length(), kind);
                  if (objs.length==0) {
                   return null;
                  } else {
                   for (int i=objs.length;i>0;i--) {  
                     if(text.getSpanFlags(objs[i-1])==Spanned.SPAN_MARK_MARK) {
                      return objs[i-1];
                     }
                   }
                   return null;
                  }
               } catch (final Exception e) {   
                   return null;
               }
                              
        	}
           
        }
	  
	
	/**
	 * Html image getter that treats the img source as a decimal drawable id, such as the text
	 * Integer.toString(R.drawable.x) yields. It returns that drawable with bounds set to its
	 * intrinsic size, since a drawable with empty bounds draws nothing inside text.
	 */
	public class my_html_img implements Html.ImageGetter     {
		 public Drawable getDrawable(String source)
		    {
			 	Drawable d=null;
			 	try {
		            try
		            {
		            	d = getResources().getDrawable( Integer.parseInt(source) );
		            	d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
		            }
		            catch(Resources.NotFoundException e)
		            {
		            	// A missing resource or a non-numeric source is logged under log_tag, and
		            	// null is returned to Html for that image.
		            	Log.e("log_tag", "Image not found. Check the ID.", e);
		            }
		            catch(NumberFormatException e)
		            {
		            	Log.e("log_tag", "Source string not a valid resource ID.", e);
		            }
			    } catch (Exception er) 
		   	{       		
		   	}     
		 
	            
		    return d;
		  }
	     
	 
	}			
	  
}
