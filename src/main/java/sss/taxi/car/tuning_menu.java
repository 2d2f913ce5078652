/*
 * Shows the user's saved menu commands as a list, lets a tap on a row delete that command after a
 * confirmation dialog, and opens tuning_menu_add for adding more. All list state lives in static
 * fields of Main: my_menu_list holds the saved command strings, while cmd_list, name_list and
 * ico_list are read at one shared index to give each row its title and icon. onCreate applies
 * theme, orientation and colours before it binds the views and builds the rows, and onResume
 * reloads Main's list and rebuilds the rows and title. Deletions stay in memory until the back key
 * or back button calls Main.save_my_menu_list_xml and finishes the activity. Two inner helpers for
 * Html.fromHtml give eight custom tags coloured backgrounds and turn image sources into drawable
 * resources.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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

import org.xml.sax.XMLReader;

/**
 * Views and the adapter sit in static fields, so each new instance's onCreate overwrites what an
 * earlier instance stored.
 */
public class tuning_menu extends Activity {
    /**
     * Replaced with a new adapter on every rebuild in load_list_main.
     */
    public static SimpleAdapter main_adapter;

    public static Message main_message;
    public static Handler main_handler;

    public static RelativeLayout Menu_Form;
    public static ListView menu_list;
    public static Button menu_title;
    public static Button b_menu_back;
    public static Button b_menu_add;

    /**
     * True from onStart until onStop, and set again in onResume.
     */
    public static boolean active = false;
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
        // Each step has its own try, so a failed reload of Main's list still lets the rows and
        // title be rebuilt from whatever Main.my_menu_list holds. On first launch onResume follows
        // onCreate, so the rows are built twice, the second time from the freshly loaded list.
        try {
            Main.load_my_menu_list();
        } catch (Exception e) { }
        try {
            load_list_main();
        } catch (Exception e) { }
        try {
            load_lang();
        } catch (Exception e) { }
    }

    /**
     * Must run before setContentView, because a theme set after inflation does not restyle views
     * that already exist. font_size 1 to 18 each pick a theme, with 2 using the base AppTheme; for
     * example font_size 5 with font_bold true gives AppTheme5Bold. Any other value leaves the
     * activity's default theme.
     */
    public void load_theme() {
        if(Main.font_size==1) { if(!Main.font_bold) { setTheme(R.style.AppTheme1); } else { setTheme(R.style.AppTheme1Bold); } }
        if(Main.font_size==2) { if(!Main.font_bold) { setTheme(R.style.AppTheme  ); } else { setTheme(R.style.AppThemeBold  ); } }
        if(Main.font_size==3) { if(!Main.font_bold) { setTheme(R.style.AppTheme3); } else { setTheme(R.style.AppTheme3Bold); } }
        if(Main.font_size==4) { if(!Main.font_bold) { setTheme(R.style.AppTheme4); } else { setTheme(R.style.AppTheme4Bold); } }
        if(Main.font_size==5) { if(!Main.font_bold) { setTheme(R.style.AppTheme5); } else { setTheme(R.style.AppTheme5Bold); } }
        if(Main.font_size==6) { if(!Main.font_bold) { setTheme(R.style.AppTheme6); } else { setTheme(R.style.AppTheme6Bold); } }
        if(Main.font_size==7) { if(!Main.font_bold) { setTheme(R.style.AppTheme7); } else { setTheme(R.style.AppTheme7Bold); } }
        if(Main.font_size==8) { if(!Main.font_bold) { setTheme(R.style.AppTheme8); } else { setTheme(R.style.AppTheme8Bold); } }
        if(Main.font_size==9) { if(!Main.font_bold) { setTheme(R.style.AppTheme9); } else { setTheme(R.style.AppTheme9Bold); } }
        if(Main.font_size==10) { if(!Main.font_bold) { setTheme(R.style.AppTheme10); } else { setTheme(R.style.AppTheme10Bold); } }
        if(Main.font_size==11) { if(!Main.font_bold) { setTheme(R.style.AppTheme11); } else { setTheme(R.style.AppTheme11Bold); } }
        if(Main.font_size==12) { if(!Main.font_bold) { setTheme(R.style.AppTheme12); } else { setTheme(R.style.AppTheme12Bold); } }
        if(Main.font_size==13) { if(!Main.font_bold) { setTheme(R.style.AppTheme13); } else { setTheme(R.style.AppTheme13Bold); } }
        if(Main.font_size==14) { if(!Main.font_bold) { setTheme(R.style.AppTheme14); } else { setTheme(R.style.AppTheme14Bold); } }
        if(Main.font_size==15) { if(!Main.font_bold) { setTheme(R.style.AppTheme15); } else { setTheme(R.style.AppTheme15Bold); } }
        if(Main.font_size==16) { if(!Main.font_bold) { setTheme(R.style.AppTheme16); } else { setTheme(R.style.AppTheme16Bold); } }
        if(Main.font_size==17) { if(!Main.font_bold) { setTheme(R.style.AppTheme17); } else { setTheme(R.style.AppTheme17Bold); } }
        if(Main.font_size==18) { if(!Main.font_bold) { setTheme(R.style.AppTheme18); } else { setTheme(R.style.AppTheme18Bold); } }
    }

    /**
     * Asks for confirmation, then removes only the first entry of Main.my_menu_list whose text
     * equals menu_name. The removal stays in memory until the back paths call
     * Main.save_my_menu_list_xml.
     */
    public void menu_delete(final String menu_name) {
        AlertDialog alertDialog;
        // Text is black on the light day dialog and white on the dark night dialog.
        String f_color = "black"; if(!Main.Theme_Day) { f_color = "white"; }
        String msg = ""; String b_yes = ""; String b_no  = "";
        // Only languages 0 and 1 set text; any other my_lang leaves the message and both button
        // labels empty.
        if(Main.my_lang==0) {
            msg="<font color=" + f_color + "><br>Удалить?<br></font>"; b_yes="Да"; b_no="Нет";
        }
        if(Main.my_lang==1) {
            msg="<font color=" + f_color + "><br>Видалити?<br></font>"; b_yes="Так"; b_no="Ні";
        }
        if(Main.Theme_Day) {
            alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
        } else {
            alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();
        }
        try { alertDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); } catch (Exception e) { }
        alertDialog.setMessage(Html.fromHtml(msg));
        // setButton2 puts the confirming action in the BUTTON_NEGATIVE slot and setButton puts the
        // cancel action in BUTTON_POSITIVE; both buttons are given the same text size below.
        alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The break matters: remove shifts later entries left, so carrying on with i
                    // would skip the entry after the removed one.
                    for(int i=0;i<Main.my_menu_list.size();i++) {
                        if(Main.my_menu_list.get(i).toString().equals(menu_name)) {
                            Main.my_menu_list.remove(i); break;
                        }
                    }
                } catch (Exception e) { }
                // Rebuilding drops the deleted row and also replaces the click listener, whose
                // row_cmds list would otherwise still hold the removed command.
                try { load_list_main(); } catch (Exception e) { }
                dialog.cancel();
            }
        });
        alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
        // Taps outside no longer close the dialog, so only its buttons or the back key dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        try {
            // The message view and buttons exist only after show has run, so the styling comes
            // after it; a missing view is caught and the dialog keeps its default look.
            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(22);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(22);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(22);
        } catch (Exception e) { }
    }

    /**
     * Rebuilds the visible rows from Main.my_menu_list. Each saved command is matched against
     * every entry of Main.cmd_list, so one saved command can yield zero or one row.
     */
    public void load_list_main() {
        try {
            final ListView lv = (ListView) findViewById(R.id.listView);
            List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
            // Kept parallel to aList, so entry k is the command behind row k and a click position
            // maps straight to a command. Example: my_menu_list [A, X, B] with X absent from
            // cmd_list gives two rows, row_cmds [A, B], and a tap on position 1 deletes B.
            final List<String> row_cmds = new ArrayList<String>();
            for(int i=0;i<Main.my_menu_list.size();i++) {
                String cmd = Main.my_menu_list.get(i);
                for(int j=0;j<Main.cmd_list.size();j++) {
                    // Exact match, so a saved command adds at most one row.
                    if(Main.cmd_list.get(j).toString().equals(cmd)) {
                        HashMap<String, String> hm = new HashMap<String, String>();
                        // name_list and ico_list must line up index by index with cmd_list. The
                        // icon is stored as a decimal resource id string, which SimpleAdapter
                        // parses to set the ImageView's image.
                        hm.put("title",  Main.name_list.get(j)); hm.put("icon", Integer.toString(Main.ico_list.get(j)));
                        aList.add(hm);
                        row_cmds.add(cmd);
                    }
                }
            }
            // The keys map in order onto the row views: title to R.id.title, icon to
            // R.id.list_image.
            String[] sfrm = { "title", "icon" };
            int[] sto = { R.id.title, R.id.list_image };
            if(Main.Theme_Day) {
                main_adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.row_layout_day, sfrm, sto);
            } else {
                main_adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.row_layout, sfrm, sto);
            }
            menu_list.setAdapter(main_adapter);
            main_adapter.notifyDataSetChanged();

            // Set again on every rebuild, replacing the previous listener. A tap asks to delete
            // the saved command that produced the tapped row.
            menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A failed lookup, such as a position past the end of row_cmds, is caught, so
                    // the tap does nothing.
                    if(position>=0) {
                        try {
                            menu_delete(row_cmds.get(position));
                        } catch (Exception e) { }
                    }
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Both languages set the same title, and any other my_lang value leaves the title as it is.
     */
    public void load_lang() {
        if(Main.my_lang==0) { menu_title.setText("Меню"); }
        if(Main.my_lang==1) { menu_title.setText("Меню"); }
    }

    /**
     * Html.fromHtml calls this at each opening and closing tag it does not know itself. Only the
     * eight listed tags are handled, each mapped to a day or night background colour; all other
     * tags are ignored.
     */
    public class my_html_tag implements Html.TagHandler {
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if(tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") || tag.equalsIgnoreCase("pv") ||
               tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py") || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")) {
                int s_color;
                // Opaque black is kept if parseColor throws.
                s_color=0xFF000000;
                try {
                    if(Main.Theme_Day) {
                        if (tag.equalsIgnoreCase("pg")) { s_color=Color.parseColor("#a1cea2"); }
                        if (tag.equalsIgnoreCase("pr")) { s_color=Color.parseColor("#fc8a8a"); }
                        if (tag.equalsIgnoreCase("pb")) { s_color=Color.parseColor("#8acafc"); }
                        if (tag.equalsIgnoreCase("pv")) { s_color=Color.parseColor("#b7b6ef"); }
                        if (tag.equalsIgnoreCase("po")) { s_color=Color.parseColor("#ffc993"); }
                        if (tag.equalsIgnoreCase("py")) { s_color=Color.parseColor("#e2e2aa"); }
                        if (tag.equalsIgnoreCase("pd")) { s_color=Color.parseColor("#8bd6d0"); }
                        if (tag.equalsIgnoreCase("pq")) { s_color=Color.parseColor("#7bd9e0"); }
                    } else {
                        if (tag.equalsIgnoreCase("pg")) { s_color=Color.parseColor("#47a34a"); }
                        if (tag.equalsIgnoreCase("pr")) { s_color=Color.parseColor("#db6262"); }
                        if (tag.equalsIgnoreCase("pb")) { s_color=Color.parseColor("#04cafe"); }
                        if (tag.equalsIgnoreCase("pv")) { s_color=Color.parseColor("#8785c6"); }
                        if (tag.equalsIgnoreCase("po")) { s_color=Color.parseColor("#FF8000"); }
                        if (tag.equalsIgnoreCase("py")) { s_color=Color.parseColor("#e2e2aa"); }
                        if (tag.equalsIgnoreCase("pd")) { s_color=Color.parseColor("#009187"); }
                        if (tag.equalsIgnoreCase("pq")) { s_color=Color.parseColor("#62b4ba"); }
                    }
                } catch (Exception e) { }
                // Called for both opening and closing tags. The colour passed on opening goes onto
                // a marker that is later removed, so the visible colour is the one the closing tag
                // supplies. Example: <pr>abc</pr> leaves a marker at 0, and the close adds a span
                // over 0 to 3.
                processBackground(opening, output, s_color);
            }
        }
        private void processBackground(boolean opening, Editable output, int s_color) {
            try {
                int len = output.length();
                if(opening) {
                    // A zero-length marker whose start stays where the tag opened while more text
                    // is appended after it.
                    output.setSpan(new BackgroundColorSpan(s_color), len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    // Takes the newest span still flagged as a marker, so nested tags close
                    // innermost first.
                    Object obj = getLast(output, BackgroundColorSpan.class);
                    int where = output.getSpanStart(obj);
                    output.removeSpan(obj);
                    // An empty pair such as <pg></pg> gets no span.
                    if(where!=len) {
                        output.setSpan(new BackgroundColorSpan(s_color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) { }
        }
        private Object getLast(Editable text, Class kind) {
            try {
                Object[] objs = text.getSpans(0, text.length(), kind);
                if(objs.length==0) { return null; }
                // Walks backwards from the end and skips finished spans, which carry
                // EXCLUSIVE_EXCLUSIVE flags rather than the marker flag.
                for(int i=objs.length;i>0;i--) {
                    if(text.getSpanFlags(objs[i-1])==Spannable.SPAN_MARK_MARK) { return objs[i-1]; }
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Treats the image source as a decimal drawable resource id. Bounds are set to the drawable's
     * intrinsic size so it has an area to draw in. A non-numeric source or unknown id is logged
     * and null is returned.
     */
    public class my_html_img implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            Drawable d=null;
            try {
                try {
                    d = getResources().getDrawable(Integer.parseInt(source));
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                } catch (Resources.NotFoundException e) {
                    Log.e("log_tag", "Image not found. Check the ID.", e);
                } catch (NumberFormatException e) {
                    Log.e("log_tag", "Source string not a valid resource ID.", e);
                }
            } catch (Exception e) { }
            return d;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before setContentView so the font theme is applied when the layout is inflated.
        load_theme();
        setContentView(R.layout.activity_tuning_menu);
        // The screen is kept on for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // screen_type 0 follows the sensor, 1 fixes landscape and 2 fixes portrait; any other
        // value keeps the default orientation.
        try { if(Main.screen_type==0) { setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR); } } catch (Exception e) { }
        try { if(Main.screen_type==1) { setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); } } catch (Exception e) { }
        try { if(Main.screen_type==2) { setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); } } catch (Exception e) { }

        Menu_Form = (RelativeLayout) findViewById(R.id.Menu_Form);

        // These statics must be assigned before load_lang and load_list_main run, because both use
        // menu_title or menu_list.
        menu_list = (ListView) findViewById(R.id.menu_list);
        menu_title = (Button) findViewById(R.id.menu_title);
        b_menu_back = (Button) findViewById(R.id.b_menu_back);
        b_menu_add = (Button) findViewById(R.id.b_menu_add);
        try { load_lang(); } catch (Exception e) { }

        if(Main.Theme_Day) {
            Menu_Form.setBackgroundColor(Main.theme_fon_color_day);
            menu_title.setBackgroundResource(R.drawable.title_header_day); menu_title.setTextColor(Main.theme_text_color_day);
            b_menu_back.setBackgroundResource(R.drawable.title_header_day); b_menu_back.setTextColor(Main.theme_text_color_day);
            b_menu_add.setBackgroundResource(R.drawable.title_header_day); b_menu_add.setTextColor(Main.theme_text_color_day);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_menu_back.setCompoundDrawablesWithIntrinsicBounds(null,img_b_back,null,null);
            Drawable img_b_add = getApplicationContext().getResources().getDrawable(R.drawable.b_add3_day);
            b_menu_add.setCompoundDrawablesWithIntrinsicBounds(null,img_b_add,null,null);
            ColorDrawable sage = new ColorDrawable(Color.rgb(50,50,50));
            // setDividerHeight has to follow setDivider, which resets the height from the
            // drawable's intrinsic height.
            menu_list.setDivider(sage); menu_list.setDividerHeight(1);
        } else {
            Menu_Form.setBackgroundColor(Main.theme_fon_color_night);
            menu_title.setBackgroundResource(R.drawable.title_header); menu_title.setTextColor(Main.theme_text_color_night);
            b_menu_back.setBackgroundResource(R.drawable.title_header); b_menu_back.setTextColor(Main.theme_text_color_night);
            b_menu_add.setBackgroundResource(R.drawable.title_header); b_menu_add.setTextColor(Main.theme_text_color_night);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_menu_back.setCompoundDrawablesWithIntrinsicBounds(null,img_b_back,null,null);
            Drawable img_b_add = getApplicationContext().getResources().getDrawable(R.drawable.b_add3);
            b_menu_add.setCompoundDrawablesWithIntrinsicBounds(null,img_b_add,null,null);
            ColorDrawable sage = new ColorDrawable(Color.rgb(78,78,78));
            menu_list.setDivider(sage); menu_list.setDividerHeight(1);
        }
        try { load_list_main(); } catch (Exception e) { }
    }

    /**
     * Commands added on that screen appear here through onResume, which reloads Main's list and
     * rebuilds the rows.
     */
    public void show_tuning_add_menu() {
        try {
            Intent intent1 = new Intent(getApplicationContext(),tuning_menu_add.class);
            startActivity(intent1);
        } catch (Exception e) { }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling: the list is saved first and the activity is then
        // finished explicitly, with failures of either step ignored.
        try { Main.save_my_menu_list_xml(); } catch (Exception e) { }
        try { finish(); } catch (Exception e) { }
    }

    /**
     * The public method taking a View matches the signature Android needs for a layout onClick
     * handler.
     */
    public void b_tuning_menu_add_click(View v) {
        try { show_tuning_add_menu(); } catch (Exception e) { }
    }

    /**
     * Same save-then-finish path as the back key, but here finish is not wrapped in a try.
     */
    public void b_tuning_menu_back_click(View v) {
        try { Main.save_my_menu_list_xml(); } catch (Exception e) { }
        finish();
    }
}
