/*
 * Lets the user pick the alert sound for one order category and saves the choice as soon as a row
 * is tapped. onCreate applies the theme, inflates the layout, colours the views and calls
 * load_list. load_list builds 32 rows, wires the click handler and checks the row whose id matches
 * the stored setting. A tap previews the sound through the static MediaPlayer mp (play_new_zakaz
 * or play_free_zakaz), or stops it via play_stop, then writes the id to the Main field and saver
 * for the current Main.setting_sound category. Other code can close the screen by sending a
 * message containing "close" to the static main_handler.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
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

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * All fields are static, so they hold the views and player of the most recently created instance
 * and are shared with any other instance. The player is released by play_stop, the back button and
 * onDestroy. The two inner classes render HTML with drawable images and coloured backgrounds.
 */
public class tuning_sound extends Activity
{
    /**
     * Reassigned in every onCreate, so load_list always wires the list of the latest instance.
     */
    public static ListView sound_list;
    public static RelativeLayout Sound_Form;
    public static Handler main_handler;
    public static Message main_message;
    /**
     * Row labels shown by the adapter, rebuilt on every load_list call.
     */
    public static List<String> main_param_name = null;
    /**
     * Sound ids as strings, "1" to "32". Index i holds i+1, so it lines up with the click handler,
     * which also uses position + 1.
     */
    public static List<String> main_param_value = null;
    /**
     * Adapter over main_param_name. It is recreated in load_list, and its getView recolours each
     * row for the day or night theme.
     */
    public static ArrayAdapter<String> main_adapter;
    public static Button b_sound_back;
    public static Button b_sound_save;
    public static Button sound_title;
    /**
     * True between onStart or onResume and onStop, so other code can test whether this screen is
     * in front.
     */
    public static boolean active = false;
    /**
     * The only preview player. Each play method releases the previous one before creating another,
     * so at most one preview sounds at a time.
     */
    public static MediaPlayer mp;

    /**
     * Marks the screen visible. onResume sets the same flag, which covers a return from pause
     * without a stop.
     */
    public void onStart() {
        super.onStart();
        active = true;
    }

    /**
     * Clears the visibility flag. Playback is not touched here.
     */
    public void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onDestroy() {
        // The player is shared, so a newer instance's preview is left playing.
        if (Sound_Form == findViewById(R.id.Sound_Form)) play_stop();
        super.onDestroy();
    }

    /**
     * Must run before setContentView so the inflated views pick up the style. Each Main.font_size
     * from 1 to 18 maps to a regular or bold style, and Main.font_bold picks between them. Any
     * other size calls no setTheme and keeps the manifest theme.
     */
    public void load_theme()
    {
        //загрузка темы
        if (Main.font_size==1) { setTheme(Main.font_bold ? R.style.AppTheme1Bold : R.style.AppTheme1); }
        if (Main.font_size==2) { setTheme(Main.font_bold ? R.style.AppThemeBold : R.style.AppTheme); }
        if (Main.font_size==3) { setTheme(Main.font_bold ? R.style.AppTheme3Bold : R.style.AppTheme3); }
        if (Main.font_size==4) { setTheme(Main.font_bold ? R.style.AppTheme4Bold : R.style.AppTheme4); }
        if (Main.font_size==5) { setTheme(Main.font_bold ? R.style.AppTheme5Bold : R.style.AppTheme5); }
        if (Main.font_size==6) { setTheme(Main.font_bold ? R.style.AppTheme6Bold : R.style.AppTheme6); }
        if (Main.font_size==7) { setTheme(Main.font_bold ? R.style.AppTheme7Bold : R.style.AppTheme7); }
        if (Main.font_size==8) { setTheme(Main.font_bold ? R.style.AppTheme8Bold : R.style.AppTheme8); }
        if (Main.font_size==9) { setTheme(Main.font_bold ? R.style.AppTheme9Bold : R.style.AppTheme9); }
        if (Main.font_size==10) { setTheme(Main.font_bold ? R.style.AppTheme10Bold : R.style.AppTheme10); }
        if (Main.font_size==11) { setTheme(Main.font_bold ? R.style.AppTheme11Bold : R.style.AppTheme11); }
        if (Main.font_size==12) { setTheme(Main.font_bold ? R.style.AppTheme12Bold : R.style.AppTheme12); }
        if (Main.font_size==13) { setTheme(Main.font_bold ? R.style.AppTheme13Bold : R.style.AppTheme13); }
        if (Main.font_size==14) { setTheme(Main.font_bold ? R.style.AppTheme14Bold : R.style.AppTheme14); }
        if (Main.font_size==15) { setTheme(Main.font_bold ? R.style.AppTheme15Bold : R.style.AppTheme15); }
        if (Main.font_size==16) { setTheme(Main.font_bold ? R.style.AppTheme16Bold : R.style.AppTheme16); }
        if (Main.font_size==17) { setTheme(Main.font_bold ? R.style.AppTheme17Bold : R.style.AppTheme17); }
        if (Main.font_size==18) { setTheme(Main.font_bold ? R.style.AppTheme18Bold : R.style.AppTheme18); }
    }

    /**
     * Sets a placeholder title for both languages 0 and 1. load_list later replaces it with the
     * category name when Main.setting_sound is 1 to 6. For other language values the layout text
     * stays.
     */
    public void load_lang()
    {
        //язык
        if (Main.my_lang==0) {
            sound_title.setText("Звук");
        }

        if (Main.my_lang==1) {
            sound_title.setText("Звук");
        }
    }

    /**
     * Fills the rows, attaches the click handler and checks the stored choice. It reads the static
     * sound_list and sound_title, so onCreate must assign those first.
     */
    public void load_list()
    {
            try {
            // Fresh lists on each call, so a second call does not append a duplicate set of rows.
            main_param_name=null;
            main_param_name= new ArrayList<String>();
            main_param_value=null;
            main_param_value= new ArrayList<String>();
            // Thirty-two ids: 1 to 30 are sounds, 31 is vibration and 32 is silence. This matches
            // the three branches of the click handler.
            main_param_value.add("1");
            main_param_value.add("2");
            main_param_value.add("3");
            main_param_value.add("4");
            main_param_value.add("5");
            main_param_value.add("6");
            main_param_value.add("7");
            main_param_value.add("8");
            main_param_value.add("9");
            main_param_value.add("10");
            main_param_value.add("11");
            main_param_value.add("12");
            main_param_value.add("13");
            main_param_value.add("14");
            main_param_value.add("15");
            main_param_value.add("16");
            main_param_value.add("17");
            main_param_value.add("18");
            main_param_value.add("19");
            main_param_value.add("20");
            main_param_value.add("21");
            main_param_value.add("22");
            main_param_value.add("23");
            main_param_value.add("24");
            main_param_value.add("25");
            main_param_value.add("26");
            main_param_value.add("27");
            main_param_value.add("28");
            main_param_value.add("29");
            main_param_value.add("30");
            main_param_value.add("31");
            main_param_value.add("32");
            // Thirty numbered sound labels come first, so row 0 is "Звук 1" and maps to id 1.
            main_param_name.add("Звук 1");
            main_param_name.add("Звук 2");
            main_param_name.add("Звук 3");
            main_param_name.add("Звук 4");
            main_param_name.add("Звук 5");
            main_param_name.add("Звук 6");
            main_param_name.add("Звук 7");
            main_param_name.add("Звук 8");
            main_param_name.add("Звук 9");
            main_param_name.add("Звук 10");
            main_param_name.add("Звук 11");
            main_param_name.add("Звук 12");
            main_param_name.add("Звук 13");
            main_param_name.add("Звук 14");
            main_param_name.add("Звук 15");
            main_param_name.add("Звук 16");
            main_param_name.add("Звук 17");
            main_param_name.add("Звук 18");
            main_param_name.add("Звук 19");
            main_param_name.add("Звук 20");
            main_param_name.add("Звук 21");
            main_param_name.add("Звук 22");
            main_param_name.add("Звук 23");
            main_param_name.add("Звук 24");
            main_param_name.add("Звук 25");
            main_param_name.add("Звук 26");
            main_param_name.add("Звук 27");
            main_param_name.add("Звук 28");
            main_param_name.add("Звук 29");
            main_param_name.add("Звук 30");
                // The vibration label is added only for language 0 or 1, each with its own
                // spelling. For other languages the silent row moves up one position.
                if (Main.my_lang==0) {
                    main_param_name.add("Вибрация");
                }
                if (Main.my_lang==1) {
                    main_param_name.add("Вібрація");
                }
                // Last label, the silent option. It maps to id 32 when the vibration row is
                // present.
                main_param_name.add("Без звука");
        } catch (Exception error) { }
        try {
            // The row layout id comes from Main.theme_checklist_color_now, which lets the
            // check-list style follow the current theme.
            main_adapter = new ArrayAdapter<String>(tuning_sound.this,Main.theme_checklist_color_now, main_param_name) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    // The text colour is read on every getView, so a Main.Theme_Day change shows
                    // up when rows are redrawn.
                    if (Main.Theme_Day==true) {
                        textView.setTextColor(Main.theme_text_color_day);
                    } else {
                        textView.setTextColor(Main.theme_text_color_night);
                    }
                    return textView;
                }
            };
        } catch (Exception error) { }
        // Setting the adapter before the loop below makes the setItemChecked calls act on rows
        // that belong to this adapter.
        sound_list.setAdapter(main_adapter);
        //обработчик нажатий
        sound_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // Handles every tap. It saves immediately through the Main saver of the current
            // category, so no save button is needed to keep the choice. If Main.setting_sound is
            // outside 1 to 6, nothing is played or saved for ids 1 to 30, and ids 31 and 32 only
            // stop playback; id 31 also vibrates.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try {
                    // The id comes from the position alone. For example, a tap on row 24 gives id
                    // 25.
                    int sound_id = position + 1;
                    //проигрываем
                    if (sound_id >= 1 && sound_id <= 30) {
                        //новый заказ
                        if (Main.setting_sound == 1) {
                            // Categories 1 and 4 preview from the new-order sound set. Categories
                            // 2, 3, 5 and 6 use the free-order set. The id is saved either way.
                            play_new_zakaz(sound_id);
                            Main.play_new_zakaz_id = sound_id;
                            Main.save_param_new_zakaz_sound(Main.play_new_zakaz_id);
                        }
                        //новый с-заказ
                        if (Main.setting_sound == 2) {
                            // Category 2 previews the free-order set and stores the id both in
                            // Main.play_new_free_zakaz_id and in persistent settings.
                            play_free_zakaz(sound_id);
                            Main.play_new_free_zakaz_id = sound_id;
                            Main.save_param_new_free_zakaz_sound(Main.play_new_free_zakaz_id);
                        }
                        //новый предв
                        if (Main.setting_sound == 3) {
                            play_free_zakaz(sound_id);
                            Main.play_new_pred_id = sound_id;
                            Main.save_param_new_pred_sound(Main.play_new_pred_id);
                        }
                        //с надбавкой
                        if (Main.setting_sound == 4) {
                            play_new_zakaz(sound_id);
                            Main.play_sota_zakaz_id = sound_id;
                            Main.save_param_sota_zakaz_sound(Main.play_sota_zakaz_id);
                        }
                        //с надбавкой
                        if (Main.setting_sound == 5) {
                            play_free_zakaz(sound_id);
                            Main.play_sota_free_zakaz_id = sound_id;
                            Main.save_param_sota_free_zakaz_sound(Main.play_sota_free_zakaz_id);
                        }
                        //с надбавкой
                        if (Main.setting_sound == 6) {
                            play_free_zakaz(sound_id);
                            Main.play_sota_pred_id = sound_id;
                            Main.save_param_sota_pred_sound(Main.play_sota_pred_id);
                        }
                    }
                    //вибрация новый
                    if (sound_id == 31) {
                        // Stops any running preview before the vibration choice is stored, so
                        // sound and vibration do not overlap.
                        play_stop();
                        //новый заказ
                        if (Main.setting_sound == 1) {
                            Main.play_new_zakaz_id = 31;
                            Main.save_param_new_zakaz_sound(Main.play_new_zakaz_id);
                        }
                        //новый с-заказ
                        if (Main.setting_sound == 2) {
                            Main.play_new_free_zakaz_id = 31;
                            Main.save_param_new_free_zakaz_sound(Main.play_new_free_zakaz_id);
                        }
                        //новый предв
                        if (Main.setting_sound == 3) {
                            Main.play_new_pred_id = 31;
                            Main.save_param_new_pred_sound(Main.play_new_pred_id);
                        }
                        //с надбавкой
                        if (Main.setting_sound == 4) {
                            Main.play_sota_zakaz_id = 31;
                            Main.save_param_sota_zakaz_sound(Main.play_sota_zakaz_id);
                        }
                        //с надбавкой
                        if (Main.setting_sound == 5) {
                            Main.play_sota_free_zakaz_id = 31;
                            Main.save_param_sota_free_zakaz_sound(Main.play_sota_free_zakaz_id);
                        }
                        //с надбавкой
                        if (Main.setting_sound == 6) {
                            Main.play_sota_pred_id = 31;
                            Main.save_param_sota_pred_sound(Main.play_sota_pred_id);
                        }
                        try {
                            //вибрируем
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            // Vibrates for 1000 ms as a sample of the chosen alert. Any failure to
                            // get the vibrator is swallowed and the choice stays saved.
                            vibrator.vibrate(1000);
                        } catch (Exception error) {
                        }
                    }

                    //стоп
                    if (sound_id == 32) {
                        // The silent choice stops the preview and saves id 32 for the current
                        // category.
                        play_stop();
                        //новый заказ
                        if (Main.setting_sound == 1) {
                            Main.play_new_zakaz_id = 32;
                            Main.save_param_new_zakaz_sound(Main.play_new_zakaz_id);
                        }
                        //новый с-заказ
                        if (Main.setting_sound == 2) {
                            Main.play_new_free_zakaz_id = 32;
                            Main.save_param_new_free_zakaz_sound(Main.play_new_free_zakaz_id);
                        }
                        //новый предв
                        if (Main.setting_sound == 3) {
                            Main.play_new_pred_id = 32;
                            Main.save_param_new_pred_sound(Main.play_new_pred_id);
                        }
                        //с надбавкой
                        if (Main.setting_sound == 4) {
                            Main.play_sota_zakaz_id = 32;
                            Main.save_param_sota_zakaz_sound(Main.play_sota_zakaz_id);
                        }
                        //с надбавкой
                        if (Main.setting_sound == 5) {
                            Main.play_sota_free_zakaz_id = 32;
                            Main.save_param_sota_free_zakaz_sound(Main.play_sota_free_zakaz_id);
                        }
                        //с надбавкой
                        if (Main.setting_sound == 6) {
                            Main.play_sota_pred_id = 32;
                            Main.save_param_sota_pred_sound(Main.play_sota_pred_id);
                        }
                    }
                } catch (Exception error) { }
            }
        });

        // Refreshes the list after the name list was rebuilt above.
        main_adapter.notifyDataSetChanged();
        //текущий звук и заголовок по типу оповещения
        int sound_id=0;
        if (Main.setting_sound==1) {
            // Categories 1 to 3 fall back to sound 1 when no value is stored under their key.
            sound_id=Main.settings.getInt("new_zakaz_sound", 1);
            if (Main.my_lang==0) {
                sound_title.setText("Новый заказ");
            }
            if (Main.my_lang==1) {
                sound_title.setText("Нове замовлення");
            }

        }
        if (Main.setting_sound==2) {
            sound_id=Main.settings.getInt("new_free_zakaz_sound",1);
            if (Main.my_lang==0) {
                sound_title.setText("Свободный заказ");
            }
            if (Main.my_lang==1) {
                sound_title.setText("Вільне замовлення");
            }
        }
        if (Main.setting_sound==3) {
            sound_id=Main.settings.getInt("new_pred_sound",1);
            if (Main.my_lang==0) {
                sound_title.setText("Предварител. заказ");
            }
            if (Main.my_lang==1) {
                sound_title.setText("Попереднє замовлення");
            }
        }
        if (Main.setting_sound==4) {
            // Categories 4 to 6 fall back to 25. With no stored "sota_zakaz_sound", row 24 ("Звук
            // 25") is checked.
            sound_id=Main.settings.getInt("sota_zakaz_sound", 25);
            if (Main.my_lang==0) {
                sound_title.setText("Новый с надбавкой");
            }
            if (Main.my_lang==1) {
                sound_title.setText("Нове з надбавкою");
            }
        }
        if (Main.setting_sound==5) {
            sound_id=Main.settings.getInt("sota_free_zakaz_sound",25);
            if (Main.my_lang==0) {
                sound_title.setText("Свободный с надбавкой");
            }
            if (Main.my_lang==1) {
                sound_title.setText("Вільне з надбавкою");
            }
        }
        if (Main.setting_sound==6) {
            sound_id=Main.settings.getInt("sota_pred_sound",25);
            if (Main.my_lang==0) {
                sound_title.setText("Предварител. с надбавкой");
            }
            if (Main.my_lang==1) {
                sound_title.setText("Попереднє з надбавкою");
            }
        }
        //выделяем
        try {
            // Walks all 32 ids and checks only the matching row, clearing the others so a stale
            // check does not remain.
            int count=main_param_value.size();
            for (int i=0; i<count; i++) {
                // Example: stored id 31 matches index 30, the vibration row, when both
                // language-specific rows exist.
                if (Integer.parseInt(main_param_value.get(i).toString())==sound_id) {
                    //выделяем
                    sound_list.setItemChecked(i, true);
                } else {
                    sound_list.setItemChecked(i, false);
                }
            }
        } catch (Exception error) { }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: theme, layout, window flags, orientation, view lookup, language,
        // colours, list, then the message handler.
        super.onCreate(savedInstanceState);

        //загрузка темы
        load_theme();

        // Inflated after load_theme so the chosen style applies to the views.
        setContentView(R.layout.activity_tuning_sound);
        //не гасить экран
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //ориентация экрана
        try {
            //выбор ориентации экрана
            if (Main.screen_type == 0) {
                // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait.
                // Other values keep the manifest setting.
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            //альбомная
            if (Main.screen_type == 1) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            //книжная
            if (Main.screen_type == 2) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception error) { }
        //id
        Sound_Form = (RelativeLayout) findViewById(R.id.Sound_Form);
        // The static view fields are assigned here. load_lang and load_list read them, so they
        // must not be called before this point.
        sound_title = (Button) findViewById(R.id.sound_title);
        sound_list = (ListView) findViewById(R.id.sound_list);

        b_sound_back = (Button) findViewById(R.id.b_sound_back);
        b_sound_save = (Button) findViewById(R.id.b_sound_save);

        //загрузка языка
        try {
            // Runs before load_list, which overwrites the title with the category name.
            load_lang();
        } catch (Exception error) { }

        //цвета элементов
        if (Main.Theme_Day)
        {

            //цвет заднего фона всей формы
            Sound_Form.setBackgroundColor(Main.theme_fon_color_day);

            //статус
            sound_title.setBackgroundResource(R.drawable.title_header_day);
            sound_title.setTextColor(Main.theme_text_color_day);

            //кнопки
            b_sound_back.setBackgroundResource(R.drawable.title_header_day);
            b_sound_back.setTextColor(Main.theme_text_color_day);

            b_sound_save.setBackgroundResource(R.drawable.title_header_day);
            b_sound_save.setTextColor(Main.theme_text_color_day);

            // The back icon is drawn on top of the button text through a compound drawable, with a
            // day or night variant.
            Resources res = getApplicationContext().getResources();
            Drawable img_b_back = res.getDrawable(R.drawable.b_back_day);
            b_sound_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            // A 1-pixel divider, darker grey for the day theme. The night branch uses a lighter
            // grey.
            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            sound_list.setDivider(sage);
            sound_list.setDividerHeight(1);
        }
        else
        {
            //цвет заднего фона всей формы
            Sound_Form.setBackgroundColor(Main.theme_fon_color_night);

            //статус
            sound_title.setBackgroundResource(R.drawable.title_header);
            sound_title.setTextColor(Main.theme_text_color_night);

            //кнопки
            b_sound_back.setBackgroundResource(R.drawable.title_header);
            b_sound_back.setTextColor(Main.theme_text_color_night);

            b_sound_save.setBackgroundResource(R.drawable.title_header);
            b_sound_save.setTextColor(Main.theme_text_color_night);

            Resources res = getApplicationContext().getResources();
            Drawable img_b_back = res.getDrawable(R.drawable.b_back);
            b_sound_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
            sound_list.setDivider(sage);
            sound_list.setDividerHeight(1);
        }

        //загр меню
        try {
            // Any exception escaping load_list is ignored, leaving the screen without rows rather
            // than crashing.
            load_list();
        } catch (Exception error) { }

        //обработчик сообщений потока (сообщения)
        main_handler=new Handler()
        {
            // Created on the main thread, so messages run there and may call finish directly.
            public void handleMessage(android.os.Message msg) {
                // msg.obj must be non-null, since its text is read before the guarded block. Empty
                // text is ignored.
                String st=msg.obj.toString();
                if (st.length() != 0)
                {
                    //обрабатываем
                    try {
                        //закрыть
                        if (st.indexOf("close")!=-1) {
                            // A substring match, so any text containing "close" (for example
                            // "close_all") closes the screen.
                            finish();
                        }
                    } catch (Exception error) { }
                }
            }
        };
    }

    //выход
    public void b_tuning_sound_back_click(View v)
    {
        // Back closes the screen after stopping playback. The tap has already saved the choice.
        try {
            // Stops the preview before finishing. The player is static and is not released by
            // onStop, only by onDestroy.
            play_stop();
        } catch (Exception error) { }
        //закрыть
        finish();
    }

    //запись параметров
    public void b_tuning_sound_save_click(View v)
    {
    }

    //проиграть оповещение
    public void play_new_zakaz(int id)
    {
        // Plays sound id 1 to 30 from the new-order set. Other ids release the current player and
        // leave mp null, so nothing plays.
        try {
            // Stopping and releasing before reassigning keeps one native player alive and cuts off
            // the previous preview.
            if (mp!=null) {
                mp.stop();
                mp.release();
                mp = null;
            }
            // Create another media player for playing the audio defaultsound
            if (id == 1) {
                // Each id maps to its numbered raw resource; id 1 loads new_zakaz1.
                mp = MediaPlayer.create(this, R.raw.new_zakaz1);
            }
            if (id == 2) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz2);
            }
            if (id == 3) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz3);
            }
            if (id == 4) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz4);
            }
            if (id == 5) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz5);
            }
            if (id == 6) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz6);
            }
            if (id == 7) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz7);
            }
            if (id == 8) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz8);
            }
            if (id == 9) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz9);
            }
            if (id == 10) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz10);
            }
            if (id == 11) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz11);
            }
            if (id == 12) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz12);
            }
            if (id == 13) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz13);
            }
            if (id == 14) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz14);
            }
            if (id == 15) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz15);
            }
            if (id == 16) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz16);
            }
            if (id == 17) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz17);
            }
            if (id == 18) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz18);
            }
            if (id == 19) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz19);
            }
            if (id == 20) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz20);
            }
            if (id == 21) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz21);
            }
            if (id == 22) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz22);
            }
            if (id == 23) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz23);
            }
            if (id == 24) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz24);
            }
            if (id == 25) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz25);
            }
            if (id == 26) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz26);
            }
            if (id == 27) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz27);
            }
            if (id == 28) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz28);
            }
            if (id == 29) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz29);
            }
            if (id == 30) {
                mp = MediaPlayer.create(this, R.raw.new_zakaz30);
            }
            // Only ids that created a player reach setVolume and start. If MediaPlayer.create
            // returns null on failure, the exception is swallowed.
            if (id >= 1 && id <= 30)
            {
                // Both channels get Main.media_volume_level. MediaPlayer expects values from 0.0
                // to 1.0.
                mp.setVolume(Main.media_volume_level,Main.media_volume_level);
                mp.start();
            }
        } catch (Exception error) { }
    }

    //проиграть
    public void play_free_zakaz(int id)
    {
        // Same steps as play_new_zakaz, but loads from the free-order set; id 3 loads free_zakaz3.
        try {
            if (mp!=null) {
                mp.stop();
                mp.release();
                mp = null;
            }
            // Create another media player for playing the audio defaultsound
            if (id == 1) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz1);
            }
            if (id == 2) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz2);
            }
            if (id == 3) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz3);
            }
            if (id == 4) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz4);
            }
            if (id == 5) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz5);
            }
            if (id == 6) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz6);
            }
            if (id == 7) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz7);
            }
            if (id == 8) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz8);
            }
            if (id == 9) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz9);
            }
            if (id == 10) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz10);
            }
            if (id == 11) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz11);
            }
            if (id == 12) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz12);
            }
            if (id == 13) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz13);
            }
            if (id == 14) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz14);
            }
            if (id == 15) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz15);
            }
            if (id == 16) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz16);
            }
            if (id == 17) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz17);
            }
            if (id == 18) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz18);
            }
            if (id == 19) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz19);
            }
            if (id == 20) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz20);
            }
            if (id == 21) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz21);
            }
            if (id == 22) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz22);
            }
            if (id == 23) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz23);
            }
            if (id == 24) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz24);
            }
            if (id == 25) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz25);
            }
            if (id == 26) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz26);
            }
            if (id == 27) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz27);
            }
            if (id == 28) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz28);
            }
            if (id == 29) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz29);
            }
            if (id == 30) {
                mp = MediaPlayer.create(this, R.raw.free_zakaz30);
            }
            // Ids outside 1 to 30 leave mp null, so play_stop and the next play skip release.
            if (id >= 1 && id <= 30)
            {
                mp.setVolume(Main.media_volume_level,Main.media_volume_level);
                mp.start();
            }
        } catch (Exception error) { }
    }


    /**
     * Stops and releases the shared player and sets mp to null. Calling it again, or with no
     * player, does nothing.
     */
    public void play_stop()
    {
        try {
            if (mp!=null) {
                // stop comes before release, and mp is nulled afterwards, so no later call touches
                // a released player.
                mp.stop();
                mp.release();
                mp = null;
            }

        } catch (Exception error) { }
    }


    //собственно его класс
    public class my_html_img implements Html.ImageGetter {

        /**
         * The img src must be a decimal resource id, which is parsed and loaded from this
         * activity's resources.
         */
        @Override
        public Drawable getDrawable(String source)
        {
            // Stays null when the id cannot be parsed or found, and that null is what the image
            // getter returns.
            Drawable d=null;
            try {
                try {
                    // Each failure is logged with its own message, so a bad number is told apart
                    // from a missing resource.
                    Resources res = getResources();
                    d=null;
                    //Drawable
                    d = res.getDrawable(Integer.parseInt(source));
                    //по реальной ширине (как есть)
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                } catch (Resources.NotFoundException e) {
                    Log.e("log_tag", "Image not found. Check the ID.", e);
                } catch (NumberFormatException e) {
                    Log.e("log_tag", "Source string not a valid resource ID.", e);
                }
            } catch (Exception error) { }
            // On success the drawable keeps its intrinsic size, so the image shows at its natural
            // dimensions.
            return d;
        }
    }

    //собственно его класс
    public class my_html_tag implements Html.TagHandler {

        /**
         * Only the eight two-letter tags are handled; any other tag is ignored. The colour depends
         * on the tag and on Main.Theme_Day at parse time.
         */
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

            //фон - (pg, pr, pb, pv, po, py, pd, pq)
            if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") || tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py") || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")) {
                // Black stays the colour if parsing the colour throws.
                int s_color = Color.BLACK;
                try {
                    //d-день
                    if (Main.Theme_Day) {
                        //зеленый
                        if (tag.equalsIgnoreCase("pg")) {
                            s_color = Color.parseColor("#a1cea2");
                        }
                        //красный
                        if (tag.equalsIgnoreCase("pr")) {
                            s_color = Color.parseColor("#fc8a8a");
                        }
                        //голубой
                        if (tag.equalsIgnoreCase("pb")) {
                            s_color = Color.parseColor("#8acafc");
                        }
                        //фиолетовый
                        if (tag.equalsIgnoreCase("pv")) {
                            s_color = Color.parseColor("#b7b6ef");
                        }
                        //оранжевый
                        if (tag.equalsIgnoreCase("po")) {
                            s_color = Color.parseColor("#ffc993");
                        }
                        //жёлтый
                        if (tag.equalsIgnoreCase("py")) {
                            s_color = Color.parseColor("#e2e2aa");
                        }
                        //бирюзовый
                        if (tag.equalsIgnoreCase("pd")) {
                            s_color = Color.parseColor("#8bd6d0");
                        }
                        //бирюзовый2
                        if (tag.equalsIgnoreCase("pq")) {
                            s_color = Color.parseColor("#7bd9e0");
                        }
                    } else {
                        //зеленый
                        if (tag.equalsIgnoreCase("pg")) {
                            s_color = Color.parseColor("#47a34a");
                        }
                        //красный
                        if (tag.equalsIgnoreCase("pr")) {
                            s_color = Color.parseColor("#db6262");
                        }
                        //голубой
                        if (tag.equalsIgnoreCase("pb")) {
                            s_color = Color.parseColor("#04cafe");
                        }
                        //фиолетовый
                        if (tag.equalsIgnoreCase("pv")) {
                            s_color = Color.parseColor("#8785c6");
                        }
                        //оранжевый
                        if (tag.equalsIgnoreCase("po")) {
                            s_color = Color.parseColor("#FF8000");
                        }
                        //жёлтый
                        if (tag.equalsIgnoreCase("py")) {
                            s_color = Color.parseColor("#e2e2aa");
                        }
                        //бирюзовый
                        if (tag.equalsIgnoreCase("pd")) {
                            s_color = Color.parseColor("#009187");
                        }
                        //бирюзовый2
                        if (tag.equalsIgnoreCase("pq")) {
                            s_color = Color.parseColor("#62b4ba");
                        }
                    }
                } catch (Exception error) {
                }
                // The same call handles the opening and closing tag. The closing tag repeats the
                // name, so it resolves to the same colour as the opening one.
                processBackground(opening, output, s_color);
            }
        }

        /**
         * Marks the start of the text at the opening tag and turns the marker into a real
         * background span at the closing tag.
         */
        private void processBackground(boolean opening, Editable output, int s_color) {
            try {
                int len = output.length();
                if(opening) {
                    // A zero-length marker with SPAN_MARK_MARK stays at the insertion point while
                    // more text is appended. For "ab<pg>cd</pg>" it sits at offset 2.
                    output.setSpan(new BackgroundColorSpan(s_color), len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    // Uses the latest marker, so the closing tag pairs with the innermost open
                    // tag.
                    Object obj = getLast(output, BackgroundColorSpan.class);
                    int where = output.getSpanStart(obj);
                    output.removeSpan(obj);
                    // No span is added for an empty pair such as "<pg></pg>". Otherwise the
                    // example above gets a span from 2 to 4.
                    if(where != len) {
                        output.setSpan(new BackgroundColorSpan(s_color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception error){ }
        }

        /**
         * Returns the last span of the given type whose flags equal SPAN_MARK_MARK, or null when
         * there is none or on error.
         */
        private Object getLast(Editable text, Class kind) {
            try {
                Object[] objs = text.getSpans(0, text.length(), kind);
                if(objs.length==0) {
                    return null;
                }
                else {
                    // Scans from the end of the array so the most recent marker is found first.
                    // Finished spans have other flags and are skipped.
                    for(int i=objs.length;i>0;i--) {
                        if(text.getSpanFlags(objs[i-1])==Spannable.SPAN_MARK_MARK) {
                            return objs[i-1];
                        }
                    }
                    return null;
                }
            } catch (Exception error){
                return null;
            }
        }
    }
}
