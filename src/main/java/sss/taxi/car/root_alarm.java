/*
 * An Android screen for adding or editing one notification record whose data lives in static lists
 * on Main, chosen by Main.a_id_active. onCreate applies a font theme, inflates the layout, binds
 * the views into static fields, sets the language and day or night colors, then fills the form
 * with defaults or with the selected record. The firm field suggests names split from
 * Main.a_firms. Saving packs the form into one tagged string for Main.send_cmd and closes the
 * screen, while the active flag follows the visible lifecycle.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class root_alarm  extends Activity  {

    /**
     * Static view references are assigned in onCreate, so they are null until the first onCreate
     * runs and afterwards point at the views of the most recently created instance.
     */
    public static RelativeLayout root_alarm_Form;
    public static Button root_alarm_title;
    public static Button b_firma;
    public static CheckBox root_alarm_active;
    public static CheckBox root_alarm_hide;
    public static AutoCompleteTextView root_alarm_firma;
    public static EditText root_alarm_text;
    public static Button root_alarm_back;
    public static Button root_alarm_center;
    public static Button root_alarm_save;


    /**
     * Becomes true in onStart and onResume and false in onStop, so it reads true only while this
     * screen is started.
     */
    public static boolean active = false;  //используется для определения, на какой форме находимся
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
     * Maps Main.font_size 1 to 18 and Main.font_bold to a style pair, for example size 3 with bold
     * gives AppTheme3Bold, while size 2 uses the unnumbered AppTheme. Any other size calls no
     * setTheme and leaves the activity's default theme. It only takes effect if called before
     * setContentView, which is why onCreate calls it first.
     */
    public void load_theme(){
        if (Main.font_size == 1) {
            if (!Main.font_bold) setTheme(R.style.AppTheme1);
            else setTheme(R.style.AppTheme1Bold);
        }
        if (Main.font_size == 2) {
            if (!Main.font_bold) setTheme(R.style.AppTheme);
            else setTheme(R.style.AppThemeBold);
        }
        if (Main.font_size == 3) {
            if (!Main.font_bold) setTheme(R.style.AppTheme3);
            else setTheme(R.style.AppTheme3Bold);
        }
        if (Main.font_size == 4) {
            if (!Main.font_bold) setTheme(R.style.AppTheme4);
            else setTheme(R.style.AppTheme4Bold);
        }
        if (Main.font_size == 5) {
            if (!Main.font_bold) setTheme(R.style.AppTheme5);
            else setTheme(R.style.AppTheme5Bold);
        }
        if (Main.font_size == 6) {
            if (!Main.font_bold) setTheme(R.style.AppTheme6);
            else setTheme(R.style.AppTheme6Bold);
        }
        if (Main.font_size == 7) {
            if (!Main.font_bold) setTheme(R.style.AppTheme7);
            else setTheme(R.style.AppTheme7Bold);
        }
        if (Main.font_size == 8) {
            if (!Main.font_bold) setTheme(R.style.AppTheme8);
            else setTheme(R.style.AppTheme8Bold);
        }
        if (Main.font_size == 9) {
            if (!Main.font_bold) setTheme(R.style.AppTheme9);
            else setTheme(R.style.AppTheme9Bold);
        }
        if (Main.font_size == 10) {
            if (!Main.font_bold) setTheme(R.style.AppTheme10);
            else setTheme(R.style.AppTheme10Bold);
        }
        if (Main.font_size == 11) {
            if (!Main.font_bold) setTheme(R.style.AppTheme11);
            else setTheme(R.style.AppTheme11Bold);
        }
        if (Main.font_size == 12) {
            if (!Main.font_bold) setTheme(R.style.AppTheme12);
            else setTheme(R.style.AppTheme12Bold);
        }
        if (Main.font_size == 13) {
            if (!Main.font_bold) setTheme(R.style.AppTheme13);
            else setTheme(R.style.AppTheme13Bold);
        }
        if (Main.font_size == 14) {
            if (!Main.font_bold) setTheme(R.style.AppTheme14);
            else setTheme(R.style.AppTheme14Bold);
        }
        if (Main.font_size == 15) {
            if (!Main.font_bold) setTheme(R.style.AppTheme15);
            else setTheme(R.style.AppTheme15Bold);
        }
        if (Main.font_size == 16) {
            if (!Main.font_bold) setTheme(R.style.AppTheme16);
            else setTheme(R.style.AppTheme16Bold);
        }
        if (Main.font_size == 17) {
            if (!Main.font_bold) setTheme(R.style.AppTheme17);
            else setTheme(R.style.AppTheme17Bold);
        }
        if (Main.font_size == 18) {
            if (!Main.font_bold) setTheme(R.style.AppTheme18);
            else setTheme(R.style.AppTheme18Bold);
        }
    }

    /**
     * Sets Russian texts for my_lang 0 and Ukrainian for my_lang 1; other values keep the layout's
     * own texts. It dereferences the view fields, so it must run after they are bound.
     */
    public void load_lang(){
        if (Main.my_lang == 0) {
            root_alarm_title.setText("Уведомление");
            root_alarm_active.setText("Включить уведомление");
            root_alarm_text.setHint("Уведомление");
            root_alarm_hide.setText("Скрыть, после просмотра");
            root_alarm_back.setText("Назад");
            root_alarm_save.setText("ОК");
            b_firma.setText("Фирма:");
        }
        if (Main.my_lang == 1) {
            root_alarm_title.setText("Сповіщення");
            root_alarm_active.setText("Увімкнути сповіщення");
            root_alarm_text.setHint("Сповіщення");
            root_alarm_hide.setText("Сховати, після перегляду");
            root_alarm_back.setText("Назад");
            root_alarm_save.setText("ОК");
            b_firma.setText("Фірма:");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme has to come before inflation, otherwise the chosen text size and weight would
        // not apply to the views.
        load_theme();

        setContentView(R.layout.activity_root_alarm);
        // Keeps the display on while this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // screen_type 0 follows the sensor, 1 locks landscape, 2 locks portrait; any other value
        // keeps the default, and exceptions here are ignored.
        try {
            if (Main.screen_type == 0)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception ex){}

        root_alarm_Form = (RelativeLayout) findViewById(R.id.root_alarm_Form);

        root_alarm_title = (Button) findViewById(R.id.root_alarm_title);
        root_alarm_active = (CheckBox) findViewById(R.id.root_alarm_active);
        root_alarm_hide = (CheckBox) findViewById(R.id.root_alarm_hide);
        root_alarm_firma = (AutoCompleteTextView) findViewById(R.id.root_alarm_firma);
        root_alarm_text = (EditText) findViewById(R.id.root_alarm_text);
        root_alarm_back = (Button) findViewById(R.id.root_alarm_back);
        root_alarm_center = (Button) findViewById(R.id.root_alarm_center);
        root_alarm_save = (Button) findViewById(R.id.root_alarm_save);
        b_firma = (Button) findViewById(R.id.b_firma);

        // Any exception from load_lang is swallowed, leaving the layout's texts in place.
        try {
            load_lang();
        }catch (Exception ex){}

        // Theme_Day picks the day drawables and colors; otherwise the night set is used, with the
        // same views styled in both branches.
        if (Main.Theme_Day) {
            root_alarm_Form.setBackgroundColor(Main.theme_fon_color_day);
            root_alarm_title.setBackgroundResource(R.drawable.title_header_day);
            root_alarm_title.setTextColor(Main.theme_text_color_day);
            root_alarm_back.setBackgroundResource(R.drawable.title_header_day);
            root_alarm_back.setTextColor(Main.theme_text_color_day);
            root_alarm_center.setBackgroundResource(R.drawable.title_header_day);
            root_alarm_center.setTextColor(Main.theme_text_color_day);
            root_alarm_save.setBackgroundResource(R.drawable.title_header_day);
            root_alarm_save.setTextColor(Main.theme_text_color_day);

            root_alarm_active.setBackgroundColor(Main.theme_fon_color_day);
            root_alarm_active.setTextColor(Main.theme_text_color_day);
            root_alarm_hide.setBackgroundColor(Main.theme_fon_color_day);
            root_alarm_hide.setTextColor(Main.theme_text_color_day);

            root_alarm_text.setBackgroundResource(R.drawable.text_bottom_day);
            root_alarm_text.setTextColor(Main.theme_text_color_day);
            root_alarm_text.setHintTextColor(Main.theme_hint_color_day);
            root_alarm_firma.setBackgroundResource(R.drawable.text_bottom_day);
            root_alarm_firma.setTextColor(Main.theme_text_color_day);
            root_alarm_firma.setHintTextColor(Main.theme_hint_color_day);
            b_firma.setBackgroundResource(R.drawable.text_bottom_day);
            b_firma.setTextColor(Main.theme_text_color_day);

            root_alarm_firma.setBackgroundResource(R.drawable.text_bottom_day);
            root_alarm_firma.setTextColor(Main.theme_text_color_day);
        } else {
            root_alarm_Form.setBackgroundColor(Main.theme_fon_color_night);
            root_alarm_title.setBackgroundResource(R.drawable.title_header);
            root_alarm_title.setTextColor(Main.theme_text_color_night);
            root_alarm_back.setBackgroundResource(R.drawable.title_header);
            root_alarm_back.setTextColor(Main.theme_text_color_night);
            root_alarm_center.setBackgroundResource(R.drawable.title_header);
            root_alarm_center.setTextColor(Main.theme_text_color_night);
            root_alarm_save.setBackgroundResource(R.drawable.title_header);
            root_alarm_save.setTextColor(Main.theme_text_color_night);

            root_alarm_active.setBackgroundColor(Main.theme_fon_color_night);
            root_alarm_active.setTextColor(Main.theme_text_color_night);
            root_alarm_hide.setBackgroundColor(Main.theme_fon_color_night);
            root_alarm_hide.setTextColor(Main.theme_text_color_night);

            root_alarm_text.setBackgroundResource(R.drawable.text_bottom);
            root_alarm_text.setTextColor(Main.theme_text_color_night);
            root_alarm_text.setHintTextColor(Main.theme_hint_color_night);
            b_firma.setBackgroundResource(R.drawable.text_bottom);
            b_firma.setTextColor(Main.theme_text_color_night);

            root_alarm_firma.setBackgroundResource(R.drawable.text_bottom);
            root_alarm_firma.setTextColor(Main.theme_text_color_night);
        }


        // -1 means a new record: it opens active, hidden after viewing, with empty text and the
        // firm set to "Все". These titles replace the one load_lang set.
        if (Main.a_id_active == -1){
            if (Main.my_lang == 0)
                root_alarm_title.setText("Добавить уведомлние");
            if (Main.my_lang == 1)
                root_alarm_title.setText("Додати сповіщення");

            root_alarm_active.setChecked(true);
            root_alarm_hide.setChecked(true);
            root_alarm_text.setText("");
            root_alarm_firma.setText("Все");
        }else{
            // Editing reads the record at index a_id_active from the parallel lists, so that index
            // must be valid in all of them; an out-of-range value throws here with no catch.
            if (Main.my_lang == 0)
                root_alarm_title.setText("Изменить уведомлние");
            if (Main.my_lang == 1)
                root_alarm_title.setText("Редагувати сповіщення");

            if (Main.a_status_list.get(Main.a_id_active))
                root_alarm_active.setChecked(true);
            else
                root_alarm_active.setChecked(false);
            if (Main.a_hide_list.get(Main.a_id_active))
                root_alarm_hide.setChecked(true);
            else
                root_alarm_hide.setChecked(false);

            root_alarm_firma.setText(Main.a_firma_list.get(Main.a_id_active).toString());
            root_alarm_text.setText(Main.a_text_list.get(Main.a_id_active).toString());
        }

        // Suggestions come from a "~"-separated string, for example "A~B~C" gives three entries.
        // An empty string adds no adapter, so the field has no suggestions.
        String firms = Main.a_firms;
        if (firms.length() > 0) {
            String[] query_list = firms.split("~");

            ArrayAdapter<String> adapter13 = new ArrayAdapter<String>(this,
                    Main.theme_list_color_now,
                    query_list);
            // A threshold of 1 starts filtering after one typed character.
            root_alarm_firma.setThreshold(1);
            root_alarm_firma.setAdapter(adapter13);
        }


        // показываем подсказку, когда пользователь кликнул на autocompletetextview
        root_alarm_firma.setOnTouchListener(new View.OnTouchListener() {
            // Opens the full suggestion list on any touch; returning false lets the field still
            // take focus and place the cursor.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                root_alarm_firma.showDropDown();
                return false;
            }
        });


        root_alarm_firma.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            boolean click = false;
            String selected;

            // The chosen item's text is put into the field by AutoCompleteTextView itself; this
            // handler only hides the soft keyboard.
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // скрываем клавиатуру после выбора фирмы
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(root_alarm_firma.getWindowToken(), 0);
            }
        });

    }

    /**
     * Closes the form without sending anything.
     */
    public void b_root_alarm_back_click(View view) {
        finish();
    }

    /**
     * Empty text is rejected only when the notification is switched on; an inactive record may be
     * saved with empty text.
     */
    public void b_root_alarm_save_click(View view) {
        if (root_alarm_active.isChecked() && root_alarm_text.getText().toString().length() == 0){
            if (Main.my_lang == 0) Main.show_message("Введите уведомление");
            if (Main.my_lang == 1) Main.show_message("Введіть сповіщення");
        }
        else {
            try {
                // Each field becomes a tag pair, for example a new active, hidden record for firm
                // "Все" with text "hi" gives
                // "<ac>add</ac><ai>-1</ai><af>Все</af><as>1</as><ah>1</ah><at>hi</at>", with the
                // text first passed through Main.correct_str and the firm text inserted as typed.
                String as, ah, af, at, ai, ac;
                if (root_alarm_active.isChecked()) as = "<as>1</as>";
                else as = "<as>0</as>";
                if (root_alarm_hide.isChecked()) ah = "<ah>1</ah>";
                else ah = "<ah>0</ah>";
                af = "<af>" + root_alarm_firma.getText().toString() + "</af>";
                at = "<at>" + Main.correct_str(root_alarm_text.getText().toString()) + "</at>";
                // For an edit, the id sent is the value stored in a_id_list at the position, not
                // the position itself.
                if (Main.a_id_active != -1)
                    ai = "<ai>" + Main.a_id_list.get(Main.a_id_active).toString() + "</ai>";
                else ai = "<ai>-1</ai>";
                if (Main.a_id_active == -1) ac = "<ac>add</ac>";
                else ac = "<ac>edit</ac>";

                // The tags are sent in a fixed order after the "set_root_alarm|" prefix.
                Main.send_cmd("set_root_alarm|" + ac + ai + af + as + ah + at);

                // The form closes only after send_cmd returns; if anything in the try throws, an
                // error message is shown and the form stays open.
                finish();
            }catch (Exception ex){
                // Only Russian and Ukrainian error messages exist; with another my_lang value the
                // failure shows nothing and the form stays open.
                if (Main.my_lang == 0) Main.show_message("Ошибка сохранения");
                if (Main.my_lang == 1) Main.show_message("Помилка збереження");
            }
        }

    }
}
