/*
 * Activity showing one settings form with an on/off checkbox, an amount field and three type
 * checkboxes that act as a single choice. onCreate applies font theme, orientation, language and
 * day or night colours from Main's static settings, then fills the form from tags in the "info"
 * intent extra. The save handler checks the input, builds a command from the same tag names, hands
 * it to Main.send_cmd and closes the screen. Widget references and the active flag are public
 * statics that the lifecycle methods, load_lang and the click handlers share.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class root_doplata extends Activity {
    /**
     * True from onStart or onResume until onStop, so other classes can tell whether this screen is
     * showing without holding an instance.
     */
    public static boolean active = false;

    public void onStart(){
        super.onStart();
        active=true;
    }

    public void onStop(){
        super.onStop();
        active=false;
    }

    @Override
    protected void onResume(){
        super.onResume();
        active=true;
    }

    /**
     * Picks a style from Main.font_size and Main.font_bold, for example size 3 with bold on gives
     * AppTheme3Bold; sizes outside 1 to 18 leave the theme unchanged. It has to run before
     * setContentView, as onCreate does, because setTheme does not restyle views that are already
     * inflated.
     */
    public void load_theme (){
        if (Main.font_size==1) setTheme((Main.font_bold==false)?R.style.AppTheme1:R.style.AppTheme1Bold);
        if (Main.font_size==2) setTheme((Main.font_bold==false)?R.style.AppTheme:R.style.AppThemeBold);
        if (Main.font_size==3) setTheme((Main.font_bold==false)?R.style.AppTheme3:R.style.AppTheme3Bold);
        if (Main.font_size==4) setTheme((Main.font_bold==false)?R.style.AppTheme4:R.style.AppTheme4Bold);
        if (Main.font_size==5) setTheme((Main.font_bold==false)?R.style.AppTheme5:R.style.AppTheme5Bold);
        if (Main.font_size==6) setTheme((Main.font_bold==false)?R.style.AppTheme6:R.style.AppTheme6Bold);
        if (Main.font_size==7) setTheme((Main.font_bold==false)?R.style.AppTheme7:R.style.AppTheme7Bold);
        if (Main.font_size==8) setTheme((Main.font_bold==false)?R.style.AppTheme8:R.style.AppTheme8Bold);
        if (Main.font_size==9) setTheme((Main.font_bold==false)?R.style.AppTheme9:R.style.AppTheme9Bold);
        if (Main.font_size==10) setTheme((Main.font_bold==false)?R.style.AppTheme10:R.style.AppTheme10Bold);
        if (Main.font_size==11) setTheme((Main.font_bold==false)?R.style.AppTheme11:R.style.AppTheme11Bold);
        if (Main.font_size==12) setTheme((Main.font_bold==false)?R.style.AppTheme12:R.style.AppTheme12Bold);
        if (Main.font_size==13) setTheme((Main.font_bold==false)?R.style.AppTheme13:R.style.AppTheme13Bold);
        if (Main.font_size==14) setTheme((Main.font_bold==false)?R.style.AppTheme14:R.style.AppTheme14Bold);
        if (Main.font_size==15) setTheme((Main.font_bold==false)?R.style.AppTheme15:R.style.AppTheme15Bold);
        if (Main.font_size==16) setTheme((Main.font_bold==false)?R.style.AppTheme16:R.style.AppTheme16Bold);
        if (Main.font_size==17) setTheme((Main.font_bold==false)?R.style.AppTheme17:R.style.AppTheme17Bold);
        if (Main.font_size==18) setTheme((Main.font_bold==false)?R.style.AppTheme18:R.style.AppTheme18Bold);
    }

    /**
     * These are assigned afresh in each onCreate; load_lang and every click handler read them, so
     * onCreate must have run first.
     */
    public static RelativeLayout root_doplata_Form;
    public static Button root_doplata_title;
    public static Button b_root_doplata_back;
    public static Button b_root_doplata_center;
    public static Button b_root_doplata_save;
    public static CheckBox doplata_active;
    public static CheckBox add_type0;
    public static CheckBox add_type1;
    public static CheckBox add_type2;
    public static EditText doplata_summa;

    /**
     * Sets texts only for languages 0 and 1; any other Main.my_lang keeps the texts from the
     * layout file.
     */
    public void load_lang(){
        if (Main.my_lang==0){
            root_doplata_title.setText("Надбавка");
            b_root_doplata_save.setText("Выполнить");

            b_root_doplata_back.setText("Назад");
            doplata_summa.setHint("Сумма");
            doplata_active.setText("Бессрочная надбавка на все тарифы");
            add_type0.setText("Фиксированная сумма");
            add_type1.setText("Процент от суммы");
            add_type2.setText("Умножить на коэффициент");
        }

        if (Main.my_lang==1){
            root_doplata_title.setText("Надбавка");
            b_root_doplata_save.setText("Виконати");

            b_root_doplata_back.setText("Назад");
            doplata_summa.setHint("Сума");
            doplata_active.setText("Безстрокова надбавка на всі тарифи");
            add_type0.setText("Фіксована сума");
            add_type1.setText("Відсоток від суми");
            add_type2.setText("Помножити на коефіцієнт");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load_theme();
        setContentView(R.layout.activity_root_doplata);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Screen type 0 follows the sensor, 1 forces landscape and 2 forces portrait; any other
        // value keeps the default. Each call is guarded on its own, so one failure does not skip
        // the rest of onCreate.
        try{if (Main.screen_type==0) setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);}catch (Exception ee){}
        try{if (Main.screen_type==1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}catch (Exception ee){}
        try{if (Main.screen_type==2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}catch (Exception ee){}

        root_doplata_Form=(RelativeLayout) findViewById(R.id.root_doplata_Form);
        root_doplata_title=(Button) findViewById(R.id.root_doplata_title);
        b_root_doplata_back=(Button) findViewById(R.id.b_root_doplata_back);
        b_root_doplata_center=(Button) findViewById(R.id.b_root_doplata_center);
        b_root_doplata_save=(Button) findViewById(R.id.b_root_doplata_save);
        doplata_active=(CheckBox) findViewById(R.id.doplata_active);
        add_type0=(CheckBox) findViewById(R.id.add_type0);
        add_type1=(CheckBox) findViewById(R.id.add_type1);
        add_type2=(CheckBox) findViewById(R.id.add_type2);
        doplata_summa=(EditText) findViewById(R.id.doplata_summa);
        // Guarded so that an exception while setting labels does not stop the colour setup and
        // form filling below.
        try{load_lang();}catch (Exception ex){}

        // Both branches style the same widgets, so a widget added to the form needs lines in both.
        if(Main.Theme_Day){
            root_doplata_Form.setBackgroundColor(Main.theme_fon_color_day);

            root_doplata_title.setBackgroundResource(R.drawable.title_header_day);
            root_doplata_title.setTextColor(Main.theme_text_color_day);

            b_root_doplata_back.setBackgroundResource(R.drawable.title_header_day);
            b_root_doplata_back.setTextColor(Main.theme_text_color_day);

            b_root_doplata_center.setBackgroundResource(R.drawable.title_header_day);
            b_root_doplata_center.setTextColor(Main.theme_text_color_day);

            b_root_doplata_save.setBackgroundResource(R.drawable.title_header_day);
            b_root_doplata_save.setTextColor(Main.theme_text_color_day);

            doplata_active.setBackgroundColor(Main.theme_fon_color_day);
            doplata_active.setTextColor(Main.theme_text_color_day);

            add_type0.setBackgroundColor(Main.theme_fon_color_day);
            add_type0.setTextColor(Main.theme_text_color_day);

            add_type1.setBackgroundColor(Main.theme_fon_color_day);
            add_type1.setTextColor(Main.theme_text_color_day);

            add_type2.setBackgroundColor(Main.theme_fon_color_day);
            add_type2.setTextColor(Main.theme_text_color_day);

            doplata_summa.setBackgroundResource(R.drawable.text_bottom_day);
            doplata_summa.setTextColor(Main.theme_text_color_day);
            doplata_summa.setHintTextColor(Main.theme_hint_color_day);
        }
        else
        {
            root_doplata_Form.setBackgroundColor(Main.theme_fon_color_night);

            root_doplata_title.setBackgroundResource(R.drawable.title_header);
            root_doplata_title.setTextColor(Main.theme_text_color_night);

            b_root_doplata_back.setBackgroundResource(R.drawable.title_header);
            b_root_doplata_back.setTextColor(Main.theme_text_color_night);

            b_root_doplata_center.setBackgroundResource(R.drawable.title_header);
            b_root_doplata_center.setTextColor(Main.theme_text_color_night);

            b_root_doplata_save.setBackgroundResource(R.drawable.title_header);
            b_root_doplata_save.setTextColor(Main.theme_text_color_night);

            doplata_active.setBackgroundColor(Main.theme_fon_color_night);
            doplata_active.setTextColor(Main.theme_text_color_night);

            add_type0.setBackgroundColor(Main.theme_fon_color_night);
            add_type0.setTextColor(Main.theme_text_color_night);

            add_type1.setBackgroundColor(Main.theme_fon_color_night);
            add_type1.setTextColor(Main.theme_text_color_night);

            add_type2.setBackgroundColor(Main.theme_fon_color_night);
            add_type2.setTextColor(Main.theme_text_color_night);

            doplata_summa.setBackgroundResource(R.drawable.text_bottom);
            doplata_summa.setTextColor(Main.theme_text_color_night);
            doplata_summa.setHintTextColor(Main.theme_hint_color_night);
        }

        // The starting intent must carry an "info" string extra; the three values are then looked
        // up in it by tag name, the same names the save handler writes.
        String info=getIntent().getExtras().getString("info");
        String d_active=Main.get_xml(info,"doplata_active");
        String d_summa=Main.get_xml(info,"doplata_summa");
        String d_type=Main.get_xml(info,"doplata_type");

        // Checks the box only when the value starts with "yes"; "no", an empty string or "Yes" all
        // leave it unchecked.
        if(d_active.indexOf("yes")==0) doplata_active.setChecked(true); else doplata_active.setChecked(false);
        doplata_summa.setText(d_summa);
        // Only the first character decides the type. "1" or "12" check only add_type1, because
        // indexOf("0") on "10" is 1, not 0. A value that does not start with 0, 1 or 2 leaves the
        // checkboxes as the layout set them.
        if (d_type.indexOf("0")==0) { add_type0.setChecked(true); add_type1.setChecked(false); add_type2.setChecked(false); }
        if (d_type.indexOf("1")==0) { add_type0.setChecked(false); add_type1.setChecked(true); add_type2.setChecked(false); }
        if (d_type.indexOf("2")==0) { add_type0.setChecked(false); add_type1.setChecked(false); add_type2.setChecked(true); }
    }

    /**
     * Closes without sending anything, so edits are lost.
     */
    public void b_root_doplata_back_click(View view){finish();}

    /**
     * Blocks saving only when the active box is checked and the amount is empty; it shows the
     * message in the current language and keeps the screen open. In every other case the amount
     * text goes between its tags exactly as typed.
     */
    public void b_root_doplata_save_click(View view){
        if (doplata_active.isChecked()&&doplata_summa.getText().toString().length()==0) {
            if (Main.my_lang == 0) { Main.show_message("Введите сумму"); }
            if (Main.my_lang == 1) { Main.show_message("Введіть суму"); }
            return;
        }
        String s_doplata_active="";
        if (doplata_active.isChecked()) s_doplata_active="<doplata_active>yes</doplata_active>";
        else s_doplata_active="<doplata_active>no</doplata_active>";
        String s_summa="<doplata_summa>"+doplata_summa.getText().toString()+"</doplata_summa>";
        String s_type="";
        // If more than one box were checked, the last test wins, so add_type2 beats add_type1,
        // which beats add_type0. With none checked s_type stays empty and the command has no type
        // tag.
        if (add_type0.isChecked()) s_type="<doplata_type>0</doplata_type>";
        if (add_type1.isChecked()) s_type="<doplata_type>1</doplata_type>";
        if (add_type2.isChecked()) s_type="<doplata_type>2</doplata_type>";

        // With active checked, amount 50 and type 1 this sends
        // "set_root_doplata|<doplata_active>yes</doplata_active><doplata_summa>50</doplata_summa><doplata_type>1</doplata_type>".
        // The screen closes right after, without waiting for any reply.
        Main.send_cmd("set_root_doplata|"+s_doplata_active+s_summa+s_type);
        finish();
    }

    /**
     * No extra handling; the checkbox's own toggle is the only effect of a click.
     */
    public void doplata_active_click(View view){}
    /**
     * These handlers keep exactly one type checked. Clicking a box that is already checked sets it
     * back to checked after its own toggle, so it can't be cleared and leave no type selected.
     */
    public void add_type0_click(View view){ add_type0.setChecked(true); add_type1.setChecked(false);  add_type2.setChecked(false); }
    public void add_type1_click(View view){ add_type0.setChecked(false); add_type1.setChecked(true); add_type2.setChecked(false);  }
    public void add_type2_click(View view){ add_type0.setChecked(false); add_type1.setChecked(false); add_type2.setChecked(true);  }

}
