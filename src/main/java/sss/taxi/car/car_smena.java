/*
 * Shows a tappable list of work shifts for the car, built from the shift XML text held in Main,
 * and lets the driver ask to join a free shift. onCreate builds the screen and calls load_smena,
 * which parses each numbered entry into a coloured row and keeps two parallel vectors: one for
 * each row's status and one for its day number. A tap looks up that row's status and opens the
 * matching dialog; only the free-shift dialog sends a cars_smena_add command through
 * Main.send_cmd. main_handler then reacts to a message containing reload by rebuilding the list
 * and showing the success dialog. The fields are static, so the handler, the tap listener and the
 * dialog callbacks all read the same lists and the same active_day.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class car_smena extends Activity {
    /**
     * Set to true in onStart and onResume and to false in onStop, so it reflects whether this
     * screen is currently started and can be read from anywhere through the static field.
     */
    public static boolean active = false;    
    public static RelativeLayout activity_car_smena;
    public static Button car_smena_title;
    public static Button b_smena_back;
    /**
     * A raw Vector of the Spanned rows made by Html.fromHtml in load_smena; it is created in
     * onCreate before the first load and is the backing list handed to smena_adapter.
     */
    public static Vector smena_list;
    /**
     * Holds the status of each row (0 taken, 1 free, 2 the driver's own) at the same index as
     * smena_list, so a tapped list position can be used directly as an index here.
     */
    public static Vector <Integer>smena_list_status;
    /**
     * Holds the 1-based XML entry number of each row, kept aligned with smena_list; this number
     * can differ from position + 1 when an entry was skipped during parsing.
     */
    private static Vector<Integer> smena_list_day = new Vector<Integer>();
    public static ArrayAdapter<String> smena_adapter;
    public static ListView l_smena;
    public static Button b_smena_log;
    /**
     * Day number of the most recently tapped row; it is set in the tap listener and read later by
     * the Yes button of the join dialog.
     */
    public static int active_day = 0;
    
    //Handler
    public static Handler main_handler;  
    public static Message main_message;
    public static String cmd;
     
    /**
     * Marks the screen active as soon as it becomes visible.
     */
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
    
    /**
     * Sets the flag again on resume, so it is true after the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
     super.onResume();
     active = true;
    }         
    
         
    //Добавиться в смену
    public void cars_smena_add(){
        // Nothing is shown unless Main reports a live connection, so taps on a free row do nothing
        // while offline.
        if(Main.connected){            
            String Msg = "";
            String f_color = "";
            String b_yes = "";
            String b_no = "";
            // The message colour follows the day or night theme, so the text stays readable
            // against the light or dark holo dialog chosen below.
            if(Main.Theme_Day == true){
                f_color = "black";   
            } else {
                f_color = "white";
            } 
            
            // Select Language
            if(Main.my_lang == 0){
                Msg = "<br><font color="+f_color+">Вы хотите стать в смену?</font><br>";
                b_yes = "Да";
                b_no = "Нет";                           
            }  
            
            // Only language codes 0 (Russian) and 1 (Ukrainian) set any text; with any other code
            // the message and both button labels stay empty strings.
            if(Main.my_lang == 1){
                Msg = "<br><font color="+f_color+">Ви хочете стати в зміну?</font><br>";
                b_yes = "Так";
                b_no = "Ні";                           
            }                          
                                    
            AlertDialog alertDialog;
            if(Main.Theme_Day == true){
                // THEME_HOLO_LIGHT is used in day mode and THEME_HOLO_DARK in night mode, matching
                // the font colour chosen above.
                alertDialog = new AlertDialog.Builder(car_smena.this, AlertDialog.THEME_HOLO_LIGHT).create();         
            } else {
                alertDialog = new AlertDialog.Builder(car_smena.this, AlertDialog.THEME_HOLO_DARK).create();        
            }

            // Removing the title must be requested before show(), because the window content is
            // built when the dialog is shown; any failure here is ignored and the dialog keeps its
            // default look.
            try{ alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); } catch(Exception e){}
            // Html.fromHtml turns the font tag into colour spans, and the br tags give a blank
            // line above and below the text.
            alertDialog.setMessage( Html.fromHtml(Msg));            
            // setButton2 fills the BUTTON_NEGATIVE slot, so Yes sits in the negative position. For
            // a tapped row with day 3, it sends the text cars_smena_add|<day>3</day> to the
            // server.
            alertDialog.setButton2( b_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { 
                    //Send add
                    //<day>1</day>    
                    Main.send_cmd("cars_smena_add|<day>" + String.valueOf(car_smena.active_day)+"</day>");                               
                    // Only the request is sent here; the list is not changed until a reload
                    // message arrives on main_handler.
                    dialog.cancel();           
                }
            });
            // setButton fills the BUTTON_POSITIVE slot, so No sits in the positive position and
            // only closes the dialog.
            alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();                    
                }
            });
            // The dialog must be shown first, because its message view and buttons do not exist
            // until then; the styling below depends on this order.
            alertDialog.show();                        
            // A tap outside the dialog does not dismiss it, so the driver has to choose one of the
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            // If any view lookup returns null, the exception is swallowed and the dialog stays
            // with its default sizes.
            try{                                   
                TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                messageText.setGravity(Gravity.CENTER);
                messageText.setTextSize(24);
                // Both the positive (No) and negative (Yes) buttons are enlarged, because this
                // dialog is the only one with two buttons.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(22);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(22);
            }catch(Exception e){ }            
        }
    }
    
    //День уже занят
    public void cars_smena_busy(){
        // Shown when a tapped row has status 0; it only informs the driver and sends nothing to
        // the server.
        if(Main.connected){            
            String Msg = "";
            String f_color = "";
            String b_yes = "";            
            if(Main.Theme_Day == true){
                f_color = "black";   
            } else {
                f_color = "white";
            } 
            
            // Select Language
            if(Main.my_lang == 0){
                Msg = "<br><font color="+f_color+">Вы не можете стать в смену."+
                        "<br> В этот день уже все занято</font><br>";
                b_yes = "ОК";                             
            }  
            
            // The Ukrainian text uses the same layout as the Russian one; the button label OK is
            // the same in both languages.
            if(Main.my_lang == 1){
                Msg = "<br><font color="+f_color+">Ви не можете стати в зміну."+
                        "<br> В цей день вже все зайнято</font><br>";
                b_yes = "ОК";                             
            }                          
                                    
            AlertDialog alertDialog;
            if(Main.Theme_Day == true){
                alertDialog = new AlertDialog.Builder(car_smena.this, AlertDialog.THEME_HOLO_LIGHT).create();         
            } else {
                alertDialog = new AlertDialog.Builder(car_smena.this, AlertDialog.THEME_HOLO_DARK).create();        
            }

            try{ alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); } catch(Exception e){}
            alertDialog.setMessage( Html.fromHtml(Msg));            
            // The single button is added with setButton2, so it is in the negative slot, which is
            // why only BUTTON_NEGATIVE is resized below.
            alertDialog.setButton2( b_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {                                                                
                    dialog.cancel();           
                }
            });            
            alertDialog.show();                        
            alertDialog.setCanceledOnTouchOutside(false);
            try{                                   
                TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                messageText.setGravity(Gravity.CENTER);
                messageText.setTextSize(24);                
                // BUTTON_POSITIVE is not touched because this dialog never sets it.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(22);
            }catch(Exception e){ }            
        }
    }
    
    //Уже в смене
    public void cars_smena_lock(){
        // Shown when the tapped row has status 2, meaning the driver already holds that shift;
        // like the busy dialog, it sends nothing.
        if(Main.connected){            
            String Msg = "";                           
            String f_color = "";
            String b_yes = "";            
            if(Main.Theme_Day == true){
                f_color = "black";   
            } else {
                f_color = "white";
            } 
            
            // Select Language
            if(Main.my_lang == 0){
                Msg = "<br><font color="+f_color+">Вы не можете стать в смену."+
                        "<br> Вы уже в смене</font><br>";
                b_yes = "ОК";                             
            }  
            
            if(Main.my_lang == 1){
                Msg = "<br><font color="+f_color+">Ви не можете стати в зміну."+
                        "<br> Ви вже в зміні</font><br>";
                b_yes = "ОК";                             
            }                          
                                    
            AlertDialog alertDialog;
            if(Main.Theme_Day == true){
                alertDialog = new AlertDialog.Builder(car_smena.this, AlertDialog.THEME_HOLO_LIGHT).create();         
            } else {
                alertDialog = new AlertDialog.Builder(car_smena.this, AlertDialog.THEME_HOLO_DARK).create();        
            }

            try{ alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); } catch(Exception e){}
            alertDialog.setMessage( Html.fromHtml(Msg));            
            // Dismissing the dialog leaves the list and active_day unchanged.
            alertDialog.setButton2( b_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {                                                                
                    dialog.cancel();           
                }
            });            
            alertDialog.show();                        
            alertDialog.setCanceledOnTouchOutside(false);
            try{                                   
                TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                messageText.setGravity(Gravity.CENTER);
                messageText.setTextSize(24);                
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(22);
            }catch(Exception e){ }            
        }
    }
       
    
    //Удачно добавились в смену   
    public void cars_smena_ok(){
        // Called from main_handler after the list has been reloaded on a reload message,
        // confirming that joining the shift succeeded.
        if(Main.connected){            
            String Msg = "";
            String f_color = "";
            String b_yes = "";
            
            if(Main.Theme_Day == true){
                f_color = "black";   
            } else {
                f_color = "white";
            } 
            
            // Select Language
            if(Main.my_lang == 0){
                Msg = "<br><font color="+f_color+">Вы успешно добавлены в смену</font><br>";
                b_yes = "ОК";
            }  
            
            if(Main.my_lang == 1){
                Msg = "<br><font color="+f_color+">Ви успішно додані в зміну</font><br>";
                b_yes = "ОК";                             
            }                          
                                    
            AlertDialog alertDialog;
            if(Main.Theme_Day == true){
                alertDialog = new AlertDialog.Builder(car_smena.this, AlertDialog.THEME_HOLO_LIGHT).create();         
            } else {
                alertDialog = new AlertDialog.Builder(car_smena.this, AlertDialog.THEME_HOLO_DARK).create();        
            }

            try{ alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); } catch(Exception e){}
            alertDialog.setMessage( Html.fromHtml(Msg));            
            // The only button closes the dialog; the refreshed list is already on screen by this
            // point.
            alertDialog.setButton2( b_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { 
                    dialog.cancel();           
                }
            });            
            alertDialog.show();                        
            alertDialog.setCanceledOnTouchOutside(false);
            try{                                   
                TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                messageText.setGravity(Gravity.CENTER);
                messageText.setTextSize(24);                
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(22);
            }catch(Exception e){ }            
        }
    }
       
    // Load Theme
    public void load_theme(){
        //Font Size
        if(Main.font_size == 1){if(!Main.font_bold) setTheme(R.style.AppTheme1);else setTheme(R.style.AppTheme1Bold);}
        // Size 2 maps to the base AppTheme. Any size outside 1 to 18 calls no setTheme, so the
        // activity keeps the theme it was given by default.
        if(Main.font_size == 2){if(!Main.font_bold) setTheme(R.style.AppTheme);else setTheme(R.style.AppThemeBold);}
        if(Main.font_size == 3){if(!Main.font_bold) setTheme(R.style.AppTheme3);else setTheme(R.style.AppTheme3Bold);}
        if(Main.font_size == 4){if(!Main.font_bold) setTheme(R.style.AppTheme4);else setTheme(R.style.AppTheme4Bold);}
        if(Main.font_size == 5){if(!Main.font_bold) setTheme(R.style.AppTheme5);else setTheme(R.style.AppTheme5Bold);}
        if(Main.font_size == 6){if(!Main.font_bold) setTheme(R.style.AppTheme6);else setTheme(R.style.AppTheme6Bold);}
        if(Main.font_size == 7){if(!Main.font_bold) setTheme(R.style.AppTheme7);else setTheme(R.style.AppTheme7Bold);}
        if(Main.font_size == 8){if(!Main.font_bold) setTheme(R.style.AppTheme8);else setTheme(R.style.AppTheme8Bold);}
        if(Main.font_size == 9){if(!Main.font_bold) setTheme(R.style.AppTheme9);else setTheme(R.style.AppTheme9Bold);}
        if(Main.font_size == 10){if(!Main.font_bold) setTheme(R.style.AppTheme10);else setTheme(R.style.AppTheme10Bold);}
        if(Main.font_size == 11){if(!Main.font_bold) setTheme(R.style.AppTheme11);else setTheme(R.style.AppTheme11Bold);}
        if(Main.font_size == 12){if(!Main.font_bold) setTheme(R.style.AppTheme12);else setTheme(R.style.AppTheme12Bold);}
        if(Main.font_size == 13){if(!Main.font_bold) setTheme(R.style.AppTheme13);else setTheme(R.style.AppTheme13Bold);}
        if(Main.font_size == 14){if(!Main.font_bold) setTheme(R.style.AppTheme14);else setTheme(R.style.AppTheme14Bold);}
        if(Main.font_size == 15){if(!Main.font_bold) setTheme(R.style.AppTheme15);else setTheme(R.style.AppTheme15Bold);}
        if(Main.font_size == 16){if(!Main.font_bold) setTheme(R.style.AppTheme16);else setTheme(R.style.AppTheme16Bold);}
        if(Main.font_size == 17){if(!Main.font_bold) setTheme(R.style.AppTheme17);else setTheme(R.style.AppTheme17Bold);}
        // Main.font_bold picks the Bold variant of each size style, so each size has a plain and a
        // bold theme.
        if(Main.font_size == 18){if(!Main.font_bold) setTheme(R.style.AppTheme18);else setTheme(R.style.AppTheme18Bold);}        
    }
    
    //Loading LANG
    public void load_lang(){
        // Language codes other than 0 and 1 leave the title text as set in the layout; onCreate
        // calls this after the title button has been looked up.
        if(Main.my_lang == 0){
            car_smena_title.setText("График смен");
        }
        if(Main.my_lang == 1){
            car_smena_title.setText("Графік змін");
        }
    }
    
    /**
     * Rebuilds the three parallel vectors from Main.cars_smena_xml and then installs a new adapter
     * and tap listener on the list.
     */
    public void load_smena(){        
        try {
            // The count tag gives the number of entries, which are stored under tags named 1, 2, 3
            // and so on.
            String tmp = Main.get_xml(Main.cars_smena_xml, "count");
            // With an empty count the old rows are kept, but the adapter below is still rebuilt
            // over them.
            if(tmp.length() > 0){
                String buf = "";
                // All three vectors are cleared together, so they start out aligned before any row
                // is added.
                smena_list.clear();
                smena_list_status.clear();
                smena_list_day.clear();
                // A count that is not a number throws here; the outer catch skips the whole parse
                // and the adapter is still installed.
                int c = Integer.parseInt(tmp);
                String color_day = "";
                // Loops i from 1 to c inclusive; for example, c = 3 reads the entries 1, 2 and 3.
                for(int i=1;i<(c+1);i++){
                    try{
                        // Each entry is itself XML text, from which the fields s, i and d are
                        // read.
                        String xml_smena = Main.get_xml(Main.cars_smena_xml, String.valueOf(i));
                        String tmp_s = Main.get_xml(xml_smena, "s");
                        
                        String status_smena = tmp_s;
                        // The i field is shown in parentheses after the day label on each row.
                        String pay = Main.get_xml(xml_smena, "i");
                        String data_day = Main.get_xml(xml_smena, "d");                                                
                        
                        //Определяем день недели (Сб Вс)
                        if((data_day.indexOf("Сб.") == 0) || (data_day.indexOf("Вс.") == 0)){                            
                            // Labels starting with Сб. or Вс. (Saturday or Sunday) are drawn in
                            // red, with a lighter red in night mode; other labels use the normal
                            // text colour.
                            if(Main.Theme_Day == true){
                                color_day = "<font color='#FF0000'>";                                  
                            } else {
                                color_day = "<font color='#FF5151'>";
                            }
                        } else {
                            if(Main.Theme_Day == true){
                                color_day = "<font color='#252525'>";                                  
                            } else {
                                color_day = "<font color='#b1b1b1'>";
                            }
                        }
                                                        
                        //Color day
                        ////// Day Mode ////////////////////////        
                        if(Main.Theme_Day == true){     
                            // Integer.parseInt on a non-numeric status throws before anything is
                            // added, and the inner catch skips only that entry.
                            if(Integer.parseInt(status_smena) == 0){
                                if(Main.my_lang == 0){buf = "занято";}
                                if(Main.my_lang == 1){buf = "зайнято";}
                                // Example: entry 3 with d = Сб., field i = 50 and status 1 in day
                                // mode gives a red "3 Сб.", a grey " (50) " and a green status
                                // word.
                                smena_list.add(Html.fromHtml(color_day + String.valueOf(i) + " " + data_day + 
                                               "</font><font color='#252525'>"+ " ("+pay+") " + 
                                               "</font><font color='#FF0000'>" + buf + "</font>"));  
                            }
                            // Status 1 is shown in green as free; it is the only status whose tap
                            // leads to the join dialog.
                            if(Integer.parseInt(status_smena) == 1){
                                if(Main.my_lang == 0){buf = "свободно";}
                                if(Main.my_lang == 1){buf = "вільно";}
                                smena_list.add(Html.fromHtml(color_day + String.valueOf(i)+ " " + data_day +
                                               "</font><font color='#252525'>"+ " ("+pay+") " + 
                                               "</font><font color='#017c00'>" + buf + "</font>"));                                                                
                            }
                            // Status 2 marks the driver's own shift and is shown in blue.
                            if(Integer.parseInt(status_smena) == 2){
                                if(Main.my_lang == 0){buf = "Вы";}
                                if(Main.my_lang == 1){buf = "Ви";}
                                smena_list.add(Html.fromHtml(color_day + String.valueOf(i) + " " + data_day + 
                                               "</font><font color='#252525'>"+ " ("+pay+") " + 
                                               "</font><font color='#0066cc'>" + buf + "</font>"));                                                                
                            }
                         //////////////////////////////////        
                        } else {// Night Mode////////////////////          
                            // Night mode uses the same three statuses with lighter colours, so
                            // they stay readable on a dark background.
                            if(Integer.parseInt(status_smena) == 0){
                                if(Main.my_lang == 0){buf = "занято";}
                                if(Main.my_lang == 1){buf = "зайнято";}
                                smena_list.add(Html.fromHtml(color_day + String.valueOf(i) + " " + data_day + 
                                               "</font><font color='#b1b1b1'>"+ " ("+pay+") " + 
                                               "</font><font color='#FF5151'>"+ buf + "</font>"));     
                            }
                            if(Integer.parseInt(status_smena) == 1){
                                if(Main.my_lang == 0){buf = "свободно";}
                                if(Main.my_lang == 1){buf = "вільно";}
                                smena_list.add(Html.fromHtml(color_day + String.valueOf(i)+ " " +  data_day + 
                                               "</font><font color='#b1b1b1'>"+ " ("+pay+") " + 
                                               "</font><font color='#8CFF90'>"+ buf + "</font>"));                                                                
                            }
                            if(Integer.parseInt(status_smena) == 2){
                                if(Main.my_lang == 0){buf = "Вы";}
                                if(Main.my_lang == 1){buf = "Ви";}
                                smena_list.add(Html.fromHtml(color_day + String.valueOf(i) + " "+ data_day + 
                                               "</font><font color='#b1b1b1'>"+ " ("+pay+") " + 
                                               "</font><font color='#04cafe'>"+ buf + "</font>"));                                                                
                            }
                         //////////////////////////////////                    
                        }                                          
                        // A row was added only if the status was 0, 1 or 2. Adding status and day
                        // only when smena_list grew keeps the three vectors the same length. For
                        // example, if entry 2 has status 5, entry 3 ends up at position 1 with day
                        // 3.
                        if(smena_list.size() > smena_list_status.size()){
                            smena_list_status.add(Integer.parseInt(status_smena));
                            smena_list_day.add(i);
                        }
                    } catch (Exception e){}
                }
            }                     
        } catch(Exception e){ }
        
        // The layout for each row comes from Main.theme_list_color_now, and the adapter reads
        // smena_list directly as its backing list.
        smena_adapter = new ArrayAdapter<String>(this, Main.theme_list_color_now, smena_list);
        l_smena.setAdapter(smena_adapter);
                
        // The listener is set again on every reload; it reads the static vectors, so it always
        // uses the current rows.
        l_smena.setOnItemClickListener(new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View view, int position, long id) {
            // Position -1 is ignored; an index outside the vectors throws, and the exception is
            // swallowed.
            if(position != -1){
              try{                                                                                                          
                  // The day number stored for the tapped row is used. The value is sent as, for
                  // example, "cars_smena_add|<day>1</day>".
                  car_smena.active_day = car_smena.smena_list_day.get(position);
                  
                  //Если занято день
                  if(car_smena.smena_list_status.get(position) == 0){
                      // Only one of the three status checks can match, so each tap opens at most
                      // one dialog.
                      cars_smena_busy();
                  }
                  //если уже в смене
                  if(car_smena.smena_list_status.get(position) == 2){
                      cars_smena_lock();
                  }
                  //если свободен для захода
                  if(car_smena.smena_list_status.get(position) == 1){
                      // active_day is set before the dialog opens, so Yes sends the day of this
                      // row.
                      cars_smena_add();
                  }
                                                                           
              } catch (Exception e){}                
            }
        }
    });                
    }
    
    
    /**
     * The setup order matters: theme, then layout, then views, then colours, then data, and
     * finally the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView, because the views take their styles
        // from the theme when they are inflated.
        load_theme();
        // Keeping the screen on stops the display from going dark while this screen is open.
        setContentView(R.layout.activity_car_smena);
        //Запрет на отключение экрана
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Screen type 0 follows the sensor, 1 forces landscape and 2 forces portrait; any other
        // value keeps the default orientation.
        try{
            //Orientation screen
            if (Main.screen_type == 0){this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}
            if (Main.screen_type == 1){this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
            if (Main.screen_type == 2){this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
        } catch(Exception e){}
    
        //Load Page 
        activity_car_smena = (RelativeLayout)findViewById(R.id.activity_car_smena);
        // These views are stored in static fields, so load_lang, load_smena and the day or night
        // styling below all use the same instances.
        l_smena = (ListView)findViewById(R.id.l_smena);
        
        //Title and buttons
        car_smena_title = (Button)findViewById(R.id.car_smena_title);             
        b_smena_back = (Button)findViewById(R.id.b_smena_back);
        b_smena_log = (Button)findViewById(R.id.b_smena_log);
        
        // Runs after the title button has been found, because load_lang sets its text.
        try{load_lang();} catch(Exception e){}
        
        //Day / Night mode
        if(Main.Theme_Day == true){        
            // Day mode uses the day background, header drawable and text colour, with a dark grey
            // divider one pixel high; night mode uses the night versions with a lighter grey
            // divider.
            activity_car_smena.setBackgroundColor(Main.theme_fon_color_day);

            car_smena_title.setBackgroundResource(R.drawable.title_header_day);
            car_smena_title.setTextColor(Main.theme_text_color_day);   
            
            b_smena_back.setBackgroundResource(R.drawable.title_header_day);
            b_smena_back.setTextColor(Main.theme_text_color_day);
            
            b_smena_log.setBackgroundResource(R.drawable.title_header_day);
            b_smena_log.setTextColor(Main.theme_text_color_day);
            
            // Divider
            ColorDrawable Sage = new ColorDrawable(Color.rgb(50, 50, 50));
            // The divider colour is set right after the header styling so the list matches the
            // chosen mode.
            l_smena.setDivider(Sage);
            l_smena.setDividerHeight(1);  
        } else {         
            activity_car_smena.setBackgroundColor(Main.theme_fon_color_night);

            car_smena_title.setBackgroundResource(R.drawable.title_header);
            car_smena_title.setTextColor(Main.theme_text_color_night);       
            
            b_smena_back.setBackgroundResource(R.drawable.title_header);
            b_smena_back.setTextColor(Main.theme_text_color_night);     
            
            b_smena_log.setBackgroundResource(R.drawable.title_header);
            b_smena_log.setTextColor(Main.theme_text_color_night);
            
            // Divider
            ColorDrawable Sage = new ColorDrawable(Color.rgb(78, 78, 78));
            l_smena.setDivider(Sage);
            l_smena.setDividerHeight(1);  
        }
        
        //Loading        
        try{
            // Both vectors have to exist before load_smena, which clears them and adds rows to
            // them; smena_list_day already exists from its declaration.
            smena_list = new Vector();
            smena_list_status = new Vector();
            // An exception thrown during loading is swallowed, so the screen opens even if the
            // list could not be built.
            load_smena();
        }catch ( Exception e){
        }
        
        //Handler       
        main_handler = new Handler(){
            // The handler is created on the main thread, so the reload and the dialog it triggers
            // run on the UI thread.
            @Override
            public void handleMessage(Message msg) {
                // The message text is read from msg.obj; an empty text is ignored.
                String cmd = msg.obj.toString();
                if(cmd.length() != 0){
                    try{                        
                        // Any message whose text contains reload anywhere triggers the refresh;
                        // other texts are ignored.
                        if(cmd.indexOf("reload") != -1){                            
                            load_smena();
                            // The success dialog is shown only after the list has been rebuilt, so
                            // the driver's new shift is already visible behind it.
                            cars_smena_ok();
                        }
                    } catch (Exception e){};
                }    
            }            
        };          

    }
    
    /**
     * Closes this screen with finish(); it takes a View so that it fits the signature a layout
     * click handler needs.
     */
    public void b_car_smena_back_click(View v)
    {
        finish();
    }    
}
