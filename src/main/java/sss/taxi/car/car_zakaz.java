/*
 * Shows a list of entries passed in as an XML string extra and lets the user act on one of them.
 * onCreate applies the theme, styles the screen, and splits the z_id and z_name fields into the
 * parallel static vectors id_list and name_list. An ArrayAdapter renders each name as HTML, using
 * my_html_tag for coloured background tags and my_html_img for images. Tapping a row opens a
 * four-item action menu that sends commands through Main.send_cmd, opens car_otzuv, or asks for
 * confirmation before a blacklist command. The public static active flag follows onStart, onResume
 * and onStop, so other classes can check whether this screen is visible.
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
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import org.xml.sax.XMLReader;

public class car_zakaz extends Activity {
	public static Button b_car_zakaz_back, b_car_zakaz_log, car_zakaz_title;
	public static RelativeLayout Car_Zakaz_Form;
	public static ListView zakaz_list;
	/**
	 * Set true in onStart and onResume and false in onStop; being public static, it can be read
	 * without a reference to this activity.
	 */
	public static boolean active = false;
	public static Message main_message;
	/**
	 * Kept index-aligned with id_list: onCreate adds to both vectors together or to neither, so
	 * position i in the list refers to the same entry in each.
	 */
	public static Vector name_list;
	public static Vector id_list;
	/**
	 * Backed by name_list, so the adapter's row count follows that vector's size.
	 */
	public static ArrayAdapter <String> main_adapter;
	/**
	 * Hold the id and display text of the row tapped most recently; the row click listener sets
	 * them just before opening the action menu.
	 */
	public static String zakaz_id="",zakaz_name="";
	public static Handler main_handler;
	
    /**
     * Marks the screen active; onResume does the same, so the flag is true again after the
     * activity returns to the foreground.
     */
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
    @Override
    protected void onResume() {
      super.onResume();
      active=true;
    }
        /**
         * Maps Main.font_size from 1 to 18, plus Main.font_bold, to one style resource; for
         * example, size 3 with bold gives AppTheme3Bold. Size 2 maps to the unnumbered AppTheme
         * pair, and a size outside 1 to 18 sets no theme at all. onCreate calls this before
         * setContentView, because setTheme only affects views inflated after it runs.
         */
        public void load_theme(){
        	if (Main.font_size==1){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme1);
        		else
        		setTheme(R.style.AppTheme1Bold);
        		}
        	if (Main.font_size==2){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme);
        		else
        		setTheme(R.style.AppThemeBold);
        		}
        	if (Main.font_size==3){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme3);
        		else
        		setTheme(R.style.AppTheme3Bold);
        		}
        	if (Main.font_size==4){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme4);
        		else
        		setTheme(R.style.AppTheme4Bold);
        		}
        	if (Main.font_size==5){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme5);
        		else
        		setTheme(R.style.AppTheme5Bold);
        		}
        	if (Main.font_size==6){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme6);
        		else
        		setTheme(R.style.AppTheme6Bold);
        		}
        	if (Main.font_size==7){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme7);
        		else
        		setTheme(R.style.AppTheme7Bold);
        		}
        	if (Main.font_size==8){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme8);
        		else
        		setTheme(R.style.AppTheme8Bold);
        		}
        	if (Main.font_size==9){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme9);
        		else
        		setTheme(R.style.AppTheme9Bold);
        		}
        	if (Main.font_size==10){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme10);
        		else
        		setTheme(R.style.AppTheme10Bold);
        		}
        	if (Main.font_size==11){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme11);
        		else
        		setTheme(R.style.AppTheme11Bold);
        		}
        	if (Main.font_size==12){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme12);
        		else
        		setTheme(R.style.AppTheme12Bold);
        		}
        	if (Main.font_size==13){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme13);
        		else
        		setTheme(R.style.AppTheme13Bold);
        		}
        	if (Main.font_size==14){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme14);
        		else
        		setTheme(R.style.AppTheme14Bold);
        		}
        	if (Main.font_size==15){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme15);
        		else
        		setTheme(R.style.AppTheme15Bold);
        		}
        	if (Main.font_size==16){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme16);
        		else
        		setTheme(R.style.AppTheme16Bold);
        		}
        	if (Main.font_size==17){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme17);
        		else
        		setTheme(R.style.AppTheme17Bold);
        		}
        	if (Main.font_size==18){
        		if (!Main.font_bold)
        		setTheme(R.style.AppTheme18);
        		else
        		setTheme(R.style.AppTheme18Bold);
        		}
        }
        /**
         * Shows a confirmation dialog before sending the blacklist command for entry z_id. The
         * text is HTML in black for the day theme and white otherwise, and labels are set only for
         * my_lang 0 and 1. The yes label goes through setButton2, which the platform assigns to
         * the negative button slot, and the no label through setButton, the positive slot.
         */
        public void car_client_blacklist(final String z_id) {
            String msg="",b_yes="",b_no="";
            String f_color="black";
            if (!Main.Theme_Day) f_color="white";
            if (Main.my_lang==0) {
                msg="<font color="+f_color+"><br>Добавить клиента в черный список?<br><br>Заказы от данного клиента вам больше не будут предлагаться.<br></font>";
                b_yes="Да";
                b_no="Нет";
            }
            if (Main.my_lang==1) {
                msg="<font color="+f_color+"><br>Додати клієнта до чорного списку?<br><br>Замовлення від цього клієнта вам більше не пропонуватимуться.<br></font>";
                b_yes="Так";
                b_no="Ні";
            }
            AlertDialog alertDialog=null;
            if (Main.Theme_Day) {
                alertDialog = new AlertDialog
                        .Builder(car_zakaz.this, AlertDialog.THEME_HOLO_LIGHT).create();
            }else {
                alertDialog = new AlertDialog
                        .Builder(car_zakaz.this, AlertDialog.THEME_HOLO_DARK).create();
            }
            // Any failure to remove the title is ignored so the dialog is still shown.
            try {alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);} catch (Exception er){}
            alertDialog.setMessage(Html.fromHtml(msg));
            alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the entry id wrapped in a z_id tag. It then shows a waiting message,
                    // closes the dialog, and finishes this activity, so the user leaves the list
                    // after confirming.
                    Main.send_cmd("set_car_client_blacklist|"+"<z_id>"+z_id+"</z_id>");
                    if (Main.my_lang == 0) {
                        Main.show_message("Ждите, запрос отправлен...");
                    }
                    if (Main.my_lang == 1) {
                        Main.show_message("Чекайте, запит відправлено...");
                    }
                    if (Main.play_main) {

                    }
                    dialog.cancel();
                    finish();
                }
            });
            alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // The message view and buttons exist only after show(), so the styling lookups below
            // must come after this call; the try block swallows any failure there.
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            try {
                TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                messageText.setGravity(Gravity.CENTER);
                messageText.setTextSize(24);
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(22);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(22);
            } catch (Exception er1) { }
        }
        /**
         * Opens car_otzuv with the entry id and a zakaz_close flag as extras. The action menu in
         * this file always passes false, and any exception from starting the activity is ignored.
         */
        public void show_car_otzuv(String z_id, boolean zakaz_close){
            try {
                Intent intent = new Intent(this, car_otzuv.class);
                intent.putExtra("z_id", z_id);
                intent.putExtra("zakaz_close", zakaz_close);
                startActivity(intent);
            } catch (Exception er) {
            }
        }
        /**
         * Builds a list dialog whose item index selects the action. Index 0 sends
         * get_car_client_otzuv, 1 opens car_otzuv, 2 opens the blacklist confirmation, and 3 sends
         * get_zakaz_protocol. Each command carries z_id wrapped in a z_id tag.
         */
        public void show_zakaz_action(final String z_id){
        try {
            String[] car_action=null;
            // Item labels are defined for my_lang 0 and 1 only; the order of the items must match
            // the index checks in onClick.
            if (Main.my_lang==0){
                car_action=new String[] { "Отзывы про клиента","Ваш отзыв","Черный список","Протокол по заказу"    };
            }
            if (Main.my_lang==1){
                car_action=new String[] { "Відгуки про клієнта","Ваш відгук","Чорний список","Протокол по замовленню"    };
            }
            AlertDialog.Builder builder=null;
            if (Main.Theme_Day) {
                builder = new AlertDialog.Builder(car_zakaz.this, AlertDialog.THEME_HOLO_LIGHT);
            }else {
                builder = new AlertDialog.Builder(car_zakaz.this, AlertDialog.THEME_HOLO_DARK);
            }
            builder.setItems(car_action, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which==0){
                        try {
                            String xml = "get_car_client_otzuv|"+"<z_id>"+z_id+"</z_id>";
                            Main.send_cmd(xml);
                        } catch (Exception er) {
                        }
                    }
                    try {
                        if (which==1) show_car_otzuv(z_id,false);
                        if (which==2) car_client_blacklist(z_id);
                        if (which==3)  Main.send_cmd("get_zakaz_protocol|"+"<z_id>"+z_id+"</z_id>");
                    } catch (Exception er){}
                }
            });
            AlertDialog alert = builder.create();
            try {alert.requestWindowFeature(Window.FEATURE_NO_TITLE);} catch (Exception er){}
            alert.show();
            } catch (Exception er){}
        }
        /**
         * Order matters here: load_theme must run between super.onCreate and setContentView so the
         * chosen style applies to the inflated layout.
         */
        @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
        	load_theme();	
	        setContentView(R.layout.activity_car_zakaz);
	        // Keeps the display awake while this screen is in the foreground.
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                // Main.screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait;
                // any other value leaves the requested orientation unchanged.
                if (Main.screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                if (Main.screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (Main.screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception er){}
	        Car_Zakaz_Form = (RelativeLayout) findViewById(R.id.Car_Zakaz_Form);
            zakaz_list=(ListView) findViewById(R.id.autodoplata_list);
	        car_zakaz_title = (Button)findViewById(R.id.car_zakaz_title);
	        b_car_zakaz_back = (Button)findViewById(R.id.b_car_zakaz_back);
	        b_car_zakaz_log = (Button)findViewById(R.id.b_car_zakaz_log);
            if (Main.my_lang==0) { car_zakaz_title.setText("Заказы");}
            if (Main.my_lang==1) { car_zakaz_title.setText("Замовлення");}	        
            // The day and night branches style the same views; only the background, the header
            // drawable, the text colours, the back icon and the divider grey differ.
            if (Main.Theme_Day) {
                Car_Zakaz_Form.setBackgroundColor(Main.theme_fon_color_day);
                car_zakaz_title.setBackgroundResource(R.drawable.title_header_day);
                car_zakaz_title.setTextColor(Main.theme_text_color_day);
                b_car_zakaz_back.setBackgroundResource(R.drawable.title_header_day);
                b_car_zakaz_back.setTextColor(Main.theme_text_color_day);
                b_car_zakaz_log.setBackgroundResource(R.drawable.title_header_day);
                b_car_zakaz_log.setTextColor(Main.theme_text_color_day);
                Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
                b_car_zakaz_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
                ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
                // A 1-pixel divider in dark grey separates the rows; the night branch uses a
                // lighter grey, 78 instead of 50.
                zakaz_list.setDivider(sage);
                zakaz_list.setDividerHeight(1);
            } else {
                Car_Zakaz_Form.setBackgroundColor(Main.theme_fon_color_night);
                car_zakaz_title.setBackgroundResource(R.drawable.title_header);
                car_zakaz_title.setTextColor(Main.theme_text_color_night);
                b_car_zakaz_back.setBackgroundResource(R.drawable.title_header);
                b_car_zakaz_back.setTextColor(Main.theme_text_color_night);
                b_car_zakaz_log.setBackgroundResource(R.drawable.title_header);
                b_car_zakaz_log.setTextColor(Main.theme_text_color_night);
                Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
                b_car_zakaz_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
                ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
                zakaz_list.setDivider(sage);
                zakaz_list.setDividerHeight(1);
            }
            try{
		    	 // If the extras or the xml string are missing, the exception is thrown before the
		    	 // vectors are recreated. The catch then skips the parsing, and the static vectors
		    	 // keep whatever an earlier run left in them.
		    	 String xml=this.getIntent().getExtras().getString("xml");
	        	 String s_id,s_name;
	    		 s_id=Main.get_xml(xml,"z_id");
	    		 s_name=Main.get_xml(xml,"z_name");    		 
	    		 id_list = new Vector();
	    		 id_list.clear();
	    		 name_list = new Vector();
	    		 name_list.clear();
	    		 // The regex \~~ matches a literal "~~". For example, "12~~~~15" splits into "12",
	    		 // "", "15", and the empty middle entry is skipped below. Trailing empty pieces
	    		 // are dropped by split itself.
	    		 String[] p_id_list = s_id.split("\\~~");
	    		 String[] p_name_list = s_name.split("\\~~");
	    		 int p_count=p_id_list.length;
	    		 for (int i=0; i<p_count; i++){
	    			 String w_id=p_id_list[i];
	    			 // Names are matched to ids by position and passed through Main.correct_zakaz.
	    			 // If there are fewer names than ids, the index exception ends the loop, and
	    			 // the entries added so far are kept.
	    			 String w_name=Main.correct_zakaz(p_name_list[i]);
	    			 // An entry with an empty id is left out together with its name, which keeps
	    			 // the two vectors aligned.
	    			 if (w_id.length()!=0){
	    			 id_list.add(w_id);
	    			 name_list.add(w_name);}
	    			 }
    		 }
    		     catch (Exception er){}
            main_adapter = new ArrayAdapter <String>(this,Main.theme_list_color_now, name_list)
            {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater)car_zakaz.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View rowView = inflater.inflate(Main.theme_list_color_now, parent, false);
                    try {
                        if (Main.table_color_active) {
                            // When Main.table_color_active is set, rows at even positions (the
                            // 1st, 3rd, 5th and so on) get the theme's row colour, producing
                            // alternating stripes.
                            if (position % 2 == 0) {
                                if (Main.Theme_Day) {
                                    rowView.setBackgroundColor(Main.theme_row_color_day);
                                } else {
                                    rowView.setBackgroundColor(Main.theme_row_color_night);
                                }
                            }
                        }
                    }catch (Exception er){}
                    TextView l_view = (TextView) rowView.findViewById(R.id.l_view);
                    if (Main.Theme_Day) {
                        l_view.setTextColor(Main.theme_text_color_day);
                    }else {l_view.setTextColor(Main.theme_text_color_night);}
                    try {
                        // The stored name is parsed as HTML, so img tags go to my_html_img and
                        // unknown tags go to my_html_tag; if elementAt throws, the row stays
                        // blank.
                        if (position<= id_list.size()) l_view.setText(Html.fromHtml(name_list.elementAt(position).toString(),new my_html_img(),new my_html_tag()));
                    } catch (Exception er) {
                    }
                    return rowView;
                }
            };
            zakaz_list.setAdapter(main_adapter);
            // Stores the tapped entry in the static zakaz_id and zakaz_name fields, then opens the
            // action menu for that id. Nothing happens when id_list is empty.
            zakaz_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        if (position != -1) {
                            if (id_list.size() > 0) {
                                zakaz_id = id_list.get(position).toString();
                                zakaz_name = name_list.get(position).toString();
                                show_zakaz_action(zakaz_id);
                            }
                        }
                    } catch (Exception er) {
                    }
                }
            });
	    }
/**
 * Html calls this for tags it does not know itself. The eight two-letter tags pg through pq each
 * map to one background colour, with separate palettes for the day and night themes. Any other tag
 * is left alone.
 */
public class my_html_tag implements Html.TagHandler{
	    
    @Override
    public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {
        if(  tag.equalsIgnoreCase("pg")
        		|| tag.equalsIgnoreCase("pr") 
        		|| tag.equalsIgnoreCase("pb")
        		|| tag.equalsIgnoreCase("pv")
        		|| tag.equalsIgnoreCase("po")
        		|| tag.equalsIgnoreCase("py")
        		|| tag.equalsIgnoreCase("pd")
        		|| tag.equalsIgnoreCase("pq")) {
        		// Opaque black is only the starting value; every tag that passes the outer check
        		// is given a colour in both theme branches.
        		int s_color=0xff000000;
        		try{
    				  if (Main.Theme_Day) {
                        if(tag.equalsIgnoreCase("pg")) s_color=Color.parseColor("#a1cea2");
                        if(tag.equalsIgnoreCase("pr")) s_color=Color.parseColor("#fc8a8a");
                        if(tag.equalsIgnoreCase("pb")) s_color=Color.parseColor("#8acafc");
                        if(tag.equalsIgnoreCase("pv")) s_color=Color.parseColor("#b7b6ef");
                        if(tag.equalsIgnoreCase("po")) s_color=Color.parseColor("#ffc993");
                        if(tag.equalsIgnoreCase("py")) s_color=Color.parseColor("#e2e2aa");
                        if(tag.equalsIgnoreCase("pd")) s_color=Color.parseColor("#8bd6d0");
                        if(tag.equalsIgnoreCase("pq")) s_color=Color.parseColor("#7bd9e0");
        			  }
    				  else {
                          if(tag.equalsIgnoreCase("pg")) s_color=Color.parseColor("#47a34a");
                          if(tag.equalsIgnoreCase("pr")) s_color=Color.parseColor("#db6262");
                          if(tag.equalsIgnoreCase("pb")) s_color=Color.parseColor("#04cafe");
                          if(tag.equalsIgnoreCase("pv")) s_color=Color.parseColor("#8785c6");
                          if(tag.equalsIgnoreCase("po")) s_color=Color.parseColor("#FF8000");
                          if(tag.equalsIgnoreCase("py")) s_color=Color.parseColor("#e2e2aa");
                          if(tag.equalsIgnoreCase("pd")) s_color=Color.parseColor("#009187");
                          if(tag.equalsIgnoreCase("pq")) s_color=Color.parseColor("#62b4ba");
        			  }
        			}
        		catch (Exception er){}
            // Runs for both the opening and the closing tag; the colour computed at the closing
            // tag is the one applied to the finished span.
            processBackground(opening, output, s_color);
        }
    }      
    /**
     * An opening tag leaves a zero-length SPAN_MARK_MARK marker at the current end of the text. A
     * closing tag finds the latest marker, removes it, and colours the text between them. For
     * example, "ab<pg>cd</pg>" places the marker at 2 and closes at length 4, giving a span over
     * [2,4). An empty tag pair adds no span, and any exception is ignored.
     */
    private void processBackground(final boolean opening, final Editable output, int s_color) {
        try {
            final int len = output.length();
            if(opening) {
               output.setSpan(new BackgroundColorSpan(s_color), len, len, Spanned.SPAN_MARK_MARK);
            } else {
                final Object obj = getLast(output, BackgroundColorSpan.class);
                final int where = output.getSpanStart(obj);
                output.removeSpan(obj);
                if(where != len) {
                    output.setSpan(new BackgroundColorSpan(s_color), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        catch (Exception er){}
    }
    

    /**
     * Returns the marker span to pair with a closing tag, scanning the getSpans array from its end
     * and skipping finished spans, which carry SPAN_EXCLUSIVE_EXCLUSIVE instead of SPAN_MARK_MARK.
     * It returns null if no marker is found or if an exception occurs.
     */
    private Object getLast(final Editable text, final Class kind) {
        try {
        @SuppressWarnings("unchecked")
        final Object[] objs = text.getSpans(0, text.length(), kind);
        if(objs.length == 0) {
            return null;
        } else{
            for(int i = objs.length; i > 0; i--) {
                if(text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                    return objs[i - 1];
                }
            }
            return null;
            }
        }
         catch (Exception er){ return null;}
    }
}
/**
 * Resolves an img src that holds a decimal resource id to that drawable, sized to its intrinsic
 * width and height. A non-numeric src or an unknown id is logged and yields null.
 */
public class my_html_img implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            Drawable d = null;
            try {
                try {
                    int id = Integer.parseInt(source);
                    d = getResources().getDrawable(id);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                } catch (Resources.NotFoundException e) {
                    Log.e("log_tag", "Image not found. Check the ID.", e);
                } catch (NumberFormatException e) {
                    Log.e("log_tag", "Source string not a valid resource ID.", e);
                }
            }catch (Exception er){}
            return d;
        }
    }
    /**
     * Both header buttons simply close this screen, as the back key does.
     */
    public void b_car_zakaz_log_click(View view){
    	finish();
    }
    public void b_car_zakaz_back_click(View view){
    	finish();
    }
    @Override
    public void onBackPressed() {
    finish();
    }
}
