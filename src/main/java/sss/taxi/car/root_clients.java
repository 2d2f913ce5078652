/*
 * Client lookup screen. The user picks a search category from a fixed three-item drop-down, then
 * types a value. Each edit of the value sends a get_root_client_info command through
 * Main.send_cmd, and the Info button sends get_root_client_data with the same fields. Font size,
 * boldness, day/night colours, orientation and language all come from static settings in Main and
 * are read once in onCreate. The views live in static fields, so onCreate must assign them before
 * load_lang, the listeners or the click handlers touch them.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;

public class root_clients extends Activity {

    /**
     * Set true by onStart and onResume and false by onStop. Being static, it can be read without
     * an instance of this screen.
     */
    public static boolean active = false;

    /**
     * These stay null until onCreate runs findViewById. Because they are static, a newly created
     * instance overwrites the references of any earlier one.
     */
    public static Button root_clients_title,b_rc_back,b_rc_send,b_rc_center;
    public static RelativeLayout root_clients_Form;

    // поиск клиента
    public static AutoCompleteTextView rc_category;
    /**
     * Holds the value to search for. Its text watcher sends a lookup command, and choosing a
     * category clears both its text and its adapter.
     */
    public static AutoCompleteTextView rc_user;

    //----------------------------------------------------------------------------------------------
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
    protected void onResume()
    {
        super.onResume();
        // This repeats what onStart already did, so the flag is true again on every return to the
        // foreground.
        active = true;
    }

    //----------------------------------------------------------------------------------------------
    public void show_msg(String title,String msg)
    {
        // Title and text travel as Intent extras under the keys msg_title and msg_text.
        Intent intent = new Intent(this, message.class);
        intent.putExtra("msg_title",title);
        intent.putExtra("msg_text",msg);
        startActivity(intent);
    }
    //----------------------------------------------------------------------------------------------
    public void load_theme()
    {
        // Maps Main.font_size from 1 to 18 onto a style, taking the Bold variant when
        // Main.font_bold is set. For example, size 3 with bold set selects AppTheme3Bold, while
        // size 2 maps to the unnumbered AppTheme. Any other size calls no setTheme, so the
        // activity keeps its default theme. This must run before setContentView, because a theme
        // only affects views inflated after it is set.
        if (Main.font_size==1)
        {
            setTheme(Main.font_bold ? R.style.AppTheme1Bold:R.style.AppTheme1);
        }

        if (Main.font_size==2)
        {
            setTheme(Main.font_bold ? R.style.AppThemeBold:R.style.AppTheme);
        }
        if (Main.font_size==3)
        {
            setTheme(Main.font_bold ? R.style.AppTheme3Bold:R.style.AppTheme3);
        }
        if (Main.font_size==4)
        {
            setTheme(Main.font_bold ? R.style.AppTheme4Bold:R.style.AppTheme4);
        }
        if (Main.font_size==5)
        {
            setTheme(Main.font_bold ? R.style.AppTheme5Bold:R.style.AppTheme5);
        }
        if (Main.font_size==6)
        {
            setTheme(Main.font_bold ? R.style.AppTheme6Bold:R.style.AppTheme6);
        }
        if (Main.font_size==7)
        {
            setTheme(Main.font_bold ? R.style.AppTheme7Bold:R.style.AppTheme7);
        }
        if (Main.font_size==8)
        {
            setTheme(Main.font_bold ? R.style.AppTheme8Bold:R.style.AppTheme8);
        }
        if (Main.font_size==9)
        {
            setTheme(Main.font_bold ? R.style.AppTheme9Bold:R.style.AppTheme9);
        }

        if (Main.font_size==10)
        {
            setTheme(Main.font_bold ? R.style.AppTheme10Bold:R.style.AppTheme10);
        }
        if (Main.font_size==11)
        {
            setTheme(Main.font_bold ? R.style.AppTheme11Bold:R.style.AppTheme11);
        }
        if (Main.font_size==12)
        {
            setTheme(Main.font_bold ? R.style.AppTheme12Bold:R.style.AppTheme12);
        }
        if (Main.font_size==13)
        {
            setTheme(Main.font_bold ? R.style.AppTheme13Bold:R.style.AppTheme13);
        }
        if (Main.font_size==14)
        {
            setTheme(Main.font_bold ? R.style.AppTheme14Bold:R.style.AppTheme14);
        }
        if (Main.font_size==15)
        {
            setTheme(Main.font_bold ? R.style.AppTheme15Bold:R.style.AppTheme15);
        }
        if (Main.font_size==16)
        {
            setTheme(Main.font_bold ? R.style.AppTheme16Bold:R.style.AppTheme16);
        }
        if (Main.font_size==17)
        {
            setTheme(Main.font_bold ? R.style.AppTheme17Bold:R.style.AppTheme17);
        }
        if (Main.font_size==18)
        {
            setTheme(Main.font_bold ? R.style.AppTheme18Bold:R.style.AppTheme18);
        }
    }
    //----------------------------------------------------------------------------------------------
    public void load_lang()
    {
        // Only languages 0 and 1 are handled; any other value leaves the texts that come from the
        // layout. The fields must already be bound, and onCreate catches any exception thrown
        // here.
        if (Main.my_lang==0) // русский
        {
            root_clients_title.setText("Клиенты");
            b_rc_back.setText("Назад");
            b_rc_send.setText("Инфо");
            rc_category.setHint("Поиск по");
            rc_user.setHint("...");
        }
        if (Main.my_lang==1) // украинский
        {
            root_clients_title.setText("Клієнти");
            b_rc_back.setText("Назад");
            b_rc_send.setText("Інфо");
            rc_category.setHint("Пошук по");
            rc_user.setHint("...");
        }
    }
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called before setContentView so that the chosen style applies when the layout is
        // inflated.
        load_theme();
        setContentView(R.layout.activity_root_clients);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try
        {
            // screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait. Any other
            // value leaves the default orientation, and exceptions are swallowed.
            if (Main.screen_type==0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type==1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type==2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) { }

        // Binds the static fields; everything below depends on these lookups.
        root_clients_Form=(RelativeLayout)findViewById(R.id.root_clients_Form);

        root_clients_title=(Button)findViewById(R.id.root_clients_title);
        b_rc_back=(Button)findViewById(R.id.b_rc_back);
        b_rc_send=(Button)findViewById(R.id.b_rc_send);
        b_rc_center=(Button)findViewById(R.id.b_rc_center);

        rc_category=(AutoCompleteTextView)findViewById(R.id.rc_category);
        rc_user=(AutoCompleteTextView)findViewById(R.id.rc_user);
        try
        {
            // Wrapped so that a failure here still lets the screen finish building with the
            // layout's own texts.
            load_lang();
        } catch (Exception e) {}

        // Day and night modes apply the same set of views, differing only in drawables and in the
        // colours taken from Main.
        if (Main.Theme_Day)
        {
            root_clients_Form.setBackgroundColor(Main.theme_fon_color_day);

            root_clients_title.setBackgroundResource(R.drawable.title_header_day);
            root_clients_title.setTextColor(Main.theme_text_color_day);
            b_rc_back.setBackgroundResource(R.drawable.title_header_day);
            b_rc_back.setTextColor(Main.theme_text_color_day);
            b_rc_send.setBackgroundResource(R.drawable.title_header_day);
            b_rc_send.setTextColor(Main.theme_text_color_day);
            b_rc_center.setBackgroundResource(R.drawable.title_header_day);
            b_rc_center.setTextColor(Main.theme_text_color_day);

            rc_category.setBackgroundResource(R.drawable.text_bottom_day);
            rc_category.setTextColor(Main.theme_text_color_day);
            rc_category.setHintTextColor(Main.theme_hint_color_day);

            rc_user.setBackgroundResource(R.drawable.text_bottom_day);
            rc_user.setTextColor(Main.theme_text_color_day);
            rc_user.setHintTextColor(Main.theme_hint_color_day);
        }
        else
        {
            root_clients_Form.setBackgroundColor(Main.theme_fon_color_night);

            root_clients_title.setBackgroundResource(R.drawable.title_header);
            root_clients_title.setTextColor(Main.theme_text_color_night);
            b_rc_back.setBackgroundResource(R.drawable.title_header);
            b_rc_back.setTextColor(Main.theme_text_color_night);
            b_rc_send.setBackgroundResource(R.drawable.title_header);
            b_rc_send.setTextColor(Main.theme_text_color_night);
            b_rc_center.setBackgroundResource(R.drawable.title_header);
            b_rc_center.setTextColor(Main.theme_text_color_night);

            rc_category.setBackgroundResource(R.drawable.text_bottom);
            rc_category.setTextColor(Main.theme_text_color_night);
            rc_category.setHintTextColor(Main.theme_hint_color_night);

            rc_user.setBackgroundResource(R.drawable.text_bottom);
            rc_user.setTextColor(Main.theme_text_color_night);
            rc_user.setHintTextColor(Main.theme_hint_color_night);
        }

        // These are the three category labels for the drop-down. The Ukrainian variants are
        // normalised back to the Russian forms before anything is sent.
        String[] c_list = new String[3];
        if (Main.my_lang==0) // русский
        {
            c_list[0]="по коду";
            c_list[1]="по мобильному";
            c_list[2]="по фио";
        }
        if (Main.my_lang==1) // украинский
        {
            c_list[0]="по коду";
            c_list[1]="по мобільному";
            c_list[2]="по фіо";
        }
        // Main.theme_list_color_now is passed as the row layout resource, so the list rows follow
        // the current theme.
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, Main.theme_list_color_now, c_list);
        // With a threshold of 1, filtering starts after a single typed character.
        rc_category.setThreshold(1);
        rc_category.setAdapter(adapter3);
        // A touch opens the whole list. Returning false lets normal touch handling, such as focus
        // and cursor placement, continue.
        rc_category.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent ev)
            {
                rc_category.showDropDown();
                return false;
            }
        });
        rc_category.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            boolean click=false;
            String selected;
            @Override
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                // Picking a category clears the value and its suggestions so nothing from the
                // previous category carries over. The setText("") fires the text watcher, but
                // empty text sends no command.
                if (position>-1)
                {
                    rc_user.setText("");
                    rc_user.setAdapter(null);
                }
                // Closes the soft keyboard once a category has been chosen.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rc_category.getWindowToken(), 0);
            }
        });

        rc_user.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent ev)
            {
                // The touch behaviour matches rc_category: the drop-down opens and the event is
                // not consumed.
                rc_user.showDropDown();
                return false;
            }
        });
        rc_user.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            boolean click=false;
            String selected;
            @Override
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                String s_category=rc_category.getText().toString();

                // Picking a suggestion closes the keyboard. The lookup itself was already sent by
                // the text watcher as the text changed.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rc_user.getWindowToken(), 0);
            }
        });

        final TextWatcher user_textWatcher = new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Nothing is sent while Main.user_lock is set, or while either field is empty.
                // Otherwise one command goes out per text change.
                if (!Main.user_lock)
                    if (rc_user.getText().toString().length() >= 1 && rc_category.getText().toString().length() >= 1)
                    {
                        // indexOf(...)==0 works as a prefix test. Ukrainian labels are rewritten
                        // to their Russian forms, so "по мобільному" becomes "по мобильному". The
                        // Russian labels and "по коду", which is identical in both languages, pass
                        // through unchanged, as does any free-typed text.
                        String s_category=rc_category.getText().toString();
                        if ( s_category.indexOf("по коду")==0 ) s_category="по коду";
                        if ( s_category.indexOf("по мобільному")==0 ) s_category="по мобильному";
                        if ( s_category.indexOf("по фіо")==0 ) s_category="по фио";
                        // The command is a name, a pipe, then tag-wrapped fields with the values
                        // inserted as typed. For example, category "по фіо" and user "Ива" produce
                        // get_root_client_info|<category>по фио</category><user>Ива</user>.
                        Main.send_cmd("get_root_client_info|<category>" + s_category + "</category><user>" + rc_user.getText().toString() + "</user>");
                    }
            }
            public void afterTextChanged(Editable s)
            {
                if (rc_user.getText().length() == 10)
                {
                }
            }
        };
        // The watcher is attached last, after both fields are configured.
        rc_user.addTextChangedListener(user_textWatcher);
    }
    //----------------------------------------------------------------------------------------------


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.root_clients, menu);
        // Returning true shows the menu inflated from R.menu.root_clients.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // The settings item is consumed with no action; every other item goes to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    //----------------------------------------------------------------------------------------------
    public void b_rc_back_click(View v)
    {
        // Ends this screen and returns to the one below it on the back stack.
        finish();
    }
    //----------------------------------------------------------------------------------------------
    public void b_rc_center_click(View v)
    {
        // Clearing rc_user fires its watcher, but the empty text means no command is sent.
        rc_category.setText("");
        rc_user.setText("");
    }
    //----------------------------------------------------------------------------------------------
    public void b_rc_send_click(View v)
    {
        // The category is checked first, then the value, so only one message appears per click,
        // and nothing is sent unless both fields are filled.
        if ( rc_category.getText().toString().length()==0 )
        {
            if (Main.my_lang==0) Main.show_message("Поиск по ???");
            if (Main.my_lang==1) Main.show_message("Пошук по ???");
        }
        else
        if ( rc_user.getText().toString().length()==0 )
        {
            if (Main.my_lang==0) Main.show_message("Введите название");
            if (Main.my_lang==1) Main.show_message("Введіть назву");
        }
        else
        {
            // Uses the same prefix normalisation as the text watcher, so both commands carry the
            // same category forms.
            String s_category=rc_category.getText().toString();
            if ( s_category.indexOf("по коду")==0 ) s_category="по коду";
            if ( s_category.indexOf("по мобільному")==0 ) s_category="по мобильному";
            if ( s_category.indexOf("по фіо")==0 ) s_category="по фио";
            // Differs from the watcher only in the command name, get_root_client_data, and it is
            // sent only when the button is pressed.
            Main.send_cmd("get_root_client_data|<category>" + s_category + "</category><user>" + rc_user.getText().toString() + "</user>");
        }
    }
    //----------------------------------------------------------------------------------------------

}
