/*
 * An Android screen for locking or unlocking an account in one of three categories, with an
 * optional reason. The user first picks a category in l_category. Choosing dispatcher or driver
 * asks Main for a list of candidates. Choosing client instead searches by the text typed into
 * l_user. The lock and unlock buttons check that both fields are filled, turn the category into
 * its Russian form and hand one tagged command string to Main.send_cmd before closing. Views are
 * kept in static fields, and theme, language and orientation are read from Main's static settings.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * Works only with Main's static state and Main.send_cmd; it returns no result to the activity that
 * started it.
 */
public class root_lock extends Activity
{
    /**
     * Set to true in onStart and onResume and to false in onStop, so it reflects whether this
     * screen is currently started.
     */
    public static boolean active = false;
    @Override public void onStart() {super.onStart(); active=true;}
    @Override public void onStop() {super.onStop(); active=false;}
    @Override protected void onResume() {super.onResume(); active=true;}
    @Override protected void onDestroy()
    {
        // Only clears the views if they still belong to this instance, not to a newer one.
        if (root_lock_Form != null && root_lock_Form == findViewById(R.id.root_lock_Form))
        {
            root_lock_Form=null; root_lock_title=null; b_root_lock=null; b_root_unlock=null;
            b_lock_back=null; l_category=null; l_user=null; l_info=null;
        }
        super.onDestroy();
    }

    /**
     * Opens the message activity, passing the title and text as the "msg_title" and "msg_text"
     * extras.
     */
    public void show_msg(String msg_title,String msg_text)
    {
        Intent imsg = new Intent(root_lock.this, message.class);
        imsg.putExtra("msg_title", msg_title);
        imsg.putExtra("msg_text", msg_text);
        startActivity(imsg);
    }

    /**
     * Main.font_size from 1 to 18 selects one of eighteen theme pairs, with Main.font_bold
     * choosing the bold variant; for example, size 3 with bold false gives AppTheme3, while size 2
     * maps to AppTheme, which has no number. Any other size leaves the theme unchanged. It must
     * run before setContentView, because a theme set after the views are inflated does not restyle
     * them.
     */
    public void load_theme()
    {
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
     * Main.my_lang 0 gives Russian labels and 1 gives Ukrainian ones. Any other value keeps the
     * text from the layout. The views must already be looked up, or this throws; onCreate calls it
     * inside a try that hides such failures.
     */
    public void load_lang()
    {
        if (Main.my_lang==0)
        {
            root_lock_title.setText("Блокировка");
            l_category.setHint("Категория");
            l_user.setHint("Кому");
            l_info.setHint("Причина");

            b_root_lock.setText("Заблокировать");
            b_root_unlock.setText("Разблокировать");
            b_lock_back.setText("Назад");
        }

        if (Main.my_lang==1)
        {
            root_lock_title.setText("Блокування");
            l_category.setHint("Категорія");
            l_user.setHint("Кому");
            l_info.setHint("Причина");

            b_root_lock.setText("Заблокувати");
            b_root_unlock.setText("Розблокувати");
            b_lock_back.setText("Назад");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The theme goes first so that the layout inflated on the next line uses the chosen font
        // style.
        load_theme();
        setContentView(R.layout.activity_root_lock);
        // Keeps the display awake for as long as this window is shown.
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try
        {
            // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; other
            // values keep the default, and any exception from the request is ignored.
            if (Main.screen_type==0) this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type==1) this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type==2) this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){}

        root_lock_Form=findViewById(R.id.root_lock_Form);
        root_lock_title=findViewById((R.id.root_lock_title));
        b_root_lock=findViewById(R.id.b_root_lock);
        b_root_unlock=findViewById(R.id.b_root_unlock);
        b_lock_back=findViewById(R.id.b_lock_back);
        l_category=findViewById(R.id.l_category);
        l_user=findViewById(R.id.l_user);
        l_info=findViewById(R.id.l_info);

        // Any exception while setting the labels is swallowed, so the screen still opens with the
        // layout's own text.
        try{load_lang();}catch (Exception e){}

        // The day and night branches set the same views, differing only in the drawables and in
        // Main's day or night colours.
        if (Main.Theme_Day)
        {
            root_lock_Form.setBackgroundColor(Main.theme_fon_color_day);
            root_lock_title.setBackgroundResource(R.drawable.title_header_day);
            root_lock_title.setTextColor(Main.theme_text_color_day);

            b_root_lock.setBackgroundResource(R.drawable.title_header_day); b_root_lock.setTextColor(Main.theme_text_color_day);
            b_root_unlock.setBackgroundResource(R.drawable.title_header_day); b_root_unlock.setTextColor(Main.theme_text_color_day);
            b_lock_back.setBackgroundResource(R.drawable.title_header_day); b_lock_back.setTextColor(Main.theme_text_color_day);
            l_category.setBackgroundResource(R.drawable.text_bottom_day); l_category.setTextColor(Main.theme_text_color_day); l_category.setHintTextColor(Main.theme_hint_color_day);
            l_user.setBackgroundResource(R.drawable.text_bottom_day); l_user.setTextColor(Main.theme_text_color_day); l_user.setHintTextColor(Main.theme_hint_color_day);
            l_info.setBackgroundResource(R.drawable.text_bottom_day); l_info.setTextColor(Main.theme_text_color_day); l_info.setHintTextColor(Main.theme_hint_color_day);
        }
        else
        {
            root_lock_Form.setBackgroundColor(Main.theme_fon_color_night);
            root_lock_title.setBackgroundResource(R.drawable.title_header);
            root_lock_title.setTextColor(Main.theme_text_color_night);

            b_root_lock.setBackgroundResource(R.drawable.title_header); b_root_lock.setTextColor(Main.theme_text_color_night);
            b_root_unlock.setBackgroundResource(R.drawable.title_header); b_root_unlock.setTextColor(Main.theme_text_color_night);
            b_lock_back.setBackgroundResource(R.drawable.title_header); b_lock_back.setTextColor(Main.theme_text_color_night);

            l_category.setBackgroundResource(R.drawable.text_bottom); l_category.setTextColor(Main.theme_text_color_night); l_category.setHintTextColor(Main.theme_hint_color_night);
            l_user.setBackgroundResource(R.drawable.text_bottom); l_user.setTextColor(Main.theme_text_color_night); l_user.setHintTextColor(Main.theme_hint_color_night);
            l_info.setBackgroundResource(R.drawable.text_bottom); l_info.setTextColor(Main.theme_text_color_night); l_info.setHintTextColor(Main.theme_hint_color_night);
        }

        // The dropdown labels are in the current language, while the send handlers later map
        // Ukrainian labels back to Russian. An unsupported my_lang leaves the three entries null.
        String[] c_list=new String[3];
        if (Main.my_lang==0) {c_list[0]="Водителя";c_list[1]="Диспетчера";c_list[2]="Клиента";}
        if (Main.my_lang==1) {c_list[0]="Водія";c_list[1]="Диспетчера";c_list[2]="Клієнта";}

        // Main.theme_list_color_now is passed as the item layout resource, so the list rows follow
        // the current theme.
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,Main.theme_list_color_now,c_list);
        // With a threshold of 1, typing a single character is enough to filter the list.
        l_category.setThreshold(1);
        l_category.setAdapter(adapter3);
        l_category.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Touching the field opens the whole list at once. Returning false lets the normal
                // touch handling (focus, cursor) go on.
                l_category.showDropDown();
                return false;
            }
        });
        // Each category choice clears l_user, so a name picked under the old category is never
        // sent with the new one.
        l_category.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            String selected;
            boolean click = false;

            @Override public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                if (position==-1) {}
                else
                {
                    // position refers to the filtered dropdown, so read the item from the adapter
                    String cmd = (String) parentView.getItemAtPosition(position);
                    if ((cmd.indexOf("Диспетчера")!=-1) || (cmd.indexOf("Диспетчера")!=-1))
                    {
                        // Dispatcher and driver candidates are requested from Main, while client
                        // candidates are searched as the user types.
                        Main.send_cmd("get_root_users");
                        l_user.setText("");
                    }

                    if ((cmd.indexOf("Водителя")!=-1) || (cmd.indexOf("Водія")!=-1))
                    {
                        Main.send_cmd("get_root_cars");
                        l_user.setText("");
                    }

                    if ((cmd.indexOf("Клиента")!=-1) || (cmd.indexOf("Клієнта")!=-1))
                    {
                        // Removing the adapter drops any dispatcher or driver suggestions that
                        // were loaded before.
                        l_user.setText("");
                        l_user.setAdapter(null);
                    }
                }

                // Hides the keyboard after a pick so the form underneath can be seen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(l_category.getWindowToken(), 0);
            }
        });

        l_user.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                l_user.showDropDown();
                return false;
            }
        });
        // A pick from the user list only hides the keyboard. The chosen text is already in l_user
        // and is read when a button is pressed.
        l_user.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            String selected;
            boolean click = false;

            @Override public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                String cat=l_category.getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(l_user.getWindowToken(), 0);
            }
        });

        // Only the client category queries on every edit; the other categories rely on the lists
        // requested when the category was picked.
        TextWatcher user_textWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int a, int b, int c) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int a, int b, int c)
            {
                // While Main.user_lock is true, edits send nothing.
                if (Main.user_lock==false)
                {
                    // An edit that leaves exactly 5 characters is skipped. Otherwise any non-empty
                    // text is sent; for example, typing "067" under the client category sends
                    // "get_root_clients|<user>067</user>".
                    if (l_user.getText().length()!=5)
                    {
                        if (l_user.getText().length()>=1)
                            if ((l_category.getText().toString().indexOf("Клиента")!=-1) || (l_category.getText().toString().indexOf("Клієнта")!=-1))
                                Main.send_cmd("get_root_clients|<user>"+l_user.getText().toString()+"</user>");
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable editable)
            {
                int len=l_user.getText().length();
            }
        };
        l_user.addTextChangedListener(user_textWatcher);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the root_lock menu into the options menu; returning true shows it.
        getMenuInflater().inflate(R.menu.root_lock, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // The settings item is marked as handled but does nothing on this screen.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * These are static and are reassigned on every onCreate, so they refer to the views of the
     * most recently created instance. They are cleared when that instance is destroyed.
     */
    public static RelativeLayout root_lock_Form;
    public static Button root_lock_title;
    public static Button b_root_lock;
    public static Button b_root_unlock;
    public static Button b_lock_back;
    public static AutoCompleteTextView l_category;
    public static AutoCompleteTextView l_user;
    public static EditText l_info;


    /**
     * Takes a View so it can serve as a button click handler. It closes the screen without sending
     * any command.
     */
    public void b_lock_back_click(View view)
    {
        finish();
    }

    /**
     * Both checks read the static views, so they see the fields of the newest instance. An empty
     * category or user shows a message in the current language and sends nothing; the reason in
     * l_info may be empty.
     */
    public void b_root_lock_click(View view)
    {
        if (l_category.getText().toString().length()==0)
        {
            if (Main.my_lang==0) Main.show_message("Выберите категорию");
            if (Main.my_lang==1) Main.show_message("Виберіть категорію");
            return;
        }

        if (l_user.getText().toString().length()==0)
        {
            if (Main.my_lang==0) Main.show_message("Выберите кого");
            if (Main.my_lang==1) Main.show_message("Виберіть кого");
            return;
        }

        String s_category=l_category.getText().toString();
        // indexOf(...)==0 means the text starts with that label, and each match is replaced by the
        // Russian label. For example, "Водія" becomes "Водителя". "Диспетчера" is the same in both
        // languages, and Russian text passes through unchanged.
        if (s_category.indexOf("Диспетчера")==0) s_category="Диспетчера";
        if (s_category.indexOf("Водія")==0) s_category="Водителя";
        if (s_category.indexOf("Клієнта")==0) s_category="Клиента";

        // Builds "get_root_lock|<category>…</category><user>…</user><remark>…</remark>" with
        // Main.my_account appended straight after it. For example, Водія, user 123 and an empty
        // reason give
        // "get_root_lock|<category>Водителя</category><user>123</user><remark></remark>" followed
        // by the account.
        Main.send_cmd("get_root_lock|<category>"+s_category+"</category>"+"<user>"+l_user.getText().toString()+"</user>"+"<remark>"+l_info.getText().toString()+"</remark>"+Main.my_account);
        // The screen closes as soon as the command is handed to Main.send_cmd, without waiting for
        // any answer.
        finish();
    }

    /**
     * Same checks and category mapping as b_root_lock_click. Only the command prefix differs:
     * get_root_unlock instead of get_root_lock.
     */
    public void b_root_unlock_click(View view)
    {
        if (l_category.getText().toString().length()==0)
        {
            if (Main.my_lang==0) Main.show_message("Выберите категорию");
            if (Main.my_lang==1) Main.show_message("Виберіть категорію");
            return;
        }

        if (l_user.getText().toString().length()==0)
        {
            if (Main.my_lang==0) Main.show_message("Выберите кого");
            if (Main.my_lang==1) Main.show_message("Виберіть кого");
            return;
        }

        // Turns Ukrainian labels into the Russian ones, just as in the lock handler, so either
        // language sends the same category.
        String s_category=l_category.getText().toString();
        if (s_category.indexOf("Диспетчера")==0) s_category="Диспетчера";
        if (s_category.indexOf("Водія")==0) s_category="Водителя";
        if (s_category.indexOf("Клієнта")==0) s_category="Клиента";

        // Same tagged layout as the lock command, with the account appended after the remark tag,
        // and the screen closes right after.
        Main.send_cmd("get_root_unlock|<category>"+s_category+"</category>"+"<user>"+l_user.getText().toString()+"</user>"+"<remark>"+l_info.getText().toString()+"</remark>"+Main.my_account);
        finish();
    }
}
