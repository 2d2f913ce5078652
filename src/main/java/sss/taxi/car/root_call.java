/*
 * A phone-dialing screen that lets the user pick a recipient category (driver, dispatcher or
 * client) and then a recipient, and asks the server for the matching data through Main.send_cmd.
 * It finally places a call to the ten-character number in the mobile field. Main supplies the font
 * size, language, orientation and colour settings, so those must be set before this activity is
 * created. Choosing a category sends the request for that category's recipients, and choosing a
 * recipient sends a phone request for it. For clients, typing into the recipient field sends a
 * search request instead. The static view fields and the active flag can be read without an
 * instance.
 */
package sss.taxi.car;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * onCreate first applies the theme, binds the views to the static fields and then localizes,
 * colours and wires them, in that order.
 */
public class root_call extends Activity {
    /**
     * Set to true in onStart and onResume and to false in onStop, so it is true only while the
     * activity is visible.
     */
    public static boolean active = false;
    /**
     * Opens the message activity, passing the title and text as the "msg_title" and "msg_text"
     * extras.
     */
    public void  show_msg(String title, String msg)
    {


        Intent next = new Intent(this, message.class);
        next.putExtra("msg_title", title);
        next.putExtra("msg_text", msg);
        startActivity(next);
    }
    @Override
    public void onStart()
    {
        super.onStart();
        active = true;
    }
    @Override
    public void onStop()
    {
        super.onStop();
        active = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    /**
     * Must run before setContentView, because a theme set after inflation does not restyle views
     * that already exist. Font sizes 1 to 18 each select a plain or bold style, and size 2 maps to
     * the unnumbered AppTheme. Any other value leaves the theme from the manifest.
     */
    public void load_theme() {
        if (Main.font_size==1){if (Main.font_bold==false)setTheme(R.style.AppTheme1);else setTheme(R.style.AppTheme1Bold);};
        if (Main.font_size==2){if (Main.font_bold==false)setTheme(R.style.AppTheme);else setTheme(R.style.AppThemeBold);};
        if (Main.font_size==3){if (Main.font_bold==false)setTheme(R.style.AppTheme3);else setTheme(R.style.AppTheme3Bold);};
        if (Main.font_size==4){if (Main.font_bold==false)setTheme(R.style.AppTheme4);else setTheme(R.style.AppTheme4Bold);};
        if (Main.font_size==5){if (Main.font_bold==false)setTheme(R.style.AppTheme5);else setTheme(R.style.AppTheme5Bold);};
        if (Main.font_size==6){if (Main.font_bold==false)setTheme(R.style.AppTheme6);else setTheme(R.style.AppTheme6Bold);};
        if (Main.font_size==7){if (Main.font_bold==false)setTheme(R.style.AppTheme7);else setTheme(R.style.AppTheme7Bold);};
        if (Main.font_size==8){if (Main.font_bold==false)setTheme(R.style.AppTheme8);else setTheme(R.style.AppTheme8Bold);};
        if (Main.font_size==9){if (Main.font_bold==false)setTheme(R.style.AppTheme9);else setTheme(R.style.AppTheme9Bold);};
        if (Main.font_size==10){if (Main.font_bold==false)setTheme(R.style.AppTheme10);else setTheme(R.style.AppTheme10Bold);};
        if (Main.font_size==11){if (Main.font_bold==false)setTheme(R.style.AppTheme11);else setTheme(R.style.AppTheme11Bold);};
        if (Main.font_size==12){if (Main.font_bold==false)setTheme(R.style.AppTheme12);else setTheme(R.style.AppTheme12Bold);};
        if (Main.font_size==13){if (Main.font_bold==false)setTheme(R.style.AppTheme13);else setTheme(R.style.AppTheme13Bold);};
        if (Main.font_size==14){if (Main.font_bold==false)setTheme(R.style.AppTheme14);else setTheme(R.style.AppTheme14Bold);};
        if (Main.font_size==15){if (Main.font_bold==false)setTheme(R.style.AppTheme15);else setTheme(R.style.AppTheme15Bold);};
        if (Main.font_size==16){if (Main.font_bold==false)setTheme(R.style.AppTheme16);else setTheme(R.style.AppTheme16Bold);};
        if (Main.font_size==17){if (Main.font_bold==false)setTheme(R.style.AppTheme17);else setTheme(R.style.AppTheme17Bold);};
        if (Main.font_size==18){if (Main.font_bold==false)setTheme(R.style.AppTheme18);else setTheme(R.style.AppTheme18Bold);};
    }
    /**
     * Language 0 uses the Russian labels and language 1 the Ukrainian ones; any other value keeps
     * the layout's own texts. The method reads the static view fields, so it is only valid after
     * onCreate has bound them.
     */
    public void load_lang() {
        if (Main.my_lang==0)
        {
            root_call_title.setText("Набрать");
            b_root_call_send.setText("Набрать");
            b_root_call_back.setText("Назад");

            c_category.setHint("Категория");
            c_user.setHint("Кому");
            c_mobil.setHint("Мобильный");


        }
        if (Main.my_lang==1)
        {
            root_call_title.setText("Набрати");
            b_root_call_send.setText("Набрати");
            b_root_call_back.setText("Назад");

            c_category.setHint("Категорія");
            c_user.setHint("Кому");
            c_mobil.setHint("Мобільний");


        }
    }
    /**
     * The views are static, so after the activity finishes they still refer to the views of the
     * last instance created.
     */
    public static RelativeLayout root_call_Form;
    public static Button root_call_title;
    public static Button b_root_call_back;
    public static Button b_root_call_send;
    public static Button b_root_call_center;
    public static AutoCompleteTextView c_category;
    public static AutoCompleteTextView c_user;
    public static EditText c_mobil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load_theme();
        setContentView(R.layout.activity_root_call);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // Screen type 0 follows the sensor, 1 forces landscape and 2 forces portrait. Other
            // values keep the default, and any exception from the request is ignored.
            if (Main.screen_type == 0)  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2)  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}


        // Binding must happen after setContentView, because findViewById searches the layout that
        // was just inflated.
        root_call_Form = (RelativeLayout)findViewById(R.id.root_call_Form);
        root_call_title = (Button)findViewById(R.id.root_call_title);
        b_root_call_back  = (Button)findViewById(R.id.b_root_call_back);
        b_root_call_send  = (Button)findViewById(R.id.b_root_call_send);
        b_root_call_center  = (Button)findViewById(R.id.b_root_call_center);

        c_category = (AutoCompleteTextView)findViewById(R.id.c_category);
        c_user = (AutoCompleteTextView)findViewById(R.id.c_user);
        c_mobil = (EditText)findViewById(R.id.c_mobil);

        // A failure while localizing is swallowed, so the screen still opens with the layout's
        // default texts.
        try {load_lang();} catch (Exception e) {}
        // The day or night colour set from Main is applied to the same seven views, with matching
        // drawables for the header buttons and the input fields.
        if (Main.Theme_Day) {
            root_call_Form.setBackgroundColor(Main.theme_fon_color_day);
            root_call_title.setBackgroundResource(R.drawable.title_header_day);
            root_call_title.setTextColor(Main.theme_text_color_day);
            b_root_call_back.setBackgroundResource(R.drawable.title_header_day);
            b_root_call_back.setTextColor(Main.theme_text_color_day);
            b_root_call_send.setBackgroundResource(R.drawable.title_header_day);
            b_root_call_send.setTextColor(Main.theme_text_color_day);
            b_root_call_center.setBackgroundResource(R.drawable.title_header_day);
            b_root_call_center.setTextColor(Main.theme_text_color_day);

            c_category.setBackgroundResource(R.drawable.text_bottom_day);
            c_category.setTextColor(Main.theme_text_color_day);
            c_category.setHintTextColor(Main.theme_hint_color_day);
            c_user.setBackgroundResource(R.drawable.text_bottom_day);
            c_user.setTextColor(Main.theme_text_color_day);
            c_user.setHintTextColor(Main.theme_hint_color_day);
            c_mobil.setBackgroundResource(R.drawable.text_bottom_day);
            c_mobil.setTextColor(Main.theme_text_color_day);
            c_mobil.setHintTextColor(Main.theme_hint_color_day);

        } else {
            root_call_Form.setBackgroundColor(Main.theme_fon_color_night);
            root_call_title.setBackgroundResource(R.drawable.title_header);
            root_call_title.setTextColor(Main.theme_text_color_night);
            b_root_call_back.setBackgroundResource(R.drawable.title_header);
            b_root_call_back.setTextColor(Main.theme_text_color_night);
            b_root_call_send.setBackgroundResource(R.drawable.title_header);
            b_root_call_send.setTextColor(Main.theme_text_color_night);
            b_root_call_center.setBackgroundResource(R.drawable.title_header);
            b_root_call_center.setTextColor(Main.theme_text_color_night);

            c_category.setBackgroundResource(R.drawable.text_bottom);
            c_category.setTextColor(Main.theme_text_color_night);
            c_category.setHintTextColor(Main.theme_hint_color_night);
            c_user.setBackgroundResource(R.drawable.text_bottom);
            c_user.setTextColor(Main.theme_text_color_night);
            c_user.setHintTextColor(Main.theme_hint_color_night);
            c_mobil.setBackgroundResource(R.drawable.text_bottom);
            c_mobil.setTextColor(Main.theme_text_color_night);
            c_mobil.setHintTextColor(Main.theme_hint_color_night);

        }

        // The category texts double as keys: both click handlers and the text watcher find the
        // category by looking for these words in c_category's text. Renaming an entry therefore
        // breaks the matching. Only languages 0 and 1 fill the array.
        String[] c_list = new String[3];
        if (Main.my_lang == 0) {
            c_list[0] = "Водителю";
            c_list[1] = "Диспетчеру";
            c_list[2] = "Клиенту";
        }
        if (Main.my_lang == 1) {
            c_list[0] = "Водієві";
            c_list[1] = "Диспетчеру";
            c_list[2] = "Клієнту";
        }
        // Main.theme_list_color_now is passed as the row layout resource, so the dropdown rows
        // follow the current colour scheme.
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, Main.theme_list_color_now, c_list);
        c_category.setThreshold(1); //будет вызывать подсказку после одной введённой буквы, по умолчанию after 2
        c_category.setAdapter(adapter3);
        // Opens the dropdown on any touch. Returning false lets the field still handle the touch
        // normally, for focus and cursor placement.
        c_category.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                c_category.showDropDown();
                return false;
            }
        });

        // Decides which list the recipient field should offer, based on the chosen category text.
        // The recipient text is cleared each time so that a name from an earlier category is not
        // kept.
        c_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public boolean click = false;

            String selected = "";

            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {

              if (position != -1)
              {
                      // position refers to the filtered dropdown, so take the item shown there
                      String locationName = String.valueOf(parentView.getItemAtPosition(position));

                      // "Диспетчеру" is spelled the same in both languages, so this one word
                      // matches the dispatcher entry either way and requests the dispatcher list.
                      if ((locationName.indexOf("Диспетчеру")!= -1) || (locationName.indexOf("Диспетчеру")!= -1) )
                      {
                          Main.send_cmd("get_root_users");
                          c_user.setText("");
                      }
                      // Driver in either language requests the list of cars.
                      if ((locationName.indexOf("Водителю")!= -1) || (locationName.indexOf("Водієві")!= -1) )
                      {
                          Main.send_cmd("get_root_cars");
                          c_user.setText("");
                      }
                      // Clients get no fixed list: the adapter is removed, and suggestions depend
                      // on the searches the text watcher sends while typing.
                      if ((locationName.indexOf("Клиенту")!= -1) || (locationName.indexOf("Клієнту")!= -1) )
                      {
                          c_user.setText("");
                          c_user.setAdapter(null);
                      }

              }


                // Hides the soft keyboard once a category has been chosen.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(c_category.getWindowToken(), 0);
            }
        });


        c_user.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                c_user.showDropDown();
                return false;
            }
        });




        // Asks the server for the phone of the chosen recipient, using the category's current text
        // to pick the tag. For example, category "Водителю" with recipient text "12" sends
        // get_root_phone|<category>car</category><user>12</user>. The recipient text is inserted
        // as it is.
        c_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public boolean click = false;
            String selected = "";
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                String locationName = c_category.getText().toString();
                if (position != -1) {

                    if ((locationName.indexOf("Диспетчеру") != -1) || (locationName.indexOf("Диспетчеру") != -1)) {
                        Main.send_cmd("get_root_phone|<category>user</category><user>" + c_user.getText().toString() + "</user>");

                    }
                    if ((locationName.indexOf("Водителю") != -1) || (locationName.indexOf("Водієві") != -1)) {

                        Main.send_cmd("get_root_phone|<category>car</category><user>" + c_user.getText().toString() + "</user>");

                    }
                    if ((locationName.indexOf("Клиенту") != -1) || (locationName.indexOf("Клієнту") != -1)) {

                        Main.send_cmd("get_root_phone|<category>client</category><user>" + c_user.getText().toString() + "</user>");

                    }


                }

                // Hides the keyboard after a recipient has been picked.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(c_user.getWindowToken(), 0);
            }

        });





        // Sends a client search on each text change, but only while the category is the client
        // entry.
        TextWatcher user_textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Searching is skipped while Main.user_lock is set, when the field is empty and
                // when it holds exactly five characters. Typing "a", "ab", "abc" and "abcd" sends
                // four searches, while the fifth character sends nothing. Clearing the field
                // through setText("") also sends nothing, because the length is 0.
                if ((!Main.user_lock) && (c_user.getText().length() != 5) && (c_user.getText().length() >= 1) ) {

                    String locationName = c_category.getText().toString();
                    if ((locationName.indexOf("Клиенту") != -1) || (locationName.indexOf("Клієнту") != -1)) {
                        Main.send_cmd("get_root_clients|<user>" + c_user.getText().toString() + "</user>");
                    }
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (c_user.getText().length()==5)
                {
                }

            }
        };
        c_user.addTextChangedListener(user_textWatcher);

    }


    /**
     * Inflates the root_call menu, and returning true makes it shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.root_call, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without taking any action; every other item goes to the
        // default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the screen and returns to the previous activity.
     */
    public void b_root_call_back_click(View view) {
        finish();
    }

    /**
     * Clears all three fields. Because c_user becomes empty, the text watcher sends no search.
     */
    public void b_root_call_center_click(View view) {
        c_category.setText("");
        c_user.setText("");
        c_mobil.setText("");
    }

    /**
     * Places the call only when the mobile field holds exactly ten characters. For example,
     * "0123456789" is dialed, while a 13-character "+380…" form only shows the "enter mobile"
     * message.
     */
    public void b_root_call_send_click(View view) {
        if (c_mobil.getText().length() != 10) {
            if (Main.my_lang == 0) Main.show_message("Введите мобильный");
            if (Main.my_lang == 1) Main.show_message("Введіть мобільний");
        }
        else
        {
            String phoneNumber = c_mobil.getText().toString();
            if (phoneNumber.length() > 0) {
                try {
                    // Without CALL_PHONE the method only asks for it, with request code 1, and no
                    // call is made on this press. This class does not override the
                    // permission-result callback, so the user has to press again after granting
                    // it.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                1);
                    } else {
                        // ACTION_CALL dials straight away without the dialer confirmation step,
                        // which is why the permission check comes first.
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + phoneNumber));
                        startActivity(callIntent);
                    }
                } catch (Exception e) {
                    // Any exception from the permission check, the request or starting the call
                    // ends up here as a long toast reading "Error" in Russian or in Ukrainian.
                    if (Main.my_lang == 0)
                        Toast.makeText(getApplicationContext(), "Ошибка.", Toast.LENGTH_LONG).show();
                    if (Main.my_lang == 1)
                        Toast.makeText(getApplicationContext(), "Помилка.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


}
