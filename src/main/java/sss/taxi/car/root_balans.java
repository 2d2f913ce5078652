/*
 * An Android screen for changing a balance: the user picks a category, a recipient and an amount,
 * chooses whether to add or subtract, and the result is handed to Main.send_cmd as one tagged
 * command string. Appearance depends on shared settings in Main: font size and boldness pick the
 * theme, my_lang picks Russian or Ukrainian text, screen_type fixes the orientation, and Theme_Day
 * picks the day or night colours. Choosing a category may request a recipient list through
 * Main.send_cmd or clear the recipient field. Typing a client name requests matching clients. The
 * form is checked step by step before the command is built, and the screen then closes.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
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

public class root_balans extends Activity {
 /**
  * The view references are public static, so each onCreate overwrites them and they point at the
  * views of the most recently created instance of this screen.
  */
 static public RelativeLayout root_balans_Form;
 static public Button root_balans_title;
 static public Button b_root_balans_back;
 static public Button b_root_balans_query;
 static public Button b_root_balans_center;
 static public AutoCompleteTextView b_category;
 static public AutoCompleteTextView b_user;
 static public EditText b_summa;
 static public CheckBox balans_plus;
 static public CheckBox balans_minus;
 /**
  * True from onStart or onResume until onStop, so other code can tell whether this screen is
  * currently visible.
  */
 public static boolean active=false;


    @Override
    public void onStart()
    {
        super.onStart();  // Always call the superclass method first
        active=true;


    }
    @Override
    public void onStop()
    {
        super.onStop();  // Always call the superclass method first
        active=false;

    }

    @Override
    protected void onResume() {  // После onCreate

        super.onResume();
        active=true;

    }
    /**
     * Opens the message activity and passes the title and text to it as the extras "msg_title" and
     * "msg_text".
     */
    public void show_msg(String title,String msg) {
        Intent intent = new Intent(this, message.class);
        intent.putExtra("msg_title", title);
        intent.putExtra("msg_text", msg);
        startActivity(intent);
    }




    /**
     * Maps Main.font_size (1 to 18) together with Main.font_bold to one of 36 styles. Any other
     * size leaves the theme unchanged. It must run before setContentView, because setTheme only
     * affects views inflated after it.
     */
    public void load_theme() {
        if (Main.font_size==1) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme1Bold);
            } else {
                setTheme(R.style.AppTheme1);
            }
        }
        if (Main.font_size==2) {
            if (Main.font_bold) {
                setTheme(R.style.AppThemeBold);
            } else {
                setTheme(R.style.AppTheme);
            }
        }
        if (Main.font_size==3) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme3Bold);
            } else {
                setTheme(R.style.AppTheme3);
            }
        }
        if (Main.font_size==4) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme4Bold);
            } else {
                setTheme(R.style.AppTheme4);
            }
        }
        if (Main.font_size==5) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme5Bold);
            } else {
                setTheme(R.style.AppTheme5);
            }
        }
        if (Main.font_size==6) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme6Bold);
            } else {
                setTheme(R.style.AppTheme6);
            }
        }
        if (Main.font_size==7) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme7Bold);
            } else {
                setTheme(R.style.AppTheme7);
            }
        }
        if (Main.font_size==8) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme8Bold);
            } else {
                setTheme(R.style.AppTheme8);
            }
        }
        if (Main.font_size==9) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme9Bold);
            } else {
                setTheme(R.style.AppTheme9);
            }
        }
        if (Main.font_size==10) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme10Bold);
            } else {
                setTheme(R.style.AppTheme10);
            }
        }
        if (Main.font_size==11) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme11Bold);
            } else {
                setTheme(R.style.AppTheme11);
            }
        }
        if (Main.font_size==12) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme12Bold);
            } else {
                setTheme(R.style.AppTheme12);
            }
        }
        if (Main.font_size==13) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme13Bold);
            } else {
                setTheme(R.style.AppTheme13);
            }
        }
        if (Main.font_size==14) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme14Bold);
            } else {
                setTheme(R.style.AppTheme14);
            }
        }
        if (Main.font_size==15) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme15Bold);
            } else {
                setTheme(R.style.AppTheme15);
            }
        }
        if (Main.font_size==16) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme16Bold);
            } else {
                setTheme(R.style.AppTheme16);
            }
        }
        if (Main.font_size==17) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme17Bold);
            } else {
                setTheme(R.style.AppTheme17);
            }
        }
        if (Main.font_size==18) {
            if (Main.font_bold) {
                setTheme(R.style.AppTheme18Bold);
            } else {
                setTheme(R.style.AppTheme18);
            }
        }


    }

    /**
     * Fills in labels and hints for my_lang 0 (Russian) or 1 (Ukrainian). For any other value the
     * texts from the layout stay as they are. It reads the static view fields, so it can only run
     * after they have been looked up.
     */
    public void load_lang() {
        if (Main.my_lang == 0) {
            root_balans_title.setText("Баланс");
            b_root_balans_query.setText("Выполнить");
            b_root_balans_back.setText("Назад");
            b_category.setHint("Категория");
            b_user.setHint("Кому");
            b_summa.setHint("Сумма");
            balans_plus.setText("Добавить на баланс");
            balans_minus.setText("Снять с баланса");
        }
        if (Main.my_lang == 1) {
            root_balans_title.setText("Баланс");
            b_root_balans_query.setText("Виконати");
            b_root_balans_back.setText("Назад");
            b_category.setHint("Категорія");
            b_user.setHint("Кому");
            b_summa.setHint("Сума");
            balans_plus.setText("Добавити на баланс");
            balans_minus.setText("Зняти з балансу");
        }
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before the layout is inflated so the chosen font style applies to every
        // view in it.
        load_theme();
        setContentView(R.layout.activity_root_balans);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // ориентация экрана по настройке
        try {
            // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait. Any
            // other value, or an exception thrown while setting it, leaves the default
            // orientation.
            if (Main.screen_type==0) {
                setRequestedOrientation(
                        ActivityInfo
                                .SCREEN_ORIENTATION_SENSOR);
            }
            if (Main.screen_type==1) {
                setRequestedOrientation(
                        ActivityInfo
                                .SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (Main.screen_type==2) {
                setRequestedOrientation(
                        ActivityInfo
                                .SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception e){


        }
        // All view lookups have to follow setContentView. Before that, findViewById has no layout
        // to search.
        root_balans_Form=(RelativeLayout)findViewById(R.id.root_balans_Form);
        root_balans_title=(Button)findViewById(R.id.root_balans_title);
        b_root_balans_back=(Button)findViewById(R.id.b_root_balans_back);
        b_root_balans_query=(Button)findViewById(R.id.b_root_balans_query);
        b_root_balans_center=(Button)findViewById(R.id.b_root_balans_center);
        b_category=(AutoCompleteTextView)findViewById(R.id.b_category);
        b_user=(AutoCompleteTextView)findViewById(R.id.b_user);
        b_summa=(EditText)findViewById(R.id.b_summa);
        balans_plus=(CheckBox)findViewById(R.id.balans_plus);
        balans_minus=(CheckBox)findViewById(R.id.balans_minus);
        // A failure while setting the language texts is swallowed, so the screen still opens with
        // the layout's own texts.
        try {
            load_lang();
        } catch (Exception e) {

        }
        // The day and night branches style the same set of views. Only the drawables
        // (title_header_day or text_bottom_day, against their plain versions) and the Main colour
        // values differ.
        if (Main.Theme_Day) {
            root_balans_Form.setBackgroundColor(Main.theme_fon_color_day);
            root_balans_title.setBackgroundResource(R.drawable.title_header_day);
            root_balans_title.setTextColor(Main.theme_text_color_day);
            b_root_balans_back.setBackgroundResource(R.drawable.title_header_day);
            b_root_balans_back.setTextColor(Main.theme_text_color_day);
            b_root_balans_query.setBackgroundResource(R.drawable.title_header_day);
            b_root_balans_query.setTextColor(Main.theme_text_color_day);
            b_root_balans_center.setBackgroundResource(R.drawable.title_header_day);
            b_root_balans_center.setTextColor(Main.theme_text_color_day);
            balans_plus.setBackgroundColor(Main.theme_fon_color_day);
            balans_plus.setTextColor(Main.theme_text_color_day);
            balans_minus.setBackgroundColor(Main.theme_fon_color_day);
            balans_minus.setTextColor(Main.theme_text_color_day);
            b_category.setBackgroundResource(R.drawable.text_bottom_day);
            b_category.setTextColor(Main.theme_text_color_day);
            b_category.setHintTextColor(Main.theme_hint_color_day);
            b_user.setBackgroundResource(R.drawable.text_bottom_day);
            b_user.setTextColor(Main.theme_text_color_day);
            b_user.setHintTextColor(Main.theme_hint_color_day);
            b_summa.setBackgroundResource(R.drawable.text_bottom_day);
            b_summa.setTextColor(Main.theme_text_color_day);
            b_summa.setHintTextColor(Main.theme_hint_color_day);

        } else {
            root_balans_Form.setBackgroundColor(Main.theme_fon_color_night);
            root_balans_title.setBackgroundResource(R.drawable.title_header);
            root_balans_title.setTextColor(Main.theme_text_color_night);
            b_root_balans_back.setBackgroundResource(R.drawable.title_header);
            b_root_balans_back.setTextColor(Main.theme_text_color_night);
            b_root_balans_query.setBackgroundResource(R.drawable.title_header);
            b_root_balans_query.setTextColor(Main.theme_text_color_night);
            b_root_balans_center.setBackgroundResource(R.drawable.title_header);
            b_root_balans_center.setTextColor(Main.theme_text_color_night);
            balans_plus.setBackgroundColor(Main.theme_fon_color_night);
            balans_plus.setTextColor(Main.theme_text_color_night);
            balans_minus.setBackgroundColor(Main.theme_fon_color_night);
            balans_minus.setTextColor(Main.theme_text_color_night);
            b_category.setBackgroundResource(R.drawable.text_bottom);
            b_category.setTextColor(Main.theme_text_color_night);
            b_category.setHintTextColor(Main.theme_hint_color_night);
            b_user.setBackgroundResource(R.drawable.text_bottom);
            b_user.setTextColor(Main.theme_text_color_night);
            b_user.setHintTextColor(Main.theme_hint_color_night);
            b_summa.setBackgroundResource(R.drawable.text_bottom);
            b_summa.setTextColor(Main.theme_text_color_night);
            b_summa.setHintTextColor(Main.theme_hint_color_night);

        }

        // The four categories are shown in the current language. The Ukrainian names are turned
        // back into the Russian ones when the command is built.
        final String[] c_list = new String[4];
        if (Main.my_lang == 0) {
            c_list[0]="Водитель";
            c_list[1]="Все водители";
            c_list[2]="Клиент";
            c_list[3]="Диспетчер";
        }
        if (Main.my_lang == 1) {
            c_list[0]="Водій";
            c_list[1]="Всі водії";
            c_list[2]="Клієнт";
            c_list[3]="Диспетчер";
        }

        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,Main.theme_list_color_now,c_list) ;
        // A threshold of 1 together with the touch listener below lets the list appear as soon as
        // the field is touched, without waiting for typing.
        b_category.setThreshold(1);
        b_category.setAdapter(adapter3);
        b_category.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                b_category.showDropDown();
                // Returning false lets the field handle the touch normally as well, so focus and
                // the cursor still work.
                return false;
            }
        });
        b_category.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            String selected;
            boolean click = false;
            @Override
            public void onItemClick(android.widget.AdapterView<?> parentView, android.view.View selectedItemView, int position, long id) {
                // The chosen text is matched by substring in both languages. Dispatchers request
                // "get_root_users" and drivers request "get_root_cars", and both clear the
                // recipient. Client and all-drivers clear the recipient and remove its adapter, so
                // no earlier list is offered.
                if (position != -1) {
                    String cmd=parentView.getItemAtPosition(position).toString();
                    if (cmd.indexOf("Диспетчер")!=-1 || cmd.indexOf("Диспетчер")!=-1) {
                        Main.send_cmd("get_root_users");
                        b_user.setText("");
                    }
                    if (cmd.indexOf("Водитель")!=-1 || cmd.indexOf("Водій")!=-1) {
                        Main.send_cmd("get_root_cars");
                        b_user.setText("");
                    }
                    if (cmd.indexOf("Клиент")!=-1 || cmd.indexOf("Клієнт")!=-1) {
                        b_user.setText("");
                        b_user.setAdapter(null);
                    }
                    if (cmd.indexOf("Все водители")!=-1 || cmd.indexOf("Всі водії")!=-1 ){
                        b_user.setText("");
                        b_user.setAdapter(null);
                    }
                    if (cmd.indexOf("Все диспетчеры")!=-1 || cmd.indexOf("Всі диспетчери")!=-1) {
                        b_user.setText("");
                        b_user.setAdapter(null);
                    }
                }

                // The keyboard is hidden after any pick, so the rest of the form is not covered.
                InputMethodManager imn = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                imn.hideSoftInputFromWindow(b_category.getWindowToken(), 0);
            }
        });

        b_user.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                b_user.showDropDown();
                return false;
            }
        });
        // Picking a recipient only hides the keyboard. The chosen text stays in b_user for the
        // query.
        b_user.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            String selected;
            boolean click = false;
            @Override
            public void onItemClick(android.widget.AdapterView<?> parentView, android.view.View selectedItemView, int position, long id) {
                String categoria=b_category.getText().toString();
                InputMethodManager imn = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                imn.hideSoftInputFromWindow(b_user.getWindowToken(), 0);

            }
        });


        TextWatcher user_textWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                int i=b_user.getText().length();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // A request is sent only when Main.user_lock is false, the text length is not 5 and at
            // least 1 character has been typed, and only for the client category. For example,
            // typing "Ив" with category "Клиент" sends "get_root_clients|<user>Ив</user>", and
            // each further keystroke sends a new request.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Main.user_lock==false)
                    if (b_user.getText().length()!=5)
                        if (b_user.getText().length() >= 1) {
                            String category=b_category.getText().toString();
                            // для клиентов список подгружается с сервера по введённому тексту
                            if (category.indexOf("Клиент")!=-1 || category.indexOf("Клієнт")!=-1) {
                                Main.send_cmd("get_root_clients|<user>" + b_user.getText().toString() + "</user>");
                            }
                        }
            }
        };
        // The watcher is added after the listeners, so each change to b_user's text from now on
        // passes through it, including setText calls.
        b_user.addTextChangedListener(user_textWatcher);

    }

   /**
    * Inflates the root_balans menu. Returning true makes the menu show.
    */
   @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.root_balans, menu);
        return true;
    }

    /**
     * The settings item is consumed and nothing else happens. Any other item is passed to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Together with balans_minus_click, this keeps the two check boxes mutually exclusive, so
     * exactly one direction is selected after either is used.
     */
    public void balans_plus_click(View v) {
        balans_plus.setChecked(true);
        balans_minus.setChecked(false);
    }
    public void balans_minus_click(View v) {
        balans_plus.setChecked(false);
        balans_minus.setChecked(true);

    }
    /**
     * Resets the form. Clearing b_user also runs the text watcher, which sends nothing because the
     * text is now empty. Plus is checked again as the default direction.
     */
    public void b_root_balans_center_click(View v) {
        b_category.setText("");
        b_user.setText("");
        b_summa.setText("");
        balans_plus.setChecked(true);
        balans_minus.setChecked(false);

    }
    /**
     * Closes the screen without sending anything.
     */
    public void b_root_balans_back_click(View v) {
        finish();
    }
    /**
     * The checks run in order and stop at the first failure, showing a message in the current
     * language: category, then recipient, then amount. The recipient may be empty only for the
     * all-drivers or all-dispatchers categories.
     */
    public void b_root_balans_query_click(View v) {
    String s, s_category;
       if (b_category.getText().toString().length()==0) {
          if(Main.my_lang==0) Main.show_message("Выберите категорию");
          if(Main.my_lang==1) Main.show_message("Виберіть категорію");
          return;
       }
       if (b_user.getText().toString().length()==0 &&
               b_category.getText().toString().indexOf("Все водители")==-1 &&
               b_category.getText().toString().indexOf("Всі водії")==-1 &&
               b_category.getText().toString().indexOf("Все диспетчеры")==-1 &&
               b_category.getText().toString().indexOf("Всі диспетчери")==-1 ) {
           if(Main.my_lang==0) Main.show_message("Выберите кому");
           if(Main.my_lang==1) Main.show_message("Виберіть кому");
           return;
       }
        // Only emptiness is checked here. The amount text is sent exactly as typed.
        if (b_summa.getText().toString().length()==0) {
            if(Main.my_lang==0) Main.show_message("Введите сумму");
            if(Main.my_lang==1) Main.show_message("Введіть суму");
            return;
        }
        // If neither box is checked, the query falls through to minus.
        if (balans_plus.isChecked()) {
            s="<query>plus</query>";
        } else {
            s="<query>minus</query>";
        }
        // категории отправляются на сервер в русском написании
        s_category=b_category.getText().toString();
        if (s_category.indexOf("Водій")==0) {
            s_category = "Водитель";
        }
        if (s_category.indexOf("Всі водії")==0) {
            s_category = "Все водители";
        }

        if (s_category.indexOf("Клієнт")==0) {
            s_category = "Клиент";
        }
        if (s_category.indexOf("Диспетчер")==0) {
            s_category = "Диспетчер";
        }
        if (s_category.indexOf("Всі диспетчери")==0) {
            s_category = "Все диспетчеры";
        }
        // For example, category "Водій", user "12", amount "50" and plus checked give
        // "set_root_balans|<category>Водитель</category><user>12</user><summa>50</summa><query>plus</query>".
        Main.send_cmd("set_root_balans|<category>"+s_category+"</category><user>"+b_user.getText().toString()+"</user><summa>"+
        b_summa.getText().toString()+"</summa>"+s);
        // The screen closes right after the command is handed over. Nothing here waits for an
        // answer to it.
        finish();

    }
}
